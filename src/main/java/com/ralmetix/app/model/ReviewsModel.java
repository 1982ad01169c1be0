/*
 * Holds a review list reply that Gson reads from JSON. The "data" entries carry the reviewer, the
 * message, the creation time as sent, a rating and the offer, each read through a getter.
 */
package com.ralmetix.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReviewsModel {

    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {

        @SerializedName("user")
        @Expose
        private String user;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * Kept as the raw string from the server. Nothing here parses it into a date.
         */
        @SerializedName("createdAt")
        @Expose
        private String createdAt;
        /**
         * A float, so fractional ratings such as 3.5 survive. A missing rating reads as 0.
         */
        @SerializedName("rating")
        @Expose
        private float rating;
        @SerializedName("offer")
        @Expose
        private String offer;

        public String getUser() {
            return user;
        }

        public String getMessage() {
            return message;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public float getRating() {
            return rating;
        }

        public String getOffer() {
            return offer;
        }
    }
}
