/*
 * Generated binder for NotificationActivity. bind finds each required view by id and casts it into
 * the matching target field. Clicks on the back layout are routed through a debouncing listener to
 * target.onClick. The header, three text views and venue RecyclerView are bound as fields only.
 * unbind sets all six fields to null, and the back listener stays on its view.
 */
package com.ralmetix.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralmetix.app.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class NotificationActivity$$ViewBinder<T extends com.ralmetix.app.activity.NotificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The back layout is both a field and a click source, so one lookup serves both and the label
    // names both for the missing-view error.
    view = finder.findRequiredView(source, R.id.lnrBack, "field 'lnrBack' and method 'onClick'");
    target.lnrBack = finder.castView(view, R.id.lnrBack, "field 'lnrBack'");
    // The debouncing wrapper drops a repeat click that arrives before the previous one has been
    // re-enabled, so finish is requested once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llMainHeader, "field 'llMainHeader'");
    target.llMainHeader = finder.castView(view, R.id.llMainHeader, "field 'llMainHeader'");
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.tvNotiVenues, "field 'tvNotiVenues'");
    target.tvNotiVenues = finder.castView(view, R.id.tvNotiVenues, "field 'tvNotiVenues'");
    view = finder.findRequiredView(source, R.id.tvNotification, "field 'tvNotification'");
    target.tvNotification = finder.castView(view, R.id.tvNotification, "field 'tvNotification'");
    // venueRv is only bound here; NotificationActivity gives it a layout manager and adapter once
    // the vendor request returns.
    view = finder.findRequiredView(source, R.id.venue_rv, "field 'venueRv'");
    target.venueRv = finder.castView(view, R.id.venue_rv, "field 'venueRv'");
  }

  @Override public void unbind(T target) {
    target.lnrBack = null;
    target.llMainHeader = null;
    target.textView = null;
    target.tvNotiVenues = null;
    target.tvNotification = null;
    target.venueRv = null;
  }
}
