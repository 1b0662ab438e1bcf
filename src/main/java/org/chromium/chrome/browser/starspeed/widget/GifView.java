/*
 * Loads one resource into either a Movie or a Drawable, never both, and uses whichever is set for
 * sizing and drawing. The constructor passes the layout's android:src to setMovieResource, which
 * tries the movie decoder first, falls back to a Drawable, and then asks for a new layout and a
 * redraw. onMeasure sizes the view to that content plus padding. onDraw picks the frame from the
 * time elapsed since the first drawn frame, scales it to fit, and posts the next frame while
 * visible, so playback is driven by repeated redraws rather than a timer.
 */
package org.chromium.chrome.browser.starspeed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Shows a resource: a GIF is played in a loop, any other image is drawn still. The resource comes
 * from the layout's android:src or from setMovieResource().
 */
public class GifView extends View {

    /**
     * XML namespace of the platform attributes, needed to read android:src from the raw
     * AttributeSet.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * When set, this takes precedence over mDrawable in both onMeasure and onDraw.
     */
    private Movie mMovie;
    private Drawable mDrawable;
    /**
     * Uptime of the first drawn frame; 0 means playback has not started yet.
     */
    private long mMovieStart;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // 0 comes back when the attribute is absent or is not a resource reference, and then
            // the view stays empty.
            int resId = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
            if (resId != 0) {
                setMovieResource(resId);
            }
        }
    }

    /**
     * Shows the given raw or drawable resource; a GIF starts playing from its first frame.
     */
    private void setMovieResource(int resId) {
        mMovie = null;
        mDrawable = null;
        try (InputStream is = getResources().openRawResource(resId)) {
            Movie movie = Movie.decodeStream(is);
            // A movie with no width or height is not kept, so the still-image path below handles
            // the resource instead.
            if (movie != null && movie.width() > 0 && movie.height() > 0) {
                mMovie = movie;
            }
        } catch (Throwable e) {
            // Not readable as a movie, or no movie decoder here: the still image is used below.
            mMovie = null;
        }
        if (mMovie == null) {
            try {
                mDrawable = getContext().getDrawable(resId);
            } catch (Exception e) {
                mDrawable = null;
            }
        }
        // Clearing the start time makes the next onDraw begin at frame 0.
        mMovieStart = 0;
        // The measured size depends on the content, so a new resource needs a new measure pass as
        // well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0;
        int h = 0;
        if (mMovie != null) {
            w = mMovie.width();
            h = mMovie.height();
        } else if (mDrawable != null) {
            w = mDrawable.getIntrinsicWidth();
            h = mDrawable.getIntrinsicHeight();
        }
        // A drawable with no intrinsic size reports -1, which is clamped to 0 here so only the
        // padding counts.
        w = Math.max(w, 0) + getPaddingLeft() + getPaddingRight();
        h = Math.max(h, 0) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no room for content, drawing stops here, which also keeps the scale below from
        // being computed on a zero size.
        if (contentW <= 0 || contentH <= 0) {
            return;
        }
        if (mMovie != null) {
            long now = SystemClock.uptimeMillis();
            if (mMovieStart == 0) {
                mMovieStart = now;
            }
            int duration = mMovie.duration();
            // The position loops over the duration: with a 1000 ms GIF and 2500 ms elapsed the
            // frame time is 500; a duration of 0 always shows time 0.
            int time = duration > 0 ? (int) ((now - mMovieStart) % duration) : 0;
            mMovie.setTime(time);
            // Scale the frame to fit the view, keeping its aspect ratio, centred.
            float scale = Math.min(contentW / (float) mMovie.width(), contentH / (float) mMovie.height());
            // Example: a 200x100 content area and a 100x100 movie give scale min(2, 1) = 1 and
            // left = paddingLeft + (200 - 100) / 2 = paddingLeft + 50.
            float left = getPaddingLeft() + (contentW - mMovie.width() * scale) / 2f;
            float top = getPaddingTop() + (contentH - mMovie.height() * scale) / 2f;
            canvas.save();
            canvas.translate(left, top);
            canvas.scale(scale, scale);
            mMovie.draw(canvas, 0, 0);
            canvas.restore();
            // Only an animated, visible movie asks for another frame; otherwise redrawing stops
            // until something invalidates the view.
            if (duration > 0 && getVisibility() == VISIBLE) {
                postInvalidateOnAnimation();
            }
        } else if (mDrawable != null) {
            mDrawable.setBounds(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + contentW, getPaddingTop() + contentH);
            mDrawable.draw(canvas);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hidden views stop posting frames in onDraw, so becoming visible again has to restart the
        // loop.
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
