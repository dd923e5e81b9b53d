package com.android.hxl.adlibray;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class NetworkImageHolderView extends c.b.a.c.b_2<String> {
    private Activity activity;
    private ImageView imageView;

    public NetworkImageHolderView(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        imageView = (ImageView) itemView;
    }

    @Override
    public void a(String url) {
        Glide.with(activity).load(url).into(imageView);
    }
}
