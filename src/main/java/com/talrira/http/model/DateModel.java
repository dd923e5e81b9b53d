/*
 * App list envelope: a code plus the AppModel entries under data.
 */
package com.talrira.http.model;

import com.talrira.model.AppModel;

import java.util.List;

public class DateModel {
    private int code;
    private List<AppModel> data;

    public int getCode() {
        return code;
    }

    public List<AppModel> getData() {
        return data;
    }
}
