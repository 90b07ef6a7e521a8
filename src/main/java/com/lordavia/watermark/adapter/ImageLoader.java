/*
 * Loads an image into an ImageView on a two-thread pool and posts the result back to the view's
 * thread. The view is tagged with the uri, so a late result for a reused row is dropped. Assets,
 * files and web addresses are opened by uri prefix, and a failed load leaves the view empty.
 */
package com.lordavia.watermark.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.lordavia.watermark.provider.ImageSource;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads images off the main thread, from file://, http(s):// and file:///android_asset/ uris,
 * turned by their orientation.
 */
public class ImageLoader {
    private static final String ASSET = "file:///android_asset/";
    private final Context context;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public ImageLoader(Context context) {
        // The application context keeps the loader from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public void load(final ImageSource source, final ImageView view) {
        final String uri = source.getUri();
        view.setTag(uri);
        // Clearing first keeps a reused row from showing its previous image while this one loads.
        view.setImageBitmap(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(uri, source.getOrientation());
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // The row may show another image by now.
                        if (uri.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private InputStream open(String uri) throws Exception {
        if (uri.startsWith(ASSET)) {
            return context.getAssets().open(uri.substring(ASSET.length()));
        } else if (uri.startsWith("file://")) {
            return new FileInputStream(uri.substring("file://".length()));
        }
        return new URL(uri).openStream();
    }

    private Bitmap decode(String uri, int orientation) {
        try (InputStream in = open(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null || orientation == 0 ? bitmap : turn(bitmap, orientation);
        } catch (Exception ex) {
            // Any exception yields null, as does a stream BitmapFactory cannot decode, and load
            // then shows an empty view.
            return null;
        }
    }

    /**
     * The bitmap turned upright by its orientation in degrees.
     */
    public static Bitmap turn(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        // Rotating about the origin is enough, because createBitmap shifts the result into place.
        // A 90-degree turn of a 400x300 bitmap gives 300x400.
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Stops the loads under way; nothing loads after this.
     */
    public void release() {
        executor.shutdownNow();
    }
}
