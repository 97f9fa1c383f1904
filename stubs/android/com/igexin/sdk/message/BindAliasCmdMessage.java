// Stand-in for com.igexin.sdk.message.BindAliasCmdMessage (the Getui push SDK is not served by the registry).
package com.igexin.sdk.message;

/** The result of binding an alias. */
public class BindAliasCmdMessage extends ResultCmdMessage {
    public BindAliasCmdMessage(String sn, String code) {
        super(BIND_ALIAS, sn, code);
    }
}
