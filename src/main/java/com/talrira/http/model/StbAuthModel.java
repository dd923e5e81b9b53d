/*
 * Envelope whose data holds state, isspeed and model; Data is a static nested class, so it exists
 * without a StbAuthModel instance.
 */
package com.talrira.http.model;

public class StbAuthModel {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int state;
        private int isspeed;
        private String model;

        public int getState() {
            return state;
        }

        public int getIsspeed() {
            return isspeed;
        }

        public String getModel() {
            return model;
        }
    }
}
