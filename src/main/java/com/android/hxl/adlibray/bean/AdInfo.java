/*
 * Read-only ad entry; its fields match the keys type, url, imageurl, showtime and position of the
 * ad JSON that AdTest builds.
 */
package com.android.hxl.adlibray.bean;

public class AdInfo {
    private int type;
    private String url;
    private String imageurl;
    private int showtime;
    private int position;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getImageurl() {
        return imageurl;
    }

    public int getShowtime() {
        return showtime;
    }

    public int getPosition() {
        return position;
    }
}
