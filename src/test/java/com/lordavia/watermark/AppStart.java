/*
 * Runs the app under Robolectric as a manual start. It fills the media store from the folder named
 * by the photos property and grants storage access. It then dumps the visible texts and a picture
 * of the window.
 */
package com.lordavia.watermark;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: mvn -q test -Dtest=AppStart -Dphotos=DIR. Puts the images under DIR in the media
 * store, starts the app, prints the texts on its screen and writes the screen to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends Fixture {

    @Test
    public void run() throws Exception {
        String photos = System.getProperty("photos");
        if (photos != null) {
            insertAll(new File(photos));
        }
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        idle();
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // The decor view's size after idle sets the picture's size; createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void insertAll(File file) {
        // listFiles returns null for anything that is not a readable folder, so such entries go on
        // to the name test.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                insertAll(child);
            }
        } else if (file.getName().matches("(?i).*\\.(jpe?g|png)")) {
            insert(file.getPath(), file.lastModified());
        }
    }

    private static void print(View view) {
        // A hidden or gone view takes its whole subtree with it, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print here rather than as groups.
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
