/*
 * Builds a group status post from an ordered list of content entries (text, picture, video and
 * audio), shows them in a list with a per-type row adapter, and publishes them with a title to the
 * server. Text comes back from WriterActivity, pictures from the ImagePicker grid, videos from the
 * camera or the gallery, and audio through onNewIntent. Videos are uploaded to Qiniu as soon as
 * they are chosen. Local pictures are uploaded only when the publish button is pressed, and the
 * post request goes out once every picture has a remote URL. A Qiniu upload token is fetched on a
 * background thread and handed to the UI thread through mHandler before it is stored in tokens,
 * while picCount, picUpCount and isUping coordinate these asynchronous steps.
 */
package com.weltaren.bipai.activitys.Group;

import android.app.Activity;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateClassStatusActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the camera capture and gallery pick results. They differ from RESTWRITER
     * (0), RESTWRITER_TWO (1) and REQUEST_CODE_SELECT (100), so onActivityResult can tell the
     * results apart.
     */
    private static final int VIDEO_CAPTURE0 = 2;
    private static final int VIDEO_CAPTURE1 = 3;
    private TextView textcontent;
    private ImageView iv_picture, iv_text, iv_videos, iv_voice;

    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int IMAGE_PICKER = -1;
    public static final int RECORD_PLAYER = 5;
    private ImagePicker imagePicker;
    private ListView listview;
    private List<String> stringResult = new ArrayList<String>();
    private CreateStausApdapter mAdapter;
    private ImageView imageview1;
    private Context context;
    private static final String TAG = "CreateClassStatusActivi";
    /**
     * Last batch returned by the image grid. Each image is appended to selImageList and also
     * becomes a "pic" entry in contentList.
     */
    private ArrayList<ImageItem> images;
    private ArrayList<ImageItem> selImageList;
    //创建目录
    private static final String IMAGE_FILE_LOCATION = "LOCALPATH_USERPIC";
    private File file;
    /**
     * Read from the launching intent, where -1 means no tag was passed; createStatus then leaves
     * tag_id out of the request.
     */
    private int tag_id;
    private Uri fileUri;
    private String titles;
    private EditText et_title;

    /**
     * The post body in display order. The adapter holds this same list instance, so adds,
     * replacements and the adapter's own removals all act on one list.
     */
    private ArrayList<ContentBean> contentList;
    private TextView confirm;

    /**
     * Request codes for WriterActivity: RESTWRITER appends a new text entry, and RESTWRITER_TWO
     * replaces the entry at the returned position.
     */
    private static final int RESTWRITER = 0, RESTWRITER_TWO = 1;

    private BitmapUtils bitmapUtils;
    private BottomMenuDialog bmd;
    private ImageView back;
    private static final int MEDIA_TYPE_VIDEO = 4;
    private Gson gson;
    private String group_id;
    private String task_id;
    private String datas;
    private UploadManager uploadManager;
    /**
     * Qiniu upload token, null until a token response has been parsed on the UI thread.
     */
    private String tokens;
    /**
     * Set when publish is pressed while no token is held; the token reply then carries the
     * publish on, and a failed token request ends it.
     */
    private boolean publishAfterToken;
    /**
     * Raw body of the token response, written by the network callback and read by mHandler case 1.
     */
    private String tokenReply;
    /**
     * Bound to the thread that created the activity, so tokens and the adapter are updated only on
     * that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Parses the stored token response; if the body or its data part is missing,
                // tokens keeps its previous value.
                case 1:
                    Gson gson = new Gson();
                    TokenModel tokenModel = gson.fromJson(tokenReply, TokenModel.class);
                    if (tokenModel != null && tokenModel.getData() != null)
                        tokens = tokenModel.getData().getToken();
                    if (publishAfterToken) {
                        publishAfterToken = false;
                        if (TextUtils.isEmpty(tokens)) {
                            LoadDialog.dismiss(context);
                            T.showLong(context, "获取数据失败");
                        } else {
                            qiNiuUp(tokens);
                        }
                    }
                    break;

                // Rebinds contentList to the adapter, whose setData also calls
                // notifyDataSetChanged.
                case 3:
                    mAdapter.setData(contentList);
                    break;
            }
        }
    };
    //    /网络
    private void getToken() {
        // Fetches a fresh upload token. The call returns at once, and the token only lands in
        // tokens after the success callback posts message 1 to mHandler. On failure a toast is
        // shown, tokens is left unchanged and a publish waiting for the token ends.
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.getInstance();
                OkHttpUtils
                        .post("https://203.0.113.1/?m=home&c=index&a=gettoken")
                        .tag(this)
                        .cacheMode(CacheMode.DEFAULT)
                        .cacheKey("cacheKey")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // Kept in a field because the message carries only what = 1, and
                                // the handler reads the body from tokenReply.
                                tokenReply = s;
                                Logger.json(s);
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                T.showLong(context, "获取数据失败");
                                if (publishAfterToken) {
                                    publishAfterToken = false;
                                    LoadDialog.dismiss(context);
                                }
                            }
                        });
            }
        }.start();
    }

    /**
     * Number of "pic" entries in contentList: raised by setContentPic and lowered when the adapter
     * deletes a picture row.
     */
    private int picCount;
    private String description = "";
    /**
     * Number of picture entries holding a remote URL: qiNiuUp recounts it on every publish and
     * each upload that finishes with a key raises it; compared with picCount to decide when
     * createStatus may run.
     */
    private int picUpCount;
    private int picUping;//还在上传的图片数
    /**
     * True from the moment a video upload starts until its callback succeeds or fails. While set,
     * it blocks publishing and choosing another video.
     */
    private boolean isUping;
    private boolean haveVideo;

    /**
     * Uploads every picture entry whose value is still a local path, then publishes. The uploads
     * run asynchronously, so the publish normally fires from the last completion callback. With
     * two local pictures, picCount is 2; the callbacks raise picUpCount to 1 and then 2, and the
     * second one calls createStatus. Text, video and audio entries need no upload here.
     */
    private void qiNiuUp(String tokens) {
        String localPath = null;
        String key = null;
        // While the uploads of an earlier press still run, a press starts nothing: their last
        // callback goes on to createStatus.
        if (picUping > 0) {
            return;
        }
        picUpCount = 0;
        for (final ContentBean bean : contentList) {
            switch (bean.getType()) {
                case "txt":
                    break;

                case "pic":
                    // A value that already holds the storage domain was uploaded by an earlier
                    // publish, so it is not sent again, only counted.
                    if (!bean.getValue().contains("http://vod.media.example/")) {
                        localPath = bean.getValue();
                        // The key is null here, so the remote URL is built from the key returned
                        // in res.
                        picUping++;
                        uploadManager.put(localPath, key, tokens,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        picUping--;
                                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                        try {
                                            if (res == null) {
                                                Toast.makeText(context, "图片上传到云服务器失败", Toast.LENGTH_SHORT).show();
                                                // A failed picture upload closes the activity, and
                                                // the post is not sent.
                                                finish();
                                            } else {
                                                String s = res.getString("key");
                                                if (s != null && !"".equals(s) && contentList.contains(bean)) {
                                                    // The captured bean is looked up again to find its
                                                    // slot. Earlier callbacks replace other entries in
                                                    // place but never shift positions.
                                                    int currentPos = contentList.indexOf(bean);
                                                    // Both value and cover_url become the remote URL, so
                                                    // a later publish skips this entry.
                                                    changeContentPic(currentPos, "http://vod.media.example/" + s, "http://vod.media.example/" + s);
                                                    picUpCount++;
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

                default:

                    break;
            }
        }

        // Covers posts without pictures, which publish right away. The second check covers a
        // repeated publish in which every picture was already uploaded by an earlier attempt, so
        // picUpCount already equals picCount.
        if (picCount == 0) {
            createStatus();
        } else {
            if (picUpCount == picCount) {
                createStatus();
            }
        }
    }

    /**
     * Uploads the chosen video under the given key with the current token. On success it appends a
     * "video" entry whose value is the remote URL and whose cover is the same URL with the vframe
     * query appended, which the adapter shows as the row image.
     */
    private void qiNiuUpVideo(String key, String localPath) {
        uploadManager.put(localPath, key, tokens,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                        try {
                            if (res == null) {
                                isUping = false;
                                Toast.makeText(context, "视频上传到云服务器失败", Toast.LENGTH_SHORT).show();
                            } else {
                                String s = res.getString("key");
                                if (s != null && !"".equals(s)) {
                                    setContentVideo("http://vod.media.example/" + s, "http://vod.media.example/" + s + "?vframe/png/offset/4/w/300/h/200");
                                    mAdapter.setData(contentList);
                                    // Only a response carrying a non-empty key appends the video;
                                    // a failed upload clears isUping too.
                                    isUping = false;
                                }
                            }
                        } catch (JSONException e) {
                            isUping = false;
                            Toast.makeText(CreateClassStatusActivity.this, "七牛解析异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);
    }

    /**
     * Adds a recorded audio clip when this activity receives a new intent. Both mp3Path and
     * imageUrl must be present, and the list must already exist, before an "audio" entry is
     * appended with mp3Path as value and imageUrl as cover.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String imageUrl = intent.getStringExtra("imageUrl");
        String mp3Path = intent.getStringExtra("mp3Path");
        if (mp3Path != null) {
            if (imageUrl != null)
                if (mAdapter != null && contentList != null) {
                    setContentAudio(mp3Path, imageUrl);
                    mAdapter.setData(contentList);
                }

        }
    }

    /**
     * Reads group_id, tag_id and task_id from the launching intent and prepares the upload
     * manager, image picker and bottom menu. It starts the first token fetch when a network is
     * available and wires the list so that tapping a text row opens WriterActivity to edit it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setRightBtnVisible(true);
        setTitle("发布动态");
        setRtTitle("发布");
        bitmapUtils = new BitmapUtils(context);
        // Menu for recording or picking a video. All three of its listeners are this activity, so
        // its buttons arrive in onClick.
        bmd = new BottomMenuDialog(context, "拍摄视频", "选取视频");
        bmd.setConfirmListener(this);
        bmd.setMiddleListener(this);
        bmd.setCancelListener(this);

        group_id = getIntent().getStringExtra("group_id");
        tag_id = getIntent().getIntExtra("tag_id", -1);
        task_id = getIntent().getStringExtra("task_id");

        uploadManager = new UploadManager();

        imagePicker = ImagePicker.getInstance();
        //设置图片加载器
        imagePicker.setImageLoader(new GlideImageLoader());

        if (NetworkUtil.checkNetworkConnection(context)) {
            getToken();
        }
        selImageList = new ArrayList<>();

        file = new File(IMAGE_FILE_LOCATION);
        if (!file.exists()) {
            SDCardUtils.makeRootDirectory(IMAGE_FILE_LOCATION);
        }
        textcontent = (TextView) findViewById(R.id.text_content);
        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        iv_text = (ImageView) findViewById(R.id.iv_text);
        iv_videos = (ImageView) findViewById(R.id.iv_videos);
        listview = (ListView) findViewById(R.id.listview);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);


        textcontent.setOnClickListener(this);
        iv_picture.setOnClickListener(this);
        iv_text.setOnClickListener(this);
        iv_videos.setOnClickListener(this);
        iv_voice.setOnClickListener(this);

        et_title = (EditText) findViewById(R.id.et_title);

        contentList = new ArrayList<>();
        mAdapter = new CreateStausApdapter(contentList, CreateClassStatusActivity.this);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only text rows open the editor. The position is sent along so the result can
                // replace that same entry.
                if ("txt".equals(contentList.get(position).getType())) {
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
        return R.layout.class_release_status;
    }

    /**
     * Routes taps from the toolbar icons and the video menu. The title is re-read on every tap, so
     * titles is current before any result is handled.
     */
    @Override
    public void onClick(View v) {
        titles = et_title.getText().toString().trim();
        switch (v.getId()) {
            case R.id.text_content:
            case R.id.iv_text:
                Intent writer = new Intent(context, WriterActivity.class);
                // The result comes back under RESTWRITER and is appended as a new text entry.
                startActivityForResult(writer, RESTWRITER);

                break;

            case R.id.iv_picture:
                Intent imageGrid = new Intent(context, ImageGridActivity.class);
                // The chosen images come back with ImagePicker.RESULT_CODE_ITEMS and are handled
                // after the switch in onActivityResult.
                startActivityForResult(imageGrid, REQUEST_CODE_SELECT);
                break;


            case R.id.iv_voice:
                Intent intentVoice = new Intent(context, RecordActivity.class);
                // No result is requested here; audio entries are added only in onNewIntent.
                intentVoice.putExtra("createType", 1);
                startActivity(intentVoice);
                break;
            case R.id.iv_videos:
                // Only one upload may run and only one video may be in the post, so both
                // conditions are checked before the menu is shown.
                if (isUping) {
                    Toast.makeText(context, "视频正在上传到服务器，请稍等...", Toast.LENGTH_SHORT).show();
                } else {
                    haveVideo = false;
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
            case R.id.Photograph:
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // create a file to save the video
                fileUri = getOutputMediaFile(MEDIA_TYPE_VIDEO);
                // set the video file name
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // set the video image quality to high
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // start the Video Capture Intent
                startActivityForResult(intent, VIDEO_CAPTURE0);
                break;

            case R.id.selectImage_from_local:
                // Gallery pick limited to video MIME types; its result is handled as
                // VIDEO_CAPTURE1.
                Intent pickVideo = new Intent(Intent.ACTION_PICK);
                pickVideo.setType("video/*");
                startActivityForResult(pickVideo, VIDEO_CAPTURE1);
                break;
            case R.id.dimiss_dialoag:
                bmd.dismiss();
                break;
            default:

                break;
        }
    }

    /**
     * Publish button. It requires a non-empty title and no running video upload, then shows the
     * loading dialog and starts the picture uploads, which end in createStatus.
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
                // getToken only starts a background fetch, so without a token the uploads wait for
                // its reply, which calls qiNiuUp.
                boolean noToken = "".equals(tokens) || tokens == null;
                if (noToken) {
                    getToken();
                }
                if (NetworkUtil.checkNetworkConnection(context)) {
                    LoadDialog.show(context);
                    if (noToken) {
                        publishAfterToken = true;
                    } else {
                        qiNiuUp(tokens);
                    }
                }

            }
        }
    }

    /**
     * The set helpers append a new entry at the end of contentList. The change helpers replace the
     * entry at a position with a new bean and keep the order. Callers refresh the adapter
     * themselves.
     */
    private void setContentTxt(String value) {
        ContentBean bean = new ContentBean();
        bean.setType("txt");
        bean.setValue(value);
        bean.setCover_url("");
        contentList.add(bean);
    }

    private void changeContentTxt(int position, String value) {
        ContentBean bean = new ContentBean();
        bean.setType("txt");
        bean.setValue(value);
        bean.setCover_url("");
        contentList.set(position, bean);
    }

    private void setContentPic(String value, String cover_url) {
        ContentBean bean = new ContentBean();
        bean.setType("pic");
        bean.setValue(value);
        bean.setCover_url(cover_url);
        contentList.add(bean);
        // Each picture added here must finish an upload before qiNiuUp lets createStatus run.
        picCount++;
    }

    /**
     * Leaves picCount unchanged: the entry stays a picture, and only its value moves from a local
     * path to a remote URL.
     */
    private void changeContentPic(int position, String value, String cover_url) {
        ContentBean bean = new ContentBean();
        bean.setType("pic");
        bean.setValue(value);
        bean.setCover_url(cover_url);
        contentList.set(position, bean);
    }

    private void setContentVideo(String value, String cover_url) {
        ContentBean bean = new ContentBean();
        bean.setType("video");
        bean.setValue(value);
        bean.setCover_url(cover_url);
        contentList.add(bean);
    }

    private void setContentAudio(String value, String cover_url) {
        ContentBean bean = new ContentBean();
        bean.setType("audio");
        bean.setValue(value);
        bean.setCover_url(cover_url);
        contentList.add(bean);
    }

    /**
     * Sends the post. The description is the value of the first text entry, and the whole
     * contentList is serialised with Gson into the content parameter. For example, entries [pic,
     * txt "hi", txt "bye"] give the description "hi". With no text entry, description keeps its
     * value from an earlier call, or the empty string on the first call.
     */
    private void createStatus() {
        for (int i = 0; i < contentList.size(); i++) {
            ContentBean bean = contentList.get(i);
            if ("txt".equals((bean.getType()))) {
                description = bean.getValue();
                break;
            }
        }


        gson = new Gson();
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", titles);
        map.put("description", description);
        map.put("group_id", group_id);
        // tag_id and task_id are sent only when the launching intent supplied them.
        if (tag_id != -1) {
            map.put("tag_id", tag_id + "");
        }
        if (task_id != null) {
            map.put("task_id", task_id);
        }
        if (contentList != null && contentList.size() > 0) {
            String contentSJ = gson.toJson(contentList);
            map.put("content", contentSJ);
        }
        OkHttpUtils.getInstance();
        OkHttpUtils
                .post("http://203.0.113.1/?m=home&c=content&a=pubcontent")
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .cacheKey("cacheKey")
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        JSONObject jo = null;
                        try {
                            // Dismissed before parsing, so the loading dialog closes even when the
                            // body is not valid JSON.
                            LoadDialog.dismiss(context);
                            jo = new JSONObject(s);
                            int status = jo.getInt("status");
                            String info = jo.getString("info");
                            Toast.makeText(context, "" + info, Toast.LENGTH_SHORT).show();
                            // Only status 1 closes the screen. Any other status shows the server's
                            // info text and keeps the draft for another try.
                            if (status == 1) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network failure only closes the dialog and shows a toast. The remote
                        // picture URLs stay in the list, so a retry publishes without uploading
                        // them again.
                        super.onError(call, response, e);
                        LoadDialog.dismiss(context);
                        T.showLong(context, "获取网络数据失败");
                    }
                });


    }

    /**
     * Dispatches results by request code. The image picker result is checked separately after the
     * switch because it is identified by its result code, with REQUEST_CODE_SELECT confirming the
     * source.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESTWRITER:
                if (data != null) {
                    // The writer returns its text under "NAME" for a new entry, but under
                    // "stringResult" with "position" for an edit.
                    datas = data.getStringExtra("NAME");
                    setContentTxt(datas);
                    mAdapter.setData(contentList);
                }

                break;
            case RESTWRITER_TWO:
                if (data != null) {
                    String dataStringExtra = data.getStringExtra("stringResult");
                    // Defaults to 0, so a result without a position replaces the first entry.
                    int position = data.getIntExtra("position", 0);
                    changeContentTxt(position, dataStringExtra);
                    mAdapter.setData(contentList);
                }
                break;
            case VIDEO_CAPTURE0:
                if (bmd != null && bmd.isShowing()) {
                    bmd.dismiss();
                }
                // A cancelled capture leaves the list unchanged, but the menu is closed either
                // way.
                if (resultCode == Activity.RESULT_OK) {
                    // A camera that writes to the EXTRA_OUTPUT file may return no URI; the
                    // video is then at fileUri.
                    Uri uri = data != null && data.getData() != null ? data.getData() : fileUri;
                    if (uri != null) {
                        ContentResolver contentResolver = this.getContentResolver();
                        String localPath = null;
                        Cursor cursor = contentResolver.query(uri, null, null, null,
                                null);
                        // A media store row gives the file path directly; otherwise the path is
                        // resolved from the URI scheme.
                        if (cursor != null && cursor.moveToNext()) {
                            int fileid = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Video.VideoColumns._ID));
                            localPath = cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Video.VideoColumns.DATA));

                        } else {
                            localPath = getFilePathByUri(uri);
                        }
                        if (localPath == null) {
                            Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        int i = localPath.lastIndexOf(".");
                        String extension = localPath.substring(i);
                        int hashCode = localPath.hashCode();
                        long timeMillis = System.currentTimeMillis();

                        // timeMillis is a long and hashCode an int, so they are added as numbers
                        // before the extension is appended. A time of 1000, a hash of 5 and ".mp4"
                        // give the key "1005.mp4"; the extension is everything from the last dot
                        // on.
                        String key = timeMillis + hashCode + extension;
                        if ("".equals(tokens) || tokens == null) {
                            getToken();
                        }
                        // Set before the upload starts, so publishing and a second video stay
                        // blocked until the callback clears it.
                        isUping = true;
                        qiNiuUpVideo(key, localPath);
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
                        String localPath = getFilePathByUri(uri);
                        if (localPath == null) {
                            Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        int i = localPath.lastIndexOf(".");
                        String extension = localPath.substring(i);
                        int hashCode = localPath.hashCode();
                        // This key has no time part, so the same file path always yields the same
                        // key; a hash of -12 with ".mp4" gives "-12.mp4".
                        String key = hashCode + extension;
                        if ("".equals(tokens) || tokens == null) {
                            getToken();
                        }

                        isUping = true;
                        qiNiuUpVideo(key, localPath);


                    }
                }
                break;
        }
        // Each chosen image becomes a "pic" entry whose value and cover are both the local path,
        // adding one to picCount per image. qiNiuUp later swaps these paths for remote URLs.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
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
     * Turns a file or content URI into a file-system path. For file URIs, the decoded path is
     * looked up in the external images table, and the last matching row's DATA value replaces it;
     * with no match, the decoded path itself is returned. For content URIs, the DATA column of the
     * first row is returned, or null when there is no row. Any other scheme is logged and gives
     * null.
     */
    public String getFilePathByUri(Uri uri) {
        String path = null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=?")
                        .append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    // set _id value
                    index = cur.getInt(index);
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // set _data value
                    path = cur.getString(dataIdx);
                }
                cur.close();
                // The built content URI is only printed; the method still returns the path.
                if (index != 0) {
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
     * Writes the bitmap as a JPEG at quality 80 into a "revoeye" folder beside the given file. It
     * returns the new file's absolute path, or null when the file cannot be opened or written.
     * mkdir creates only that last folder, so its parent must already exist.
     */
    public String saveFile(File file, Bitmap bm, String fileName) {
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
     * 返回  URI 的视频
     */
    public Uri getOutputMediaFile(int type) {
        // Builds the camera output URI in the "SMW_VIDEO" folder of the public Movies directory,
        // naming the file VID_ plus the yyyyMMdd_HHmmss time and ".mp4". Any type other than
        // MEDIA_TYPE_VIDEO, or a failure to create the folder, yields null.
        if (android.os.Environment.getExternalStorageState() != null ) {
            File mediaStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_MOVIES), "SMW_VIDEO");
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Log.d(TAG, "failed to create directory");
                    return null;
                }
            }
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date());
            File mediaFile;
            if (type == MEDIA_TYPE_VIDEO) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "VID_" + timeStamp + ".mp4");
            } else {
                return null;
            }
            return Uri.fromFile(mediaFile);
        } else {
            return null;
        }
    }

    /**
     * The back key is consumed and replaced by the discard confirmation, so leaving by back always
     * goes through showDialogForOFF.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogForOFF();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onClickLeft() {
        showDialogForOFF();
    }

    /**
     * Only the confirm action finishes the activity; the other two callbacks of the shared dialog
     * interface do nothing here.
     */
    private void showDialogForOFF() {
        DialogWithYesOrNoUtils.getInstance().showDialog(context, " 是否放弃本次编辑",
                new DialogWithYesOrNoUtils.DialogCallBack() {

                    @Override
                    public void executeEvent() {
                        finish();
                    }

                    @Override
                    public void updatePassword(String oldPassword, String newPassword) {

                    }

                    @Override
                    public void executeEditEvent(String editText) {

                    }
                });
    }

    /**
     * Renders contentList rows with one layout per entry type and deletes a row after
     * confirmation. It holds the same list object as the activity, so edits made here are seen by
     * qiNiuUp and createStatus.
     */
    private class CreateStausApdapter extends BaseAdapter {

        private final int TYPE_TEXT = 0;
        private final int TYPE_PIC = 1;
        private final int TYPE_VIDEO = 2;
        private final int TYPE_AUDIO = 3;
        private List<ContentBean> items;
        private Context context;
        private BitmapUtils bitmapUtils;

        public CreateStausApdapter(List<ContentBean> items, Context context) {
            this.items = items;
            this.context = context;
            bitmapUtils = new BitmapUtils(context);
        }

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
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values returned by getItemViewType (0 to 3), so
            // ListView only recycles views with the matching layout.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            // BaseAdapter's default is 0, so an entry with an unknown type falls back to the text
            // layout.
            int type = super.getItemViewType(position);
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
            }
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only the holder matching this row's type gets set; the others stay null.
            ViewHolder21 view = null;
            ViewHolder22 view2 = null;
            ViewHolder23 view3 = null;
            ViewHolder24 view5 = null;
            int type = getItemViewType(position);
            // A new row inflates the layout for its type and keeps its views in a holder tag. A
            // recycled row always has the same type because of the view-type count, so its tag can
            // be cast directly.
            if (convertView == null) {
                switch (type) {
                    case TYPE_TEXT:
                        view = new ViewHolder21();
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_status_txt, null);
                        view.textView = (TextView) convertView.findViewById(R.id.textViews);
                        view.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                        convertView.setTag(view);
                        break;
                    case TYPE_PIC:
                        view2 = new ViewHolder22();
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_status_pic, null);
                        view2.sdv_image = (ImageView) convertView.findViewById(R.id.sdv_image);
                        view2.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                        convertView.setTag(view2);
                        break;

                    case TYPE_VIDEO:
                        view3 = new ViewHolder23();
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_status_video, null);
                        view3.sdv_image = (ImageView) convertView.findViewById(R.id.sdv_image);
                        view3.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                        convertView.setTag(view3);
                        break;

                    case TYPE_AUDIO:
                        view5 = new ViewHolder24();
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_status_audio, null);
                        view5.backgroundImg = (ImageView) convertView.findViewById(R.id.record_status_back);
                        view5.status_clearImg = (ImageView) convertView.findViewById(R.id.record_status_clear);
                        view5.recordPlayerImg = (ImageView) convertView.findViewById(R.id.record_status_recordPlay);
                        convertView.setTag(view5);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_TEXT:
                        view = (ViewHolder21) convertView.getTag();
                        break;
                    case TYPE_PIC:
                        view2 = (ViewHolder22) convertView.getTag();
                        break;
                    case TYPE_VIDEO:
                        view3 = (ViewHolder23) convertView.getTag();
                        break;
                    case TYPE_AUDIO:
                        view5 = (ViewHolder24) convertView.getTag();
                        break;
                }
            }
            switch (type) {
                case TYPE_TEXT:
                    view.textView.setText(items.get(position).getValue());
                    view.imageView.setOnClickListener(new MyListener(position));

                    break;

                case TYPE_PIC:
                    // The value is a local path before upload and a remote URL after it; both go
                    // through the picker's Glide loader.
                    imagePicker.getImageLoader().displayImage((Activity) context, items.get(position).getValue(), view2.sdv_image, view2.sdv_image.getWidth(), view2.sdv_image.getHeight());
                    view2.imageView.setOnClickListener(new MyListener(position));
                    break;
                case TYPE_VIDEO:
                    // Video rows load the cover URL set by qiNiuUpVideo, not the video value.
                    bitmapUtils.display(view3.sdv_image, items.get(position).getCover_url());
                    view3.imageView.setOnClickListener(new MyListener(position));
                    break;
                case TYPE_AUDIO:
                    bitmapUtils.display(view5.backgroundImg, items.get(position).getCover_url());
                    // Audio rows are deleted through the clear icon; the other row types through
                    // their imageView.
                    view5.status_clearImg.setOnClickListener(new MyListener(position));

                    break;
            }
            return convertView;
        }

        /**
         * Captures the row position at bind time. notifyDataSetChanged after a removal rebinds
         * every visible row, so the remaining rows get fresh positions.
         */
        private class MyListener implements View.OnClickListener {

            private int position;

            public MyListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {

                DialogWithYesOrNoUtils.getInstance()
                        .showDialog(context, "是否确认删除",
                                new DialogWithYesOrNoUtils.DialogCallBack() {

                                    @Override
                                    public void executeEvent() {
                                        // only picture items are counted in picCount
                                        boolean isPic = "pic".equals(items.get(position).getType());
                                        // The type is read before this line because the entry at
                                        // position is gone afterwards.
                                        items.remove(position);
                                        notifyDataSetChanged();
                                        // Keeps picCount equal to the number of picture entries,
                                        // so qiNiuUp waits for exactly the remaining pictures.
                                        if (isPic) {
                                            picCount--;
                                        }
                                    }

                                    @Override
                                    public void updatePassword(String oldPassword, String newPassword) {

                                    }

                                    @Override
                                    public void executeEditEvent(String editText) {

                                    }
                                });
            }
        }

        /**
         * View holders per row type: text rows keep their text and delete icon, picture and video
         * rows their image and delete icon, and audio rows their background, clear and play icons.
         */
        class ViewHolder21 {
            ImageView imageView;
            TextView textView;
        }

        class ViewHolder22 {
            ImageView imageView;
            ImageView sdv_image;
        }

        class ViewHolder23 {
            ImageView imageView;
            ImageView sdv_image;
        }

        class ViewHolder24 {
            ImageView backgroundImg;
            ImageView status_clearImg;

            ImageView recordPlayerImg;

        }
    }
}
