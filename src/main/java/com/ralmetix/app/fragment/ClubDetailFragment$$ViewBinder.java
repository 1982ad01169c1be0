/*
 * Copies views out of an inflated club-detail layout into the matching fields of a
 * ClubDetailFragment and wires five of them to its onClick. bind looks up each view by resource id
 * through the Finder, casts it to the field's declared type and stores it. The clickable views get
 * a debouncing listener that forwards the tapped view to target.onClick. unbind sets every bound
 * field back to null, so fragment code that runs after unbind sees null views. The fragment calls
 * these through ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView.
 */
package com.ralmetix.app.fragment;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralmetix.app.R;
import com.ralmetix.app.utils.ExpandableTextView;
import com.ralmetix.app.viewpagerindicator.CirclePageIndicator;

/**
 * T is bounded by ClubDetailFragment so the binder can assign the fragment's package-private view
 * fields directly.
 */
public class ClubDetailFragment$$ViewBinder<T extends com.ralmetix.app.fragment.ClubDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view passed to ButterKnife.bind. The single local view is reused for every
   * lookup, so each listener has to be attached before view is reassigned to the next id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the description string when the id is absent
    // from the layout, so every field here is mandatory. castView likewise fails when the view is
    // not of the field's type.
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.titles, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.titles, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.imgMain, "field 'imgMain'");
    target.imgMain = finder.castView(view, R.id.imgMain, "field 'imgMain'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    // The description names both the field and the method because this view backs both bindings.
    // tvOffers, rltSeeAll, lnrRowClub and lnrGetDirection below follow the same pattern.
    view = finder.findRequiredView(source, R.id.imgFav, "field 'imgFav' and method 'onClick'");
    target.imgFav = finder.castView(view, R.id.imgFav, "field 'imgFav'");
    // The debouncing listener drops a click posted before the previous one has been handled, so a
    // quick double tap on the heart reaches onClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // All five listeners call the same onClick, which tells the views apart by getId.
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
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rltSeeAll, "field 'rltSeeAll' and method 'onClick'");
    target.rltSeeAll = finder.castView(view, R.id.rltSeeAll, "field 'rltSeeAll'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lnr_row_club, "field 'lnrRowClub' and method 'onClick'");
    target.lnrRowClub = finder.castView(view, R.id.lnr_row_club, "field 'lnrRowClub'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lnrGetDirection, "field 'lnrGetDirection' and method 'onClick'");
    target.lnrGetDirection = finder.castView(view, R.id.lnrGetDirection, "field 'lnrGetDirection'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvClubDesc, "field 'tvClubDesc'");
    target.tvClubDesc = finder.castView(view, R.id.tvClubDesc, "field 'tvClubDesc'");
    view = finder.findRequiredView(source, R.id.expandable_text, "field 'expandableText'");
    target.expandableText = finder.castView(view, R.id.expandable_text, "field 'expandableText'");
    view = finder.findRequiredView(source, R.id.expand_collapse, "field 'expandCollapse'");
    target.expandCollapse = finder.castView(view, R.id.expand_collapse, "field 'expandCollapse'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tvVenueTerms, "field 'tvVenueTerms'");
    target.tvVenueTerms = finder.castView(view, R.id.tvVenueTerms, "field 'tvVenueTerms'");
    // The three ExpandableTextView fields are cast to the project's own class, so the layout must
    // declare these views with that type for castView to succeed.
    view = finder.findRequiredView(source, R.id.expand_text_view, "field 'expandTextView'");
    target.expandTextView = finder.castView(view, R.id.expand_text_view, "field 'expandTextView'");
    view = finder.findRequiredView(source, R.id.expand_text_view1, "field 'expandTextView1'");
    target.expandTextView1 = finder.castView(view, R.id.expand_text_view1, "field 'expandTextView1'");
    view = finder.findRequiredView(source, R.id.expand_text_view2, "field 'expandTextView2'");
    target.expandTextView2 = finder.castView(view, R.id.expand_text_view2, "field 'expandTextView2'");
    view = finder.findRequiredView(source, R.id.recycler_view_offer, "field 'recyclerViewOffer'");
    target.recyclerViewOffer = finder.castView(view, R.id.recycler_view_offer, "field 'recyclerViewOffer'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.imgDefaultImage, "field 'imgDefaultImage'");
    target.imgDefaultImage = finder.castView(view, R.id.imgDefaultImage, "field 'imgDefaultImage'");
    // scrollView is the view the fragment's scroll-up callback checks when deciding whether a pull
    // may start a refresh.
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views. After this,
   * the fragment's null checks on swipeRefreshLayout, tvName and imgFav are what keep late network
   * callbacks from touching views.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.indicator = null;
    target.imgMain = null;
    target.tvName = null;
    target.imgFav = null;
    target.tvAdd = null;
    target.tvAdd1 = null;
    target.tvAdd2 = null;
    target.tvOffers = null;
    target.rltSeeAll = null;
    target.lnrRowClub = null;
    target.lnrGetDirection = null;
    target.tvClubDesc = null;
    target.expandableText = null;
    target.expandCollapse = null;
    target.tvTime = null;
    target.tvVenueTerms = null;
    target.expandTextView = null;
    target.expandTextView1 = null;
    target.expandTextView2 = null;
    target.recyclerViewOffer = null;
    target.swipeRefreshLayout = null;
    target.imgDefaultImage = null;
    target.scrollView = null;
  }
}
