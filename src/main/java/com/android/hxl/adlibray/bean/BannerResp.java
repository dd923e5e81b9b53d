/*
 * Ad list envelope: a code plus the AdInfo list under data.
 */
package com.android.hxl.adlibray.bean;

import java.util.List;

public class BannerResp {
    private int code;
    private List<AdInfo> data;

    public int getCode() {
        return code;
    }

    public List<AdInfo> getData() {
        return data;
    }
}
