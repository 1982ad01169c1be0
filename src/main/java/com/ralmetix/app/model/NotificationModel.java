/*
 * Holds the JSON reply of a notification-settings call as parsed by Gson; each field maps to one
 * key through @SerializedName, and the class has only getters and setters.
 */
package com.ralmetix.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationModel {


    /**
     * The JSON key starts with a digit, which a Java identifier can't, so the field name begins
     * with an underscore; the Integer flags stay null when their keys are absent.
     */
    @SerializedName("24_hour_notification")
    @Expose
    private Integer _24HourNotification;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("notifications_enabled")
    @Expose
    private Integer notificationsEnabled;
    @SerializedName("success")
    @Expose
    private String success;

    public Integer getNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(Integer notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public Integer get24HourNotification() {
        return _24HourNotification;
    }

    public void set24HourNotification(Integer _24HourNotification) {
        this._24HourNotification = _24HourNotification;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


}
