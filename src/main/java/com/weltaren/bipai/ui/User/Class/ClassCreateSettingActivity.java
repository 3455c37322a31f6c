/*
 * Runs the settings screen for one class group. Each time the screen starts, it fetches the
 * group's info and its members from the server. It fills the name, background, member count and a
 * grid of members, and keeps the parsed group data in a field that the click handling, the QR-code
 * dialog and the grid's add cell read later. All clicks go through one onClick, which opens other
 * screens with the group id, shows a photo menu, or confirms and posts an exit request. A chosen
 * photo goes from PhotoUtils through onActivityResult to a listener, which fetches an upload
 * token, uploads the file and shows the uploaded image as the background.
 */
package com.weltaren.bipai.ui.User.Class;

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
import com.lidroid.xutils.BitmapUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.MainActivity;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.LoadDialog;
import com.weltaren.bipai.Utils.MechUtils.PhotoUtils;
import com.weltaren.bipai.Utils.T;
import com.weltaren.bipai.activitys.Group.GroupStatusSettingActivity;
import com.weltaren.bipai.activitys.Job.ClassDescriptionActivity;
import com.weltaren.bipai.activitys.Job.HistoriyTaskActivity;
import com.weltaren.bipai.activitys.Job.ReadHomeWorkActivity;
import com.weltaren.bipai.model.ContentBean;
import com.weltaren.bipai.model.GroupInfoModel;
import com.weltaren.bipai.model.GroupMemberModel;
import com.weltaren.bipai.model.ScanJoinBean;
import com.weltaren.bipai.model.TokenModel;
import com.orhanobut.logger.Logger;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.view.BottomMenuDialog;
import com.weltaren.bipai.view.CircleImageView;
import com.weltaren.bipai.view.DialogWithYesOrNoUtils;
import com.weltaren.bipai.view.ExpGridView;
import com.weltaren.bipai.activitys.Class.ClassMemberActivity;
import com.weltaren.bipai.activitys.Class.DeleteClassGroupActivity;
import com.weltaren.bipai.activitys.Class.InviteFriendsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassCreateSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView class_description;
    private RelativeLayout rl_status;
    private RelativeLayout historical_task;
    private RelativeLayout read_homework;
    private Button class_discuss;
    private RelativeLayout rl_classMember;
    private TextView tv_memberNum;
    private ExpGridView gridView_class_member;
    private Context context;
    private Handler mHandler;
    /**
     * Raw group-info JSON. onSuccess writes it before sending message 1, and the Handler parses
     * it, so only the latest reply is kept.
     */
    private String result;
    /**
     * Null until the first group-info reply parses with data. onClick builds the QR dialog only
     * once this is set, and makeQRCode and the add cell read its id, name, cover and count.
     */
    private GroupInfoModel.DataBean groupInfoModelData;
    private RelativeLayout rl_qrCode;
    private ImageView iv_back;
    /**
     * QR dialog, built once on the first click after group info has loaded and reused after that.
     */
    private AlertDialog dialog;
    /**
     * Nothing in this class assigns page or rows, so the member request posts both as the int
     * default 0.
     */
    private int page;
    private int rows;
    /**
     * Comes from the "groupid" extra. It is posted as group_id to the info, member and exit
     * requests and passed to the screens opened from onClick and the remove cell.
     */
    private String groupId;
    private ImageView iv_groupBg;
    private PhotoUtils photoUtils;
    private UploadManager uploadManager;
    /**
     * Set by the photo listener before the token request, so the token callback can pass the
     * chosen file to qiNiuUp.
     */
    private Uri selectUri;
    private String imageUrl;
    private BitmapUtils bitmapUtils;
    private TextView create_groupname;
    private ImageView writer;
    private String group_name;
    private ImageView camera;
    private ImageView iv_join;
    /**
     * Bottom menu for picking or taking a photo. Each showPhotoDialog call replaces it with a new
     * one.
     */
    private BottomMenuDialog dialogs;
    private Intent intent;
    /**
     * Request code for the description screen. It shares one switch in onActivityResult with the
     * PhotoUtils codes, so it has to differ from them.
     */
    private static final int CLASS_DESCRITION=1;
    private String org_id;
    private ArrayList<ContentBean> contentList;
    /**
     * Taken from group info. The grid's remove cell acts only when this equals 1.
     */
    private int is_admin;

    @Override
    protected void onStart() {
        // Fetching here rather than in onCreate refreshes the name, count and grid each time the
        // screen comes back to the front, for example after the member or remove screens close.
        super.onStart();
        //群相关
        getDataFromConn();
        //群成员状态
        getClassMemberStatusConn();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_create_setting);
        // Kept so that callbacks and the inner adapter can build intents, dialogs and toasts.
        context = this;
        intent = getIntent();
        groupId = intent.getStringExtra("groupid");
        // Used only to forward to the remove-members screen.
        org_id = this.getIntent().getStringExtra("org_id");
        //相关控件
        initView();
    }
    /**
     * Looks up the views and registers this activity as the click listener for each clickable one,
     * so onClick dispatches them all by id.
     */
    private void initView() {
        bitmapUtils = new BitmapUtils(context);
        iv_groupBg = (ImageView) findViewById(R.id.iv_groupBg);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rl_classMember = (RelativeLayout) findViewById(R.id.rl_classMember);
        rl_classMember.setOnClickListener(this);
        class_discuss = (Button) findViewById(R.id.class_discuss);
        class_discuss.setOnClickListener(this);
        rl_status = (RelativeLayout) findViewById(R.id.rl_status);
        rl_status.setOnClickListener(this);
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
        // photoUtils has to exist before the photo menu buttons or onActivityResult call into it,
        // and creating it here guarantees that.
        setPortraitChangeListener();
    }
    /**
     * 请求群信息
     */
    private void getDataFromConn() {
        // A new Handler is made on each call on the calling thread, so handleMessage runs there
        // and can update views. The network callback only stores the reply and sends message 1.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: //群信息
                        Gson gson = new Gson();
                        // If the reply has no data, the views stay unchanged but
                        // groupInfoModelData becomes null, which stops onClick from building the
                        // QR dialog.
                        GroupInfoModel groupInfoModel = gson.fromJson(result, GroupInfoModel.class);
                        groupInfoModelData = groupInfoModel.getData();
                        if (groupInfoModelData != null) {
                            group_name = groupInfoModelData.getGroup_name();
                            create_groupname.setText(group_name);
                            String background_url = groupInfoModelData.getBackground_url();
                            bitmapUtils.display(iv_groupBg, background_url);
                            groupInfoModelData.getCover_url();
                            String member_num = groupInfoModelData.getMember_num();
                            Logger.i(""+member_num);
                            // With member_num "12" the label reads 全部班级成员(12).
                            tv_memberNum.setText("全部班级成员("+member_num+")");
                            groupInfoModelData.getContent_num();
                            // Stored for the grid's remove cell, which checks for 1.
                            is_admin = groupInfoModelData.getIs_admin();
                        }
                        break;
                }
            }
        };
        // The request is started from a plain thread, and the result reaches the views only
        // through mHandler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.getInstance();
                OkHttpUtils.post("http://203.0.113.10/?m=home&c=group&a=groupindexinfo")
                        .tag(this)//
                        .cacheKey("cacheKey")//
                        .cacheMode(CacheMode.DEFAULT)//
                        .params("group_id", groupId)//
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // The field has to be written before the message is sent, because
                                // the Handler reads the reply from result, not from the message.
                                result = s;
                                Logger.json(s);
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
        }.start();
    }
    /**
     * 客户端   请求班级成员的头像信息
     */
    private void getClassMemberStatusConn() {
        // Posts group_id, page and rows, parses the reply into members, and gives the grid a copy
        // of at most eight of them.
        OkHttpUtils.getInstance();
        OkHttpUtils.post("http://203.0.113.10/?m=home&c=group&a=groupmembers")
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .params("group_id", groupId)//
                .params("page", page)
                .params("rows", rows)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        Logger.json(s);//群成员的头像信息
                        Gson gson = new Gson();
                        GroupMemberModel groupMemberModel = gson.fromJson(s, GroupMemberModel.class);
                        Logger.i(groupMemberModel.toString());
                        List<GroupMemberModel.DataBean> groupMemberData = groupMemberModel.getData();
                        // With no data list, the method returns and the grid keeps its previous
                        // adapter. An empty list instead yields a grid of only the remove and add
                        // cells.
                        if (groupMemberData == null) {
                            return;
                        }

                        //（+,-）需要自己添加一个集合，不能在原集合添加，所以进行添加
                        ArrayList<GroupMemberModel.DataBean> list = new ArrayList<>();
                        // The break after index 7 caps the copy: 20 members give indices 0 to 7.
                        // The adapter then adds two cells, so the grid shows at most ten.
                        for (int i = 0; i < groupMemberData.size(); i++) {
                            list.add(groupMemberData.get(i));
                            if (i == 7) {
                                break;//最多8个成员
                            }
                        }
                        //将集合传入adapter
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
        // Every click first handles the QR dialog and then dispatches by view id. The first click
        // after group info has loaded builds the dialog. A later click while the dialog is showing
        // dismisses it before the switch runs.
        if (dialog == null && groupInfoModelData != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_scan, null);
            CircleImageView civ_class = (CircleImageView) view.findViewById(R.id.civ_class);
            // The dialog shows the group's cover, a QR code of its join data, its name and its
            // member count.
            ImageLoader.getInstance().displayImage(groupInfoModelData.getCover_url(),civ_class);
            ImageView iv_erweima = (ImageView) view.findViewById(R.id.iv_erweima);
            //生成二维码的方法
            makeQRCode(iv_erweima);
            TextView tv_orgName = (TextView) view.findViewById(R.id.tv_orgName);
            tv_orgName.setText(groupInfoModelData.getGroup_name());
            TextView tv_orgNumber = (TextView) view.findViewById(R.id.tv_orgNumber);
            tv_orgNumber.setText("成员" + groupInfoModelData.getMember_num());
            ImageView iv_dismiss = (ImageView) view.findViewById(R.id.iv_dismiss);
            // The close icon reuses this listener, so its click comes back through onClick and
            // reaches the iv_dismiss case.
            iv_dismiss.setOnClickListener(this);
            builder.setView(view);
            dialog = builder.create();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        switch (v.getId()) {
            case R.id.camera://选择照片
                showPhotoDialog();
                break;
            case R.id.writer://班级说明
                Intent descrition = new Intent(context, ClassDescriptionActivity.class);
                // Started for a result so that onActivityResult can put the returned text into
                // class_description.
                startActivityForResult(descrition,CLASS_DESCRITION);
                break;
            case R.id.iv_dismiss:
                dialog.dismiss();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_classMember:
                Intent intent = new Intent(context, ClassMemberActivity.class);
                intent.putExtra("group_id",groupId);
                startActivity(intent);
                break;
            case R.id.rl_status:
                Intent status = new Intent(context, GroupStatusSettingActivity.class);
                status.putExtra("group_id",groupId);
                startActivity(status);
                break;
            case R.id.read_homework:
                Intent read = new Intent(context, ReadHomeWorkActivity.class);
                read.putExtra("group_id",groupId);
                startActivity(read);
                break;
            case R.id.historical_task:
                Intent task = new Intent(context, HistoriyTaskActivity.class);
                task.putExtra("group_id",groupId);
                startActivity(task);
                break;
            case R.id.rl_qrCode:
                // Before group info has loaded the dialog is null, and tapping the QR row does
                // nothing.
                if (dialog != null) dialog.show();
                break;
            case R.id.class_discuss://退出班级
                // The confirmation text includes group_name. Only executeEvent acts, by posting
                // the exit request; the other two callbacks are empty.
                DialogWithYesOrNoUtils.getInstance().showDialog(context, "确定退出"+group_name+"班级吗?", new DialogWithYesOrNoUtils.DialogCallBack() {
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
    /**
     * 选择照片和拍照
     */
    private void showPhotoDialog() {
        // An open menu is closed before a new one replaces the field, so it is not left on screen.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        dialogs = new BottomMenuDialog(context);
        dialogs.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        dialogs.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogs != null && dialogs.isShowing()) {
                    dialogs.dismiss();
                }
                // The picker's result comes back through onActivityResult, which hands it to
                // photoUtils and then to the onPhotoResult listener.
                photoUtils.selectPicture(ClassCreateSettingActivity.this);
            }
        });
        dialogs.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogs != null && dialogs.isShowing()) {
                    dialogs.dismiss();
                }
                // Taking a photo follows the same path back as picking one.
                photoUtils.takePicture(ClassCreateSettingActivity.this);//拍照
            }
        });
        dialogs.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The take, select and crop codes all go to photoUtils, which decides the next step and
        // finally reports a uri to the listener.
        switch (requestCode) {
            case PhotoUtils.INTENT_TAKE:
            case PhotoUtils.INTENT_SELECT:
            case PhotoUtils.INTENT_CROP:
                photoUtils.onActivityResult(ClassCreateSettingActivity.this, requestCode, resultCode, data);
                break;
            case CLASS_DESCRITION:
                // data is null when the description screen closes without returning anything, and
                // then the shown text stays as it was.
                if (data!=null) {
                    String save=data.getStringExtra("SAVE");
                    class_description.setText(save);
                }
                break;
        }
    }
    //生成二维码
    private void makeQRCode(ImageView iv_erweima) {
        // Serializes the group's id, cover, name and member count as ScanJoinBean JSON. It encodes
        // that string into a 500 by 500 QR bitmap, passing the launcher icon as the logo. It
        // relies on groupInfoModelData being set, which the guarded branch in onClick ensures.
        Gson gson = new Gson();
        ScanJoinBean joinBean = new ScanJoinBean();
        joinBean.setClassId(groupInfoModelData.getId());
        joinBean.setClassImgStr(groupInfoModelData.getCover_url());
        joinBean.setClassNameStr(groupInfoModelData.getGroup_name());
        joinBean.setClassNumber(groupInfoModelData.getMember_num());

        String str = gson.toJson(joinBean);
        Bitmap qrCode = EncodingUtils.createQRCode(str, 500, 500, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        iv_erweima.setImageBitmap(qrCode);
    }

    /**
     * 班级成员网格adapter
     */
    class GridClassMemberAdapter extends BaseAdapter {

        /**
         * The list passed in holds at most the eight members the caller copied.
         */
        private List<GroupMemberModel.DataBean> groupMemberData;
        private Context context;
        private BitmapUtils bitmapUtils;
        private int uid;


        public GridClassMemberAdapter(Context context, List<GroupMemberModel.DataBean> groupMemberData) {
            this.groupMemberData = groupMemberData;
            this.context = context;
            //初始化bitmap
            bitmapUtils = new BitmapUtils(context);
        }

        @Override
        public int getCount() {
            // Two cells are added after the members, for remove and add: 3 members give 5 cells,
            // with members at 0 to 2, remove at 3 and add at 4. A null list gives 0.
            return groupMemberData != null ? groupMemberData.size() + 2 : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns a member for any position below the member count.
            return groupMemberData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holderClassMember = null;
            // A new cell is inflated and its holder stored as the tag; recycled cells reuse that
            // holder and skip the lookups.
            if (convertView == null) {
                holderClassMember = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.grid_member_adapter, null);
                holderClassMember.image_person_poriter = (CircleImageView) convertView.findViewById(R.id.image_person_poriter);
                holderClassMember.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holderClassMember);
            } else {
                holderClassMember = (ViewHolder) convertView.getTag();
            }
            // The last position is always the add cell and the one before it the remove cell,
            // whatever the number of members.
            if (position == getCount() - 1) {
                holderClassMember.tv_name.setText("添加");
                holderClassMember.image_person_poriter.setImageResource(R.drawable.add);
                holderClassMember.image_person_poriter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, InviteFriendsActivity.class);
                        // This takes the id from the loaded group info, not from groupId.
                        String id = groupInfoModelData.getId();
                        intent.putExtra("group_id",id);
                        startActivity(intent);
                    }
                });
            } else if (position == getCount() - 2) {
                holderClassMember.tv_name.setText("移除");
                holderClassMember.image_person_poriter.setImageResource(R.drawable.remove);
                holderClassMember.image_person_poriter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For non-admins the remove cell still shows but does nothing when tapped.
                        if (is_admin==1){
                            Intent intent = new Intent(context, DeleteClassGroupActivity.class);
                            intent.putExtra("group_id",groupId);
                            intent.putExtra("org_id",org_id);
                            startActivity(intent);
                        }
                    }
                });

            } else {
                GroupMemberModel.DataBean dataBean = groupMemberData.get(position);
                String avatar = dataBean.getAvatar();//头像
                // An empty avatar string gets the default image; any other value goes to
                // ImageLoader.
                if ("".equals(avatar)) {
                    holderClassMember.image_person_poriter.setImageResource(R.mipmap.drawable_default);
                } else {
                    ImageLoader.getInstance().displayImage(avatar, holderClassMember.image_person_poriter);
                }

                String nickname = dataBean.getNickname();
                // A null or empty nickname clears the label, so a recycled cell does not keep a
                // previous member's name.
                if (!"".equals(nickname) && nickname != null) {
                    holderClassMember.tv_name.setText(nickname);
                } else {
                    holderClassMember.tv_name.setText("");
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
     * Posts the group id to the exit endpoint on a new thread and handles the JSON status reply.
     */
    private void requestExitClass() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.getInstance();
                OkHttpUtils.post("http://203.0.113.10/?m=home&c=group&a=deletegroup")
                        .tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .params("group_id",groupId)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                Logger.json(s);
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    // A reply missing status or info throws JSONException, which
                                    // is only printed, so the user sees no message.
                                    int status = jsonObject.getInt("status");
                                    String info = jsonObject.getString("info");
                                    // Status 1 shows the server's info text, opens MainActivity
                                    // and finishes this screen. Any other status shows a generic
                                    // failure toast.
                                    if (status ==1) {
                                        T.showLong(context,info);
                                        Intent exitclass = new Intent(context, MainActivity.class);
                                        startActivity(exitclass);
                                        // Finishing removes this screen, so going back does not
                                        // return to the class the user just left.
                                        finish();
                                    }else{
                                        T.showLong(context,"网络数据请求失败");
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
     * 头像设置回调
     */
    private void setPortraitChangeListener() {
        // Keeps the uri of a chosen photo, shows the loading dialog and starts the token request.
        // The dialog stays up until the upload or the token request dismisses it.
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {
                // A null uri, or one with an empty path, is ignored and no loading dialog appears.
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    selectUri = uri;
                    LoadDialog.show(context);
                    requestqiniu();
                }
            }

            @Override
            public void onPhotoCancel() {
            }
        });
    }

    /**
     * Fetches an upload token, then uploads selectUri with it. Every failure here dismisses the
     * loading dialog and shows a toast.
     */
    private void requestqiniu() {
        OkHttpUtils.getInstance();
        OkHttpUtils.post("https://203.0.113.10/?m=home&c=index&a=gettoken")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        Gson gson = new Gson();
                        TokenModel tokenModel = gson.fromJson(s, TokenModel.class);
                        // A reply that parses to no model or no data counts as a failure, the same
                        // as a network error.
                        if (tokenModel != null && tokenModel.getData() != null) {
                            String token = tokenModel.getData().getToken();
                            qiNiuUp(token, selectUri);
                        } else {
                            LoadDialog.dismiss(context);
                            T.showLong(context, "获取数据失败");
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

    /**
     * 上传到七牛并显示图片
     */
    private void qiNiuUp(String imageToken, final Uri imagePath) {
        // Throws only when both the token and the uri string are empty; if just one is empty, the
        // upload is still attempted.
        if (TextUtils.isEmpty(imageToken) && TextUtils.isEmpty(imagePath.toString()))
            throw new RuntimeException("upload parameter is null!");
        File imageFile = new File(imagePath.getPath());
        // The upload manager is created on first use and reused for later uploads.
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        // The key is left null here, and the name actually stored is read back from the response's
        // key field.
        uploadManager.put(imageFile, null, imageToken, new UpCompletionHandler() {
            @Override
            public void complete(String keys, ResponseInfo info, JSONObject response) {
                // On success, the image address is the fixed host prefix plus the returned key. It
                // is shown in the background view and the loading dialog is closed.
                if (info.isOK()) {
                    try {
                        String urlKey = response.getString("key");
                        if (urlKey != null && !"".equals(urlKey)) {
                            imageUrl = "http://vod.example/" + urlKey;
                            Log.e("uploadImage", imageUrl);
                            if (!TextUtils.isEmpty(imageUrl)) {
                                ImageLoader.getInstance().displayImage(imageUrl,iv_groupBg);
                                LoadDialog.dismiss(context);
                            }
                        }
                    } catch (JSONException e) {
                        // A response without a key field lands here, which closes the loading
                        // dialog and shows a parse-error toast.
                        e.printStackTrace();
                        LoadDialog.dismiss(context);
                        Toast.makeText(ClassCreateSettingActivity.this, "七牛解析异常", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A failed upload is reported with the same message as a failed token request.
                    LoadDialog.dismiss(context);
                    T.showLong(context, "获取数据失败");
                }
            }
        }, null);
    }
}
