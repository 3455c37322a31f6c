/*
 * Shows a dialog pinned to the bottom of the screen, full width, with a dimmed background, holding
 * up to two action buttons above a cancel button. The button texts and whether the top button is
 * shown are fixed by the constructor and applied in onCreate, while onClick sends each tap to the
 * listener set for that button. Listeners are read at tap time, so they can be set before or after
 * the dialog is shown.
 */
package com.weltaren.bipai.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltaren.bipai.R;

/**
 * 底部弹出的菜单对话框：上方按钮(R.id.Photograph，确定监听)、中间按钮(R.id.selectImage_from_local，
 * 中间监听)和取消按钮(R.id.dimiss_dialoag，取消监听，点后关闭)。只给一个文字时只显示中间按钮。
 */
public class BottomMenuDialog extends Dialog implements View.OnClickListener {
    /**
     * Defaults used by the no-text constructor.
     */
    private String confirmText = "拍照";
    private String middleText = "从相册选择";
    /**
     * Cleared only by the one-text constructor.
     */
    private boolean showConfirm = true;

    //确定监听
    private View.OnClickListener confirmListener;
    //中间按钮监听
    private View.OnClickListener middleListener;
    //取消监听
    private View.OnClickListener cancelListener;

    public BottomMenuDialog(Context context) {
        super(context, R.style.dialog_default_style);
    }

    public BottomMenuDialog(Context context, String middleText) {
        super(context, R.style.dialog_default_style);
        this.middleText = middleText;
        // With one text only the middle button is shown.
        this.showConfirm = false;
    }

    public BottomMenuDialog(Context context, String confirmText, String middleText) {
        super(context, R.style.dialog_default_style);
        this.confirmText = confirmText;
        this.middleText = middleText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.views_dialog_bottom_menu);
        Window win = getWindow();
        WindowManager.LayoutParams wl = win.getAttributes();
        wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; //背景变暗
        wl.dimAmount = 0.5f;
        // Bottom gravity together with full width and wrap-content height makes the window a strip
        // along the bottom edge.
        win.setGravity(Gravity.BOTTOM);
        win.setAttributes(wl);
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView confirmBtn = (TextView) findViewById(R.id.Photograph);
        TextView middleBtn = (TextView) findViewById(R.id.selectImage_from_local);
        TextView cancelBtn = (TextView) findViewById(R.id.dimiss_dialoag);
        confirmBtn.setText(confirmText);
        middleBtn.setText(middleText);
        if (!showConfirm) {
            confirmBtn.setVisibility(View.GONE);
            // The divider is hidden along with the top button so no line is left above the middle
            // button.
            findViewById(R.id.views_menu_divider).setVisibility(View.GONE);
        }
        confirmBtn.setOnClickListener(this);
        middleBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Only the cancel button closes the dialog itself; after the top or middle button the
        // listener must dismiss it if needed.
        if (i == R.id.Photograph) {
            if (confirmListener != null) {
                confirmListener.onClick(view);
            }
        } else if (i == R.id.selectImage_from_local) {
            if (middleListener != null) {
                middleListener.onClick(view);
            }
        } else if (i == R.id.dimiss_dialoag) {
            if (cancelListener != null) {
                cancelListener.onClick(view);
            }
            this.dismiss();
        }
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setMiddleListener(View.OnClickListener middleListener) {
        this.middleListener = middleListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
