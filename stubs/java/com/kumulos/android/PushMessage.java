// Stand-in for the Kumulos SDK's push message (kumulos-android is not served here): the text and
// JSON data of a push, passed between the push broadcasts and the app's activities.
package com.kumulos.android;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessage implements Parcelable {
    private final String message;
    private final JSONObject data;

    public PushMessage(String message, JSONObject data) {
        this.message = message;
        this.data = data == null ? new JSONObject() : data;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(data.toString());
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            String message = in.readString();
            try {
                return new PushMessage(message, new JSONObject(in.readString()));
            } catch (JSONException e) {
                return new PushMessage(message, null);
            }
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
