/*
 * A TextView that shows progress by colouring its own text. The text paint gets a two-colour
 * linear gradient whose switch point sits at the current value, so glyphs left of it take the
 * start colour and glyphs right of it take the end colour. Values and colours come from code or
 * from the TextProgressBar styleable attributes. initShader has to run again whenever the value or
 * the width changes, and setProgress and onLayout do this.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import cz.mitador.martinmatousek.fdbcztvprogram.R;

public class TextProgressBar extends TextView {
    //region Variables
    private final int minValue = 0;
    private int maxValue, currentValue;
    /**
     * Pixels per progress unit, width / maxValue. It stays 1 until the first layout, so a shader
     * built in a constructor puts the switch at currentValue + 1 px.
     */
    private float onePercentLenght = 1;
    private int[] colors;
    /**
     * Gradient stops: colors[0] at the start of the switch line and colors[1] at its end.
     */
    private float[] pos;
    //endregion

    public TextProgressBar(Context context) {
        super(context);

        maxValue = 100;
        currentValue = 0;
        colors = new int[]{Color.WHITE, Color.BLACK};
        pos = new float[]{0.0f, 1.0f};
        initShader();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        maxValue = 100;
        currentValue = 0;
        colors = new int[]{Color.WHITE, Color.BLACK};
        pos = new float[]{0.0f, 1.0f};

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextProgressBar, 0, 0);

        try {
            maxValue = a.getInt(R.styleable.TextProgressBar_maxValue, 100);
            currentValue = a.getInteger(R.styleable.TextProgressBar_currentValue, 0);

            int color1 = a.getColor(R.styleable.TextProgressBar_startColor, Color.WHITE);
            int color2 = a.getColor(R.styleable.TextProgressBar_endColor, Color.BLACK);

            colors[0] = color1;
            colors[1] = color2;
        } finally {
            // The TypedArray is recycled even if one of the reads throws.
            a.recycle();
        }

        initShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onePercentLenght = ((float) this.getWidth()) / maxValue;
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The shader is rebuilt after layout so that it uses the real width.
        onePercentLenght = ((float) this.getWidth()) / maxValue;
        initShader();
    }

    public void setProgress(int currentValue) {
        // Out-of-range values are clamped, so with maxValue 100 the value -5 becomes 0 and 150
        // becomes 100.
        if (currentValue < minValue)
            this.currentValue = 0;
        else if (currentValue > maxValue)
            this.currentValue = maxValue;
        else
            this.currentValue = currentValue;

        initShader();
        invalidate();
    }

    public void setMaxProgress(int maxValue) {
        // Non-positive maxima are stored as 0. The shader keeps its old split until the next
        // setProgress or layout.
        if (maxValue > 0)
            this.maxValue = maxValue;
        else
            this.maxValue = 0;
        invalidate();
    }

    public int getMaxProgress() {
        return maxValue;
    }

    public int getProgress() {
        return currentValue;
    }

    private void initShader() {
        float y = 0;

        // The switch spans 1 px, from splitStart to splitEnd, and CLAMP extends each end colour
        // beyond it. With width 200 and maxValue 100 (2 px per unit), a value of 30 gives splitEnd
        // 62 and splitStart 61.
        float splitEnd = (currentValue + 1) * onePercentLenght;
        splitEnd = splitEnd < 0 ? 0 : splitEnd;
        float splitStart = splitEnd - 1;
        splitStart = splitStart < 0 ? 0 : splitStart;

        LinearGradient shader = new LinearGradient(splitStart, y, splitEnd, y, colors, pos, Shader.TileMode.CLAMP);
        getPaint().setShader(shader);
    }
}
