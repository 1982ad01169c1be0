/*
 * Holds the reply to sending a gift, filled by Gson from the JSON keys named in @SerializedName.
 * The reply carries a success string and the receiving user's id, name and email, which the class
 * exposes only through getters.
 */
package com.ralmetix.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftSendModel {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("user")
    @Expose
    private User user;

    public String getSuccess() {
        return success;
    }

    public User getUser() {
        return user;
    }

    /**
     * Serializable so that the user can be put into an Intent or Bundle extra. id is an Integer,
     * so a reply without "id" leaves it null rather than 0.
     */
    public static class User implements Serializable {

        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("email")
        @Expose
        private String email;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }
    }
}
