/*
 * Holds the app's server endpoint URLs and two helpers that send a request to one of them and hand
 * the text reply back to the calling screen. Each URL is the base address plus a query naming
 * module, controller and action. Callers pass one constant to postConn or getConn with a parameter
 * map and an integer code. The helper checks connectivity, can show a loading dialog, and runs the
 * request asynchronously through OkHttpUtils. On success it posts a Message carrying that code and
 * the reply body to the activity's Handler; on failure it shows a toast instead, so the context
 * must be a BaseActivity.
 */
package com.weltaren.bipai.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.weltaren.bipai.activitys.BaseActivity;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Holds no instance state; everything is static, so callers use the constants and helpers through
 * the class name.
 */
public class OkhttpUtil {

    /**
     * Base address for nearly every endpoint below. Each endpoint is a concatenation of
     * compile-time constants, so Java inlines the resulting strings into any class that reads
     * them, and changing this value needs those classes recompiled too.
     */
    public static final String SERVER = "https://appserver.example/";    //服务器域名
    public static final String IP_SERVER = "https://203.0.113.10/";


    /**
     * Endpoints differ in the c and a query values. Some go through index.php and others put the
     * query straight on the base path, so keep each prefix exactly as written when adding one; for
     * example URL_METHOD is SERVER followed by "index.php?m=home&c=user&a=login".
     */
    public static final String URL_METHOD = SERVER + "index.php?m=home&c=user&a=login";    //登录接口
    public static final String CHECK_USER = SERVER + "?m=home&c=user&a=checkuser";  //检查用户是否存在
    public static final String LOGOUT = SERVER + "?m=home&c=user&a=logout"; //注销
    public static final String LOGIN_REGISTER = SERVER + "index.php?m=home&c=user&a=register";  //注册
    public static final String RESET_PWD = SERVER + "index.php?m=home&c=user&a=resetpwd";  //重置密码
    public static final String ORGNIZATION_INFO = SERVER + "?m=home&c=orgnization&a=orgindexinfo";  //组织信息
    public static final String ORGNIZATION_LIST = SERVER + "?m=home&c=content&a=orgcontentlist";  //组织内容列表
    public static final String ORGNIZATION_HOT_CLASS = SERVER + "?m=home&c=orgnization&a=activegroup";  //组织热门圈子
    public static final String ORGNIZATION_MYORG = SERVER + "?m=home&c=orgnization&a=myorg"; //我所属的组织
    public static final String CONTENT_LIST = SERVER + "?m=home&c=content&a=contentlist";  //内容列表
    public static final String GROUP_LIST = SERVER + "index.php?m=home&c=content&a=grouptasklist";  //圈子内容列表
    public static final String GROUP_INFO = SERVER + "?m=home&c=group&a=groupindexinfo";  //圈子信息
    public static final String JOIN_GROUP = SERVER + "?m=home&c=group&a=joingroup";  //加入圈子
    public static final String QUIT_GROUP = SERVER + "?m=home&c=group&a=quitgroup";   //退出圈子
    public static final String COMMENTLIST = SERVER + "?m=home&c=content&a=commentlist";   //内容的评论列表
    public static final String PUBCOMMENT = SERVER + "?m=home&c=content&a=pubcomment";    //发表评论
    public static final String VIEW_CONTENT = SERVER + "?m=home&c=content&a=viewcontent"; //查看内容
    public static final String LIKE = SERVER + "?m=home&c=content&a=like";  //点赞
    public static final String UNLIKE = SERVER + "?m=home&c=content&a=unlike";  //取消点赞
    public static final String LOGIN_DETAIL = SERVER + "?m=home&c=content&a=mycontentlist";   //我的内容列表
    public static final String MESSAGE_LIST = SERVER + "?m=home&c=message&a=messagelist";  //我的消息列表
    public static final String DELETE_MESSAGE = SERVER + "?m=home&c=message&a=deletemessage "; //删除消息
    public static final String MY_JOIN_GROUP = SERVER + "?m=home&c=group&a=myjoinedgroup";  //我的加入的圈子列表
    public static final String MY_CREATE_GROUP = SERVER + "?m=home&c=group&a=mygroup";  //我创建的圈子列表
    public static final String FEEDBACK = SERVER + "?m=home&c=user&a=feedback";  //意见反馈
    public static final String GET_SIG = SERVER + "index.php?m=home&c=user&a=gettxsignature ";  //获取签名
    public static final String TOP_HOME = SERVER + "?m=home&c=content&a=topslider"; //首页置顶
    public static final String GROUP_PUB_TAG = SERVER + "?m=home&c=content&a=getpubtasktag";   //组织圈子发表状态时的标签
    public static final String SEARCH_ORG = SERVER + "?m=home&c=orgnization&a=searchorg";   //搜索组织
    public static final String JOIN_ORG = SERVER + "?m=home&c=orgnization&a=joinorg";   //加入组织
    public static final String UPDATE_USERINFO = SERVER + "index.php?m=home&c=user&a=updateuser";  //更新用户信息
    public static final String IS_LOGIN = SERVER + "?m=home&c=user&a=islogin";  //用户授权是否过期
    public static final String UNLOGIN_USERINFO = SERVER + "?m=home&c=user&a=getuserinfobyid";  //未登录时查看别人的信息
    /**
     * Names only the module and controller; no action value is fixed in this constant.
     */
    public static final String MY_THREAD_USER = SERVER + "?m=home&c=user";
    public static final String SERACH_MEMBER = SERVER + "?m=home&c=group&a=searchgroupmember";  //搜索圈子成员
    public static final String URL_SEARCH = SERVER + "?m=home&c=group&a=searchgroup";
    public static final String MY_HOT_GROUP = SERVER + "?m=home&c=group&a=hotgroup";
    public static final String VIEW_READ_TASK = SERVER + "?m=home&c=content&a=viewreadtask"; //查看任务详情
    public static final String ORG_BLOCK_SORT = SERVER + "?m=home&c=orgnization&a=orgblocksort";
    public static final String SERACH_ORG_MEMBER = SERVER + "?m=home&c=orgnization&a=searchorgmember";

    /**
     * Builds the same string as ORG_BLOCK_SORT. Likewise STARMEBER matches ORG_STAR and
     * GROUP_Content matches CREATE_GROUP_STATUS, so either name of a pair reaches the same
     * endpoint.
     */
    public static final String ORG_SORT = SERVER + "?m=home&c=orgnization&a=orgblocksort";
    public static final String ORG_TAG = SERVER + "?m=home&c=orgnization&a=orgblock";
    public static final String ORG_JOIN = SERVER + "?m=home&c=orgnization&a=orgjoined";
    public static final String NOT_JOIN = SERVER + "?m=home&c=group&a=groupnotjoined";  //用户未加入的组织或圈子
    public static final String ORG_CONTENT = SERVER + "?m=home&c=orgnization&a=orgcontent";
    public static final String  ORG_CREATE_STATUS = SERVER + "?m=home&c=orgnization&a=puborgcontent";
    public static final String READ_TASK = SERVER + "?m=home&c=content&a=readtask";
    public static final String CREATE_GROUP = SERVER + "?m=home&c=group&a=creategroup";
    public static final String GROUP_Content = SERVER + "?m=home&c=content&a=pubcontent";
    public static final String CREATE_GROUP_STATUS = SERVER + "?m=home&c=content&a=pubcontent";
    public static final String MY_CREATE_CLASS_MENBER = SERVER + "?m=home&c=group&a=searchgroupmember";
    public static final String DELETE_GROUP = SERVER + "?m=home&c=group&a=deletegroup";
    public static final String CREATE_CREATEORG = SERVER + "?m=home&c=orgnization&a=createorg";
    public static final String EDITGROUP = SERVER + "?m=home&c=group&a=editgroup";
    public static final String DEL_CONTENT = SERVER + "?m=home&c=orgnization&a=delcontent";  //删除内容
    public static final String LIVE_LIST = SERVER + "index.php?m=home&c=live&a=getlist";
    public static final String GROUP_MEMBERS = SERVER + "?m=home&c=group&a=groupmembers"; //圈子成员信息
    public static final String GROUP_CLASSS_TOKEN = SERVER + "?m=home&c=index&a=gettoken";
    public static final String GROUP_CLASSS_Content = SERVER + "?m=home&c=content&a=classcontentlist";
    public static final String ORG_ADMIN = SERVER + "?m=home&c=orgnization&a=orgadminlist";
    public static final String DEL_ADMIN = SERVER + "?m=home&c=orgnization&a=delorgadmin";
    public static final String ADD_ADMIN = SERVER + "?m=home&c=orgnization&a=addorgadmin";
    public static final String ORG_CLASSES = SERVER + "?m=home&c=orgnization&a=orgclasses";
    public static final String ORG_STAR = SERVER + "?m=home&c=orgnization&a=starmember";
    public static final String DEL_STAR = SERVER + "?m=home&c=orgnization&a=delstarmember";
    public static final String ADD_STAR = SERVER + "?m=home&c=orgnization&a=addstarmember";
    public static final String ORG_TOP = SERVER + "?m=home&c=orgnization&a=setcontenttop";
    public static final String STARMEBER = SERVER + "?m=home&c=orgnization&a=starmember";
    public static final String EDITORG = SERVER + "?m=home&c=orgnization&a=editorg";
    public static final String CLIENT_ID = SERVER + "index.php?m=home&c=user&a=addclientid";
    public static final String CONFIRM_JOIN_GROUP = SERVER + "?m=home&c=group&a=confirmjoingroup";
    public static final String ORG_STATUS_TAG = SERVER + "?m=home&c=content&a=orgtags";
    /**
     * Separate host over plain http, not built from SERVER, so changing the base address leaves it
     * as is.
     */
    public static final String QINIU = "http://media-cdn.example/";
    public static final String DELG_GROUPMEMBER = SERVER + "?m=home&c=group&a=delgroupmember";
    public static final String PUB_TASK = SERVER + "?m=home&c=content&a=pubtask";
    public static final String READ_TASK_LIST = SERVER + "index.php?m=home&c=content&a=readtasklist";
    public static final String MEMBER_TASK = SERVER + "index.php?m=home&c=content&a=membertasklist";
    public static final String DEL_ORG_MEMBER = SERVER + "?m=home&c=orgnization&a=delorgmember";
    public static final String ORG_MEMBER = SERVER + "?m=home&c=orgnization&a=orgmember";
    public static final String BY_PHONE = SERVER + "?m=home&c=group&a=getuserbyphone";

    public static final String DELETE_CONTENT = SERVER + "?m=home&c=content&a=deletecontent";
    public static final String DELETE_TASK = SERVER + "index.php?m=home&c=content&a=deletetask";
    public static final String  READ_COMMENT = SERVER + "?m=home&c=content&a=readcomment";
    public static final String EDIT_CONTENT = SERVER + "index.php?m=home&c=content&a=editcontent";
    public static final String TASK_DETAIL = SERVER + "index.php?m=home&c=content&a=taskdetail";

    public static final String  CREATION_TOM_LIVE_DYNAMIC  = SERVER + "index.php?m=home&c=live&a=creategrouplivecontent";
    public static final String  CREATION_TOM_LIVE_ROOM  = SERVER + "index.php?m=home&c=live&a=createlive";
    public static final String  CREATION_CLASS_TOM_LIVE  = SERVER + "index.php?m=home&c=live&a=creategrouplive";
    public static final String  CREATION_CLASS_TOM_LIVE_COVER  = SERVER + "index.php?m=home&c=live&a=updategroupcover";
    public static final String  CREATION_CLASS_TOM_LIVE_STOP  = SERVER + "index.php?m=home&c=live&a=endgrouplive";
    public static final String  CREATION_TOM_LIVE_STREAM  = SERVER + "index.php?m=home&c=live&a=createstream";
    public static final String  CREATION_CLASS_TOM_LIVE_SCREENSHOT  = SERVER + "index.php?m=home&c=live&a=endgrouplive";
    public static final String RECORD_PLAYER_BACKGROUND = SERVER + "index.php?m=home&c=material&a=getrecordcover";

    /**
     * Sends a POST with params as form fields and reports the outcome asynchronously. isShow is
     * optional: only a first element of true shows the dialog, and an omitted, empty or false
     * argument runs silently. Example: postConn(activity, LIKE, params, 5, true) shows the dialog,
     * and on success the activity's handler receives what=5 with the body in obj.
     */
    public static void postConn(final Context context, String url, Map<String, String> params, final int what, boolean...isShow) {
        // When offline the method returns at once: nothing is sent, no dialog or toast appears,
        // and the caller's handler never gets a message for this request.
        if (NetworkStatusManager.getInstance(context).checkNetworkConnection(context)) {
            // The null check covers a caller passing an explicit null array to the varargs
            // parameter.
            if (isShow != null && isShow.length > 0 && isShow[0]) {
                LoadDialog.show(context);
            }
            OkHttpUtils.getInstance();
            // tag(context) ties the request to the calling context so the library can cancel it by
            // that tag. The cache key joins the URL with the map's toString, e.g. the URL followed
            // by "{id=7}", so each distinct parameter set gets its own entry, and a null map adds
            // "null". CacheMode.DEFAULT leaves caching to the HTTP response headers.
            OkHttpUtils.post(url)
                    .tag(context)
                    .cacheKey(url + params)
                    .cacheMode(CacheMode.DEFAULT)
                    .params(params, true)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // Called whether or not isShow displayed the dialog for this request.
                            LoadDialog.dismiss(context);
                            // Packs the raw body with the caller's code so one Handler can tell
                            // replies apart by what; the body is not parsed here.
                            Message msg = new Message();
                            msg.what = what;
                            msg.obj = s;
                            // The context is cast to BaseActivity, so callers must pass such an
                            // activity. The handler is read when the reply arrives, and if it is
                            // null then, the reply is dropped without notice.
                            Handler mHandler = ((BaseActivity) context).getmHandler();
                            if (mHandler != null) {
                                mHandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // Lets the base callback do its own error handling before this class
                            // adds its dialog dismissal and toast.
                            super.onError(call, response, e);
                            LoadDialog.dismiss(context);
                            // This is the only feedback on failure: the handler gets no message,
                            // so a screen waiting for its what code must not rely on one arriving.
                            // The text means "failed to request data".
                            Toast.makeText(context,"请求数据失败",Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Same flow as postConn but sends a GET, so the map is added to the query string of a URL that
     * already carries its m, c and a values. Reply handling, the isShow rule and the offline
     * behaviour are the same.
     */
    public static void getConn(final Context context, String url, Map<String, String> params, final int what, boolean...isShow) {
        // Offline calls return with no request, dialog, toast or handler message.
        if (NetworkStatusManager.getInstance(context).checkNetworkConnection(context)) {
            if (isShow != null && isShow.length > 0 && isShow[0]) {
                LoadDialog.show(context);
            }
            OkHttpUtils.getInstance();
            // Uses the same tag, cache key form and cache mode as the POST path, so a GET and a
            // POST with the same URL and map build the same key string.
            OkHttpUtils.get(url)
                    .tag(context)
                    .cacheKey(url + params)
                    .cacheMode(CacheMode.DEFAULT)
                    .params(params, true)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // Called even when no dialog was shown for this call.
                            LoadDialog.dismiss(context);
                            Message msg = new Message();
                            msg.what = what;
                            msg.obj = s;
                            // Requires a BaseActivity context; with no handler at reply time the
                            // body is dropped.
                            Handler mHandler = ((BaseActivity) context).getmHandler();
                            if (mHandler != null) {
                                mHandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // Runs the base error handling first, as in postConn.
                            super.onError(call, response, e);
                            LoadDialog.dismiss(context);
                            // On failure no message reaches the handler; the toast is the only
                            // signal to the user.
                            Toast.makeText(context,"请求数据失败",Toast.LENGTH_SHORT).show();
                        }

                    });
        }

    }

}
