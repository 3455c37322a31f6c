/*
 * Holds the server endpoint addresses the app calls, plus two helpers that send a request and
 * route the text reply to the calling screen. Most endpoints are SERVER joined to a query that
 * names a module, a controller and an action. postConn and getConn differ only in HTTP method.
 * Each checks the network, may show LoadDialog, and sends the request asynchronously through
 * OkHttpUtils. On success it wraps the body in a Message carrying the caller's code and sends it
 * to the handler of the BaseActivity passed as context; on failure it dismisses the dialog and
 * shows a toast.
 */
package com.weltaren.bipai.ui.User.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.Utils.LoadDialog;
import com.weltaren.bipai.Utils.NetworkUtil;
import com.weltaren.bipai.activitys.BaseActivity;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * No instance is needed, since every member is static.
 */
public class OkhttpUtil {

    /**
     * QINIU is a standalone base address and does not follow SERVER.
     */
    public static final String QINIU="http://vod.media.example/";
    /**
     * RESET_PWD, like URL_METHOD, is a full literal rather than SERVER plus a query, so it must be
     * edited separately whenever SERVER changes.
     */
    public static final String RESET_PWD = "https://203.0.113.10/index.php?m=home&c=user&a=resetpwd";//重置密码url
    /**
     * SERVER ends with a slash, so constants that append a bare query reach the root path, while
     * those that append index.php call that script by name; both forms occur below.
     */
    public static final String SERVER = "https://203.0.113.10/";
    /**
     * In each query, m picks the module, c the controller and a the action; LIKE, for example, is
     * SERVER followed by the query whose action is like.
     */
    public static final String LIKE = SERVER + "?m=home&c=content&a=like";
    public static final String UNLIKE = SERVER + "?m=home&c=content&a=unlike";
    public static final String TOP_HOME = SERVER + "?m=home&c=content&a=topslider";
    public static final String LOGIN_DETAIL = SERVER + "?m=home&c=content&a=mycontentlist";
    public static final String CONTENT_LIST = SERVER + "?m=home&c=content&a=contentlist";
    public static final String PUBCOMMENT = SERVER + "?m=home&c=content&a=pubcomment";
    public static final String COMMENTLIST = SERVER + "?m=home&c=content&a=commentlist";
    public static final String QUIT_GROUP = SERVER + "?m=home&c=group&a=quitgroup";
    public static final String JOIN_GROUP = SERVER + "?m=home&c=group&a=joingroup";
    public static final String JOIN_ORG = SERVER + "?m=home&c=orgnization&a=joinorg";
    public static final String ORGNIZATION_MYORG = SERVER + "?m=home&c=orgnization&a=myorg";
    public static final String URL_METHOD = "https://203.0.113.10/index.php?m=home&c=user&a=login";
    public static final String MY_THREAD_USER = SERVER + "?m=home&c=user";
    public static final String DEL_CONTENT = SERVER + "?m=home&c=orgnization&a=delcontent";
    public static final String DEL_ORG_MEMBER = SERVER + "?m=home&c=orgnization&a=delorgmember";
    public static final String SERACH_ORG_MEMBER = SERVER + "?m=home&c=orgnization&a=searchorgmember";
    public static final String URL_SEARCH = SERVER + "?m=home&c=group&a=searchgroup";
    public static final String NOT_JOIN = SERVER + "?m=home&c=group&a=groupnotjoined";
    public static final String MY_CREATE_GROUP = SERVER + "?m=home&c=group&a=mygroup";
    public static final String GROUP_CLASSS_TOKEN = SERVER + "?m=home&c=index&a=gettoken";
    public static final String MY_JOIN_GROUP = SERVER + "?m=home&c=group&a=myjoinedgroup";
    public static final String SERACH_MEMBER = SERVER + "?m=home&c=group&a=searchgroupmember";
    public static final String MY_HOT_GROUP = SERVER + "?m=home&c=group&a=hotgroup";
    public static final String GROUP_LIST = SERVER + "index.php?m=home&c=content&a=grouptasklist";
    public static final String CREATE_GROUP = SERVER + "?m=home&c=group&a=creategroup";
    public static final String BY_PHONE = SERVER + "?m=home&c=group&a=getuserbyphone";
    public static final String GROUP_MEMBERS = SERVER + "?m=home&c=group&a=groupmembers";
    public static final String CONFIRM_JOIN_GROUP = SERVER + "?m=home&c=group&a=confirmjoingroup";
    public static final String DELG_GROUPMEMBER = SERVER + "?m=home&c=group&a=delgroupmember";
    public static final String GROUP_Content = SERVER + "?m=home&c=content&a=pubcontent";
    /**
     * CREATE_GROUP_STATUS holds the same address as GROUP_Content, but they are separate
     * constants, so editing one leaves the other unchanged.
     */
    public static final String CREATE_GROUP_STATUS = SERVER + "?m=home&c=content&a=pubcontent";
    public static final String GROUP_INFO = SERVER + "?m=home&c=group&a=groupindexinfo";
    public static final String ORGNIZATION_INFO = SERVER + "?m=home&c=orgnization&a=orgindexinfo";
    public static final String ORGNIZATION_HOT_CLASS = SERVER + "?m=home&c=orgnization&a=activegroup";
    public static final String ORGNIZATION_LIST = SERVER + "?m=home&c=content&a=orgcontentlist";
    public static final String STARMEBER = SERVER + "?m=home&c=orgnization&a=starmember";
    public static final String ORG_SORT = SERVER + "?m=home&c=orgnization&a=orgblocksort";
    public static final String CHECK_USER = SERVER + "?m=home&c=user&a=checkuser";
    public static final String ADD_ADMIN = SERVER + "?m=home&c=orgnization&a=addorgadmin";
    public static final String DEL_ADMIN = SERVER + "?m=home&c=orgnization&a=delorgadmin";
    public static final String ADD_STAR = SERVER + "?m=home&c=orgnization&a=addstarmember";
    public static final String DEL_STAR = SERVER + "?m=home&c=orgnization&a=delstarmember";
    public static final String ORG_CREATE_STATUS = SERVER + "?m=home&c=orgnization&a=puborgcontent";
    public static final String ORG_TAG = SERVER + "?m=home&c=orgnization&a=orgblock";
    /**
     * ORG_BLOCK_SORT repeats the address of ORG_SORT as an independent constant.
     */
    public static final String ORG_BLOCK_SORT = SERVER + "?m=home&c=orgnization&a=orgblocksort";
    public static final String ORG_CONTENT = SERVER + "?m=home&c=orgnization&a=orgcontent";
    public static final String ORG_STATUS_TAG = SERVER + "?m=home&c=content&a=orgtags";
    public static final String GROUP_CLASSS_Content = SERVER + "?m=home&c=content&a=classcontentlist";
    public static final String ORG_MEMBER = SERVER + "?m=home&c=orgnization&a=orgmember";
    /**
     * ORG_STAR repeats the address of STARMEBER as an independent constant.
     */
    public static final String ORG_STAR = SERVER + "?m=home&c=orgnization&a=starmember";
    public static final String ORG_ADMIN = SERVER + "?m=home&c=orgnization&a=orgadminlist";
    public static final String ORG_JOIN  = SERVER + "?m=home&c=orgnization&a=orgjoined";
    public static final String CREATE_CREATEORG = SERVER + "?m=home&c=orgnization&a=createorg";
    public static final String SEARCH_ORG = SERVER + "?m=home&c=orgnization&a=searchorg";
    public static final String RECORD_PLAYER_BACKGROUND = SERVER + "index.php?m=home&c=material&a=getrecordcover";
    public static final String PUB_TASK= SERVER + "?m=home&c=content&a=pubtask";
    public static final String MESSAGE_LIST= SERVER + "?m=home&c=message&a=messagelist";
    /**
     * MY_CREATE_CLASS_MENBER repeats the address of SERACH_MEMBER as an independent constant.
     */
    public static final String MY_CREATE_CLASS_MENBER= SERVER + "?m=home&c=group&a=searchgroupmember";
    public static final String DELETE_MESSAGE= SERVER + "?m=home&c=message&a=deletemessage ";
    public static final String DELETE_CONTENT= SERVER + "?m=home&c=content&a=deletecontent";
    public static final String VIEW_CONTENT= SERVER + "?m=home&c=content&a=viewcontent";
    public static final String FEEDBACK= SERVER + "?m=home&c=user&a=feedback";
    public static final String UPDATE_USERINFO= SERVER + "index.php?m=home&c=user&a=updateuser ";
    public static final String LOGOUT= SERVER + "?m=home&c=user&a=logout";
    public static final String READ_COMMENT= SERVER + "?m=home&c=content&a=readcomment";
    public static final String READ_TASK_LIST= SERVER + "index.php?m=home&c=content&a=readtasklist";
    public static final String TASK_DETAIL= SERVER + "index.php?m=home&c=content&a=taskdetail";
    public static final String MEMBER_TASK= SERVER + "index.php?m=home&c=content&a=membertasklist";
    public static final String DELETE_TASK= SERVER + "index.php?m=home&c=content&a=deletetask";
    public static final String DELETE_GROUP= SERVER + "?m=home&c=group&a=deletegroup";
    public static final String VIEW_READ_TASK= SERVER + "?m=home&c=content&a=viewreadtask";
    public static final String LOGIN_REGISTER= SERVER + "index.php?m=home&c=user&a=register";
    public static final String UNLOGIN_USERINFO= SERVER + "?m=home&c=user&a=getuserinfobyid";
    public static final String READ_TASK= SERVER + "?m=home&c=content&a=readtask";
    public static final String ORG_CLASSES= SERVER + "?m=home&c=orgnization&a=orgclasses";




    /**
     * Sends params as a POST to url and later delivers the reply string to the activity's handler
     * under the code what. If the network check fails, it returns at once with no request, no
     * message and no toast. The context must be a BaseActivity, because the success path casts it
     * to one.
     */
    public static void postConn(final Context context, String url, Map<String,
            String> params , final int what, boolean ...isShow)
    {
        //判断网络是否连接
        if(NetworkUtil.checkNetworkConnection(context))
        {
            //是否显示加载框
            if(isShow != null && isShow.length > 0 && isShow[0])
            {
                // The dialog appears only when the first vararg is true; postConn(ctx, url, p, 3)
                // shows none, while postConn(ctx, url, p, 3, true) shows it.
                LoadDialog.show(context);
            }

            OkHttpUtils.getInstance();
            // The cache key joins url with the map's string form, so the same url with different
            // params, such as {id=5} against {id=6}, is cached under separate keys, and a null map
            // adds the text null. The request is tagged with the context.
            OkHttpUtils.post(url).tag(context).cacheKey(url + params)
                    .cacheMode(CacheMode.DEFAULT).params(params, true).execute
                    (new StringCallback() {
                        // Runs when the reply arrives; s is the response body as text.
                        @Override
                        public void onSuccess(String s, Call call, Response response)
                        {
                            //通知加载框 请求已经回来  dismiss
                            LoadDialog.dismiss(context);
                            // The caller's what code travels in the message so the activity's
                            // handler can tell this reply from others it receives.
                            Message msg = new Message();
                            msg.what = what;
                            msg.obj = s;
                            //拿到BaseActivity时间去处理就是  你传进来的context
                            BaseActivity baseActivity = (BaseActivity) context;
                            // A context that is not a BaseActivity throws ClassCastException here,
                            // before any message is sent.
                            Handler mHandler = baseActivity.getmHandler();
                            //发送消息
                            if(mHandler != null)
                            {
                                // When the activity has no handler, the reply is dropped without
                                // notice.
                                mHandler.sendMessage(msg);
                            }
                        }

                        // On failure no message reaches the handler, so the activity learns of the
                        // error only through the toast.
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // The dialog is dismissed on failure too, so a shown dialog does not
                            // stay open.
                            LoadDialog.dismiss(context);
                            Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Same flow as postConn, but sends params with GET. The caller's what code still comes back on
     * the BaseActivity handler, and a missing network again does nothing at all.
     */
    public static void getConn(final Context context, String url, Map<String,
            String> params , final int what, boolean ...isShow)
    {
        //判断网络是否连接
        if(NetworkUtil.checkNetworkConnection(context))
        {
            //是否显示加载框
            if(isShow != null && isShow.length > 0 && isShow[0])
            {
                // As in postConn, only a true first vararg shows the dialog.
                LoadDialog.show(context);
            }

            OkHttpUtils.getInstance();
            // The cache key is url plus the params map's text, matching postConn, so a GET and a
            // POST with the same url and params build identical keys.
            OkHttpUtils.get(url).tag(context).cacheKey(url + params)
                    .cacheMode(CacheMode.DEFAULT).params(params, true).execute
                    (new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response)
                        {
                            //通知加载框 请求已经回来  dismiss
                            LoadDialog.dismiss(context);
                            // The body string and the caller's code are packed into a Message for
                            // the activity's handler.
                            Message msg = new Message();
                            msg.what = what;
                            msg.obj = s;
                            //拿到BaseActivity时间去处理就是  你传进来的context
                            BaseActivity baseActivity = (BaseActivity) context;
                            // This cast-and-lookup requires the context to be a BaseActivity, and
                            // a null handler silently discards the reply.
                            Handler mHandler = baseActivity.getmHandler();
                            //发送消息
                            if(mHandler != null)
                            {
                                mHandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // Failure handling mirrors postConn: dismiss the dialog, show a short
                            // toast, and send no message.
                            super.onError(call, response, e);
                            LoadDialog.dismiss(context);
                            Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
