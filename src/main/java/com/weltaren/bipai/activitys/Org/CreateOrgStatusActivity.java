/*
 * Lets the user compose a post for an organization: a title plus an ordered list of text, picture,
 * video and audio entries held in contentList and shown through the inner adapter. Each time the
 * screen starts, an upload token is fetched in the background and parsed into tokens by mHandler
 * on the main thread. Videos are uploaded as soon as they are picked or recorded, while pictures
 * are uploaded only when the right button is pressed. Each finished picture upload swaps its local
 * path for the remote URL, and when the count reaches picCount, createStatus serializes the list
 * and hands it to OrgTagActivity. Text comes back from WriterActivity through onActivityResult,
 * and audio arrives through onNewIntent.
 */
package com.weltaren.bipai.activitys.Org;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.lzy.okhttputils.request.PostRequest;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.NetworkUtil;
import com.weltaren.bipai.Utils.SDCardUtils;
import com.weltaren.bipai.Utils.T;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.Group.WriterActivity;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrgStatusActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CreateClassStatusActivi";
    private TextView textcontent;
    private ImageView back, imageview1;
    public static final int IMAGE_PICKER = -1;
    /**
     * Request code for ImageGridActivity; its result is handled after the switch in
     * onActivityResult, because the picker replies with its own result code.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Set to the activity itself in onCreate; used for toasts, dialogs and intents.
     */
    private Context context;
    private ImagePicker imagePicker;
    /**
     * Last batch of items returned by the image picker.
     */
    private ArrayList<ImageItem> images;

    private ArrayList<ImageItem> selImageList; //当前选择的所有图片

    /**
     * tokenReply receives the raw token response body in the network callback and is parsed later by
     * mHandler case 1.
     */
    private String tokenReply, result2;
    private TextView confirm;
    private EditText et_title;//发动态标题
    private ListView listview;//发动态List

    /**
     * Ordered content of the post; the adapter holds the same list object, so changes here show up
     * once setData or notifyDataSetChanged runs.
     */
    private ArrayList<ContentBean> contentList;
    private CreateStausApdapter mAdapter;
    private Gson gson;
    /**
     * tokens stays null until mHandler parses a token response, and every upload reads it at the
     * moment the upload starts.
     */
    private String datas, result3, tokens;
    /**
     * Set when publish is pressed before a token is held; mHandler case 1 then uploads the
     * pictures once the token has come.
     */
    private boolean upAfterToken;
    /**
     * RESTWRITER adds a new text entry; RESTWRITER_TWO replaces the text at the position echoed
     * back by WriterActivity.
     */
    private static final int RESTWRITER = 0;
    private static final int RESTWRITER_TWO = 1;
    private UploadManager uploadManager;
    private String titles;
    private ImageView iv_picture, iv_text, iv_videos, iv_voice;
    //相机
    public static final int RECORD_PLAYER = 5;
    /**
     * Output Uri handed to the camera app; it is null when getOutputMediaFile could not build a
     * file. The recording is read from here when the camera hands no data Uri back.
     */
    private Uri fileUri;
    /**
     * VIDEO_CAPTURE0 is the camera recording result and VIDEO_CAPTURE1 is the gallery pick result.
     */
    private static final int VIDEO_CAPTURE0 = 2;
    private static final int VIDEO_CAPTURE1 = 3;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    /**
     * Its two buttons and its cancel button are wired to this activity's onClick, which tells them
     * apart by view id.
     */
    private BottomMenuDialog bmd;
    private BitmapUtils bitmapUtils;
    private File file;

    /**
     * Set true just before a video upload starts and false when its completion runs; while true,
     * both choosing another video and publishing are refused.
     */
    private boolean isUping; //是否正在上传视频到服务器
    private String org_id; //机构ID

    private static final String IMAGE_FILE_LOCATION = "LOCALPATH_USERPIC";
    /**
     * picCount rises in setContentPic and falls when a picture row is deleted; picUpCount counts
     * the uploaded pictures, recounted by qiNiuUp and raised by each completed upload, and when
     * the two are equal the post is created. picUping counts the picture uploads still running.
     */
    private int picCount; //图片总数
    private int picUpCount; //上传到七牛的图片数
    private int picUping;

    /**
     * The only type for which getOutputMediaFile builds a file.
     */
    private static final int MEDIA_TYPE_VIDEO = 4;
    private boolean haveVideo;

    /**
     * Starts a thread that posts to the token endpoint. On success the body goes to tokenReply and a
     * what=1 message goes to mHandler. tokens is therefore assigned only after this method has
     * returned, once the handler has run.
     */
    private void getToken() {
        //获取数据
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.getInstance();
                PostRequest postRequest = OkHttpUtils.post("https://203.0.113.10/?m=home&c=index&a=gettoken").tag(this);
                postRequest.cacheKey("cacheKey").cacheMode(CacheMode.DEFAULT);
                postRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        tokenReply = s;
                        Logger.json(s);
                        // The parse happens on the main thread, where mHandler runs.
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure only a toast is shown, and tokens keeps its previous value; a
                        // publish waiting for it is dropped.
                        upAfterToken = false;
                        T.showLong(context, "获取数据失败");
                    }
                });

            }
        }.start();
    }

    /**
     * Walks contentList and starts one asynchronous upload for each picture whose value is still a
     * local path. The key is null, so the upload service chooses it. Text entries and audio
     * entries are left as they are, and video entries were uploaded earlier. Example: two local
     * pictures give picCount=2 and picUpCount=0, so neither check after the loop fires; the first
     * callback makes the count 1, and the second makes it 2, which equals picCount and triggers
     * createStatus. Pictures uploaded by an earlier press are counted again in picUpCount. While
     * the uploads of an earlier press still run, a press starts nothing: their last callback goes
     * on to createStatus.
     */
    private void qiNiuUp(String tokens) {

        if (picUping > 0) {
            return;
        }
        picUpCount = 0;
        for (ContentBean bean : contentList) {

            String key = null;
            switch (bean.getType()) {
                case "txt":
                    break;
                case "pic":
                    // Entries already carrying the media host prefix were uploaded earlier and are
                    // not sent again.
                    if (!bean.getValue().contains("http://media.example/")) {
                        picUping++;
                        uploadManager.put(bean.getValue(), key, tokens,

                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        picUping--;
                                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                        try {
                                            // A null response means the upload failed; the
                                            // activity closes and the draft is dropped.
                                            if (res == null) {
                                                Toast.makeText(CreateOrgStatusActivity.this, "图片上传到云服务器失败", Toast.LENGTH_SHORT).show();
                                                finish();
                                            } else {
                                                String urlKey = res.getString("key");
                                                // With an empty key, or for a picture deleted
                                                // meanwhile, the callback returns without counting,
                                                // so createStatus is not reached from here.
                                                if (urlKey == null || "".equals(urlKey) || !contentList.contains(bean)) {
                                                    return;
                                                } else {
                                                    // The position is looked up when the upload
                                                    // completes, so it matches the list as it is at that
                                                    // moment. The replacement bean uses the remote URL
                                                    // as both value and cover.
                                                    changeContentPic(contentList.indexOf(bean), "http://media.example/" + urlKey, "http://media.example/" + urlKey);
                                                    picUpCount++;
                                                    if (picCount == picUpCount) {
                                                        //图片上传完了，创建动态
                                                        createStatus();
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            Toast.makeText(CreateOrgStatusActivity.this, "七牛解析异常", Toast.LENGTH_SHORT).show();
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
            }
        }

        // The else branch covers a publish pressed after every picture has already finished
        // uploading, where the loop started no new upload and no callback would call createStatus.
        if (picCount == 0) {
            //没有图片要上传，直接创建动态
            createStatus();
        } else if (picUpCount == picCount) {
            createStatus();
        }
    }

    /**
     * Uploads the video at filePath under the given key with the current tokens. On success it
     * appends a video entry whose value is the remote URL. Its cover is the same URL with a
     * frame-grab query appended, which the video row loads as its thumbnail.
     */
    private void qiNiuUpVideo(String key, String filePath) {
        uploadManager.put(filePath, key, tokens,

                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // Cleared first, so that any outcome, including a parse failure, allows
                        // another video or a publish.
                        isUping = false;
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                        try {
                            if (res == null) {
                                Toast.makeText(CreateOrgStatusActivity.this, "视频上传到云服务器失败", Toast.LENGTH_SHORT).show();
                            } else {
                                String urlKey = res.getString("key");
                                if (urlKey == null || "".equals(urlKey)) {
                                    return;
                                } else {
                                    setContentVideo("http://media.example/" + urlKey, "http://media.example/" + urlKey + "?vframe/png/offset/4/w/300/h/200");
                                    mAdapter.setData(contentList);
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(CreateOrgStatusActivity.this, "七牛解析异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The token is refetched every time the activity becomes visible, for example when returning
     * from the picker, the camera or the writer, as long as a network connection is available.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (NetworkUtil.checkNetworkConnection(context)) {
            getToken();
        }
    }


    /**
     * Audio entries arrive only here, because RecordActivity is started without a request code.
     * Both extras must be present before an entry is added.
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
        context = CreateOrgStatusActivity.this;
        setRtTitle("发布");
        setTitle("发布动态");
        setRightBtnVisible(true);
        bitmapUtils = new BitmapUtils(context);
        bmd = new BottomMenuDialog(context, "拍摄视频", "选取视频");

        bmd.setConfirmListener(this);
        bmd.setMiddleListener(this);
        bmd.setCancelListener(this);

        // Forwarded unchanged to OrgTagActivity by createStatus.
        org_id = getIntent().getStringExtra("org_id");


        uploadManager = new UploadManager();


        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        selImageList = new ArrayList<>();

        // A File built from a relative path string; the directory is created through SDCardUtils
        // when that file does not exist.
        file = new File(IMAGE_FILE_LOCATION);
        if (!file.exists()) {
            SDCardUtils.makeRootDirectory(IMAGE_FILE_LOCATION);
        }


        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        iv_text = (ImageView) findViewById(R.id.iv_text);
        iv_videos = (ImageView) findViewById(R.id.iv_videos);

        listview = (ListView) findViewById(R.id.listview);
        confirm = (TextView) findViewById(R.id.confirm);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_picture.setOnClickListener(this);
        iv_text.setOnClickListener(this);
        iv_videos.setOnClickListener(this);
        iv_voice.setOnClickListener(this);

        et_title = (EditText) findViewById(R.id.et_title);
        contentList = new ArrayList<ContentBean>();
        mAdapter = new CreateStausApdapter(contentList, this);


        listview.setAdapter(mAdapter);

        // Only text rows open for editing; the position travels to WriterActivity and back, so the
        // RESTWRITER_TWO result replaces the same row.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("txt".equals(contentList.get(position).getType())) {
                    //编辑文本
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
        // Layout that BaseActivity inflates for this screen.
        return R.layout.class_release_status;
    }


    @Override
    public void onClick(View v) {
        // Serves both the toolbar icons and the buttons of the bottom dialog, since this activity
        // is the click listener for both.
        switch (v.getId()) {
            //添加文本,编辑文本
            case R.id.text_content:
            // Both ids open the writer to add a new text entry at the end of the list.
            case R.id.iv_text:
                Intent writer = new Intent(context, WriterActivity.class);
                startActivityForResult(writer, RESTWRITER);
                break;
            case R.id.iv_picture: //选择图片动态
                Intent picker = new Intent(context, ImageGridActivity.class);
                startActivityForResult(picker, REQUEST_CODE_SELECT);
                break;
            case R.id.iv_voice:  //点击语音按钮，进入录制音频界面
                Intent intentVoice = new Intent(context, RecordActivity.class);
                // Started without a request code; recorded audio is only added to the list in
                // onNewIntent.
                intentVoice.putExtra("createType", 3);
                startActivity(intentVoice);
                break;
            case R.id.iv_videos:      //选择视频动态
                // Only one video upload may run at a time.
                if (isUping) {
                    Toast.makeText(context, "视频正在上传到服务器，请稍等...", Toast.LENGTH_SHORT).show();
                } else {
                    haveVideo = false;
                    // The whole list is scanned, and a toast is shown for each video entry found;
                    // the dialog opens only when none exists, so a post holds at most one video.
                    for (ContentBean bean : contentList) {
                        if ("video".equals(bean.getType())) {
                            //有视频
                            Toast.makeText(context, "每次只能上传一部视频", Toast.LENGTH_SHORT).show();
                            haveVideo = true;
                        }
                    }

                    if (!haveVideo) {

                        if (bmd != null && !bmd.isShowing()) {
                            bmd.show();
                        }
                    }

                }
                break;
            case R.id.Photograph: //点击拍摄视频
                    //没有相机权限时先申请，否则直接打开相机
                    if (ContextCompat.checkSelfPermission(CreateOrgStatusActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // When permission is granted, the camera opens from
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(CreateOrgStatusActivity.this, new String[]{Manifest.
                                permission.CAMERA
                        }, MY_PERMISSIONS_REQUEST_CAMERA);
                    } else {
                        openCamera();
                    }
                break;
            case R.id.selectImage_from_local: //点击从本地相册获取本地视频
                // The pick result returns under VIDEO_CAPTURE1, where the file path is resolved
                // and the upload starts.
                Intent videoPick = new Intent(Intent.ACTION_PICK);
                videoPick.setType("video/*"); // 选择类型为视频
                startActivityForResult(videoPick, VIDEO_CAPTURE1);
                break;
            case R.id.dimiss_dialoag://点击取消，退出bmd
                bmd.dismiss();
                break;

        }
    }

    /**
     * Publishes the post: a non-empty trimmed title is required, and publishing is refused while a
     * video is still uploading.
     */
    @Override
    protected void onClickRight() {
        super.onClickRight();
        titles = et_title.getText().toString().trim();

        if (TextUtils.isEmpty(titles)) {
            T.showLong(context, "标题不能为空");
        } else {
            if (isUping) {
                Toast.makeText(context, "视频正在上传到服务器，请稍等...", Toast.LENGTH_SHORT).show();
            } else {
                // A token requested here only arrives later, through mHandler, which then runs
                // qiNiuUp; with a token held qiNiuUp runs right away.
                if ("".equals(tokens) || tokens == null) {
                    upAfterToken = true;
                    getToken();
                } else {
                    qiNiuUp(tokens);
                }
            }
        }
    }

    /**
     * Filled by createStatus with the first text entry; when there is none, it keeps its previous
     * value, which starts as "".
     */
    private String description = "";


    /**
     * Appends a text entry; text entries never carry a cover.
     */
    private void setContentTxt(String value) {
        ContentBean bean = new ContentBean();
        bean.setType("txt");
        bean.setValue(value);
        bean.setCover_url("");
        contentList.add(bean);

    }

    /**
     * Replaces the entry at position with a fresh text bean, leaving the other entries untouched.
     */
    private void changeContentTxt(int position, String value) {
        ContentBean bean = new ContentBean();
        bean.setType("txt");
        bean.setValue(value);
        bean.setCover_url("");
        contentList.set(position, bean);

    }

    /**
     * Value and cover are both the local path until the upload swaps them; this is the only place
     * picCount is increased.
     */
    private void setContentPic(String value, String cover) {
        ContentBean bean = new ContentBean();
        bean.setType("pic");
        bean.setValue(value);
        bean.setCover_url(cover);
        contentList.add(bean);

        picCount++;
    }

    /**
     * Replaces the entry in place without changing picCount, so the count of pictures is the same
     * before and after the upload.
     */
    private void changeContentPic(int position, String value, String cover) {
        ContentBean bean = new ContentBean();
        bean.setType("pic");
        bean.setValue(value);
        bean.setCover_url(cover);
        contentList.set(position, bean);
    }

    /**
     * Appends a video entry; called only after a successful upload, so value and cover are both
     * remote.
     */
    private void setContentVideo(String value, String cover) {
        ContentBean bean = new ContentBean();
        bean.setType("video");
        bean.setValue(value);
        bean.setCover_url(cover);
        contentList.add(bean);

    }

    /**
     * Appends an audio entry with the path and image supplied by onNewIntent.
     */
    private void setContentAudio(String value, String cover) {
        ContentBean bean = new ContentBean();
        bean.setType("audio");
        bean.setValue(value);
        bean.setCover_url(cover);
        contentList.add(bean);

    }

    /**
     * Builds the post and hands it on rather than sending it: description is the value of the
     * first text entry, and content is the whole list as Gson JSON, or "" when the list is empty.
     * This activity stays open after OrgTagActivity starts.
     */
    private void createStatus() {

        //创建动态
        for (int i = 0; i < contentList.size(); i++) {
            ContentBean bean = contentList.get(i);
            if ("txt".equals(bean.getType())) {
                description = bean.getValue();
                break;
            }
        }


        gson = new Gson();
        String contentSJ = "";
        if (contentList != null && contentList.size() > 0) {
            contentSJ = gson.toJson(contentList);
        }

        //跳转到标签页面，由其统一创建
        Intent intent = new Intent(CreateOrgStatusActivity.this, OrgTagActivity.class);
        intent.putExtra("title", titles);
        intent.putExtra("description", description);
        intent.putExtra("content", contentSJ);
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
        // The text branches check only that data is non-null, not resultCode.
        switch (requestCode) {
            case RESTWRITER://发动态编辑文字
                if (data != null) {
                    datas = data.getStringExtra("NAME");
                    setContentTxt(datas);
                    mAdapter.setData(contentList);

                }
                break;
            case RESTWRITER_TWO:
                //发动态编辑List中文字的编辑
                if (data != null) {
                    String dataStringExtra = data.getStringExtra("stringResult");
                    // A missing position defaults to 0, which would overwrite the first row.
                    int position = data.getIntExtra("position", 0);
                    changeContentTxt(position, dataStringExtra);
                    mAdapter.setData(contentList);
                }
                break;
            case VIDEO_CAPTURE0:  //发动态拍摄视频是回调
                if (bmd != null && bmd.isShowing()) {
                    bmd.dismiss();
                }

                if (resultCode == Activity.RESULT_OK) {
                    // The camera records into fileUri and need not hand a data Uri back.
                    Uri uri = data != null && data.getData() != null ? data.getData() : fileUri;
                    if (uri != null) {
                        // The returned content Uri is queried directly first; when no row comes
                        // back, the path is resolved through getFilePathByUri.
                        Cursor cursor = this.getContentResolver().query(uri, null,
                                null, null, null);
                        String path = null;
                        if (cursor != null && cursor.moveToNext()) {
                            cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Images.Media._ID));
                            path = cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA));
                        } else {
                            path = getFilePathByUri(uri);
                        }
                        if (path == null) {
                            Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // type includes the dot, so "/x/a.mp4" gives ".mp4"; a path without one
                        // gives "".
                        int index = path.lastIndexOf(".");

                        String type = index == -1 ? "" : path.substring(index);

                        // The long and the int are added as numbers before the string joins them.
                        // For example, a time of 1000 and a hash of 5 give the key "1005.mp4".
                        String filename = System.currentTimeMillis() + path.hashCode() + type;
                        if ("".equals(tokens) || tokens == null) {
                            getToken();
                        }
                        // Set here so that the upload-in-progress checks in onClick and
                        // onClickRight take effect immediately.
                        isUping = true;
                        qiNiuUpVideo(filename, path);
                    }
                }
                break;
            case VIDEO_CAPTURE1:
                if (bmd != null && bmd.isShowing()) {
                    bmd.dismiss();
                }

                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        String path;
                        path = getFilePathByUri(uri);
                        if (path == null) {
                            Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                            break;
                        }


                        int index = path.lastIndexOf(".");
                        String type = index == -1 ? "" : path.substring(index);
                        // The key comes from the path hash alone, so picking the same file twice
                        // produces the same key.
                        String filename = path.hashCode() + type;
                        if ("".equals(tokens) || tokens == null) {
                            getToken();
                        }
                        isUping = true;
                        qiNiuUpVideo(filename, path);
                    }
                }
                break;
        }


        // Picker results are recognized by the picker's own result code together with
        // REQUEST_CODE_SELECT; each returned image is appended as a picture entry and counted in
        // picCount.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if ((data != null) && (requestCode == REQUEST_CODE_SELECT)) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                for (ImageItem img : images) {
                    selImageList.add(img);
                    setContentPic(img.path, img.path);
                }

                mAdapter.setData(contentList);

            } else {
                // Shown whenever the picker result code arrives without data, or arrives for
                // another request code.
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns a Uri into a filesystem path. A "file" Uri is decoded, for example "%20" becomes a
     * space, and then matched against the DATA column of the image media store; a "content" Uri is
     * queried for its DATA column. Any other scheme, or a content row that is missing, returns
     * null.
     */
    public String getFilePathByUri(Uri uri) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                // The matched _ID is used only to log a content Uri; the returned value is the
                // path.
                int index = 0;
                int dataIdx = 0;
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                    cur.moveToNext();
                }
                cur.close();
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return path;
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = this.getContentResolver().query(uri, proj, null, null, null);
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
     * Writes the bitmap as JPEG at quality 80 into a subdirectory of the given file's parent,
     * creating one directory level if needed, and returns the absolute path; it returns null on a
     * file error.
     */
    public String saveFile(File file, Bitmap bm, String fileName)//将bitmap存到本地
    {
        String path = file.getParent() + "/revoeye/";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        try {
            File myCaptureFile = new File(path + fileName);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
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
        // Returns null when the directory cannot be created or when type is not MEDIA_TYPE_VIDEO;
        // otherwise it returns a file Uri named from the current time, accurate to the second.
        Uri result = null;
        String state = Environment.getExternalStorageState();
        if (state != null) {
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES), "SMW_VIDEO");

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Log.d(TAG, "failed to create directory");
                    return result;
                }
            }

            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File mediaFile;
            if (type == MEDIA_TYPE_VIDEO) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                        "VID_" + timeStamp + ".mp4");
                result = Uri.fromFile(mediaFile);
            }

        }
        return result;
    }

    private void openCamera() {
        // The recording comes back under VIDEO_CAPTURE0.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);  //调用系统自带的相机录制视频
        // create a file to save the video
        fileUri = getOutputMediaFile(MEDIA_TYPE_VIDEO);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // MediaStore treats 1 as high quality and 0 as low quality.
        int videoQuality = 1;
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality);
        startActivityForResult(intent, VIDEO_CAPTURE0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the camera request is handled here; the first grant result decides whether the
        // camera opens.
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // The back key is consumed and the discard dialog is shown instead of closing; every other
        // key keeps its default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            res = true;
            showDialogForOFF();
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;

    }

    //点击返回键
    @Override
    protected void onClickLeft() {
        showDialogForOFF();
    }

    /**
     * Confirming finishes the activity and drops the draft; the other two callbacks are no-ops for
     * this dialog.
     */
    private void showDialogForOFF() {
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


    /**
     * Shows contentList as four row layouts chosen by the entry type string; each row has a delete
     * button that removes the entry after confirmation.
     */
    private class CreateStausApdapter extends BaseAdapter {

        private List<ContentBean> items; // 数据集合
        private Context context;
        private BitmapUtils bitmapUtils;
        //构造器，通过外界传入一个装有数据的集合作为参数
        public CreateStausApdapter(List<ContentBean> items, Context context) {
            super();
            this.items = items;
            this.context = context;
            bitmapUtils = new BitmapUtils(context);
        }

        /**
         * The activity always passes contentList itself, so this acts as a refresh.
         */
        public void setData(List<ContentBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public ContentBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when rows are deleted.
            return position;
        }

        // *********************
        // 控件集合 //
        // *********************
        class ViewHolder1 {
            TextView textView;
            ImageView imageView;
        }


        /**
         * ViewHolder2 and ViewHolder3 have the same shape but belong to different row layouts,
         * pictures and videos.
         */
        class ViewHolder2 {
            ImageView sdv_image;
            ImageView imageView;
        }

        class ViewHolder3 {
            ImageView sdv_image;
            ImageView imageView;
        }

        /**
         * Holds the audio row views, whose background shows the cover image.
         */
        class ViewHolder4 {
            ImageView backgroundImg;
            ImageView status_clearImg;
            ImageView recordPlayerImg;
        }


        private final int TYPE_TEXT = 0; // 文本
        private final int TYPE_PIC = 1; // 图片
        private final int TYPE_VIDEO = 2; // 视频
        private final int TYPE_AUDIO = 3; // 音频

        /**
         * Must equal the number of type constants, 0 through 3, since ListView recycles rows by
         * type index.
         */
        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            int type = 0;
            // An unknown type falls back to BaseAdapter's default of 0 and is drawn as a text row.
            switch (items.get(position).getType()) {
                case "txt":
                    type = TYPE_TEXT;
                    break;
                case "pic":
                    type = TYPE_PIC;
                    break;
                case "video":
                    type = TYPE_VIDEO;
                    break;
                case "audio":
                    type = TYPE_AUDIO;
                    break;
                default:
                    type = super.getItemViewType(position);
                    break;
            }
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // *********************
            // 重新定义控件对象 //
            // *********************
            ViewHolder1 viewHolder1 = null;
            ViewHolder2 viewHolder2 = null;
            ViewHolder3 viewHolder3 = null;
            ViewHolder4 viewHolder4 = null;

            // ListView hands back only a recycled view of the same type, so the tag cast below
            // matches the holder that was created.
            int type = getItemViewType(position);

            /**向ListView中某一项填充布局*/

            if (convertView == null) {
                switch (type) {
                    case TYPE_PIC: //图片
                        viewHolder2 = new ViewHolder2();
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_status_pic, null);
                        viewHolder2.sdv_image = (ImageView) convertView.findViewById(R.id.sdv_image);
                        viewHolder2.imageView = (ImageView) convertView.findViewById(R.id.imageView);

                        convertView.setTag(viewHolder2);
                        break;
                    case TYPE_VIDEO://视频
                        viewHolder3 = new ViewHolder3();
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_status_video, null);
                        viewHolder3.sdv_image = (ImageView) convertView.findViewById(R.id.sdv_image);
                        viewHolder3.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                        convertView.setTag(viewHolder3);
                        break;
                    case TYPE_TEXT: //文字

                        viewHolder1 = new ViewHolder1();
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_status_txt, null);
                        viewHolder1.textView = (TextView) convertView.findViewById(R.id.textViews);
                        viewHolder1.imageView = (ImageView) convertView.findViewById(R.id.imageView);

                        convertView.setTag(viewHolder1);
                        break;

                    case TYPE_AUDIO://音频
                        viewHolder4 = new ViewHolder4();
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_status_audio, null);
                        viewHolder4.backgroundImg = (ImageView) convertView.findViewById(R.id.record_status_back);
                        viewHolder4.status_clearImg = (ImageView) convertView.findViewById(R.id.record_status_clear);
                        viewHolder4.recordPlayerImg = (ImageView) convertView.findViewById(R.id.record_status_recordPlay);
                        convertView.setTag(viewHolder4);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_TEXT:
                        viewHolder1 = (ViewHolder1) convertView.getTag();
                        break;
                    case TYPE_PIC:
                        viewHolder2 = (ViewHolder2) convertView.getTag();
                        break;
                    case TYPE_VIDEO:
                        viewHolder3 = (ViewHolder3) convertView.getTag();
                        break;
                    case TYPE_AUDIO:
                        viewHolder4 = (ViewHolder4) convertView.getTag();
                        break;
                }
            }

            //将数据填充到当前Item项中

            switch (type) {
                case TYPE_TEXT:
                    /** 文字**/
                    String text = items.get(position).getValue();
                    viewHolder1.textView.setText(text);
                    viewHolder1.imageView.setOnClickListener(new MyListener(position));
                    break;
                case TYPE_PIC:
                    /** 图片**/
                    String picture = items.get(position).getValue();
                    // The value is a local path before upload and a remote URL after it; the
                    // loader gets the view's current size, which can be 0 before layout.
                    imagePicker.getImageLoader().displayImage((Activity) context, picture, viewHolder2.sdv_image, viewHolder2.sdv_image.getWidth(), viewHolder2.sdv_image.getHeight());
                    viewHolder2.imageView.setOnClickListener(new MyListener(position));
                    break;
                case TYPE_VIDEO:
                    /** 视频**/
                    String videoCover = items.get(position).getCover_url();
                    // Video rows show the frame-grab cover, not the video itself.
                    bitmapUtils.display(viewHolder3.sdv_image, videoCover);
                    viewHolder3.imageView.setOnClickListener(new MyListener(position));
                    break;
                case TYPE_AUDIO: /**音频**/
                    String audioCover = items.get(position).getCover_url();//音频录制背景图
                    Log.e(TAG, "getView: ---------录音图片" + audioCover);
                    bitmapUtils.display(viewHolder4.backgroundImg, audioCover);
                    // On audio rows the delete action sits on the clear icon.
                    viewHolder4.status_clearImg.setOnClickListener(new MyListener(position));

                    break;
            }
            return convertView;
        }

        //删除点击监听器内部类
        private class MyListener implements View.OnClickListener {

            /**
             * Captured at bind time; getView rebinds a fresh listener every time a row is drawn,
             * so after a delete the positions line up again.
             */
            private int position;

            public MyListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                //确认后删除当前位置的Item
                DialogWithYesOrNoUtils.getInstance().showDialog(context, "是否确认删除", new DialogWithYesOrNoUtils.DialogCallBack() {

                    @Override
                    public void executeEvent() {
                        // Read before removal, since the entry is gone afterward; only picture
                        // deletions lower picCount so that it matches the pictures still in the
                        // list.
                        boolean isPic = "pic".equals(items.get(position).getType());
                        items.remove(position);
                        notifyDataSetChanged();
                        if (isPic) {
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

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://返回的Token
                    Gson gson1 = new Gson();
                    TokenModel tokenModel = gson1.fromJson(tokenReply, TokenModel.class);
                    // A response without data leaves tokens unchanged.
                    if (tokenModel == null || tokenModel.getData() == null) {
                        return;
                    } else {
                        tokens = tokenModel.getData().getToken();
                        // A publish pressed before the token came goes on now.
                        if (upAfterToken) {
                            upAfterToken = false;
                            qiNiuUp(tokens);
                        }
                    }
                    break;
                case 3:
                    mAdapter.setData(contentList);
                    break;

                case 4:
                    try {
                        // Expects a JSON object with status and info; info is shown as a toast,
                        // and a status of 1 closes the activity.
                        JSONObject jo = new JSONObject(result3);
                        int status = jo.getInt("status");
                        String info = jo.getString("info");
                        Toast.makeText(context, "" + info, Toast.LENGTH_SHORT).show();
                        if (status == 1) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
