/*
 * Plays back a freshly recorded clip and lets the user choose or upload a cover image before
 * moving on to a publishing screen. onCreate reads the intent extras and starts local playback
 * through RecordPlayerUtils. Its callback toggles the seek bar, the play icon and a rotation
 * animation. postSetupView fetches the default covers, and the first one becomes imageUrl. A local
 * photo travels PhotoUtils → onActivityResult → onPhotoResult → requestqiniu (token) → qiNiuUp
 * (upload), which replaces imageUrl with the media host prefix plus the returned key. onClickRight
 * forwards both remote URLs only when each starts with that media host; the back key and the left
 * button ask for confirmation before finishing.
 */
package com.weltaren.bipai.activitys.status;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.LoadDialog;
import com.weltaren.bipai.Utils.MechUtils.PhotoUtils;
import com.weltaren.bipai.Utils.T;
import com.weltaren.bipai.Utils.recordutils.MyPlayerRecordCallback;
import com.weltaren.bipai.Utils.recordutils.RecordPlayerUtils;
import com.weltaren.bipai.Utils.recordutils.RecordTimeUtils;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.adapter.PlayerRecordAdapter;
import com.weltaren.bipai.model.RecordPlayerBackGroundModel;
import com.weltaren.bipai.model.TokenModel;
import com.weltaren.bipai.view.BottomMenuDialog;
import com.weltaren.bipai.view.DialogWithYesOrNoUtils;
import com.weltaren.bipai.view.RecordRoundImageView;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音ActivityPlay
 */
public class RecordPlayActivity extends BaseActivity implements View.OnClickListener {

    public static final int RECORD_PLAYER = 5;
    private static final String TAG=RecordPlayActivity.class.getSimpleName();
    //动画工具类
    private Animation operatingAnim;
    //录音的时长,来自于录音界面传来的intent
    private int voiceLength;
    //转码后的路径
    private String mp3Path;
    //播放环迹。
    private ImageView recordPlaySlice;
    /**
     * Set to this activity in onCreate and used by the network, upload and dialog callbacks for
     * toasts, loading dialogs and Picasso loads.
     */
    private Context context;
    //播放控制
    private ImageView recordPlayerImg;
    //能播放的seekbar
    private SeekBar recordPlayProgress;
    //中间环中的的展示的
    private RecordRoundImageView recordPlayCenterImg;
    //当前时间TextView
    private TextView recordPlayTime;
    //网络请求拿到的tokens
    private String tokens;
    //当前播放时间
    private int position;
    //上传到七牛的封面Url路径
    private String imageUrl = null;
    //录制好的实例
    private RecordPlayerUtils recordPlayer;
    //总时长
    private TextView recordPlayAllTime;
    //中间的RecyclerView布局,下边的图片列表
    private RecyclerView playerRecyclerview;
    //图片数据
    private List<RecordPlayerBackGroundModel.DataBean> dataBeen;
    //RecyclerView适配器
    private PlayerRecordAdapter playerRecordAdapter;
    //底部弹出照片的dialog
    private BottomMenuDialog dialog;
    //相册选择,相机的两个相关类
    private PhotoUtils photoUtils;
    private ImagePicker imagePicker;
    //从相册和相机中得到的Uri,用于上传七牛的地址
    private Uri selectUri;
    //从录音界面带过来的录音的URl
    private String recordUrl;
    private LinearLayout recordplayimage;//总布局
    //redio的布局文件
    private View playBackground;
    //redio中的图片
    private ImageView playBackgroundCamera, playBackgroundFist, playBackgroundFour,
            playBackgroundSecond, playBackgroundThree;

    //layoutIn测充器,未使用
    LayoutInflater inflater;
    //七牛相关类
    private UploadManager uploadManager;
    //未使用
    private String result1,recordtoken;

    //录制语音的本地路径
    private  String rawPath;
    //从上一个界面传过来的createType
    private int createType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=RecordPlayActivity.this;
        setLeftBtnVisible(true);
        setRightBtnVisible(true);
        setRtTitle("下一步");
        setTitle("");
        // Falls back to 0 when the extra is absent; onClickRight maps only the values 1 to 4 to a
        // target screen.
        createType = getIntent().getIntExtra("createType", 0);
        // initView must run before postSetupView because the request's success callback calls
        // playerRecordAdapter.addRes, and that adapter is created in initView.
        initView();
        postSetupView();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_record_play;
    }

    private void initView() {
        recordPlaySlice = (ImageView) findViewById(R.id.record_play_slice);
        recordPlayCenterImg= (RecordRoundImageView) findViewById(R.id.record_play_center);
        //播放按钮
        recordPlayerImg = (ImageView) findViewById(R.id.record_player_img);
        //当前时间
        recordPlayTime = (TextView) findViewById(R.id.record_play_time);
        //录音总时长
        recordPlayAllTime = (TextView) findViewById(R.id.record_play_alltime);
        //progressBar
        recordPlayProgress = (SeekBar) findViewById(R.id.record_play_progress);
        //放图片的轮播列表
        playerRecyclerview = (RecyclerView)findViewById(R.id.record_play_llayout);

        // A horizontal linear layout gives a single scrolling row of cover thumbnails under the
        // player.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //这里用线性显示 类似于listview
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        playerRecyclerview.setLayoutManager(linearLayoutManager);
        // The adapter is built on this empty list; the covers arrive later through addRes once the
        // network request succeeds.
        dataBeen = new ArrayList<>();
        playerRecordAdapter = new PlayerRecordAdapter(context,dataBeen);
        playerRecyclerview.setAdapter(playerRecordAdapter);

        //进行设置播放事件监听
        recordPlayerImg.setOnClickListener(this);
        //获取ImagePicker实例
        imagePicker = ImagePicker.getInstance();
        // Every extra comes from the recording screen; voiceLength arrives as a String, and
        // Integer.valueOf throws NumberFormatException if it is missing or not numeric.
        Intent intent = getIntent();
        //得到唯一的长度
         voiceLength = Integer.valueOf(intent.getStringExtra("voiceLength"));
        //得到唯一的已经转换的MP3文件,并且本地播放

        mp3Path = intent.getStringExtra("mp3Path");
        //录音的本地路径
        rawPath=intent.getStringExtra("rawPath");
        //得到录音的网络Uri
        recordUrl = intent.getStringExtra("recordUrl");
        //设置播放按钮进行旋转。
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.record_pic_rotate);
        // A linear interpolator keeps the repeating rotation at constant speed instead of easing
        // in and out on every turn.
        LinearInterpolator interpolator = new LinearInterpolator();
        operatingAnim.setInterpolator(interpolator);

        //设置总的时间
        recordPlayAllTime.setText(RecordTimeUtils.convertMilliSecondToMinute2(voiceLength));
        // voiceLength is passed to convertMilliSecondToMinute2, so it is treated as milliseconds.
        Log.e(TAG, "initView:------------ 总时长"+ voiceLength);
        //进行监听进度条事件
        recordPlayProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        //准备好之前禁止拖动进度条
        recordPlayProgress.setEnabled(false);

        //得到RecordPlayer工具类,参数为进度条,和当前时间
         recordPlayer = new RecordPlayerUtils(recordPlayProgress,recordPlayTime);
        //播放Mp3文件
        recordPlayer.playUrl(mp3Path);
        // onPrepared is the point where the local MP3 can really play, so seeking is enabled only
        // here; until then the bar stays disabled as set above.
        recordPlayer.setMyPlayerCallback(new MyPlayerRecordCallback() {
            @Override
            public void onPrepared()  {
           //进度可以操作
                recordPlayProgress.setEnabled(true);
                //播放
                recordPlayer.play();
                //设置为播放状态
                recordPlayerImg.setImageResource(R.mipmap.recordstart);
                //播放的动画
                recordPlaySlice.startAnimation(operatingAnim);
            }

            // On completion the UI returns to its idle state and seeking is locked again until the
            // next onPrepared.
            @Override
            public void onCompletion() {
                //禁止进行拖动,
                recordPlayProgress.setEnabled(false);
                // The bar goes back to 0 and the label to "00:00" so a replay visibly starts from
                // the beginning.
                recordPlayProgress.setProgress(0);
                //重置为00：00
                recordPlayTime.setText("00:00");
                //暂停播放
                recordPlayer.pause();
                //恢复为暂停状态
                recordPlayerImg.setImageResource(R.mipmap.frequency2x);
                //停止播放动画
                recordPlaySlice.clearAnimation();
            }
        });
        // Creates photoUtils; showPhotoDialog and onActivityResult both dereference it, so this
        // must run during setup before any cover tap or activity result arrives.
        setPortraitChangeListener();
    }

    private void postSetupView() {
        OkHttpUtils.getInstance();

        OkHttpUtils.post("http://api.example/index.php?m=home&c=material&a=getrecordcover")
                .tag(context)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
            // The body is parsed with Gson into RecordPlayerBackGroundModel; the default cover and
            // the click handling are installed only after a successful response.
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadDialog.dismiss(context);
                Gson gson = new Gson();
                final RecordPlayerBackGroundModel model = gson.fromJson(s, RecordPlayerBackGroundModel.class);
                // Only status 1 is handled; any other status leaves the strip empty and imageUrl
                // null, so onClickRight refuses to continue until a photo is uploaded.
                if(model.getStatus() == 1){
                    final List<RecordPlayerBackGroundModel.DataBean> list = model.getData();
                    // The first entry becomes the default cover, which is why the list must hold
                    // at least one element here.
                    imageUrl = list.get(0).getCover_url();
                    Log.d(TAG, "onSuccess: 默认图片URL："+list.get(0).getCover_url());
                    playerRecordAdapter.addRes(list);
                    // Adapter positions are offset by one from the list: positions 0 and 5 open
                    // the photo chooser, and positions 1 to 4 pick list.get(pos - 1). For example,
                    // tapping pos 3 selects list.get(2). Other positions do nothing.
                    playerRecordAdapter.setOnItemClickListener(new PlayerRecordAdapter.onItemClickListener() {
                        @Override
                        public void onItemClickListener(int pos) {
                            switch (pos) {
                                case 0:
                                    showPhotoDialog();
                                    Log.d(TAG, "onItemClickListener: pos==(list.size()+1 时点击的"+pos);
                                    break;
                                case 1:
                                    imageUrl =list.get(pos-1).getCover_url();
                                    Log.d(TAG, "onItemClickListener: pos时点击的"+pos);
                                    Log.d(TAG, "onItemClickListener:------------网络请求： " +
                                            pos+" 图片"+imageUrl);
                                    // imageUrl is replaced immediately, before Picasso finishes
                                    // loading; onClickRight reads this value when forwarding the
                                    // cover.
                                    Picasso.with(context).load(imageUrl).into(recordPlayCenterImg);
                                    break;
                                case 2:
                                    imageUrl = list.get(pos - 1).getCover_url();
                                    Log.d(TAG, "onItemClickListener: pos时点击的"+pos);
                                    Log.d(TAG, "onItemClickListener:------------网络请求： " +
                                            pos+" 图片"+imageUrl);
                                    Picasso.with(context).load(imageUrl).into(recordPlayCenterImg);
                                    break;
                                case 3:
                                    imageUrl = list.get(pos - 1).getCover_url();
                                    Log.d(TAG, "onItemClickListener: pos时点击的"+pos);
                                    Log.d(TAG, "onItemClickListener:------------网络请求： " +
                                            pos+" 图片"+imageUrl);
                                    Picasso.with(context).load(imageUrl).into(recordPlayCenterImg);
                                    break;
                                case 4:
                                    imageUrl = list.get(pos - 1).getCover_url();
                                    Log.d(TAG, "onItemClickListener: pos时点击的"+pos);
                                    Log.d(TAG, "onItemClickListener:------------网络请求： " +
                                            pos+" 图片"+imageUrl);
                                    Picasso.with(context).load(imageUrl).into(recordPlayCenterImg);
                                    break;
                                case 5:
                                    showPhotoDialog();
                                    //选择本地图片
                                    break;
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A failed request dismisses the loading dialog and shows a toast; the cover strip
                // stays empty.
                super.onError(call, response, e);
                LoadDialog.dismiss(context);
                Toast.makeText(context,"请求数据失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //重新播放录音
            case R.id.record_player_img:
                // Each tap restarts from playUrl, so playback always begins again from a new
                // prepare. The callback is registered again with the same behaviour as the one in
                // initView.
                recordPlayer.playUrl(mp3Path);
                recordPlayer.setMyPlayerCallback(new MyPlayerRecordCallback() {
                    @Override
                    public void onPrepared() {
                        recordPlayProgress.setEnabled(true);
                        recordPlayer.play();
                        recordPlayerImg.setImageResource(R.mipmap.recordstart);
                        recordPlaySlice.startAnimation(operatingAnim);
                    }

                    @Override
                    public void onCompletion() {
                        recordPlayProgress.setEnabled(false);
                        recordPlayProgress.setProgress(0);
                        recordPlayTime.setText("00:00");
                        recordPlayer.pause();
                        recordPlayerImg.setImageResource(R.mipmap.frequency2x);
                        recordPlaySlice.clearAnimation();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * 显示底部dialog
     */
    private void showPhotoDialog() {
        // Any dialog that is already showing is dismissed before the field is replaced, so only
        // one bottom menu is on screen at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new BottomMenuDialog(context);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The middle action opens the album via selectPicture, and the confirm action opens the
        // camera via takePicture; each first closes the menu.
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The picked image comes back through onActivityResult, which hands request codes
                // 2 to 4 to photoUtils, which in turn calls onPhotoResult.
                photoUtils.selectPicture(RecordPlayActivity.this);
            }
        });
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                photoUtils.takePicture(RecordPlayActivity.this);
            }
        });
        dialog.show();
    }

    /**
     * 设置拍照,相册的监听
     */
    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {
                //从相册或者相机中获取到的Uri
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    // The Uri is kept in a field because requestqiniu takes no arguments; the
                    // token callback passes selectUri on to qiNiuUp.
                    selectUri = uri;
                    //开始进行七牛
                    LoadDialog.show(context);

                    // The loading dialog shown above is dismissed when the token request fails, or
                    // inside qiNiuUp once the upload result arrives.
                    requestqiniu();
                }
            }

            @Override
            public void onPhotoCancel() {

            }
        });
    }

    //请求图片上传七牛的token
    private void requestqiniu() {
        // Asks the server for an upload token; the upload itself starts only inside this request's
        // success callback.
        OkHttpUtils.getInstance();

        OkHttpUtils.post("https://api.example/?m=home&c=index&a=gettoken")
                .tag(this)
                .cacheKey("cacheKey")
               .cacheMode(CacheMode.DEFAULT)
               .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
               Logger.json(s);
                Gson gson = new Gson();
                TokenModel tokenModel = gson.fromJson(s, TokenModel.class);
                // The upload starts only when a token object was parsed; otherwise the callback
                // ends without uploading.
                if (tokenModel != null && tokenModel.getData()!=null){
                    //获取到的token
                    tokens = tokenModel.getData().getToken();
                    //开始进行七牛

                    qiNiuUp(tokens, selectUri);

                }
                }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadDialog.dismiss(context);
                T.showLong(context,"获取数据失败");
            }
        });
    }

    /**
     * @param token    七牛token
     * @param fileName 上传的filepath转文件，上传七牛成功后将返回文件名
     */
    private void qiNiuUp(String token, Uri fileName) {
        // Throws only when both the token and the Uri string are empty; if only one is empty the
        // upload still proceeds.
        if (TextUtils.isEmpty(token) && TextUtils.isEmpty(fileName.toString())) {
            throw new RuntimeException("upload parameter is null!");
        }
        // The upload reads a File built from the Uri's path, so the Uri must carry a real file
        // path.
        final File file = new File(fileName.getPath());
        // The UploadManager is created lazily on the first upload and reused for later ones.
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        // A null key and null options are passed, so the stored key is read back from the response
        // JSON below.
        uploadManager.put(file, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                //停止动画
                LoadDialog.dismiss(context);
                // Only an OK ResponseInfo is processed; the key from the response is what makes
                // the public image URL. A failed upload is reported with a toast.
                if (info.isOK()) {
                    try {
                        String fileKey = response.getString("key");
                        if (fileKey != null && !"".equals(fileKey)) {
                            //imgUrl为截取的图片路径。
                            imageUrl = "http://media.example/" + fileKey;
                            Log.e("uploadImage", imageUrl);
                            if (!TextUtils.isEmpty(imageUrl)){
                                Picasso.with(context).load(imageUrl).into(recordPlayCenterImg);
                            }
                        }
                    } catch (JSONException e) {
                        // A response missing "key" lands here: imageUrl keeps its previous value
                        // and a toast reports the parse failure.
                        e.printStackTrace();
                        Toast.makeText(RecordPlayActivity.this,"七牛解析异常",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RecordPlayActivity.this,"请求数据失败",Toast.LENGTH_SHORT).show();
                }
            }
        }, null);
    }

        //得到的图片成功之后的界面处理。
        @Override
        protected void onActivityResult ( int requestCode, int resultCode, Intent data){
            // Request codes 2, 3 and 4 are the camera, album and crop returns handled by
            // PhotoUtils; other codes are ignored.
            switch (requestCode) {
                //相机、相册、剪切的返回
                case PhotoUtils.INTENT_TAKE:
                case PhotoUtils.INTENT_SELECT:
                case PhotoUtils.INTENT_CROP:
                    photoUtils.onActivityResult(this, requestCode, resultCode, data);
                    break;
            }

        }


    //点击下一步
    @Override
    protected void onClickRight() {
        super.onClickRight();

            //发布Url,是否和七牛了链接。
            if (recordUrl.contains("http://media.example/") && imageUrl != null && imageUrl.contains("http://media.example/")){
                //此时可以跳转到下一个页面
                Intent intentRecoderPlayer = new Intent();
                // Chooses the next screen from createType: 1 class status, 2 class job, 3
                // organisation status, 4 edit class status.
                switch (createType) {
                    case 1:
                        intentRecoderPlayer.setClass(context, CreateClassStatusActivity.class);
                        break;
                    case 2:
                        intentRecoderPlayer.setClass(context, CreateClassJobActivity.class);
                        break;
                    case 3:
                        intentRecoderPlayer.setClass(context, CreateOrgStatusActivity.class);
                        break;
                    case 4:
                        intentRecoderPlayer.setClass(context, EditClassStatusActivity.class);
                        break;
                }
                // The remote recording URL goes out under the key "mp3Path", while the local
                // mp3Path field is never forwarded.
                intentRecoderPlayer.putExtra("imageUrl", imageUrl);
                Log.e(TAG, "onClickRight: 图片的URL---------" +imageUrl);
                intentRecoderPlayer.putExtra("mp3Path",recordUrl);
                Log.e(TAG, "onClickRight: 录音的URL--------------------------" +recordUrl);
                startActivity(intentRecoderPlayer);
            }else{
                // One message covers both cases: a recording URL not on the media host, or a cover
                // that is null or not on it.
                Toast.makeText(this,"录音上传失败",Toast.LENGTH_SHORT).show();
            }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled=false ;
        // Returning true consumes the back key, so the activity closes only through the
        // confirmation dialog's executeEvent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogForOFF();
            handled=true ;
        } else {
            handled=super.onKeyDown(keyCode, event);
        }
        return handled;
    }





    @Override
    protected void onClickLeft() {
        // The title bar's left button follows the same confirm-before-leaving path as the hardware
        // back key.
        showDialogForOFF();
    }

    /**
     * 放弃提示框
     */

    private void showDialogForOFF() {

        // Only executeEvent (the confirm action) finishes the activity; the edit and password
        // callbacks are no-ops for this dialog.
        DialogWithYesOrNoUtils.getInstance().showDialog(context, " 是否放弃本次录音", new DialogWithYesOrNoUtils.DialogCallBack() {
            @Override
            public void executeEvent() {
                finish();
            }

            @Override
            public void executeEditEvent(String editText) {

            }

            @Override
            public void updatePassword(String oldPsw, String newPsw) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        // Playback is stopped when the activity is destroyed, so audio does not continue after the
        // screen closes.
        super.onDestroy();
        //停止播放
        recordPlayer.stop();
    }

    //进度条拖动监听
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        /**
         * Holds the target seek position in milliseconds, computed on each change and applied only
         * when the drag ends.
         */
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Scales the bar value to a time, e.g. a duration of 60000 ms at progress 25 of max
            // 100 gives 60000 * 25 / 100 = 15000 ms. The multiplication happens first in int
            // arithmetic, which keeps the precision.
            if (recordPlayer != null && recordPlayer.mediaPlayer != null){
                // 当前进度  duration  当前posiotion
                this.progress = recordPlayer.mediaPlayer.getDuration() * progress / seekBar.getMax();
                // The label shows recordPlayer.currentPosition, the player's own position, not the
                // computed target, so it reflects real playback during updates.
                recordPlayTime.setText(RecordTimeUtils.convertMilliSecondToMinute2(recordPlayer.currentPosition));
                Log.d(TAG, "onProgressChanged: ----------播放进度"+recordPlayer.currentPosition);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeking once on release, rather than on every progress change, avoids repeated
            // seekTo calls while the thumb is being dragged.
            if (recordPlayer.mediaPlayer != null) {
                recordPlayer.mediaPlayer.seekTo(progress);
            }
        }
    }
}
