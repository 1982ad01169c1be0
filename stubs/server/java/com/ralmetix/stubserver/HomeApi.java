// Stand-in of the app's API server (not part of the app): user detail and settings, event list, locations, pages.
package com.ralmetix.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeApi {

    private HomeApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("GET", "/api/user/([^/]+)/detail", call -> {
            JsonObject reply = StubServer.success();
            reply.add("result", userDetail(store.user(call.path(1))));
            return reply;
        });
        // the app's notification-screen flag, latitude, longitude, and a last value the app always sends as 0
        server.route("GET", "/api/user/([^/]+)/updateUserDetails/([^/]+)/([^/]+)/([^/]+)/[^/]+", call -> {
            JsonObject user = store.user(call.path(1));
            if (user == null) {
                return StubServer.failure("Unknown user");
            }
            user.addProperty("notificationScreen", Integer.parseInt(call.path(2)));
            user.addProperty("latitude", Double.parseDouble(call.path(3)));
            user.addProperty("longitude", Double.parseDouble(call.path(4)));
            JsonObject reply = StubServer.success();
            reply.add("WebAppVersion", store.data().get("appVersion"));
            return reply;
        });
        server.route("POST", "/api/user/([^/]+)/update/install-id", call -> {
            JsonObject user = store.user(call.path(1));
            String installId = call.form.get("install_id");
            if (user == null || installId == null) {
                return StubServer.failure(user == null ? "Unknown user" : "install_id is missing");
            }
            user.addProperty("installId", installId);
            return StubServer.success();
        });
        server.route("GET", "/api/event/list", call -> {
            String locationId = call.query.getOrDefault("locationId", "");
            List<JsonObject> events = new ArrayList<>();
            for (JsonObject event : store.list("events")) {
                JsonObject venue = store.venue(event.get("venueId").getAsString());
                if (event.get("isActive").getAsBoolean()
                        && (locationId.isEmpty() || venue.get("locationId").getAsString().equals(locationId))) {
                    events.add(event);
                }
            }
            events.sort(Comparator.comparingInt(event -> event.get("eventId").getAsInt()));
            JsonObject user = store.user(call.query.getOrDefault("SortKey", "0"));
            if (user != null && user.has("latitude")) {
                double lat = user.get("latitude").getAsDouble();
                double lng = user.get("longitude").getAsDouble();
                events.sort(Comparator.comparingDouble(event ->
                        distance(store.venue(event.get("venueId").getAsString()), lat, lng)));
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject event : events) {
                items.add(eventItem(store, event));
            }
            // The Home tab asks for CurrentPage=1 first, then again for the currentPage it was given, and stops
            // when that equals totalPages: so currentPage is the page to ask for next, totalPages the last one + 1.
            JsonObject reply = StubServer.page(items, call.queryInt("CurrentPage", 1), call.queryInt("PageSize", 10), "result");
            reply.addProperty("currentPage", reply.get("currentPage").getAsInt() + 1);
            reply.addProperty("totalPages", reply.get("totalPages").getAsInt() + 1);
            return reply;
        });
        server.route("GET", "/api/user/[^/]+/get/locations", call -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "success");
            reply.add("data", store.data().getAsJsonArray("locations").deepCopy());
            return reply;
        });
        server.route("GET", "/api/(privacyPolicy|termsAndConditions|transactionFees)", call -> {
            JsonObject reply = StubServer.success();
            reply.addProperty("content", store.page(call.path(1)));
            return reply;
        });
    }

    /** The user detail the app keeps as its pref userDetail; a guest's for an unknown user or "0". */
    static JsonObject userDetail(JsonObject user) {
        JsonObject detail = new JsonObject();
        detail.addProperty("userId", user == null ? 0 : user.get("id").getAsLong());
        for (String key : new String[]{"firstName", "lastName", "emailId", "dOB"}) {
            detail.addProperty(key, user == null ? "" : user.get(key).getAsString());
        }
        detail.addProperty("isActive", user == null || user.get("isActive").getAsBoolean());
        detail.addProperty("isSubscribed", user != null && user.get("isSubscribed").getAsBoolean());
        return detail;
    }

    /** An event as the lists show it, with the values derived from its offers and venue. */
    static JsonObject eventItem(Store store, JsonObject event) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"eventId", "title", "subTitle", "eventEndDateTime", "isEventDateDisabled",
                "eventImage", "featured", "pinned"}) {
            item.add(key, event.get(key));
        }
        item.addProperty("venueName", store.venueName(event));
        item.addProperty("totalRemainingOffers", store.remaining(event));
        item.addProperty("pinned_order", event.has("pinned_order") ? event.get("pinned_order").getAsInt() : 0);
        return item;
    }

    /** A distance measure good for sorting venues near one place (not in any unit). */
    private static double distance(JsonObject venue, double lat, double lng) {
        double dLat = venue.get("latitude").getAsDouble() - lat;
        double dLng = (venue.get("longitude").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLng * dLng;
    }
}
