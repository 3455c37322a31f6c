/*
 * Shows an organization's settings screen and keeps it in sync with the server. Each time the
 * screen starts, it reloads the organization's info and member list, then fills the header counts,
 * the cover images and a member grid. Tapping the avatar opens a camera-or-album menu. PhotoUtils
 * returns the chosen image, which starts a chain: fetch an upload token, upload the file with
 * Qiniu's UploadManager, then post the resulting URL as the organization's cover_url. onClick
 * opens other screens with org_id, and once info has loaded it builds a dialog holding a QR code
 * of the organization's id, cover, name and member count.
 */
package com.weltaren.bipai.activitys.Org;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.Class.InviteFriendsActivity;
import com.weltaren.bipai.activitys.status.CreateOrgStatusActivity;
import com.weltaren.bipai.adapter.GridMemberAdapter;
import com.weltaren.bipai.model.ContentBean;
import com.weltaren.bipai.model.GroupMemberModel;
import com.weltaren.bipai.model.ScanJoinBean;
import com.weltaren.bipai.model.TokenModel;
import com.weltaren.bipai.model.mechanismModel.MechanismInfoModel;
import com.weltaren.bipai.view.BottomMenuDialog;
import com.weltaren.bipai.view.CircleImageView;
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
 * 机构设置界面
 */

public class OrgSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The activity itself, set in onCreate; the network and upload callbacks use it for toasts,
     * the loading dialog and Picasso.
     */
    private Context context;
    /**
     * Taken from the launching Intent's "org_id" extra and null if the extra is absent; it is sent
     * with every request and passed on to every screen opened from here.
     */
    private String org_id;
    /*设置选项*/
    private ImageView imageView_moments;
    private ImageView iv_back;               //返回
    private RelativeLayout rl_classMember;   //成员
    private RelativeLayout rl_admin;         //管理员
    private RelativeLayout rl_star;          //明星学员
    private RelativeLayout rl_activity;      //动态管理
    private RelativeLayout rl_mechanism;     //我的机构
    private Button writer_status;     //写状态
    private CircleImageView iv_avatar;    //机构头像
    /*设置选项*/
    private PhotoUtils photoUtils;
    private TextView tv_title;    //  机构名
    private TextView tv_status;   //  动态
    private TextView tv_classes;  //  成员
    private TextView tv_memberNum; //  机构成员
    private TextView tv_admin;       //管理员
    private TextView tv_star;        //明星学员
    private Intent intent;
    private BottomMenuDialog bmd;   //底部dialog
    private ExpGridView gridView_class_member;
    /**
     * Full member list from the latest member response; it is null until that response arrives,
     * then replaced by an empty list when the response has no data.
     */
    private List<GroupMemberModel.DataBean> groupMemberData;
    /**
     * QR-code dialog, built once on the first click after the organization info has loaded and
     * reused afterwards.
     */
    private AlertDialog dialog;
    /**
     * Organization info from the latest status-1 info response; it stays null until then, and the
     * QR dialog and makeQRCode depend on it.
     */
    private MechanismInfoModel.DataBean bean;
    /**
     * Created on the first upload and reused for later ones.
     */
    private UploadManager uploadManager;
    private String imageUrl;
    /**
     * Image chosen in PhotoUtils; the token callback reads it later to start the upload.
     */
    private Uri selectUri;
    private ArrayList<ContentBean> contentList;

    @Override
    protected void onStart() {
        // Loading in onStart rather than onCreate refreshes the counts and grid whenever the user
        // returns from any screen opened by onClick.
        super.onStart();
        getOrgInfo();
        getOrgMember();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        org_id = getIntent().getStringExtra("org_id");
        setTitle("");
        setLeftBtnVisible(false);
        // Hides the base activity's title bar; the layout supplies its own back button, iv_back.
        getTitleBar().setVisibility(View.GONE);
        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.mechanisam_setting_activity;
    }

    private void initView() {
        // Runs first so photoUtils exists before the avatar can be tapped.
        setPortraitChangeListener();
        imageView_moments = (ImageView) findViewById(R.id.imageView_moments);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // This activity handles the back button, the setting rows, the status button and the
        // avatar, all dispatched by view id in onClick.
        iv_back.setOnClickListener(this);
        rl_classMember = (RelativeLayout) findViewById(R.id.rl_classMember);
        rl_classMember.setOnClickListener(this);
        rl_admin = (RelativeLayout) findViewById(R.id.rl_admin);
        rl_admin.setOnClickListener(this);
        rl_star = (RelativeLayout) findViewById(R.id.rl_star);
        rl_star.setOnClickListener(this);
        rl_activity = (RelativeLayout) findViewById(R.id.rl_activity);
        rl_activity.setOnClickListener(this);
        writer_status = (Button) findViewById(R.id.writer_status);
        writer_status.setOnClickListener(this);
        rl_mechanism = (RelativeLayout) findViewById(R.id.rl_mechanism);
        rl_mechanism.setOnClickListener(this);
        iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_classes = (TextView) findViewById(R.id.tv_classes);
        tv_memberNum = (TextView) findViewById(R.id.tv_memberNum);
        tv_admin = (TextView) findViewById(R.id.tv_admin);
        tv_star = (TextView) findViewById(R.id.tv_star);
        gridView_class_member = (ExpGridView)findViewById(R.id.gridView_class_member);
        gridView_class_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid holds at most nine members, so the cell after them opens the invite
                // screen. With 4 members that is position 4 (equal to the size); with 20 members
                // the list was cut to 9, so it is position 9.
                if (position == groupMemberData.size() || position == 9) {
                    Intent intent = new Intent(context,InviteFriendsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    //头像修改监听
    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {
                // The upload builds a File from uri.getPath(), so a null uri or one without a path
                // is ignored and no upload starts.
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    selectUri = uri;
                    // The loading dialog stays up across the token, upload and edit requests;
                    // their failure branches dismiss it.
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
     * Step one of the avatar change: posts for an upload token, parses it with Gson into
     * TokenModel, and hands the token with selectUri to qiNiuUp.
     */
    private void requestqiniu(){
        OkHttpUtils.getInstance();
        // All four requests here use the same cacheKey "cacheKey" with CacheMode.DEFAULT.
        OkHttpUtils.post("https://app.example/?m=home&c=index&a=gettoken")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        Gson gson = new Gson();
                        TokenModel tokenModel = gson.fromJson(s, TokenModel.class);
                        // If the body has no data object, no token is available, so the chain
                        // stops here with a toast.
                        if (tokenModel != null && tokenModel.getData() != null) {
                            String token = tokenModel.getData().getToken();
                            qiNiuUp(token,selectUri);
                        } else {
                            LoadDialog.dismiss(context);
                            Toast.makeText(context, "网络数据加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LoadDialog.dismiss(context);
                        Toast.makeText(context, "网络数据加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    //qiniu 上传
    private void qiNiuUp(final String imageToken, Uri imagePath) {
        // Throws only when both the token and the Uri string are empty; if just one is empty, the
        // upload is still attempted.
        if (TextUtils.isEmpty(imageToken) && TextUtils.isEmpty(imagePath.toString())){
            throw new RuntimeException("upload parameter is null!");
        }
        File imageFile = new File(imagePath.getPath());
        if (uploadManager == null){
            uploadManager = new UploadManager();
        }
        // No key is passed, so the stored name is read back from the response's "key" field; the
        // final null means default upload options.
        uploadManager.put(imageFile,null, imageToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response){
                // Only a successful upload continues to the edit request; any other result ends
                // the chain with a toast.
                if (info.isOK()){
                    try{
                        String urlKey = response.getString("key");
                        if (urlKey !=null && !"".equals(urlKey)){
                            // The public image address is the media host plus the returned key, so
                            // a key "abc" becomes that host followed by "abc".
                            imageUrl = "http://media.example/" + urlKey;
                            Log.e("uploadImage",imageUrl);
                            //修改机构头像
                            changereditorg(org_id,imageUrl);

                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        Toast.makeText(OrgSettingActivity.this, "七牛解析异常", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    LoadDialog.dismiss(context);
                    Toast.makeText(context, "网络数据加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        },null);
    }

   /**
    * Final step of the avatar change: posts org_id and the new cover_url. On status 1 with a
    * non-empty URL it shows the image in the avatar and closes the loading dialog; otherwise it
    * shows the server's info message.
    */
   private void changereditorg(final String org_id, final String imageUrl){
       OkHttpUtils.getInstance();
       OkHttpUtils.post("http://app.example/?m=home&c=orgnization&a=editorg")
               .tag(this)
               .cacheKey("cacheKey")
               .cacheMode(CacheMode.DEFAULT)
               .params("org_id", org_id)
               .params("cover_url", imageUrl)
               .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.i(s);
                        Logger.i(org_id);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int status = jsonObject.getInt("status");
                            String info = jsonObject.getString("info");

                            // Status 1 means success in this response format, the same check
                            // getOrgInfo uses.
                            if (status == 1) {
                                if (!TextUtils.isEmpty(imageUrl)) {
                                    Picasso.with(context).load(imageUrl).into(iv_avatar);
                                    LoadDialog.dismiss(context);
                                } else {
                                    Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                LoadDialog.dismiss(context);
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LoadDialog.dismiss(context);
                        Toast.makeText(context, "网络数据加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches the organization's summary and, on status 1, stores it in bean and writes the
     * labels. For example, member_num 12 gives "成员12" and "全部机构成员(12)".
     */
    private void getOrgInfo(){
        OkHttpUtils.getInstance();
        OkHttpUtils.post("http://app.example/?m=home&c=orgnization&a=orgindexinfo")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("org_id", org_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        MechanismInfoModel model = gson.fromJson(s, MechanismInfoModel.class);
                        // Any other status leaves bean and all views unchanged, so the QR dialog
                        // cannot be built until a status-1 response arrives.
                        if (model.getStatus() == 1){
                                bean = model.getData();
                                Picasso.with(context).load(bean.getBackground_url()).into(imageView_moments);
                                tv_status.setText("动态"+bean.getContent_num());
                                tv_classes.setText("成员"+bean.getMember_num());
                                tv_memberNum.setText("全部机构成员("+bean.getMember_num()+")");
                                tv_admin.setText("管理员("+bean.getAdmin_num()+")");
                                tv_star.setText("明星学员("+bean.getStar_num()+")");
                                // Loads the same cover image into the avatar that the upload chain
                                // replaces.
                                Picasso.with(context).load(bean.getCover_url()).into(iv_avatar);
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(context, "获取网络数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches the member list, keeps the full list in groupMemberData and gives the grid a copy of
     * at most the first nine.
     */
    private void getOrgMember(){
        OkHttpUtils.getInstance();
        OkHttpUtils.post("http://app.example/?m=home&c=orgnization&a=orgmember")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("org_id", org_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.json(s);
                        Gson gson = new Gson();
                        GroupMemberModel groupMemberModel = gson.fromJson(s, GroupMemberModel.class);
                        Logger.i(groupMemberModel.toString());
                        groupMemberData = groupMemberModel.getData();
                        if (groupMemberData == null) {
                            groupMemberData = new ArrayList<>();
                        }
                        ArrayList<GroupMemberModel.DataBean> list = new ArrayList();
                        //最多显示前 9 个成员
                        for (int i = 0; i < groupMemberData.size(); i++) {
                            list.add(groupMemberData.get(i));
                            if (i == 8) {
                                break;
                            }
                        }
                        // A new adapter on each response replaces whatever the grid showed before.
                        GridMemberAdapter adapter = new GridMemberAdapter(context, list);
                        gridView_class_member.setAdapter(adapter);

                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Failures leave the grid as it was, with no message shown.
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * Every click first makes sure the QR dialog exists, or closes it if it is showing, and then
     * routes by view id.
     */
    @Override
    public void onClick(View v) {
        // Built at most once, so later info refreshes do not update the QR code, name or count
        // already in the dialog.
        if (dialog == null && bean != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final View view = LayoutInflater.from(context).inflate(R.layout.dialog_scan, null);
            CircleImageView civ_class = (CircleImageView) view.findViewById(R.id.civ_class);
            ImageLoader.getInstance().displayImage(bean.getCover_url(), civ_class);
            ImageView iv_erweima = (ImageView) view.findViewById(R.id.iv_erweima);
            makeQRCode(iv_erweima);
            TextView tv_orgName = (TextView) view.findViewById(R.id.tv_orgName);
            tv_orgName.setText("" + bean.getName());
            TextView tv_orgNumber = (TextView) view.findViewById(R.id.tv_orgNumber);
            tv_orgNumber.setText("成员" + bean.getMember_num());
            ImageView iv_dismiss = (ImageView) view.findViewById(R.id.iv_dismiss);
            // The dismiss icon uses this same listener, so its click reaches the branch below,
            // which closes the dialog before the iv_dismiss case runs.
            iv_dismiss.setOnClickListener(this);
            builder.setView(view);
            dialog = builder.create();
        } else if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // A fresh Intent for each click, so extras from an earlier click are not carried over.
        intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_avatar:
                // Starts the avatar change; the upload chain begins when PhotoUtils reports a
                // result.
                this.showPhotoDialog();
                break;
            case R.id.writer_status:
                intent.setClass(context, CreateOrgStatusActivity.class);
                intent.putExtra("org_id",org_id);
                startActivity(intent);
                break;
            case R.id.iv_dismiss:
                dialog.dismiss();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_classMember:
                intent.setClass(context, OrgMemberActivity.class);
                intent.putExtra("org_id",org_id);
                startActivity(intent);
                break;
            case R.id.rl_admin:
                intent.setClass(context, OrgAdminActivity.class);
                intent.putExtra("org_id",org_id);
                startActivity(intent);
                break;
            case R.id.rl_star:
                intent.setClass(context, OrgStarActivity.class);
                intent.putExtra("org_id",org_id);
                startActivity(intent);
                break;
            case R.id.rl_activity:
                // Uses its own Intent rather than the shared field; it carries the same org_id
                // extra.
                Intent intentActivity = new Intent(context, BlockmanagementActivity.class);
                intentActivity .putExtra("org_id",org_id);
                startActivity(intentActivity);
                break;
            case R.id.rl_mechanism:
                // Until organization info has loaded, dialog is null and this row does nothing.
                if (dialog != null) {
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    //菜单框
    private void showPhotoDialog() {
        // Closes any menu still showing before creating a new one, so only one instance is
        // visible.
        if (bmd != null && bmd.isShowing()){
            bmd.dismiss();
        }
        bmd = new BottomMenuDialog(context,"拍照","从手机相册中选择");
        bmd.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bmd.dismiss();
            }
        });
        // The middle option, album selection, opens the picker after closing the menu.
        bmd.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bmd != null && bmd.isShowing()){
                    bmd.dismiss();
                }
                photoUtils.selectPicture(OrgSettingActivity.this);
            }
        });
        // The confirm option, the camera, is handled the same way through takePicture.
        bmd.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bmd != null && bmd.isShowing()) {
                    bmd.dismiss();
                }
                photoUtils.takePicture(OrgSettingActivity.this);
            }
        });
        bmd.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍照、相册选择及裁剪的返回结果交给 PhotoUtils 处理
        switch (requestCode) {
            // The take, select and crop codes all fall through to PhotoUtils, which reports the
            // final image through onPhotoResult; other codes are ignored.
            case PhotoUtils.INTENT_TAKE:
            case PhotoUtils.INTENT_SELECT:
            case PhotoUtils.INTENT_CROP:
                photoUtils.onActivityResult(OrgSettingActivity.this, requestCode, resultCode, data);
                break;

            default:
                break;
        }
    }

    /**
     * Encodes the organization's id, cover URL, name and member count as ScanJoinBean JSON in a QR
     * image. bean must be non-null; the only caller, onClick, checks this first.
     */
    private void makeQRCode(ImageView view) {
        Gson gson = new Gson();

        ScanJoinBean joinBean = new ScanJoinBean();


        joinBean.setOrgid(bean.getId());
        joinBean.setClassImgStr(bean.getCover_url());
        joinBean.setClassNameStr(bean.getName());
        // The member count is stored as a string, so 12 becomes "12".
        joinBean.setClassNumber(""+bean.getMember_num());

        String str = gson.toJson(joinBean);
        // Produces a 500×500 QR bitmap and passes the launcher icon bitmap as its image argument.
        Bitmap qrCode = EncodingUtils.createQRCode(str, 500, 500, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

        view.setImageBitmap(qrCode);
    }

}
