/*
 * Shows a class (group) home page for the group id passed in the launching intent. On every start
 * it posts for the group's info and for its member list, then fills in the header, background,
 * description, member count and a member grid. The info reply is stored in a field and passed
 * through a main-thread Handler before the views are set. That parsed group data must exist before
 * the QR-code dialog can be built or the grid's add tile can read its id. Clicks open other
 * screens with the group id; the camera icon runs a chain of photo pick, upload token request,
 * file upload and an edit request that saves the new background, and the disband button posts a
 * delete.
 */
package com.weltaren.bipai.activitys.Class;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.MainActivity;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.LoadDialog;
import com.weltaren.bipai.Utils.MechUtils.PhotoUtils;
import com.weltaren.bipai.Utils.T;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.Group.GroupStatusSettingActivity;
import com.weltaren.bipai.activitys.Job.ClassDescriptionActivity;
import com.weltaren.bipai.activitys.Job.HistoriyTaskActivity;
import com.weltaren.bipai.activitys.Job.ReadHomeWorkActivity;
import com.weltaren.bipai.model.ContentBean;
import com.weltaren.bipai.model.GroupInfoModel;
import com.weltaren.bipai.model.GroupMemberModel;
import com.weltaren.bipai.model.ScanJoinBean;
import com.weltaren.bipai.model.TokenModel;
import com.weltaren.bipai.view.BottomMenuDialog;
import com.weltaren.bipai.view.CircleImageView;
import com.weltaren.bipai.view.DialogWithYesOrNoUtils;
import com.weltaren.bipai.view.ExpGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级主页
 */
public class ClassCreateSettingActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView iv_homepage_icon;
    private Context context;
    private RelativeLayout rl_classMember;
    private Button class_discuss;
    private TextView class_description, create_groupname;
    private RelativeLayout rl_status;
    private RelativeLayout read_homework;
    private ImageView iv_groupBg;
    private RelativeLayout historical_task;
    /**
     * Sent as the page parameter of the member request; nothing in this class assigns it, so it is
     * always sent as 0.
     */
    private int page;
    private RelativeLayout rl_qrCode;
    private ImageView writer;
    private ImageView camera;
    /**
     * QR-code dialog, built on the first click that happens after group info has been parsed, and
     * reused for later clicks.
     */
    private AlertDialog dialog;
    private ImageView iv_join;
    private String group_name;
    private ArrayList<ContentBean> contentList;
    /**
     * Sent as the rows parameter of the member request; never assigned in this class, so it stays
     * 0.
     */
    private int rows;
    private Intent intent;
    private String groupId;
    /**
     * Raw JSON of the group-info reply, written by the network callback and read by the Handler,
     * which parses it only after the message arrives.
     */
    private String groupInfoResult;
    private String org_id;
    /**
     * Admin flag copied from group info; only the value 1 lets the remove tile open the removal
     * screen, and it stays 0 until the info reply has been handled.
     */
    private int is_admin;
    /**
     * Replaced by a new Handler each time getDataFromConn runs, that is, on every onStart.
     */
    private Handler mHandler;
    /**
     * Request code for the description editor; onActivityResult has no case for it, and the new
     * description appears because onStart fetches group info again when this screen returns.
     */
    private static final int CLASS_DESCRITION = 1;
    private TextView tv_memberNum;
    /**
     * Stays null until the first info reply is parsed; onClick checks it before building the QR
     * dialog, and makeQRCode and the add tile read from it.
     */
    private GroupInfoModel.DataBean groupInfoModelData;
    private ExpGridView gridView_class_member;
    /**
     * Bottom menu offering camera or album, rebuilt on every call to showPhotoDialog.
     */
    private BottomMenuDialog dialogs;
    /**
     * Created in initView through setPortraitChangeListener, so it exists before any menu choice
     * or activity result reaches it.
     */
    private PhotoUtils photoUtils;
    private String imageUrl;
    /**
     * Photo chosen by the user, saved before the token request so qiNiuUp can still read it when
     * the token arrives asynchronously.
     */
    private Uri selectUri;
    /**
     * Created on the first upload and reused for later uploads.
     */
    private UploadManager uploadManager;
    private ImageView iv_back;

    /**
     * Grid adapter that shows the given members followed by two fixed tiles, "移除" (remove) and
     * then "添加" (add).
     */
    class GridClassMemberAdapter extends BaseAdapter {
        private int uid;
        private List<GroupMemberModel.DataBean> groupMemberData;
        private Context context;

        public GridClassMemberAdapter(Context context, List<GroupMemberModel.DataBean> groupMemberData) {
            this.groupMemberData = groupMemberData;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Two extra cells hold the tail tiles; for example 8 members give a count of 10, with
            // positions 0–7 for members, 8 for remove and 9 for add. A null list gives 0 cells, so
            // neither tail tile appears.
            return groupMemberData != null ? groupMemberData.size() + 2 : 0;
        }

        @Override
        public Object getItem(int position) {
            return groupMemberData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holderClassMember;
            if (convertView == null) {
                holderClassMember = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.grid_member_adapter, null);
                holderClassMember.image_person_poriter = (CircleImageView) convertView.findViewById(R.id.image_person_poriter);
                holderClassMember.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holderClassMember);
            } else {
                holderClassMember = (ViewHolder) convertView.getTag();
            }
            // The tail tiles are matched from the end of the count, so they always follow the last
            // member, however many members there are.
            if (position == getCount() - 1) {
                holderClassMember.tv_name.setText("添加");
                holderClassMember.image_person_poriter.setImageResource(R.drawable.add);
                holderClassMember.image_person_poriter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, InviteFriendsActivity.class);
                        // Takes the id from the parsed group info rather than from the groupId
                        // field, so it depends on the info reply having been handled.
                        String id = groupInfoModelData.getId();
                        intent.putExtra("group_id", id);
                        startActivity(intent);
                    }
                });
            } else if (position == getCount() - 2) {
                holderClassMember.tv_name.setText("移除");
                holderClassMember.image_person_poriter.setImageResource(R.drawable.remove);
                holderClassMember.image_person_poriter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the user is not an admin, the tap does nothing.
                        if (is_admin == 1) {
                            Intent intent = new Intent(context, DeleteClassGroupActivity.class);
                            intent.putExtra("group_id", groupId);
                            intent.putExtra("org_id", org_id);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                // Positions below size map straight onto the member list.
                GroupMemberModel.DataBean dataBean = groupMemberData.get(position);
                String avatar = dataBean.getAvatar();
                // Only an empty avatar string falls back to the default image; any other value is
                // handed to ImageLoader to load.
                if ("".equals(avatar)) {
                    holderClassMember.image_person_poriter.setImageResource(R.mipmap.drawable_default);
                } else {
                    //头像在线处理
                    ImageLoader.getInstance().displayImage(avatar, holderClassMember.image_person_poriter);
                }
                String nickname = dataBean.getNickname();
                // A null or empty nickname shows a blank label, so a recycled cell does not keep
                // the previous member's name.
                if ("".equals(nickname) || nickname == null) {
                    holderClassMember.tv_name.setText("");
                } else {
                    holderClassMember.tv_name.setText(nickname);
                }
            }
            return convertView;
        }

        class ViewHolder {
            CircleImageView image_person_poriter;
            TextView tv_name;
        }
    }

    /**
     * Both requests run on every start, not just on creation, so changes made on screens opened
     * from here (description, members, background) show up on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getDataFromConn();
        getClassMemberStatusConn();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        getTitleBar().setVisibility(View.GONE);
        intent = getIntent();
        groupId = intent.getStringExtra("groupid");
        org_id = getIntent().getStringExtra("org_id");
        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.group_create_setting;
    }

    /**
     * Binds views and registers this activity as the single click listener for every clickable
     * one; it ends by creating photoUtils, which the photo menu needs.
     */
    private void initView() {
        iv_groupBg = (ImageView) findViewById(R.id.iv_groupBg);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rl_classMember = (RelativeLayout) findViewById(R.id.rl_classMember);
        rl_classMember.setOnClickListener(this);
        class_discuss = (Button) findViewById(R.id.class_discuss);
        class_discuss.setOnClickListener(this);
        rl_status = (RelativeLayout) findViewById(R.id.rl_status);
        rl_status.setOnClickListener(this);
        iv_homepage_icon = (CircleImageView) findViewById(R.id.iv_homepage_icon);
        read_homework = (RelativeLayout) findViewById(R.id.read_homework);
        read_homework.setOnClickListener(this);
        historical_task = (RelativeLayout) findViewById(R.id.historical_task);
        historical_task.setOnClickListener(this);
        rl_qrCode = (RelativeLayout) findViewById(R.id.rl_qrCode);
        rl_qrCode.setOnClickListener(this);
        tv_memberNum = (TextView) findViewById(R.id.tv_memberNum);
        gridView_class_member = (ExpGridView) findViewById(R.id.gridView_class_member);
        create_groupname = (TextView) findViewById(R.id.create_groupname);
        class_description = (TextView) findViewById(R.id.class_description);
        writer = (ImageView) findViewById(R.id.writer);
        camera = (ImageView) findViewById(R.id.camera);
        writer.setOnClickListener(this);
        camera.setOnClickListener(this);
        setPortraitChangeListener();
    }

    /**
     * 从网络端获取数据
     */
    private void getDataFromConn() {
        // Created while onStart runs on the main thread, so handleMessage runs there too and can
        // touch the views that the network callback only hands data to.
        mHandler = new Handler() {
            // 当有消息发送出来的时候就执行Handler的这个方法
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        Gson gson = new Gson();
                        // Parses the JSON kept in groupInfoResult; message 1 is sent only after
                        // that field has been written.
                        GroupInfoModel groupInfoModel = gson.fromJson(groupInfoResult, GroupInfoModel.class);
                        groupInfoModelData = groupInfoModel.getData();
                        if (groupInfoModelData != null) {
                            group_name = groupInfoModelData.getGroup_name();
                            create_groupname.setText(group_name);
                            String background_url = groupInfoModelData.getBackground_url();
                            // The background is loaded only when the URL is non-empty; otherwise
                            // the layout's own image stays.
                            if (!TextUtils.isEmpty(background_url)) {
                                Picasso.with(context).load(background_url).into(iv_groupBg);
                            }
                            String cover_url = groupInfoModelData.getCover_url();
                            // An empty cover URL shows the default image; any other value is
                            // passed to Picasso.
                            if ("".equals(cover_url)) {
                                iv_homepage_icon.setImageResource(R.mipmap.drawable_default);
                            } else {
                                Picasso.with(context).load(cover_url).into(iv_homepage_icon);
                            }
                            String description = groupInfoModelData.getDescription();
                            if ("".equals(description) && description == null) {
                                class_description.setText("");
                            } else {
                                class_description.setText(description);
                            }
                            String member_num = groupInfoModelData.getMember_num();
                            Logger.i(member_num + "");
                            // For example, a member_num of "12" produces the label "全部班级成员(12)".
                            tv_memberNum.setText("全部班级成员(" + member_num + ")");
                            // Saved for the grid's remove tile, which checks it when tapped.
                            is_admin = groupInfoModelData.getIs_admin();
                        }
                        break;
                }
            }
        };
        OkHttpUtils.getInstance();
        // Every request in this class uses the same cache key "cacheKey" with CacheMode.DEFAULT
        // and is tagged with the activity.
        OkHttpUtils.post("http://api.example/?m=home&c=group&a=groupindexinfo")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("group_id", groupId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        // The result is stored before the message is sent, so the Handler reads
                        // the reply that triggered it.
                        groupInfoResult = result;
                        Logger.json(result);
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    //获取班级成员
    private void getClassMemberStatusConn() {
        OkHttpUtils.getInstance();
        // Posts the group id with page and rows; the reply feeds the member grid.
        OkHttpUtils.post("http://api.example/?m=home&c=group&a=groupmembers")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("group_id", groupId)
                .params("page", page)
                .params("rows", rows)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        Logger.json(result);
                        Gson gson = new Gson();
                        GroupMemberModel groupMemberModel = gson.fromJson(result, GroupMemberModel.class);
                        Logger.i(groupMemberModel.toString());
                        List<GroupMemberModel.DataBean> groupMemberData = groupMemberModel.getData();
                        // A reply with no data list leaves the grid as it was.
                        if (groupMemberData == null) {
                            return;
                        }
                        // Copies at most the first eight members, because the loop breaks right
                        // after adding index 7: 20 members show 8, and 3 members show all 3.
                        ArrayList<GroupMemberModel.DataBean> list = new ArrayList<>();
                        for (int i = 0; i < groupMemberData.size(); i++) {
                            list.add(groupMemberData.get(i));
                            if (i == 7) {
                                break;
                            }
                        }
                        // A new adapter is set on each reply instead of updating the old one.
                        GridClassMemberAdapter adapter = new GridClassMemberAdapter(context, list);
                        gridView_class_member.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch for every click: if no dialog exists yet and group info is ready,
        // it builds the QR dialog; if the dialog is showing, it dismisses it. Until info arrives
        // no dialog exists, so the QR-code row does nothing.
        if (dialog == null && groupInfoModelData != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_scan, null);
            CircleImageView civ_class = (CircleImageView) view.findViewById(R.id.civ_class);
            ImageLoader.getInstance().displayImage(groupInfoModelData.getCover_url(), civ_class);
            ImageView iv_erweima = (ImageView) view.findViewById(R.id.iv_erweima);
            // Builds the QR bitmap from the already-parsed group data.
            makeQRCode(iv_erweima);
            TextView tv_orgName = (TextView) view.findViewById(R.id.tv_orgName);
            tv_orgName.setText(groupInfoModelData.getGroup_name());
            TextView tv_orgNumber = (TextView) view.findViewById(R.id.tv_orgNumber);
            tv_orgNumber.setText("成员" + groupInfoModelData.getMember_num());
            ImageView iv_dismiss = (ImageView) view.findViewById(R.id.iv_dismiss);
            iv_dismiss.setOnClickListener(this);
            builder.setView(view);
            dialog = builder.create();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        switch (v.getId()) {
            case R.id.camera:
                //修改班级背景图
                showPhotoDialog();
                break;
            // By this point the check above has already dismissed a showing dialog, so this call
            // repeats the dismissal.
            case R.id.iv_dismiss:
                dialog.dismiss();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.writer://班级简介
                Intent descrition = new Intent(context, ClassDescriptionActivity.class);
                descrition.putExtra("group_id", groupId);
                // Started for a result with code 1, which onActivityResult does not handle.
                startActivityForResult(descrition, CLASS_DESCRITION);
                break;
            case R.id.rl_classMember://全部班级成员
                Intent members = new Intent(context, ClassMemberActivity.class);
                members.putExtra("group_id", groupId);
                startActivity(members);
                break;
            case R.id.rl_status://班级动态
                Intent status = new Intent(context, GroupStatusSettingActivity.class);
                status.putExtra("group_id", groupId);
                startActivity(status);
                break;
            case R.id.read_homework://布置阅读作业
                Intent read = new Intent(context, ReadHomeWorkActivity.class);
                read.putExtra("group_id", groupId);
                startActivity(read);
                break;
            case R.id.historical_task://历史任务单
                Intent task = new Intent(context, HistoriyTaskActivity.class);
                task.putExtra("group_id", groupId);
                startActivity(task);
                break;
            case R.id.rl_qrCode://班级二维码
                // Shows the dialog only if group info had loaded before some earlier click built
                // it.
                if (dialog != null) dialog.show();
                break;
            case R.id.class_discuss:
                // Asks for confirmation with the group's name; only executeEvent acts, and the
                // edit and password callbacks are left empty.
                DialogWithYesOrNoUtils.getInstance().showDialog(context, "确定解散" + group_name + "班级吗?",
                        new DialogWithYesOrNoUtils.DialogCallBack() {
                            @Override
                            public void executeEvent() {
                                requestExitClass();
                            }

                            @Override
                            public void executeEditEvent(String editText) {

                            }

                            @Override
                            public void updatePassword(String oldPassword, String newPassword) {

                            }
                        });
                break;
        }
    }

    private void showPhotoDialog() {
        // A menu that is still showing is closed before a new one replaces the reference.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        dialogs = new BottomMenuDialog(context, "拍照", "从手机相册中选择");
        dialogs.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //取消
                dialogs.dismiss();
            }
        });
        dialogs.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//从手机相册选择
                if (dialogs != null && dialogs.isShowing()) {
                    dialogs.dismiss();
                }
                // PhotoUtils starts the picker for a result, which comes back through
                // onActivityResult.
                photoUtils.selectPicture(ClassCreateSettingActivity.this);
            }
        });
        dialogs.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//拍照
                if (dialogs != null && dialogs.isShowing()) {
                    dialogs.dismiss();
                }
                // The capture result also returns through onActivityResult, carrying one of the
                // PhotoUtils request codes.
                photoUtils.takePicture(ClassCreateSettingActivity.this);
            }
        });
        dialogs.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards only the take, select and crop codes to photoUtils, which reports the final
        // image through the listener set up in setPortraitChangeListener.
        switch (requestCode) {
            case PhotoUtils.INTENT_TAKE:
            case PhotoUtils.INTENT_SELECT:
            case PhotoUtils.INTENT_CROP:
                photoUtils.onActivityResult(this, requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 生成班级二维码
     *
     * @param view 显示二维码的控件
     */
    private void makeQRCode(ImageView view) {
        // Serialises the group id, cover URL, name and member count into JSON with Gson; that JSON
        // string is the QR content.
        Gson gson = new Gson();
        ScanJoinBean joinBean = new ScanJoinBean();
        joinBean.setClassId(groupInfoModelData.getId());
        joinBean.setClassImgStr(groupInfoModelData.getCover_url());
        joinBean.setClassNameStr(groupInfoModelData.getGroup_name());
        joinBean.setClassNumber(groupInfoModelData.getMember_num());
        String json = gson.toJson(joinBean);
        // Encodes the JSON as a 500×500 QR bitmap and passes the launcher icon as the logo bitmap.
        Bitmap qrCode = EncodingUtils.createQRCode(json, 500, 500,
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        view.setImageBitmap(qrCode);
    }

    //解散班级
    private void requestExitClass() {
        // The request is issued from a newly started thread; what happens next is decided by the
        // StringCallback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.getInstance();
                OkHttpUtils.post("http://api.example/?m=home&c=group&a=deletegroup")
                        .tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .params("group_id", groupId)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String result, Call call, Response response) {
                                Logger.json(result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // Status 1 shows the server's info text, opens the main screen
                                    // and finishes this one; any other status shows a generic
                                    // failure toast, and malformed JSON is only printed.
                                    int status = jsonObject.getInt("status");
                                    String info = jsonObject.getString("info");
                                    if (status == 1) {
                                        T.showLong(context, info);
                                        Intent exitclass = new Intent(context, MainActivity.class);
                                        startActivity(exitclass);
                                        finish();
                                    } else {
                                        T.showLong(context, "网络数据请求失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                            }
                        });

            }
        }).start();
    }

    /**
     * 选择背景图片后的监听
     */
    private void setPortraitChangeListener() {
        // Handles the final photo: only a non-null URI with a non-empty path shows the loading
        // dialog and starts the upload chain, and cancelling does nothing.
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    selectUri = uri;
                    // The loading dialog stays open through the token, upload and edit steps; each
                    // failure branch along the way closes it.
                    LoadDialog.show(context);
                    //上传七牛云
                    requestqiniu();
                }
            }

            @Override
            public void onPhotoCancel() {

            }
        });
    }

    /**
     * Fetches an upload token, then hands it and selectUri to qiNiuUp; a missing token payload or
     * a request error closes the loading dialog and shows a failure toast.
     */
    private void requestqiniu() {
        OkHttpUtils.getInstance();
        OkHttpUtils.post("https://api.example/?m=home&c=index&a=gettoken")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        Logger.json(result);
                        Gson gson = new Gson();
                        TokenModel tokenModel = gson.fromJson(result, TokenModel.class);
                        if (tokenModel == null || tokenModel.getData() == null) {
                            LoadDialog.dismiss(context);
                            T.showLong(context, "获取数据失败");
                            return;
                        } else {
                            String tokens = tokenModel.getData().getToken();
                            qiNiuUp(tokens, selectUri);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LoadDialog.dismiss(context);
                        T.showLong(context, "获取数据失败");
                    }

                });
    }

    private void qiNiuUp(String imageToken, Uri imagePath) {
        // Throws only when both the token and the URI string are empty; any other combination goes
        // on to the upload.
        if (TextUtils.isEmpty(imageToken) && TextUtils.isEmpty(imagePath.toString())) {
            throw new RuntimeException("upload parameter is null!");
        }
        //premeter 1 上传文件的路径,2 在七牛云存储空间的文件名，3 上传所需要的token,4 上传完成的回调函数
        //实例化要上传的文件
        File imageFile = new File(imagePath.getPath());
        //实例化上传UploadManager
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        // A null key lets the storage service name the file; the name it chose comes back as "key"
        // in the JSON response.
        uploadManager.put(imageFile, null, imageToken, new UpCompletionHandler() {
            //上传到七牛云后的情况
            @Override
            public void complete(String keys, ResponseInfo info, JSONObject response) {
                // A failed upload closes the loading dialog and shows a failure toast.
                if (info.isOK()) {
                    try {
                        // The public URL is a fixed media host prefix plus this key, and only a
                        // non-empty key goes on to the edit request.
                        String urlKey = response.getString("key");
                        if (urlKey != null && !"".equals(urlKey)) {
                            imageUrl = "http://media.example/" + urlKey;
                            Log.e("uploadImage", imageUrl);
                            //imageUrl就是最后返回的图片在七牛的地址 然后就可以拼接直接访问

                            changerGroupinfo(groupId, imageUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LoadDialog.dismiss(context);
                        Toast.makeText(ClassCreateSettingActivity.this, "七牛解析异常", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    LoadDialog.dismiss(context);
                    T.showLong(context, "获取数据失败");
                }

            }
        }, null);

    }

    /**
     * 更改班级里面的数据
     *
     * @param groupId  班级id
     * @param imageUrl 图片的地址
     */
    private void changerGroupinfo(String groupId, String imageUrl) {
        OkHttpUtils.getInstance();
        // Saves the uploaded image as the group's background_url on the server.
        OkHttpUtils.post("http://api.example/?m=home&c=group&a=editgroup")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("group_id", groupId)
                .params("background_url", imageUrl)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        Logger.i(result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            String info = jsonObject.getString("info");
                            // Status 1 shows the new background and closes the loading dialog when
                            // the URL is non-empty; status 0 closes it and shows the server's info
                            // text.
                            if (status == 1) {
                                if (!TextUtils.isEmpty(imageUrl)) {
                                    ImageLoader.getInstance().displayImage(imageUrl, iv_groupBg);
                                    LoadDialog.dismiss(context);
                                }
                            } else if (status == 0) {
                                LoadDialog.dismiss(context);
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LoadDialog.dismiss(context);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network error also closes the loading dialog, so the user is not left
                        // waiting on it.
                        LoadDialog.dismiss(context);
                        T.showLong(context, "获取数据失败");
                    }
                });
    }
}
