/*
 * ConvenientBanner page holder whose item view must itself be an ImageView, or the cast in the
 * constructor throws ClassCastException. Each updateUI call loads the page's image URL into it
 * with Glide tied to the activity.
 */
package com.android.hxl.adlibray;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

public class NetworkImageHolderView extends Holder<String> {
    private Activity activity;
    private ImageView imageView;

    public NetworkImageHolderView(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        imageView = (ImageView) itemView;
    }

    @Override
    public void updateUI(String url) {
        Glide.with(activity).load(url).into(imageView);
    }
}
