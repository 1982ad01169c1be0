/*
 * Backs a ListView of text rows taken from a String array. Each row has a title and a next-arrow
 * whose visibility depends on the login flag in shared preferences. getView reads that flag for
 * every row it builds, and it hides the arrow on one fixed position, which is a different position
 * for logged-in and logged-out users.
 */
package com.ralmetix.app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.app.R;
import com.ralmetix.app.activity.MainActivity;

public class MoreAdapter extends BaseAdapter {
    LayoutInflater inflater;
    String[] mNames;
    Context mContext;

    public MoreAdapter(Context context, String[] names) {
        mContext = context;
        mNames = names;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mNames.length;
    }

    @Override
    public Object getItem(int i) {
        return mNames[i];
    }

    @Override
    public long getItemId(int i) {
        // The item id is just the array index.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so each row starts
        // with the layout's default arrow visibility.
        View rowView = inflater.inflate(R.layout.row_more, viewGroup, false);
        TextView title = (TextView) rowView.findViewById(R.id.tvTitle);
        title.setText(mNames[i]);
        ImageView imgNext = (ImageView) rowView.findViewById(R.id.imgNext);
        // When logged in, only position 8 hides the arrow and other rows keep the default. When
        // logged out, position 7 hides it and every other row sets it visible.
        if (isLoggedIn(mContext)) {
            if (i == 8) {
                imgNext.setVisibility(View.INVISIBLE);
            }
        } else {
            if (i == 7) {
                imgNext.setVisibility(View.INVISIBLE);
            } else {
                imgNext.setVisibility(View.VISIBLE);
            }
        }
        title.setTypeface(MainActivity.getTypeFaceRegular());
        return rowView;
    }

    /**
     * Reads the "isLoggedIn" boolean from the private "Confidentials" preferences and returns
     * false when it has never been stored.
     */
    public boolean isLoggedIn(Context context) {
        final SharedPreferences mPrefs = context.getSharedPreferences("Confidentials", Context.MODE_PRIVATE);
        return mPrefs.getBoolean("isLoggedIn", false);
    }
}
