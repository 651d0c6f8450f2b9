/*
 * Downloads an image on a background thread and sets it on the given ImageView, serving
 * NotificationOkView's overlay.
 */
package com.lanretor;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

	final NotificationOkView view;
	private final ImageView imageView;

	ImageLoadTask(NotificationOkView view, ImageView imageView) {
		this.view = view;
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... pathArray) {
		// Only the first path is read, so execute needs at least one argument.
		String path = pathArray[0];
		return AdUtils.downloadBitmap(path);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}
}
