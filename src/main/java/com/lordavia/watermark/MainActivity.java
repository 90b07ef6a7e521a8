/*
 * Runs the app's screens in one container. The home screen is added at first start, and each
 * further screen is added over the one shown, which is hidden and comes back on Back. Choosing an
 * album stores it and opens the date screen. That screen's apply stamps the mark on the album's
 * cover, saves a new JPEG, enters it in the media store, broadcasts that a photo was marked and
 * pops back to the albums. A granted permission result with request code 9 reloads the album
 * screen.
 */
package com.lordavia.watermark;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.lordavia.billing.PurchaseHelper;
import com.lordavia.common.fragment.BaseFragment;
import com.lordavia.watermark.adapter.ImageLoader;
import com.lordavia.watermark.component.ComponentFragment;
import com.lordavia.watermark.component.fragments.AlbumFragment;
import com.lordavia.watermark.component.fragments.DateFragment;
import com.lordavia.watermark.component.fragments.GetMoreFragment;
import com.lordavia.watermark.component.fragments.MainFragment;
import com.lordavia.watermark.provider.ImageSource;
import com.lordavia.watermark.provider.PhotoItem;
import com.lordavia.watermark.provider.TextMark;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Starts on the home screen and shows each further screen over the current one.
 */
public class MainActivity extends FragmentActivity implements BaseFragment.Callback, ComponentFragment.Listener {
    /**
     * The album chosen for marking.
     */
    private PhotoItem album;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager restores its screens, so adding the home screen
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, MainFragment.newInstance()).commit();
        }
    }

    /**
     * Hides the current screen, so its views are kept and not set up again, and adds the new one
     * on the back stack.
     */
    private void show(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        if (current != null) {
            transaction.hide(current);
        }
        // addToBackStack makes Back undo this whole transaction: the new screen goes and the
        // hidden one is shown again.
        transaction.add(R.id.container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openGallery(int requestType) {
        show(AlbumFragment.newInstance(requestType));
    }

    @Override
    public void openCamera(int requestCode) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }

    @Override
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    @Override
    public void showMore() {
        show(GetMoreFragment.newInstance());
    }

    @Override
    public void removeAds() {
        PurchaseHelper.purchaseRemoveAd(this);
    }

    @Override
    public void onAlbumSelected(PhotoItem album, int requestType) {
        // apply reads this field, so an album must be selected before the date screen marks
        // anything.
        this.album = album;
        show(DateFragment.newInstance());
    }

    /**
     * Draws the mark on the album's cover photo, upright, and saves it as a new image in the
     * app's pictures folder; then the albums are shown again, with the new image.
     */
    @Override
    public void apply(TextMark mark) {
        ImageSource source = album.getImage();
        // The copy gives a mutable ARGB_8888 bitmap, which a Canvas needs to draw on.
        Bitmap photo = ImageLoader.turn(BitmapFactory.decodeFile(Uri.parse(source.getUri()).getPath()),
                source.getOrientation()).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        // Text height scales with the photo: a 1600-pixel-wide photo gets 100-pixel text. The same
        // size also sets the left margin and the baseline's distance from the bottom edge.
        paint.setTextSize(photo.getWidth() / 16f);
        new Canvas(photo).drawText(mark.getText(), paint.getTextSize(), photo.getHeight() - paint.getTextSize(), paint);
        // The time in milliseconds names the file, so each mark makes a new image and the original
        // is kept.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "mark_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException ex) {
            // On a failed write nothing is entered in the media store and the date screen stays
            // open.
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        // This media store entry, dated now, lets the album list find the new image.
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The album screen reloads on this action; popping the back stack then shows it again.
        sendBroadcast(new Intent("com.lordavia.photo.watermark.action.photomarked"));
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        // Code 9 is the request the album screen makes for its permission. Any other code, a
        // denial or another screen on top leaves the list as it was.
        if (requestCode == 9 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && current instanceof AlbumFragment) {
            ((AlbumFragment) current).reloadPhotos();
        }
    }
}
