/*
 * Checks whether a string is an 11-digit mobile number of the shape given below, and hides the
 * soft keyboard for an input field.
 */
package com.weltaren.bipai.Utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 手机号校验与软键盘收起
 */
public class AMUtils {

    /** 11 位手机号：1 开头，第二位 3-9 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String mobile) {
        // Null gives false instead of throwing; e.g. "13812345678" matches, while "12812345678"
        // (second digit 2) or a 10-digit string does not.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** 收起输入框的软键盘 */
    public static void onInactive(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
