/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, birthday and signature.
 * On every start and on pull-to-refresh it fetches the profile by the stored user id, fills the
 * views and caches the fields in MySelfInfo. Gender and birthday changes are shown at once and
 * posted one field per request. Nickname and signature edits go to other activities, which get the
 * current values as extras. An avatar change runs a chain: camera or gallery, then a system crop
 * returning a 150x150 bitmap, a JPEG on external storage, an upload token request, a Qiniu upload,
 * and finally the new URL is posted as "avatar" and displayed.
 */
package com.weltaren.bipai.Fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.LoadDialog;
import com.weltaren.bipai.Utils.MechUtils.PhotoUtils;
import com.weltaren.bipai.Utils.T;
import com.weltaren.bipai.activitys.ExitLoginActivity;
import com.weltaren.bipai.activitys.NickNameActivity;
import com.weltaren.bipai.activitys.PersonsignatureActivity;
import com.weltaren.bipai.model.MySelfInfo;
import com.weltaren.bipai.model.TokenModel;
import com.weltaren.bipai.model.UserInfo;
import com.weltaren.bipai.view.BottomMenuDialog;
import com.weltaren.bipai.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves both the profile rows and the gender dialog's buttons; Handler.Callback
 * handles the LOAD_USER_ICON message.
 */
public class PersonalFragments extends BaseFragment implements View.OnClickListener, Handler.Callback {
    private CircleImageView circleImageView;//头像
    private static final String TAG = "PersonalFragments.jpg";
    private String nickname;//昵称

    /**
     * Overwritten with the current fragment each time its view is created.
     */
    private static PersonalFragments _instance;
    private PhotoUtils photoUtils;
    private String picturePath;
    private String signature;
    /**
     * Birthday last parsed from the server or picked in the dialog. mMonth is zero-based like
     * Calendar, and mYear stays 0 until a birthday is known, which showDateDialog uses to decide
     * whether to preset the picker.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    /**
     * Server code: 0 is shown as 男 and 1 as 女; any other value leaves the gender text as it was.
     */
    private int sex;


    private RelativeLayout _rl_accounts2;
    private RelativeLayout _rl_accounts3;
    private RelativeLayout _rl_accounts4;
    private RelativeLayout _rl_accounts5;
    private TextView _name, _gender, _tv_date, _nothingwriter, _textname, _setting;
    private Calendar calendar;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to move from
     * pick or capture to crop, and from crop to upload.
     */
    private static final int ACTION_PICK=1;
    private static final int ACTION_IMAGE_CAPTURE=2;
    private static final int ACTION_IMAGE_CROP=3;


    private String uid;
    /**
     * Message what-value that handleMessage reacts to.
     */
    private static final int LOAD_USER_ICON=6;

    private static final int NICKNAME =5;
    private static final int PERSON_SIGN =4;

    private static final String PICTURE_NAME = "userIcon.jpg";
    /**
     * Root view kept across onCreateView calls, so the inflated layout and its listeners are
     * reused rather than rebuilt.
     */
    private View _thisFragment;

    private Context context;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Clears the spinner after 500 ms and then refetches, so the spinner is gone before the
     * request finishes and does not track network progress.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // 刷新界面
                    getConn();
                }
            }, 500);
        }

    };
    /**
     * Gender chooser; its buttons call this fragment's onClick, where they arrive with the ids
     * Photograph (男) and selectImage_from_local (女).
     */
    private BottomMenuDialog bmd;
    /**
     * Public URL of the last uploaded avatar, built from the key the upload returns.
     */
    private String imageUrl;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        _instance = this;
        context = getActivity();
        // The first call inflates and wires the views. Later calls detach the cached root from its
        // old parent, because a view can have only one parent and adding an attached view again
        // throws IllegalStateException.
        if (_thisFragment == null) {
            _thisFragment = inflater.inflate(R.layout.fragment_personal, null);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) _thisFragment.getParent();
            if (parent != null) {
                parent.removeView(_thisFragment);
            }
        }

        // A new Calendar each time the view is created; its current date is the picker's default
        // when no birthday is known.
        calendar = Calendar.getInstance();
        return _thisFragment;
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        //下拉刷新
        mSwipeRefreshLayout = (SwipeRefreshLayout) _thisFragment.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        circleImageView= (CircleImageView) _thisFragment.findViewById(R.id.circle_image);
        circleImageView.setOnClickListener(this);

        _rl_accounts2 = (RelativeLayout) _thisFragment.findViewById(R.id.rl_accounts2);
        _textname= (TextView) _thisFragment.findViewById(R.id.text_name);
        _name = (TextView) _thisFragment.findViewById(R.id.name);
        _rl_accounts3 = (RelativeLayout) _thisFragment.findViewById(R.id.rl_accounts3);
        _gender = (TextView) _thisFragment.findViewById(R.id.gender);
        _rl_accounts4 = (RelativeLayout) _thisFragment.findViewById(R.id.rl_accounts4);
        _tv_date = (TextView) _thisFragment.findViewById(R.id.tv_date);
        _rl_accounts5 = (RelativeLayout) _thisFragment.findViewById(R.id.rl_accounts5);
        _nothingwriter = (TextView) _thisFragment.findViewById(R.id.nothing_writer);
        _setting = (TextView) _thisFragment.findViewById(R.id.settings);

        // Labels in button order: confirm is 男, middle is 女.
        bmd = new BottomMenuDialog(context, "男", "女");
        bmd.setConfirmListener(PersonalFragments.this);
        bmd.setMiddleListener(PersonalFragments.this);
        bmd.setCancelListener(PersonalFragments.this);
        _rl_accounts2.setOnClickListener(this);
        _rl_accounts3.setOnClickListener(this);
        _rl_accounts4.setOnClickListener(this);
        _rl_accounts5.setOnClickListener(this);
        _setting.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The user id is read here, before getConn sends it; if none is stored it is an empty
        // string.
        SharedPreferences SP = context.getSharedPreferences("BIPAI", context.MODE_PRIVATE);
        //获得用户的登录类型
        int loginType = SP.getInt("LOGIN_TYPE", 0);
        uid = SP.getString("USER_ID", "");

        String userId = SP.getString("USER_ID", "");
        // Runs on every onStart, so coming back from the nickname or signature screens reloads the
        // server's values.
        getConn();

    }

    private void getConn() {
        OkHttpUtils.getInstance();
        // The cache key includes the uid, so cached profiles of different users do not collide.
        // Only onSuccess is overridden, so a failed fetch leaves the views as they were, with no
        // message.
        OkHttpUtils.get("http://api.example/?m=home&c=user&a=getuserinfobyid")
                .tag(this)
                .cacheKey("getuserinfobyid" + uid)
                .cacheMode(CacheMode.DEFAULT)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        parseinfo(s);
                    }
                });
    }


    /**
     * Reads the profile JSON, whose fields sit under getData(); if data is null nothing is
     * changed.
     */
    private void parseinfo(String s) {

        Gson gson = new Gson();
        UserInfo userInfo = gson.fromJson(s, UserInfo.class);
        if (userInfo.getData() != null) {

            //设置头像
            String avatar = userInfo.getData().getAvatar();
            // Picasso loads the avatar URL straight into the round image view.
            Picasso.with(context).load(avatar).into(circleImageView);
            //设置昵称
            nickname = userInfo.getData().getNickname();
            // Null nickname and signature become empty strings, so the views, the cache and the
            // extras passed to the edit activities never hold null.
            nickname = (nickname == null ? "" : nickname);
            _name.setText(nickname);
            signature = userInfo.getData().getSignature();
            signature = (signature == null ? "" : signature);
            MySelfInfo.getInstance().setNickName(nickname);
            MySelfInfo.getInstance().setSign(signature);
            MySelfInfo.getInstance().setAvatar(avatar);
            // Saves the same three fields that were just set on MySelfInfo, using this context.
            MySelfInfo.getInstance().writeToCache(context);
            _nothingwriter.setText(signature);
            //性别，0为男，1为女
            sex = userInfo.getData().getSex();
            if (sex == 0) {
                _gender.setText("男");
            } else if (sex == 1) {
                _gender.setText("女");
            }
            //出生日期
            String birthday = (String) userInfo.getData().getBirthday();
            _tv_date.setText(birthday);
            // Example: a yyyy-MM-dd string whose month field is 03 gives getMonth 2, which is
            // zero-based like DatePicker. getYear counts from 1900, so 1900 is added back. A parse
            // failure keeps the earlier mYear, mMonth and mDay.
            if (birthday != null && !birthday.equals("")) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = sdf.parse(birthday);
                    mYear = date.getYear() + 1900;
                    mMonth = date.getMonth();
                    mDay = date.getDate();
                } catch (ParseException e) {
                }
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings://跳转到设置界面
                Intent intent_setting = new Intent(context, ExitLoginActivity.class);
                startActivity(intent_setting);
                break;
            case R.id.circle_image://点击头像出现上传头像框
                uploadHeadPhoto();
                break;
            case R.id.rl_accounts2://跳转到昵称界面
                Intent nameIntent = new Intent(context, NickNameActivity.class);
                nameIntent.putExtra("nickname", nickname);
                startActivity(nameIntent);
                break;
            case R.id.rl_accounts3://弹出弹框   选择男女
                if (bmd != null) {
                    if (!bmd.isShowing()) {
                        bmd.show();
                    }
                }
                break;
            // These ids belong to the gender dialog, not this layout. The label changes before the
            // server replies, and a failed post only shows a toast, so the label can differ from
            // the server until the next refresh.
            case R.id.Photograph://选择男
                _gender.setText("男");
                changeUser("sex", "0");
                bmd.dismiss();
                break;
            case R.id.selectImage_from_local://选择女
                _gender.setText("女");
                changeUser("sex", "1");
                bmd.dismiss();
                break;
            case R.id.rl_accounts4:
                //出生日期
                showDateDialog();
                break;
            case R.id.rl_accounts5://跳转到个人签名界面
                Intent intent = new Intent(context, PersonsignatureActivity.class);
                intent.putExtra("signature", signature);
                startActivity(intent);
                break;

        }
    }

    /**
     * 选择时间
     */

    private void showDateDialog() {

        // DatePicker months are zero-based, so one is added for display, and month and day are
        // padded to two digits: month index 2 and day 7 give "-03-07" after the year.
        DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int month, int day) {
                mYear = year;
                mMonth = month;
                mDay = day;
                _tv_date.setText(new StringBuilder().append (mYear)
                        .append("-").append((mMonth + 1) < 10 ? ("0" + (mMonth + 1))
                                : (mMonth + 1)).append("-")
                        .append((mDay < 10) ? ("0" + mDay) : mDay));
                // The posted value is the same yyyy-MM-dd text shown, the format parseinfo parses
                // when the profile is loaded again.
                String birthday = _tv_date.getText().toString().trim();
                if (birthday != null && !birthday.equals("")) {
                    changeUser("birthday",birthday );
                }



            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // mYear is 0 until a birthday has been parsed or picked; until then the picker opens at
        // today's date.
        if (mYear !=0) {
            dpd.updateDate(mYear,mMonth,mDay);
        }
        //限制当前时间之前的日期
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());

        dpd.show();
    }


    /**
     * 上传头像
     */
    private BottomMenuDialog dialog;

    private void uploadHeadPhoto() {
        //先判断该dialog是否存在
        if (dialog != null) {
            //判断是否显示
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Confirm starts the camera and middle opens the gallery; each listener dismisses the
        // dialog first.
        dialog = new BottomMenuDialog(context, "拍一张", "从相册选");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                choseHeadImageFromCameraCapture();
            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                choseHeadImageFromGallery();
            }
        });

        dialog.show();
    }

    //拍照获取
    private void choseHeadImageFromCameraCapture() {
        // With EXTRA_OUTPUT the camera writes the full photo to head.jpg in the external storage
        // root and returns no bitmap, so onActivityResult reads that same file. Any exception
        // while starting the camera is caught and shown as a camera-permission toast.
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
            startActivityForResult(intent, ACTION_IMAGE_CAPTURE);
        } catch (Exception e) {
            Toast.makeText(context, "相机无法启动，请先开启相机权限", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 从相册获取
     */

    private void choseHeadImageFromGallery() {
        // ACTION_PICK on the external image collection returns the chosen image's content Uri in
        // data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        System.out.println("MediaStore.Images.Media.EXTERNAL_CONTENT_URI  ------------>   " + MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, ACTION_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pick and capture results go to cropPhoto only when RESULT_OK. The crop result starts the
        // save and upload.
        switch (requestCode) {
            case ACTION_PICK:
                if (resultCode==Activity.RESULT_OK) {//通过相册获取
                    //获取图片的路径
                    Uri selectUri = data.getData();
                    cropPhoto(selectUri);

                }
                break;

            case ACTION_IMAGE_CAPTURE:
                if (resultCode==Activity.RESULT_OK) {//通过拍照获取
                    // Same file the camera intent was told to write to.
                    File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
                    cropPhoto(Uri.fromFile(temp));

                }
                break;
            case ACTION_IMAGE_CROP:
                // The result code is not checked here. The chain goes on only when data exists and
                // its "data" extra holds a bitmap, which is present because cropPhoto set
                // return-data.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    head = (Bitmap) bundle.getParcelable("data");
                    if (head != null) {

                        /**
                         * 上传服务器代码
                         */
                        String path = setPicToView(head);
                        if (path != null && !path.equals("")) {
                            requestqiniu(path);
                        }


                    }
                }
                break;
        }
    }
    /**
     * Created on first upload and reused for later ones.
     */
    private UploadManager uploadManager;

    /**
     * Each upload first fetches a new token, and the upload starts only if the response parses to
     * a token. A failed token request ends the chain with a toast. imagePath is final so the
     * callback can use it.
     */
    private void requestqiniu(final String imagePath) {
        OkHttpUtils.getInstance();
        OkHttpUtils.post("https://api.example/?m=home&c=index&a=gettoken")
                .tag(this)
                .cacheKey("gettoken")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        Gson gson = new Gson();
                        TokenModel tokenModel = gson.fromJson(s, TokenModel.class);
                        if (tokenModel != null && tokenModel.getData() != null) {
                            String tokens = tokenModel.getData().getToken();
                            qiNiuUp(tokens, imagePath);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        T.showLong(context, "获取数据失败");
                    }
                });
    }

    /**
     * 七牛上传
     */
    private void qiNiuUp(String imageToken, String imagePath) {
        if (TextUtils.isEmpty(imageToken) && TextUtils.isEmpty(imagePath)) {
            throw new RuntimeException("upload parameter is null!");
        }
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        // No key is passed, so the stored key is read back from the response; the last argument,
        // upload options, is null.
        uploadManager.put(imagePath, null, imageToken, new UpCompletionHandler() {
            @Override
            public void complete(String keys, ResponseInfo info, JSONObject response) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置

                if (info.isOK()) {
                    try {
                        String urlKey = response.getString("key");
                        //头像路径imageUrl
                        if (urlKey != null && !"".equals(urlKey)) {
                            imageUrl = "http://media.example/" + urlKey;
                            Log.e("uploadImage", imageUrl);

                            //修改用户头像
                            changeUser("avatar", imageUrl);

                            //加载头像
                            ImageLoader.getInstance().displayImage(imageUrl, circleImageView);
                            LoadDialog.dismiss(context);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "七牛解析异常", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }, null
        );
    }

    //改变用户资料
    private void changeUser(String key, String value) {
        OkHttpUtils.getInstance();
        OkHttpUtils.post("http://api.example/index.php?m=home&c=user&a=updateuser")
                .tag(this)
                .cacheKey("updateuser" + key + value)
                .cacheMode(CacheMode.DEFAULT)
                .params(key, value)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        T.showLong(context, "获取数据失败");
                    }
                });
    }


    /**
     * 裁剪图片方法实现
     */
    public void cropPhoto(Uri uri) {
        // Asks the system crop activity for a square 1:1 crop scaled to 150x150, returned as a
        // bitmap in the result extras because return-data is true; at 4 bytes per pixel that is
        // about 90 KB.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, ACTION_IMAGE_CROP);
    }


    /**
     * Last cropped avatar bitmap, kept from onActivityResult.
     */
    private Bitmap head;

    /**
     * Folder for the saved crop, resolved once when the class loads.
     */
    private static String path = Environment.getExternalStorageDirectory() + "/DemoHead/";

    /**
     * 保存裁剪之后的图片数据，失败时返回null
     */
    private String setPicToView(Bitmap mBitmap) {
        // Returns the full file name only if external storage is mounted and the file opens;
        // otherwise null. Each save overwrites head.jpg at JPEG quality 100. The result of mkdirs
        // is not checked: if the folder is missing, opening the file fails and null is returned.
        // Errors on flush or close are only printed, and the name is still returned.
        String fileName = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream out = null;
            File file = new File(path);
            file.mkdirs();
            fileName = path + "head.jpg";
            try {
                out = new FileOutputStream(fileName);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fileName = null;
            } finally {
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileName;
    }

    @Override
    //更新界面
    public boolean handleMessage(Message msg) {
        // Shows the image at picturePath for LOAD_USER_ICON. Returning false lets the Handler's
        // own handleMessage run as well.
        switch (msg.what) {
            case LOAD_USER_ICON:
                circleImageView.setImageURI(Uri.parse(picturePath));
                break;
        }

        return false;
    }
}
