/*
 * Shows a venue's opening hours for each weekday plus a header image, all taken from the
 * fragment's arguments. onCreate parses the "jsonObject" argument string and reads the "image"
 * string; onCreateView inflates the layout and binds views, then, only when parsing succeeded,
 * reads fourteen start and end strings and writes each day as "start - end" through a lookup map
 * keyed by day name. bindTextView fills that map, so it must run before any setTime call.
 */
package com.ralmetix.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Opening_Times_Fragment extends BaseFragment {
    private final String TAG = "Opening Times";
    private LinearLayout openingTimesLayout;
    /**
     * Maps the exact day names used by setTime, from "Monday" to "Sunday", to their labels in the
     * current view.
     */
    private Map<String, TextView> dayTextMap;
    private TextView mondayOpeningTime;
    private TextView tuesdayOpeningTime;
    private TextView wednesdayOpeningTime;
    private TextView thursdayOpeningTime;
    private TextView fridayOpeningTime;
    private TextView saturdayOpeningTime;
    private TextView sundayOpeningTime;
    View view;
    private boolean isDataLoaded = false;

    JSONObject jsonObject;

    FragmentActivity mActivity;
    ImageView imgMain;
    String image;

    public Opening_Times_Fragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isDataLoaded = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (FragmentActivity) this.getActivity();

        // getArguments() must be non-null here; if the JSON string fails to parse, jsonObject
        // stays null and image is never read, so onCreateView shows neither times nor image.
        Bundle bundle = this.getArguments();
        String jsonString = bundle.getString("jsonObject");
        try {
            jsonObject = new JSONObject(jsonString);
            image = bundle.getString("image");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.opening_times, container, false);

        // The header title lives in MainActivity's shared static header, so it is set again each
        // time this view is created.
        MainActivity.setHeaderTitle("OPENING TIMES");

        bindLinearLayout();
        bindTextView();

        // With jsonObject null, the day labels keep whatever the layout defines and no image is
        // loaded.
        if (jsonObject != null) {

            // Keys use three-letter day prefixes, with Thursday spelled "thr".
            String monStartTime = getJsonString(jsonObject, "monStartTime");
            String monEndTime = getJsonString(jsonObject, "monEndTime");

            String tueStartTime = getJsonString(jsonObject, "tueStartTime");
            String tueEndTime = getJsonString(jsonObject, "tueEndTime");

            String wedStartTime = getJsonString(jsonObject, "wedStartTime");
            String wedEndTime = getJsonString(jsonObject, "wedEndTime");

            String thrStartTime = getJsonString(jsonObject, "thrStartTime");
            String thrEndTime = getJsonString(jsonObject, "thrEndTime");

            String friStartTime = getJsonString(jsonObject, "friStartTime");
            String friEndTime = getJsonString(jsonObject, "friEndTime");

            String satStartTime = getJsonString(jsonObject, "satStartTime");
            String satEndTime = getJsonString(jsonObject, "satEndTime");

            String sunStartTime = getJsonString(jsonObject, "sunStartTime");
            String sunEndTime = getJsonString(jsonObject, "sunEndTime");

            // Day names must match the keys put into dayTextMap exactly; e.g. setTime("Monday",
            // "09:00", "17:00") shows "09:00 - 17:00" on the Monday label.
            setTime("Monday", monStartTime, monEndTime);
            setTime("Tuesday", tueStartTime, tueEndTime);
            setTime("Wednesday", wedStartTime, wedEndTime);
            setTime("Thursday", thrStartTime, thrEndTime);
            setTime("Friday", friStartTime, friEndTime);
            setTime("Saturday", satStartTime, satEndTime);
            setTime("Sunday", sunStartTime, sunEndTime);


                // The image is an absolute URL, as the venue's image pager loads it. If loading
                // fails, the default venue image is shown.
                Glide.with(mActivity)
                        .load(image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.default_event_venue_image)
                        .into(imgMain);



        }

        return view;
    }

    private void bindLinearLayout() {

        // imgMain is assigned here, so this must run before the Glide call in onCreateView.
        openingTimesLayout = (LinearLayout) view.findViewById(R.id.openingTimesLayout);
        imgMain = (ImageView) view.findViewById(R.id.imgMain);

    }

    private void bindTextView() {

        // A new map is built on each view creation, so lookups reach the labels of the view just
        // inflated, not an earlier one.
        dayTextMap = new HashMap<String, TextView>();

        mondayOpeningTime = (TextView) view.findViewById(R.id.mondayOpeningTime);
        tuesdayOpeningTime = (TextView) view.findViewById(R.id.tuesdayOpeningTime);
        wednesdayOpeningTime = (TextView) view.findViewById(R.id.wednesdayOpeningTime);
        thursdayOpeningTime = (TextView) view.findViewById(R.id.thursdayOpeningTime);
        fridayOpeningTime = (TextView) view.findViewById(R.id.fridayOpeningTime);
        saturdayOpeningTime = (TextView) view.findViewById(R.id.saturdayOpeningTime);
        sundayOpeningTime = (TextView) view.findViewById(R.id.sundayOpeningTime);


        dayTextMap.put("Monday", mondayOpeningTime);
        dayTextMap.put("Tuesday", tuesdayOpeningTime);
        dayTextMap.put("Wednesday", wednesdayOpeningTime);
        dayTextMap.put("Thursday", thursdayOpeningTime);
        dayTextMap.put("Friday", fridayOpeningTime);
        dayTextMap.put("Saturday", saturdayOpeningTime);
        dayTextMap.put("Sunday", sundayOpeningTime);

    }


    /**
     * Looks up the label by day name; a name missing from dayTextMap gives null, and setText then
     * throws NullPointerException. The time colour is applied on every call.
     */
    private void setTime(String day, String startTime, String endTime) {
        String timing = startTime + " - " + endTime;
        TextView dayOpeningTimeTextView = dayTextMap.get(day);
        dayOpeningTimeTextView.setText(timing);
        dayOpeningTimeTextView.setTextColor(getResources().getColor(R.color.color_opening_time_time_label));
    }
}
