/*
 * Shows caller-supplied content as a full-screen translucent dialog. A FrameLayout mask is filled
 * with maskColor, padded 40 dp on every side, and holds the content, which gets a rounded
 * background with a white stroke. Call create, then setContentView, then show; show reads
 * contentView without a null check, and dismiss needs the dialog that show builds. closeEnabled,
 * maskColor and the view are read once inside show. autoDismiss and onClickListener are read on
 * every mask click, so changing them after show still takes effect.
 */
package app.ad.banner;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ad.banner.util.DensityUtil;

// 广告弹窗：全屏窗口，遮罩色铺底，内容居中（圆角、描边）
public class AdPopup {
    /**
     * Set only through create; used as the context for the views, the dialog and dp conversion.
     */
    private Activity activity;
    private Dialog dialog;
    private View contentView;
    private boolean autoDismiss, closeEnabled, showIndicator;
    /**
     * Left unset it is 0, a fully transparent color, so the mask dims nothing.
     */
    private int maskColor;
    private View.OnClickListener onClickListener;

    public static AdPopup create(Activity activity) {
        AdPopup popup = new AdPopup();
        popup.activity = activity;
        return popup;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setCloseEnabled(boolean closeEnabled) {
        this.closeEnabled = closeEnabled;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    /**
     * The view fills the mask inside its padding; any layout params set on it earlier are
     * replaced.
     */
    public void setContentView(View view) {
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        contentView = view;
    }

    /**
     * radius and strokeWidth are dp values cut to int before conversion: 4.9 becomes 4 dp, which
     * at density 2.0 gives 8 px.
     */
    public void show(int mode, double radius, double strokeWidth) {
        FrameLayout mask = new FrameLayout(activity);
        mask.setBackgroundColor(maskColor);
        int margin = DensityUtil.dp2px(activity, 40);
        mask.setPadding(margin, margin, margin, margin);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                if (autoDismiss) {
                    dismiss(mode);
                }
            }
        });
        int stroke = DensityUtil.dp2px(activity, (int) strokeWidth);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DensityUtil.dp2px(activity, (int) radius));
        background.setStroke(stroke, Color.WHITE);
        contentView.setBackground(background);
        // Padding by the stroke width keeps the content's children inside the white border rather
        // than drawn over it.
        contentView.setPadding(stroke, stroke, stroke, stroke);
        // Clips children to the rounded outline of the GradientDrawable, so images do not show
        // square corners.
        contentView.setClipToOutline(true);
        mask.addView(contentView);
        // Each show builds a new Dialog and replaces the field, so dismiss reaches only the latest
        // one.
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setCancelable(closeEnabled); // 返回键关闭
        dialog.setContentView(mask);
        dialog.show();
    }

    public View getContentView() {
        return contentView;
    }

    public void dismiss(int mode) {
        dialog.dismiss();
    }
}
