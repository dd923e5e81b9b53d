/*
 * Envelope with a code and one long value under data.
 */
package com.talrira.http.model;

public class UTCTimeModel {
    private int code;
    private long data;

    public int getCode() {
        return code;
    }

    public long getData() {
        return data;
    }
}
