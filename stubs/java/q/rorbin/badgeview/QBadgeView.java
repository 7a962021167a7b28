// Stand-in for the BadgeView library's QBadgeView: a red count (or dot) drawn over a target view.
// bindTarget puts the target into a FrameLayout that takes the target's place and layout params,
// with this view laid over it; the badge is drawn at the chosen gravity inside the target's
// bounds. Binding another QBadgeView to the same target replaces the earlier one.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBadgeRect = new RectF();
    private final Rect mGravityRect = new Rect();
    private String mBadgeText;
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mPadding;
    private boolean mShowShadow = true;

    public QBadgeView(Context context) {
        super(context);
        mBackgroundPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(toPx(TypedValue.COMPLEX_UNIT_SP, 11));
        mPadding = toPx(TypedValue.COMPLEX_UNIT_DIP, 5);
    }

    public Badge bindTarget(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A target with no parent fails below at indexOfChild with a NullPointerException, where
        // the library throws an IllegalStateException.
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof BadgeContainer) {
            for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                if (parent.getChildAt(i) instanceof QBadgeView) {
                    parent.removeViewAt(i);
                }
            }
            parent.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            BadgeContainer container = new BadgeContainer(getContext());
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, params);
        }
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        if (badgeNumber > 99) {
            return setBadgeText("99+");
        } else if (badgeNumber > 0) {
            return setBadgeText(String.valueOf(badgeNumber));
        } else if (badgeNumber == 0) {
            return setBadgeText(null);
        }
        return setBadgeText("");
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        // A running hide animation would clear the new text when it ends.
        animate().cancel();
        setAlpha(1f);
        mBadgeText = badgeText;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        // Any gravity is accepted here. The library accepts only nine fixed values (the four
        // corners, the center and the middles of the four edges) and throws on any other.
        mGravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        mPadding = isDpValue ? toPx(TypedValue.COMPLEX_UNIT_DIP, padding) : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        mShowShadow = showShadow;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mTextPaint.setTextSize(isSpValue ? toPx(TypedValue.COMPLEX_UNIT_SP, size) : size);
        invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        if (animate && mBadgeText != null) {
            // Here it is a plain 200 ms fade, where the library's animated hide plays its own
            // explosion effect.
            animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setBadgeText(null);
                }
            });
        } else {
            setBadgeText(null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes no room of its own: the container is sized by the target, and this view is then
        // stretched over it.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBadgeText == null) {
            return;
        }
        float width;
        float height;
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        if (mBadgeText.isEmpty()) {
            width = height = toPx(TypedValue.COMPLEX_UNIT_DIP, 8);
        } else {
            height = metrics.descent - metrics.ascent + mPadding;
            width = Math.max(height, mTextPaint.measureText(mBadgeText) + mPadding * 2);
        }
        Gravity.apply(mGravity, (int) width, (int) height,
                new Rect(0, 0, getWidth(), getHeight()), mGravityRect, getLayoutDirection());
        mBadgeRect.set(mGravityRect);
        if (mShowShadow) {
            mBackgroundPaint.setShadowLayer(toPx(TypedValue.COMPLEX_UNIT_DIP, 1), 0,
                    toPx(TypedValue.COMPLEX_UNIT_DIP, 1), 0x33000000);
        } else {
            mBackgroundPaint.clearShadowLayer();
        }
        canvas.drawRoundRect(mBadgeRect, height / 2, height / 2, mBackgroundPaint);
        if (!mBadgeText.isEmpty()) {
            float baseline = mBadgeRect.centerY() - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(mBadgeText, mBadgeRect.centerX(), baseline, mTextPaint);
        }
    }

    private float toPx(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    /** Holds a target and the badge laid over it, in the target's place. */
    private static class BadgeContainer extends FrameLayout {

        BadgeContainer(Context context) {
            super(context);
        }
    }
}
