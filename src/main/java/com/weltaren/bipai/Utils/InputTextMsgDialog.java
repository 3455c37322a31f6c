/*
 * Bottom-anchored input dialog. The send button trims the text and answers empty input with a
 * toast. Non-empty text is wrapped in a TIM text message and handed to LiveHelper; then the field
 * is cleared, the keyboard hidden and the dialog closed. Views are bound in onCreate, so etInput
 * exists only once the dialog has been shown.
 */
package com.weltaren.bipai.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.weltaren.bipai.R;

/**
 * 直播间的文字输入框：点击发送后把文字作为群聊文本消息交给 LiveHelper 发出
 */
public class InputTextMsgDialog extends Dialog {

    private final Activity mActivity;
    private final LiveHelper mLiveHelper;
    /**
     * Bound in onCreate; null until the dialog is first shown.
     */
    private EditText etInput;

    public InputTextMsgDialog(Context context, int theme, LiveHelper liveHelper, Activity activity) {
        super(context, theme);
        mLiveHelper = liveHelper;
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_input_text_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        etInput = (EditText) findViewById(R.id.base_input_message);
        Button btnSend = (Button) findViewById(R.id.base_input_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, e.g. "   " shows the prompt
                // and nothing is sent.
                String msg = etInput.getText().toString().trim();
                if (msg.length() == 0) {
                    Toast.makeText(mActivity, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The text is already held in msg, so clearing the field afterwards does not
                // change what is sent.
                sendText(msg);
                etInput.setText("");
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the field's window token while that window still
                // exists, before dismiss removes it.
                imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                dismiss();
            }
        });
    }

    /** 组装文本消息并发送到当前聊天室 */
    private void sendText(String msg) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(msg);
        message.addElement(elem);
        // The dialog closes after this call whether or not LiveHelper manages to deliver the
        // message.
        mLiveHelper.sendGroupText(message);
    }
}
