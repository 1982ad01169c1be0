/*
 * Connects VoucherDetailActivity's @Bind fields to views found in a source, and routes taps on the
 * back image and the add row to the activity's onClick. bind must run before the activity touches
 * these fields, and unbind clears them again.
 */
package com.ralmetix.app.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralmetix.app.R;

public class VoucherDetailActivity$$ViewBinder<T extends VoucherDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing id instead of returning null, and the description string
    // names the field so the error points at the right layout entry. castView then converts the
    // view to the field's declared type.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.activity_voucher_detail, "field 'activityVoucherDetail'");
    target.activityVoucherDetail = finder.castView(view, R.id.activity_voucher_detail, "field 'activityVoucherDetail'");
    view = finder.findRequiredView(source, R.id.tvTitleHeader, "field 'tvTitleHeader'");
    target.tvTitleHeader = finder.castView(view, R.id.tvTitleHeader, "field 'tvTitleHeader'");
    view = finder.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.imgBack, "field 'imgBack'");
    // DebouncingOnClickListener ignores taps that arrive in quick succession, so a fast double tap
    // on back does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgAdd, "field 'imgAdd'");
    target.imgAdd = finder.castView(view, R.id.imgAdd, "field 'imgAdd'");
    view = finder.findRequiredView(source, R.id.tvADD, "field 'tvADD'");
    target.tvADD = finder.castView(view, R.id.tvADD, "field 'tvADD'");
    view = finder.findRequiredView(source, R.id.lnrQrAdd, "field 'lnrQrAdd' and method 'onClick'");
    target.lnrQrAdd = finder.castView(view, R.id.lnrQrAdd, "field 'lnrQrAdd'");
    // Both click listeners forward to the same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  /**
   * Only the fields are cleared here; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.activityVoucherDetail = null;
    target.tvTitleHeader = null;
    target.imgBack = null;
    target.imgAdd = null;
    target.tvADD = null;
    target.lnrQrAdd = null;
    target.swipeRefreshLayout = null;
  }
}
