// Stand-in for com.github.jorgecastillo:FillableLoader (not served): draws an SVG path's outline, then fills it,
// reporting each state to its listener; 3 means the animation has finished.
package com.github.jorgecastillo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FillableLoader extends View {
    public static final int STATE_NOT_STARTED = 0, STATE_TRACE_STARTED = 1, STATE_FILL_STARTED = 2, STATE_FINISHED = 3;
    private static final Pattern TOKEN = Pattern.compile("[MmLlCcZz]|-?\\d*\\.?\\d+");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private final RectF bounds = new RectF();
    private OnStateChangeListener listener;
    private int state = STATE_NOT_STARTED;
    private float progress;

    public FillableLoader(Context context) {
        super(context);
    }

    /**
     * The stub reads nothing from the layout attributes, so the stroke and fill colors, durations
     * and original size that the library takes from there have no effect here. Drawing is always
     * white, scaled to the path's own bounds, and takes a fixed two seconds.
     */
    public FillableLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSvgPath(String svgPath) {
        path = parse(svgPath);
        path.computeBounds(bounds, true);
        invalidate();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public void start() {
        setState(STATE_TRACE_STARTED);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 2f).setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                if (progress >= 1f && state == STATE_TRACE_STARTED)
                    setState(STATE_FILL_STARTED);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (state == STATE_TRACE_STARTED)
                    setState(STATE_FILL_STARTED);
                setState(STATE_FINISHED);
            }
        });
        animator.start();
    }

    private void setState(int newState) {
        state = newState;
        if (listener != null)
            listener.onStateChange(newState);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_NOT_STARTED || bounds.isEmpty())
            return;
        float scale = Math.min(getWidth() / bounds.width(), getHeight() / bounds.height());
        canvas.save();
        canvas.scale(scale, scale);
        canvas.translate(-bounds.left, -bounds.top);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.save();
        canvas.clipRect(bounds.left, bounds.top, bounds.left + bounds.width() * Math.min(progress, 1f), bounds.bottom);
        canvas.drawPath(path, paint);
        canvas.restore();
        if (progress > 1f) {
            paint.setStyle(Paint.Style.FILL);
            canvas.clipRect(bounds.left, bounds.bottom - bounds.height() * (progress - 1f), bounds.right, bounds.bottom);
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }

    // absolute and relative M, L, C and Z, with implicit repeats of the last command
    static Path parse(String svg) {
        Path p = new Path();
        Matcher m = TOKEN.matcher(svg);
        List<String> tokens = new ArrayList<>();
        while (m.find())
            tokens.add(m.group());
        char cmd = 'M';
        float x = 0, y = 0;
        int i = 0;
        while (i < tokens.size()) {
            String t = tokens.get(i);
            if (Character.isLetter(t.charAt(0))) {
                cmd = t.charAt(0);
                i++;
                if (cmd == 'Z' || cmd == 'z') {
                    p.close();
                    continue;
                }
            }
            boolean rel = Character.isLowerCase(cmd);
            float ox = rel ? x : 0, oy = rel ? y : 0;
            float[] v = new float[Character.toUpperCase(cmd) == 'C' ? 6 : 2];
            for (int k = 0; k < v.length; k++)
                v[k] = Float.parseFloat(tokens.get(i++)) + (k % 2 == 0 ? ox : oy);
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    p.moveTo(v[0], v[1]);
                    cmd = rel ? 'l' : 'L';
                    break;
                case 'L':
                    p.lineTo(v[0], v[1]);
                    break;
                default:
                    p.cubicTo(v[0], v[1], v[2], v[3], v[4], v[5]);
            }
            x = v[v.length - 2];
            y = v[v.length - 1];
        }
        return p;
    }

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }
}
