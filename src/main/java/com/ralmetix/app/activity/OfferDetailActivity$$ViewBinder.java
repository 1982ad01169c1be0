/*
 * Binds the views of the offer detail screen into the activity's fields and connects its clickable
 * views to the activity. bind looks up each required view by resource id in the given source,
 * casts it to the field's declared type and stores it on the target. For views that also take
 * clicks, it attaches a debouncing listener that forwards to the target's single onClick, which
 * branches on the view id. unbind clears the stored fields afterwards, so bind must run before any
 * of these fields are used.
 */
package com.ralmetix.app.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralmetix.app.R;
import com.ralmetix.app.utils.ExpandableTextView;

@SuppressWarnings("unused")
public class OfferDetailActivity$$ViewBinder<T extends com.ralmetix.app.activity.OfferDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so if the inflated layout lacks an id, binding fails at
   * once instead of leaving a null field. The quoted text only names the field or method in that
   * failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same local view variable is reused for every lookup; each lookup and cast pair finishes
    // before the next lookup overwrites it.
    view = finder.findRequiredView(source, R.id.tvTitleHeader, "field 'tvTitleHeader'");
    target.tvTitleHeader = finder.castView(view, R.id.tvTitleHeader, "field 'tvTitleHeader'");
    view = finder.findRequiredView(source, R.id.new_notifications, "field 'newNotifications'");
    target.newNotifications = finder.castView(view, R.id.new_notifications, "field 'newNotifications'");
    // This view is both stored in a field and wired for clicks, which is why its description names
    // the field and the method.
    view = finder.findRequiredView(source, R.id.llHeaderRight, "field 'llHeaderRight' and method 'onClick'");
    target.llHeaderRight = finder.castView(view, R.id.llHeaderRight, "field 'llHeaderRight'");
    // Butter Knife's DebouncingOnClickListener drops repeat taps that arrive before the first one
    // has been handled, so a double tap on this view triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // Every click listener here calls the same target method, so which action runs depends
        // only on the id of the view passed in.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgMainBg, "field 'imgMainBg'");
    target.imgMainBg = finder.castView(view, R.id.imgMainBg, "field 'imgMainBg'");
    view = finder.findRequiredView(source, R.id.tvRemaining, "field 'tvRemaining'");
    target.tvRemaining = finder.castView(view, R.id.tvRemaining, "field 'tvRemaining'");
    view = finder.findRequiredView(source, R.id.tvOfferTitle, "field 'tvOfferTitle'");
    target.tvOfferTitle = finder.castView(view, R.id.tvOfferTitle, "field 'tvOfferTitle'");
    view = finder.findRequiredView(source, R.id.tvOfferDetail, "field 'tvOfferDetail'");
    target.tvOfferDetail = finder.castView(view, R.id.tvOfferDetail, "field 'tvOfferDetail'");
    view = finder.findRequiredView(source, R.id.tvShare, "field 'tvShare' and method 'onClick'");
    target.tvShare = finder.castView(view, R.id.tvShare, "field 'tvShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    // The three expandable text views are cast to the app's own ExpandableTextView class, so each
    // layout entry must use that class or the cast fails.
    view = finder.findRequiredView(source, R.id.expand_text_view, "field 'expandTextView'");
    target.expandTextView = finder.castView(view, R.id.expand_text_view, "field 'expandTextView'");
    view = finder.findRequiredView(source, R.id.expand_text_view1, "field 'expandTextView1'");
    target.expandTextView1 = finder.castView(view, R.id.expand_text_view1, "field 'expandTextView1'");
    view = finder.findRequiredView(source, R.id.expand_text_view_overview, "field 'expandTextViewOverview'");
    target.expandTextViewOverview = finder.castView(view, R.id.expand_text_view_overview, "field 'expandTextViewOverview'");
    view = finder.findRequiredView(source, R.id.imgMain, "field 'imgMain'");
    target.imgMain = finder.castView(view, R.id.imgMain, "field 'imgMain'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.imgFav, "field 'imgFav' and method 'onClick'");
    target.imgFav = finder.castView(view, R.id.imgFav, "field 'imgFav'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvAdd, "field 'tvAdd'");
    target.tvAdd = finder.castView(view, R.id.tvAdd, "field 'tvAdd'");
    view = finder.findRequiredView(source, R.id.tvAdd1, "field 'tvAdd1'");
    target.tvAdd1 = finder.castView(view, R.id.tvAdd1, "field 'tvAdd1'");
    view = finder.findRequiredView(source, R.id.tvAdd2, "field 'tvAdd2'");
    target.tvAdd2 = finder.castView(view, R.id.tvAdd2, "field 'tvAdd2'");
    view = finder.findRequiredView(source, R.id.tvOffers, "field 'tvOffers' and method 'onClick'");
    target.tvOffers = finder.castView(view, R.id.tvOffers, "field 'tvOffers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lnrGetDirection, "field 'lnrGetDirection' and method 'onClick'");
    target.lnrGetDirection = finder.castView(view, R.id.lnrGetDirection, "field 'lnrGetDirection'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvClubDesc, "field 'tvClubDesc'");
    target.tvClubDesc = finder.castView(view, R.id.tvClubDesc, "field 'tvClubDesc'");
    view = finder.findRequiredView(source, R.id.tvBuyNow, "field 'tvBuyNow' and method 'onClick'");
    target.tvBuyNow = finder.castView(view, R.id.tvBuyNow, "field 'tvBuyNow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvAddToCart, "field 'tvAddToCart' and method 'onClick'");
    target.tvAddToCart = finder.castView(view, R.id.tvAddToCart, "field 'tvAddToCart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvOverView, "field 'tvOverView'");
    target.tvOverView = finder.castView(view, R.id.tvOverView, "field 'tvOverView'");
    view = finder.findRequiredView(source, R.id.tvOverViewDetail, "field 'tvOverViewDetail'");
    target.tvOverViewDetail = finder.castView(view, R.id.tvOverViewDetail, "field 'tvOverViewDetail'");
    view = finder.findRequiredView(source, R.id.tvSmart, "field 'tvSmart'");
    target.tvSmart = finder.castView(view, R.id.tvSmart, "field 'tvSmart'");
    view = finder.findRequiredView(source, R.id.tvDateTime, "field 'tvDateTime'");
    target.tvDateTime = finder.castView(view, R.id.tvDateTime, "field 'tvDateTime'");
    view = finder.findRequiredView(source, R.id.tvOffersTC, "field 'tvOffersTC'");
    target.tvOffersTC = finder.castView(view, R.id.tvOffersTC, "field 'tvOffersTC'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    // The root layout of the screen is bound as well, so the activity can reach the whole view
    // tree through a field.
    view = finder.findRequiredView(source, R.id.activity_offer_detail, "field 'activityOfferDetail'");
    target.activityOfferDetail = finder.castView(view, R.id.activity_offer_detail, "field 'activityOfferDetail'");
    // The venue row is clickable as a whole; its click reaches the same onClick as the buttons.
    view = finder.findRequiredView(source, R.id.lnr_row_club, "field 'lnr_row_club' and method 'onClick'");
    target.lnr_row_club = finder.castView(view, R.id.lnr_row_club, "field 'lnr_row_club'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The back image gets only a click listener and is not stored in a field, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.imgBack, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every field that bind assigned, in the same order. The click listeners stay attached to
   * the views themselves; only the activity's references are dropped.
   */
  @Override public void unbind(T target) {
    target.tvTitleHeader = null;
    target.newNotifications = null;
    target.llHeaderRight = null;
    target.imgMainBg = null;
    target.tvRemaining = null;
    target.tvOfferTitle = null;
    target.tvOfferDetail = null;
    target.tvShare = null;
    target.listView = null;
    target.expandTextView = null;
    target.expandTextView1 = null;
    target.expandTextViewOverview = null;
    target.imgMain = null;
    target.tvName = null;
    target.imgFav = null;
    target.tvAdd = null;
    target.tvAdd1 = null;
    target.tvAdd2 = null;
    target.tvOffers = null;
    target.lnrGetDirection = null;
    target.tvClubDesc = null;
    target.tvBuyNow = null;
    target.tvAddToCart = null;
    target.tvOverView = null;
    target.tvOverViewDetail = null;
    target.tvSmart = null;
    target.tvDateTime = null;
    target.tvOffersTC = null;
    target.scrollView = null;
    target.swipeRefreshLayout = null;
    target.activityOfferDetail = null;
    target.lnr_row_club = null;
  }
}
