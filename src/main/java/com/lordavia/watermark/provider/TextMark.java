package com.lordavia.watermark.provider;

/**
 * A text to stamp on a photo.
 */
public class TextMark {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
