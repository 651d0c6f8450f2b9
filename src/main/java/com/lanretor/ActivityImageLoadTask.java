/*
 * Downloads an image on a background thread and sets it on the given ImageView once done, for
 * screens of LanretorActivity.
 */
package com.lanretor;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

class ActivityImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    final LanretorActivity activity;
    private final ImageView imageView;

    ActivityImageLoadTask(LanretorActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... pathArray) {
        // Only the first path is used, so execute must be given at least one argument.
        String path = pathArray[0];
        return AdUtils.downloadBitmap(path);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the main thread, so touching the view is allowed; if downloadBitmap returns
        // null, the view's image is cleared.
        imageView.setImageBitmap(bitmap);
    }
}
