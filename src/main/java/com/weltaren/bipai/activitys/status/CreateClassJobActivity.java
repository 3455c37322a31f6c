/*
 * Builds a class assignment: a title, a description, a deadline date and an ordered list of
 * content items (pictures, at most one video, audio). Picked pictures go into contentList as local
 * paths. A picked or recorded video is compressed, uploaded to Qiniu at once and appended as a
 * remote URL; audio arrives through onNewIntent. The right button uploads the remaining local
 * pictures with the server token, swaps each entry for its remote URL, and once every picture is
 * up, createStatus serializes the list to JSON and sends it with the other fields to
 * ClassJobTagActivity. These methods share tokens, contentList, the picCount/picUpCount counters
 * and the isUping flag.
 */
package com.weltaren.bipai.activitys.status;

import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.AppFileUtil;
import com.weltaren.bipai.Utils.ImageUtils;
import com.weltaren.bipai.Utils.LoadDialog;
import com.weltaren.bipai.Utils.NetworkStatusManager;
import com.weltaren.bipai.Utils.SDCardUtils;
import com.weltaren.bipai.Utils.T;
import com.weltaren.bipai.Utils.videoCompress.SGLog;
import com.weltaren.bipai.Utils.videoCompress.Worker;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.ui.User.Class.imageload.GlideImageLoader;
import com.weltaren.bipai.activitys.Job.ClassJobTagActivity;
import com.weltaren.bipai.adapter.CreateStatusAdapter;
import com.weltaren.bipai.model.ContentBean;
import com.weltaren.bipai.model.TokenModel;
import com.weltaren.bipai.video.VideoCompressListener;
import com.weltaren.bipai.video.VideoCompressor;
import com.weltaren.bipai.view.BottomMenuDialog;
import com.weltaren.bipai.view.DialogWithYesOrNoUtils;
import com.weltaren.bipai.view.LoadingDialog;
import com.weltaren.bipai.view.SpacingItemDecoration;
import com.netcompss.loader.LoadJNI;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 布置作业
 */

public class CreateClassJobActivity extends BaseActivity implements View.OnClickListener, CreateStatusAdapter.DelPicListener {

    /**
     * Used as the log tag when getFilePathByUri meets a URI scheme it does not handle.
     */
    private static final String TAG = "CreateClassStatusActivi";
    /**
     * Sent when opening ImageGridActivity; onActivityResult accepts picked images only when this
     * code comes back with ImagePicker.RESULT_CODE_ITEMS.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int RECORD_PLAYER = 5;
    private static final int RESTWRITER = 0;
    private static final int RESTWRITER_TWO = 1;
    private Context context;
    private ImageView iv_picture, iv_voice;
    private ImageView iv_videos;
    public static final int IMAGE_PICKER = -1;
    /**
     * These two request codes tell a camera recording (VIDEO_CAPTURE0) apart from a gallery pick
     * (VIDEO_CAPTURE1) in onActivityResult.
     */
    private static final int VIDEO_CAPTURE0 = 2;
    private static final int VIDEO_CAPTURE1 = 3;
    /**
     * getOutputMediaFile accepts only this type and returns null for any other.
     */
    private static final int MEDIA_TYPE_VIDEO = 4;
    /**
     * Output location passed to the camera intent through EXTRA_OUTPUT; the recording is read from
     * here when the camera hands no data Uri back.
     */
    private Uri fileUri;
    private BottomMenuDialog bmd;
    private ImagePicker imagePicker;
    private ArrayList<ImageItem> images;
    private SwipeMenuRecyclerView listview;
    private CreateStatusAdapter mAdapter;
    /**
     * The ordered content the adapter shows, drag-reordering swaps, qiNiuUp walks and createStatus
     * serializes; uploaded pictures are replaced in place, so positions stay stable.
     */
    private ArrayList<ContentBean> contentList;
    /**
     * Collects every ImageItem returned by the picker; entries are only ever appended here.
     */
    private ArrayList<ImageItem> selImageList;
    private TextView tv_date;
    private EditText et_title, et_content;
    private String org_id, group_id;
    private Gson gson;
    private ImageView imageview1;
    private String datas;

    /**
     * A relative path; onCreate creates the directory if it is missing.
     */
    private static final String IMAGE_FILE_LOCATION = "LOCALPATH_USERPIC";//临时的头像文件
    private File file;
    /**
     * Raw body of the token response, written by the network callback and parsed later on the
     * handler's thread when message 1 arrives.
     */
    private String tokenReply;
    /**
     * Qiniu upload token; it stays null until a token response parses with non-null data, and
     * callers check for null or empty before uploading.
     */
    private String tokens;
    /**
     * Set when submit is pressed before a token is held; mHandler case 1 then uploads the pictures
     * once the token has come.
     */
    private boolean upAfterToken;

    private UploadManager uploadManager;
    private String titles;
    private String description = "";
    /**
     * Deadline in seconds since the epoch for midnight (local time) of the chosen date, set by
     * createStatus.
     */
    private int deadline;
    private SimpleDateFormat sdf;
    private Calendar calendar;
    /**
     * Last date picked in the dialog; mYear stays 0 until the first pick, and showDateDialog uses
     * that to open on today instead.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private String date;
    private String mStrResult;
    private List<String> stringResult = new ArrayList<>();

    /**
     * Fetches an upload token on a background thread. On success the raw body goes into tokenReply
     * and message 1 is posted, so the JSON is parsed and tokens is set on the handler's thread.
     * The method returns before any of this happens, so code that reads tokens right after calling
     * it still sees the old value. On error only a toast is shown and tokens keeps its previous
     * value; a submit waiting for it is dropped and its loading dialog closed.
     */
    private void getToken() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.getInstance();
                OkHttpUtils.post("https://api.example/?m=home&c=index&a=gettoken")
                        .tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                tokenReply = s;
                                Logger.json(s);
                                // what = 1 selects the token-parsing branch in mHandler.
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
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

    /**
     * Built during activity construction, so it is bound to the main looper. Case 1 turns tokenReply
     * into tokens, and goes on with a submit that waited for it, and leaves tokens unchanged when
     * the response or its data is null; case 3 refreshes the adapter from contentList.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Gson gson = new Gson();
                    TokenModel tokenModel = gson.fromJson(tokenReply, TokenModel.class);
                    if (tokenModel != null && tokenModel.getData() != null) {
                        tokens = tokenModel.getData().getToken();
                        if (upAfterToken) {
                            upAfterToken = false;
                            qiNiuUp(tokens);
                        }
                    }
                    break;
                case 3:
                    mAdapter.setData(contentList);
                    break;
            }
        }
    };

    /**
     * Set in onActivityResult before compression starts. Cleared when the video upload returns a
     * key, fails or its response cannot be parsed, and when compression fails. While set, the
     * video button and the submit button both refuse to act.
     */
    private boolean isUping; //正在上传视频

    //七牛上传图片
    private void qiNiuUp(final String tokens) {
        // Only local pictures are uploaded. Text and video entries are skipped, since the video
        // was already uploaded when it was picked, and so is any picture whose value already holds
        // the CDN prefix, which is the case after changeContentPic ran on an earlier submit; those
        // are counted again in picUpCount. While the uploads of an earlier submit still run, a
        // submit starts nothing: their last callback goes on to createStatus.
        if (picUping > 0) {
            return;
        }
        picUpCount = 0;
        for (final ContentBean bean : contentList) {
            switch (bean.getType()) {
                case "txt":
                case "TXT":
                    break;
                case "pic":
                case "PIC":
                    if (bean.getValue().contains("http://vod.example/")) {
                        picUpCount++;
                    } else {
                        //上传
                        String path = bean.getValue();
                        int[] imageWidthHeight = ImageUtils.getImageWidthHeight(path);
                        // The prefix keeps the dot, so a path ending in .jpg gives ".jpg". The
                        // path has to contain a dot, because lastIndexOf returning -1 makes
                        // substring throw.
                        String prefix = path.substring(path.lastIndexOf("."));
                        // Both leading operands are numbers, so they are added, not concatenated,
                        // before the string joins. A time of 1000 and a hash of 5 give
                        // "1005/Android_a/640X480.jpg" for a 640x480 JPEG.
                        final String fileName = System.currentTimeMillis() + path.hashCode() + "/Android_a/" + imageWidthHeight[0] + "X" + imageWidthHeight[1] + prefix;
                        // The upload runs asynchronously; the loop goes on and each picture's
                        // completion handler later counts its own success.
                        picUping++;
                        uploadManager.put(path, fileName, tokens,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        picUping--;
                                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                        try {
                                            // A null response means the upload failed: the user
                                            // gets a toast and the whole activity is finished,
                                            // dropping the draft.
                                            if (res == null) {
                                                Toast.makeText(context, "图片上传到云服务器失败", Toast.LENGTH_SHORT).show();
                                                finish();
                                            } else {
                                                String urlKey = res.getString("key");
                                                if (urlKey != null && !"".equals(urlKey) && contentList.contains(bean)) {
                                                    // Looks up where this bean currently sits, so a drag
                                                    // reorder during the upload still hits the right
                                                    // slot; a picture deleted meanwhile is left out. The
                                                    // replacement uses the remote URL for both value and
                                                    // cover, and that is also what makes a later qiNiuUp
                                                    // skip it.
                                                    changeContentPic(contentList.indexOf(bean), "http://vod.example/" + urlKey, "http://vod.example/" + urlKey);
                                                    // When the success count reaches the number of local
                                                    // pictures, the last handler to finish closes the
                                                    // loading dialog and moves on to createStatus.
                                                    picUpCount++;
                                                    if (picCount == picUpCount) {
                                                        LoadDialog.dismiss(context);
                                                        createStatus();
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            Toast.makeText(context, "七牛解析异常", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, null);

                    }
                    break;
                case "video":
                case "VIDEO":
                    break;
            }
        }
        // Handles submits that start no upload: no pictures at all, or every picture already
        // uploaded on an earlier submit. Either way the flow goes straight to
        // createStatus.
        if (picCount == 0) {
            LoadDialog.dismiss(context);
            createStatus();
        } else if (picUpCount == picCount) {
            LoadDialog.dismiss(context);
            createStatus();
        }
    }

    //七牛上传视频
    private void qiNiuUpVideo(final String fileName, String path) {
        // Uploads the video with the tokens field, not a parameter. The loading dialog shown by
        // compressVideo is closed in either outcome.
        uploadManager.put(path, fileName, tokens,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                        //七牛上传完毕，dismiss进度条
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        try {
                            if (res == null) {
                                Toast.makeText(context, "视频上传到云服务器失败", Toast.LENGTH_SHORT).show();
                                isUping = false;
                            } else {
                                String urlKey = res.getString("key");
                                if (urlKey != null && !"".equals(urlKey)) {
                                    // Appends a VIDEO entry at the end of the list. Its cover is
                                    // the same remote URL with a vframe query asking the storage
                                    // service for a frame image.
                                    setContentVideo("http://vod.example/" + urlKey, "http://vod.example/" + urlKey + "?vframe/png/offset/4/w/300/h/200");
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
     * Audio comes back as a new intent carrying mp3Path and imageUrl. It is appended only when
     * both extras are present and the list and adapter already exist; anything else is ignored.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        String imageUrl = intent.getStringExtra("imageUrl");
        String mp3Path = intent.getStringExtra("mp3Path");
        if (mp3Path != null && imageUrl != null && mAdapter != null && contentList != null) {
            setContentAudio(mp3Path, imageUrl);
            mAdapter.setData(contentList);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_createjob;
    }

    /**
     * Order matters: initView must run before the adapter is attached to listview and before
     * initDate writes into tv_date. The bottom dialog's buttons are wired to this activity's
     * onClick, which handles their ids next to the screen's own views. A token is requested up
     * front only when a network connection is present.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setTitle("发布作业");
        setRtTitle("下一步");
        setRightBtnVisible(true);
        bmd = new BottomMenuDialog(context, "拍摄视频", "选取视频");
        bmd.setConfirmListener(this);
        bmd.setMiddleListener(this);
        bmd.setCancelListener(this);
        group_id = getIntent().getStringExtra("group_id");
        org_id = getIntent().getStringExtra("org_id");
        uploadManager = new UploadManager();
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());

        if (NetworkStatusManager.getInstance(context).checkNetworkConnection(context))
            getToken();
        selImageList = new ArrayList<>();
        file = new File(IMAGE_FILE_LOCATION);
        if (!file.exists()) SDCardUtils.makeRootDirectory(IMAGE_FILE_LOCATION);
        initView();
        initDate();
        contentList = new ArrayList<>();
        mAdapter = new CreateStatusAdapter(contentList, this);
        listview.setAdapter(mAdapter);
    }

    /**
     * Long-press dragging is on, and onItemMoveListener keeps contentList in step with the visible
     * order.
     */
    public void initView() {
        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        iv_videos = (ImageView) findViewById(R.id.iv_videos);
        listview = (SwipeMenuRecyclerView) findViewById(R.id.listview);
        listview.setLayoutManager(new LinearLayoutManager(context));
        listview.setHasFixedSize(true);
        listview.setItemAnimator(new DefaultItemAnimator());
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.thick_line_size);
        listview.addItemDecoration(new SpacingItemDecoration(dimensionPixelSize));
        listview.setLongPressDragEnabled(true);
        listview.setOnItemMoveListener(onItemMoveListener);

        tv_date = (TextView) findViewById(R.id.tv_date);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_picture.setOnClickListener(this);
        iv_videos.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    /**
     * Sets the default deadline to tomorrow. Formatting and then parsing today's date drops the
     * time of day, so adding one day lands on the next calendar day. The sdf kept here is reused
     * by createStatus to parse the deadline.
     */
    public void initDate() {
        try {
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

    // 移动位置的监听
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public void onItemDismiss(int position) {
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Swapping the backing list as well keeps the JSON built in createStatus in the order
            // the user sees.
            Collections.swap(contentList, fromPosition, toPosition); //更换array的位置
            mAdapter.notifyItemMoved(fromPosition, toPosition); //更换RecyclerView中的位置
            return true;
        }
    };

    /**
     * Camera/gallery/dismiss ids come from the BottomMenuDialog buttons, which call back into this
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_picture:
                //选取本地照片
                Intent imageIntent = new Intent(context, ImageGridActivity.class);
                startActivityForResult(imageIntent, REQUEST_CODE_SELECT);
                break;
            case R.id.iv_voice:
                Intent intentVoice = new Intent(context, RecordActivity.class);
                intentVoice.putExtra("createType", 2);
                startActivity(intentVoice);
                break;
            case R.id.iv_videos:
                // Only one video per assignment: the list is scanned on every click,
                // case-insensitively, and the menu opens only when no video entry exists and no
                // upload is running.
                if (isUping) Toast.makeText(context, "视频正在上传到服务器，请稍等...", Toast.LENGTH_SHORT).show();
                else {
                    haveVideo = false;
                    for (ContentBean contentBean : contentList)
                        if ("video".equalsIgnoreCase(contentBean.getType()))
                            haveVideo = true;
                    if (haveVideo) Toast.makeText(context, "每次只能上传一部视频", Toast.LENGTH_SHORT).show();
                    else if (bmd != null && !bmd.isShowing()) bmd.show();
                }
                break;
            case R.id.tv_date:
                showDateDialog();
                break;
            case R.id.Photograph:
                // The camera writes to a new VID_ file from getOutputMediaFile. Per MediaStore, a
                // quality extra of 1 requests high quality.
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                fileUri = getOutputMediaFile(MEDIA_TYPE_VIDEO);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, VIDEO_CAPTURE0);
                break;
            case R.id.selectImage_from_local:
                //选取本地视频
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                // Lets the user pick any video from the gallery; the result comes back under
                // VIDEO_CAPTURE1.
                intentFromGallery.setType("video/*"); // 选择视频 （mp4 3gp 是android支持的视频格式）
                startActivityForResult(intentFromGallery, VIDEO_CAPTURE1);
                break;
            case R.id.dimiss_dialoag:
                bmd.dismiss();
                break;
        }
    }

    private boolean haveVideo;

    /**
     * The picker opens on today or on the last picked date. Months from the picker start at 0, so
     * one is added, and day and month are zero-padded so the text matches the yyyy-MM-dd pattern
     * createStatus parses; month index 2 and day 5 become "-03-05".
     */
    private void showDateDialog() {
        calendar = Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mYear = year;
                mMonth = month;
                mDay = dayOfMonth;
                tv_date.setText(new StringBuilder().append(mYear).append("-")
                        .append((mMonth + 1 < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
                        .append("-")
                        .append((mDay < 10) ? "0" + mDay : mDay));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        if (mYear == 0) {
        } else
            dpd.updateDate(mYear, mMonth, mDay);
        // The minimum date is now minus one second, so today is still selectable while earlier
        // days are disabled.
        dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dpd.show();
    }

    /**
     * Title and description are read before any check so createStatus sees the latest text. Checks
     * run in order: empty title, then a video upload in progress. A missing token triggers a
     * fetch, and the uploads wait for it in mHandler case 1. Without a connection it returns
     * before the loading dialog is shown.
     */
    @Override
    protected void onClickRight() {
        titles = et_title.getText().toString().trim();
        description = et_content.getText().toString().trim();
        super.onClickRight();

        if (TextUtils.isEmpty(titles)) {
            T.showLong(context, "标题不能为空");
        } else if (isUping) {
            Toast.makeText(context, "视频正在上传到服务器，请稍等...", Toast.LENGTH_SHORT).show();
        } else {
            if ("".equals(tokens) || tokens == null) {
                upAfterToken = true;
                getToken();
            }

            if (!NetworkStatusManager.getInstance(context).checkNetworkConnection(context))
                return;
            LoadDialog.show(context);
            if (!upAfterToken)
                qiNiuUp(tokens);
        }
    }


    /**
     * Each local picture added here raises picCount, the number of uploads qiNiuUp must see
     * succeed before moving on.
     */
    private void setContentPic(String value, String cover) {
        ContentBean contentBean = new ContentBean();
        contentBean.setType("PIC");
        contentBean.setValue(value);
        contentBean.setCover_url(cover);
        contentList.add(contentBean);
        picCount++;
    }

    /**
     * Replaces the entry rather than inserting one, so list positions and picCount stay unchanged.
     */
    private void changeContentPic(int position, String value, String cover) {
        ContentBean contentBean = new ContentBean();
        contentBean.setType("PIC");
        contentBean.setValue(value);
        contentBean.setCover_url(cover);
        contentList.set(position, contentBean);
    }

    private void setContentVideo(String value, String cover) {
        ContentBean contentBean = new ContentBean();
        contentBean.setType("VIDEO");
        contentBean.setValue(value);
        contentBean.setCover_url(cover);
        contentList.add(contentBean);
    }

    private void setContentAudio(String value, String cover) {
        ContentBean contentBean = new ContentBean();
        contentBean.setType("AUDIO");
        contentBean.setValue(value);
        contentBean.setCover_url(cover);
        contentList.add(contentBean);
    }

    private int picCount;
    private int picUpCount;
    /**
     * Picture uploads still running.
     */
    private int picUping;

    /**
     * Parses the deadline from tv_date with the sdf set in initDate; unparsable text stops the
     * flow with a toast. An empty list sends content as "" rather than a JSON array.
     */
    private void createStatus() {
        gson = new Gson();
        String contentSJ = "";
        date = tv_date.getText().toString().trim();
        try {
            // Milliseconds divided by 1000 give seconds; an int holds values up to 2^31-1.
            deadline = (int) (sdf.parse(date).getTime() / 1000);
        } catch (ParseException e) {
            Toast.makeText(context, "时间格式不对", Toast.LENGTH_SHORT).show();
            return;
        }
        if (contentList != null && contentList.size() > 0) {
            contentSJ = gson.toJson(contentList);
        }
        Intent intent = new Intent(context, ClassJobTagActivity.class);
        intent.putExtra("title", titles);
        intent.putExtra("description", description);
        intent.putExtra("group_id", group_id);
        intent.putExtra("deadline", deadline);
        intent.putExtra("content", contentSJ);
        startActivity(intent);
    }

    /**
     * Both video branches close the bottom menu whatever the outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case VIDEO_CAPTURE0:
                if (bmd != null && bmd.isShowing())
                    bmd.dismiss();
                // The camera records into fileUri and need not hand a data Uri back.
                Uri recordedUri = data != null && data.getData() != null ? data.getData() : fileUri;
                if (resultCode == RESULT_OK && recordedUri != null) {
                    String videoPath = "";
                    // The path is read from the media row when the query returns one; otherwise it
                    // is resolved with getFilePathByUri.
                    Cursor cursor = getContentResolver().query(recordedUri, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        int id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.Video.VideoColumns._ID));
                        videoPath = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                    } else videoPath = getFilePathByUri(recordedUri);
                    if (videoPath == null) {
                        Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    String prefix = videoPath.contains(".") ? videoPath.substring(videoPath.lastIndexOf(".")) : "";
                    // The camera key is the numeric sum of time and path hash plus the extension.
                    // The gallery branch below uses only the hash, so the same file picked twice
                    // gives the same key.
                    final String fileName = System.currentTimeMillis() + videoPath.hashCode() + prefix; //时间戳
                    if ("".equals(tokens) || tokens == null) {
                        getToken();
                    }
                    // The flag is raised before compression so both video selection and submit are
                    // blocked until the upload handler clears it.
                    isUping = true;
                    compressVideo(fileName, videoPath);
                }
                break;

            case VIDEO_CAPTURE1:
                if (bmd != null && bmd.isShowing())
                    bmd.dismiss();
                if (resultCode == RESULT_OK && data != null) {
                    Uri videoUri = data.getData();
                    String videoPath = getFilePathByUri(videoUri);
                    if (videoPath == null) {
                        Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    String prefix = videoPath.contains(".") ? videoPath.substring(videoPath.lastIndexOf(".")) : "";
                    final String fileName = videoPath.hashCode() + prefix;
                    if ("".equals(tokens) || tokens == null) {
                        getToken();
                    }
                    isUping = true;
                    compressVideo(fileName, videoPath);
                }
                break;
        }
        /** 拍照或者选取照片区*/
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {  //从单击拍照返回的数据,这里区分一下返回码
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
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

    /**
     * A file URI is decoded and looked up in the external images table to find a stored path. A
     * content URI is queried for its DATA column and yields null when the cursor is empty. Any
     * other scheme is logged and null is returned.
     */
    public String getFilePathByUri(Uri uri) {
        String path = null;
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                // The selection "(_data=?)" matches rows whose stored path equals the decoded
                // path, which is passed as the argument.
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                // The loop leaves path and index holding the last matching row; index is reused,
                // first for the column position and then for the row's _ID.
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                    int dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }
                cur.close();
                // The content URI built from the id is only printed to standard output.
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return path;
            }
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null,
                    null);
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

    /**
     * Returns a URI for VID_yyyyMMdd_HHmmss.mp4 in the app's video directory without creating the
     * file. It returns null when the directory cannot be created or the type is not
     * MEDIA_TYPE_VIDEO.
     */
    public Uri getOutputMediaFile(int type) {
        Uri uri = null;
        // 1、判断储存卡是否可用，获取储存卡的目录
        if (Environment.getExternalStorageState() != null) {
            File mediaStorageDir = new File(AppFileUtil.getAppDirForMakeVideo());
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
            } else {
                // 2、创建文件
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                        .format(new Date());
                File mediaFile;
                if (type == MEDIA_TYPE_VIDEO) {
                    mediaFile = new File(AppFileUtil.getAppDirForMakeVideo() + File.separator
                            + "VID_" + timeStamp + ".mp4");
                } else {
                    return null;
                }
                uri = Uri.fromFile(mediaFile);
            }
        }
        return uri;
    }

    /**
     * Back is always consumed and opens the discard prompt; the activity closes only if the user
     * confirms.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogForOFF();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onClickLeft() {
        showDialogForOFF();
    }

    /**
     * Only the confirm callback acts, finishing the activity; the edit and password callbacks of
     * the shared dialog interface are unused here.
     */
    private void showDialogForOFF() {
        DialogWithYesOrNoUtils.getInstance().showDialog(context, " 是否放弃本次编辑", new DialogWithYesOrNoUtils.DialogCallBack() {
            @Override
            public void executeEvent() {
                CreateClassJobActivity.this.finish();
            }

            @Override
            public void executeEditEvent(String editText) {

            }

            @Override
            public void updatePassword(String oldPassword, String newPassword) {

            }
        });
    }

    /**
     * Progress dialog for compressing and uploading a video; compressVideo makes a new one each
     * time, and the compress and upload callbacks close it.
     */
    private LoadingDialog loadingDialog; //进度条

    /**
     * Without the native video library the original file is uploaded uncompressed. Otherwise
     * VideoCompressor runs and its callbacks are posted to the main thread through
     * Worker.postMain. On success the compressed output is uploaded under the key built earlier;
     * on failure the dialog closes, isUping is cleared and nothing is uploaded. mStrResult gathers
     * a text log of the run.
     */
    private void compressVideo(final String videoName, String mInputStr) {
        Environment.getExternalStorageDirectory().getAbsolutePath();
        mStrResult = "Compress begin=========\n";
        loadingDialog = new LoadingDialog(context);
        if (!loadingDialog.isShowing())
            loadingDialog.show();
        if (LoadJNI.getVideokitLibPath(context) == null) {
            qiNiuUpVideo(videoName, mInputStr);
            Toast.makeText(context, "视频压缩失败，正在上传至云服务器", Toast.LENGTH_SHORT).show();
            return;
        }
        VideoCompressor.compress(CreateClassJobActivity.this, mInputStr, new VideoCompressListener() {
            @Override
            public void onSuccess(final String outputFile, final String filename, final long duration) {
                Worker.postMain(new Runnable() {
                    public void run() {
                        SGLog.e("video compress success:" + outputFile);
                        mStrResult += "Compress end=========onSuccess\n";
                        //执行压缩完成后的回调逻辑，上传到逻辑
                        qiNiuUpVideo(videoName, outputFile);
                    }
                });
            }

            @Override
            public void onFail(final String msg) {
                Worker.postMain(new Runnable() {
                    public void run() {
                        SGLog.e("video compress failed:" + msg);
                        mStrResult += "Compress end=========onFail\n";
                        //执行压缩失败后的回调逻辑
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        isUping = false;
                        Toast.makeText(context, "视频压缩失败，失败原因：" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                Worker.postMain(new Runnable() {
                    public void run() {
                        SGLog.e("video compress progress:" + progress);
                        ///重点更新 进度
                        mStrResult += "Compress progress:" + progress + "%\n";
                        /** 更新压缩进度 */
                        loadingDialog.setText(progress + "%");
                    }
                });
            }
        });
    }

    /**
     * Called by the adapter when a picture is removed, so picCount keeps matching the pictures
     * qiNiuUp waits for.
     */
    @Override
    public void delPicItem() {
        picCount--;
    }

}
