// Stand-in for com.igexin.sdk.message.GTCmdMessage (the Getui push SDK is not served by the registry).
package com.igexin.sdk.message;

/** The answer to a command the app gave the push client; the action says which command. */
public class GTCmdMessage {
    public static final int FEEDBACK = 10006;
    public static final int SET_TAG = 10009;
    public static final int BIND_ALIAS = 10010;
    public static final int UNBIND_ALIAS = 10011;

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(action=" + action + ")";
    }
}
