/*
 * Keeps the signed-in user's profile in one eagerly created instance shared across the app, and
 * mirrors six of its fields to private SharedPreferences. Setters change memory only, so
 * writeToCache must be called to persist them. getCache reloads the fields from storage, and
 * clearCache wipes both storage and memory. idStatus and roomIsCreated live only in memory: none
 * of the three cache methods writes, reads or resets them.
 */
package com.weltaren.bipai.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltaren.bipai.Utils.SPFConstant;

/**
 * 当前登录用户的信息，缓存在 SharedPreferences "BIPAI" 中
 */
public class MySelfInfo {
    /**
     * Created when the class loads, so getInstance needs no null check or lazy setup.
     */
    private static MySelfInfo ourInstance = new MySelfInfo();

    private String id;
    private String userSig;
    private String nickName;
    private String avatar;
    private String sign;
    private String myRoomNum;
    private int idStatus;
    private boolean roomIsCreated;

    public static MySelfInfo getInstance() {
        return ourInstance;
    }

    /**
     * Private so no second instance can be made; all callers share ourInstance.
     */
    private MySelfInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * userSig, avatar and sign have setters but no getters here, so they leave this object only
     * through writeToCache.
     */
    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getMyRoomNum() {
        return myRoomNum;
    }

    public void setMyRoomNum(String myRoomNum) {
        this.myRoomNum = myRoomNum;
    }

    public int getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }

    public boolean getRoomIsCreated() {
        return roomIsCreated;
    }

    public void setRoomIsCreated(boolean roomIsCreated) {
        this.roomIsCreated = roomIsCreated;
    }

    public void writeToCache(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences(SPFConstant.KEY_BIPAI, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putString(SPFConstant.USER_ID, id);
        editor.putString(SPFConstant.USER_SIG, userSig);
        editor.putString(SPFConstant.USER_NICK, nickName);
        editor.putString(SPFConstant.USER_AVATAR, avatar);
        editor.putString(SPFConstant.USER_SIGN, sign);
        editor.putString(SPFConstant.USER_ROOM_NUM, myRoomNum);
        // commit writes synchronously and returns a success boolean, which is ignored here.
        editor.commit();
    }

    public void getCache(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences(SPFConstant.KEY_BIPAI, Context.MODE_PRIVATE);
        id = sharedata.getString(SPFConstant.USER_ID, null);
        userSig = sharedata.getString(SPFConstant.USER_SIG, null);
        nickName = sharedata.getString(SPFConstant.USER_NICK, null);
        avatar = sharedata.getString(SPFConstant.USER_AVATAR, null);
        sign = sharedata.getString(SPFConstant.USER_SIGN, null);
        // A missing key reads as an empty string here, while the other fields fall back to null,
        // and clearCache sets this field to null. Callers testing for "no room" must handle both.
        myRoomNum = sharedata.getString(SPFConstant.USER_ROOM_NUM, "");
    }

    public void clearCache(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences(SPFConstant.KEY_BIPAI, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.remove(SPFConstant.USER_ID);
        editor.remove(SPFConstant.USER_SIG);
        editor.remove(SPFConstant.USER_NICK);
        editor.remove(SPFConstant.USER_AVATAR);
        editor.remove(SPFConstant.USER_SIGN);
        editor.remove(SPFConstant.USER_ROOM_NUM);
        editor.commit();
        // The in-memory fields are cleared after the commit, so the singleton matches storage
        // without another getCache call.
        id = null;
        userSig = null;
        nickName = null;
        avatar = null;
        sign = null;
        myRoomNum = null;
    }
}
