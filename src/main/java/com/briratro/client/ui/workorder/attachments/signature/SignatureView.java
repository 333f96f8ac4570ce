/*
 * Custom ImageView that turns finger movement into strokes and draws them over any image drawable
 * it holds. Move events add points to the stroke in progress. Lifting the finger commits that
 * stroke to the finished list. onDraw draws each stroke as joined line segments, only while the
 * view is enabled. The finished list can be read, replaced for restore, cleared, or rendered to a
 * bitmap together with the image.
 */
package com.briratro.client.ui.workorder.attachments.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawing paths with touch events and display them
 * <p/>
 */
public class SignatureView extends ImageView {
    public static final String SIGNATURE = "com.briratro.client.ui.workorder.info.signature.image";

    /**
     * Points of the stroke currently being drawn; replaced with a fresh list whenever the finger
     * lifts.
     */
    private ArrayList<Point> points = new ArrayList<>();

    /**
     * Finished strokes in drawing order; reDraw swaps in a caller's list.
     */
    private List<ArrayList<Point>> strokes = new ArrayList<>();

    private Paint paint;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = createPaint(Color.BLACK, 8.0f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundColor(0xffffffff);
        // A disabled view skips the strokes, so only the image drawable is shown.
        if(isEnabled()) {
            for(List<Point> stroke : strokes) {
                drawStroke(stroke, canvas);
            }

            drawStroke(points, canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only moves add points, so a stroke starts at the first move sample; coordinates are
        // truncated to whole pixels.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            Point p = new Point((int) event.getX(), (int) event.getY());
            points.add(p);
            invalidate();
        }

        if(event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The list itself is committed and a new one allocated, so later moves cannot change a
            // finished stroke.
            strokes.add(points);
            points = new ArrayList<>();
        }

        performClick();
        // Returning true keeps the view receiving the rest of each gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public Bitmap getSignature() {
        setDrawingCacheEnabled(true);
        buildDrawingCache();
        // The cache is copied before being disabled, since disabling the cache releases the bitmap
        // it held.
        Bitmap bmp = Bitmap.createBitmap(getDrawingCache());
        setDrawingCacheEnabled(false);
        return bmp;
    }

    public void clear() {
        points.clear();
        strokes.clear();
        // Dropping the image drawable also removes a loaded signature, not just drawn strokes.
        setImageDrawable(null);
        invalidate();
    }

    public void reDraw(List<ArrayList<Point>> points) {
        // The given list is used directly, so later strokes are appended to the caller's list.
        this.strokes = points;
        invalidate();
    }

    public List<ArrayList<Point>> getPoints() {
        // Returns the live list, not a copy; the stroke in progress is excluded.
        return strokes;
    }

    private void drawStroke(List<Point> stroke, Canvas canvas) {
        int size = stroke.size();
        // Points are joined pairwise, so three points draw two lines and a single point draws
        // nothing.
        if (size > 0) {
            Point a = stroke.get(0);
            for(int i=1; i<size;i++) {
                Point b = stroke.get(i);
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                a = b;
            }
        }
    }

    /**
     * Round caps smooth the joins between the short segments each stroke is made of.
     */
    private Paint createPaint(int color, float width) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }
}
