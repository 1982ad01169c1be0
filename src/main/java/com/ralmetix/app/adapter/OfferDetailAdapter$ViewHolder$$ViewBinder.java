/*
 * Fills the row views of an OfferDetailAdapter.ViewHolder from an inflated row and clears them
 * again. bind looks up each view by resource id inside the source and casts it to the field's
 * declared type. unbind nulls the same nineteen fields that bind sets. The holder's constructor
 * calls ButterKnife.bind, which is how this binder gets reached.
 */
package com.ralmetix.app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralmetix.app.R;

/**
 * The type bound lets this binder fill any holder that is an OfferDetailAdapter.ViewHolder or a
 * subclass of it.
 */
public class OfferDetailAdapter$ViewHolder$$ViewBinder<T extends OfferDetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row's root view. Each lookup is a required one, so a layout lacking one of these
   * ids fails here, and the quoted field description appears in the error. The field is never left
   * null. The single view local is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView converts the found View to the field's type. If the layout uses a different widget
    // class than the field declares, the failure shows up at this point, not later in the adapter.
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkBox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvPriceCancel, "field 'tvPriceCancel'");
    target.tvPriceCancel = finder.castView(view, R.id.tvPriceCancel, "field 'tvPriceCancel'");
    view = finder.findRequiredView(source, R.id.tvPriceNew, "field 'tvPriceNew'");
    target.tvPriceNew = finder.castView(view, R.id.tvPriceNew, "field 'tvPriceNew'");
    view = finder.findRequiredView(source, R.id.tvRemaining, "field 'tvRemaining'");
    target.tvRemaining = finder.castView(view, R.id.tvRemaining, "field 'tvRemaining'");
    view = finder.findRequiredView(source, R.id.tvNumberPicker, "field 'tvNumberPicker'");
    target.tvNumberPicker = finder.castView(view, R.id.tvNumberPicker, "field 'tvNumberPicker'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
    // The id lnr_main_row_offer1 feeds the field lnr_main_row_offer. Because the two names differ,
    // renaming either one means updating this pair and the matching @Bind on the holder.
    view = finder.findRequiredView(source, R.id.lnr_main_row_offer1, "field 'lnr_main_row_offer'");
    target.lnr_main_row_offer = finder.castView(view, R.id.lnr_main_row_offer1, "field 'lnr_main_row_offer'");
    view = finder.findRequiredView(source, R.id.lnrSpinner, "field 'lnrSpinner'");
    target.lnrSpinner = finder.castView(view, R.id.lnrSpinner, "field 'lnrSpinner'");
    view = finder.findRequiredView(source, R.id.lnrNumberPicker, "field 'lnrNumberPicker'");
    target.lnrNumberPicker = finder.castView(view, R.id.lnrNumberPicker, "field 'lnrNumberPicker'");
    view = finder.findRequiredView(source, R.id.lnrMain, "field 'lnrMain'");
    target.lnrMain = finder.castView(view, R.id.lnrMain, "field 'lnrMain'");
    view = finder.findRequiredView(source, R.id.lnrVoucherLocked, "field 'lnrVoucherLocked'");
    target.lnrVoucherLocked = finder.castView(view, R.id.lnrVoucherLocked, "field 'lnrVoucherLocked'");
    view = finder.findRequiredView(source, R.id.rlSubscribeHere, "field 'rlSubscribeHere'");
    target.rlSubscribeHere = finder.castView(view, R.id.rlSubscribeHere, "field 'rlSubscribeHere'");
    view = finder.findRequiredView(source, R.id.tvVoucherLocked, "field 'tvVoucherLocked'");
    target.tvVoucherLocked = finder.castView(view, R.id.tvVoucherLocked, "field 'tvVoucherLocked'");
    view = finder.findRequiredView(source, R.id.tvSubscribeDetail, "field 'tvSubscribeDetail'");
    target.tvSubscribeDetail = finder.castView(view, R.id.tvSubscribeDetail, "field 'tvSubscribeDetail'");
    view = finder.findRequiredView(source, R.id.tvSubscribeHere, "field 'tvSubscribeHere'");
    target.tvSubscribeHere = finder.castView(view, R.id.tvSubscribeHere, "field 'tvSubscribeHere'");
    // The snake_case ids tags_container, write_review_tv and show_review_tv map to camelCase
    // fields. Each pair here has to stay in step with the @Bind annotations on the holder.
    view = finder.findRequiredView(source, R.id.tags_container, "field 'tagsContainer'");
    target.tagsContainer = finder.castView(view, R.id.tags_container, "field 'tagsContainer'");
    view = finder.findRequiredView(source, R.id.write_review_tv, "field 'writeReviewTv'");
    target.writeReviewTv = finder.castView(view, R.id.write_review_tv, "field 'writeReviewTv'");
    view = finder.findRequiredView(source, R.id.show_review_tv, "field 'showReviewTv'");
    target.showReviewTv = finder.castView(view, R.id.show_review_tv, "field 'showReviewTv'");
  }

  /**
   * After unbind the holder no longer references any row view. Every field stays null until bind
   * runs again, so touching a field in between fails.
   */
  @Override public void unbind(T target) {
    target.checkBox = null;
    target.tvTitle = null;
    target.tvPriceCancel = null;
    target.tvPriceNew = null;
    target.tvRemaining = null;
    target.tvNumberPicker = null;
    target.spinner = null;
    target.lnr_main_row_offer = null;
    target.lnrSpinner = null;
    target.lnrNumberPicker = null;
    target.lnrMain = null;
    target.lnrVoucherLocked = null;
    target.rlSubscribeHere = null;
    target.tvVoucherLocked = null;
    target.tvSubscribeDetail = null;
    target.tvSubscribeHere = null;
    target.tagsContainer = null;
    target.writeReviewTv = null;
    target.showReviewTv = null;
  }
}
