package com.lordavia.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lordavia.watermark.component.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startsOnTheHomeScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_gallery).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_capture).getVisibility());
    }
}
