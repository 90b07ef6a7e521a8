/*
 * Sets up each Robolectric test: the in-memory media provider is registered under authority
 * "media", each AsyncTask's background work runs at once on the calling thread, and MainActivity
 * is then started. Subclasses override start() to move on to another screen, and restartAs changes
 * the AppConfig flavour before starting a new activity. The view helpers look only inside the
 * fragment held in R.id.container. click and opened also drain the main looper, so posted work is
 * done before the test checks anything.
 */
package com.lordavia.watermark;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lordavia.core.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import media.MediaStoreProvider;

/**
 * What the tests and the start share: the media store stand-in with photos in it, the app's
 * background loads run to their end, and the app started in a given build.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Fixture {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() {
        // The provider must be registered before start(), so that gallery queries made while the
        // activity is created find it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // This has to come before start(), or tasks begun in onCreate would run on the default
        // executor and might not have finished when the test checks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start();
    }

    @After
    public void resetBuild() {
        // AppConfig is a singleton that outlives the test, so the flavour goes back to (free, not
        // china, international) before the next test starts.
        AppConfig.getInstance().setFlavor(true, false, true);
    }

    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    void restartAs(boolean free, boolean china, boolean international) {
        // The flavour is set first so that the new activity reads it while it is created.
        AppConfig.getInstance().setFlavor(free, china, international);
        start();
    }

    void insert(String path, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        // File.length() gives 0 for a missing file, so photo() writes the file before calling
        // insert.
        values.put(MediaStore.Images.Media.SIZE, new File(path).length());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Writes a one-colour JPEG and inserts it.
     */
    File photo(File folder, String name, long dateTaken) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        // A 320x240 bitmap filled with one opaque colour, saved as a JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        insert(file.getPath(), dateTaken);
        return file;
    }

    void idle() {
        // Runs every task now due on the paused main looper, such as fragment transactions and
        // posted load results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * A view of the screen on top; hidden screens below may hold views of the same id.
     */
    View view(int id) {
        // Needs a fragment in R.id.container whose view has been created; otherwise getView() or
        // findViewById fails.
        return top().getView().findViewById(id);
    }

    int visibility(int id) {
        return view(id).getVisibility();
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    Intent opened(int id) {
        click(id);
        // Gives the next intent the activity started and takes it off the queue, or null if
        // nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
