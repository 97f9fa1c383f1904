/*
 * Carries an image as a Base64 string together with an imsi value.
 */
package cn.com.sylenor.rtx.models;

public class UpdateImgDto {
    public String base64String;
    public String imsi;
}
