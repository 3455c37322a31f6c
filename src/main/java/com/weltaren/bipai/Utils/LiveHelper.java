/*
 * Connects a live room's group chat to its screen: it starts and logs in the IM client, joins and
 * leaves the chat group, receives messages and turns them into chat rows, like hearts and join
 * banners, and sends small JSON commands to the group. Incoming messages flow from msgListener
 * through parseIMMessage to handleCustomMsg or handleTextMessage, then to refreshTextListView and
 * notifyRefreshListView. That last step batches rows in mTmpChatList and flushes them to the
 * adapter at most once per 500 ms, using a Timer that posts back to mHandler. initTIMListener must
 * run before joining or sending, because mGroupConversation stays null until then. The login path
 * runs getSig, then mHandler's POST_SIG case, then imLogin.
 */
package com.weltaren.bipai.Utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.tomlive.adapter.ChatMsgListAdapter;
import com.weltaren.bipai.activitys.tomlive.uiview.HeartLayout;
import com.weltaren.bipai.activitys.tomlive.widget.ChatEntity;
import com.weltaren.bipai.helper.LoginHelper;
import com.weltaren.bipai.model.MySelfInfo;
import com.weltaren.bipai.model.SigModel;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMUserProfile;
import com.tencent.TIMUserStatusListener;
import com.tencent.TIMValueCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LiveHelper  {
    private static final String TAG = LiveHelper.class.getSimpleName();
    private ListView mListView;
    private TextView tv_member_join;
    /**
     * Tag passed with the signature request; mHandler reads a message with this what value as the
     * response body string in obj.
     */
    private final static int POST_SIG = 9;
    private ChatMsgListAdapter mChatMsgListAdapter;
    /**
     * List taken from the adapter; doRefreshListView appends batched rows here and then notifies
     * the adapter, so the view depends on this being the list it shows. It stays null with the
     * context-only constructor.
     */
    private ArrayList<ChatEntity> mArrayListChatEntity;
    private HeartLayout mHeartLayout;

    SpannableString spanString;
    private int RoomId = -1;
    private static boolean isInAVRoom = false;

    /**
     * Null until initTIMListener runs; marking messages read and every send are skipped while it
     * is null.
     */
    private TIMConversation mGroupConversation;

    private static final int REFRESH_LISTVIEW = 5;
    private static final int MINFRESHINTERVAL = 500;
    /**
     * True while a flush timer is pending; new rows then wait for the timer instead of flushing at
     * once.
     */
    private boolean mBoolRefreshLock = false;
    /**
     * True when rows added since the last flush are waiting in mTmpChatList.
     */
    private boolean mBoolNeedRefresh = false;
    private final Timer mTimer = new Timer();
    private ArrayList<ChatEntity> mTmpChatList = new ArrayList<>();
    private TimerTask mTimerTask = null;
    private Context mContext;

    private boolean bCleanMode = false;

    /**
     * 页面未使用UI回调的LiveHelper
     * @param context
     */
    public LiveHelper(Context context) {
        // Leaves all view fields null, so only the IM calls that do not touch the chat list or
        // animations are usable with this instance.
        mContext = context;
    }

    /**
     * 页面使用UI回调的LiveHelper
     * @param context
     * @param listView
     * @param tv_member_join
     */

    public LiveHelper(Context context, ListView listView, ChatMsgListAdapter chatMsgListAdapter,TextView tv_member_join) {
        // No heart layout is set here, so like and quit messages add no heart animation.
        mContext = context;
        mListView = listView;
        this.tv_member_join = tv_member_join;
        mChatMsgListAdapter = chatMsgListAdapter;
        mArrayListChatEntity = chatMsgListAdapter.getListMessage();
    }

    public LiveHelper(Context context, ListView listView, ChatMsgListAdapter chatMsgListAdapter, TextView tv_member_join, HeartLayout heartLayout) {
        mContext = context;
        mListView = listView;
            this.tv_member_join = tv_member_join;
        mHeartLayout = heartLayout;
        mChatMsgListAdapter = chatMsgListAdapter;
        mArrayListChatEntity = chatMsgListAdapter.getListMessage();
    }

    /**
     * IMSDK初始化
     * @param activity
     */
    public static void initIMsdk(final BaseActivity activity) {
        // Beacon reporting is disabled and cached self info is loaded before init. The listener
        // then handles a forced offline by showing a toast, clearing stored preferences and
        // logging out; an expired signature is ignored.
        TIMManager.getInstance().disableBeaconReport();
        MySelfInfo.getInstance().getCache(activity);

            TIMManager.getInstance().init(activity);
        TIMUserStatusListener userStatusListener = new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                Toast.makeText(activity,"您的帐号已在其它地方登陆",Toast.LENGTH_SHORT).show();
                PreferencesUtils.clearSP(activity);
                LoginHelper loginHelper = new LoginHelper(activity);
                // The activity's handler is switched to the LoginHelper's handler before
                // userLogout starts.
                activity.setmHandler(loginHelper.getmHandler());
                loginHelper.userLogout();
            }
            @Override
            public void onUserSigExpired() { //票据过期
            }
        };
        //设置用户状态变更事件监听器
        TIMManager.getInstance().setUserStatusListener(userStatusListener);
    }


    /**
     * Posts with an empty parameter map under POST_SIG. The response must be delivered to the
     * handler from getmHandler, whose POST_SIG case parses it and logs in.
     */
    public void getSig()  {
        HashMap<String, String> param = new HashMap<String, String>();

        OkhttpUtil.postConn(mContext, "https://api.example/index.php?m=home&c=user&a=gettxsignature ", param, POST_SIG, false);
    }


    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * this helper. It handles both the timer-driven chat flush and the signature response.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_LISTVIEW:
                    doRefreshListView();
                    break;
                case POST_SIG:
                    String postString = (String) msg.obj;
                    Gson gson = new Gson();
                    SigModel sigModel = gson.fromJson(postString, SigModel.class);
                    List<String> data = sigModel == null || sigModel.getData() == null ? null : sigModel.getData().getSig();
                    // Without a reply, its data part or a usable first signature the handler returns
                    // quietly, so no login is attempted.
                    if (data == null||data.isEmpty()||"".equals(data.get(0))||data.get(0)==null)
                        return;
                    // The signature is kept in memory and in preferences under USER_SIG before
                    // login, so later starts can reuse it.
                    MySelfInfo.getInstance().setUserSig(data.get(0));
                    //保存tls票据到本地
                    PreferencesUtils.putString(mContext, "USER_SIG", data.get(0));
                    imLogin(MySelfInfo.getInstance().getId(),data.get(0));
                    break;
            }
        }

    };


    /**
     * Logs in with a fixed account type and app id. On any error it reposts itself after 2000 ms
     * with the same identifier and signature, with no attempt limit, so a rejected signature is
     * retried until login succeeds.
     */
    public void imLogin(final String identify, final String userSig) {
        TIMUser user = new TIMUser();
        user.setAccountType(String.valueOf(SPFConstant.ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(SPFConstant.IM_SDK_APPID));
        user.setIdentifier(identify);
        TIMManager.getInstance().login(SPFConstant.IM_SDK_APPID, user, userSig, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // 登录失败后延时重试
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imLogin(identify,userSig);
                    }
                },2000);
                Log.e(TAG, "IMLogin fail ：" + i + " msg " + s);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "IMLogin Success -- identify："+identify);
            }
        });
    }

    private static void refreshSig() {
    }

    public void imLogout() {
        // Cached self info is cleared only after a successful logout; logout errors are ignored.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess() {
                MySelfInfo.getInstance().clearCache(mContext);
            }
        });
    }

    /**
     * 获取群会话，注册消息监听器
     * @param ChatRoomId
     */

    public void initTIMListener(String ChatRoomId) {
        // Each call replaces the group conversation and adds msgListener again. The listener is
        // removed by quiteIMChatRoom.
        Log.v(TAG, "initTIMListener->current room id: " + ChatRoomId);

        mGroupConversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, ChatRoomId);

        TIMManager.getInstance().addMessageListener(msgListener);
    }

    private TIMMessageListener msgListener = new TIMMessageListener() {//消息监听器
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {//收到新消息
            parseIMMessage(list);
            return false;
        }
    };

    private void parseIMMessage(List<TIMMessage> list) {

        // Only the message at index 0 is used to mark the group conversation as read.
        if (list.size() > 0) {
            if (mGroupConversation != null) //设置已读
                mGroupConversation.setReadMessage(list.get(0));
            Log.d(TAG, "parseIMMessage readMessage " + list.get(0).timestamp());
        }


        // Messages are walked from the last index to the first, so chat rows are queued in that
        // order. Each element of a message is handled on its own.
        for (int i = list.size() - 1; i >= 0; i--) {
            TIMMessage currMsg = list.get(i);
            for (int j = 0; j < currMsg.getElementCount(); j++) {
                if (currMsg.getElement(j) != null) {
                    TIMElem elem = currMsg.getElement(j);
                    TIMElemType type = elem.getType();
                    String sendId = currMsg.getSender();


                    if (type == TIMElemType.GroupSystem) {
                        // Only the group-deleted subtype triggers the host-leave broadcast; other
                        // group system subtypes are ignored.
                        if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ((TIMGroupSystemElem) elem).getSubtype()) {//聊天室解散消息
                            if (mContext != null) {
                                mContext.sendBroadcast(new Intent(SPFConstant.ACTION_HOST_LEAVE));
                            }
                        }
                    }


                    else if (type == TIMElemType.Custom) {
                        String identifier;
                        String nickName;
                        // Prefers the sender profile for both identifier and nickname. Without a
                        // profile, the raw sender id fills both.
                        if (currMsg.getSenderProfile() != null) {
                            identifier = currMsg.getSenderProfile().getIdentifier();
                            nickName = currMsg.getSenderProfile().getNickName();
                        } else {
                            identifier = sendId;
                            nickName = sendId;
                        }
                        handleCustomMsg(elem, identifier, nickName);
                    }

                    else if (type == TIMElemType.Text) {
                        // Own messages always show the local nickname. Others show the profile
                        // nickname when it is non-empty, otherwise the sender id.
                        if (currMsg.isSelf()) {
                            handleTextMessage(elem,MySelfInfo.getInstance().getNickName());
                        } else {
                            String nickName;
                            if (currMsg.getSenderProfile()!=null && !currMsg.getSenderProfile().getNickName().equals("") ) {
                                nickName = currMsg.getSenderProfile().getNickName();
                            } else {
                                nickName = sendId;
                            }
                            handleTextMessage(elem,nickName);
                        }
                    }
                }
            }
        }
    }


    /**
     * Decodes the payload as UTF-8 and parses it as JSON. Missing or non-integer userAction raises
     * JSONException, which is ignored. Action 3 adds a heart, 1 shows the join banner only when a
     * banner view exists, and 2 adds a quit row plus a heart. All other values, including the 5
     * sent by quiteIMChatRoom, do nothing here.
     */
    private void handleCustomMsg(TIMElem elem,String identifier,String nickName) {
        try {
            String customText = new String(((TIMCustomElem) elem).getData(), "UTF-8");
            Log.i(TAG, "cumstom msg  " + customText);
            JSONTokener jsonParser = new JSONTokener(customText);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            int userAction = jsonObject.getInt("userAction");
            switch (userAction) {
                case SPFConstant.AVIMCMD_PRAISE: /*点赞*/
                    if (mHeartLayout != null) {
                        refreshThumbUp();
                    }
                    break;
                case SPFConstant.AVIMCMD_ENTERLIVE: /*加入房间*/

                    if (tv_member_join != null) {
                        memberJoin(identifier, nickName);
                    }
                    break;
                case SPFConstant.AVIMCMD_EXITLIVE: /*退出房间*/
                    memberQuit(identifier, nickName);
                    if (mHeartLayout != null) {
                        refreshThumbUp();
                    }
                    break;
                default:
                    break;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (org.json.JSONException e) {
            // 非JSON格式的自定义消息忽略
        }
    }



    private void refreshThumbUp() {
        // Callers have already checked mHeartLayout for null; bCleanMode only suppresses the
        // heart.
        if (!bCleanMode)
            mHeartLayout.addFavor();
    }

    /**
     * Falls back to the identifier when the nickname is null or empty. Quit rows use type 2, while
     * text rows use type 0.
     */
    private void memberQuit(String identifier,String nickName) {
        String sendName;
        if (!TextUtils.isEmpty(nickName))
        sendName = nickName;
        else sendName = identifier;
        refreshTextListView(sendName, "退出直播间", 2);
    }

    private void memberJoin(String identifier, String nickName) { //动画


            // The banner slides from -100 to 100 and then to 0 px while alpha goes from 1 to 0.
            // After a 1000 ms delay this runs over 5000 ms, so the text set below appears at once
            // and then fades out.
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", -100f, 100f, 0);
            PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

            ObjectAnimator animation = ObjectAnimator
                    .ofPropertyValuesHolder(tv_member_join, pvhX, pvhAlpha);
            animation.setStartDelay(1000);
            animation.setDuration(5000);


            animation.start();

        StyleSpan oStyleSpan = new StyleSpan (Typeface.BOLD_ITALIC);
        spanString=new SpannableString(nickName);
        spanString.setSpan(oStyleSpan, 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_member_join.setBackgroundResource(R.drawable.o_orange);
        tv_member_join.setText(nickName+" 进入了直播间");


    }

    public void joinIMChatRoom(final String chatRoomId) {
        // On success, and also on error code 10013, the user is marked with id status 0 and the
        // room is flagged as created. Only success announces the join with userAction 1. Any other
        // error shows a toast and calls quiteIMChatRoom, which acts only if the room flag is
        // already set.
        TIMGroupManager.getInstance().applyJoinGroup(""+chatRoomId, "申请加入"+chatRoomId, new TIMCallBack() {

            @Override
            public void onError(int code, String desc) {
                if (code == SPFConstant.IS_ALREADY_MEMBER) {
                    MySelfInfo.getInstance().setIdStatus(SPFConstant.MEMBER);
                    MySelfInfo.getInstance().setRoomIsCreated(true);
                } else {
                    if (mContext != null)
                        Toast.makeText(mContext, "加入直播聊天室失败" + desc + " " + code, Toast.LENGTH_SHORT).show();
                    quiteIMChatRoom(chatRoomId);
                }
            }

            @Override
            public void onSuccess() {
                MySelfInfo.getInstance().setIdStatus(SPFConstant.MEMBER);
                MySelfInfo.getInstance().setRoomIsCreated(true);
                sendGroupMessage(SPFConstant.AVIMCMD_ENTERLIVE,"");
            }
        });
    }

    /**
     * Sends a message the caller built. On success, its elements are echoed into the chat through
     * handleTextMessage, which casts to a text element, so the message must carry text elements.
     * Nothing happens and no callback fires while mGroupConversation is null.
     */
    public void sendGroupText(TIMMessage message) {
        if (mGroupConversation != null)

            mGroupConversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    // Codes 85 and 6011 get specific toasts; every failure is logged.
                    if (code == 85)  {
                        if (mContext != null)
                            Toast.makeText(mContext, "Text too long ", Toast.LENGTH_SHORT).show();
                    }
                    else if(code==6011){
                        if (mContext != null)
                            Toast.makeText(mContext, "Host don't exit ", Toast.LENGTH_SHORT).show();
                    }
                    Log.e(TAG, "send message failed. code: " + code + " errmsg: " + desc);

                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    for (int i = 0; i < timMessage.getElementCount(); i++) {
                        TIMElem elem = timMessage.getElement(0);
                        if (timMessage.isSelf()) {
                            handleTextMessage(elem, MySelfInfo.getInstance().getNickName());
                        } else {
                            TIMUserProfile sendUser = timMessage.getSenderProfile();
                            String personName;
                            if (sendUser != null)
                                personName = sendUser.getNickName();
                            else
                                personName = timMessage.getSender();
                            handleTextMessage(elem, personName);
                        }
                    }
                    Log.i(TAG, "Send text Msg ok");
                }
            });//发送消息回调
    }



    private void handleTextMessage(TIMElem elem, final String name) {
        // A non-text element here throws ClassCastException; callers route only text elements.
        TIMTextElem textElem = (TIMTextElem) elem;

        /*开始解析数据*/
        refreshTextListView( name, textElem.getText(), 0);
    }

    /**
     * cmd becomes the row type: 0 for chat text and 2 for a member quitting. The row is queued
     * first, then the list is made visible and scrolled to position 0 once it holds more than one
     * item.
     */
    public void refreshTextListView(final String name, final String content, int cmd){

        ChatEntity entity = new ChatEntity();
        entity.setSenderName(name);
        entity.setContext(content);
        entity.setType(cmd);
        notifyRefreshListView(entity);
        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
            Log.d(TAG, "refreshTextListView height "+mListView.getHeight()  );
           if (mListView.getCount() > 1)
            mListView.setSelection(0);
        }
    }


    /**
     * Throttles adapter updates. Example: the first message when idle flushes at once and
     * schedules a tick at 500 ms. Messages arriving in that window only queue, and the tick
     * flushes them all together and schedules another tick. A tick that finds nothing queued
     * clears the lock, so the next message flushes immediately again.
     */
    private void notifyRefreshListView(ChatEntity entity) {
        //控制加载速度
        mBoolNeedRefresh = true;
        mTmpChatList.add(entity);
        if (!mBoolRefreshLock) {
            doRefreshListView();
        }
    }
    private void clearOldData() {
        mArrayListChatEntity.clear();
        mBoolNeedRefresh = true;
        if (!mBoolRefreshLock) {
            doRefreshListView();
        }
    }
    public void doRefreshListView() {
        if (mBoolNeedRefresh) {
            // The lock is set before the adapter is notified, so rows queued during this pass wait
            // for the next tick.
            mBoolRefreshLock = true;
            mBoolNeedRefresh = false;
            mArrayListChatEntity.addAll(mTmpChatList);
            mTmpChatList.clear();
            mChatMsgListAdapter.notifyDataSetChanged();
            // Cancelling the previous task keeps at most one tick pending.
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.v(TAG, "doRefreshListView->task enter with need:" + mBoolNeedRefresh);
                    // The Timer runs its task on its own background thread, so the task only posts
                    // to mHandler, and the adapter is touched on the handler's thread.
                    mHandler.sendEmptyMessage(REFRESH_LISTVIEW);
                }
            };
            mTimer.schedule(mTimerTask, MINFRESHINTERVAL);
        } else {
            mBoolRefreshLock = false;
        }
    }

    public void quiteIMChatRoom(final String chatRoomId){
        // The message listener is removed on every call; the rest is done only when the room is
        // flagged as created.
        TIMManager.getInstance().removeMessageListener(msgListener);
        if (MySelfInfo.getInstance().getRoomIsCreated()) {
            // With id status 1 the flag is cleared and userAction 5 is sent without leaving the
            // group.
            if (MySelfInfo.getInstance().getIdStatus() == SPFConstant.HOST) {
                MySelfInfo.getInstance().setRoomIsCreated(false);
                sendGroupMessage(5,"");
            } else {
                // A quitGroup error is ignored, so the room flag stays true. On success the flag
                // is cleared and userAction 2 is sent.
                TIMGroupManager.getInstance().quitGroup(""+chatRoomId, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess() {
                        MySelfInfo.getInstance().setRoomIsCreated(false);
                        sendGroupMessage(SPFConstant.AVIMCMD_EXITLIVE,"", new TIMValueCallBack<TIMMessage>() {
                            @Override
                            public void onError(int i, String s) {
                                TIMManager.getInstance().removeMessageListener(msgListener);
                            }

                            @Override
                            public void onSuccess(TIMMessage timMessage) {
                                Log.i(TAG,timMessage+"timMessage");
                                TIMManager.getInstance().removeMessageListener(msgListener);
                            }
                        });
                    }
                });
            }
        }
    }

    public void sendGroupMessage(int cmd,String param) {

        // Default callback: toasts for codes 85 and 6011 and logs every failure; success is only
        // logged.
        sendGroupMessage(cmd, param, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {

                if (code == 85)  {
                    if (mContext != null)
                    Toast.makeText(mContext, "Text too long ", Toast.LENGTH_SHORT).show();
                }
                else if(code==6011){
                    if (mContext != null)
                        Toast.makeText(mContext, "Host don't exit ", Toast.LENGTH_SHORT).show();
                }
                Log.e(TAG, "send message failed. code: " + code + " errmsg: " + desc);

            }

            @Override
            public void onSuccess(TIMMessage timMessage) {

                Log.i(TAG,"onSuccess ");
            }
        });
    }

    public void sendGroupMessage(int Cmd, final String Msg, TIMValueCallBack<TIMMessage> callBack) {
        // Builds the payload {"userAction": Cmd, "actionParam": Msg}, which is the shape
        // handleCustomMsg reads.
        JSONObject inviteCmd = new JSONObject();

        try {
            inviteCmd.put("userAction", Cmd);
            inviteCmd.put("actionParam", Msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String cmdText = inviteCmd.toString();

        Log.i(TAG,"send cmd : "+Cmd+"|"+cmdText);
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();

        // getBytes() uses the platform default charset, which on Android is UTF-8, matching the
        // UTF-8 decode in handleCustomMsg.
        elem.setData(cmdText.getBytes());

        elem.setDesc("");
        message.addElement(elem);

        // While the conversation is null nothing is sent and callBack is never called, so work
        // placed in callBack, such as quiteIMChatRoom's listener removal, does not run.
        if (mGroupConversation != null)
            mGroupConversation.sendMessage(message, callBack);
    }
}
