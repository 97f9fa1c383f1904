// Stand-in for com.igexin.sdk.message.SetTagCmdMessage (the Getui push SDK is not served by the registry).
package com.igexin.sdk.message;

/** The result of setting a tag. */
public class SetTagCmdMessage extends ResultCmdMessage {
    public SetTagCmdMessage(String sn, String code) {
        super(SET_TAG, sn, code);
    }
}
