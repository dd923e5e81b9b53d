/*
 * One static slot for the whole process: save overwrites it, and read gives null before any save.
 */
package app.ad.banner.util;

// 最近一次的广告数据（内存）
public class AdCache {
    private static String json;

    public static String read() {
        return json;
    }

    public static void save(String s) {
        json = s;
    }
}
