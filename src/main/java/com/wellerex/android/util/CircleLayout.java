package com.wellerex.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a compass circle with a filled sector for each chosen direction ("N", "NE", ... keys set
 * to true).
 */
public class CircleLayout extends View {

    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HashMap<String, Boolean> directions = new HashMap<>();

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirections(HashMap<String, Boolean> directions, boolean editable) {
        this.directions = directions == null ? new HashMap<String, Boolean>() : directions;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        RectF bounds = new RectF(0, 0, size, size);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(bounds, paint);
        paint.setColor(Color.rgb(33, 150, 243));
        float sweep = 360f / DIRECTIONS.length;
        for (int i = 0; i < DIRECTIONS.length; i++) {
            Boolean chosen = directions.get(DIRECTIONS[i]);
            if (chosen != null && chosen) {
                canvas.drawArc(bounds, i * sweep - 90 - sweep / 2, sweep, true, paint);
            }
        }
    }
}
