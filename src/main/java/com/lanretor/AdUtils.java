package com.lanretor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * Helpers shared by the registration, the popups and their listeners.
 */
final class AdUtils {

	/**
	 * The value under key in the campaign data, a JSON object as text, or null when the data
	 * can't be read or lacks the key.
	 */
	static String extractValue(String data, String key) {
		try {
			return new JSONObject(data).getString(key);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * The image at url, or null when it can't be had.
	 */
	static Bitmap downloadBitmap(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Sends message to MessageReceiver, which LanretorManager registers for this action.
	 */
	static void broadcastMessage(Context context, String message) {
		Intent intent = new Intent("com.lanretor.social.notifications.DISPLAY_MESSAGE");
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}
}
