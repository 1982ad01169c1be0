/*
 * Shows location search results as single-line text rows in a RecyclerView. Each row displays its
 * model's name, and a tap reports the row's adapter position to the OnSearchLocationListener. The
 * caller then resolves that position against its own list.
 */
package com.ralmetix.app.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetix.app.OnSearchLocationListener;
import com.ralmetix.app.R;
import com.ralmetix.app.model.LocationSearchModel;

import java.util.List;

public class SearchLocationAdapter extends RecyclerView.Adapter<SearchLocationAdapter.ViewHolder> {
    private List<LocationSearchModel> locationSearchModelList;
    private OnSearchLocationListener onSearchLocationListener;

    public SearchLocationAdapter(List<LocationSearchModel> locationSearchModelList, OnSearchLocationListener onSearchLocationListener) {
        this.locationSearchModelList = locationSearchModelList;
        this.onSearchLocationListener = onSearchLocationListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false, so RecyclerView can attach it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvLocation.setText(locationSearchModelList.get(position).getName());
        // A new click listener is set on every bind, which replaces the one left by the row's
        // previous position. The listener keeps the position value passed to this bind.
        holder.tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchLocationListener.itemClickedPositioned(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return locationSearchModelList.size();
    }

    /**
     * Keeps the row's text view so each bind sets the name and click handler without a new lookup.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLocation;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLocation = itemView.findViewById(R.id.tv_item_location);
        }
    }
}
