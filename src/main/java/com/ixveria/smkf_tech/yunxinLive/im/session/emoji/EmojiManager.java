/*
 * Keeps a fixed array of emoji strings that callers address by index, from 0 to
 * getDisplayCount()-1. getDisplayDrawable renders one entry as text onto a square bitmap sized
 * from the screen density. The bitmap is wrapped as a drawable, so emoji show as images and not as
 * typed text.
 */
package com.ixveria.smkf_tech.yunxinLive.im.session.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 表情：系统 Emoji 字符，显示时画成图片
 */
public class EmojiManager {

    private static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05",
            "\uD83D\uDE06", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0D", "\uD83D\uDE18",
            "\uD83D\uDE1C", "\uD83D\uDE0E", "\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE14", "\uD83D\uDE22",
            "\uD83D\uDE2D", "\uD83D\uDE31", "\uD83D\uDE20", "\uD83D\uDE21", "\uD83D\uDE34", "\uD83D\uDE37",
            "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\u2764\uFE0F", "\uD83C\uDF39",
    };

    public static int getDisplayCount() {
        return EMOJIS.length;
    }

    public static Drawable getDisplayDrawable(Context context, int index) {
        // Indexes outside the array give null rather than an exception, so callers must handle a
        // null drawable.
        if (index < 0 || index >= EMOJIS.length) {
            return null;
        }
        // 32 dp converted to pixels and rounded: at density 2.0 this is 64.5, truncated to 64, and
        // at density 1.5 it is 48.5, truncated to 48.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density + 0.5f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The glyph is drawn at 80% of the square, for example 51.2 px inside a 64 px bitmap,
        // leaving a small margin on each side.
        paint.setTextSize(size * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        // A fresh bitmap is allocated on every call; nothing here caches the result.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The ascent is negative and the descent positive, so the baseline (size - ascent -
        // descent) / 2 places the middle of the glyph's ascent-to-descent box at size/2, centring
        // the emoji vertically.
        new Canvas(bitmap).drawText(EMOJIS[index], size / 2f, (size - fm.ascent - fm.descent) / 2f, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
