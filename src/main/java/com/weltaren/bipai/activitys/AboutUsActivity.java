/*
 * Feedback screen. The title-bar right button reads the message and phone fields, checks that both
 * are filled and that the phone passes AMUtils.isMobile, then posts them and shows the server's
 * info text. The activity closes after any successful HTTP response, even when the body is not
 * valid JSON. The inner TextWatcher counts the characters left against a limit and trims input
 * past it; update() must be called on it before it is attached.
 */
package com.weltaren.bipai.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.AMUtils;
import com.weltaren.bipai.Utils.T;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */

public class AboutUsActivity extends BaseActivity {
    private static final String TAG = AboutUsActivity.class.getSimpleName();
    private String content;
    private String phone;
    private String result;
    private EditText et_content;
    private EditText et_phone;
    private ImageView imageview;
    private Context context;
    private TextView send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that toasts raised later inside the network callback have a context.
        context = this;
        setTitle("意见反馈");
        setRightBtnVisible(true);
        setRtTitle("发送");
        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_about;
    }

    private void initView() {
        et_content = (EditText) findViewById(R.id.et_content);
        et_phone = (EditText) findViewById(R.id.et_phone);


    }


    @Override
    protected void onClickRight() {  //意见
        super.onClickRight();
        content = et_content.getText().toString();
        phone = et_phone.getText().toString();

        // The empty check runs first, so a blank phone gets this message rather than the format
        // message.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(phone)) {
            Toast.makeText(context, "输入框和联系方式不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!AMUtils.isMobile(phone)) {
            Toast.makeText(context, "请正确输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        // Sends mobile and content as POST form parameters; the reply is handled by the
        // StringCallback below.
        OkHttpUtils.getInstance().post("http://feedback.example/?m=home&c=user&a=feedback") //
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)
                .params("mobile", phone)
                .params("content", content)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String info = jsonObject.getString("info");
                            int status = jsonObject.getInt("status");
                            Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs whether or not parsing succeeded, so a malformed reply still
                            // closes the screen after the stack trace is printed.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On failure no message is shown and the activity stays open with the
                        // typed text intact, so the user can press send again.
                        super.onError(call, response, e);
                    }
                });

    }


    private class EditChangedListener implements TextWatcher {

        private CharSequence temp;//监听前的文本
        private int _charMaxNum = 10;
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private EditText _editText;

        /**
         * Must be called before the watcher is attached, since the callbacks below dereference
         * _editText.
         */
        public void update(int maxNum, EditText editText) {
            _charMaxNum = maxNum;
            this._editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // With the default limit of 10 and 7 characters typed, num is 3 and the text becomes
            // 还能输入3字符; once past the limit, num goes negative.
            int num = _charMaxNum - s.length();
            _editText.setText("还能输入" + num + "字符");
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = _editText.getSelectionStart();
            editEnd = _editText.getSelectionEnd();
            if (temp.length() > _charMaxNum) {
                String msg = getString(R.string.message_account_error_input);

                T.showShort(getApplicationContext(), msg + _charMaxNum + getString(R.string.alert_byte));
                // Removes the range from one before the cursor start to the cursor end, then
                // writes the trimmed text back and sets the cursor from the saved start. For
                // example, with a limit of 10 and an 11th letter typed at the end, editStart is 11
                // and index 10 to 11 is deleted.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                _editText.setText(s);
                _editText.setSelection(tempSelection);
            }
        }

    }
}
