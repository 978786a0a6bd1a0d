package com.zenrevo.spider.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenrevo.spider.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Custom view that allows selected parts of the view underneath it
 * to shine thru while darkening everything else.
 *
 * Optionally, you can add a dismissable listener that is notified
 * when the user taps on this view.
 */
public class UnmaskView extends View {
    private static final String TAG = UnmaskView.class.getSimpleName();

    private UnmaskViewDismissable dismissable;

    private Set<Rect> mRects;
    private Canvas mOverlayCanvas;
    private Bitmap mCanvasBitmap;
    private Paint mCanvasPaint;
    private Paint mUnmaskPaint;

    public UnmaskView(Context context) {
        super(context);
    }

    public UnmaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnmaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before the first draw and before addUnmaskRect, since onDraw and addUnmaskRect use
     * the fields created here. width and height must be positive for createBitmap.
     */
    public void init(int width, int height) {
        // create the unmask paint
        mUnmaskPaint = new Paint();
        // CLEAR sets covered pixels to transparent, punching holes in the overlay bitmap.
        mUnmaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // initialize rects set
        mRects = new HashSet<Rect>();

        // create an empty canvas for overlaps and unmasks
        mOverlayCanvas = new Canvas();
        mCanvasPaint = new Paint();
        mCanvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public void setDismissable(UnmaskViewDismissable dismissable) {
        this.dismissable = dismissable;
    }

    public void addUnmaskRect(Rect rect) {
        // Rect is stored by reference; changing it afterwards moves the hole on the next draw.
        mRects.add(rect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // set the bitmap to allow changes
        mOverlayCanvas.setBitmap(mCanvasBitmap);

        // set the dialog background color
        mOverlayCanvas.drawColor(getResources().getColor(R.color.abb_overlay_bg));

        // draw the areas over the underlying views to allow them shine thru
        for(Rect r : mRects) {
            mOverlayCanvas.drawRect(r, mUnmaskPaint);
        }

        // render the overlay on the main canvas
        canvas.drawBitmap(mCanvasBitmap, 0, 0, mCanvasPaint);
    }

    private float[] clickStartedAt = new float[2];

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleClick(ev);
    }

    public boolean handleClick(MotionEvent ev) {
        if (dismissable != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    clickStartedAt = new float[] { ev.getX(), ev.getY() };
                    break;

                case MotionEvent.ACTION_UP:
                    // A tap dismisses only if the finger moved less than 10 pixels between down
                    // and up, e.g. a move of (6, 8) gives 10 and does not dismiss.
                    double distance = Math.hypot(ev.getX() - clickStartedAt[0], ev.getY() - clickStartedAt[1]);
                    if (Math.abs(distance) < 10d) {
                        dismissable.dismiss();
                    }
                    break;
            }
        }
        // Always consumes the event, so touches never reach the views beneath, even without a
        // dismissable.
        return true;
    }
}
