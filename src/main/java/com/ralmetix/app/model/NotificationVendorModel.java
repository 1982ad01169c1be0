/*
 * Holds a vendor notification list that Gson reads from JSON. The "data" array holds entries with
 * a vendor name, a numeric status and a venueId.
 */
package com.ralmetix.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationVendorModel {

    /**
     * Null when the reply has no "data" key.
     */
    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {

        @SerializedName("name")
        @Expose
        private String name;
        /**
         * status and venueId are primitive ints, so absent keys read as 0 rather than null.
         */
        @SerializedName("status")
        @Expose
        private int status;
        @SerializedName("venueId")
        @Expose
        private int venueId;

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public int getVenueId() {
            return venueId;
        }
    }
}
