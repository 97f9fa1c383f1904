/*
 * Turns a message into a SpannableStringBuilder. A message starting with "<font" or "<b>" has its
 * tags stripped and is coloured entirely in listitem_red. Every case-insensitive occurrence of the
 * keyword is then coloured listitem_blue. getInstance caches one instance and rebuilds it whenever
 * the keyword changes. The latest result is kept in spBuilder so getResult can return it later.
 */
package cn.com.sylenor.rtx.uikit;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import cn.com.sylenor.rtx.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringFormatUtil {
	private final String regxpForHtml = "<([^>]*)>"; // 过滤所有以<开头以>结尾的标签

	private final String highlightStr;// 需要高亮的关键字

	private final int color ;// 需要高亮的关键字颜色
	private final int tipColor ;// 以html标签开头的整段文字颜色
	private SpannableStringBuilder spBuilder ;
	private static StringFormatUtil instance ;
	public StringFormatUtil(Context context, String highLightStr){
		this.highlightStr =highLightStr;
		color =context.getResources().getColor(R.color.listitem_blue);
		tipColor = context.getResources().getColor(R.color.listitem_red);

	}

	public static StringFormatUtil getInstance(Context context, String highLightStr){
		// A new instance is built only when none exists or the keyword differs; TextUtils.equals
		// treats two nulls as equal. The context is used only to read the two colours in the
		// constructor.
		if(null == instance || !TextUtils.equals(instance.highlightStr, highLightStr)){
			synchronized (StringFormatUtil.class){
				if(null == instance || !TextUtils.equals(instance.highlightStr, highLightStr)){
					instance = new StringFormatUtil(context,highLightStr);
				}
			}
		}
		return instance;
	}

	public SpannableStringBuilder fillColor(String wxMessage) {
		// Null or empty input returns null and leaves spBuilder untouched, so getResult still
		// returns the previous result.
		if (TextUtils.isEmpty(wxMessage) ){
			return null;
		}else if (wxMessage.startsWith("<font") || wxMessage.startsWith("<b>")){
			// For example, "<font color=x>Hi</font>" becomes "Hi", with tipColor over both
			// characters.
			Pattern p_html  = Pattern.compile(regxpForHtml);
			Matcher m_html = p_html.matcher(wxMessage);
			String htmlStr = m_html.replaceAll(""); // 过滤html标签
			spBuilder = new SpannableStringBuilder(htmlStr);
			spBuilder.setSpan(new ForegroundColorSpan(tipColor), 0, htmlStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			spBuilder = new SpannableStringBuilder(wxMessage);
		}
		if (!TextUtils.isEmpty(highlightStr)) {
			// Pattern.quote makes the keyword literal, so "a.b" matches only "a.b" and not "axb".
			Pattern patternHl = Pattern.compile(Pattern.quote(highlightStr), Pattern.CASE_INSENSITIVE);
			Matcher matcherHl = patternHl.matcher(spBuilder);

			UnderlineSpan underline = new UnderlineSpan();

			// Matching runs on the builder's own text, which no longer contains tags, so match
			// indices line up with span positions.
			while (matcherHl.find()) {
				int start = matcherHl.start();
				int end = matcherHl.end();
				spBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spBuilder.setSpan(underline, start, end,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spBuilder;
	}


	/**
	 * Returns the builder from the last non-empty fillColor call, or null if none has run.
	 */
	public SpannableStringBuilder getResult() {
		if(null != spBuilder){
			return spBuilder ;
		}else {
			return null;
		}

	}



}
