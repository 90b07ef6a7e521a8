/*
 * Checks the album screen opened from the home screen. It covers the folders built from three test
 * photos in Camera and Trips, the Instagram entry that heads them, and the permission request with
 * its reload after a grant. It also covers the broadcasts that refresh the list and its first
 * cover, and the way Back leaves the screen. Each test starts from a fresh folder under the temp
 * directory.
 */
package com.lordavia.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.lordavia.watermark.adapter.PhotoAdapter;
import com.lordavia.watermark.component.fragments.AlbumFragment;
import com.lordavia.watermark.component.fragments.DateFragment;
import com.lordavia.watermark.component.fragments.MainFragment;
import com.lordavia.watermark.provider.PhotoItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.RejectedExecutionException;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest extends Fixture {
    private static final String ICON = "file:///android_asset/ic_instagram.png";
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private File root;

    @Before
    public void addPhotos() throws Exception {
        // nanoTime makes the folder new for each run, so photos from earlier runs don't change the
        // counts.
        root = new File(System.getProperty("java.io.tmpdir"), "albums" + System.nanoTime());
        photo(new File(root, "Camera"), "a.jpg", 1000);
        photo(new File(root, "Trips"), "c.jpg", 2000);
        photo(new File(root, "Camera"), "b.jpg", 3000);
    }

    private PhotoAdapter openAlbums(boolean granted) {
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        }
        click(R.id.btn_gallery);
        return (PhotoAdapter) ((RecyclerView) view(R.id.list)).getAdapter();
    }

    @Test
    public void listsFoldersNewestFirstWithCountsAndCovers() throws Exception {
        // Neither of these entries becomes an album, so the list keeps only the header and the two
        // folders.
        insert("nofolder.jpg", 4000);
        insert("/rootfile.jpg", 5000);
        PhotoAdapter adapter = openAlbums(true);
        assertEquals(3, adapter.getItemCount());
        PhotoItem instagram = adapter.getItem(0);
        assertEquals(activity.getString(R.string.instagram_photos), instagram.getTitle());
        assertEquals(ICON, instagram.getImage().getUri());
        PhotoItem camera = adapter.getItem(1);
        assertEquals("Camera", camera.getTitle());
        assertEquals(2, camera.getCount());
        // b.jpg, dated 3000, is the newest in Camera and so is its cover. Camera's 3000 beats
        // Trips' 2000, which puts Camera first.
        assertEquals("file://" + new File(root, "Camera/b.jpg"), camera.getImage().getUri());
        assertEquals("Trips", adapter.getItem(2).getTitle());
        assertEquals(1, adapter.getItem(2).getCount());
        ImageView cover = ((RecyclerView) view(R.id.list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cover);
        // Polls for up to 250 rounds of 20 ms, about five seconds, running the main looper each
        // time so the posted bitmap gets set. Row 0's cover is the Instagram asset.
        for (int i = 0; i < 250 && ((BitmapDrawable) cover.getDrawable()).getBitmap() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(48, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void otherBuildsHaveNoInstagramEntry() {
        // With the third flag false the Instagram entry is gone, so Camera heads the list.
        restartAs(true, true, false);
        PhotoAdapter adapter = openAlbums(true);
        assertEquals(2, adapter.getItemCount());
        assertEquals("Camera", adapter.getItem(0).getTitle());
    }

    @Test
    public void asksForThePermissionAndLoadsOnceGranted() {
        PhotoAdapter adapter = openAlbums(false);
        // Without the grant, the screen asks with code 9, the code MainActivity checks, and shows
        // nothing until the result arrives.
        assertEquals(9, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, adapter.getItemCount());
        shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        activity.onRequestPermissionsResult(9, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void broadcastsReloadTheListAndChangeTheInstagramCover() throws Exception {
        PhotoAdapter adapter = openAlbums(true);
        // Dated 500, d.jpg leaves Trips' newest date at 2000, so Trips stays third, now counting
        // two images.
        photo(new File(root, "Trips"), "d.jpg", 500);
        activity.sendBroadcast(new Intent("com.lordavia.photo.watermark.action.photomarked"));
        idle();
        assertEquals(2, adapter.getItem(2).getCount());
        Intent userChanged = new Intent("com.lordavia.photo.watermark.action.userchanged");
        // The extra's url becomes the header's cover; the same action without it restores the
        // asset icon.
        activity.sendBroadcast(new Intent(userChanged).putExtra("com.lordavia.photo.watermark.intent.extra.url", "file:///avatar.png"));
        idle();
        assertEquals("file:///avatar.png", adapter.getItem(0).getImage().getUri());
        activity.sendBroadcast(userChanged);
        idle();
        assertEquals(ICON, adapter.getItem(0).getImage().getUri());
    }

    @Test
    public void tappingAnAlbumOpensDateMarksAndBackLeavesTheAlbums() {
        PhotoAdapter adapter = openAlbums(true);
        RecyclerView list = (RecyclerView) view(R.id.list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(top() instanceof AlbumFragment);
        // Tapping row 0, the header, left the album screen on top; row 1 is Camera and opens the
        // date screen.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertTrue(top() instanceof DateFragment);
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        assertTrue(top() instanceof MainFragment);
        // After Back, the album screen has dropped its receiver and released the loader, so a new
        // load is refused with RejectedExecutionException.
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(
                new Intent("com.lordavia.photo.watermark.action.photomarked")));
        assertThrows(RejectedExecutionException.class,
                () -> adapter.getLoader().load(adapter.getItem(1).getImage(), new ImageView(activity)));
    }
}
