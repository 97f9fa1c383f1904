/*
 * An OperateResult whose ReturnValue carries a CommentItem, made Serializable.
 */
package cn.com.sylenor.rtx.models;

import java.io.Serializable;

public class ZanResult extends OperateResult implements Serializable {
    public CommentItem ReturnValue;
}
