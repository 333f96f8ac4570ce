/*
 * Image view that draws the current page bitmap through its own matrix, so the user can pan with
 * one finger and pinch to zoom. Each touch event feeds both a scroll detector and a scale
 * detector, whose listeners edit the shared matrix, and each event triggers a redraw with that
 * matrix. The scaling flag links the two listeners: a pinch blocks panning until the next
 * finger-down.
 */
package com.briratro.client.ui.workorder.attachments.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class PdfView extends androidx.appcompat.widget.AppCompatImageView
{
  private GestureDetector scrollDetector;
  private ScaleGestureDetector zoomDetector;

  /**
   * Maps bitmap coordinates to view coordinates. It starts as identity and is only changed by
   * post-operations, so each gesture applies on top of the earlier ones.
   */
  private Matrix pdfMatrix = new Matrix();
  /**
   * Focus of the previous scale event, used to pan by how far the pinch center has moved.
   */
  private float lastFocusX;
  private float lastFocusY;

  private View.OnClickListener clickListener;
  private boolean scaling = false;

  private Bitmap bitmap;

  public PdfView(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    this.scrollDetector = new GestureDetector(context, new ScrollListener());
    this.zoomDetector = new ScaleGestureDetector(context, new ScaleListener());
  }

  @Override
  public void onDraw(Canvas canvas)
  {
    // Replaces the ImageView's own drawing, so the image is placed only by pdfMatrix.
    canvas.drawBitmap(this.bitmap, this.pdfMatrix, null);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);

    // Centers the page only on the first layout, when the old size is 0x0 and a bitmap is already
    // set. A 1080-wide view and an 800-wide bitmap give a left offset of 140.
    if (this.bitmap != null && oldw == 0 && oldh == 0)
    {
      // Gives a correct transalte according to the screen size and the pdf size
      float bitmapLeft = (w - this.bitmap.getWidth()) / 2f;
      float bitmapTop = (h - this.bitmap.getHeight()) / 2f;
      pdfMatrix.postTranslate(bitmapLeft, bitmapTop);
    }

  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    this.scrollDetector.onTouchEvent(event);
    this.zoomDetector.onTouchEvent(event);
    // Redraws after every event, so matrix changes show at once. Returning true keeps the rest of
    // the gesture coming to this view.
    this.invalidate();
    return true;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
    super.setImageBitmap(bitmap);
    this.invalidate();
  }

  public void setImageViewBitmap(Bitmap bitmap) {
    float ratio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
    int width = this.getResources().getDisplayMetrics().widthPixels;
    int height = Math.round(width * ratio);

    // Scales to the screen's width while keeping the aspect ratio: a 600x800 bitmap on a
    // 1080-pixel-wide screen becomes 1080x1440. This scaled copy is the one onDraw draws.
    this.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
    super.setImageBitmap(bitmap);
    this.invalidate();
  }


  private class ScrollListener extends GestureDetector.SimpleOnGestureListener
  {
    @Override
    public boolean onDown(MotionEvent event)
    {
      // Each new touch clears the pinch flag, so panning works again.
      scaling = false;
      return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy)
    {
      if (!scaling)
        pdfMatrix.postTranslate(-dx, -dy);

      return true;
    }
  }

  private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
  {
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
      lastFocusX = detector.getFocusX();
      lastFocusY = detector.getFocusY();

      return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
      scaling = true;

      Matrix translateToFocusOrigin = new Matrix();
      float focusX = detector.getFocusX();
      float focusY = detector.getFocusY();

      // Moves the focus to the origin, scales there, then moves back to the focus plus the shift
      // of the focus since the previous event. Zooming thus keeps the point under the fingers
      // fixed, while a moving pinch also pans. With a factor of 1.1 and a focus that stays at
      // (500, 400), the point at (500, 400) stays put.
      translateToFocusOrigin.postTranslate(-focusX, -focusY);

      translateToFocusOrigin.postScale(detector.getScaleFactor(), detector.getScaleFactor());

      translateToFocusOrigin.postTranslate(
          focusX - lastFocusX + focusX, focusY - lastFocusY + focusY);

      pdfMatrix.postConcat(translateToFocusOrigin);

      lastFocusX = focusX;
      lastFocusY = focusY;

      return true;
    }
  }

}
