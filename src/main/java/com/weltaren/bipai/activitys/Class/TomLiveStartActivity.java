/*
 * Collects a live title and a camera choice, asks the server to create a stream for the group, and
 * hands the returned addresses to TomLiveActivity. The right title-bar button drives the whole
 * flow. It checks the title and posts group_id to CREATION_TOM_LIVE_STREAM. On status 1 it starts
 * TomLiveActivity with the title, the reply's publish, play, stream_key and cover_url values and
 * the camera flag, then finishes itself.
 */
package com.weltaren.bipai.activitys.Class;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.OkhttpUtil;
import com.weltaren.bipai.activitys.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 开始班级直播：填写标题、选择摄像头，取得推流地址后进入直播
 */
public class TomLiveStartActivity extends BaseActivity {

    private Context context;
    private String group_id;
    private EditText et_live_title;
    private CheckBox cb_front_camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Only posted to the server and forwarded to the live screen; nothing here checks it.
        group_id = getIntent().getStringExtra("group_id");
        setTitle("开始直播");
        // These calls show the right title-bar button with its label; onClickRight is its handler.
        setRtTitle("开始");
        setRightBtnVisible(true);
        et_live_title = (EditText) findViewById(R.id.et_live_title);
        cb_front_camera = (CheckBox) findViewById(R.id.cb_front_camera);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_tom_live_start;
    }

    @Override
    protected void onClickRight() {
        super.onClickRight();
        // Final so the callback can read it. The title must be non-empty but is not sent in the
        // request; it only travels in the intent.
        final String videoName = et_live_title.getText().toString().trim();
        if (TextUtils.isEmpty(videoName)) {
            Toast.makeText(context, "请输入直播标题", Toast.LENGTH_SHORT).show();
            return;
        }
        OkHttpUtils.getInstance();
        OkHttpUtils.post(OkhttpUtil.CREATION_TOM_LIVE_STREAM)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("group_id", group_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jo = new JSONObject(s);
                            // Any status other than 1 shows the server's message and stays on this
                            // screen.
                            if (jo.getInt("status") != 1) {
                                Toast.makeText(context, jo.optString("info"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // getJSONObject throws when data is missing, so nothing opens.
                            // optString turns each missing key into "", so the live screen may
                            // receive empty addresses.
                            JSONObject data = jo.getJSONObject("data");
                            Intent intent = new Intent(context, TomLiveActivity.class);
                            intent.putExtra("group_id", group_id);
                            intent.putExtra("videoName", videoName);
                            intent.putExtra("publish", data.optString("publish"));
                            intent.putExtra("play", data.optString("play"));
                            intent.putExtra("stream_key", data.optString("stream_key"));
                            intent.putExtra("cover_url", data.optString("cover_url"));
                            // The checkbox is read when the reply arrives, not when the button was
                            // tapped: checked gives 1, unchecked gives 0.
                            intent.putExtra("cameraPosition", cb_front_camera.isChecked() ? 1 : 0);
                            startActivity(intent);
                            // Finishing removes this form from the back stack, so leaving the live
                            // screen does not return to it.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
