/*
 * Serializable holder for a user's profile strings and numeric sex.
 */
package cn.com.sylenor.rtx.models;

import java.io.Serializable;

public class WxUserInfo implements Serializable {
    public String nickname,city,province,country,headimgurl,unionid;//微信用户信息
    public int sex;
}
