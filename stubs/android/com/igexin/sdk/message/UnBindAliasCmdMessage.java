// Stand-in for com.igexin.sdk.message.UnBindAliasCmdMessage (the Getui push SDK is not served by the registry).
package com.igexin.sdk.message;

/** The result of unbinding an alias: the request's serial number and the result code ("0" is success). */
public class UnBindAliasCmdMessage extends GTCmdMessage {
    private final String sn;
    private final String code;

    public UnBindAliasCmdMessage(String sn, String code) {
        super(UNBIND_ALIAS);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return super.toString() + " sn=" + sn + " code=" + code;
    }
}
