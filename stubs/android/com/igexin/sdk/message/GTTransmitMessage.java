// Stand-in for com.igexin.sdk.message.GTTransmitMessage (the Getui push SDK is not served by the registry).
package com.igexin.sdk.message;

/** A pass-through message: the payload bytes exactly as the sender gave them. */
public class GTTransmitMessage extends GTPushMessage {
    private final byte[] payload;

    public GTTransmitMessage(String appid, String taskId, String messageId, String pkgName, String clientId,
                             byte[] payload) {
        super(appid, taskId, messageId, pkgName, clientId);
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
