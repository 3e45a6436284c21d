/*
 * Persists the signed-in user's profile in one private SharedPreferences file, whose name is held
 * in USERCONFIURENAME and used by every method. saveUserInfo and getUserInfo move seven fields
 * between a UserInfoBean and the file in one batch. The single-key getters and setters read or
 * overwrite one entry at a time under the same keys, so both paths see each other's writes. Every
 * write goes through apply, which updates the in-memory copy at once and writes to disk in the
 * background.
 */
package cn.ralvotro.shikao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ralvotro.shikao.bean.UserInfoBean;

/**
 *
 * 简述:缓存用户信息的Preference
 */

public class VipUserCache {

    /**
     * Every method opens the file by this name, so changing it makes data saved earlier
     * unreachable.
     */
    private final static String USERCONFIURENAME = "userconfiurename";

    /**
     * @param context
     * @Description: 清除信息
     */
    public static void clearPreference(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USERCONFIURENAME, Context.MODE_PRIVATE).edit();
        // This clears every key in the file, including phone, code and parentId, which
        // saveUserInfo does not write.
        editor.clear();
        editor.apply();
    }

    public static void saveUserInfo(Context context, UserInfoBean bean) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USERCONFIURENAME, Context.MODE_PRIVATE).edit();
        editor.putString("id", bean.getId());
        editor.putString("createIp", bean.getCreateIp());
        editor.putLong("createTime", bean.getCreateTime());
        editor.putLong("lastlogintime", bean.getLastlogintime());
        editor.putString("userName", bean.getUserName());
        editor.putString("nickName", bean.getNickName());
        // An empty or missing icon is saved as an empty string.
        editor.putString("userIcon", StringUtils.isEmpty(bean.getUserIcon()) ? "" : bean.getUserIcon());
        editor.apply();
    }

    public static UserInfoBean getUserInfo(Context context) {
        UserInfoBean bean = new UserInfoBean();
        SharedPreferences preferences = context.getSharedPreferences(USERCONFIURENAME, Context.MODE_PRIVATE);
        // Missing keys fall back to "" for strings and 0 for times, so after clearPreference this
        // returns a bean with empty fields rather than null.
        bean.setId(preferences.getString("id", ""));
        bean.setCreateIp(preferences.getString("createIp", ""));
        bean.setCreateTime(preferences.getLong("createTime", 0L));
        bean.setLastlogintime(preferences.getLong("lastlogintime", 0L));
        bean.setUserName(preferences.getString("userName", ""));
        bean.setNickName(preferences.getString("nickName", ""));
        bean.setUserIcon(preferences.getString("userIcon", ""));
        return bean;
    }

    public static String getNickName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USERCONFIURENAME, Context.MODE_PRIVATE);
        return preferences.getString("nickName", "");
    }

    public static void setNickName(Context context, String nickName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USERCONFIURENAME, Context.MODE_PRIVATE).edit();
        // Only the nickname is overwritten; the other profile fields in the file stay as they are.
        editor.putString("nickName", nickName);
        editor.apply();
    }

    public static String getUserIcon(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USERCONFIURENAME, Context.MODE_PRIVATE);
        return preferences.getString("userIcon", "");
    }

    public static void setUserIcon(Context context, String userIcon) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USERCONFIURENAME, Context.MODE_PRIVATE).edit();
        editor.putString("userIcon", userIcon);
        editor.apply();
    }

    public static void setUserId(Context context, String userId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USERCONFIURENAME, Context.MODE_PRIVATE).edit();
        editor.putString("id", userId);
        editor.apply();
    }

    public static String getUserId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USERCONFIURENAME, Context.MODE_PRIVATE);
        // An empty string means no id has been saved, or the file has been cleared.
        return preferences.getString("id", "");
    }

    public static String getPhone(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USERCONFIURENAME, Context.MODE_PRIVATE);
        // The phone is not part of UserInfoBean and is set only through setPhone.
        return preferences.getString("phone", "");
    }

    public static void setPhone(Context context, String phone) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USERCONFIURENAME, Context.MODE_PRIVATE).edit();
        editor.putString("phone", phone);
        editor.apply();
    }

    public static void setCode(Context context, String code) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USERCONFIURENAME, Context.MODE_PRIVATE).edit();
        // The code is stored under its own key; saveUserInfo and getUserInfo neither read nor
        // write it.
        editor.putString("code", code);
        editor.apply();
    }

    public static String getParentId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USERCONFIURENAME, Context.MODE_PRIVATE);
        return preferences.getString("parentId", "");
    }

    public static void setParentId(Context context, String parentId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USERCONFIURENAME, Context.MODE_PRIVATE).edit();
        editor.putString("parentId", parentId);
        editor.apply();
    }
}
