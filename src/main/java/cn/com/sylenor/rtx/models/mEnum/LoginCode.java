package cn.com.sylenor.rtx.models.mEnum;

/**
 * 登录类型
 */
@SuppressWarnings("unused")
public enum LoginCode {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes any stored ordinal.
     */
    ACCOUNT_LOGIN,    //账户登录
    WX_OAuth_LOGIN,   //微信登录
    AUTO_LOGIN//自动登录
}
