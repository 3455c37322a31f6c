/*
 * Centered confirmation dialog with a message and confirm and cancel buttons. The constructors
 * only record the message and button labels. onCreate applies them once, falling back to default
 * labels when a label is empty, so they must be set before the dialog is first shown. The
 * listeners are read at click time, so they can be set before or after showing. Cancel always
 * dismisses after its listener runs, but confirm does not dismiss, so a confirm listener must
 * dismiss the dialog itself if needed. A touch that no view inside the dialog handles also
 * dismisses it.
 */
package com.weltaren.bipai.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltaren.bipai.R;

/**
 * 居中显示的确认对话框
 */
public class CenterMenuDialog extends Dialog implements View.OnClickListener {
    /**
     * When null or empty, tvMsg keeps whatever text the layout gives it.
     */
    private String dialogMsg; //消息文本
    private TextView tvMsg;
    private TextView confirmBtn;
    private TextView cancelBtn;

    //取消监听
    private View.OnClickListener cancelListener;
    //确定监听
    private View.OnClickListener confirmListener;
    /**
     * Null or empty labels fall back to the defaults in onCreate.
     */
    private String confirmText;
    private String cancelText;

    /**
     * Uses dialog_default_style as the theme and leaves every text at its default.
     */
    public CenterMenuDialog(Context context) {
        super(context, R.style.dialog_default_style);
    }

    public CenterMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CenterMenuDialog(Context context, String dialogMsg) {
        super(context, R.style.dialog_default_style);
        this.dialogMsg = dialogMsg;
    }

    /**
     * confirmTitle and cancelTitle become the button labels; the message comes first, then the
     * confirm label, then the cancel label.
     */
    public CenterMenuDialog(Context context, String dialogMsg, String confirmTitle, String cancelTitle) {
        super(context, R.style.dialog_default_style);
        this.confirmText = confirmTitle;
        this.cancelText = cancelTitle;
        this.dialogMsg = dialogMsg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_center);
        Window win = this.getWindow();
        //设置dialog的背景的亮度
        WindowManager.LayoutParams wl = win.getAttributes();
        // Assigning rather than OR-ing replaces every existing window flag with FLAG_DIM_BEHIND
        // alone.
        wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; //背景变暗
        // Dims the content behind to half strength, on a range where 0 means no dimming and 1
        // means fully dark.
        wl.dimAmount = 0.5f; //背景暗的幅度
        win.setGravity(Gravity.CENTER);
        //保存设置
        win.setAttributes(wl);
        // Called after setAttributes so the dialog spans the full width while its height wraps its
        // content.
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvMsg = (TextView) findViewById(R.id.tvMsg);
        confirmBtn = (TextView) findViewById(R.id.confirmBtn);
        cancelBtn = (TextView) findViewById(R.id.cancelBtn);

        if(!TextUtils.isEmpty(dialogMsg)){
            tvMsg.setText(dialogMsg);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmBtn.setText(confirmText);
        } else {
            confirmBtn.setText("确定");
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.setText(cancelText);
        } else {
            cancelBtn.setText("取消");
        }
        // This dialog is the single click handler for both buttons; onClick tells them apart by
        // view id.
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dialog calls this only for touches that no view inside it handles, such as taps outside
        // the dialog or on the message text. Returning true consumes the touch.
        this.dismiss();
        return true;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Confirm leaves the dialog showing; only the listener decides whether to dismiss.
        if (i == R.id.confirmBtn) {
            if (confirmListener != null) {
                confirmListener.onClick(view);
            }

        } else if (i == R.id.cancelBtn) {
            if (cancelListener != null) {
                cancelListener.onClick(view);
            }
            // Runs even when no cancel listener is set, so cancel always closes the dialog.
            this.dismiss();

        }
    }

    public View.OnClickListener getConfirmListener() {
        return confirmListener;
    }

    /**
     * A null listener is allowed; the click is then ignored, apart from the dismiss that cancel
     * always does.
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public View.OnClickListener getCancelListener() {
        return cancelListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
