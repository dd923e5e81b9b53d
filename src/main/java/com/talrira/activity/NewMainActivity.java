/*
 * Alternative home screen that shows the same catalog items as a four-column RecyclerView. Each
 * AppModel becomes a GridItem; all of them go into AppList.list_all, and only those with category
 * "0" go into the adapter's list.
 */
package com.talrira.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.grid.AppList;
import app.grid.GridItem;

import com.talrira.adapters.HomeAdapter;
import com.talrira.application.MyApplication;
import com.talrira.model.AppModel;
import com.yby.orz.R;

import java.util.ArrayList;

public class NewMainActivity extends Activity {
    public RecyclerView recyclerView;
    public HomeAdapter homeAdapter;
    public ArrayList<GridItem> appList = new ArrayList<>();

    /**
     * Must run before loadAppList, which calls notifyDataSetChanged on the adapter created here.
     */
    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(null);
        // The adapter is given appList itself, so items that loadAppList adds to it appear after
        // the notify call.
        homeAdapter = new HomeAdapter(this, appList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(homeAdapter);
    }

    public final void loadAppList() {
        // Clearing first keeps the shared list to this load's entries only, even if items were
        // added earlier.
        AppList.list_all.clear();
        for (AppModel app : MyApplication.appList) {
            GridItem gridItem = new GridItem();
            gridItem.is_show = app.getIs_show();
            gridItem.keytr = app.getKeytr();
            gridItem.mAppName = app.getName();
            gridItem.mDownloadURL = app.getUrl();
            gridItem.mPkgName = app.getPkgName();
            gridItem.mIconURL = app.getIco();
            gridItem.mDownloadVer = app.getVer();
            gridItem.mRate = 0;
            AppList.list_all.add(gridItem);
            if (gridItem.getCategory().equals("0")) {
                appList.add(gridItem);
            }
        }
        homeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_main_activity);
        initRecyclerView();
        loadAppList();
    }
}
