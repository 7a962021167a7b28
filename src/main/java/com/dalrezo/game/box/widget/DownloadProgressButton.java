/*
 * Draws a rounded pill whose fill and text colors follow a numeric state and a progress value from
 * 0 to 100. The setters store a value and call invalidate, and onDraw reads those values. In
 * states 1 and 2 it draws a faint track and fills its left part in proportion to progress; any
 * other state fills the whole width. The label is drawn twice with clipping: white over the filled
 * part and in the primary color over the rest, so a glyph can be split at the boundary.
 */
package com.dalrezo.game.box.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.dalrezo.game.box.R;

/**
 * Pill-shaped download button with a text and a progress bar behind it.
 * States: 0 (normal) filled, 1 (downloading) and 2 (pause) a
 * track filled up to the progress, 3 (installing) filled. The text is white over the
 * filled part and in the theme color over the rest.
 */
public class DownloadProgressButton extends AppCompatTextView {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_DOWNLOADING = 1;
    /**
     * There is no constant for installing. Any state other than 1 or 2, including 3, draws fully
     * filled.
     */
    private static final int STATE_PAUSE = 2;

    private static final int MAX_PROGRESS = 100;

    private int mState = STATE_NORMAL;
    private int mProgress;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mColor;
    private int mTrackColor;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mColor = ContextCompat.getColor(context, R.color.colorPrimary);
        // Keeps the primary color's RGB and sets alpha to 0x33 (51 of 255, about 20%), so the
        // track is a faint tint of the same color.
        mTrackColor = (mColor & 0x00FFFFFF) | 0x33000000;
    }

    public void setState(int state) {
        mState = state;
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
        invalidate();
    }

    /**
     * 0 to 100; drawn in the downloading and pause states.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * Shows text followed by the progress in percent, e.g. "下载中" and 42 give "下载中42%".
     */
    public void setProgressText(String text, int progress) {
        setProgress(progress);
        setCurrentText(text + progress + "%");
    }

    /**
     * Does not call super, so this replaces TextView's own text drawing rather than adding to it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A radius of half the height makes both short ends semicircles.
        float radius = height / 2f;
        mRect.set(0, 0, width, height);

        float filledRight;
        if (mState == STATE_DOWNLOADING || mState == STATE_PAUSE) {
            mBackgroundPaint.setColor(mTrackColor);
            canvas.drawRoundRect(mRect, radius, radius, mBackgroundPaint);
            // Progress is clamped to 0..100 before scaling. With width 300, progress 42 gives
            // filledRight 126, progress 150 gives 300, and -5 gives 0.
            filledRight = width * Math.max(0, Math.min(mProgress, MAX_PROGRESS)) / (float) MAX_PROGRESS;
        } else {
            filledRight = width;
        }
        if (filledRight > 0) {
            canvas.save();
            // The clip cuts the full rounded shape at filledRight, so the fill keeps the rounded
            // left end while its right edge is straight.
            canvas.clipRect(0, 0, filledRight, height);
            mBackgroundPaint.setColor(mColor);
            canvas.drawRoundRect(mRect, radius, radius, mBackgroundPaint);
            canvas.restore();
        }

        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            return;
        }
        TextPaint paint = getPaint();
        String string = text.toString();
        float textX = (width - paint.measureText(string)) / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so this puts the baseline where the middle of ascent to descent
        // meets the view's vertical center.
        float textY = (height - metrics.ascent - metrics.descent) / 2f;

        canvas.save();
        // At filledRight 0 this clip is empty and no white text shows.
        canvas.clipRect(0, 0, filledRight, height);
        paint.setColor(Color.WHITE);
        canvas.drawText(string, textX, textY, paint);
        canvas.restore();

        // Skipped when the fill covers the width, as in every state other than 1 and 2.
        if (filledRight < width) {
            canvas.save();
            canvas.clipRect(filledRight, 0, width, height);
            paint.setColor(mColor);
            canvas.drawText(string, textX, textY, paint);
            canvas.restore();
        }
    }
}
