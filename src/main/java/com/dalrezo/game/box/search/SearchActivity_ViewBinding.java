/*
 * Connects SearchActivity's annotated fields to views found under a root view and clears them
 * again. Each field is looked up by id and checked against its expected type, and the three
 * clickable views get a DebouncingOnClickListener that forwards to target.onClick. unbind nulls
 * every field, removes the three listeners and can run only once.
 */
package com.dalrezo.game.box.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrezo.game.box.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View tvCancelView;
  private View tvChangeView;
  private View tvCancelHistoryView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // The window's decor view is used as the root, so every id must exist somewhere in the
    // activity's content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or of the wrong type; the quoted string
    // names the field in that error message.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    // The view is kept so unbind can remove its click listener after the target field has been
    // nulled.
    tvCancelView = view;
    // The debouncing listener ignores a click that arrives straight after another one, before
    // onClick's own isFastDoubleClick check runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.recyclerViewSearch = Utils.findRequiredViewAsType(source, R.id.recycler_view_search, "field 'recyclerViewSearch'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_change, "field 'tvChange' and method 'onClick'");
    target.tvChange = Utils.castView(view, R.id.tv_change, "field 'tvChange'", TextView.class);
    tvChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerViewHost = Utils.findRequiredViewAsType(source, R.id.recycler_view_host, "field 'recyclerViewHost'", RecyclerView.class);
    target.tvHistory = Utils.findRequiredViewAsType(source, R.id.tv_history, "field 'tvHistory'", TextView.class);
    target.recyclerViewHistory = Utils.findRequiredViewAsType(source, R.id.recycler_view_history, "field 'recyclerViewHistory'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel_history, "field 'tvCancelHistory' and method 'onClick'");
    target.tvCancelHistory = Utils.castView(view, R.id.tv_cancel_history, "field 'tvCancelHistory'", TextView.class);
    tvCancelHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    target.llGameType = Utils.findRequiredViewAsType(source, R.id.ll_game_type, "field 'llGameType'", LinearLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.etSearch = null;
    target.tvCancel = null;
    target.viewPager = null;
    target.recyclerViewSearch = null;
    target.tvChange = null;
    target.recyclerViewHost = null;
    target.tvHistory = null;
    target.recyclerViewHistory = null;
    target.tvCancelHistory = null;
    target.nestedScrollView = null;
    target.llGameType = null;
    target.mTabLayout = null;

    // Listeners are removed so the detached views no longer hold anonymous classes that reference
    // the activity.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvChangeView.setOnClickListener(null);
    tvChangeView = null;
    tvCancelHistoryView.setOnClickListener(null);
    tvCancelHistoryView = null;
  }
}
