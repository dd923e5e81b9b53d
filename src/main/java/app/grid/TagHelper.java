/*
 * Joins a view id and a package name with an underscore: 5 and "com.a" give "5_com.a".
 */
package app.grid;

public class TagHelper {
    public static String concatKey(int id, String pkg) {
        return id + "_" + pkg;
    }
}
