/*
 * Connects the cart screen's layout views to the fields of a CartMainActivity and sends clicks on
 * three of them to its onClick method. bind looks up each view by resource id in source, casts it
 * to the field's declared type and assigns it. unbind sets the same sixteen fields back to null,
 * so the activity keeps no view references afterwards. bind has to run after the layout is in
 * place, because every lookup is for a required view and fails when the id is absent.
 */
package com.ralmetix.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralmetix.app.R;

/**
 * Binder for any CartMainActivity subtype T, so a subclass's fields are filled by the same code.
 */
public class CartMainActivity$$ViewBinder<T extends CartMainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root the finder searches, here the activity's content; target receives the
   * views.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field for the error raised when the view is missing or its
    // type does not match the cast.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tvTitleHeader, "field 'tvTitleHeader'");
    target.tvTitleHeader = finder.castView(view, R.id.tvTitleHeader, "field 'tvTitleHeader'");
    // relative_cancel both fills a field and gets a click listener, so its description names the
    // onClick method as well.
    view = finder.findRequiredView(source, R.id.relative_cancel, "field 'relativeCancel' and method 'onClick'");
    target.relativeCancel = finder.castView(view, R.id.relative_cancel, "field 'relativeCancel'");
    // The debouncing listener ignores further clicks until the current one has been handled, then
    // passes the view to onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.relative_header, "field 'relativeHeader'");
    target.relativeHeader = finder.castView(view, R.id.relative_header, "field 'relativeHeader'");
    view = finder.findRequiredView(source, R.id.relative_your_savings, "field 'relativeYourSavings'");
    target.relativeYourSavings = finder.castView(view, R.id.relative_your_savings, "field 'relativeYourSavings'");
    view = finder.findRequiredView(source, R.id.txt_confirm_checkout, "field 'txtConfirmCheckout'");
    target.txtConfirmCheckout = finder.castView(view, R.id.txt_confirm_checkout, "field 'txtConfirmCheckout'");
    view = finder.findRequiredView(source, R.id.txt_total_price, "field 'txtTotalPrice'");
    target.txtTotalPrice = finder.castView(view, R.id.txt_total_price, "field 'txtTotalPrice'");
    view = finder.findRequiredView(source, R.id.tvSaving, "field 'tvSaving'");
    target.tvSaving = finder.castView(view, R.id.tvSaving, "field 'tvSaving'");
    // tvSearchOffers is underlined in onCreate and also routed to onClick, where it returns a
    // result to the caller.
    view = finder.findRequiredView(source, R.id.tvSearchOffers, "field 'tvSearchOffers' and method 'onClick'");
    target.tvSearchOffers = finder.castView(view, R.id.tvSearchOffers, "field 'tvSearchOffers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // relative_footer is routed to onClick too, but onClick has no case for its id, so its clicks
    // have no effect there.
    view = finder.findRequiredView(source, R.id.relative_footer, "field 'relativeFooter' and method 'onClick'");
    target.relativeFooter = finder.castView(view, R.id.relative_footer, "field 'relativeFooter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.lnrCheckOut, "field 'lnrCheckOut'");
    target.lnrCheckOut = finder.castView(view, R.id.lnrCheckOut, "field 'lnrCheckOut'");
    view = finder.findRequiredView(source, R.id.lnrEmpty, "field 'lnrEmpty'");
    target.lnrEmpty = finder.castView(view, R.id.lnrEmpty, "field 'lnrEmpty'");
    view = finder.findRequiredView(source, R.id.lnrListView, "field 'lnrListView'");
    target.lnrListView = finder.castView(view, R.id.lnrListView, "field 'lnrListView'");
    view = finder.findRequiredView(source, R.id.activity_main_cart, "field 'activity_main_cart'");
    target.activity_main_cart = finder.castView(view, R.id.activity_main_cart, "field 'activity_main_cart'");
    view = finder.findRequiredView(source, R.id.iconInfo, "field 'iconInfo'");
    target.iconInfo = finder.castView(view, R.id.iconInfo, "field 'iconInfo'");
    view = finder.findRequiredView(source, R.id.tvTransactionFees, "field 'tvTransactionFees'");
    target.tvTransactionFees = finder.castView(view, R.id.tvTransactionFees, "field 'tvTransactionFees'");
  }

  /**
   * Clears every field that bind set, in the same order, so views can be released once the
   * activity no longer needs them.
   */
  @Override
  public void unbind(T target) {
    target.listView = null;
    target.tvTitleHeader = null;
    target.relativeCancel = null;
    target.relativeHeader = null;
    target.relativeYourSavings = null;
    target.txtConfirmCheckout = null;
    target.txtTotalPrice = null;
    target.tvSaving = null;
    target.tvSearchOffers = null;
    target.relativeFooter = null;
    target.lnrCheckOut = null;
    target.lnrEmpty = null;
    target.lnrListView = null;
    target.activity_main_cart = null;
    target.iconInfo = null;
    target.tvTransactionFees = null;
  }
}
