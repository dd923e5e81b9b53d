/*
 * Lazily created singleton that keeps the grid's items in position order for GridAdapter to read
 * by index. setItem stamps each item's mId with its slot, so findItem can scan by id and return
 * null when nothing matches.
 */
package app.grid;

import java.util.ArrayList;

public class AppManager {
    public static AppManager instance;
    public ArrayList<GridItem> items = new ArrayList<GridItem>();

    public static synchronized AppManager getInstance() {
        if (instance == null) instance = new AppManager();
        return instance;
    }

    public GridItem getItem(int idx) {
        return items.get(idx);
    }

    public GridItem findItem(int itemId) {
        for (GridItem item : items) {
            if (item.mId == itemId) return item;
        }
        return null;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * An index past the end appends instead: on an empty list, setItem(x, 3) puts x at index 0
     * with mId 3.
     */
    public void setItem(GridItem item, int idx) {
        item.mId = idx;
        if (idx < items.size()) items.set(idx, item);
        else items.add(item);
    }

    // 下载任务即该位置的应用
    public GridItem getDownloadTask(int pos) {
        return items.get(pos);
    }
}
