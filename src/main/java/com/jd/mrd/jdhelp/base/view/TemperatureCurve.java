/*
 * Draws one or two integer series as line charts, marking each point with a dot and colouring one
 * chosen point as a highlight. Points sit at the centres of equal-width slots across the view.
 * Both series share one vertical scale, running from the combined minimum at the bottom to the
 * maximum at the top, inset by padding. Each draw recomputes the range, so new data from the
 * setters is scaled afresh. Colour and highlight setters take effect on the next draw.
 */
package com.jd.mrd.jdhelp.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TemperatureCurve extends View
{

    private int[] temperatures;
    private int[] secondTemperatures;

    private int maxTemp;
    private int minTemp;

    private final int padding = 10;

    private Paint paint;

    private int lineColor = Color.WHITE;
    private int dotColor = Color.WHITE;
    private int highlightColor = 0xffff983b;
    private int highlightIndex = 0;

    private final int strokeWidth = 3;
    private final int dotRadius = 8;

    public TemperatureCurve(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public TemperatureCurve(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setTemperatures(int[] temperatures)
    {
        this.temperatures = temperatures;
        invalidate();
    }

    public void setTemperatures2(int[] temperatures2)
    {
        this.secondTemperatures = temperatures2;
        invalidate();
    }

    public void setLineColor(int color)
    {
        this.lineColor = color;
    }

    public void setDotColor(int color)
    {
        this.dotColor = color;
    }

    public void setHighlightColor(int color)
    {
        this.highlightColor = color;
    }

    public void setHighlightIndex(int index)
    {
        this.highlightIndex = index;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (temperatures == null)
            return;

        if (paint == null)
        {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(strokeWidth);
        }

        computeRange();

        // Half a slot is the x of the first point. For example, width 600 with 3 values gives 100,
        // and the loop places the next points at 300 and 500.
        float blockWidth = 1f * getWidth() / (temperatures.length * 2);

        float startX = blockWidth;
        // Maps a value into the padded height, with higher values nearer the top. For example,
        // height 220, range 10..30 and a value of 20 give 10 + 200 * 10 / 20 = 110.
        float startY = (1f * padding + 1f * (getHeight() - 2 * padding) * (maxTemp - temperatures[0]) / (maxTemp - minTemp));
        float startY2 = 0;
        if (secondTemperatures != null)
            startY2 = (1f * padding + 1f * (getHeight() - 2 * padding) * (maxTemp - secondTemperatures[0]) / (maxTemp - minTemp));

        for (int i = 1; i < temperatures.length; i++)
        {
            float nextX = 1f * getWidth() * (2 * i + 1) / (temperatures.length * 2);
            float nextY = (1f * padding + 1f * (getHeight() - 2 * padding) * (maxTemp - temperatures[i]) / (maxTemp - minTemp));
            float nextY2 = 0;
            if (secondTemperatures != null)
                nextY2 = (1f * padding + 1f * (getHeight() - 2 * padding) * (maxTemp - secondTemperatures[i]) / (maxTemp - minTemp));

            paint.setColor(lineColor);
            canvas.drawLine(startX, startY, nextX, nextY, paint);
            if (secondTemperatures != null)
                canvas.drawLine(startX, startY2, nextX, nextY2, paint);

            // Each pass draws the dot of the previous point, so the highlight test uses i - 1. The
            // last point's dot is drawn after the loop, and a series with one value draws only
            // that dot.
            if (i - 1 == highlightIndex)
                paint.setColor(highlightColor);
            else
                paint.setColor(dotColor);
            canvas.drawCircle(startX, startY, dotRadius, paint);
            if (secondTemperatures != null)
                canvas.drawCircle(startX, startY2, dotRadius, paint);

            startX = nextX;
            startY = nextY;
            startY2 = nextY2;
        }

        if (temperatures.length - 1 == highlightIndex)
            paint.setColor(highlightColor);
        else
            paint.setColor(dotColor);
        canvas.drawCircle(startX, startY, dotRadius, paint);
        if (secondTemperatures != null)
            canvas.drawCircle(startX, startY2, dotRadius, paint);
    }

    private void computeRange()
    {
        if (temperatures != null)
        {
            maxTemp = temperatures[0];
            minTemp = temperatures[0];

            // else-if is enough because both bounds start at the first value, and no value can be
            // both above the maximum and below the minimum.
            for (int t : temperatures)
                if (t > maxTemp)
                    maxTemp = t;
                else if (t < minTemp)
                    minTemp = t;

            // The second series widens the same range, so both curves share one scale.
            if (secondTemperatures != null)
                for (int t : secondTemperatures)
                    if (t > maxTemp)
                        maxTemp = t;
                    else if (t < minTemp)
                        minTemp = t;

            // A flat series would divide by a zero range and draw nothing: centre it instead.
            if (maxTemp == minTemp)
            {
                maxTemp++;
                minTemp--;
            }
        }
    }

}
