/*
 * Holds a list of offers as Gson reads it: "data" items, each with a title and an offerID.
 */
package com.ralmetix.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfferReviewModel {

    @SerializedName("data")
    @Expose
    private List<Item> data;

    public List<Item> getData() {
        return data;
    }

    public static class Item {

        @SerializedName("title")
        @Expose
        private String title;
        /**
         * An Integer, so a missing offerID stays null. Unboxing it into an int would then throw a
         * NullPointerException.
         */
        @SerializedName("offerID")
        @Expose
        private Integer offerID;

        public String getTitle() {
            return title;
        }

        public Integer getOfferID() {
            return offerID;
        }
    }
}
