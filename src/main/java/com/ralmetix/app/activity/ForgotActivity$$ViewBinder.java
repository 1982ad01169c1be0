/*
 * Connects ForgotActivity's layout to its fields and click handler. bind finds each required view
 * by id and casts it into the target's field, then sends clicks on the back image and the
 * recover-password layout to the one target.onClick. unbind clears only the two view fields, so
 * the click listeners stay on their views.
 */
package com.ralmetix.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralmetix.app.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ForgotActivity$$ViewBinder<T extends com.ralmetix.app.activity.ForgotActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted label only names the field in the error Butter Knife raises when this id is
    // missing from the inflated layout.
    view = finder.findRequiredView(source, R.id.activity_forgot, "field 'activityForgot'");
    target.activityForgot = finder.castView(view, R.id.activity_forgot, "field 'activityForgot'");
    view = finder.findRequiredView(source, R.id.etEmail, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.etEmail, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.imgBack, "method 'onClick'");
    // The debouncing wrapper drops a click that arrives before the previous click's re-enable post
    // has run, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llRecoverPassword, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.activityForgot = null;
    target.etEmail = null;
  }
}
