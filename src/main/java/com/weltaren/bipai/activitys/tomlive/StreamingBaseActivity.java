/*
 * Base screen for pushing a live stream. onCreate builds the streaming profile from the pub_url
 * extra plus camera and microphone settings; the lifecycle methods then resume, pause and destroy
 * mMediaStreamingManager, and onStateChanged starts streaming once the manager reports READY,
 * tracking the result in mShutterButtonPressed. The anchor name and avatar sit in a bar whose
 * close button routes to onRightCloseClick. requestqiniu fetches an upload token, then uploadCover
 * snapshots the window and uploads it, leaving the cover address in imageUrl.
 */
package com.weltaren.bipai.activitys.tomlive;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.squareup.picasso.Picasso;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.OkhttpUtil;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.tomlive.uiview.CameraPreviewFrameView;
import com.weltaren.bipai.model.TokenModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 推流界面的基类：推流设置（摄像头、推流地址 pub_url）、推流状态、主播信息栏、
 * 直播封面（界面截图）上传。子类创建 mMediaStreamingManager 并把本类设为各个监听。
 */
public class StreamingBaseActivity extends BaseActivity implements StreamingStateChangedListener,
        StreamingSessionListener, SurfaceTextureCallback, StreamStatusCallback, StreamingPreviewCallback,
        AudioSourceCallback, CameraPreviewFrameView.Listener,
        View.OnTouchListener {

    protected MediaStreamingManager mMediaStreamingManager;
    protected CameraStreamingSetting mCameraStreamingSetting;
    protected MicrophoneStreamingSetting mMicrophoneStreamingSetting;
    protected StreamingProfile mProfile;
    /** 正在推流 */
    protected boolean mShutterButtonPressed = false;
    /** 上传后的直播封面地址 */
    protected String imageUrl;

    /**
     * Read only once, in onCreate, when building mCameraStreamingSetting; left at the int default
     * 0 unless set earlier.
     */
    private int cameraIDInt;
    private TextView anchorName;
    private ImageView anchorHeadPortrait;
    private UploadManager uploadManager;

    /**
     * Takes effect only if called before this class's onCreate runs, since the camera setting is
     * built there.
     */
    public void setCameraIDInt(int cameraIDInt) {
        this.cameraIDInt = cameraIDInt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setVisibility(View.GONE);
        anchorName = (TextView) findViewById(R.id.live_anchor_name);
        anchorHeadPortrait = (ImageView) findViewById(R.id.live_anchor_head_portrait);
        findViewById(R.id.live_close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightCloseClick();
            }
        });

        // TomLiveActivity 传入 "URL:" + 推流地址
        String pubUrl = getIntent().getStringExtra("pub_url");
        // Strips the four-character prefix, so "URL:abc" becomes "abc"; a value without the
        // prefix, or null, is passed on unchanged.
        if (pubUrl != null && pubUrl.startsWith("URL:")) {
            pubUrl = pubUrl.substring(4);
        }
        mProfile = new StreamingProfile();
        // A URISyntaxException is only logged and creation continues with the profile as it
        // stands.
        try {
            mProfile.setPublishUrl(pubUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        mCameraStreamingSetting = new CameraStreamingSetting().setCameraId(cameraIDInt);
        mMicrophoneStreamingSetting = new MicrophoneStreamingSetting();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_streaming_base;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is used here, in onPause and in onDestroy without a null check, so a
        // subclass must assign it before the activity resumes.
        mMediaStreamingManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMediaStreamingManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMediaStreamingManager.destroy();
    }

    protected void setAnchorNameTitle(String name) {
        anchorName.setText(name);
    }

    protected void setLiveAnchorHeadPortrait(String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(this).load(url).into(anchorHeadPortrait);
        }
    }

    /** 对焦框：没有手动对焦，不需要设置 */
    protected void setFocusAreaIndicator() {
    }

    /**
     * Clears the streaming flag before asking the manager to stop; onStateChanged also clears it
     * on SHUTDOWN.
     */
    protected void stopStreaming() {
        mShutterButtonPressed = false;
        mMediaStreamingManager.stopStreaming();
    }

    /** 右上角关闭 */
    public void onRightCloseClick() {
    }

    @Override
    public void onStateChanged(StreamingState state, Object extra) {
        switch (state) {
            case READY:
                // 准备好后开始推流
                mShutterButtonPressed = mMediaStreamingManager.startStreaming();
                break;
            case SHUTDOWN:
                mShutterButtonPressed = false;
                break;
            default:
                break;
        }
    }

    /**
     * Returning false reports the audio failure as not handled here.
     */
    @Override
    public boolean onRecordAudioFailedHandled(int code) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Returning false here means the preview's scale detector is told the step was not consumed,
     * so it keeps accumulating the factor over the pinch.
     */
    @Override
    public boolean onZoomValueChanged(float factor) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /** 取上传凭证，把当前界面截图作为直播封面上传，地址存入 imageUrl */
    protected void requestqiniu() {
        OkHttpUtils.getInstance();
        OkHttpUtils.post(OkhttpUtil.GROUP_CLASSS_TOKEN)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        TokenModel tokenModel = new Gson().fromJson(s, TokenModel.class);
                        // A response without data skips the upload, leaving imageUrl unchanged;
                        // imageUrl is only set in the upload's completion handler, so it cannot be
                        // read right after requestqiniu returns.
                        if (tokenModel != null && tokenModel.getData() != null) {
                            uploadCover(tokenModel.getData().getToken());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(StreamingBaseActivity.this, "网络数据加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void uploadCover(String token) {
        View view = getWindow().getDecorView();
        // createBitmap rejects zero sizes, so each side is at least 1 pixel; before layout the
        // cover is a 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The same cache file is overwritten on every call.
        File file = new File(getCacheDir(), "live_cover.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 80; a write failure is logged and ends the method before any upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Created on first use and reused for later covers.
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        // A null key leaves naming to the upload service and token; the stored name is read back
        // from the response's key field.
        uploadManager.put(file, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    try {
                        // The public address is the OkhttpUtil.QINIU prefix followed by the
                        // returned key; a failed upload or missing key leaves imageUrl as it was.
                        imageUrl = OkhttpUtil.QINIU + response.getString("key");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null);
    }
}
