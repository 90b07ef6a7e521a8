package com.lordavia.watermark.provider;

/**
 * An image of the media store, or any image reached by its uri.
 */
public class ImageSource {
    private long id;
    private String source;
    private int orientation;
    private long size;

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The uri as it was set.
     */
    public String getSource() {
        return source;
    }

    public String getUri() {
        return source;
    }

    public void setUri(String uri) {
        this.source = uri;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
