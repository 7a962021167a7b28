/*
 * Applies the same distance-based scaling and small shift toward the center as CardTransformer,
 * with no data size and no logging. Scale falls from 1.0 at the center to 0.85 one page away and
 * stays at 0.85 beyond that.
 */
package com.dalrezo.game.box.lib.amlzq;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MAX_SCALE = 1.0f;
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View view, float position) {

        if (position >= -1 && position <= 1) {
            // For example, position -0.2 gives 0.85 + 0.8 * 0.15 = 0.97.
            float scaleFactor = MIN_SCALE + (1 - Math.abs(position))
                    * (MAX_SCALE - MIN_SCALE);

            view.setScaleX(scaleFactor);

            // The shift is about 2 pixels toward the center, and none is applied at exactly 0.
            if (position > 0) {
                view.setTranslationX(-scaleFactor * 2);
            } else if (position < 0) {
                view.setTranslationX(scaleFactor * 2);
            }

            view.setScaleY(scaleFactor);
        } else {
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        }
    }
}
