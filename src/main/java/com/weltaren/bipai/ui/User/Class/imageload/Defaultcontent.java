/*
 * Static, mutable defaults for shared invitation content (link, text, title and image address)
 * that any caller may reassign at run time.
 */
package com.weltaren.bipai.ui.User.Class.imageload;

public class Defaultcontent {
    public static String url = "https://wsq.umeng.com/";
    public static String text = "张三邀请你加入比拍大家庭";
    public static String title = "张三邀请你加入比拍大家庭";
    public static String imageurl = "http://dev.umeng.com/images/tab2_1.png";
}
