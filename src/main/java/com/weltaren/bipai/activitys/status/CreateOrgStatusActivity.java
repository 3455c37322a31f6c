/*
 * Builds an organization post from an ordered list of content items: text, pictures, audio and at
 * most one video. It then hands the post to OrgTagActivity. Items live in contentList, which
 * CreateStatusAdapter shows in a list that can be reordered by dragging. Text comes back from
 * WriterActivity, pictures from ImageGridActivity, audio from RecordActivity through onNewIntent,
 * and video from the camera or a video picker. An upload token fetched in onStart reaches the
 * tokens field through mHandler. A video is compressed (when the native library is available) and
 * uploaded at once, while local pictures are uploaded only when the user presses publish. Once
 * every counted picture carries its uploaded URL, createStatus serializes the list and starts the
 * tag screen; isUping blocks publishing and a second video while a video upload runs.
 */
package com.weltaren.bipai.activitys.status;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.AppFileUtil;
import com.weltaren.bipai.Utils.ImageUtils;
import com.weltaren.bipai.Utils.NetworkStatusManager;
import com.weltaren.bipai.Utils.SDCardUtils;
import com.weltaren.bipai.Utils.T;
import com.weltaren.bipai.Utils.videoCompress.SGLog;
import com.weltaren.bipai.Utils.videoCompress.Worker;
import com.weltaren.bipai.activitys.BaseActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.weltaren.bipai.ui.User.Class.imageload.GlideImageLoader;
import com.weltaren.bipai.activitys.Group.WriterActivity;
import com.weltaren.bipai.activitys.Org.OrgTagActivity;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构动态创建的activity
 */
public class CreateOrgStatusActivity extends BaseActivity implements View.OnClickListener, CreateStatusAdapter.DelPicListener {

    /**
     * Log tag used for the unknown-scheme message in getFilePathByUri.
     */
    private static final String TAG = "CreateClassStatusActivi";

    /**
     * Relative name handed to both File and SDCardUtils.makeRootDirectory in onCreate; the
     * directory is only made when the File check reports it missing.
     */
    private final static String IMAGE_FILE_LOCATION = "LOCALPATH_USERPIC";
    private File file;
    private ImageView iv_picture, iv_text, iv_videos, iv_voice;
    private ImageView imageview1;
    private TextView textcontent;
    private Context context;
    private ImageView back;
    private Gson gson;
    private TextView confirm;
    /**
     * Text returned by WriterActivity for a newly added text item, kept after being appended as a
     * TXT bean.
     */
    private String datas;
    //获取七牛token
    private String tokens;
    /**
     * Set when publish is pressed before a token is held; mHandler case 1 then uploads the
     * pictures once the token has come.
     */
    private boolean upAfterToken;
    /**
     * Created once in onCreate and shared by the picture uploads in qiNiuUp and the video upload
     * in qiNiuUpVideo.
     */
    private UploadManager uploadManager;
    /**
     * Raw body of the token response, written on the callback of getToken and parsed by mHandler
     * case 1.
     */
    private String tokenReply;
    private String result2;
    /**
     * Parsed by mHandler case 4 as a JSON object with integer status and string info.
     */
    private String result3;

    private EditText et_title;
    /**
     * Request code for adding a new text item; RESTWRITER_TWO is used when editing an existing one
     * and round-trips the item position.
     */
    private static final int RESTWRITER = 0;
    private static final int RESTWRITER_TWO = 1;

    private ImagePicker imagePicker;

    /**
     * Every ImageItem ever picked on this screen; entries are only appended, never removed.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    public static final int IMAGE_PICKER = -1;
    /**
     * Request code for the picture grid; its result is recognised by ImagePicker.RESULT_CODE_ITEMS
     * after the request-code switch in onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;

    /**
     * picCount grows by one in setContentPic for each picture added and drops in delPicItem for
     * each picture deleted. picUpCount is recounted by qiNiuUp from the pictures already uploaded
     * and grows by one per successful picture upload. createStatus fires when they are equal: with
     * three pictures added, picCount is 3, and the third upload callback raises picUpCount to 3
     * and starts createStatus. picUping counts the picture uploads still running.
     */
    private int picCount;
    private int picUpCount;
    private int picUping;

    /**
     * Drag-reorderable list showing contentList; its move listener swaps items in contentList
     * itself.
     */
    private SwipeMenuRecyclerView listview;
    private CreateStatusAdapter mAdapter;
    private ArrayList<ContentBean> contentList;

    /**
     * Output location the camera is asked to write into, set by openCamera from
     * getOutputMediaFile.
     */
    private Uri fileUri; // file url to store image/video
    /**
     * VIDEO_CAPTURE0 marks a result from the camera and VIDEO_CAPTURE1 a result from the video
     * picker; both end in compressVideo.
     */
    private static final int VIDEO_CAPTURE0 = 2; // 小视频
    private static final int VIDEO_CAPTURE1 = 3; // 小视频
    public static final int RECORD_PLAYER = 5; // 录音

    // 视频格式
    private static final int MEDIA_TYPE_VIDEO = 4;


    /**
     * Permission request code checked in onRequestPermissionsResult. It shares the value 1 with
     * RESTWRITER_TWO, but the two arrive through different callbacks.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    //记录压缩过程
    private String mStrResult;
    /**
     * Bottom menu for video. All three of its listeners are this activity, so its buttons reach
     * onClick and are told apart there by the ids Photograph, selectImage_from_local and
     * dimiss_dialoag.
     */
    private BottomMenuDialog bmd;
    /**
     * Set to true just before compressVideo is started from a camera or picker result. It is
     * cleared in the video upload callback when a key comes back, when the upload fails or when
     * the response cannot be parsed, and when compression fails.
     */
    private boolean isUping;//防止视频已经上传了，有重复上传视频操作

    /**
     * Recomputed on every tap of the video button by scanning contentList for a VIDEO item.
     */
    private boolean haveVideo;//当content中已经存在video时，不能添加新的视频
    /**
     * A new dialog is created by each compressVideo call. It is dismissed by the video upload
     * callback or by a compression failure, and compression progress writes percentages into it.
     */
    private LoadingDialog loadingDialog;
    private ArrayList<ImageItem> images;
    /**
     * Organization id read from the launching intent in onCreate and forwarded unchanged to
     * OrgTagActivity.
     */
    private String org_id;
    private String contentEt;

    /**
     * Created on the activity's thread, so network and upload callbacks can post here and have
     * their results applied on the main thread. In this class only getToken sends a message (what
     * 1); cases 3 and 4 refresh the list or parse result3.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //解析Json
                    Gson gson = new Gson();
                    // When the body parses to no model or no data, tokens keeps its previous
                    // value.
                    TokenModel tokenModel = gson.fromJson(tokenReply, TokenModel.class);
                    if (tokenModel != null && tokenModel.getData() != null) {
                        //获取本次要上传的usertoken
                        tokens = tokenModel.getData().getToken();
                        // A publish pressed before the token came goes on now.
                        if (upAfterToken) {
                            upAfterToken = false;
                            qiNiuUp(tokens);
                        }
                    }
                    break;
                case 3:
                    //图片回调，rv数据更新
                    mAdapter.setData(contentList);
                    break;

                case 4:
                    try {
                        // A status of 1 shows info and closes the screen; any other status only
                        // shows info. A body that is not valid JSON is logged and ignored.
                        JSONObject jo = new JSONObject(result3);
                        int status = jo.getInt("status");
                        String info = jo.getString("info");
                        Toast.makeText(context, "" + info, Toast.LENGTH_SHORT).show();
                        if (status == 1) {
                            finish();//结束此Activity
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //内容的标题
    private String titles;
    /**
     * Set by createStatus to the value of the first TXT item in list order; stays empty when the
     * list holds no text item.
     */
    private String description = "";//文字（文字：获取第一个文字的字符串。视频、图片，null）


    //获取七牛token
    private void getToken() {
        // Sends the token request from a new thread. On success the body is stored in tokenReply and
        // message 1 is posted, so tokens is only assigned later, when mHandler runs on the main
        // thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.getInstance()//
                        .post("https://app-server.example/?m=home&c=index&a=gettoken")// 请求接口，如果需要传参数在后面.params(" ", " ")添加
                        .tag(this)//
                        .cacheKey("cacheKey")//
                        .cacheMode(CacheMode.DEFAULT)//
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                tokenReply = s;
                                Logger.json(s);
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // On failure only a toast is shown; tokens is left as it was and a
                                // publish waiting for it is dropped.
                                upAfterToken = false;
                                T.showLong(context, "获取数据失败");
                            }
                        });
            }
        }.start();
    }

    private List<String> stringResult = new ArrayList<>();

    /**
     * @Description :七牛云上次图片
     */
    private void qiNiuUp(String tokens) {
        // Walks the whole list on every publish. Only PIC items whose value does not already
        // contain the CDN prefix are uploaded; TXT, VIDEO and AUDIO items pass through untouched.
        // While the uploads of an earlier press still run, a press starts nothing: their last
        // callback goes on to createStatus.
        if (picUping > 0) {
            return;
        }
        picUpCount = 0;
        for (ContentBean bean : contentList) {

            String type = bean.getType();
            switch (type) {
                case "pic":
                case "PIC":
                    // A value holding the CDN prefix means an earlier publish already replaced it
                    // with the uploaded URL, so it is counted in picUpCount and not sent again.
                    if (bean.getValue().contains("http://media-cdn.example/")) {
                        //说明已经上传到了云服务器了
                        picUpCount++;
                    } else {
                        String path = bean.getValue();
                        int[] imageWidthHeight = ImageUtils.getImageWidthHeight(path);
                        String prefix = path.substring(path.lastIndexOf("."));
                        // currentTimeMillis is a long and hashCode an int, so they are added
                        // numerically before any text is joined. For example, millis 1000 and hash
                        // 25 on a 640 by 480 ".jpg" give the key "1025/Android_a/640X480.jpg"; the
                        // prefix keeps its leading dot.
                        final String fileName = System.currentTimeMillis() +
                                path.hashCode() + "/" + "Android_a/" + imageWidthHeight[0] + "X" + imageWidthHeight[1] + prefix;

                        // A null response shows a toast and closes the screen. Otherwise the
                        // returned key becomes the item's new value and cover URL, and the bean's
                        // index is looked up again at completion time instead of being saved
                        // before the upload; a picture deleted meanwhile is left out.
                        picUping++;
                        uploadManager.put(bean.getValue(), fileName, tokens,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info,
                                                         JSONObject res) {
                                        picUping--;
                                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                        try {
                                            if (res == null) {
                                                Toast.makeText(CreateOrgStatusActivity.this, "图片上传到云服务器失败", Toast.LENGTH_SHORT).show();
                                                finish();//结束销毁此页面
                                            } else {
                                                String urlKey = res.getString("key");
                                                if (urlKey != null && !"".equals(urlKey) && contentList.contains(bean)) {
                                                    changeContentPic(contentList.indexOf(bean), "http://media-cdn.example/" + urlKey, "http://media-cdn.example/" + urlKey);
                                                    picUpCount++;
                                                    // Only the callback that brings picUpCount up to
                                                    // picCount starts createStatus, so the post is built
                                                    // once, after the last picture.
                                                    if (picCount == picUpCount) {
                                                        createStatus();
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            Toast.makeText(CreateOrgStatusActivity.this, "七牛解析异常", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, null);
                    }
                    break;
                case "txt":
                case "TXT":
                    break;
                default:
                    break;
            }
        }
        // Covers the cases where no callback will start createStatus. With no pictures picCount is
        // 0; with pictures all uploaded on an earlier press, for example picCount 2 and picUpCount
        // 2, publishing proceeds at once without new uploads.
        if (picCount == 0) {
            createStatus();
        } else if (picUpCount == picCount) {
            createStatus();
        }
    }


    /**
     * @param videoName --文件名
     * @param path---文件路径
     * @Description: 七牛云上次视频
     */
    private void qiNiuUpVideo(String videoName, String path) {
        // Uploads the file at path under the key videoName using the current tokens. The loading
        // dialog is dismissed on every completion, before the response is inspected.
        uploadManager.put(path, videoName, tokens,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        try {
                            if (res == null) {
                                Toast.makeText(CreateOrgStatusActivity.this, "视频上传到云服务器失败", Toast.LENGTH_SHORT).show();
                                isUping = false;
                            } else {
                                String urlKey = res.getString("key");
                                if (urlKey != null && !"".equals(urlKey)) {
                                    //拼接视频地址，缩略图地址
                                    setContentVideo("http://media-cdn.example/" + urlKey, "http://media-cdn.example/" + urlKey + "?vframe/png/offset/4/w/300/h/200");
                                    mAdapter.setData(contentList);
                                    isUping = false;
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(CreateOrgStatusActivity.this, "七牛解析异常", Toast.LENGTH_SHORT).show();
                            isUping = false;
                        }
                    }
                }, null);

    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Runs each time the screen becomes visible again, including after returning from the writer,
     * picker or camera, so the token is refreshed whenever a connection is available.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //检测网络连接，如果网络不ok，不去调用网络接口
        boolean isConnected = NetworkStatusManager.getInstance(context).checkNetworkConnection(context);
        if (isConnected) {
            //获取Token
            getToken();
        }
    }

    /**
     * Audio from RecordActivity arrives here as a new intent, because that screen is started
     * without a result code. An AUDIO item is appended only when both the audio path and the image
     * URL are present and the list has been set up.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String imageUrl = intent.getStringExtra("imageUrl");
        String mp3Path = intent.getStringExtra("mp3Path");
        if (mp3Path != null && imageUrl != null && mAdapter != null && contentList != null) {
            setContentAudio(mp3Path, imageUrl);
            mAdapter.setData(contentList);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setRtTitle("发布");
        setTitle("发布动态");
        setRightBtnVisible(true);

        // The labels are the camera and picker choices. Routing all three buttons to this activity
        // is what lets onClick handle Photograph, selectImage_from_local and dimiss_dialoag.
        bmd = new BottomMenuDialog(context, "拍摄视频", "选取视频");
        bmd.setConfirmListener(this);
        bmd.setMiddleListener(this);
        bmd.setCancelListener(this);
        org_id = getIntent().getStringExtra("org_id");
        //上传管理类
        uploadManager = new UploadManager();
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());    //设置图片加载器

        selImageList = new ArrayList<>();
        // IMAGE_FILE_LOCATION is relative, so File resolves it against the process working
        // directory.
        file = new File(IMAGE_FILE_LOCATION);
        if (!file.exists()) {
            SDCardUtils.makeRootDirectory(IMAGE_FILE_LOCATION);
        }

        //图片类型按钮
        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        //文字类型按钮
        iv_text = (ImageView) findViewById(R.id.iv_text);
        //文字内容
        textcontent = (TextView) findViewById(R.id.text_content);
        //视频类型按钮
        iv_videos = (ImageView) findViewById(R.id.iv_videos);
        listview = (SwipeMenuRecyclerView) findViewById(R.id.listview);
        listview.setLayoutManager(new LinearLayoutManager(context));// 布局管理器。
        listview.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        listview.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        int spacing = getResources().getDimensionPixelSize(R.dimen.thick_line_size);
        listview.addItemDecoration(new SpacingItemDecoration(spacing));// 添加分割线。
        // 超长按拖拽可用：
        listview.setLongPressDragEnabled(true);
        // 监听拖拽，更新UI。
        listview.setOnItemMoveListener(onItemMoveListener);// 监听拖拽，更新UI。

        //语音类型按钮
        iv_voice = (ImageView) findViewById(R.id.iv_voice);

        //点击事件
        iv_picture.setOnClickListener(this);
        iv_text.setOnClickListener(this);
        textcontent.setOnClickListener(this);
        iv_videos.setOnClickListener(this);
        iv_voice.setOnClickListener(this);


        et_title = (EditText) findViewById(R.id.et_title);

        // The adapter receives this same list, and each later change is followed by
        // mAdapter.setData so the rows stay in step.
        contentList = new ArrayList<>();

        mAdapter = new CreateStatusAdapter(contentList, this);
        listview.setAdapter(mAdapter);
        // 设置短点击：
        mAdapter.setOnItemClickListener(new CreateStatusAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if ("txt".equalsIgnoreCase(contentList.get(position).getType())) {
                    Intent intent = new Intent(context, WriterActivity.class);
                    intent.putExtra("stringResult", contentList.get(position).getValue());
                    intent.putExtra("position", position);
                    startActivityForResult(intent, RESTWRITER_TWO);
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_create_status;
    }

    /**
     * Handles both the screen's own buttons and the bottom menu's buttons, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //文字类型
            case R.id.text_content:
            case R.id.iv_text:
                Intent writer = new Intent(context, WriterActivity.class);
                startActivityForResult(writer, RESTWRITER);
                break;
            case R.id.iv_picture:
                Intent imageIntent = new Intent(context, ImageGridActivity.class);
                startActivityForResult(imageIntent, REQUEST_CODE_SELECT);  //选择图片
                break;
            case R.id.iv_voice:
                Intent intentVoice = new Intent(context, RecordActivity.class);
                intentVoice.putExtra("createType", 3);
                startActivity(intentVoice);
                break;
            //视频类型
            case R.id.iv_videos:
                // A running video upload blocks both this button and publishing, because the VIDEO
                // item is only added when the upload completes.
                if (isUping) {
                    Toast.makeText(context, "视频正在上传到服务器，请稍等...", Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断content中是否已经含有Video了，有Video之后不能再添加Video
                haveVideo = false;
                // Any VIDEO item, whatever the case of its type, stops a second video from being
                // added; the check runs before the menu is shown.
                for (ContentBean bean : contentList) {
                    String type = bean.getType();
                    if ("VIDEO".equalsIgnoreCase(type)) {
                        Toast.makeText(context, "每次只能上传一部视频", Toast.LENGTH_SHORT).show();
                        haveVideo = true;
                    }
                }
                if (haveVideo) {
                    return;//return后方法直接返回
                }
                if (bmd != null && !bmd.isShowing()) {
                    bmd.show();
                }
                break;
            //拍摄视频
            case R.id.Photograph:
                // Without camera permission the system prompt is shown first, and
                // onRequestPermissionsResult opens the camera once permission is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
                    // 申请授权，参数3：1----MY_PERMISSIONS_REQUEST_CAMERA
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                } else {
                    openCamera();
                }
                break;
            // 选择录像
            case R.id.selectImage_from_local:
                // Lets any app that handles ACTION_PICK return a video URI; the result arrives as
                // VIDEO_CAPTURE1.
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                intentFromGallery.setType("video/*");
                startActivityForResult(intentFromGallery, VIDEO_CAPTURE1);
                break;
            //取消
            case R.id.dimiss_dialoag:
                bmd.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Publishing requires a non-blank title and no running video upload. When no token is held, a
     * fetch is started and picture upload and post creation wait for it; otherwise they go
     * through qiNiuUp at once.
     */
    @Override
    protected void onClickRight() {
        super.onClickRight();

        //标题
        titles = et_title.getText().toString().trim();
        if (TextUtils.isEmpty(titles)) {
            T.showLong(context, "标题不能为空");
            return;
        }

        if (isUping) {
            Toast.makeText(context, "视频正在上传到服务器，请稍等...", Toast.LENGTH_SHORT).show();
            return;
        }
        //获取Token
        if ("".equals(tokens) || tokens == null) {
            upAfterToken = true;
            getToken();
            return;
        }
        //上传图片
        qiNiuUp(tokens);
    }


    /**
     * @param value 文字内容
     * @Description: 设置状态内容，文字
     */
    private void setContentTxt(String value) {
        // The add and change helpers each build a fresh bean. Add helpers append to the end of
        // contentList, and change helpers replace the bean at the given position.
        ContentBean bean = new ContentBean();
        bean.setType("TXT");
        bean.setValue(value);
        bean.setCover_url("");
        contentList.add(bean);
    }

    private void changeContentTxt(int position, String value) {
        ContentBean bean = new ContentBean();
        bean.setType("TXT");
        bean.setValue(value);
        bean.setCover_url("");
        contentList.set(position, bean);
    }

    /**
     * @param value 本地路径
     * @param cover 封面路径
     * @Description: 设置状态内容，图片
     */
    private void setContentPic(String value, String cover) {
        ContentBean bean = new ContentBean();
        bean.setType("PIC");
        bean.setValue(value);
        bean.setCover_url(cover);
        contentList.add(bean);
        // Only adding a picture raises picCount. changeContentPic swaps in the uploaded URL
        // without counting again, which keeps picCount equal to the number of picture items.
        picCount++;
    }

    private void changeContentPic(int position, String value, String cover) {
        ContentBean bean = new ContentBean();
        bean.setType("PIC");
        bean.setValue(value);
        bean.setCover_url(cover);
        contentList.set(position, bean);
    }

    /**
     * @param value 服务器路径
     * @param cover 服务器路径
     * @Description: 设置状态内容，视频
     */
    private void setContentVideo(String value, String cover) {
        ContentBean bean = new ContentBean();
        bean.setType("VIDEO");
        bean.setValue(value);
        bean.setCover_url(cover);
        contentList.add(bean);
    }

    /**
     * @param value 音频路径
     * @param cover 封面地址
     * @Description: 设置状态内容，音频
     */
    private void setContentAudio(String value, String cover) {
        ContentBean bean = new ContentBean();
        bean.setType("AUDIO");
        bean.setValue(value);
        bean.setCover_url(cover);
        contentList.add(bean);
    }


    private void createStatus() {
        // Only the first TXT item feeds description, and later text items are ignored for it.
        for (int i = 0; i < contentList.size(); i++) {
            ContentBean bean = contentList.get(i);
            if ("TXT".equalsIgnoreCase(bean.getType())) {
                description = bean.getValue();
                break;
            }
        }

        //Gson数据解析
        gson = new Gson();
        // An empty list is sent as an empty string rather than as an empty JSON array.
        String datasList = "";
        if (contentList != null && contentList.size() > 0) {
            datasList = gson.toJson(contentList);//集合数据
        }

        //点进去标签页面
        Intent intent = new Intent(this, OrgTagActivity.class);
        intent.putExtra("title", titles);
        intent.putExtra("description", description);
        intent.putExtra("content", datasList);//通过Json解析之后的
        intent.putExtra("org_id", org_id);
        startActivity(intent);
    }


    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return super.onWindowStartingActionMode(callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on request code. Picture-picker results are matched afterwards by result
        // code, outside this switch.
        switch (requestCode) {
            case RESTWRITER:
                // A null intent, as when the writer is left without returning data, adds nothing.
                if (data != null) {
                    datas = data.getStringExtra("NAME");
                    setContentTxt(datas);
                    //图片回调，rv数据更新
                    mAdapter.setData(contentList);
                }
                break;
            case RESTWRITER_TWO:
                if (data != null) {
                    //获取到WriterActivity的数据，替换原有的改变的数据。
                    String dataStringExtra = data.getStringExtra("stringResult");
                    // When the intent carries no position, the item at index 0 is replaced.
                    int position = data.getIntExtra("position", 0);
                    changeContentTxt(position, dataStringExtra);
                    //图片回调，rv数据更新
                    mAdapter.setData(contentList);
                }
                break;
            case VIDEO_CAPTURE0:
                //调用摄像机拍摄的小视频
                if (bmd != null && bmd.isShowing()) {
                    bmd.dismiss();
                }
                // 捕获视频
                // The camera records into fileUri and need not hand a data Uri back.
                Uri videoUri = data != null && data.getData() != null ? data.getData() : fileUri;
                if (resultCode == RESULT_OK && videoUri != null) {
                    //更新界面显示
                    String path = null;
                    // First asks the content provider for the returned URI's file path directly,
                    // and falls back to getFilePathByUri when the query yields no row.
                    Cursor cursor = getContentResolver().query(videoUri, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                    } else {
                        path = getFilePathByUri(videoUri);
                    }
                    if (path == null) {
                        Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    //七牛云
                    final String prefix = path.contains(".") ? path.substring(path.lastIndexOf(".")) : "";
                    final String fileName = System.currentTimeMillis()
                            + path.hashCode() + prefix;

                    //判断Token出去，防止第一次获取视频，token没有获取到
                    if ("".equals(tokens) || tokens == null) {
                        getToken();
                    }
                    // Set before compression starts, so the video button and publish are blocked
                    // for the whole compress-and-upload sequence.
                    isUping = true;

                    //视频压缩
                    compressVideo(fileName, path);

                }
                break;
            case VIDEO_CAPTURE1:
                //选择视频
                if (bmd != null && bmd.isShowing()) {
                    bmd.dismiss();
                }
                if (resultCode == RESULT_OK && data != null) {
                    //更新界面显示
                    Uri uri = data.getData();
                    String path = getFilePathByUri(uri);
                    if (path == null) {
                        Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    //七牛云
                    String prefix = path.contains(".") ? path.substring(path.lastIndexOf(".")) : "";
                    // Picked videos get a key made only of the path hash and extension. A hash of
                    // -12 on ".mp4" gives "-12.mp4", and the same path picked again gives the same
                    // key.
                    String fileName = path.hashCode() + prefix;
                    //判断Token出去，防止第一次获取视频，token没有获取到
                    if ("".equals(tokens) || tokens == null) {
                        getToken();
                    }
                    isUping = true;

                    //视频压缩
                    compressVideo(fileName, path);
                }
                break;
            default:
                break;
        }

        // Every picked image is appended as a PIC item whose local path is both value and cover.
        // The toast shows when this result code arrives with no data or for another request code.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                for (ImageItem img : images) {
                    selImageList.add(img);
                    setContentPic(img.path, img.path);
                }

                //图片回调，rv数据更新
                mAdapter.setData(contentList);

            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns a file or content URI into a filesystem path. For file URIs the decoded path is
     * returned, replaced by the DATA value of the last matching image row when the images table
     * has one. For content URIs the DATA column of the first row is used, and any other scheme is
     * logged and gives null.
     */
    public String getFilePathByUri(Uri uri) {
        String path = null;
        // 以 file:// 开头的
        if ("file".equalsIgnoreCase(uri.getScheme())) {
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
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }
                cur.close();
                // The rebuilt content URI is only printed and not returned.
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return path;
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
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
     * Returns a file URI of the form VID_ plus a yyyyMMdd_HHmmss timestamp plus ".mp4" inside the
     * app's video folder. It returns null when the folder cannot be created or when type is not
     * MEDIA_TYPE_VIDEO.
     */
    public Uri getOutputMediaFile(int type) {
        Uri uri = null;
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        if (Environment.getExternalStorageState() != null) {
            File mediaStorageDir = new File(AppFileUtil.getAppDirForMakeVideo()
            );
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
            } else {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                if (type == MEDIA_TYPE_VIDEO) {
                    File mediaFile = new File(AppFileUtil.getAppDirForMakeVideo() + File.separator + "VID_" + timeStamp + ".mp4");
                    uri = Uri.fromFile(mediaFile);
                }
            }
        }
        return uri;
    }

    /**
     * The camera is told to record into fileUri, and the result comes back as VIDEO_CAPTURE0.
     */
    private void openCamera() {
        // 启动摄像头并录像
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // 创建一个文件保存视频
        fileUri = getOutputMediaFile(MEDIA_TYPE_VIDEO);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // 设置视频质量
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        startActivityForResult(intent, VIDEO_CAPTURE0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // 创建重写退出监听器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so leaving the screen always goes through the
        // confirmation dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogForOFF();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //点击左箭头，finish页面
    @Override
    protected void onClickLeft() {
        showDialogForOFF();
    }

    //关闭时弹出dialog
    private void showDialogForOFF() {
        //dialog的内容，确认和取消
        DialogWithYesOrNoUtils.getInstance().showDialog(context, " 是否放弃本次编辑",
                new DialogWithYesOrNoUtils.DialogCallBack() {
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

    /**
     * @param mInputStr 待压缩视频路径
     * @param videoName 上传文件名
     * @Description:视频压缩
     */
    private void compressVideo(final String videoName, final String mInputStr) {
        Environment.getExternalStorageDirectory().getAbsolutePath();

        mStrResult = "Compress begin=========\n";
        loadingDialog = new LoadingDialog(context);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        if (LoadJNI.getVideokitLibPath(context) == null) {
            //上传视频进入七牛服务器
            qiNiuUpVideo(videoName, mInputStr);
            Toast.makeText(context, "视频压缩失败，正在上传至云服务器", Toast.LENGTH_SHORT).show();
        } else {
            // Compression callbacks are posted to the main thread with Worker.postMain before they
            // touch the dialog, the log string or the upload.
            VideoCompressor.compress(this, mInputStr, new VideoCompressListener() {
                @Override
                public void onSuccess(final String outputFile, final String filename, long duration) {
                    Worker.postMain(new Runnable() {
                        @Override
                        public void run() {
                            SGLog.e("video compress success:" + outputFile);
                            mStrResult += "Compress end=========onSuccess\n";

                            //上传视频进入七牛服务器
                            qiNiuUpVideo(videoName, outputFile);

                        }
                    });
                }

                @Override
                public void onFail(final String reason) {
                    Worker.postMain(new Runnable() {
                        @Override
                        public void run() {
                            SGLog.e("video compress failed:" + reason);
                            mStrResult += "Compress end=========onFail\n";
                            // On failure the dialog is closed and the reason is shown; no upload
                            // is started, and another video may be chosen.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            isUping = false;
                            Toast.makeText(context, "视频压缩失败，失败原因：" + reason, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onProgress(final int progress) {
                    Worker.postMain(new Runnable() {
                        @Override
                        public void run() {
                            SGLog.e("video compress progress:" + progress);
                            mStrResult += "Compress progress:" + progress + "%\n";
                            // Progress arrives as a whole percentage and is shown as text, for
                            // example 42 becomes "42%".
                            loadingDialog.setText(progress + "%");
                        }
                    });
                }
            });
        }
    }


    /**
     * Each step of a drag swaps the two positions in contentList and tells the adapter about the
     * move; returning true accepts it. Dismissing by swipe changes nothing.
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            Collections.swap(contentList, fromPosition, toPosition);
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {

        }
    };

    /**
     * Called by the adapter when a picture row is deleted, so picCount keeps matching the
     * pictures in contentList.
     */
    @Override
    public void delPicItem() {
        picCount--;
    }
}
