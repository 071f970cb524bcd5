/*
 * Shows an update prompt: a title, an HTML change log in a WebView, and two clickable views wired
 * to listeners the caller supplies. Callers set the layout, the texts and the listeners before the
 * dialog is first shown, because onCreate reads them once when it inflates and binds the views.
 * After inflating, it blocks cancelling by the back key or an outside touch and sizes the window
 * from the screen.
 */
package com.melvovan.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvovan.client.ClientIds;
import com.melvovan.client.ClientLayouts;

public class UpdateDialog extends AlertDialog {

    private Activity activity;
    private TextView titleView, yesView, noView;
    private WebView logView;
    private String titleText, logHtml;
    private View.OnClickListener positiveClickListener, negativeClickListener;
    /**
     * -1 means no custom layout was given, so onCreate falls back to
     * ClientLayouts.server_dialog_update.
     */
    private int layoutResId = -1;

    public UpdateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 调整显示范围
     */
    private void adjustWindowSize() {
        // With no live host activity there is no display to measure, so the window keeps its
        // default size.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // Example: a 1080 by 1920 display gives a dialog 960 pixels high and 972 pixels wide.
        p.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
        p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Called only from onCreate after the views are found, so a listener set after the dialog is
     * created never reaches its view.
     */
    private void bindClickListeners() {
        noView.setOnClickListener(negativeClickListener);
        yesView.setOnClickListener(positiveClickListener);
    }

    public void setNegativeClickListener(View.OnClickListener negativeClickListener) {
        this.negativeClickListener = negativeClickListener;
    }

    /**
     * 设置对话框的布局
     *
     * @param layoutResId 对话框xml布局资源
     */
    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /**
     * The log is loaded as HTML; a null log leaves the WebView blank, while the title goes
     * straight to the TextView.
     */
    public void setTitleAndLog(String title, String log) {
        titleText = title;
        logHtml = log;
    }

    public void setPositiveClickListener(View.OnClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom layout must contain all four ids below, or findViewById returns null and the
        // calls on those views throw.
        setContentView(layoutResId == -1 ? ClientLayouts.server_dialog_update : layoutResId);
        titleView = findViewById(ClientIds.tv_title);
        yesView = findViewById(ClientIds.tv_yes);
        noView = findViewById(ClientIds.tv_no);
        logView = findViewById(ClientIds.wv_update_log);
        logView.getSettings().setDefaultTextEncodingName("UTF-8");
        bindClickListeners();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        if (logHtml != null) {
            // The charset in the MIME type lets UTF-8 text show correctly; a null encoding means
            // the data is not base64.
            logView.loadData(logHtml, "text/html; charset=UTF-8", null);
        }
        titleView.setText(titleText);
        // Runs last, once the content view is set.
        adjustWindowSize();
    }
}
