/*
 * Read-only pair of a name and an integer progress.
 */
package com.talrira.model;

public class ProgressMode {
    private String name;
    private int progress;

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }
}
