package com.ralmetix.app.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralmetix.app.R;

public class MainActivity$$ViewBinder<T extends com.ralmetix.app.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitleHeader, "field 'tvTitleHeader'");
    target.tvTitleHeader = finder.castView(view, R.id.tvTitleHeader, "field 'tvTitleHeader'");
    view = finder.findRequiredView(source, R.id.new_notifications, "field 'newNotifications'");
    target.newNotifications = finder.castView(view, R.id.new_notifications, "field 'newNotifications'");
    view = finder.findRequiredView(source, R.id.llHeaderRight, "field 'llHeaderRight' and method 'onClick'");
    target.llHeaderRight = finder.castView(view, R.id.llHeaderRight, "field 'llHeaderRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.imgHome, "field 'imgHome'");
    target.imgHome = finder.castView(view, R.id.imgHome, "field 'imgHome'");
    view = finder.findRequiredView(source, R.id.tabHome, "field 'tabHome'");
    target.tabHome = view;
    view = finder.findRequiredView(source, R.id.llMainHeader, "field 'llMainHeader'");
    target.llMainHeader = finder.castView(view, R.id.llMainHeader, "field 'llMainHeader'");
    view = finder.findRequiredView(source, R.id.llHome, "field 'llHome' and method 'onClick'");
    target.llHome = finder.castView(view, R.id.llHome, "field 'llHome'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.imgSearch, "field 'imgSearch'");
    target.imgSearch = finder.castView(view, R.id.imgSearch, "field 'imgSearch'");
    view = finder.findRequiredView(source, R.id.tabSearch, "field 'tabSearch'");
    target.tabSearch = view;
    view = finder.findRequiredView(source, R.id.tabVoucher, "field 'tabVoucher'");
    target.tabVoucher = view;
    view = finder.findRequiredView(source, R.id.llVoucher, "field 'llVoucher' and method 'onClick'");
    target.llVoucher = finder.castView(view, R.id.llVoucher, "field 'llVoucher'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.txt_Fav, "field 'txtFav'");
    target.txtFav = finder.castView(view, R.id.txt_Fav, "field 'txtFav'");
    view = finder.findRequiredView(source, R.id.tabFavourites, "field 'tabFavourites'");
    target.tabFavourites = view;
    view = finder.findRequiredView(source, R.id.llFavourites, "field 'llFavourites' and method 'onClick'");
    target.llFavourites = finder.castView(view, R.id.llFavourites, "field 'llFavourites'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tabMore, "field 'tabMore'");
    target.tabMore = view;
    view = finder.findRequiredView(source, R.id.llMore, "field 'llMore' and method 'onClick'");
    target.llMore = finder.castView(view, R.id.llMore, "field 'llMore'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.content_frame, "field 'contentFrame'");
    target.contentFrame = finder.castView(view, R.id.content_frame, "field 'contentFrame'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.imgBack, "field 'imgBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvTitleMap, "field 'tvTitleMap'");
    target.tvTitleMap = finder.castView(view, R.id.tvTitleMap, "field 'tvTitleMap'");
    view = finder.findRequiredView(source, R.id.tvTitleMapHome, "field 'tvTitleMapHome'");
    target.tvTitleMapHome = finder.castView(view, R.id.tvTitleMapHome, "field 'tvTitleMapHome'");
    view = finder.findRequiredView(source, R.id.rltHeaderRightMap, "field 'rltHeaderRightMap' and method 'onClick'");
    target.rltHeaderRightMap = finder.castView(view, R.id.rltHeaderRightMap, "field 'rltHeaderRightMap'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.lnrHeaderMapHome, "field 'lnrHeaderMapHome' and method 'onClick'");
    target.lnrHeaderMapHome = finder.castView(view, R.id.lnrHeaderMapHome, "field 'lnrHeaderMapHome'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.confidentials_pass_iv, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llSearch, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.tvTitleHeader = null;
    target.newNotifications = null;
    target.llHeaderRight = null;
    target.imgHome = null;
    target.tabHome = null;
    target.llMainHeader = null;
    target.llHome = null;
    target.imgSearch = null;
    target.tabSearch = null;
    target.tabVoucher = null;
    target.llVoucher = null;
    target.txtFav = null;
    target.tabFavourites = null;
    target.llFavourites = null;
    target.tabMore = null;
    target.llMore = null;
    target.contentFrame = null;
    target.drawerLayout = null;
    target.imgBack = null;
    target.tvTitleMap = null;
    target.tvTitleMapHome = null;
    target.rltHeaderRightMap = null;
    target.lnrHeaderMapHome = null;
  }
}
