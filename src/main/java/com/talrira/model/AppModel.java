/*
 * Read-only server entry for one app, with getters only; is_show and keytr share their names with
 * the GridItem fields read by getCategory and by search.
 */
package com.talrira.model;

public class AppModel {
    private String is_show;
    private String keytr;
    private String name;
    private String url;
    private String pkgName;
    private String ico;
    private String ver;

    public String getIs_show() {
        return is_show;
    }

    public String getKeytr() {
        return keytr;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getIco() {
        return ico;
    }

    public String getVer() {
        return ver;
    }
}
