/*
 * Builds and shows a styled alert dialog through chained calls. create() inflates the layout and
 * makes the Dialog. The setters fill in text and listeners and record which parts were asked for.
 * show() then applies visibility and button backgrounds from those flags before displaying the
 * dialog. create() must run first, because every setter uses the views and dialog it assigns. The
 * buttons are wrapped in listeners that run the caller's handler and then dismiss, and an optional
 * name field with an icon can be revealed.
 */
package com.melrenia.fitlive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrenia.fitlive.R;

public class AlertDialogBuilder {

    /**
     * Static, so it points at the text field from whichever builder last ran create(). Callers can
     * read the entered text through it, and a second builder replaces the reference.
     */
    public static EditText ed_mode_bra_name;
    Dialog dialog;

    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    private ImageView iv_name_icon;

    private Display display;
    /**
     * Set by the setters and read only in setLayout(), so visibility is decided when show() runs,
     * not when a setter is called.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    private Context context;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogBuilder create() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);

        //获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        // Each optional part is hidden right after lookup; setLayout() later shows only the parts
        // that were requested.
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);
        ed_mode_bra_name = (EditText) view.findViewById(R.id.ed_mode_bra_name);
        iv_name_icon = (ImageView) view.findViewById(R.id.iv_ed_name);

        //定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // Once the view is the dialog's content, its background is sized to 85% of the display
        // width with height wrapping the content. For example, a 1080 px wide display gives 918
        // px, and the int cast truncates any fraction.
        dialog.setContentView(view);

        //调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * An empty string is replaced by the placeholder text title; any other value is shown as
     * given.
     */
    public AlertDialogBuilder setTitle(String title) {
        showTitle = true;
        if ("".equals(title)) {
            txt_title.setText("title");
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    /**
     * Turns off cancelling by a touch outside the dialog; cancelling with the back key is
     * controlled separately by setCancelable.
     */
    public AlertDialogBuilder setOutsideCancelable() {
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public AlertDialogBuilder setMessage(int resource) {
        showMsg = true;
        if ("".equals(resource)) {
            txt_msg.setText("msg");
        } else {
            txt_msg.setText(resource);
        }
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * A click runs the caller's listener and then dismisses the dialog, through
     * PositiveClickListener; setNegativeButton follows the same pattern.
     */
    public AlertDialogBuilder setPositiveButton(int resource, View.OnClickListener onClickListener) {
        showPosBtn = true;
        if ("".equals(resource)) {
            btn_pos.setText(context.getString(R.string.dialog_yes));
        } else {
            btn_pos.setText(resource);
        }
        btn_pos.setOnClickListener(new PositiveClickListener(this, onClickListener));
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int resource, View.OnClickListener onClickListener) {
        showNegBtn = true;
        if ("".equals(resource)) {
            btn_neg.setText(context.getString(R.string.dialog_no));
        } else {
            btn_neg.setText(resource);
        }
        btn_neg.setOnClickListener(new NegativeClickListener(this, onClickListener));
        return this;
    }

    /**
     * With neither title nor message, the title shows prompt so the dialog is not empty. With no
     * buttons, a lone yes button is shown that only dismisses. With both buttons, they get left
     * and right backgrounds and the divider line appears. With one button, it gets the
     * single-button background.
     */
    private void setLayout() {
        if (!showTitle && !showMsg) {
            txt_title.setText("prompt");
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText(context.getString(R.string.dialog_yes));
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new DismissClickListener(this));
        }

        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }

        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    /**
     * The layout is applied only here, so setters called after show() change text but not which
     * parts are visible.
     */
    public void show() {
        setLayout();
        dialog.show();
    }

    /**
     * Reveals the name field and its icon, fills in the name and selects all of it, so typing
     * replaces the whole text.
     */
    public AlertDialogBuilder setBrandName(String name) {
        ed_mode_bra_name.setVisibility(View.VISIBLE);
        iv_name_icon.setVisibility(View.VISIBLE);
        ed_mode_bra_name.setText(name);
        ed_mode_bra_name.selectAll();
        return this;
    }
}
