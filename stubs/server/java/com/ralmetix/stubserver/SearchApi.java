// Stand-in of the app's API server (not part of the app): venue and event search, each user's favourite lists.
package com.ralmetix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class SearchApi {

    private SearchApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        // venues and events whose name or place holds SearchCriteria; without CurrentPage/PageSize all in one page
        server.route("GET", "/api/user/([^/]+)/venue/search/list", call -> {
            String query = call.query.getOrDefault("SearchCriteria", "").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> venues = new ArrayList<>();
            for (JsonObject venue : store.list("venues")) {
                if (matches(venue, query, "name", "mName", "address1", "address2", "postCode", "city")) {
                    venues.add(venueItem(store, call.path(1), venue));
                }
            }
            List<JsonObject> events = new ArrayList<>();
            for (JsonObject event : store.list("events")) {
                JsonObject venue = store.venue(event.get("venueId").getAsString());
                if (event.get("isActive").getAsBoolean() && (matches(event, query, "title", "subTitle")
                        || matches(venue, query, "name", "address1", "address2", "city"))) {
                    events.add(HomeApi.eventItem(store, event));
                }
            }
            int size = call.queryInt("PageSize", Math.max(1, Math.max(venues.size(), events.size())));
            int page = call.queryInt("CurrentPage", 1);
            JsonObject reply = StubServer.page(venues, page, size, "venues");
            JsonObject eventPage = StubServer.page(events, page, size, "events");
            reply.add("events", eventPage.get("events"));
            reply.addProperty("totalPages", Math.max(reply.get("totalPages").getAsInt(), eventPage.get("totalPages").getAsInt()));
            if (reply.getAsJsonArray("venues").size() + reply.getAsJsonArray("events").size() == 0) {
                // "2": nothing on this page (no match, or a page beyond the end)
                reply.addProperty("success", "2");
                reply.addProperty("message", "No records found");
            }
            return reply;
        });
        // the user's favourite venues, in the order they were marked
        server.route("GET", "/api/user/([^/]+)/venue/favourite/list", call -> {
            List<JsonObject> venues = new ArrayList<>();
            for (JsonElement id : store.favouriteVenues(call.path(1))) {
                venues.add(venueItem(store, call.path(1), store.venue(id.getAsString())));
            }
            return StubServer.page(venues, call.queryInt("CurrentPage", 1), call.queryInt("PageSize", 10), "result");
        });
        // the current offers (active, not sold out) at the user's favourite venues
        server.route("GET", "/api/user/([^/]+)/event/favourite/list", call -> {
            JsonArray favourites = store.favouriteVenues(call.path(1));
            List<JsonObject> events = new ArrayList<>();
            for (JsonObject event : store.list("events")) {
                if (current(store, event) && favourites.contains(event.get("venueId"))) {
                    events.add(HomeApi.eventItem(store, event));
                }
            }
            return StubServer.page(events, call.queryInt("CurrentPage", 1), call.queryInt("PageSize", 10), "result");
        });
    }

    private static boolean matches(JsonObject object, String query, String... keys) {
        for (String key : keys) {
            if (object.has(key) && object.get(key).getAsString().toLowerCase(Locale.ROOT).contains(query)) {
                return true;
            }
        }
        return false;
    }

    private static boolean current(Store store, JsonObject event) {
        return event.get("isActive").getAsBoolean() && !store.remaining(event).equals("SOLD OUT");
    }

    /** A venue as the lists and maps show it: the user's favourite flag and its count of current offers. */
    private static JsonObject venueItem(Store store, String userId, JsonObject venue) {
        JsonObject item = venue.deepCopy();
        item.remove("images");
        item.addProperty("isFavoriteVenue", store.isFavouriteVenue(userId, venue.get("venueId").getAsString()));
        int offers = 0;
        for (JsonObject event : store.list("events")) {
            offers += event.get("venueId").equals(venue.get("venueId")) && current(store, event) ? 1 : 0;
        }
        item.addProperty("activeEventCnt", offers);
        return item;
    }
}
