/*
 * Serializable holder for an access token and openid pair.
 */
package cn.com.sylenor.rtx.models;

import java.io.Serializable;

public class WxToken implements Serializable {
    public String access_token,openid;
}
