/*
 * A ViewPager page transformer that scales each page by its distance from the center: 1.0 at the
 * center, falling linearly to 0.85 one page away, and fixed at 0.85 beyond that. Pages inside that
 * range are also shifted a couple of pixels toward the center. The data size is set by the caller
 * and feeds only a logged value.
 */
package com.dalrezo.game.box.lib.amlzq;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.amlzq.android.log.Log;

public class CardTransformer implements ViewPager.PageTransformer {

    private static final float MAX_SCALE = 1.0f;
    private static final float MIN_SCALE = 0.85f;
    private int mDataSize;

    public int getDataSize() {
        return mDataSize;
    }

    public void setDataSize(int dataSize) {
        mDataSize = dataSize;
    }

    @Override
    public void transformPage(View view, float position) {
        Log.d(position);
        float availablePosition = position % mDataSize;
        Log.d(availablePosition);

        if (position >= -1 && position <= 1) {
            // Linear scale by distance. For example, position 0.5 gives 0.85 + 0.5 * 0.15 = 0.925.
            float scaleFactor = MIN_SCALE + (1 - Math.abs(position))
                    * (MAX_SCALE - MIN_SCALE);

            view.setScaleX(scaleFactor);

            // A page right of center moves left by twice its scale in pixels, for example -1.85 at
            // scale 0.925. A page on the left moves right. At exactly 0 the translation is left
            // unchanged.
            if (position > 0) {
                view.setTranslationX(-scaleFactor * 2);
            } else if (position < 0) {
                view.setTranslationX(scaleFactor * 2);
            }

            view.setScaleY(scaleFactor);
        } else {
            // Off-screen pages are held at the minimum scale, and their translation keeps whatever
            // was last set.
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        }
    }
}
