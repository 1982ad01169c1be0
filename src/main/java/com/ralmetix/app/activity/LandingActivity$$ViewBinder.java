/*
 * Generated binder for LandingActivity. bind looks up the pager and the login, sign-up and skip
 * views by id and stores each in its field. Clicks on the last three go through a debouncing
 * wrapper to the single target.onClick. unbind nulls the four fields but leaves the listeners on
 * their views.
 */
package com.ralmetix.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralmetix.app.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class LandingActivity$$ViewBinder<T extends com.ralmetix.app.activity.LandingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    // One lookup serves both the field and the click handler, so the label names both for the
    // missing-view error.
    view = finder.findRequiredView(source, R.id.llLogin, "field 'llLogin' and method 'onClick'");
    target.llLogin = finder.castView(view, R.id.llLogin, "field 'llLogin'");
    // The debouncing wrapper keeps a quick double tap from starting the next activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same pattern as the login view: the view is required, stored in its field, and its clicks
    // are forwarded to onClick.
    view = finder.findRequiredView(source, R.id.llSignUp, "field 'llSignUp' and method 'onClick'");
    target.llSignUp = finder.castView(view, R.id.llSignUp, "field 'llSignUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvSkip, "field 'tvSkip' and method 'onClick'");
    target.tvSkip = finder.castView(view, R.id.tvSkip, "field 'tvSkip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // The fields are set to null so that the target no longer references the views after
    // unbinding.
    target.viewPager = null;
    target.llLogin = null;
    target.llSignUp = null;
    target.tvSkip = null;
  }
}
