/*
 * Wires the ViewHolder's two view fields to a row view and releases them. bind looks each id up in
 * the source view and casts it to the field's type; unbind nulls both fields so the holder stops
 * referencing the row.
 */
package com.ralmetix.app.adapter;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralmetix.app.R;

public class NotificationListAdapter$ViewHolder$$ViewBinder<T extends NotificationListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with the quoted field name in its message, so the
    // field is never left null after bind.
    view = finder.findRequiredView(source, R.id.tvNotification, "field 'tvNotification'");
    target.tvNotification = finder.castView(view, R.id.tvNotification, "field 'tvNotification'");
    view = finder.findRequiredView(source, R.id.switchClub, "field 'switchClub'");
    target.switchClub = finder.castView(view, R.id.switchClub, "field 'switchClub'");
  }

  @Override public void unbind(T target) {
    target.tvNotification = null;
    target.switchClub = null;
  }
}
