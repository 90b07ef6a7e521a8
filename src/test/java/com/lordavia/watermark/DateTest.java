/*
 * Checks the date screen reached by tapping the one test album. The date and time pickers set the
 * moment shown in six formats, and tapping a format stamps it on the album's cover and saves a new
 * image.
 */
package com.lordavia.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lordavia.watermark.adapter.DateAdapter;
import com.lordavia.watermark.adapter.PhotoAdapter;
import com.lordavia.watermark.component.fragments.AlbumFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DateTest extends Fixture {
    private RecyclerView albums;

    @Before
    public void openDateMarks() throws Exception {
        photo(new File(System.getProperty("java.io.tmpdir"), "dates" + System.nanoTime()), "a.jpg", 1000);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.btn_gallery);
        albums = (RecyclerView) view(R.id.list);
        // Row 0 is the Instagram header, so row 1 is the test folder.
        albums.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Dialog pick(int id) {
        click(id);
        return ShadowDialog.getLatestDialog();
    }

    private void confirm(Dialog dialog) {
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void pickersSetTheMomentShownInSixFormats() {
        String timeBefore = text(R.id.btn_choose_time);
        DatePickerDialog date = (DatePickerDialog) pick(R.id.btn_choose_date);
        date.updateDate(2020, Calendar.FEBRUARY, 29);
        confirm(date);
        // Choosing a date leaves the time button as it was.
        assertEquals(timeBefore, text(R.id.btn_choose_time));
        TimePickerDialog time = (TimePickerDialog) pick(R.id.btn_choose_time);
        assertTrue(shadowOf(time).getIs24HourView());
        time.updateTime(13, 5);
        confirm(time);
        Calendar moment = Calendar.getInstance();
        moment.set(2020, Calendar.FEBRUARY, 29, 13, 5);
        RecyclerView list = (RecyclerView) view(R.id.list);
        DateAdapter adapter = (DateAdapter) list.getAdapter();
        assertEquals(6, adapter.getItemCount());
        // Set with five fields, moment keeps the current seconds and milliseconds, so only the
        // first 18 characters of the locale format are compared.
        assertEquals(DateFormat.getDateTimeInstance().format(moment.getTime()).substring(0, 18), adapter.getItem(0).substring(0, 18));
        // 29 February 2020 was a Saturday, and 13:05 is PM 01:05 on the twelve-hour clock.
        assertEquals(Arrays.asList("Sat, 29 Feb 2020 PM 01:05", "2020/02/29 Sat", "2020-02-29 13:05", "2020-02-29 PM 01:05", "2020/02/29"),
                Arrays.asList(adapter.getItem(1), adapter.getItem(2), adapter.getItem(3), adapter.getItem(4), adapter.getItem(5)));
        assertEquals(DateFormat.getDateInstance().format(moment.getTime()), text(R.id.btn_choose_date));
        // The time picker is in 24-hour mode, so the button shows 13:05.
        assertEquals("13:05", text(R.id.btn_choose_time));
    }

    @Test
    public void tappingAFormatStampsItOnTheAlbumPhoto() {
        RecyclerView list = (RecyclerView) view(R.id.list);
        // This text labels the final check if it fails.
        String mark = ((DateAdapter) list.getAdapter()).getItem(3);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        assertTrue(top() instanceof AlbumFragment);
        File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // apply saved exactly one image in the app's pictures folder.
        assertEquals(1, saved.length);
        PhotoAdapter adapter = (PhotoAdapter) albums.getAdapter();
        // The new image is dated now, newer than a.jpg's 1000, so its folder takes row 1 with a
        // count of 1.
        assertEquals("file://" + saved[0], adapter.getItem(1).getImage().getUri());
        assertEquals(1, adapter.getItem(1).getCount());
        Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath());
        int white = 0;
        for (int x = 0; x < photo.getWidth(); x++) {
            for (int y = 0; y < photo.getHeight(); y++) {
                // Counts pixels with red above 200, as the white text leaves; at least one must be
                // found.
                white += Color.red(photo.getPixel(x, y)) > 200 ? 1 : 0;
            }
        }
        assertTrue(mark, white > 0);
    }
}
