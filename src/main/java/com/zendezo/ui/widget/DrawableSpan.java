/*
 * An ImageSpan that draws its drawable centred vertically in the line instead of resting on the
 * baseline. getSize reports the drawable's right bound as the span width and reshapes the line's
 * font metrics around the drawable's middle. draw then shifts the canvas so the drawable sits
 * halfway between the line's top and bottom.
 */
package com.zendezo.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 提供一个DrawableSpan，该Span支持文本的上下对齐设置
 *
 */

public class DrawableSpan extends ImageSpan
{
    public DrawableSpan(Drawable b)
    {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
    {
        Drawable b = getDrawable();
        canvas.save();
        // Centres the drawable in the line box, using bounds.bottom as its height, which assumes
        // the bounds start at 0: with top 0, bottom 60 and a drawable 40 high, transY is (60 - 0 -
        // 40) / 2 + 0 = 10.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt)
    {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fontMetricsInt != null)
        {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // The metrics cover half the font height around the drawable's centre: a drawable 40
            // high with a font 20 high gives top 20 - 5 = 15 and bottom 20 + 5 = 25, so ascent
            // becomes -25 and descent 15.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fontMetricsInt.ascent = -bottom;
            fontMetricsInt.top = -bottom;
            fontMetricsInt.bottom = top;
            fontMetricsInt.descent = top;
        }
        return rect.right;
    }
}
