/*
 * Feeds a GridView from AppManager's items by position. A bind inflates grid_item only when no
 * view is recycled, then sets every child again, so nothing from a recycled cell survives. The
 * status, progress bar and percent views are tagged with TagHelper.concatKey of their view id and
 * the item's package name, which gives each a key findViewWithTag can match. selectedPosition
 * picks the one highlighted cell, and setSelectedPosition redraws the grid.
 */
package app.grid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yby.orz.R;

public class GridAdapter extends BaseAdapter {
    public Context context;
    public AppManager appManager;
    /**
     * -1 matches no position, so no cell is highlighted until one is chosen.
     */
    public int selectedPosition = -1;

    public GridAdapter(Context context, GridView gridView, AppManager appManager) {
        this.context = context;
        this.appManager = appManager;
    }

    @Override
    public int getCount() {
        return appManager.getCount();
    }

    @Override
    public Object getItem(int position) {
        return appManager.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        GridItem item = appManager.getItem(position);
        ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
        TextView status = (TextView) view.findViewById(R.id.textView_installstatus);
        ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar1);
        TextView percent = (TextView) view.findViewById(R.id.tv_percent);
        status.setTag(TagHelper.concatKey(R.id.textView_installstatus, item.mPkgName));
        bar.setTag(TagHelper.concatKey(R.id.progressBar1, item.mPkgName));
        percent.setTag(TagHelper.concatKey(R.id.tv_percent, item.mPkgName));
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.mAppName);
        // The item's own Drawable wins; otherwise Glide loads mIconURL into the reused ImageView.
        if (item.mDrawableIcon != null) icon.setImageDrawable(item.mDrawableIcon);
        else Glide.with(context).load(item.mIconURL).into(icon);
        // 状态: 已安装 / 下载中 / 已下载
        int text = item.mInstallStatus ? R.string.installed : item.mIsDownloading ? R.string.downloading
                : item.mFilePath != null ? R.string.downloaded : 0;
        // The checks run in order, so an installed item that also has mFilePath shows installed. 0
        // means none apply: the text is empty and background resource 0 clears the background.
        status.setText(text == 0 ? "" : context.getString(text));
        status.setBackgroundResource(text == 0 ? 0 : R.drawable.program_bg_txt_installed);
        // INVISIBLE rather than GONE keeps the bar's space, so the cell keeps its size when a
        // download starts or ends.
        int visible = item.mIsDownloading ? View.VISIBLE : View.INVISIBLE;
        bar.setProgress(item.mDownloadProg);
        bar.setVisibility(visible);
        percent.setText(item.mDownloadProg + "%");
        percent.setVisibility(visible);
        view.setBackgroundColor(position == selectedPosition ? context.getResources().getColor(R.color.color_ee7337) : Color.TRANSPARENT);
        return view;
    }

    /**
     * notifyDataSetChanged rebinds every visible cell, which clears the old highlight.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Clears Glide's shared memory cache, not only this grid's images; Glide requires the main
     * thread for this call.
     */
    public void release() {
        Glide.get(context).clearMemory();
    }
}
