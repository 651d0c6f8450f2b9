/*
 * Registers the device with the server once GCM has given it a registration id, and unregisters it
 * again. registerDevice collects device, carrier, network and language details and sends them with
 * savePeopleInfo, retrying up to five times with a randomized, doubling pause between attempts. On
 * success it marks the device as registered through GcmHelper. It broadcasts progress messages
 * through AdUtils. Because it sleeps and makes network calls on the calling thread, RegisterTask
 * runs it in the background.
 */
package com.lanretor;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanretor.gcm.GcmHelper;

import java.util.Random;

/**
 * Registers and unregisters this device with the server.
 */
public final class LanretorRegistration {

    /**
     * Shared generator for the random starting length of the retry pause.
     */
    private static final Random random = new Random();

    /**
     * Register this account/device pair within the server.
     * 
     */
    @SuppressLint("NewApi")
	public static void registerDevice(final Application application, final String regId) {
        try {
            Log.i("Lanretor GCM", "registering device (regId = " + regId + ")");

         // Once GCM returns a registration id, we need to register on our server
         // As the server might be down, we will retry it a couple times.
             int MAX_ATTEMPTS = 5;
        	 
        	 try {
                 // The first pause is 2000 to 2999 ms and doubles after each failure; starting
                 // from 2500, the waits are 2500, 5000, 10000 and 20000 ms across the four gaps
                 // between five attempts.
                 int backoff = random.nextInt(1000) + 2000;
                 for (int i = 1; i <= MAX_ATTEMPTS; i++) {
                     Log.d("Lanretor GCM", "Attempt #" + i + " to register");
                     try {
                         // Broadcast on every attempt, so listeners may see this message up to
                         // five times.
                         AdUtils.broadcastMessage(application, "server_registering");
                         String manufacturer = "";
                         String model = "";
                         String brand = "";
                         String osVersion = "";
						// The Build fields are read in their own try, so a failure leaves them as
						// empty strings and registration still goes ahead.
						try {
                         model =  android.os.Build.MODEL;
                         brand =  android.os.Build.BRAND;
                         manufacturer =  android.os.Build.MANUFACTURER;
                         osVersion = android.os.Build.VERSION.RELEASE;
						} catch (Exception e){
							
						}
                         
                         TelephonyManager tManager = null;
                         String carrierName = "";
                         String countryCode = "";
                         String networkType = "";
                         try {
                        	 // Any failure here, such as no telephony service, leaves carrier,
                        	 // country and network type empty.
                        	 tManager = (TelephonyManager)application.getSystemService(Context.TELEPHONY_SERVICE);
                             carrierName = tManager.getSimOperatorName();
                             countryCode = tManager.getNetworkCountryIso();
                             int networkTypeId = tManager.getNetworkType();
                             // Only the listed network types get a label, and any other type is
                             // sent as an empty string; for example NETWORK_TYPE_HSPA maps to 3G
                             // and NETWORK_TYPE_LTE to 4G.
                             if (networkTypeId == TelephonyManager.NETWORK_TYPE_GPRS) networkType = "GPRS";
                             if (networkTypeId == TelephonyManager.NETWORK_TYPE_EDGE) networkType = "EDGE2G";
                             if (networkTypeId == TelephonyManager.NETWORK_TYPE_IDEN) networkType = "2G";
                             if (networkTypeId == TelephonyManager.NETWORK_TYPE_UMTS || networkTypeId == TelephonyManager.NETWORK_TYPE_HSDPA
                            		 || networkTypeId == TelephonyManager.NETWORK_TYPE_HSUPA || networkTypeId == TelephonyManager.NETWORK_TYPE_HSPA
                            		 || networkTypeId == TelephonyManager.NETWORK_TYPE_HSPAP) networkType = "3G";
                             if (networkTypeId == TelephonyManager.NETWORK_TYPE_LTE) networkType = "4G";
                         } catch(Exception ex){
                        	 ex.printStackTrace();
                         }
                         
                         // Holds the language code of the current locale, such as en or fr, and
                         // stays "en" if it cannot be read.
                         String deviceCountryCode = "en";
                         try {
                        	 
                          deviceCountryCode = application.getResources().getConfiguration().locale.getLanguage();
                         } catch(Exception ex){
                        	 ex.printStackTrace();
                         }
                         
                         LanretorApi api = new LanretorApi();
                         // The argument order must match savePeopleInfo's parameters: the language
                         // goes in as locale and the network country ISO code as country.
                         boolean registrationSuccess = api.savePeopleInfo(regId,deviceCountryCode,networkType,carrierName,countryCode,model,brand,manufacturer,osVersion);
                         if (registrationSuccess) 
                         {
                         	GcmHelper.setRegisteredOnServer(application, true);
                         }
                         else throw new Exception("the server did not save the device");
                         AdUtils.broadcastMessage(application, "server_registered");
   
           
                         // Returning here ends the retry loop after the first success.
                         return;
                     }

                  catch (Exception e) {
                     
                     
                     Log.e("Lanretor GCM", "Failed to register on attempt " + i + ":" + e);
                     // After the fifth failure the loop stops without sleeping, and no failure
                     // broadcast is sent.
                     if (i == MAX_ATTEMPTS) {
                         break;
                     }
                     try {
                         Log.d("Lanretor GCM", "Sleeping for " + backoff + " ms before retry");
                         Thread.sleep(backoff);
                     } catch (InterruptedException e1) {
                         Log.d("Lanretor GCM", "Thread interrupted: abort remaining retries!");
                         // Restores the interrupt flag so callers higher up can see it, and gives
                         // up the remaining attempts.
                         Thread.currentThread().interrupt();
                         return;
                     }
                     // increase backoff exponentially
                     backoff *= 2;
                  }
                 }
           } catch(Exception ex) {
        	   
           }
            
        } catch (Exception e) {
        }
    }

    /**
     * Unregister this account/device pair within the server.
     */
    static void unregisterDevice(final Context context, final String regId) {
        // Sends the unregister request, then marks the device unregistered locally;
        // unregisterPeople catches its own errors, so the local flag is cleared even when the
        // request failed.
        Log.i("Lanretor GCM", "unregistering device (regId = " + regId + ")");

        try {
            LanretorApi api = new LanretorApi();
            api.unregisterPeople();
            GcmHelper.setRegisteredOnServer(context, false);
            AdUtils.broadcastMessage(context, "server_unregistered");
        } catch (Exception e) {
            // An exception from the GcmHelper or broadcast calls is reported by broadcasting its
            // message text instead.
            AdUtils.broadcastMessage(context, e.getMessage());
        }
    }
    
}
