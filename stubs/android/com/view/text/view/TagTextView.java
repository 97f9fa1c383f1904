// Stand-in for com.view.text.view.TagTextView of the TagTextView library (not served by the registry).
// A TextView whose addTag puts an image tag, sized and spaced as its TagConfig says, before the
// current text; setText afterwards replaces text and tags.
package com.view.text.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.view.text.config.TagConfig;
import com.view.text.config.Type;

public class TagTextView extends TextView {

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTag(TagConfig config) {
        if (config.getType() != Type.IMAGE) {
            return;
        }
        Drawable d = getResources().getDrawable(config.getImageResource()).mutate();
        if (config.getDrawableZoomType() != 0) {
            d.setBounds(0, 0, config.getImageWidth(), config.getImageHeight());
        } else {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        SpannableStringBuilder sb = new SpannableStringBuilder("\uFFFC");
        sb.setSpan(new ImageTagSpan(d, config.getMarginRight()), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(getText());
        setText(sb);
    }

    /** Draws the tag image centred on the line, followed by an empty gap. */
    private static class ImageTagSpan extends ReplacementSpan {
        private final Drawable mDrawable;
        private final int mGap;

        ImageTagSpan(Drawable drawable, int gap) {
            mDrawable = drawable;
            mGap = gap;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            int h = mDrawable.getBounds().height();
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                int textHeight = pfm.descent - pfm.ascent;
                int extra = Math.max(0, h - textHeight);
                fm.ascent = pfm.ascent - extra / 2;
                fm.top = Math.min(pfm.top, fm.ascent);
                fm.descent = pfm.descent + (extra - extra / 2);
                fm.bottom = Math.max(pfm.bottom, fm.descent);
            }
            return mDrawable.getBounds().width() + mGap;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int centre = y + (pfm.ascent + pfm.descent) / 2;
            canvas.save();
            canvas.translate(x, centre - mDrawable.getBounds().height() / 2f);
            mDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
