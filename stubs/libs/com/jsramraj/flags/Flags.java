// Stand-in for com.jsramraj.flags (not served): a country's flag as a plain drawable, drawn from its regional-indicator emoji.
package com.jsramraj.flags;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import java.util.Locale;

/**
 * Each letter maps to a regional-indicator code point, after lowercase is upper-cased. The
 * drawable draws that text, so its look rests on the device's emoji font; drawables made before
 * init() keep a size of 24 pixels.
 */
public final class Flags {
    private static float textSize = 24;

    private Flags() { }

    public static void init(Context context) {
        textSize = 24 * context.getResources().getDisplayMetrics().density;
    }

    /** Throws for a missing or malformed two-letter ISO code. */
    public static Drawable forCountry(String countryCode) {
        String code = countryCode.toUpperCase(Locale.ROOT);
        if (!code.matches("[A-Z]{2}")) throw new IllegalArgumentException("Not a country code: " + countryCode);
        StringBuilder flag = new StringBuilder();
        for (char c : code.toCharArray()) flag.appendCodePoint(0x1F1E6 + c - 'A');
        return new FlagDrawable(flag.toString());
    }

    private static final class FlagDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String text;

        FlagDrawable(String text) {
            this.text = text;
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            canvas.drawText(text, b.exactCenterX(), b.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return (int) Math.ceil(paint.measureText(text));
        }

        @Override
        public int getIntrinsicHeight() {
            return (int) Math.ceil(paint.getFontSpacing());
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
