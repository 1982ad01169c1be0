/*
 * Holds a voucher list reply as Gson reads it. The "data" array holds entries with price, title,
 * message, image, venue and an availed flag, each read through a getter.
 */
package com.ralmetix.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HeroVoucherModel {

    /**
     * Null, not an empty list, when the reply has no "data" key.
     */
    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {

        /**
         * The price stays a string as sent. Nothing here parses or formats it.
         */
        @SerializedName("price")
        @Expose
        private String price;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("image")
        @Expose
        private String image;
        @SerializedName("venue")
        @Expose
        private String venue;
        /**
         * A primitive boolean, so an entry without "availed" reads as false.
         */
        @SerializedName("availed")
        @Expose
        private boolean availed;

        public String getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getImage() {
            return image;
        }

        public String getVenue() {
            return venue;
        }

        public boolean getAvailed() {
            return availed;
        }
    }
}
