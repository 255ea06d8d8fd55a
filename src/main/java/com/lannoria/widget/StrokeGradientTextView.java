/*
 * Reads outline and gradient settings from XML once in init(), then in onDraw() lets TextView draw
 * the same text twice with its shared Paint: first stroked in one colour, then filled through
 * either a vertical gradient or the plain text colour. Each unset colour falls back to the text
 * colour the view had at construction.
 */
package com.lannoria.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lannoria.platform.R;

/**
 * A TextView whose text gets an outline of gtv_stroke_color (gtv_stroke_width wide) and, with
 * gtv_gradient, a top-to-bottom fill of gtv_start/center/end_color.
 */
public class StrokeGradientTextView extends TextView {
    /**
     * Outline colour; a stroke width of 0, the default, turns the outline off.
     */
    private int mStrokeColor;
    private float mStrokeWidth;
    private boolean mGradient;
    private int[] mColors;

    public StrokeGradientTextView(Context context) {
        this(context, null);
    }

    public StrokeGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public StrokeGradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeGradientTextView, defStyle, 0);
        // Read after super() has applied the text colour, so this is the colour that unset
        // attributes fall back to.
        int textColor = getCurrentTextColor();
        mStrokeColor = a.getColor(R.styleable.StrokeGradientTextView_gtv_stroke_color, textColor);
        mStrokeWidth = a.getDimension(R.styleable.StrokeGradientTextView_gtv_stroke_width, 0);
        mGradient = a.getBoolean(R.styleable.StrokeGradientTextView_gtv_gradient, false);
        mColors = new int[] {
                a.getColor(R.styleable.StrokeGradientTextView_gtv_start_color, textColor),
                a.getColor(R.styleable.StrokeGradientTextView_gtv_center_color, textColor),
                a.getColor(R.styleable.StrokeGradientTextView_gtv_end_color, textColor)
        };
        // The TypedArray goes back for reuse once every value has been copied out.
        a.recycle();
    }

    /**
     * Draws the text twice: the outline, then the fill. The colours go in as shaders, because a
     * text colour set here would ask for another draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        if (mStrokeWidth > 0) {
            // A two-stop gradient of one colour paints the whole stroke in mStrokeColor.
            paint.setShader(new LinearGradient(0, 0, 0, getHeight(), mStrokeColor, mStrokeColor, Shader.TileMode.CLAMP));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mStrokeWidth);
            super.onDraw(canvas);
            // Back to FILL before the second pass, because the paint is shared and would otherwise
            // stroke the fill as well.
            paint.setStyle(Paint.Style.FILL);
        }
        // The gradient spans only the area between the paddings, so its first and last colours sit
        // on the text rather than at the view's edges; a null shader leaves the plain text colour.
        paint.setShader(mGradient ? new LinearGradient(0, getTotalPaddingTop(), 0, getHeight() - getTotalPaddingBottom(),
                mColors, null, Shader.TileMode.CLAMP) : null);
        super.onDraw(canvas);
    }
}
