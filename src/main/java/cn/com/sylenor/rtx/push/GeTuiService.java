/*
 * Subclass of the SDK's PushService that adds no behavior of its own.
 */
package cn.com.sylenor.rtx.push;

import com.igexin.sdk.PushService;

public class GeTuiService extends PushService {

}
