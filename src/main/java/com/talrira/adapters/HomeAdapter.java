/*
 * RecyclerView adapter that shows the name and icon of each GridItem. The list is held by
 * reference, so changes to it appear once the caller notifies the adapter. Each Holder finds its
 * two views once, when it is created. Every bind sets the name and has Glide load mIconURL into
 * the icon, which replaces a recycled row's image.
 */
package com.talrira.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.grid.GridItem;

import com.bumptech.glide.Glide;
import com.yby.orz.R;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.Holder> {
    public Context context;
    public ArrayList<GridItem> list;

    public HomeAdapter(Context context, ArrayList<GridItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.home_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GridItem item = list.get(position);
        holder.name.setText(item.mAppName);
        Glide.with(context).load(item.mIconURL).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
