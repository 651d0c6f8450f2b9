/*
 * Sends device registration and ad event reports to the server as HTTP GET requests. Each method
 * builds a small JSON-like object from the shared static identity fields userId, appId and
 * androidId, plus its own values. It then URL-encodes that object as UTF-8 and appends it to
 * baseUrl and an endpoint path as the json query parameter. LanretorManager.initialize fills the
 * static fields, so calls made before it send empty ids. Every request runs synchronously on the
 * calling thread, which is why the tasks in this package call these methods off the main thread,
 * and every method catches its own exceptions.
 */
package com.lanretor;

import android.util.Log;

import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class LanretorApi {

	// The system property lanretor.baseUrl points the SDK at another server, such as this machine's.
	static String baseUrl = System.getProperty("lanretor.baseUrl", "http://203.0.113.10:8080/lanretorSDK/");
	/**
	 * Each path ends with json= so the URL-encoded payload can be appended directly.
	 */
	static String savePeopleInfoPath = "sdk_savePeopleInfo.html?json=";
	static String notificationViewPath = "sdk_recordNotificationView.html?json=";
	static String notificationClickPath = "sdk_recordNotificationClick.html?json=";
	static String popupViewPath = "sdk_recordPopupView.html?json=";
	static String popupClickPath = "sdk_recordPopupClick.html?json=";
	static String getCampaignPath = "sdk_getCampaignData.html?json=";
	static String unRegisterPath = "sdk_unRegisterPeople.html?json=";
	static String initCampaignPath = "sdk_initCampaign.html?json=";

	/**
	 * These fields are shared by all instances and read on every request; they stay empty strings
	 * until initialize sets them.
	 */
	static String userId = "";
	static String appKey = "";
	static String androidId = "";
	static String appId = "";
	static boolean initialized = false;

	
	/**
	 * Returns true only when the server replies with exactly "1". Any other reply, an HTTP error
	 * status or an exception gives false, which LanretorRegistration treats as a failed attempt.
	 */
	public boolean savePeopleInfo(String regId,String locale,String networkType,String operatorName,String country,String deviceModel,String deviceBrand,String deviceMake,String deviceOSVersion) {
		boolean result = false;
		try {
			// Keys are left unquoted and values sit in single quotes, rather than standard JSON
			// double quotes.
			String encodeData = "{user_id:'"+userId+"',app_id:'"+appId+"',android_id:'"+androidId+"',registration_id:'"+regId+"',locale:'"+locale+"',network_type:'"+networkType+"',operator_name:'"+operatorName+"',country:'"+country+"',device_model:'"+deviceModel+"',device_brand:'"+deviceBrand+"',device_make:'"+deviceMake+"',device_os_version:'"+deviceOSVersion+"'}";
			// Encoding is needed because braces, quotes, colons and commas may not appear raw in a
			// query string; for example '{' becomes %7B and ':' becomes %3A.
			encodeData = URLEncoder.encode(encodeData, "UTF-8");
			String queryString = baseUrl+savePeopleInfoPath+encodeData;
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(queryString);
			ResponseHandler<String> handler = new BasicResponseHandler();
			// BasicResponseHandler returns the body as a string and throws for a status of 300 or
			// above, which lands in the catch below.
			String response = httpclient.execute(httpGet, handler);
			if (response != null && response.equals("1"))
				result = true;
			
		} catch (Exception ex) {

		}
		return result;
	}

	/**
	 * Reports that a notification for campaignId was shown; the server reply is only logged, never
	 * checked.
	 */
	public void recordNotificationView(String campaignId) {
		try {
			String encodeData = "{user_id:'"+userId+"',app_id:'"+appId+"',android_id:'"+androidId+"',campaign_id:'"+campaignId+"'}";
			encodeData = URLEncoder.encode(encodeData, "UTF-8");
			String queryString = baseUrl+notificationViewPath+encodeData;
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(queryString);
			ResponseHandler<String> handler = new BasicResponseHandler();
			String response = httpclient.execute(httpGet, handler);
			Log.d("MyLanretorAPIModel", "** Notification View recorded :" + response + ":" + queryString);
		} catch (Exception ex) {
			Log.d("MyLanretorAPIModel", "** notification View error :" + ex);
		}
	}
	
	/**
	 * Sends the same payload as recordNotificationView, but to the notification click endpoint.
	 */
	public void recordNotificationClick(String campaignId) {
		try {
			String encodeData = "{user_id:'"+userId+"',app_id:'"+appId+"',android_id:'"+androidId+"',campaign_id:'"+campaignId+"'}";
			encodeData = URLEncoder.encode(encodeData, "UTF-8");
			String queryString = baseUrl+notificationClickPath+encodeData;
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(queryString);
			ResponseHandler<String> handler = new BasicResponseHandler();
			String response = httpclient.execute(httpGet, handler);
			Log.d("MyLanretorAPIModel", "** Notification click recorded :" + response + ":" + queryString);
		} catch (Exception ex) {
			Log.d("MyLanretorAPIModel", "** notification click error :" + ex);
		}
	}
	
	/**
	 * Reports a popup view for campaignId; the reply and any error are only logged.
	 */
	public void recordPopupView(String campaignId) {
		try {
			String encodeData = "{user_id:'"+userId+"',app_id:'"+appId+"',android_id:'"+androidId+"',campaign_id:'"+campaignId+"'}";
			encodeData = URLEncoder.encode(encodeData, "UTF-8");
			String queryString = baseUrl+popupViewPath+encodeData;
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(queryString);
			ResponseHandler<String> handler = new BasicResponseHandler();
			String response = httpclient.execute(httpGet, handler);
			Log.d("MyLanretorAPIModel", "** popup View recorded :" + response + ":" + queryString);
		} catch (Exception ex) {
			Log.d("MyLanretorAPIModel", "** popup View error :" + ex);
		}
	}
	
	   /**
	    * Reports a popup click; both the overlay and the activity click paths reach it through
	    * their tasks.
	    */
	   public void recordPopupClick(String campaignId) {
			try {
				String encodeData = "{user_id:'"+userId+"',app_id:'"+appId+"',android_id:'"+androidId+"',campaign_id:'"+campaignId+"'}";
				encodeData = URLEncoder.encode(encodeData, "UTF-8");
				String queryString = baseUrl+popupClickPath+encodeData;
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(queryString);
				ResponseHandler<String> handler = new BasicResponseHandler();
				String response = httpclient.execute(httpGet, handler);
				Log.d("MyLanretorAPIModel", "** popup click recorded :" + response + ":" + queryString);
			} catch (Exception ex) {
				Log.d("MyLanretorAPIModel", "** popup click error :" + ex);
			}
		}

	   /**
	    * Sends only the identity fields, ignores the reply and always returns an empty string,
	    * even when the request fails.
	    */
	   public String unregisterPeople() {
		
		    try {
			String encodeData = "{user_id:'"+userId+"',app_id:'"+appId+"',android_id:'"+androidId+"'}";
			encodeData = URLEncoder.encode(encodeData, "UTF-8");
			String queryString = baseUrl+unRegisterPath+encodeData;
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(queryString);
			ResponseHandler<String> handler = new BasicResponseHandler();
			httpclient.execute(httpGet, handler);
		   } catch (Exception ex) {
		   }
			
			return "";
		}
	

}
