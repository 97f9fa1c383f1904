/*
 * Draws the view's text justified to both edges by placing characters one at a time with extra
 * spacing between them, replacing TextView's own drawing for String and Spanned text. onDraw reads
 * line starts, ends and baselines from the Layout that TextView already built, then draws each
 * line itself. Full lines are stretched to the content width. The final line is drawn at natural
 * spacing, or ellipsized if too wide, and the loop stops there. For Spanned text each character
 * gets its own paint from getSpannedPaint, so character styles survive the manual drawing. Any
 * other CharSequence falls back to the superclass.
 */
package cn.com.sylenor.rtx.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import cn.com.sylenor.rtx.R;

public class AlignTextView extends AppCompatTextView {

    private final String TAG = AlignTextView.class.getSimpleName();

    /**
     * From the alignOnlyOneLine attribute, default false. When false, a one-line text is handled
     * as the last line and is not stretched.
     */
    private boolean alignOnlyOneLine;

    public AlignTextView(Context context) {
        this(context, null);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Init the custom attribute
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlignTextView);
        // If no text color is given in XML, gray is used, and it is pushed through setTextColor so
        // the paint used by onDraw gets it too.
        alignOnlyOneLine = typedArray.getBoolean(R.styleable.AlignTextView_alignOnlyOneLine, false);
        ColorStateList textColor = typedArray.getColorStateList(R.styleable.AlignTextView_android_textColor);
        if (textColor == null) {
            textColor = ColorStateList.valueOf(Color.GRAY);
        }
        setTextColor(textColor);
        // Zero (the default) leaves the max line count and ellipsizing untouched.
        int maxLines = typedArray.getInt(R.styleable.AlignTextView_android_maxLines, 0);
        float textSize = typedArray.getDimensionPixelSize(R.styleable.AlignTextView_android_textSize, 14);
        // With COMPLEX_UNIT_PX the value comes back unchanged, so the paint gets the pixel size
        // from XML, or 14 px when unset.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, getResources().getDisplayMetrics());
        getPaint().setTextSize(textSize);
        if (maxLines > 0) {
            setEllipsize(TextUtils.TruncateAt.END);
            setMaxLines(maxLines);
        }
        typedArray.recycle();
    }

    @Override
    public void setTextColor(int color) {
        // onDraw paints with getPaint() directly, so the paint's color must follow every text
        // color change.
        super.setTextColor(color);
        getPaint().setColor(color);
    }

    @Override
    public void setTextColor(ColorStateList textColor) {
        super.setTextColor(textColor);
        // Only the default color of the list reaches the paint, so state-dependent colors do not
        // show in the custom drawing.
        getPaint().setColor(textColor.getDefaultColor());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence charSequence = getText();
        if (charSequence instanceof String) {
            String text = (String) charSequence;
            Layout layout = getLayout();
            int lineCount = layout.getLineCount();
            for (int i = 0; i < lineCount; i++) {
                // 获得行的基线
                int lineBaseline = layout.getLineBaseline(i) + getPaddingTop();
                // 获得行的首尾
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);

                // A single line is stretched only if it fits. If it is wider than the content
                // area, it is ellipsized at the end instead.
                if (alignOnlyOneLine && layout.getLineCount() == 1) {
                    // 只有一行时也进行两端对齐
                    String line = text.substring(lineStart, lineEnd);
                    final float desiredWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                    if (desiredWidth > getWidth() - getPaddingLeft() - getPaddingRight()) {
                        canvas.drawText(TextUtils.ellipsize(line, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), TextUtils.TruncateAt.END).toString(), getPaddingLeft(), lineBaseline, getPaint());
                    } else {
                        drawScaledText(canvas, line, lineBaseline, desiredWidth);
                    }
                } else if (i == lineCount - 1) {
                    // 最后一行不需要居中对齐
                    String line = text.substring(lineStart);
                    // Only lineStart..lineEnd is measured, while the drawn string runs from
                    // lineStart to the end of the text.
                    float desiredWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                    if (desiredWidth > getWidth() - getPaddingLeft() - getPaddingRight()) {
                        canvas.drawText(TextUtils.ellipsize(line, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), TextUtils.TruncateAt.END).toString(), getPaddingLeft(), lineBaseline, getPaint());
                    } else {
                        canvas.drawText(line, getPaddingLeft(), lineBaseline, getPaint());
                    }
                    // The last line ends drawing, even if the Layout reports more lines.
                    break;
                } else {
                    String line = text.substring(lineStart, lineEnd);
                    float desiredWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                    drawScaledText(canvas, line, lineBaseline, desiredWidth);
                }
            }
        } else if (charSequence instanceof Spanned) {
            Spanned text = (Spanned) charSequence;
            Layout layout = getLayout();
            int lineCount = layout.getLineCount();
            for (int i = 0; i < lineCount; i++) {
                // 获得行的基线
                int lineBaseline = layout.getLineBaseline(i) + getPaddingTop();
                // 获得行的首尾
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);

                // A line holding an image is drawn only through the first ImageSpan found in it,
                // and its text is not drawn here.
                ImageSpan[] span = text.getSpans(lineStart, lineEnd, ImageSpan.class);
                if (span.length > 0) {
                    // The baseline passed here omits the top padding that lineBaseline includes.
                    span[0].draw(canvas, text, lineStart, lineEnd, getPaddingLeft(), 0, 0, layout.getLineBaseline(i), getSpannedPaint(text, lineStart));
                } else {
                    if (alignOnlyOneLine && layout.getLineCount() == 1) {
                        // 只有一行时也进行两端对齐
                        float desiredWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                        drawScaledText(canvas, text, lineStart, lineEnd, lineBaseline, desiredWidth, true);
                    } else if (i == lineCount - 1) {
                        // 最后一行不需要居中对齐
                        String line = String.valueOf(text).substring(lineStart);
                        float desiredWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                        if (desiredWidth > getWidth() - getPaddingLeft() - getPaddingRight()) {
                            canvas.drawText(TextUtils.ellipsize(line, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), TextUtils.TruncateAt.END).toString(), getPaddingLeft(), lineBaseline, getSpannedPaint(text, lineStart));
                        } else {
                            drawScaledText(canvas, text, lineStart, lineEnd, lineBaseline, desiredWidth, false);
                        }
                        break;
                    } else {// 处理一般行
                        float desiredWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                        // A line ending in a newline closes its paragraph, so it keeps natural
                        // spacing like a last line.
                        char lastChar = text.charAt(lineEnd - 1);
                        if (lastChar == '\n') {
                            drawScaledText(canvas, text, lineStart, lineEnd, lineBaseline, desiredWidth, false);
                        } else {
                            drawScaledText(canvas, text, lineStart, lineEnd, lineBaseline, desiredWidth, true);
                        }
                    }
                }
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 实现字符串拉伸方法
     *
     * @param canvas Canvas
     * @param text   一行文本
     * @param y      行对应的基线Y坐标
     */
    private void drawScaledText(Canvas canvas, String text, float y, float desiredWidth) {
        float x = getPaddingLeft();
        // An empty line draws nothing.
        if (text.length() < 1) return;
        char lastPoint = text.charAt(text.length() - 1);
        // needScale is false for a paragraph-ending line or a single character, which also keeps
        // the divisor below from being zero.
        boolean needScale = lastPoint != '\n' && text.length() - 1 != 0; // 如果是该段落最后一行，就不拉伸；否则拉伸

        int textLength = text.length();
        // 不需要拉伸时直接绘制整行
        if (!needScale) {
            canvas.drawText(text, x, y, getPaint());
            return;
        }

        // 需要拉伸，一个字一个字符的画，并调节其间距
        float d = (getMeasuredWidth() - desiredWidth - getPaddingLeft() - getPaddingRight()) / (textLength - 1);
        for (int i = 0; i < text.length(); i++) {
            String c = String.valueOf(text.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, y, getPaint());
            x += cw + d;
        }
    }


    /**
     * 实现字符串拉伸方法
     *
     * @param canvas Canvas
     * @param text   一行文本
     * @param start  截取的开始索引
     * @param end    截取的结束索引
     * @param y      行对应的基线Y坐标
     */
    private void drawScaledText(Canvas canvas, Spanned text, int start, int end, float y, float desiredWidth, boolean needScale) {
        final int length = end - start;
        // A reversed range draws nothing.
        if (length < 0) {
            return;
        }
        float x = getPaddingLeft();
        if (length == 0) {
            // An empty range is passed straight to drawText and returns early.
            canvas.drawText(text, start, end, x, y, getSpannedPaint(text, start));
            return;
        }
        float d = 0;
        if (needScale) {
            // Here the spare width is split into length gaps, one after every character including
            // the last. Example: 30 spare over 3 characters gives d = 10.
            d = (getMeasuredWidth() - desiredWidth - getPaddingLeft() - getPaddingRight()) / (length);
        }

        for (int i = 0; i < length; i++) {
            // Each character is measured with its own styled paint, so spans that change size or
            // typeface move the following characters correctly.
            float cw = StaticLayout.getDesiredWidth(text, start + i, start + i + 1, getSpannedPaint(text, start + i));
            canvas.drawText(text, start + i, start + i + 1, x, y, getSpannedPaint(text, start + i));
            x += cw + d;
        }
    }

    private TextPaint getSpannedPaint(Spanned text, int i) {
        // A fresh copy is made so that span updates never change the view's shared paint, which
        // other lines and setTextColor rely on.
        final TextPaint textPaint = new TextPaint();
        textPaint.set(getPaint());
        CharacterStyle[] spans = text.getSpans(i, i + 1, CharacterStyle.class);
        if (spans.length > 0) {
            for (CharacterStyle span : spans) {
                // Every CharacterStyle that covers position i is applied in the order getSpans
                // returns them.
                span.updateDrawState(textPaint);
            }
        }
        return textPaint;
    }
}
