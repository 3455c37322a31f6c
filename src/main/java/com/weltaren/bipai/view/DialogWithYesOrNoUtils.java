/*
 * Shows an AlertDialog with a message plus confirm and cancel buttons and reports only the confirm
 * tap to the caller. A single shared instance is handed out, holding no state, so every showDialog
 * call builds a new dialog.
 */
package com.weltaren.bipai.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确定/取消对话框：点"确定"时回调DialogCallBack.executeEvent()，点"取消"只关闭
 */
public class DialogWithYesOrNoUtils {
    private static DialogWithYesOrNoUtils instance;

    /**
     * Created on the first call and reused after that.
     */
    public static DialogWithYesOrNoUtils getInstance() {
        if (instance == null) {
            instance = new DialogWithYesOrNoUtils();
        }
        return instance;
    }

    private DialogWithYesOrNoUtils() {
    }

    public void showDialog(Context context, String titleInfo, final DialogCallBack callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(titleInfo);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AlertDialog closes itself after a button tap, so only the callback is needed
                // here.
                callBack.executeEvent();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * This class calls only executeEvent; the other two methods must still be implemented by
     * callers.
     */
    public interface DialogCallBack {
        void executeEvent();

        void executeEditEvent(String editText);

        void updatePassword(String oldPassword, String newPassword);
    }
}
