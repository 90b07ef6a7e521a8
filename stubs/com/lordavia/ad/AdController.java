// Stand-in for the ad service's controller: a plain placeholder with the word "AD" stands where
// the ad would; it hides while paused and is taken out when destroyed.
package com.lordavia.ad;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdController {
    private TextView placeholder;

    public void setOptions(Bundle options) {
    }

    public void loadInto(ViewGroup container) {
        placeholder = new TextView(container.getContext());
        placeholder.setText("AD");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setPadding(16, 16, 16, 16);
        container.addView(placeholder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void pause() {
        placeholder.setVisibility(TextView.INVISIBLE);
    }

    public void resume() {
        placeholder.setVisibility(TextView.VISIBLE);
    }

    public void destroy() {
        ((ViewGroup) placeholder.getParent()).removeView(placeholder);
    }
}
