/*
 * Collects a class assignment and publishes it: a title, a description, a deadline date, and
 * attachments (pictures, at most one video, audio clips). The attachments gather in contentList,
 * and the inner adapter shows them. An upload token is fetched on a background thread and reaches
 * tokens through mHandler. A video uploads as soon as it is chosen, while pictures upload only
 * when the right-hand button is pressed. qiNiuUp swaps each local picture entry for its remote URL
 * and, once picUpCount equals picCount, calls createStatus, which sends contentList as JSON along
 * with the other fields. isUping blocks picking a video and publishing while a video upload is
 * running.
 */
package com.weltaren.bipai.activitys.Job;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.LoadDialog;
import com.weltaren.bipai.Utils.NetworkUtil;
import com.weltaren.bipai.Utils.SDCardUtils;
import com.weltaren.bipai.Utils.T;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.Org.RecordActivity;
import com.weltaren.bipai.model.ContentBean;
import com.weltaren.bipai.model.TokenModel;
import com.orhanobut.logger.Logger;
import com.weltaren.bipai.ui.User.Class.imageload.GlideImageLoader;
import com.weltaren.bipai.view.BottomMenuDialog;
import com.weltaren.bipai.view.DialogWithYesOrNoUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 发布班级作业
 */
public class CreateClassJobActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_picture;
    private ImageView iv_voice;
    private ListView listview;
    public static final int RECORD_PLAYER = 5;
    private CreateStausApdapter mAdapter;
    private static final String IMAGE_FILE_LOCATION = "LOCALPATH_USERPIC";
    public static final int REQUEST_CODE_PREVIEW = 101;
    private ImageView imageview1;


    /**
     * Request code for the image grid picker; onActivityResult accepts picked images only when
     * this code arrives together with ImagePicker.RESULT_CODE_ITEMS.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int IMAGE_PICKER = -1;
    private ArrayList<ImageItem> images;
    /**
     * Every ImageItem ever picked on this screen is appended here; the shown code only adds to it
     * and never reads or clears it.
     */
    private ArrayList<ImageItem> selImageList;
    private File file;
    private TextView tv_date;
    private Context context;
    private Calendar calendar;
    private int mYear;
    private int mMonth;
    private int mDay;
    private String group_id;
    private BitmapUtils bitmapUtils;
    private ArrayList<ContentBean> contentList;
    private static final int RESTWRITER = 0;
    /**
     * Message code telling mHandler that a token response body is waiting in tokenReply.
     */
    private static final int MSG_TOKEN = 1;
    private UploadManager uploadManager;
    private ImagePicker imagePicker;
    /**
     * Upload token parsed from the token response; it stays null until mHandler has processed a
     * successful response; a publish pressed before then waits for it (upAfterToken).
     */
    private String tokens;
    /**
     * Set when publish is pressed before a token is held; mHandler then uploads the pictures once
     * the token has come.
     */
    private boolean upAfterToken;
    private String datas;
    private List<String> stringResult = new ArrayList<>();
    /**
     * Raw token response body, written by the network callback and read later by mHandler.
     */
    private String tokenReply;
    private EditText et_content;
    private EditText et_title;
    /**
     * Trimmed description text, read in onClickRight; starts empty, so the request carries an
     * empty string if publishing begins before that.
     */
    private String description = "";
    private String date;
    /**
     * Deadline in whole seconds since the epoch for midnight of the chosen date in the default
     * time zone, computed in createStatus.
     */
    private int deadline;
    private String titles;
    /**
     * Created in initDate with the yyyy-MM-dd pattern and reused by createStatus to parse tv_date,
     * so initDate must have run before any publish.
     */
    private SimpleDateFormat sdf;
    /**
     * True from the moment a video upload starts until its completion handler adds the video
     * entry, or reports a failed upload or an unreadable reply.
     */
    private boolean isUping;
    private BottomMenuDialog bmd;
    private ImageView iv_videos;
    private static final int VIDEO_CAPTURE0 = 2;
    /**
     * VIDEO_CAPTURE0 is the request code for camera recording and VIDEO_CAPTURE1 for picking from
     * the gallery; onActivityResult switches on both.
     */
    private static final int VIDEO_CAPTURE1 = 3;
    /**
     * Output location handed to the camera intent; onActivityResult reads the recorded path from
     * the returned data Uri, or from this one when the camera hands none back.
     */
    private Uri fileUri;
    /**
     * The only type getOutputMediaFile accepts; any other type makes it return null.
     */
    private static final int MEDIA_TYPE_VIDEO = 4;
    /**
     * Recomputed on every video-button click by scanning contentList for an existing video entry.
     */
    private boolean haveVideo;
    /**
     * Number of pic entries currently in contentList: setContentPic raises it, and the adapter's
     * delete handler lowers it for pictures.
     */
    private int picCount;
    /**
     * Counts uploaded pictures: qiNiuUp recounts the ones already uploaded and each successful
     * upload adds one; qiNiuUp publishes once it equals picCount.
     */
    private int picUpCount;
    /**
     * Picture uploads still running.
     */
    private int picUping;
    private Gson gson;


    @Override
    protected void onNewIntent(Intent intent) {
        // RecordActivity is started with startActivity, and its result is accepted only through
        // this method's imageUrl and mp3Path extras.
        super.onNewIntent(intent);
        String imageUrl = intent.getStringExtra("imageUrl");
        String mp3Path = intent.getStringExtra("mp3Path");
        // Both extras must be present, otherwise the intent is ignored. mp3Path becomes the entry
        // value and imageUrl its cover. The null checks skip the update if the list or adapter is
        // not built yet.
        if (mp3Path != null && imageUrl != null && mAdapter != null && contentList != null) {
            setContentAudio(mp3Path, imageUrl);
            mAdapter.setData(contentList);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setTitle("发布作业");
        setRtTitle("下一步");
        setRightBtnVisible(true);
        bitmapUtils = new BitmapUtils(context);
        // Bottom sheet offering camera capture or gallery pick; all three listeners are this
        // activity, whose onClick handles the capture, pick and dismiss ids.
        bmd = new BottomMenuDialog(context, "拍摄视频", "选取视频");
        bmd.setConfirmListener(this);
        bmd.setMiddleListener(this);
        bmd.setCancelListener(this);
        /**
         * 获取组id
         */
        group_id = getIntent().getStringExtra("group_id");
        // A single upload manager serves both picture uploads in qiNiuUp and video uploads in
        // qiNiuUpVideo.
        uploadManager = new UploadManager();//七牛
        imagePicker = ImagePicker.getInstance();
        // The adapter draws picture thumbnails through this loader as well, so it must be set
        // before the list binds any row.
        imagePicker.setImageLoader(new GlideImageLoader());
        // The token is fetched only when online; otherwise onClickRight and the video results
        // request it again when they find tokens empty.
        if (NetworkUtil.checkNetworkConnection(context)) {
            getToken();
        }
        selImageList = new ArrayList<>();
        file = new File(IMAGE_FILE_LOCATION);
        if (file.exists()) {
        } else {
            SDCardUtils.makeRootDirectory(IMAGE_FILE_LOCATION);
        }
        // initView must run before initDate, because initDate writes into tv_date.
        initView();
        initDate();

        // The adapter is given this same list object, so entries added or replaced later show up
        // after setData or notifyDataSetChanged.
        contentList = new ArrayList<ContentBean>();
        mAdapter = new CreateStausApdapter(contentList, this);
        listview.setAdapter(mAdapter);

    }

    public void initView() {
        // Picture, video, date and voice views all report to this activity's onClick, which
        // branches on the view id.
        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        iv_videos = (ImageView) findViewById(R.id.iv_videos);
        listview = (ListView) findViewById(R.id.listview);
        tv_date = (TextView) findViewById(R.id.tv_date);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_picture.setOnClickListener(this);
        iv_videos.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    protected int getContentView() {

        // Layout resource supplied to BaseActivity for this screen.
        return R.layout.activity_createjob_list;
    }

    /**
     * 初始化日期，默认为明天
     */

    public void initDate() {

        try {
            // Formatting today and parsing it back drops the time of day, giving midnight. Adding
            // one DAY_OF_YEAR then rolls correctly across month and year ends. The default shown
            // is therefore tomorrow.
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            String nowDate = sdf.format(new Date());
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(nowDate));
            cal.add(Calendar.DAY_OF_YEAR, 1);
            String nextDate = sdf.format(cal.getTime());
            tv_date.setText(nextDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                showDateDialog();
                break;
            case R.id.iv_picture:
                // The image grid returns its selection to onActivityResult under
                // REQUEST_CODE_SELECT.
                Intent imageGrid = new Intent(context, ImageGridActivity.class);
                startActivityForResult(imageGrid, REQUEST_CODE_SELECT);
                break;
            case R.id.iv_voice:
                Intent intentVoice = new Intent(context, RecordActivity.class);
                intentVoice.putExtra("createType", 2);
                startActivity(intentVoice);
                break;
            case R.id.iv_videos://选取视频
                // While a video upload is running, the capture/pick sheet is not offered at all.
                if (isUping) {
                    Toast.makeText(context, "视频正在上传到服务器，请稍等...", Toast.LENGTH_SHORT).show();
                } else {
                    haveVideo = false;
                    // Scans all entries; finding any video entry blocks a second one, so an
                    // assignment carries at most one video.
                    for (ContentBean bean : contentList) {
                        if ("video".equals(bean.getType())) {
                            haveVideo = true;
                        }
                    }
                    if (haveVideo) {
                        Toast.makeText(context, "每次只能上传一部视频", Toast.LENGTH_SHORT).show();
                    } else {
                        if (bmd != null) {
                            if (!bmd.isShowing()) {
                                bmd.show();
                            }
                        }
                    }
                }
                break;
            case R.id.Photograph://拍摄视频
                // The camera writes to fileUri and reports back under VIDEO_CAPTURE0.
                // EXTRA_VIDEO_QUALITY 1 asks MediaStore for high quality, where 0 would mean low.
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                fileUri = getOutputMediaFile(MEDIA_TYPE_VIDEO);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, VIDEO_CAPTURE0);
                break;
            case R.id.selectImage_from_local:
                Intent pickVideo = new Intent(Intent.ACTION_PICK);
                pickVideo.setType("video/*");
                startActivityForResult(pickVideo, VIDEO_CAPTURE1);
                break;
            case R.id.dimiss_dialoag:
                bmd.dismiss();
                break;
        }
    }

    /**
     * 选择日期
     */
    private void showDateDialog() {
        // The picker always opens on today's date, not on the date currently shown in tv_date.
        calendar = Calendar.getInstance();
        new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        // monthOfYear is zero-based, so one is added. Month and day are
                        // zero-padded to match the yyyy-MM-dd pattern that createStatus parses;
                        // for example, monthOfYear 2 and day 5 produce the suffix -03-05.
                        tv_date.setText(
                                new StringBuilder().append(mYear).append("-").append(mMonth + 1 < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)).append("-").append(mDay < 10 ? ("0" + mDay) : mDay)
                        );

                    }
                }
                , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 下一步
     */
    @Override
    protected void onClickRight() {
        // Title and description are read into fields before validation, because createStatus later
        // sends these field values, not the text boxes.
        titles = et_title.getText().toString().trim();
        description = et_content.getText().toString().trim();
        super.onClickRight();
        // An empty title (after trimming) stops publishing here with a message; nothing is
        // uploaded.
        if (TextUtils.isEmpty(titles)) {
            T.showLong(context, "标题不能为空");
        } else {
            if (isUping) {
                Toast.makeText(context, "视频正在上传到服务器，请稍等...", Toast.LENGTH_SHORT).show();
            } else {
                // getToken works asynchronously, so without a token the uploads wait for it and
                // mHandler starts them once it has come.
                if ("".equals(tokens) || tokens == null) {
                    upAfterToken = true;
                    getToken();
                }
                // When offline, nothing is uploaded or sent and no loading dialog appears.
                if (NetworkUtil.checkNetworkConnection(context)) {
                    // The loading dialog is dismissed in createStatus's success and error
                    // callbacks.
                    LoadDialog.show(context);
                    if (!upAfterToken) {
                        qiNiuUp(tokens);
                    }
                }
            }
        }


    }


    /**
     * 获取七牛tokens
     */
    private void getToken() {
        // The request is started from a new thread. A successful callback hands the body over
        // through tokenReply and a MSG_TOKEN message, so parsing and storing happen in mHandler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.getInstance();
                OkHttpUtils.post("https://203.0.113.10/?m=home&c=index&a=gettoken")//
                        .tag(this)//
                        .cacheKey("cacheKey")//
                        .cacheMode(CacheMode.DEFAULT)//
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                tokenReply = s;
                                Logger.json(s);
                                Message msg = new Message();
                                msg.what = MSG_TOKEN;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // On failure tokens keeps its previous value, so a later
                                // onClickRight or video result will ask again if it is still
                                // empty; a publish waiting for it is dropped.
                                if (upAfterToken) {
                                    upAfterToken = false;
                                    LoadDialog.dismiss(context);
                                }
                                T.showLong(context, "获取数据失败");
                            }

                        });
            }
        }.start();

    }

    // 处理七牛token结果和列表刷新
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TOKEN:
                    Gson gson = new Gson();
                    // If the body does not parse into a token, tokens keeps its previous value.
                    TokenModel tokenModel = gson.fromJson(tokenReply, TokenModel.class);
                    if (tokenModel != null && tokenModel.getData() != null) {
                        tokens = tokenModel.getData().getToken();
                        // A publish pressed before the token came goes on now.
                        if (upAfterToken) {
                            upAfterToken = false;
                            qiNiuUp(tokens);
                        }
                    }
                    break;
                // Message code 3 re-binds the adapter to contentList.
                case 3:
                    mAdapter.setData(contentList);
                    break;
            }

        }
    };


    /**
     * 七牛云服务器
     */
    private void qiNiuUp(String tokens) {
        // A null key leaves the stored object name to the upload service; the name actually used
        // is read back from res in the completion handler. While the uploads of an earlier press
        // still run, a press starts nothing: their last callback goes on to createStatus.
        if (picUping > 0) {
            return;
        }
        picUpCount = 0;
        String key = null;
        for (final ContentBean bean : contentList) {
            switch (bean.getType()) {
                case "pic":
                    // Entries already carrying the remote URL prefix were replaced by an earlier
                    // successful upload and are counted and skipped, so pressing publish again
                    // uploads only pictures that are still local.
                    if (!bean.getValue().contains("http://vod.media.example/")) {
                        picUping++;
                        uploadManager.put(bean.getValue(), key, tokens,
                                new UpCompletionHandler() {
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        picUping--;

                                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                        try {
                                            // A null response closes the whole screen, discarding
                                            // the draft.
                                            if (res == null) {
                                                Toast.makeText(context, "图片上传到云服务器失败", Toast.LENGTH_SHORT).show();
                                                finish();
                                            } else {
                                                String urlKey = res.getString("key");
                                                if (urlKey != null && !"".equals(urlKey) && contentList.contains(bean)) {
                                                    // indexOf finds the current position of the original
                                                    // bean object, unless it was deleted meanwhile; the
                                                    // replacement bean holds the remote URL as both value
                                                    // and cover.
                                                    changeContentPic(contentList.indexOf(bean), "http://vod.media.example/" + urlKey, "http://vod.media.example/" + urlKey);
                                                    picUpCount++;
                                                    // Only successful uploads count. For example, with
                                                    // three pictures, picCount is 3, and the third
                                                    // successful completion makes picUpCount 3 and
                                                    // triggers publishing.
                                                    if (picCount == picUpCount) {
                                                        createStatus();
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            Toast.makeText(context, "七牛解析异常", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, null);
                    } else {
                        picUpCount++;
                    }
                    break;
                case "video":
                    break;
                case "audio":
                    break;
                case "txt":
                    break;
            }
        }
        // A draft with no pictures (picCount 0) publishes at once. When every picture has already
        // been uploaded, as on a repeat attempt after all uploads succeeded, it also publishes at
        // once. Otherwise publishing waits for the upload callbacks.
        if (picCount == 0) {
            createStatus();
        } else if (picUpCount == picCount) {
            createStatus();
        }


    }

    //上传视频,每次只能上传一部视频
    private void qiNiuUpVideo(String key, String path) {
        // Uploads under the caller's chosen key. The video entry is added to contentList only
        // after success, so the list never holds a local video path.
        uploadManager.put(path, key, tokens,
                new UpCompletionHandler() {
                    public void complete(String key, ResponseInfo info, JSONObject res) {

                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                        try {
                            if (res == null) {
                                // On failure a message is shown and another video may be chosen.
                                Toast.makeText(context, "视频上传到云服务器失败", Toast.LENGTH_SHORT).show();
                                isUping = false;
                            } else {
                                String urlKey = res.getString("key");
                                if (urlKey != null && !"".equals(urlKey)) {
                                    // The cover is the same remote URL with a frame-snapshot query
                                    // appended, which the adapter loads as the video thumbnail.
                                    setContentVideo("http://vod.media.example/" + urlKey, "http://vod.media.example/" + urlKey + "?vframe/png/offset/4/w/300/h/200");
                                    mAdapter.setData(contentList);
                                    isUping = false;
                                }
                            }
                        } catch (JSONException e) {
                            isUping = false;
                            Toast.makeText(CreateClassJobActivity.this, "七牛解析异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);
    }

    /**
     * 存储并发送信息图片
     */
    private void setContentPic(String value, String cover) {
        // Value and cover both start as the local path; changeContentPic replaces them after
        // upload. Incrementing picCount here keeps it equal to the number of pic entries.
        ContentBean bean = new ContentBean();
        bean.setType("pic");
        bean.setValue(value);
        bean.setCover_url(cover);
        contentList.add(bean);
        picCount++;
    }

    /**
     * 存储七牛返回之后的图片地址
     */
    private void changeContentPic(int position, String value, String cover) {
        // Replaces the whole entry with a new bean rather than editing the old one; picCount is
        // unchanged because the entry is still a picture.
        ContentBean bean = new ContentBean();
        bean.setType("pic");
        bean.setValue(value);
        bean.setCover_url(cover);
        contentList.set(position, bean);
    }

    /**
     * 存储并发送信息视频
     */
    private void setContentVideo(String value, String cover) {
        // Called only from a successful video upload, so value and cover are always remote URLs.
        ContentBean bean = new ContentBean();
        bean.setType("video");
        bean.setValue(value);
        bean.setCover_url(cover);
        contentList.add(bean);
    }

    /**
     * 存储并发送信息音频
     */
    private void setContentAudio(String value, String cover) {
        // Audio entries are never uploaded by qiNiuUp; value and cover are published exactly as
        // received in onNewIntent.
        ContentBean bean = new ContentBean();
        bean.setType("audio");
        bean.setValue(value);
        bean.setCover_url(cover);
        contentList.add(bean);
    }

    /**
     * 创建发布作业信息
     */

    private void createStatus() {
        gson = new Gson();
        String contentSJ = "";
        // tv_date holds yyyy-MM-dd text, from initDate or the date picker.
        date = tv_date.getText().toString().trim();
        try {
            // parse yields local midnight in milliseconds, and dividing by 1000 gives seconds. For
            // example, 1,700,000,000,000 ms becomes 1,700,000,000, which fits in an int up to
            // 2,147,483,647.
            deadline = (int) (sdf.parse(date).getTime() / 1000);
        } catch (ParseException e) {
            Toast.makeText(context, "时间格式不对", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty list is sent as an empty string rather than as an empty JSON array.
        if (contentList != null && contentList.size() > 0) {
            contentSJ = gson.toJson(contentList);
        }
        OkHttpUtils.getInstance();
        OkHttpUtils.post("http://203.0.113.10/?m=home&c=content&a=pubtask")//
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .params("title", titles)//
                .params("description", description)//
                .params("content", contentSJ)//
                .params("group_id", group_id)//
                .params("deadline", deadline)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            LoadDialog.dismiss(context);
                            // The reply must be JSON with status and info. info is always shown,
                            // and only status 1 closes the screen, so any other status leaves the
                            // draft open for another attempt.
                            JSONObject jo = new JSONObject(s);
                            int status = jo.getInt("status");
                            String info = jo.getString("info");
                            Toast.makeText(context, info + "", Toast.LENGTH_SHORT).show();
                            if (status == 1) {
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LoadDialog.dismiss(context);
                        T.showLong(context, "获取网络数据失败");
                    }

                });

    }

    /**
     * 拍摄视频回调，选取视频回调，相册选取回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Video results are handled by request code. The separate resultCode check below handles
        // picked images, whatever request code arrived.
        switch (requestCode) {
            case VIDEO_CAPTURE0:
                if (bmd != null) {
                    if (bmd.isShowing()) {
                        bmd.dismiss();
                    }
                }
                //显示拍摄的视频
                if (resultCode != RESULT_OK) {
                } else {
                    // The camera records into fileUri and need not hand a data Uri back.
                    Uri uri = data != null && data.getData() != null ? data.getData() : fileUri;
                    if (uri == null) {
                    } else {
                        String videoPath = null;
                        // The path comes from the DATA column of the returned URI when the query
                        // yields a row; otherwise getFilePathByUri resolves it.
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToNext()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                            videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        } else {
                            videoPath = getFilePathByUri(uri);
                        }
                        if (videoPath == null) {
                            Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        String extension = videoPath.contains(".") ? videoPath.substring(videoPath.lastIndexOf(".")) : "";
                        // The long timestamp and the int hash are added numerically before the
                        // extension string is appended. For example, 1000 ms and hash 25 give the
                        // key 1025.mp4.
                        String fileName = System.currentTimeMillis() + videoPath.hashCode() + extension;
                        if ("".equals(tokens) || tokens == null) {
                            getToken();
                        }
                        // Set before the upload starts, so video picks and publishing are blocked
                        // immediately.
                        isUping = true;
                        qiNiuUpVideo(fileName, videoPath);
                    }
                }
                break;
            case VIDEO_CAPTURE1:
                if (bmd != null) {
                    if (bmd.isShowing()) {
                        bmd.dismiss();
                    }
                }
                //显示选取的视频
                if (resultCode != RESULT_OK) {
                } else {
                    if (data == null) {
                    } else {
                        Uri uri = data.getData();
                        String videoPath = getFilePathByUri(uri);
                        if (videoPath == null) {
                            Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        String extension = videoPath.contains(".") ? videoPath.substring(videoPath.lastIndexOf(".")) : "";
                        // The gallery key depends only on the path's hash, which may be negative
                        // (for example -123.mp4), so picking the same file again gives the same
                        // key.
                        String fileName = videoPath.hashCode() + extension;
                        if ("".equals(tokens) || tokens == null) {
                            getToken();
                        }
                        isUping = true;
                        qiNiuUpVideo(fileName, videoPath);
                    }
                }
                break;
        }
        // The toast appears when the picker's result code arrives but the data is null or the
        // request code differs.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Each picked image becomes a pic entry through setContentPic, which also raises
                // picCount.
                for (ImageItem img : images) {
                    selImageList.add(img);
                    setContentPic(img.path, img.path);
                }
                mAdapter.setData(contentList);
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //获取视频真实地址
    public String getFilePathByUri(Uri uri) {
        // For file URIs, the decoded path is returned whether or not the media lookup finds a row.
        // For content URIs, the DATA column of the first row is returned, or null if there is
        // none. Any other scheme gives null.
        String path = null;
        // 以 file:// 开头的
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                // Builds the selection (_data=?) so the path is passed as a bound argument instead
                // of being spliced into the SQL.
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                // When the same path has several rows, the last row's _ID and DATA are kept.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }
                cur.close();
                if (index != 0) {
                    // The rebuilt content URI is only printed; the method still returns the path.
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return path;
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            // getColumnIndexOrThrow throws if the provider does not expose the DATA column.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
            return path;
        } else {
            Log.i(TAG, "Uri Scheme:" + uri.getScheme());
        }
        return null;
    }

    private static final String TAG = "CreateClassStatusActivi";

    public String saveFile(File file, Bitmap bm, String fileName) {
        // Writes into a revoeye folder beside the given file. mkdir creates only that last level,
        // so the parent must already exist.
        String path = file.getParent() + "/revoeye/";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        try {
            File myCaptureFile = new File(path + fileName);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            // JPEG at quality 80. The absolute path is returned on success; null is returned if
            // the file cannot be opened or written.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
            return myCaptureFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Create a file Uri for saving a video
     */
    public Uri getOutputMediaFile(int type) {
        Uri uri = null;
        if (Environment.getExternalStorageState() != null) {
            // Targets a SMW_VIDEO folder inside the public Movies directory and creates it on
            // first use. If it cannot be created, null is returned.
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES), "SMW_VIDEO");
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Log.d(TAG, "failed to create directory");
                    return uri;
                }
            }

            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File mediaFile;
            if (type == MEDIA_TYPE_VIDEO) {
                // Names have second resolution (VID_yyyyMMdd_HHmmss.mp4), so two captures started
                // within the same second get the same file name.
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
            } else {
                return null;
            }
            uri = Uri.fromFile(mediaFile);
        }

        return uri;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        //二次确认框
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogForOFF();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    protected void onClickLeft() {
        // The title bar's left button goes through the same discard confirmation as the back key.
        showDialogForOFF();
    }

    private void showDialogForOFF() {
        // Only executeEvent acts, finishing without saving anything; the edit and password
        // callbacks of the shared dialog interface do nothing here.
        DialogWithYesOrNoUtils.getInstance().showDialog(context, " 是否放弃本次编辑", new DialogWithYesOrNoUtils.DialogCallBack() {
            @Override
            public void executeEvent() {

                finish();

            }

            @Override
            public void executeEditEvent(String editText) {

            }


            @Override
            public void updatePassword(String oldPassword, String newPassword) {

            }
        });
    }

    //发布状况适配器===============================================
    private class CreateStausApdapter extends BaseAdapter {
        private List<ContentBean> items;
        private Context context;
        private BitmapUtils bitmapUtils;
        /**
         * Row type codes run 1 to 3, and any other content type falls back to 0. getViewTypeCount
         * returns 4 so every code stays below the count, as ListView requires.
         */
        private final int TYPE_PIC = 1;
        private final int TYPE_VIDEO = 2;
        private final int TYPE_AUDIO = 3;

        public CreateStausApdapter(List<ContentBean> items, Context context) {
            this.items = items;
            this.context = context;
            bitmapUtils = new BitmapUtils(context);
        }

        public void setData(List<ContentBean> items) {
            // Replaces the list reference and redraws; the activity always passes contentList, so
            // the shared list is kept.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows instead of failing.
            return items != null ? items.size() : 0;
        }

        @Override
        public ContentBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        //获取item类型
        @Override
        public int getItemViewType(int position) {
            int type_result = 0;
            String type = items.get(position).getType();
            switch (type) {
                case "pic": //图片
                    type_result = TYPE_PIC;
                    break;
                case "video"://视频
                    type_result = TYPE_VIDEO;
                    break;
                case "audio": //音频
                    type_result = TYPE_AUDIO;
                    break;
                default:
                    // Types without their own layout, such as txt, take BaseAdapter's default type
                    // 0.
                    type_result = super.getItemViewType(position);
                    break;
            }
            return type_result;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only the holder matching this row's type is filled; the other two stay null.
            ViewHolder2 holder2 = null;
            ViewHolder3 holder3 = null;
            ViewHolder4 holder4 = null;
            int type = getItemViewType(position);
            /**
             * 初始化，同时存储ViewHolder
             */
            if (convertView == null) {

                switch (type) {
                    case TYPE_PIC:
                        holder2 = new ViewHolder2();
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_status_pic, null);
                        holder2.sdv_image = (ImageView) convertView.findViewById(R.id.sdv_image);
                        holder2.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                        convertView.setTag(holder2);
                        break;
                    case TYPE_VIDEO:
                        holder3 = new ViewHolder3();
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_status_video, null);
                        holder3.sdv_image = (ImageView) convertView.findViewById(R.id.sdv_image);
                        holder3.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                        convertView.setTag(holder3);
                        break;
                    case TYPE_AUDIO:
                        holder4 = new ViewHolder4();
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_status_audio, null);
                        holder4.backgroundImg = (ImageView) convertView.findViewById(R.id.record_status_back);
                        holder4.status_clearImg = (ImageView) convertView.findViewById(R.id.record_status_clear);
                        holder4.recordPlayerImg = (ImageView) convertView.findViewById(R.id.record_status_recordPlay);
                        convertView.setTag(holder4);
                        break;
                }
                /**
                 * 已经存储过ViewHolder
                 */
            } else {
                // ListView only recycles a view into a row of the same view type, so the tag cast
                // matches the holder stored when that view was inflated.
                switch (type) {
                    case TYPE_PIC:
                        holder2 = (ViewHolder2) convertView.getTag();
                        break;
                    case TYPE_VIDEO:
                        holder3 = (ViewHolder3) convertView.getTag();
                        break;
                    case TYPE_AUDIO:
                        holder4 = (ViewHolder4) convertView.getTag();
                        break;
                }

            }
            //设置数据
            switch (type) {
                case TYPE_PIC:
                    // Draws either a local path or a remote URL through the picker's loader, sized
                    // to the view's current width and height.
                    imagePicker.getImageLoader().displayImage((Activity) context, items.get(position).getValue(), holder2.sdv_image,
                            holder2.sdv_image.getWidth(), holder2.sdv_image.getHeight());
                    // In picture and video rows imageView acts as the delete control, and in audio
                    // rows the clear icon does; each binding gets a fresh MyListener.
                    holder2.imageView.setOnClickListener(new MyListener(position));
                    break;
                case TYPE_VIDEO: {
                    String image_url = items.get(position).getCover_url();
                    bitmapUtils.display(holder3.sdv_image, image_url);
                    holder3.imageView.setOnClickListener(new MyListener(position));
                    break;
                }
                case TYPE_AUDIO: {
                    String image_url = items.get(position).getCover_url();
                    Log.e(TAG, "getView: ---------录音图片" + image_url);
                    // The audio background comes from the imageUrl extra received in onNewIntent.
                    bitmapUtils.display(holder4.backgroundImg, image_url);
                    holder4.status_clearImg.setOnClickListener(new MyListener(position));
                    break;
                }
            }

            return convertView;
        }

        class ViewHolder2 {//图片
            ImageView sdv_image;
            ImageView imageView;

        }

        class ViewHolder3 {//视频
            ImageView sdv_image;
            ImageView imageView;

        }

        class ViewHolder4 {//音频
            ImageView backgroundImg, status_clearImg, recordPlayerImg; // 背景图片,和x

        }

        private class MyListener implements View.OnClickListener {
            /**
             * Position captured at bind time. notifyDataSetChanged after a delete re-binds the
             * rows, so later rows get listeners with their new positions.
             */
            private int position;

            public MyListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                DialogWithYesOrNoUtils.getInstance().showDialog(context, "是否确认删除", new DialogWithYesOrNoUtils.DialogCallBack() {
                    @Override
                    public void executeEvent() {
                        // Removing from items also removes the entry from contentList. Lowering
                        // picCount for pictures keeps the publish check consistent: for example, 3
                        // picked and 1 deleted leaves picCount 2, so publishing waits for 2
                        // uploads.
                        ContentBean removed = items.remove(position);
                        notifyDataSetChanged();
                        // 只有图片计入待上传数量
                        if ("pic".equals(removed.getType())) {
                            picCount--;
                        }
                    }

                    @Override
                    public void executeEditEvent(String editText) {

                    }

                    @Override
                    public void updatePassword(String oldPassword, String newPassword) {

                    }
                });
            }
        }

    }
}
