/*
 * Runs the broadcaster side of a live stream. It reads the camera id and session details from the
 * launching intent and starts a software-encoded streaming manager on the preview view. It also
 * wires the on-screen chat, gift, heart and barrage controls over the preview. When the shared
 * user info reports no chat room, one is created through the group IM manager, retrying every two
 * seconds on failure. A successful creation replaces the room id passed in the intent. Gift
 * banners share one container: showGift adds or bumps them and a repeating timer removes stale
 * ones. The shutter button, the close action and the back key each open a confirmation dialog that
 * can stop streaming and chain the end-of-live and cover-update requests.
 */
package com.weltaren.bipai.activitys.tomlive;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.InputTextMsgDialog;
import com.weltaren.bipai.Utils.LiveHelper;
import com.weltaren.bipai.Utils.LoadDialog;
import com.weltaren.bipai.Utils.NetWorkNtil;
import com.weltaren.bipai.Utils.PreferencesUtils;
import com.weltaren.bipai.Utils.T;
import com.weltaren.bipai.activitys.Class.ClassStatusReleaseActivity;
import com.weltaren.bipai.activitys.tomlive.adapter.ChatMsgListAdapter;
import com.weltaren.bipai.activitys.tomlive.animator.FlowerAnimation;
import com.weltaren.bipai.activitys.tomlive.uiview.BarrageRelativeLayout;
import com.weltaren.bipai.activitys.tomlive.uiview.CameraPreviewFrameView;
import com.weltaren.bipai.activitys.tomlive.uiview.CustomRoundView;
import com.weltaren.bipai.activitys.tomlive.uiview.HeartLayout;
import com.weltaren.bipai.activitys.tomlive.uiview.HorizontalListView;
import com.weltaren.bipai.activitys.tomlive.uiview.MagicTextView;
import com.weltaren.bipai.activitys.tomlive.utils.DisplayUtil;
import com.weltaren.bipai.activitys.tomlive.utils.SoftKeyBoardListener;
import com.weltaren.bipai.activitys.tomlive.widget.ChatEntity;
import com.weltaren.bipai.model.Model;
import com.weltaren.bipai.model.MySelfInfo;
import com.weltaren.bipai.view.DialogWithYesOrNoUtils;
import com.orhanobut.logger.Logger;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The base activity supplies the streaming settings, the streaming callbacks this class registers
 * on the manager, the shutter-pressed flag and the screenshot URL sent with the cover update.
 */
public class SWCameraStreamingActivity extends StreamingBaseActivity implements View.OnClickListener {

    private LinearLayout llgiftcontent;
    private AspectFrameLayout mAFL;
    private CameraPreviewFrameView cameraPreviewFrameView;
    private Button mShutterBtn;
    private HorizontalListView hlvaudience;
    private RelativeLayout livePageBottomRL;
    private TextView tvSendone, tvSendtwo, tvSendthree, tvSendfor;
    private TextView tvChat;
    private LinearLayout llInputParent;
    private EditText etInput;
    private TextView tvtime, tvdate;
    private RelativeLayout rlsentimenttime;
    private TextView sendInput;
    private TextView message_input;
    private RelativeLayout liveDynamic;
    private ListView listMessage;
    private TextView member_join;
    private String messageContent;
    private TranslateAnimation inAnim;
    private TranslateAnimation outAnim;
    private AnimatorSet animatorSetHide = new AnimatorSet();
    private AnimatorSet animatorSetShow = new AnimatorSet();
    private Context context;
    private LinearLayout llpicimage;
    private HeartLayout heartLayout;
    private TextView tvSendHeart;
    /**
     * Time in ms when checkInterval last let a heart message through; 0 means none has been sent
     * yet.
     */
    private long admireTime = 0;
    private Random random = new Random(System.currentTimeMillis());
    private FlowerAnimation fllowerAnimation;
    private String chatRoomId;
    private ArrayList<ChatEntity> mArrayListChatEntity;
    private ChatMsgListAdapter mChatMsgListAdapter;
    private LiveHelper mLiveHelper;
    private TextView tvRollHint;
    private String stream_key;
    private String id;
    private String uid;
    private UploadManager uploadManager;
    private String cover_url;
    /**
     * One shared counter pulse: each start ends the pulse already running, so only the latest
     * counter keeps animating.
     */
    private NumAnim giftNumAnim;
    private String videoName;
    private String play;
    private CharSequence sysTimeStr;
    private String anchorAvatarUrl;
    /**
     * Read from the intent extras and handed to the base class in onCreate.
     */
    private int cameraIDInt;
    /**
     * Clock value shown as elapsed live time; startTimer seeds it and timerRunnable adds 1000 ms
     * per tick.
     */
    private long liveTime;
    private BarrageRelativeLayout barrageLatoutView;//弹幕布局文件
    private String group_id;
    private String screenshotUpName;//截图上传图片名称

    /**
     * Message code the handler treats as a request to toggle the barrage layout.
     */
    private static final int MSG_Barrage = 43;

    private boolean isOpen;
    /**
     * When true the barrage layout is hidden; each MSG_Barrage message flips it.
     */
    private boolean mIsNeedBarrage = false;
    /**
     * Created by clearTiming and cancelled in onDestroy.
     */
    private Timer giftTimer;//移除礼物的定时器
    private static final String TAG = SWCameraStreamingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //相机
        cameraIDInt = this.getIntent().getExtras().getInt("cameraIDInt");
        Log.e(TAG, "onCreate: 相机 id " + cameraIDInt);
        // The camera id is set on the base class before super.onCreate runs, so it is already in
        // place for the base class's own setup.
        this.setCameraIDInt(cameraIDInt);
        super.onCreate(savedInstanceState);
        // Room creation is asynchronous, so its callback can arrive after the intent's chatRoomId
        // is read below and overwrite it.
        if (!MySelfInfo.getInstance().getRoomIsCreated()) {
            createChatRoom();
        }
        context = this;
        Intent intent = getIntent();
        anchorAvatarUrl = intent.getStringExtra("anchorAvatarUrl");
        String nickName = intent.getStringExtra("nickName");
        group_id = intent.getStringExtra("group_id");
        videoName = intent.getStringExtra("videoName");
        id = intent.getStringExtra("id");
        uid = intent.getStringExtra("uid");
        chatRoomId = intent.getStringExtra("chatRoomId");
        play = intent.getStringExtra("play");
        cover_url = intent.getStringExtra("cover_url");
        stream_key = intent.getStringExtra("stream_key");
        setAnchorNameTitle(nickName);
        setLiveAnchorHeadPortrait(anchorAvatarUrl);
        // The cover upload request is only started with a network connection; without one the user
        // just gets a toast and setup continues.
        if (NetWorkNtil.isConnected(this)) {
            //上传封面图图片
            requestqiniu();
        } else {
            Toast.makeText(this, "亲！没有网络, 直播封面上传失败", Toast.LENGTH_SHORT).show();
        }
        initliveView();
    }

    /**
     * Creates the chat group named after the stored USER_ID. On success the returned group id goes
     * into the shared user info, into preferences under "user_room_num" and into chatRoomId. On
     * failure the flag is cleared, chatRoomId falls back to the stored room number and the call
     * repeats itself 2000 ms later, with no limit on attempts.
     */
    private void createChatRoom() {
        TIMGroupManager.getInstance().createAVChatroomGroup("" + PreferencesUtils.getString(this, "USER_ID"), new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                MySelfInfo.getInstance().setIdStatus(1);
                MySelfInfo.getInstance().setRoomIsCreated(false);
                chatRoomId = MySelfInfo.getInstance().getMyRoomNum();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createChatRoom();
                    }
                }, 2000);
                Log.d(TAG, "create av group failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(String s) {
                MySelfInfo.getInstance().setIdStatus(1);
                MySelfInfo.getInstance().setRoomIsCreated(true);
                MySelfInfo.getInstance().setMyRoomNum(s);
                PreferencesUtils.putString(context, "user_room_num", s);
                chatRoomId = s;
                Log.d(TAG, "create av group succ, groupId:" + s);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes the next onCreate create a chat room again.
        MySelfInfo.getInstance().setRoomIsCreated(false);
        // Stops the gift-expiry timer and the once-a-second clock runnable so neither touches
        // views after the activity is gone.
        giftTimer.cancel();
        handler.removeCallbacks(timerRunnable);
        liveStop();
        stopStreaming();
    }

    /**
     * 初始化控件 直播
     */
    private void initliveView() {
        mAFL = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        // FULL show mode has the preview fill the frame.
        mAFL.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        cameraPreviewFrameView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        // The activity is both the preview's listener and its touch listener; the base class
        // provides those handlers.
        cameraPreviewFrameView.setListener(this);
        cameraPreviewFrameView.setOnTouchListener(this);
        mShutterBtn = (Button) findViewById(R.id.toggleRecording_button);
        liveDynamic = (RelativeLayout) findViewById(R.id.live_dynamic);
        liveDynamic.setOnTouchListener(this);//容器--给触摸事件
        llgiftcontent = (LinearLayout) liveDynamic.findViewById(R.id.llgiftcontent);
        listMessage = (ListView) liveDynamic.findViewById(R.id.lvmessage);
        member_join = (TextView) findViewById(R.id.member_join);
        tvChat = (TextView) liveDynamic.findViewById(R.id.tvChat);
        tvSendone = (TextView) liveDynamic.findViewById(R.id.tvSendone);
        tvSendtwo = (TextView) liveDynamic.findViewById(R.id.tvSendtwo);
        tvSendthree = (TextView) liveDynamic.findViewById(R.id.tvSendthree);
        tvSendfor = (TextView) liveDynamic.findViewById(R.id.tvSendfor);
        llInputParent = (LinearLayout) liveDynamic.findViewById(R.id.llinputparent);
        etInput = (EditText) liveDynamic.findViewById(R.id.etInput);
        livePageBottomRL = (RelativeLayout) findViewById(R.id.live_page_bottom_relativeLayout);
        barrageLatoutView = (BarrageRelativeLayout) liveDynamic.findViewById(R.id.barrage_layout);
        String[] itemText = new String[]{"是否需要帮忙", "what are you 弄啥来", "哈哈哈哈哈哈哈", "抢占沙发。。。。。。", "************", "是否需要帮忙", "我不会轻易的狗带", "嘿嘿", "这是我见过的最长长长长长长长长长长长的评论"};
        LinkedList<String> texts = new LinkedList<>();
        for (int i = 0; i < itemText.length; i++) {
            texts.add(itemText[i]);
        }
        heartLayout = (HeartLayout) findViewById(R.id.heart_layout);
        tvSendHeart = (TextView) findViewById(R.id.tvSend_heart);
        // The flower animation view is added full-size on top of the dynamic layer, so it draws
        // over chat and gifts.
        fllowerAnimation = new FlowerAnimation(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fllowerAnimation.setLayoutParams(params);
        liveDynamic.addView(fllowerAnimation);
        tvChat.setOnClickListener(this);
        tvSendone.setOnClickListener(this);
        tvSendtwo.setOnClickListener(this);
        tvSendthree.setOnClickListener(this);
        tvSendfor.setOnClickListener(this);
        //点赞
        tvSendHeart.setOnClickListener(this);
        // inAnim is shared by every newly added gift banner; removals load their own exit
        // animation in removeGiftView.
        inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.gift_in);
        outAnim = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.gift_out);
        giftNumAnim = new NumAnim();
        // Init the streaming environment
        mMediaStreamingManager = new MediaStreamingManager(this, mAFL, cameraPreviewFrameView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC); // soft codec

        // prepare uses the camera, microphone and profile settings held by the base class, and
        // every callback is routed back to this activity.
        mMediaStreamingManager.prepare(mCameraStreamingSetting, mMicrophoneStreamingSetting, mProfile);
        mMediaStreamingManager.setStreamingStateListener(this);
        mMediaStreamingManager.setSurfaceTextureCallback(this);
        mMediaStreamingManager.setStreamingSessionListener(this);
        mMediaStreamingManager.setStreamStatusCallback(this);
        mMediaStreamingManager.setStreamingPreviewCallback(this);
        mMediaStreamingManager.setAudioSourceCallback(this);
        //设置系统聚焦图标
        setFocusAreaIndicator();
        // Starts the gift-expiry timer before any banner exists; its ticks simply find nothing to
        // remove until showGift adds one.
        clearTiming();
        // onViewDynamic creates mChatMsgListAdapter, so it must run before LiveHelper is built on
        // the next line or the helper would get a null adapter.
        onViewDynamic(liveDynamic);
        mLiveHelper = new LiveHelper(this, listMessage, mChatMsgListAdapter, member_join, heartLayout);
        MySelfInfo.getInstance().setIdStatus(1);
        MySelfInfo.getInstance().getCache(context);
        // The listener is bound to chatRoomId as it stands now: the intent value, or the created
        // room id if that callback has already arrived.
        mLiveHelper.initTIMListener(chatRoomId);
        mShutterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForOFF();
            }
        });
    }

    @Override
    public boolean onRecordAudioFailedHandled(int code) {
        // When audio recording fails, the encoder switches to video-only software encoding and
        // streaming restarts; returning true reports the failure as handled.
        mMediaStreamingManager.updateEncodingType(AVCodecType.SW_VIDEO_CODEC);
        mMediaStreamingManager.startStreaming();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvChat:
                // The chat input dialog is sized to the full display width and height before it is
                // shown.
                InputTextMsgDialog inputMsgDialog = new InputTextMsgDialog(this, R.style.inputdialog, mLiveHelper, this);
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = inputMsgDialog.getWindow().getAttributes();
                lp.width = display.getWidth(); //设置宽度
                lp.height = display.getHeight(); //设置高度
                inputMsgDialog.getWindow().setAttributes(lp);
                inputMsgDialog.setCancelable(true);
                inputMsgDialog.show();
                break;
            case R.id.tvSendone:
                // The tag names the sender: a repeat tag bumps that banner's count instead of
                // adding a new banner.
                showGift("Viewer1");
                break;
            case R.id.tvSendtwo:
                showGift("Viewer2");
                break;
            case R.id.tvSendthree:
                // A toggle is only queued when none is pending, so fast taps cannot stack several
                // flips.
                if (!handler.hasMessages(MSG_Barrage)) {
                    handler.sendEmptyMessage(MSG_Barrage);
                }
                break;
            case R.id.tvSendfor:
                showGift("Viewer4");
                fllowerAnimation.startAnimation();
                break;
            case R.id.tvSend_heart:
                // Every tap adds a local heart, but the group message of type 3 goes out at most
                // once per second through checkInterval.
                heartLayout.addFavor();
                if (checkInterval()) {
                    mLiveHelper.sendGroupMessage(3, "");
                }
                break;
            default:
                break;
        }
    }

    public void onViewDynamic(View view) {
        // Tapping the dynamic layer closes the inline input row, if open, and restores the chat
        // button.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llInputParent.getVisibility() == View.VISIBLE) {
                    tvChat.setVisibility(View.VISIBLE);
                    llInputParent.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        // Twenty placeholder lines go into messageData, which is separate from
        // mArrayListChatEntity, the list that backs the chat adapter.
        for (int x = 0; x < 20; x++) {
            messageData.add("Viewer: 默认聊天内容" + x);
        }
        mArrayListChatEntity = new ArrayList<>();
        mChatMsgListAdapter = new ChatMsgListAdapter(this, listMessage, mArrayListChatEntity);
        listMessage.setAdapter(mChatMsgListAdapter);
        startTimer();
    }

    /**
     * Rate limiter for heart messages. Example: a first call at t=5000 stores 5000 and returns
     * true; a call at 5600 returns false and leaves the stored time alone; a call at 6000 returns
     * true and stores 6000.
     */
    public boolean checkInterval() {
        boolean b = false;
        if (0 == admireTime) {
            admireTime = System.currentTimeMillis();
            b = true;
        } else {
            long curTime = System.currentTimeMillis();
            if (curTime >= (admireTime + 1000)) {
                admireTime = curTime;
                b = true;
            }
        }
        return b;
    }

    /**
     * Swaps the chat button for the inline input row and focuses it before asking for the
     * keyboard.
     */
    private void showChat() {
        tvChat.setVisibility(View.GONE);
        llInputParent.setVisibility(View.VISIBLE);
        llInputParent.requestFocus();
        showKeyboard();
    }

    /**
     * Only non-empty trimmed text is appended to messageData and clears the field; both branches
     * hide the keyboard.
     */
    private void sendText() {
        messageContent = etInput.getText().toString().trim();
        if (!etInput.getText().toString().trim().isEmpty()) {
            messageData.add("Viewer: " + messageContent);
            etInput.setText("");
            listMessage.setSelection(messageData.size());
            hideKeyboard();
        } else {
            hideKeyboard();
        }
    }

    private void startTimer() {
        // Epoch 0 minus eight hours is -28,800,000 ms. Formatted as HH:mm:ss in a UTC+8 time zone
        // this reads 00:00:00, and each tick adds one second, 00:00:01 and so on.
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(0);
        ca.add(Calendar.HOUR_OF_DAY, -8);
        liveTime = ca.getTime().getTime();
        // Starts the self-rescheduling clock runnable right away on the handler.
        handler.post(timerRunnable);
    }

    /**
     * 如果礼物的最后一个，三秒中内没有收到新的就移除
     */
    private void clearTiming() {
        // Each tick hops to the UI thread and scans banners in order, removing the first whose
        // head image tag (time of last update) is at least 3000 ms old. Only one banner goes per
        // tick because of the break. Example: a banner last bumped at t=10000 survives a tick at
        // 12000 and is removed at 15000.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // 礼物视图只在主线程读写
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int count = llgiftcontent.getChildCount();
                        for (int x = 0; x < count; x++) {
                            CustomRoundView crvheadimage = (CustomRoundView) llgiftcontent.getChildAt(x).findViewById(R.id.crvheadimage);
                            long nowtime = System.currentTimeMillis();
                            long upTime = (long) crvheadimage.getTag();
                            if (nowtime - upTime >= 3 * 1000) {
                                removeGiftView(x);
                                break;
                            }
                        }
                    }
                });
            }
        };
        giftTimer = new Timer();
        // First run immediately, then every 3000 ms until onDestroy cancels it.
        giftTimer.schedule(task, 0, 3 * 1000);
    }

    // 移除礼物
    private void removeGiftView(final int index) {
        // The view is captured now, so a later index shift cannot make the end callback remove the
        // wrong banner.
        final View removeView = llgiftcontent.getChildAt(index);
        // 每次移除用自己的动画，结束时按视图移除（下标可能已变）
        final Animation removeAnim = AnimationUtils.loadAnimation(context, R.anim.gift_out);
        removeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llgiftcontent.removeView(removeView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeView.startAnimation(removeAnim);
            }
        });

    }

    /**
     * 弹出键盘
     */
    private void showKeyboard() {
        // Posted 100 ms later so it runs after showChat has made the input row visible and
        // requested focus.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etInput, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input field's window token, so it works whether or not the field currently has
        // focus.
        imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
    }

    /**
     * 键盘和礼物列表视图的联动
     */
    private void softKeyboardListnenr() {
        // Keyboard shown: the chat list shrinks to 100 and the gift container is pinned to one
        // banner's height. Keyboard hidden: the inline input closes, the list goes back to 150 and
        // the container wraps its content again.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                animateToHide();
                dynamicChangeListviewH(100);
                dynamicChangeGiftParentH(true);
            }

            @Override
            public void keyBoardHide(int height) {
                tvChat.setVisibility(View.VISIBLE);
                llInputParent.setVisibility(View.GONE);
                animateToShow();
                dynamicChangeListviewH(150);
                dynamicChangeGiftParentH(false);
            }
        });
    }

    /**
     * true pins the container height to its first banner's height and does nothing when there are
     * no banners; false returns it to WRAP_CONTENT.
     */
    private void dynamicChangeGiftParentH(boolean showhide) {
        if (showhide) {
            if (llgiftcontent.getChildCount() == 0) return;
            ViewGroup.LayoutParams layoutParams = llgiftcontent.getLayoutParams();
            layoutParams.height = llgiftcontent.getChildAt(0).getHeight();
            llgiftcontent.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = llgiftcontent.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            llgiftcontent.setLayoutParams(layoutParams);
        }
    }

    /**
     * The argument goes through DisplayUtil.dip2px before it becomes the list's height.
     */
    private void dynamicChangeListviewH(int heightPX) {
        ViewGroup.LayoutParams layoutParams = listMessage.getLayoutParams();
        layoutParams.height = DisplayUtil.dip2px(context, heightPX);
        listMessage.setLayoutParams(layoutParams);
    }

    private void animateToHide() {
    }

    private void animateToShow() {
    }

    /**
     * 全局的Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_Barrage:
                    mIsNeedBarrage = !mIsNeedBarrage;
                    showAndConcealBarrage();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * When mIsNeedBarrage is true the barrage is hidden and the button reads "显示"; otherwise it is
     * visible and reads "隐藏".
     */
    private void showAndConcealBarrage() {
        if (tvSendthree != null) {
            tvSendthree.setText(mIsNeedBarrage ? "显示" : "隐藏");
            if (mIsNeedBarrage) {
                barrageLatoutView.setVisibility(View.GONE);
            } else {
                barrageLatoutView.setVisibility(View.VISIBLE);
            }
        }
    }

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Rescheduling comes first, so the clock keeps ticking every second until onDestroy
            // removes the callback.
            handler.postDelayed(timerRunnable, 1000);
            long sysTime = System.currentTimeMillis();
            liveTime += 1000;
            sysTimeStr = DateFormat.format("HH:mm:ss", liveTime);
            CharSequence sysDateStr = DateFormat.format("yyyy/MM/dd", sysTime);
        }
    };

    /**
     * Spare gift banner views; addGiftView takes from here before inflating a new one.
     */
    private List<View> giftViewCollection = new ArrayList<View>();
    private List<String> messageData = new LinkedList<>();

    /**
     * Banners are found by viewer tag. On each banner the head image tag holds the last update
     * time in ms and the counter tag holds the count; clearTiming and the repeat branch below read
     * both.
     */
    private void showGift(String tag) {
        View giftView = llgiftcontent.findViewWithTag(tag);
        if (giftView == null) {
            // With more than two banners, one of the first two is removed before adding. Example:
            // lastTime1=5000 and lastTime2=7000 removes index 0, the older one; if the first is
            // newer, index 1 goes. The removal is animated, so the old banner stays on screen
            // until its exit animation ends.
            if (llgiftcontent.getChildCount() > 2) {
                long lastTime2;
                long lastTime1;
                CustomRoundView picTv1 = (CustomRoundView) llgiftcontent.getChildAt(0).findViewById(R.id.crvheadimage);
                CustomRoundView view1 = (CustomRoundView) findViewById(R.id.ivgift);
                lastTime1 = (long) picTv1.getTag();
                CustomRoundView picTv2 = (CustomRoundView) llgiftcontent.getChildAt(1).findViewById(R.id.crvheadimage);
                lastTime2 = (long) picTv2.getTag();
                if (lastTime1 > lastTime2) {
                    removeGiftView(1);
                } else {
                    removeGiftView(0);
                }
            }
            giftView = addGiftView();
            giftView.setTag(tag);
            CustomRoundView crvheadimage = (CustomRoundView) giftView.findViewById(R.id.crvheadimage);
            final MagicTextView giftNum = (MagicTextView) giftView.findViewById(R.id.giftNum);
            giftNum.setText("x1");
            // Stamping the time now starts this banner's three-second expiry window checked by
            // clearTiming.
            crvheadimage.setTag(System.currentTimeMillis());
            giftNum.setTag(1);
            llgiftcontent.addView(giftView);
            llgiftcontent.invalidate();
            giftView.startAnimation(inAnim);
            // inAnim is shared, so this listener replaces any earlier one; its end callback pulses
            // the counter of the banner added most recently.
            inAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    giftNumAnim.start(giftNum);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            // Repeat gift: the count goes from the stored tag, for example 3, to "x4", and the
            // timestamp is refreshed so the expiry timer starts over.
            CustomRoundView crvheadimage = (CustomRoundView) giftView.findViewById(R.id.crvheadimage);
            MagicTextView giftNum = (MagicTextView) giftView.findViewById(R.id.giftNum);
            int showNum = (int) giftNum.getTag();
            showNum++;
            giftNum.setText("x" + showNum);
            giftNum.setTag(showNum);
            crvheadimage.setTag(System.currentTimeMillis());
            giftNumAnim.start(giftNum);
        }
    }

    private View addGiftView() {
        View view;
        // With no spare view, a new add_gift_item is inflated with wrap-content size and a 10 px
        // top margin; otherwise the first spare is taken out of the list and reused.
        if (giftViewCollection.size() <= 0) {
            view = LayoutInflater.from(context).inflate(R.layout.add_gift_item, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            lp.topMargin = 10;
            view.setLayoutParams(lp);
            llgiftcontent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                // 当添加进去时候
                public void onViewAttachedToWindow(View v) {
                }

                //当移除视图的时候，加到缓存里去。
                @Override
                public void onViewDetachedFromWindow(View v) {
                    giftViewCollection.add(v);
                }
            });
        } else {
            view = giftViewCollection.get(0);
            giftViewCollection.remove(view);
        }
        return view;
    }

    @Override
    public void onRightCloseClick() {
        // The base close handling runs first, then the same exit confirmation used by the shutter
        // button and back key.
        super.onRightCloseClick();
        showDialogForOFF();
    }

    /**
     * 显示提示去关闭
     */

    private void showDialogForOFF() {
        DialogWithYesOrNoUtils.getInstance().showDialog(this, " 是否确定退出直播录制", new DialogWithYesOrNoUtils.DialogCallBack() {
            @Override
            public void executeEvent() {
                // Online, nothing happens unless the base class's shutter flag is set. When it is,
                // streaming stops, the chat room is left, the end request is posted and the
                // release screen opens with group_id as "id1". Offline, streaming stops and the
                // release screen opens without the end request.
                if (NetWorkNtil.isConnected(context)) {
                    if (mShutterButtonPressed) {
                        stopStreaming();
                        liveStop();
                        Intent intentSWC = new Intent(context, ClassStatusReleaseActivity.class);
                        intentSWC.putExtra("id1", group_id);
                        startActivity(intentSWC);
                    }
                } else {
                    stopStreaming();
                    Toast.makeText(SWCameraStreamingActivity.this, "亲！没有网络,直播提交失败", Toast.LENGTH_SHORT).show();
                    Intent intentSWC = new Intent(context, ClassStatusReleaseActivity.class);
                    intentSWC.putExtra("id1", group_id);
                    startActivity(intentSWC);
                }
            }

            @Override
            public void updatePassword(String oldPwds, String newPwds) {
            }

            @Override
            public void executeEditEvent(String editText) {
            }
        });
    }

    /**
     * 判断回退键点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed to the exit dialog, so the activity is never closed
        // directly by the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogForOFF();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class NumAnim {
        private Animator animator;

        public void start(View view) {
            // Listeners are removed before ending so the previous animator's end does not fire
            // callbacks; the new pulse starts from the full 1.3 scale.
            if (animator != null) {
                animator.removeAllListeners();
                animator.end();
                animator.cancel();
            }

            ObjectAnimator anim1 =
                    ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1f);
            ObjectAnimator anim2 =
                    ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1f);

            AnimatorSet animSet = new AnimatorSet();
            animator = animSet;
            // Both axes shrink from 1.3 to 1 together over 200 ms with an overshoot, giving a
            // short bounce on the count text.
            animSet.setDuration(200);
            animSet.setInterpolator(new OvershootInterpolator());
            animSet.playTogether(anim1, anim2);
            animSet.start();
        }
    }

    //*****************    下课停止直播   **************************//

    //退出直播
    private void liveStop() {
        Log.e(TAG, "结束班级直播-----------liveStop截图Url: " + imageUrl);
        Log.e(TAG, "结束班级直播----------liveStop:动态id " + id);
        // Leaves the IM chat room before posting the end-of-live request for this id.
        mLiveHelper.quiteIMChatRoom(chatRoomId);
        OkHttpUtils.getInstance();
        // 创建普通请求
        PostRequest request = OkHttpUtils.post("http://live-api.example/index.php?m=home&c=live&a=endgrouplive")//
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Logger.json(s);
                LoadDialog.dismiss(context);
                Gson gson = new Gson();
                Model model = gson.fromJson(s, Model.class);
                Toast.makeText(context, model.getInfo(), Toast.LENGTH_SHORT).show();
                // The server's info text is always toasted; only status 1 goes on to the cover
                // update, so the two requests run in order.
                if (model.getStatus() == 1) {
                    createStatus();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Any failure dismisses the loading dialog and shows a long toast; the cover
                // update is not attempted.
                LoadDialog.dismiss(context);
                T.showLong(context, "获取网络数据失败");
            }
        });
    }

    //更新班级直播封面图
    private void createStatus() {
        // Sends the id and the screenshot URL from the base class as the new cover; reached only
        // after the end request reports status 1.
        Log.e(TAG, "更新班级直播封面图-----------createStatus:截图Url: " + imageUrl);
        Log.e(TAG, "更新班级直播封面图----------createStatus:动态id: " + id);
        OkHttpUtils.getInstance();
        // 创建普通请求
        PostRequest request = OkHttpUtils.post("http://live-api.example/index.php?m=home&c=live&a=updategroupcover")//
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .params("cover_url", imageUrl);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Logger.json(s);
                LoadDialog.dismiss(context);
                Gson gson = new Gson();
                Model model = gson.fromJson(s, Model.class);
                if (model.getStatus() == 1) {
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Failure handling matches liveStop: the loading dialog is dismissed and a long
                // toast is shown.
                LoadDialog.dismiss(context);
                T.showLong(context, "获取网络数据失败");
            }
        });
    }
}
