/*
 * Prepares a live broadcast and then hands it off to SWCameraStreamingActivity. It shows a camera
 * preview, creates an AV chat room group through TIMGroupManager, posts the room details to the
 * app server and runs an on-screen countdown. onCreate starts both the chat room request and the
 * countdown. The room callback calls requestTomLiveDynamic, whose response fills the fields that
 * the countdown's last tick copies into the launch intent. The camera is opened after the views
 * are found, previewed once the surface exists, released on pause or surface loss and reopened on
 * resume. On API 23 and above, a permission grant repeats the countdown's last step.
 */
package com.weltaren.bipai.activitys.Class;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.MyApplication;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.LoadDialog;
import com.weltaren.bipai.Utils.NetWorkNtil;
import com.weltaren.bipai.Utils.PreferencesUtils;
import com.weltaren.bipai.activitys.tomlive.SWCameraStreamingActivity;
import com.weltaren.bipai.activitys.tomlive.uiview.MagicTextView;
import com.weltaren.bipai.model.MySelfInfo;
import com.weltaren.bipai.model.tomlivemodel.CreationClassTomLiveModel;
import com.weltaren.bipai.model.tomlivemodel.CreationTomLiveDynamicModel;
import com.weltaren.bipai.model.tomlivemodel.CreationTomLiveRoomModel;
import com.weltaren.bipai.view.RecordRoundImageView;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Registers itself as the SurfaceHolder callback, so surfaceCreated, surfaceChanged and
 * surfaceDestroyed drive when the preview starts, restarts and ends.
 */
public class TomLiveActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    private static final String TAG = TomLiveActivity.class.getSimpleName();
    /**
     * The three input-type names are matched case-insensitively against mSelectedInputType in
     * startStreamingActivity, but only when no publish URL came back from the server.
     */
    private static final String INPUT_TYPE_STREAM_JSON = "StreamJson";
    private static final String INPUT_TYPE_AUTHORIZED_URL = "AuthorizedUrl";
    private static final String INPUT_TYPE_UNAUTHORIZED_URL = "UnauthorizedUrl";
    /**
     * Endpoint queried in startStreamingActivity for the StreamJson input type; url2 serves both
     * URL input types.
     */
    private static final String url = "Your app server url which get StreamJson";
    private static final String url2 = "Your app server url which get PublishUrl";
    private String mSelectedInputType = null;
    /**
     * The same code is passed to requestPermissions and checked in onRequestPermissionsResult, so
     * results for any other request are ignored.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private boolean mPermissionEnabled = false;
    /**
     * Read from the "cameraPosition" extra and used as the camera id for Camera.open; it is also
     * forwarded to the streaming screen.
     */
    private int cameraIDInt;
    private String videoName;
    private String group_id;
    private String chatRoomId;
    private String publish;
    private String play;
    private String streamJson;
    private String tomLivePublishUrl;
    private SurfaceHolder mHolder;
    private SurfaceView liveSurfaceView;
    private Camera mCamera;
    private Context context;
    private RecordRoundImageView liveAnchorHeadPortrait;
    private String anchorAvatarUrl;
    private TextView anchorName;
    private MagicTextView liveStartCountDown;
    private RelativeLayout showNum;
    /**
     * Countdown counter. It starts at 4 and each tick shows timeNumber - 1 before decrementing, so
     * the label reads 3, 2, 1, then OK. The launch happens on the fifth tick, when the counter
     * reaches -1.
     */
    private int timeNumber = 4;
    private NumAnim giftNumAnim;
    private ImageView liveCloseImg;
    private ImageView cameraSwitchImg;
    private int return_create_time;
    private int return_group_id;
    private String nickName;
    private String uid;
    private String id;
    private String return_title;
    /**
     * Holds the short-lived thread from countDown, which only posts the first tick.
     */
    private Thread thread;
    private String cover_url;
    private String stream_key;

    /**
     * The handler is created on the main thread, so every tick runs there and may touch views.
     * Message 150 reschedules itself every 1000 ms until the counter drops below zero.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 150:
                    // Trace from 4: the ticks show "3" (counter 3), "2" (2), "1" (1), then "0"
                    // replaced by "OK" (0). The fifth tick sets "-1", and the counter becomes -1,
                    // which takes the launch branch.
                    liveStartCountDown.setText(String.valueOf(timeNumber - 1));
                    giftNumAnim.start(liveStartCountDown);
                    timeNumber--;
                    // Terminal tick. It re-enables the buttons, hides the countdown overlay and
                    // builds the intent from whatever the server callbacks have stored by now. The
                    // break here skips the rescheduling below, so the loop ends.
                    if (timeNumber < 0) {
                        liveCloseImg.setClickable(true);
                        cameraSwitchImg.setClickable(true);
                        showNum.setVisibility(View.GONE);
                        // Values such as id, uid, nickName and anchorAvatarUrl come from the
                        // requestTomLiveDynamic response. If that response has not arrived within
                        // the roughly four seconds of countdown, they are still null when copied.
                        final Intent intent  = new Intent(TomLiveActivity.this, SWCameraStreamingActivity.class);
                        intent.putExtra("anchorAvatarUrl", anchorAvatarUrl);
                        intent.putExtra("nickName", nickName);
                        intent.putExtra("group_id", group_id);
                        intent.putExtra("videoName", videoName);
                        intent.putExtra("id", id);
                        intent.putExtra("uid", uid);
                        intent.putExtra("chatRoomId", chatRoomId);
                        intent.putExtra("play", play);
                        intent.putExtra("cover_url", cover_url);
                        intent.putExtra("stream_key", stream_key);
                        intent.putExtra("cameraIDInt",cameraIDInt);
                        Log.e(TAG, "动态id ---- handleMessage: " + id);
                        startStreamingActivity(intent);
                        break;
                    } else if (timeNumber == 0) {
                        liveStartCountDown.setText("OK");
                    }
                    // Each tick before the last one schedules the next and keeps the close and
                    // camera-switch buttons unclickable while counting.
                    mHandler.sendEmptyMessageDelayed(150, 1000);
                    liveCloseImg.setClickable(false);
                    cameraSwitchImg.setClickable(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Performs a blocking POST to path and returns the body as a String, or null on a non-200
     * status, an empty read or any exception. It is called only from the background thread in
     * startStreamingActivity.
     */
    private String requestStream(String path) {
        HttpURLConnection urlConnection = null;
        int responseCode = -1;
        String jsonRet = null;
        try {
            URL url = new URL(path);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(10000);
            responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The buffer is sized from Content-Length. When the server sends none (-1) or
                // zero, a 16 KB buffer is used instead, and a single read call fills it.
                int len = urlConnection.getContentLength();
                if (len <= 0) {
                    len = 16 * 1024; // user default buffer size 16K byte //
                }
                InputStream is = urlConnection.getInputStream();
                byte[] buf = new byte[len];
                int ret = is.read(buf);
                is.close();
                if (ret > 0) {
                    jsonRet = new String(buf, 0, ret);
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this, "网络错误 !", Toast.LENGTH_SHORT).show();
        }
        return jsonRet;
    }

    /**
     * Reads the launch extras, wires the preview surface and views, then starts the chat room and
     * the countdown only when a network connection exists. Offline, the screen stays on the
     * preview with the countdown never started.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getnstance().addActivity(this);
        setContentView(R.layout.activity_tom_live);
        context = this;
        //获取传递过来的参数
        final Intent intent = getIntent();
        //网路直播间id
        group_id = intent.getStringExtra("group_id");
        //视频名称
        videoName = intent.getStringExtra("videoName");
        publish = intent.getStringExtra("publish");
        play = intent.getStringExtra("play");
        cover_url = intent.getStringExtra("cover_url");
        stream_key = intent.getStringExtra("stream_key");
        //接收传递的相机id
        cameraIDInt = this.getIntent().getExtras().getInt("cameraPosition");
        Log.e(TAG, "onCreate:相机id -----------: " + cameraIDInt);
        //用于设备推流时的相机的摄像头
        liveSurfaceView = (SurfaceView) findViewById(R.id.tom_live_surfaceView);
        // The holder must be taken before initView, which registers this activity as its callback.
        mHolder = liveSurfaceView.getHolder();
        initView();
        if (NetWorkNtil.isConnected(this)) {
            createChatRoom();
            countDown();
        } else {
            Toast.makeText(this, "亲！没有网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates an AV chat room group named after the stored USER_ID preference. String
     * concatenation turns a missing value into the text "null". Both outcomes end by calling
     * requestTomLiveDynamic, so the server request happens whether or not creation succeeds.
     */
    private void createChatRoom() {
        TIMGroupManager.getInstance().createAVChatroomGroup(PreferencesUtils.getString(context, "USER_ID") + "", new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String errmsg) {
                // On failure the room number previously saved in MySelfInfo is reused as the room
                // id and the room is marked as not created.
                MySelfInfo.getInstance().setIdStatus(1);
                MySelfInfo.getInstance().setRoomIsCreated(false);
                chatRoomId = MySelfInfo.getInstance().getMyRoomNum();
                requestTomLiveDynamic(chatRoomId);
                Log.d(TAG, "create av group failed. " + "code: " + code + " errmsg: " + errmsg);
            }

            @Override
            public void onSuccess(String s) {
                MySelfInfo.getInstance().setIdStatus(1);
                MySelfInfo.getInstance().setRoomIsCreated(true);
                MySelfInfo.getInstance().setMyRoomNum(s);
                // The new group id is kept both in MySelfInfo and in preferences under
                // "user_room_num", so a later failed creation can fall back to it.
                PreferencesUtils.putString(context, "user_room_num", s);
                chatRoomId = s;
                requestTomLiveDynamic(chatRoomId);
                Log.d(TAG, "create av group succ, groupId:" + s);
            }
        });
    }

    /**
     * Finds the views, attaches the surface callback and opens the camera. Opening happens before
     * the surface exists, so the preview itself starts later in surfaceCreated.
     */
    private void initView() {
        showNum = (RelativeLayout) findViewById(R.id.show_num);
        liveStartCountDown = (MagicTextView) findViewById(R.id.live_start_time);
        liveAnchorHeadPortrait = (RecordRoundImageView) findViewById(R.id.live_anchor_head_portrait);
        anchorName = (TextView) findViewById(R.id.live_anchor_name);
        liveCloseImg = (ImageView) findViewById(R.id.live_close_img);
        cameraSwitchImg = (ImageView) findViewById(R.id.camera_switch_img);
        giftNumAnim = new NumAnim();
        mHolder.addCallback(this);
//      Previously you had to set it, but no longer.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Failures from Camera.open inside getCamera propagate out of initView and onCreate.
        mCamera = getCamera();
    }

    /**
     * Clears the preview callback and stops the preview before release. Setting mCamera to null
     * lets onResume detect that a new camera must be opened.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();              // release the camera for other applications
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCamera == null) {
            mCamera = getCamera();    // reopen the camera released in onPause; the preview restarts with the surface
        }
    }

    /**
     * Binds the camera output to the holder's surface and starts drawing. An IOException from
     * setPreviewDisplay is only logged, which leaves the preview blank.
     */
    private void setStartPreview(Camera camera, SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Whichever branch runs, the camera reopened is cameraIDInt, not one chosen by cameraPosition.
     * It is turned 90 degrees and previewed on the current holder.
     */
    private void chooseCamera(int cameraPosition) {
        // 获取相机id
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        if (cameraPosition == 1) {
            // 前置变后置
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                releaseCamera();
                mCamera = Camera.open(cameraIDInt);
                // 设置显示的偏转角度，大部分机器是顺时针90度，某些机器需要按情况设置
                mCamera.setDisplayOrientation(90);
                setStartPreview(mCamera, mHolder);
            }
        } else {
            // 后置变前置
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                releaseCamera();
                mCamera = Camera.open(cameraIDInt);
                // 设置显示的偏转角度，大部分机器是顺时针90度，某些机器需要按情况设置
                mCamera.setDisplayOrientation(90);
                setStartPreview(mCamera, mHolder);
            }
        }
    }

    /**
     * Opens the camera whose id was passed in the launch intent and turns its display 90 degrees,
     * matching a portrait layout on most devices.
     */
    private Camera getCamera() {
        Camera camera;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIDInt, cameraInfo);
        camera = Camera.open(cameraIDInt);
        camera.setDisplayOrientation(90);
        return camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts the preview once the surface is ready, because setPreviewDisplay needs a live
        // surface.
        if (mHolder != null) {
            setStartPreview(mCamera, mHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mHolder.getSurface() == null) {
            return;
        }
        // stopPreview is called before rebinding so a size or format change takes effect. Its
        // exceptions are ignored because the preview may not be running yet.
        try {
            mCamera.stopPreview();
        } catch (Exception e) {

        }
        setStartPreview(mCamera, mHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Losing the surface ends the preview, so the camera is released here as well as in
        // onPause.
        releaseCamera();
        liveSurfaceView = null;
    }

    /**
     * Pop effect for the countdown label. A single instance is reused so that each tick can cut
     * off the previous animation.
     */
    public class NumAnim {
        private Animator lastAnimator = null;

        public void start(View view) {
            // Listeners are removed before end() so the previous animation ends silently without
            // firing callbacks, and the new one starts from a clean state.
            if (lastAnimator != null) {
                lastAnimator.removeAllListeners();
                lastAnimator.end();
                lastAnimator.cancel();
            }
            // Each digit starts at 1.5x size and shrinks to normal in 200 ms. The overshoot
            // interpolator makes it dip briefly past 1.0 before settling.
            Animator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 1.0f);
            Animator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 1.0f);
            AnimatorSet animSet = new AnimatorSet();
            lastAnimator = animSet;
            animSet.setDuration(200);
            animSet.setInterpolator(new OvershootInterpolator());
            animSet.playTogether(anim1, anim2);
            animSet.start();
        }
    }

    /**
     * Posts the first tick at once from a new thread. Later ticks come from the handler
     * rescheduling itself.
     */
    private void countDown() {
        thread = new Thread() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(150);
                liveStartCountDown.setVisibility(View.VISIBLE);
            }
        };
        thread.start();
    }

    /**
     * Posts group_id and the chat room id to the creategrouplive endpoint. When status is 1, it
     * fills the avatar, publish URL, nickname, id and uid from the response and shows the avatar
     * and nickname.
     */
    private void requestTomLiveData() {
        OkHttpUtils.getInstance();
        // All three requests share the cache key "cacheKey" with CacheMode.DEFAULT and are tagged
        // with this activity.
        OkHttpUtils.post("http://media-host.example/index.php?m=home&c=live&a=creategrouplive")//
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .params("group_id", group_id)
                .params("room_id", chatRoomId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LoadDialog.dismiss(context);
                        Logger.i(group_id);
                        Logger.json(s);
                        Gson gson = new Gson();
                        CreationClassTomLiveModel tomLive = gson.fromJson(s, CreationClassTomLiveModel.class);
                        // Fields are updated only when status equals 1. Any other status leaves
                        // the earlier values in place, and the loading dialog is dismissed either
                        // way.
                        if (tomLive.getStatus() == 1) {
                            CreationClassTomLiveModel.DataBean data = tomLive.getData();
                            //直播间头像
                            anchorAvatarUrl = data.getAvatar();
                            Picasso.with(context).load(anchorAvatarUrl).into(liveAnchorHeadPortrait);
                            //返回推流地址
                            tomLivePublishUrl = data.getPublish();
                            streamJson = tomLivePublishUrl;
                            //直播间网名
                            nickName = data.getNickname();
                            anchorName.setText(nickName);
                            //动态ID
                            id = data.getId();
                            uid = data.getUid();
                        }
                    }
                });
    }

    /**
     * Posts the title and group id to the createlive endpoint. On status 1 it uses the cover URL
     * as the avatar shown, and the returned publish URL as the streaming address.
     */
    private void requestTomLiveRoomData() {
        OkHttpUtils.getInstance();
        OkHttpUtils.post("http://media-host.example/index.php?m=home&c=live&a=createlive")//
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .params("title", videoName)
                .params("group_id", group_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LoadDialog.dismiss(context);
                        Logger.i(group_id);
                        Logger.json(s);
                        Gson gson = new Gson();
                        CreationTomLiveRoomModel mTomLiveRoom = gson.fromJson(s, CreationTomLiveRoomModel.class);
                        if (mTomLiveRoom.getStatus() == 1) {
                            CreationTomLiveRoomModel.DataBean data = mTomLiveRoom.getData();
                            //直播间头像
                            anchorAvatarUrl = data.getCover_url();
                            Picasso.with(context).load(anchorAvatarUrl).into(liveAnchorHeadPortrait);
                            //返回推流地址
                            tomLivePublishUrl = data.getPublish();
                            streamJson = tomLivePublishUrl;
                        }
                    }
                });
    }

    /**
     * Sends the title, group id, stream key, play and publish addresses, cover URL and the room id
     * from createChatRoom to creategrouplivecontent. On status 1 it stores the returned fields
     * that the countdown's last tick passes to the streaming screen.
     */
    private void requestTomLiveDynamic(String room_id) {
        OkHttpUtils.getInstance();
        OkHttpUtils.post("http://media-host.example/index.php?m=home&c=live&a=creategrouplivecontent")//
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .params("title", videoName)
                .params("group_id", group_id)
                .params("stream_key", stream_key)
                .params("play", play)
                .params("cover_url", cover_url)
                .params("publish", publish)
                .params("room_id", room_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LoadDialog.dismiss(context);
                        Logger.i(group_id);
                        Logger.json(s);
                        Gson gson = new Gson();
                        CreationTomLiveDynamicModel mTomLiveDynamic = gson.fromJson(s, CreationTomLiveDynamicModel.class);
                        if (mTomLiveDynamic.getStatus() == 1) {
                            CreationTomLiveDynamicModel.DataBean data = mTomLiveDynamic.getData();
                            //直播间头像
                            anchorAvatarUrl = data.getAvatar();
                            Picasso.with(context).load(anchorAvatarUrl).into(liveAnchorHeadPortrait);
                            //返回推流地址
                            tomLivePublishUrl = data.getPublish();
                            streamJson = tomLivePublishUrl;
                            //直播间网名
                            nickName = data.getNickname();
                            anchorName.setText(nickName);
                            //动态ID
                            id = data.getId();
                            uid = data.getUid();
                            return_create_time = data.getCreate_time();
                            return_title = data.getTitle();
                            return_group_id = data.getGroup_id();
                        }
                    }
                });
    }

    /**
     * Below API 23, permissions are granted at install time, so the result is true and
     * mPermissionEnabled is set. From API 23 on, the result comes from checkPermission, which may
     * start a request and return false.
     */
    private boolean isPermissionOK() {
        boolean permissionOk = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mPermissionEnabled = true;
        } else {
            permissionOk = checkPermission();
        }
        return permissionOk;
    }

    /**
     * Runs only when permissions are already held. Otherwise the launch is retried from
     * onRequestPermissionsResult. The publish address is resolved on a worker thread because
     * requestStream does blocking network I/O.
     */
    private void startStreamingActivity(final Intent intent) {
        if (isPermissionOK()) {
            // Captured before the thread starts, so a later server response does not change the
            // address used by this launch.
            final String inputUrl = tomLivePublishUrl;
            Log.e(TAG, "startStreamingActivity: " + tomLivePublishUrl);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String pubUrl = null;
                    Log.i(TAG, "mSelectedInputType:" + mSelectedInputType + ",inputUrl:" + inputUrl);
                    if (!TextUtils.isEmpty(inputUrl)) {
                        // The "URL:" and "JSON:" prefixes tell the receiving screen how to read
                        // the pub_url extra.
                        pubUrl = "URL:" + inputUrl;
                    } else if (mSelectedInputType != null) {
                        if (INPUT_TYPE_STREAM_JSON.equalsIgnoreCase(mSelectedInputType)) {
                            pubUrl = requestStream(url);
                            if (pubUrl != null) {
                                pubUrl = "JSON:" + pubUrl;
                            }
                        } else if (INPUT_TYPE_AUTHORIZED_URL.equalsIgnoreCase(mSelectedInputType)) {
                            pubUrl = requestStream(url2);
                            if (pubUrl != null) {
                                pubUrl = "URL:" + pubUrl;
                            }
                        } else if (INPUT_TYPE_UNAUTHORIZED_URL.equalsIgnoreCase(mSelectedInputType)) {
                            // For unauthorized URLs, the fetched address is parsed and its path is
                            // used as a format string with the raw query as its argument. A null
                            // response makes the URI constructor throw, and the catch turns pubUrl
                            // back to null.
                            pubUrl = requestStream(url2);
                            URI u = null;
                            try {
                                u = new URI(pubUrl);
                                pubUrl = "URL:" + String.format(u.getPath(), u.getRawQuery());
                            } catch (Exception e) {
                                e.printStackTrace();
                                pubUrl = null;
                            }
                        } else {
                            throw new IllegalArgumentException("Illegal input type非法输入类型");
                        }
                    }

                    // A null address covers an empty publish URL with no input type, a failed
                    // request and a parse error. All of them show a failure toast instead of
                    // launching.
                    if (pubUrl == null) {
                        // Toast must be shown on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TomLiveActivity.this, "发布地址Url失败!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // The intent already carries the room and stream fields from the
                        // countdown; pub_url is the last extra added before the launch.
                        intent.putExtra("pub_url", pubUrl);
                        startActivity(intent);
                    }
                }
            }).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        // Launching is retried only when every requested permission is granted. A single denial
        // leaves the screen as it is.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // All granted: the countdown is over, and its last step builds the streaming intent again
        mHandler.sendEmptyMessage(150);
    }

    /**
     * Collects camera, microphone and external storage permissions that are not yet granted,
     * requests them and returns false when any is missing. It returns true only when all three are
     * held.
     */
    @TargetApi(23)
    private boolean checkPermission() {
        boolean ret = true;
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.CAMERA)) {
            permissionsNeeded.add("CAMERA");
        }
        if (!addPermission(permissionsList, Manifest.permission.RECORD_AUDIO)) {
            permissionsNeeded.add("MICROPHONE");
        }
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Write external storage写外部存储器");
        }

        if (permissionsNeeded.size() > 0) {
            String message = "You need to grant access to" + "你需要授权访问 " + permissionsNeeded.get(0);
            for (int i = 1; i < permissionsNeeded.size(); i++)
                message = message + ", " + permissionsNeeded.get(i);
            // The rationale check looks only at the first missing permission. When it is false,
            // the request is wrapped in an OK/Cancel dialog listing every missing permission;
            // otherwise the request goes out directly. Cancel sends no request.
            if (!shouldShowRequestPermissionRationale(permissionsList.get(0))) {
                TomLiveActivity.this.showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(permissionsList.toArray(new String[permissionsList
                                                .size()]),
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        });
            } else {
                requestPermissions(permissionsList.toArray(new String[permissionsList
                                .size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            ret = false;
        }

        return ret;
    }

    /**
     * Returns true when the permission is already granted. Otherwise it appends the permission to
     * permissionsList and returns false, so the caller both learns the state and builds the
     * request array.
     */
    @TargetApi(23)
    private boolean addPermission(List<String> permissionsList, String permission) {
        boolean ret = false;
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            ret = false;
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Cancel has no listener, so it only dismisses the dialog and leaves the permissions
     * unrequested.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(TomLiveActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * For the back key this returns false without calling the superclass, so the superclass's back
     * handling is skipped on this screen. Every other key goes through the normal path.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
