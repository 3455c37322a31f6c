/*
 * Holds the app's shared constants: preference keys for user data, login state and first-run guide
 * flags, plus integer codes for chat commands, member roles and member view changes. Other classes
 * read the fields directly. ACTION_HOST_LEAVE is the one value not written out as a literal: it
 * joins the enum constant ElementType.PACKAGE, whose toString gives its name, with a suffix, so
 * its value is "PACKAGE.ACTION_HOST_LEAVE".
 */
package com.weltaren.bipai.Utils;

import java.lang.annotation.ElementType;

/**
 * 配置服务，所有key都放在此处
 */
public class SPFConstant {

    public static final String USER_AVATAR = "user_avatar";
    public static final String USER_INFO = "user_info";
    public static final String USER_SIGN = "user_sign";

    /**
     * Unlike the lower-case user keys above, each LEAD_ key stores its own constant name as the
     * key string.
     */
    public static final String LEAD_FIRST_MAIN = "LEAD_FIRST_MAIN";

    public static final String LEAD_FIRST_ORG = "LEAD_FIRST_ORG";

    public static final String LEAD_FIRST_ORGFG = "LEAD_FIRST_ORGFG";

    public static final String LEAD_FIRST_JOIN = "LEAD_FIRST_JOIN";

    public static final String USER_NICK = "user_nick";

    public static final String KEY_BIPAI = "BIPAI";
    public static final int ACCOUNT_TYPE = 9946;
    public static final int IM_SDK_APPID = 1400022822;
    //房号
    public static final String USER_ROOM_NUM = "user_room_num";
    //个人空间
    public static final String DEL_STATUS_ID = "DEL_STATUS_ID";
    //用户登陆
    public static final String USER_ID = "USER_ID";
    public static final String USER_SIG = "USER_SIG";
    public static final String LOGIN_TYPE = "LOGIN_TYPE";
    //第一次启动
    public static final String FIRST_START = "is_user_guide_showed";

    public static final int IS_ALREADY_MEMBER = 10013;
    public static final int IS_ALREADY_IN_ROOM = 10025;
    public static final String APPLY_CHATROOM = "申请加入";
    public static final String CMD_KEY = "userAction";
    public static final String CMD_PARAM = "actionParam";
    //消息类型文字还是图片
    public static final int TEXT_TYPE = 0;
    /**
     * AVIMCMD_TEXT is -1, so it cannot collide with the command codes 0 to 3.
     */
    public static final int AVIMCMD_NONE = 0;
    public static final int AVIMCMD_ENTERLIVE = 1;
    public static final int AVIMCMD_EXITLIVE = 2;
    public static final int AVIMCMD_PRAISE = 3;
    public static final int AVIMCMD_TEXT = -1;
    //用户身份判别
    public static final int MEMBER = 0;
    /**
     * Role codes do not follow their order of meaning: HOST_LEAVE is 3 while HOST_BACK is 4 and
     * HOST_FINISH is 5, so test each one by equality, not by range.
     */
    public static final int HOST = 1;
    public static final int HOST_BACK = 4;
    public static final int HOST_FINISH = 5;
    public static final int HOST_LEAVE = 3;
    //成员视图定义
    public static final int MEMBER_ENTER = 1;
    public static final int MEMBER_EXIT = 2;
    public static final String LIVE_ANIMATOR = "live_animator";
    //主播离开的动作
    public static final String ACTION_HOST_LEAVE = ElementType.PACKAGE + ".ACTION_HOST_LEAVE";
}
