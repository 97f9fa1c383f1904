// Stand-in for com.igexin.sdk.message.UnBindAliasCmdMessage (the Getui push SDK is not served by the registry).
package com.igexin.sdk.message;

/** The result of unbinding an alias. */
public class UnBindAliasCmdMessage extends ResultCmdMessage {
    public UnBindAliasCmdMessage(String sn, String code) {
        super(UNBIND_ALIAS, sn, code);
    }
}
