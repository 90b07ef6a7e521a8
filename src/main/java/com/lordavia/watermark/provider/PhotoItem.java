package com.lordavia.watermark.provider;

/**
 * An album row: a folder of images, or an entry of a given type (such as Instagram).
 */
public class PhotoItem {
    private String title;
    private String type;
    private String path;
    private ImageSource image;
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ImageSource getImage() {
        return image;
    }

    public void setImage(ImageSource image) {
        this.image = image;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * An entry of a type heads the list and is no album of the device.
     */
    public boolean isHeader() {
        return type != null;
    }
}
