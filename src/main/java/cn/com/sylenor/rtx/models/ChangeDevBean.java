/*
 * Response model with only the common status fields (success flag, run timer, description and
 * status code), mapped by fastjson.
 */
package cn.com.sylenor.rtx.models;

import com.alibaba.fastjson.annotation.JSONField;

public class ChangeDevBean {

    @JSONField(name = "IsSuccess")
    public boolean isSuccess;
    @JSONField(name = "RunTimer")
    public int runTimer;
    @JSONField(name = "Description")
    public String description;
    @JSONField(name = "StatusCode")
    public int statusCode;
}
