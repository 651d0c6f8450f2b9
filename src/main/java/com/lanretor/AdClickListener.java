/*
 * Handles a tap on the overlay ad shown by NotificationOkView. The ad URL is read from the tapped
 * view's content description and opened in a viewing app, and the overlay is then removed from the
 * window.
 */
package com.lanretor;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

class AdClickListener implements View.OnClickListener {

	final NotificationOkView view;

	AdClickListener(NotificationOkView view) {
		this.view = view;
	}

	public void onClick(View v) {
         try {
		// The content description carries the campaign data, and String.valueOf turns a null
		// description into the text "null".
		String url = AdUtils.extractValue(String.valueOf(v.getContentDescription()),
					"ad_url");
			if (url != null && !url.equals("null") && url.length()>0) {
	          Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
	          i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	          view.appContext.startActivity(i);
				Log.d("NotificationOkView", "** ad clicked :" + url);
			}
         } catch (Exception  ex){
        	 // Errors are shown to the user as a toast holding the exception text.
        	 Toast.makeText(view.appContext, ex.toString(), Toast.LENGTH_LONG).show(); 
         }
		 view.windowManager.removeView(view.adView);
	}

}
