/*
 * Adapts a list of ProgressMode items to rows showing each name and a progress label. The label
 * comes from the shared AppConstants.mProgress map keyed by name, not from the item. The values
 * 100 and 101 select the installing and installed text. Rows are recycled through a ViewHolder
 * stored as the view's tag.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.setup.AppConstants;

import com.talrira.model.ProgressMode;
import com.yby.orz.R;

import java.util.List;

public class ProgressAdapter extends BaseAdapter {
    public List<ProgressMode> progressModes;
    public Context context;

    public ProgressAdapter(Context context, List<ProgressMode> progressModes) {
        this.context = context;
        this.progressModes = progressModes;
    }

    @Override
    public int getCount() {
        // 拼接的数量字符串未被使用
        new StringBuilder().append("size=").append(progressModes == null ? 0 : progressModes.size()).toString();
        // A null list counts as zero rows.
        return progressModes != null ? progressModes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;
        // A row is inflated only when none is offered for reuse. Its holder caches both text views
        // as the tag, so recycled rows skip the lookups.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = view.findViewById(R.id.tv_name);
            viewHolder.progressView = view.findViewById(R.id.tv_progress);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        try {
            ProgressMode progressMode = progressModes.get(position);
            viewHolder.nameView.setText(progressMode.getName());
            // Unboxing throws when the name has no entry. The catch then leaves the progress text
            // as it was, so a recycled row keeps its previous label under the new name.
            double progress = AppConstants.mProgress.get(progressMode.getName());
            // For example, 100.0 shows 正在安装, 101.0 shows 已安装, and 42.7 shows 42% because the cast
            // truncates.
            if (progress == 100) {
                viewHolder.progressView.setText("正在安装");
            } else if (progress == 101) {
                viewHolder.progressView.setText("已安装");
            } else {
                viewHolder.progressView.setText((int) progress + "%");
            }
            // The log line prints the item's own getProgress value, which can differ from the map
            // value shown.
            AppConstants.logMessage("===zzz name" + progressMode.getName() + ",progress=" + progressMode.getProgress());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    public static class ViewHolder {
        public TextView nameView;
        public TextView progressView;
    }
}
