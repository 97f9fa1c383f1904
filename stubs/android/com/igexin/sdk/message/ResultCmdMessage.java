// Part of the stand-in for the Getui push SDK's command results (the SDK is not served by the registry).
package com.igexin.sdk.message;

/** A command's result: the request's serial number and the result code ("0" is success). */
abstract class ResultCmdMessage extends GTCmdMessage {
    private final String sn;
    private final String code;

    ResultCmdMessage(int action, String sn, String code) {
        super(action);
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
