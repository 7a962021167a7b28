/*
 * Binds GameFragment's title, change button and hot-search list from its view into the fragment's
 * fields, and sends taps on the change button to onClick. unbind nulls those fields and removes
 * the click listener, and it can run once only.
 */
package com.dalrezo.game.box.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrezo.game.box.R;

public class GameFragment_ViewBinding implements Unbinder {
    private GameFragment target;

    /**
     * Kept so unbind can remove the click listener after the fragment's fields are cleared.
     */
    private View tvChangeView;

    @UiThread
    public GameFragment_ViewBinding(final GameFragment target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
        // findRequiredView throws when the id is missing, with a message naming both the field and
        // the click method that depend on it.
        View view = Utils.findRequiredView(source, R.id.tv_change, "field 'tvChange' and method 'onClick'");
        target.tvChange = Utils.castView(view, R.id.tv_change, "field 'tvChange'", TextView.class);
        tvChangeView = view;
        // DebouncingOnClickListener drops a click that follows another one too closely, so a
        // double tap reloads hot searches only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.recyclerViewLike = Utils.findRequiredViewAsType(source, R.id.recycler_view_like, "field 'recyclerViewLike'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GameFragment target = this.target;
        // A second unbind throws, because target is set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvChange = null;
        target.recyclerViewLike = null;

        tvChangeView.setOnClickListener(null);
        tvChangeView = null;
    }
}
