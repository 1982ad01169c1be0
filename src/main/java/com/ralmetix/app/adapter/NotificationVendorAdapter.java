/*
 * Binds a list of vendor entries to RecyclerView rows showing a name and a notification switch,
 * and forwards each switch change to the NotificationInterface supplied by the owner.
 * onCreateViewHolder inflates a row and caches its two views in MyViewHolder. onBindViewHolder
 * sets the text and the switch state from the entry's status, then attaches a listener that
 * reports 1 or 0 with the entry's venue id. The list is held by reference, so the row count
 * follows whatever that list currently holds.
 */
package com.ralmetix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.ralmetix.app.R;
import com.ralmetix.app.model.NotificationVendorModel;

import java.util.List;

public class NotificationVendorAdapter extends RecyclerView.Adapter<NotificationVendorAdapter.MyViewHolder> {

    private List<NotificationVendorModel.Datum> vendorList;
    Context mContext;
    NotificationInterface notificationInterface;

    /**
     * Called with 1 when a switch is turned on and 0 when it is turned off; the second argument
     * receives the entry's venue id.
     */
    public interface NotificationInterface{
        void enableDisable(int value, int vendorId);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView vendorNameTv;
        private Switch vendorNotificationSw;

        public MyViewHolder(View view) {
            super(view);
            vendorNameTv = (TextView) view.findViewById(R.id.vendor_name_tv);
            vendorNotificationSw = (Switch) view.findViewById(R.id.vendor_notification_sw);
        }
    }


    public NotificationVendorAdapter(Context context, List<NotificationVendorModel.Datum> vendorList, NotificationInterface notificationInterface) {
        mContext = context;
        this.vendorList = vendorList;
        this.notificationInterface = notificationInterface;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_vendor_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final NotificationVendorModel.Datum datum = vendorList.get(position);
        holder.vendorNameTv.setText(datum.getName());

        // A recycled holder still carries the previous item's listener
        holder.vendorNotificationSw.setOnCheckedChangeListener(null);
        // Only a status of exactly 1 shows the switch on; any other value, such as 0 or 2, shows
        // it off.
        if(datum.getStatus() == 1){
            holder.vendorNotificationSw.setChecked(true);
        }else {
            holder.vendorNotificationSw.setChecked(false);
        }

        // The listener is attached after setChecked, so setting the bound state above does not
        // call enableDisable; only a later change to the switch does.
        holder.vendorNotificationSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    notificationInterface.enableDisable(1, datum.getVenueId());
                }else{
                    notificationInterface.enableDisable(0, datum.getVenueId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is taken from the held list on each call, so changes made to that list by its
        // owner show up here.
        return vendorList.size();
    }

}
