/*
 * Shows a dialog with one line of text that back presses cannot dismiss. setText may be called
 * before or after onCreate: the text is kept in a field and applied once the TextView exists, so
 * neither order loses it.
 */
package com.weltaren.bipai.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.weltaren.bipai.R;

/**
 * 带进度文字的加载对话框（如视频压缩进度"35%"）
 */
public class LoadingDialog extends Dialog {
    private TextView tvText;
    private String text;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_default_style);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.views_dialog_loading);
        tvText = (TextView) findViewById(R.id.views_loading_text);
        if (text != null) {
            tvText.setText(text);
        }
    }

    public void setText(String text) {
        this.text = text;
        if (tvText != null) {
            tvText.setText(text);
        }
    }
}
