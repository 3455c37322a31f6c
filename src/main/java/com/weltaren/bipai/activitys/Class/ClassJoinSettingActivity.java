/*
 * Shows a class group's settings screen and lets a member open member, sign-in and homework
 * screens, show a join QR code, or leave the group. onStart reloads the group info on every start,
 * and a Handler then fills the title, images, member count and description. initView requests the
 * member list once and feeds at most nine members to GridClassMemberAdapter, which adds an invite
 * cell at the end. The QR dialog is built in onClick, but only once the group info has loaded, so
 * a click that arrives before the info request finishes cannot show it.
 */
package com.weltaren.bipai.activitys.Class;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.Group.JoinClassActivity;
import com.weltaren.bipai.activitys.Job.CheckMarkActivity;
import com.weltaren.bipai.activitys.Job.HistoriyTaskActivity;
import com.weltaren.bipai.model.GroupInfoModel;
import com.weltaren.bipai.model.GroupMemberModel;
import com.weltaren.bipai.model.ScanJoinBean;
import com.weltaren.bipai.view.CircleImageView;
import com.weltaren.bipai.view.DialogWithYesOrNoUtils;
import com.weltaren.bipai.view.ExpGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Every clickable view registers this activity as its listener, so all taps go through the one
 * switch in onClick.
 */
public class ClassJoinSettingActivity extends BaseActivity implements View.OnClickListener {


    private Button class_discuss;
    private android.widget.ImageButton iv_back;
    private android.widget.RelativeLayout rl_classMember;
    private android.widget.RelativeLayout history_task;
    private android.widget.RelativeLayout rl_qrCode;
    private android.widget.RelativeLayout rl_check_mark;
    private ImageView iv_groupBg;
    private com.weltaren.bipai.view.ExpGridView gridView_class_member;
    /**
     * Sent with rows as the paging parameters of the member request; this class never assigns
     * either field.
     */
    private int page;

    private TextView class_introduction,tv_title,tv_memberNum,create_groupname;
    private int rows;
    private Context context;
    private CircleImageView iv_homepage_icon;
    // 是否是管理员
    private int is_admin;
    /**
     * Stays null until the first info response is parsed; onClick checks it before building the QR
     * dialog.
     */
    private GroupInfoModel.DataBean groupInfoModelData;
    private String group_name;
    private String groupId;
    /**
     * Built once, on the first click after the group info has loaded, and reused after that, so it
     * keeps the name, count and cover from that moment.
     */
    private AlertDialog dialog;
    private Intent intent;
    /**
     * Raw info response, kept from the network callback until the Handler parses it.
     */
    private String result;
    private String org_id;

    @Override
    protected void onStart() {
        // Runs on the first start and again each time the user comes back from a child screen, so
        // the header shows fresh data.
        super.onStart();
        getDataFromConn();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setVisibility(View.GONE);
        context = this;

        //获取班级id
        intent = getIntent();
        // The group id comes from the launching intent and is sent with every request this screen
        // makes.
        groupId = intent.getStringExtra("groupid");
        // Kept only so that leaving the group can pass it on to JoinClassActivity.
        org_id = getIntent().getStringExtra("org_id");
        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.group_join_setting;
    }

    /**
     * Binds the views and their listeners, then starts the member request. That request runs only
     * here, once per creation, unlike the info request in onStart.
     */
    private void initView() {

        //班级背景

        iv_groupBg = (ImageView) findViewById(R.id.iv_groupBg);


        //返回
        iv_back = (ImageButton) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        //班级成员
        rl_classMember = (RelativeLayout) findViewById(R.id.rl_classMember);
        rl_classMember.setOnClickListener(this);


        //退出班圈
        class_discuss = (Button) findViewById(R.id.class_discuss);
        class_discuss.setOnClickListener(this);

        //查看签到

        rl_check_mark = (RelativeLayout) findViewById(R.id.rl_check_mark);
        rl_check_mark.setOnClickListener(this);

        //历史作业

        history_task = (RelativeLayout) findViewById(R.id.history_task);
        history_task.setOnClickListener(this);

        //班级二维码信息
        rl_qrCode = (RelativeLayout) findViewById(R.id.rl_qrCode);
        rl_qrCode.setOnClickListener(this);

        //班级简介信息

        class_introduction = (TextView) findViewById(R.id.class_introduction);
        //标题栏标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        //个人信息栏的班级人数
        tv_memberNum = (TextView) findViewById(R.id.tv_memberNum);
        //首页的圆形头像
        iv_homepage_icon = (CircleImageView) findViewById(R.id.iv_homepage_icon);
        create_groupname = (TextView) findViewById(R.id.create_groupname);
        gridView_class_member = (ExpGridView) findViewById(R.id.gridView_class_member);

        iv_homepage_icon.setOnClickListener(this);
        // Runs after gridView_class_member is bound, because the member callback sets the adapter
        // on it.
        getClassMemberStatusConn();

    }



    /**
     * Posts the group id to the info endpoint, keeps the response in result, and sends message 1
     * to a Handler that parses it and fills the header views.
     */
    private void getDataFromConn() {

        // Created while onStart runs on the UI thread, so the Handler is tied to that thread's
        // looper and handleMessage can update views.
        final Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        Gson gson = new Gson();
                        // Parses the stored response; the result field is read here, not taken
                        // from the message.
                        GroupInfoModel groupInfoModel = gson.fromJson(result, GroupInfoModel.class);
                        groupInfoModelData = groupInfoModel.getData();

                        if(groupInfoModelData!=null){
                            group_name = groupInfoModelData.getGroup_name();
                            tv_title.setText(group_name);


                            String background_url = groupInfoModelData.getBackground_url();

                            // With no background url the layout's own background image stays in
                            // place.
                            if (!TextUtils.isEmpty(background_url)) {
                                Picasso.with(context).load(background_url).into(iv_groupBg);
                            }


                            String cover_url = groupInfoModelData.getCover_url();
                            // An empty cover url falls back to a bundled picture, so the round
                            // icon is never left blank.
                            if (TextUtils.isEmpty(cover_url)){
                                iv_homepage_icon.setImageResource(R.drawable.umeng_socialize_share_pic);
                            }else {
                                Picasso.with(context).load(cover_url).into(iv_homepage_icon);

                            }
                            String member_num = groupInfoModelData.getMember_num();
                            Logger.i("" + member_num);
                            // For example, a member_num of "12" shows as 全部班级成员(12).
                            tv_memberNum.setText("全部班级成员("+member_num+")");
                            is_admin = groupInfoModelData.getIs_admin();

                            String description = groupInfoModelData.getDescription();
                            // Only an exact empty string gets the placeholder text; any other
                            // value is shown as it is.
                            if("".equals(description)){
                                class_introduction.setText("该班级无简介");
                            }else {
                                class_introduction.setText(description);
                            }
                        }
                        break;
                }
            }
        };

        // The request is only started from the worker thread; its result comes back through the
        // callback below.
        new Thread() {
            @Override
            public void run() {
                super.run();


                OkHttpUtils.getInstance();
                OkHttpUtils.post("http://api.example/?m=home&c=group&a=groupindexinfo")
                        .tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .params("group_id",groupId)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                result = s;
                                Logger.json(s);
                                Message msg =new Message();
                                msg.what = 1;
                                // A reply is handed to the Handler only on success; onError adds
                                // nothing beyond the base behaviour, so a failed load leaves the
                                // header as it was.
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
     * Posts the group id, page and rows to the members endpoint and puts the first members into
     * the grid.
     */
    private void getClassMemberStatusConn() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                OkHttpUtils.getInstance();
                OkHttpUtils.post("http://api.example/?m=home&c=group&a=groupmembers")
                        .tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .params("group_id",groupId)
                        .params("page",page)
                        .params("rows",rows)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                Logger.json(s);
                                Gson gson = new Gson();
                                GroupMemberModel groupMemberModel = gson.fromJson(s, GroupMemberModel.class);
                                Logger.i(groupMemberModel.toString());

                                List<GroupMemberModel.DataBean> groupMemberData = groupMemberModel.getData();
                                // A reply without a data list leaves the grid without an adapter.
                                if (groupMemberData == null) {
                                    return;
                                }
                                ArrayList<GroupMemberModel.DataBean> list = new ArrayList<>();
                                // 最多显示前9个成员
                                for (int i=0;i<groupMemberData.size();i++){
                                    list.add(groupMemberData.get(i));
                                    if(i==8){
                                        break;
                                    }
                                }

                                // The adapter adds one cell, so nine members fill a grid of ten.
                                GridClassMemberAdapter adapter = new GridClassMemberAdapter(context,list);
                                gridView_class_member.setAdapter(adapter);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                            }
                        });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {

        // Any click after the info has loaded builds the QR dialog, because rl_qrCode can only
        // show a dialog that already exists.
        if(dialog==null && groupInfoModelData!=null){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_scan, null);
            CircleImageView civ_class = (CircleImageView) view.findViewById(R.id.civ_class);
            ImageLoader.getInstance().displayImage(groupInfoModelData.getCover_url(),civ_class);
            ImageView iv_erweima = (ImageView) view.findViewById(R.id.iv_erweima);

            // Needs groupInfoModelData to be non-null, which the condition above ensures.
            makeQRCode(iv_erweima);

            TextView tv_orgName = (TextView) view.findViewById(R.id.tv_orgName);
            tv_orgName.setText(groupInfoModelData.getGroup_name());
            TextView tv_orgNumber = (TextView) view.findViewById(R.id.tv_orgNumber);
            tv_orgNumber.setText("成员"+groupInfoModelData.getMember_num());

            ImageView iv_dismiss = (ImageView) view.findViewById(R.id.iv_dismiss);
            // The close button also routes through this onClick and lands in the iv_dismiss case.
            iv_dismiss.setOnClickListener(this);
            builder.setView(view);
            dialog = builder.create();
        }else if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
        switch (v.getId()) {

            case R.id.iv_dismiss:
                // This view exists only inside the dialog, so dialog is already set when this case
                // runs.
                dialog.dismiss();
                break;
            case R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.rl_classMember:
                //班级成员
                Intent intent = new Intent(context, ClassMemberActivity.class);
                intent.putExtra("group_id",groupId);
                startActivity(intent);
                break;
            case R.id.rl_qrCode:
                //班级二维码信息
                if(dialog!=null) dialog.show();
                break;
            case R.id.class_discuss:
                //点击按钮，提示是否退出班级
                DialogWithYesOrNoUtils.getInstance().showDialog(context, "确定退出"+group_name+"班级吗?", new DialogWithYesOrNoUtils.DialogCallBack() {
                    @Override
                    public void executeEvent() {
                        //退出班级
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
            case R.id.rl_check_mark:
                //点击按钮进入查看签到
                Intent mark = new Intent(context, CheckMarkActivity.class);
                mark.putExtra("group_id",groupId);
                startActivity(mark);
                break;
            case R.id.history_task:
                //进入历史作业
                Intent task = new Intent(context, HistoriyTaskActivity.class);
                task.putExtra("group_id", groupId);
                startActivity(task);
                break;
        }
    }

    /**
     * Packs the group id, cover url, name and member count into a ScanJoinBean, turns it into JSON
     * and draws it as a 500 by 500 QR bitmap with the launcher icon passed in as the logo.
     */
    private void makeQRCode(ImageView view) {
        Gson gson = new Gson();
        ScanJoinBean joinBean = new ScanJoinBean();
        joinBean.setClassId(groupInfoModelData.getId());
        joinBean.setClassImgStr(groupInfoModelData.getCover_url());
        joinBean.setClassNameStr(groupInfoModelData.getGroup_name());
        joinBean.setClassNumber(groupInfoModelData.getMember_num());

        String json = gson.toJson(joinBean);
        Bitmap qrCode = EncodingUtils.createQRCode(json, 500, 500, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        view.setImageBitmap(qrCode);
    }

    /**
     * Shows the member list it is given, then one extra invite cell; it assumes the list is
     * non-null.
     */
    class GridClassMemberAdapter extends BaseAdapter{

        /**
         * Never read or written by the adapter.
         */
        private int uid;
        private List<GroupMemberModel.DataBean> groupMemberData;
        private Context context;

        public GridClassMemberAdapter(Context context, List<GroupMemberModel.DataBean> groupMemberData) {
            this.groupMemberData = groupMemberData;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reports one cell more than the list size; that last position is the invite cell.
            return groupMemberData!=null ? groupMemberData
                    .size() + 1 : groupMemberData.size();
        }

        @Override
        public Object getItem(int position) {
            // Valid only for member positions; the invite position has no list entry.
            return groupMemberData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ViewHolder stored in the tag saves the findViewById lookups when the grid
            // recycles a cell.
            ViewHolder holderClassMember = null;
            if(convertView == null){
                holderClassMember = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.grid_member_adapter,null);
                holderClassMember.image_person_poriter = (CircleImageView) convertView.findViewById(R.id.image_person_poriter);
                holderClassMember.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holderClassMember);
            }else{
                holderClassMember = (ViewHolder) convertView.getTag();
            }


            // 最后一格是邀请按钮
            if (position == getCount() - 1) {
                holderClassMember.tv_name.setText("邀请");
                holderClassMember.image_person_poriter.setImageResource(R.drawable.add);

                // Tapping the invite image opens InviteFriendsActivity for the same group id.
                holderClassMember.image_person_poriter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, InviteFriendsActivity.class);
                        intent.putExtra("group_id",groupId);
                        startActivity(intent);
                    }
                });

            }else {
                GroupMemberModel.DataBean dataBean = groupMemberData.get(position);

                String avatar = dataBean.getAvatar();

                // An empty avatar url uses the default picture, so a recycled cell does not keep
                // the previous member's avatar.
                if("".equals(avatar)){
                    holderClassMember.image_person_poriter.setImageResource(R.mipmap.drawable_default);
                }else {
                    ImageLoader.getInstance().displayImage(avatar,holderClassMember.image_person_poriter);
                }


                String nickname = dataBean.getNickname();

                // An empty or null nickname clears the text, so a recycled cell does not keep an
                // old name.
                if("".equals(nickname) || nickname ==null ){
                    holderClassMember.tv_name.setText("");
                }else {
                    holderClassMember.tv_name.setText(nickname);
                }
            }
            return convertView;

        }
        class ViewHolder{
            CircleImageView image_person_poriter;
            TextView tv_name;
        }
    }

    /**
     * Posts a leave request for this group. On any successful HTTP reply it opens
     * JoinClassActivity with org_id, without reading the reply body.
     */
    private void requestExitClass() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                OkHttpUtils.getInstance();
                OkHttpUtils.post("http://api.example/?m=home&c=group&a=quitgroup")
                        .tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .params("group_id",groupId)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                Logger.json(s);
                                //退出班级，回到加入班级的地方
                                Intent join = new Intent(context, JoinClassActivity.class);
                                join.putExtra("org_id",org_id);

                                // This activity is not finished here, so it stays on the back
                                // stack under the join screen.
                                startActivity(join);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                // A failed request only runs the base error handling, and the user
                                // stays on this screen.
                                super.onError(call, response, e);
                            }
                        });
            }
        }).start();
    }


}
