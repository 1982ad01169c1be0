// Stand-in of the app's API server (not part of the app): server notifications and each user's
// notification settings: the general switch, the 24-hour switch and one switch per venue (every venue).
package com.ralmetix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class NotificationApi {

    private NotificationApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        // flag "status"
        server.route("GET", "/api/notification/([^/]+)", call -> {
            JsonObject notification = store.find("notifications", "ID", call.path(1));
            JsonObject reply = new JsonObject();
            reply.addProperty("status", notification == null ? "0" : "1");
            if (notification == null) {
                reply.addProperty("message", "This notification is no longer available");
            } else {
                reply.add("notification", notification.deepCopy());
            }
            return reply;
        });
        server.route("GET", "/api/user/([^/]+)/get/notifications/status/?", call -> {
            JsonObject user = store.user(call.path(1));
            if (user == null) {
                return StubServer.failure("Unknown user");
            }
            JsonObject reply = StubServer.success();
            reply.add("notifications_enabled", user.get("notifications_enabled"));
            reply.add("24_hour_notification", user.get("24_hour_notification"));
            return reply;
        });
        // every venue, on unless the user turned it off
        server.route("GET", "/api/user/([^/]+)/get/vendor/notifications/status", call -> {
            JsonObject user = store.user(call.path(1));
            if (user == null) {
                return StubServer.failure("Unknown user");
            }
            JsonArray data = new JsonArray();
            for (JsonObject venue : store.list("venues")) {
                JsonObject item = new JsonObject();
                item.add("venueId", venue.get("venueId"));
                item.add("name", venue.get("name"));
                item.addProperty("status", mutedVenues(user).contains(venue.get("venueId")) ? 0 : 1);
                data.add(item);
            }
            JsonObject reply = StubServer.success();
            reply.add("data", data);
            return reply;
        });
        server.route("GET", "/api/user/([^/]+)/receiveVendorNotification/([01])/vendor/([^/]+)", call -> {
            JsonObject user = store.user(call.path(1));
            if (user == null || store.venue(call.path(3)) == null) {
                return StubServer.failure(user == null ? "Unknown user" : "Unknown venue");
            }
            JsonPrimitive venueId = new JsonPrimitive(Integer.parseInt(call.path(3)));
            mutedVenues(user).remove(venueId);
            if (call.path(2).equals("0")) {
                mutedVenues(user).add(venueId);
            }
            return StubServer.success();
        });
        server.route("GET", "/api/user/([^/]+)/turn/([01])/notification/for/24/hours/?",
                call -> setting(store, call, "24_hour_notification"));
        server.route("POST", "/api/user/([^/]+)/receiveGeneralNotification/([01])",
                call -> setting(store, call, "notifications_enabled"));
    }

    /** The venues whose notifications the user turned off, made on first use. */
    private static JsonArray mutedVenues(JsonObject user) {
        if (!user.has("mutedVenues")) {
            user.add("mutedVenues", new JsonArray());
        }
        return user.getAsJsonArray("mutedVenues");
    }

    private static JsonObject setting(Store store, StubServer.Call call, String key) {
        JsonObject user = store.user(call.path(1));
        if (user == null) {
            return StubServer.failure("Unknown user");
        }
        user.addProperty(key, Integer.parseInt(call.path(2)));
        return StubServer.success();
    }
}
