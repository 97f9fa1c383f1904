/*
 * Validates user input with regular expressions; null never matches.
 */
package cn.com.sylenor.rtx.uikit;

/**
 * 输入校验
 */
public class VerifiyUtils {

    /**
     * 密码：6-16位字母或数字
     */
    public static boolean isPassword(String password) {
        // For example, abc123 passes, while abc12 and abc_123 fail.
        return password != null && password.matches("^[A-Za-z0-9]{6,16}$");
    }
}
