/*
 * Wraps a Dialog built from the app's alert layout and shows it as soon as it is constructed, so
 * the title, message and buttons are filled in on an already visible dialog. The title and button
 * setters also switch their views to VISIBLE, so a part whose setter is never called keeps
 * whatever visibility the layout gives it.
 */
package com.weltaren.bipai.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltaren.bipai.R;

/**
 * 应用自己的提示框：构造时即显示，再设置标题、内容和按钮
 */
public class AlertDialog {

    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    public AlertDialog(Context context) {
        // The views can only be found after setContentView; before it, findViewById has no layout
        // to search.
        dialog = new Dialog(context, R.style.base_alert_dialog);
        dialog.setContentView(R.layout.base_alert_dialog);
        titleView = (TextView) dialog.findViewById(R.id.base_alert_title);
        messageView = (TextView) dialog.findViewById(R.id.base_alert_message);
        positiveButton = (Button) dialog.findViewById(R.id.base_alert_positive);
        negativeButton = (Button) dialog.findViewById(R.id.base_alert_negative);
        // Shown before any setter runs; the later setText calls update the dialog in place.
        dialog.show();
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        // The button does not close the dialog by itself; if the dialog should close, the listener
        // must call dismiss().
        positiveButton.setOnClickListener(listener);
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
