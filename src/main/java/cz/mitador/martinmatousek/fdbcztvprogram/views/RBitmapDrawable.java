/*
 * Draws a bitmap with rounded corners by painting a rounded rectangle filled through a clamped
 * BitmapShader.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.views;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

public class RBitmapDrawable extends BitmapDrawable {
    private final BitmapShader bitmapShader;
    private final RectF rect;
    private final Paint p;
    private final float borderRadius;

    public RBitmapDrawable(Resources res, Bitmap bitmap, float borderRadius) {
        super(res, bitmap);

        bitmapShader = new BitmapShader(getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        final Bitmap bmp = getBitmap();
        p = getPaint();
        p.setAntiAlias(true);
        p.setShader(bitmapShader);
        int w = bmp.getWidth(), h = bmp.getHeight();
        rect = new RectF(0, 0, w, h);
        // A negative radius selects 15 % of the shorter side, so a 200 × 100 bitmap gets 0.15 ×
        // 100 = 15 px.
        this.borderRadius = borderRadius < 0 ? 0.15f * Math.min(w, h) : borderRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        // The rectangle has the bitmap's own pixel size, set in the constructor, not the
        // drawable's bounds.
        canvas.drawRoundRect(rect, borderRadius, borderRadius, p);
    }
}
