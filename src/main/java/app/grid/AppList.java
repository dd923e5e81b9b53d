/*
 * One process-wide list of every grid item, which SearchActivity scans directly when searching.
 */
package app.grid;

import java.util.ArrayList;

public class AppList {
    public static ArrayList<GridItem> list_all = new ArrayList<GridItem>();
}
