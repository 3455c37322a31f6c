/*
 * Keeps at most one loading dialog in a static field. Each show first closes and drops any
 * existing dialog, then creates and shows a new one. dismiss closes the dialog if it is showing
 * and clears the reference.
 */
package com.weltaren.bipai.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.weltaren.bipai.R;

/**
 * 网络请求时的加载框：show 显示，dismiss 关闭（全局只有一个）
 */
public class LoadDialog {

    private static Dialog loadDialog;

    public static void show(Context context) {
        // Skips activities that are already finishing, because showing a dialog on them can fail.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dismiss(context);
        loadDialog = new Dialog(context, R.style.base_load_dialog);
        loadDialog.setContentView(R.layout.base_load_dialog);
        // The back key may cancel the dialog but a touch outside may not; a cancel does not clear
        // loadDialog, which the next show or dismiss does.
        loadDialog.setCancelable(true);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
    }

    public static void dismiss(Context context) {
        if (loadDialog != null) {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            loadDialog = null;
        }
    }
}
