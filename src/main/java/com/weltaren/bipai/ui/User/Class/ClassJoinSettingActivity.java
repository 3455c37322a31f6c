/*
 * Shows a class (group) home page to a member: the name, background and cover images, member count
 * and description, and a grid of up to nine member avatars followed by an invite cell. It also has
 * rows that lead to the member list, sign-in, past homework and a QR join dialog. onCreate binds
 * the views and starts the member request once, while onStart requests the group info again each
 * time the screen becomes visible. The parsed info in groupInfoModelData is shared state, and the
 * QR dialog and the leave prompt can only use it after an info response has arrived.
 */
package com.weltaren.bipai.ui.User.Class;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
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
import com.lidroid.xutils.BitmapUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.Group.JoinClassActivity;
import com.weltaren.bipai.activitys.Job.CheckMarkActivity;
import com.weltaren.bipai.activitys.Job.HistoriyTaskActivity;
import com.weltaren.bipai.model.GroupInfoModel;
import com.weltaren.bipai.model.GroupMemberModel;
import com.weltaren.bipai.model.ScanJoinBean;
import com.orhanobut.logger.Logger;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.view.CircleImageView;
import com.weltaren.bipai.view.DialogWithYesOrNoUtils;
import com.weltaren.bipai.view.ExpGridView;
import com.weltaren.bipai.activitys.Class.ClassMemberActivity;
import com.weltaren.bipai.activitys.Class.InviteFriendsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ClassJoinSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;

    private ImageButton iv_back;
    private RelativeLayout rl_classMember;//班级成员
    private RelativeLayout rl_qrCode;//二维码

    private TextView class_introduction;//班级简介

    /**
     * Set to the activity itself in onCreate, and used for adapters, image loaders, dialogs and
     * intents.
     */
    private Context context;
    private BitmapUtils bitmapUtils;
    private ExpGridView gridView_class_member;//班级成员

    private CircleImageView iv_homepage_icon;
    private ImageView iv_groupBg;//背景图
    private int page;
    private int rows;
    private TextView tv_memberNum;
    private RelativeLayout rl_check_mark;//签到
    private RelativeLayout history_task;//历史作业

    private Intent intent;
    private String groupId;
    private Button class_discuss;
    private int is_admin;
    private TextView create_groupname;
    /**
     * Built the first time a click happens after the group info is available, then reused for
     * every later show and dismiss.
     */
    private AlertDialog dialog;
    /**
     * Stays null until an info response parses with a data object, and onClick checks it before
     * building the QR dialog.
     */
    private GroupInfoModel.DataBean groupInfoModelData;
    private String group_name;
    /**
     * Raw JSON body handed from the info request's success callback to the handler. It is written
     * just before message 1 is sent, so the handler parses the latest response.
     */
    private String result;


    /**
     * Runs after onCreate and again on each return to the screen, so the title, images, count and
     * description are refreshed every time. The views it fills are already bound by initView.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getDataFromConn();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_join_setting);
        context = this;
        intent = getIntent();
        // The id arrives under the "groupid" extra, while the screens this activity opens receive
        // it as "group_id". It must be read before initView, because initView starts the member
        // request that posts it.
        groupId = intent.getStringExtra("groupid");
        initView();


    }

    /**
     * 初始化控件
     */
    private void initView() {

        bitmapUtils = new BitmapUtils(context);
        //班级背景
        iv_groupBg = (ImageView) findViewById(R.id.iv_groupBg);
        iv_back = (ImageButton) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        //班级成员
        rl_classMember = (RelativeLayout) findViewById(R.id.rl_classMember);
        rl_classMember.setOnClickListener(this);
        class_discuss = (Button) findViewById(R.id.class_discuss);
        class_discuss.setOnClickListener(this);
        //签到
        rl_check_mark = (RelativeLayout) findViewById(R.id.rl_check_mark);
        rl_check_mark.setOnClickListener(this);
        //历史作业
        history_task = (RelativeLayout) findViewById(R.id.history_task);
        history_task.setOnClickListener(this);

        rl_qrCode = (RelativeLayout) findViewById(R.id.rl_qrCode);
        rl_qrCode.setOnClickListener(this);
        //班级简介
        class_introduction = (TextView) findViewById(R.id.class_introduction);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_memberNum = (TextView) findViewById(R.id.tv_memberNum);

        iv_homepage_icon = (CircleImageView) findViewById(R.id.iv_homepage_icon);

        create_groupname = (TextView) findViewById(R.id.create_groupname);
        //专门用于装载班级成员的
        gridView_class_member = (ExpGridView) findViewById(R.id.gridView_class_member);

        iv_homepage_icon.setOnClickListener(this);
        // The member grid loads only once per activity creation, unlike the group info, which
        // reloads in onStart.
        getClassMemberStatusConn();

    }


    /**
     * 班级信息
     */
    private void getDataFromConn() {
        // Created on the calling thread, which is the main thread when called from onStart, so
        // handleMessage runs there and can update views. Message 1 carries no payload; the body is
        // read from the result field.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 1:
                        Gson gson = new Gson();
                        GroupInfoModel groupInfoModel = gson.fromJson(result, GroupInfoModel.class);

                        // If the response has no data object, nothing on screen changes and
                        // groupInfoModelData is left null, so the QR dialog is not built.
                        groupInfoModelData = groupInfoModel.getData();
                        if (groupInfoModelData != null) {
                            //班级名称
                            group_name = groupInfoModelData.getGroup_name();
                            tv_title.setText(group_name);
                            //班级背景
                            String background_url = groupInfoModelData.getBackground_url();
                            bitmapUtils.display(iv_groupBg, background_url);
                            //班级头像
                            String cover_url = groupInfoModelData.getCover_url();
                            // Only a null cover URL falls back to the bundled picture; an empty
                            // string is passed to bitmapUtils as it is.
                            if (cover_url == null){
                                iv_homepage_icon.setImageResource(R.drawable.umeng_socialize_share_pic);
                            }else {
                                bitmapUtils.display(iv_homepage_icon, cover_url);
                            }
                            //班级成员数量
                            String member_num = groupInfoModelData.getMember_num();
                            Logger.i("" + member_num);
                            // Example: a member_num of "12" shows as 全部班级成员(12).
                            tv_memberNum.setText("全部班级成员(" + member_num + ")");
                            is_admin = groupInfoModelData.getIs_admin();
                            //班级简介
                            String description = groupInfoModelData.getDescription();
                            // Only an empty string gets the placeholder text; any other value is
                            // shown as it is.
                            if ("".equals(description)) {
                                class_introduction.setText("该班级无简介");
                            } else {
                                class_introduction.setText(description);
                            }
                        }
                        break;
                }
            }
        };

        // The request is started from a background thread. On success the callback stores the body
        // in result and posts message 1, so parsing and view updates happen in the handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.getInstance();
                OkHttpUtils.post("http://203.0.113.10/?m=home&c=group&a=groupindexinfo")
                        .tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .params("group_id", groupId)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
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
     * Fetches the group's members and fills the grid with at most the first nine, followed by the
     * invite cell that the adapter appends. A null data list returns early and leaves the grid as
     * it was.
     */
    private void getClassMemberStatusConn() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                OkHttpUtils.getInstance();
                OkHttpUtils.post("http://203.0.113.10/?m=home&c=group&a=groupmembers")
                        .tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .params("group_id", groupId)
                        .params("page", page)
                        .params("rows", rows)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                Logger.json(s);
                                Gson gson = new Gson();
                                GroupMemberModel groupMemberModel = gson.fromJson(s, GroupMemberModel.class);
                                Logger.i(groupMemberModel.toString());
                                List<GroupMemberModel.DataBean> groupMemberData = groupMemberModel.getData();
                                if (groupMemberData == null) {
                                    return;
                                }
                                // 最多显示前9个成员
                                List<GroupMemberModel.DataBean> list = new ArrayList<>();
                                // Each item is added before the index check, so breaking at i == 8
                                // keeps indexes 0 to 8, which is nine members. Example: 12 members
                                // give a list of 9, while 5 members give all 5.
                                for (int i = 0; i < groupMemberData.size(); i++) {
                                    GroupMemberModel.DataBean dataBean = groupMemberData.get(i);
                                    list.add(dataBean);
                                    if (i == 8) {
                                        break;
                                    }
                                }
                                // A new adapter is built for each response and replaces whatever
                                // the grid showed before.
                                GridClassMemberAdapter adapter = new GridClassMemberAdapter(context, list);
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


    /**
     * Grid adapter whose last cell is the invite button, while every other position maps to the
     * same index in the member list it was given.
     */
    class GridClassMemberAdapter extends BaseAdapter {
        private Context context;
        private List<GroupMemberModel.DataBean> groupMemberData;
        private int uid;
        private BitmapUtils bitmapUtils;

        public GridClassMemberAdapter(Context context, List<GroupMemberModel.DataBean> groupMemberData) {
            this.groupMemberData = groupMemberData;
            this.context = context;
            bitmapUtils = new BitmapUtils(context);
        }

        @Override
        public int getCount() {
            // The count is one more than the list size to make room for the invite cell. Example:
            // 9 members give 10 cells, with positions 0 to 8 for members and 9 for the invite.
            return groupMemberData != null ? groupMemberData.size() + 1 : groupMemberData.size();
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
            ViewHolder holderClassMember = null;

            // Cells are inflated only when there is no view to reuse, and the ViewHolder kept in
            // the tag saves repeating findViewById on recycled cells.
            if (convertView == null) {
                holderClassMember = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.grid_member_adapter, null);
                holderClassMember.image_person_poriter = (CircleImageView) convertView
                        .findViewById(R.id.image_person_poriter);
                holderClassMember.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holderClassMember);
            } else {
                holderClassMember = (ViewHolder) convertView.getTag();
            }

            // The last position is the invite cell, and tapping its avatar opens
            // InviteFriendsActivity with this group's id.
            if (position == getCount() - 1) {
                holderClassMember.tv_name.setText("邀请");
                holderClassMember.image_person_poriter.setImageResource(R.drawable.add);
                holderClassMember.image_person_poriter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, InviteFriendsActivity.class);
                        intent.putExtra("group_id", groupId);
                        startActivity(intent);
                    }
                });
            } else {
                // Positions before the last one index the member list directly, so position 0 is
                // the first member returned by the server.
                final GroupMemberModel.DataBean dataBean = groupMemberData.get(position);
                String avatar = dataBean.getAvatar();

                // Only an empty avatar string uses the default image; any other value, null
                // included, is handed to ImageLoader.
                if ("".equals(avatar)) {
                    holderClassMember.image_person_poriter.setImageResource(R.mipmap.drawable_default);
                } else {
                    ImageLoader.getInstance().displayImage(avatar, holderClassMember.image_person_poriter);
                }
                String nickname = dataBean.getNickname();
                // A null or empty nickname leaves the name label blank.
                if ("".equals(nickname) || nickname == null) {
                    holderClassMember.tv_name.setText("");
                } else {
                    holderClassMember.tv_name.setText(nickname);
                }
            }
            return convertView;
        }


        /**
         * Holds the avatar and name views of one grid cell, so recycled cells can skip the
         * lookups.
         */
        class ViewHolder {
            CircleImageView image_person_poriter;
            TextView tv_name;
        }

    }


    /**
     * onclick方法
     */
    @Override
    public void onClick(View v) {

        // Any click, whatever view it came from, builds the QR dialog the first time group info is
        // available. The dialog is then kept, so later info refreshes do not change its contents.
        // If a dialog exists and is showing, the click dismisses it first.
        if (dialog == null && groupInfoModelData != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_scan, null);
            CircleImageView civ_class = (CircleImageView) view.findViewById(R.id.civ_class);
            ImageLoader.getInstance().displayImage(groupInfoModelData.getCover_url(), civ_class);
            ImageView iv_erweima = (ImageView) view.findViewById(R.id.iv_erweima);
            makeQRCode(iv_erweima);

            TextView tv_orgName = (TextView) view.findViewById(R.id.tv_orgName);
            tv_orgName.setText(groupInfoModelData.getGroup_name());

            TextView tv_orgNumber = (TextView) view.findViewById(R.id.tv_orgNumber);
            tv_orgNumber.setText("成员" + groupInfoModelData.getMember_num());

            ImageView iv_dismiss = (ImageView) view.findViewById(R.id.iv_dismiss);
            // The dismiss icon uses this same listener, so its clicks reach the iv_dismiss case
            // below.
            iv_dismiss.setOnClickListener(this);

            builder.setView(view);
            dialog = builder.create();

        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The dialog handling above has already run for every case, so a first tap on the QR row
        // can build and show the dialog within one call.
        switch (v.getId()) {
            case R.id.iv_dismiss:
                // iv_dismiss exists only inside the dialog, so the dialog is already built when
                // this case runs.
                dialog.dismiss();
                break;
            case R.id.iv_back:
                finish();
                break;
            //班级成员
            case R.id.rl_classMember:
                Intent intent = new Intent(context, ClassMemberActivity.class);
                intent.putExtra("group_id", groupId);
                startActivity(intent);
                break;
            case R.id.rl_qrCode:
                // Before the group info arrives the dialog is null, and the tap does nothing.
                if (dialog != null) dialog.show();
                break;
            case R.id.class_discuss:
                // group_name comes from the latest info response, so before that response it
                // appears as null in the prompt text. Confirming calls requestExitClass, and the
                // edit and password callbacks do nothing.
                DialogWithYesOrNoUtils.getInstance().showDialog(context, "确定退出" + group_name + "班级吗?", new DialogWithYesOrNoUtils.DialogCallBack() {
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
            //签到
            case R.id.rl_check_mark:
                Intent mark = new Intent(context, CheckMarkActivity.class);
                mark.putExtra("group_id", groupId);
                startActivity(mark);
                break;

            //历史作业
            case R.id.history_task:
                Intent task = new Intent(context, HistoriyTaskActivity.class);
                task.putExtra("group_id", groupId);
                startActivity(task);
                break;
        }
    }

    /**
     * Serialises the class id, cover URL, name and member count as JSON and renders it as a QR
     * bitmap in the given view. It needs groupInfoModelData to be non-null, and onClick calls it
     * only after checking that.
     */
    private void makeQRCode(ImageView view) {
        Gson gson = new Gson();
        ScanJoinBean joinBean = new ScanJoinBean();
        joinBean.setClassId(groupInfoModelData.getId());
        joinBean.setClassImgStr(groupInfoModelData.getCover_url());
        joinBean.setClassNameStr(groupInfoModelData.getGroup_name());
        joinBean.setClassNumber(groupInfoModelData.getMember_num());


        String str = gson.toJson(joinBean);
        // Builds a 500 by 500 pixel code and passes the launcher icon as the logo bitmap.
        Bitmap qrCode = EncodingUtils.createQRCode(str, 500, 500,
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        view.setImageBitmap(qrCode);

    }

    /**
     * Posts the quit request for this group from a background thread.
     */
    private void requestExitClass() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.getInstance();
                OkHttpUtils.post("http://203.0.113.10/?m=home&c=group&a=quitgroup")
                        .tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .params("group_id", groupId)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // Any successful HTTP response is treated as leaving the class.
                                // The body is only logged, the join-class screen opens, and this
                                // activity is not finished.
                                Logger.json(s);
                                Intent join = new Intent(context, JoinClassActivity.class);
                                startActivity(join);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                            }
                        });
            }
        }).start();


    }

}
