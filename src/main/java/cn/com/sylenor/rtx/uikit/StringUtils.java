/*
 * Offers two static helpers. One reports whether a timestamp is older than a given number of
 * seconds, and the other strips anything shaped like an HTML tag from a string.
 */
package cn.com.sylenor.rtx.uikit;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	private static final String regexpForHtml = "<([^>]*)>"; // 过滤所有以<开头以>结尾的标签

	/**
	 * 判断距create_time是否已超过指定秒数（无网络或create_time为0时返回false）
	 */
	public static boolean Diff_Timer(Context context,long create_time, int seconds) {
		try {
			// 判断是否存在网络
			if (!NetworkUtils.isConnected()) {
				return false;
			}
			if (create_time == 0) {
				return false;
			} else {
				// create_time is in epoch milliseconds. For example, a difference of 125000 ms
				// gives 125 s, and 125 > 120 is true. Integer division truncates, and the
				// comparison is strict, so exactly 120 s returns false.
				return ((new Date().getTime() - create_time) / 1000 > seconds);
			}
			
		} catch (Exception e) {
			return false;
		}
	
	}
	/**
	 * 过滤html标签
	 */
	public static String filterHtml(String input) {
		if (input == null)
			return input;
		Pattern p_html = Pattern.compile(regexpForHtml);
		Matcher m_html = p_html.matcher(input);
		StringBuffer sb = new StringBuffer();
		// Each "<...>" match is replaced with nothing, and appendTail adds the rest. For example,
		// "<p>a</p>" becomes "a", and input without tags is returned unchanged.
		boolean found = m_html.find();
		while (found) {
			m_html.appendReplacement(sb, ""); // 匹配到的字符剔除掉
			found = m_html.find();
		}
		m_html.appendTail(sb);
		return sb.toString();
	}
}
