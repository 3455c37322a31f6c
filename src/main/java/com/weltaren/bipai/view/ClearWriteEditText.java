/*
 * Reuses the clearable text field unchanged; only the class name differs, with constructors that
 * pass straight to the parent.
 */
package com.weltaren.bipai.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 写评论用的输入框，带清除按钮
 */
public class ClearWriteEditText extends ClearEditTextView {

    public ClearWriteEditText(Context context) {
        super(context);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
