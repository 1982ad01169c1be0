// Stand-in of the app's API server (not part of the app): a venue's detail and the venue's offers.
package com.ralmetix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class VenueApi {

    private VenueApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        // the app retries every error reply at once, so an unknown venue is answered 200 too
        server.route("GET", "/api/venue/([^/]+)/user/([^/]+)/detail_New", call -> {
            JsonObject venue = store.venue(call.path(1));
            if (venue == null) {
                return StubServer.failure("This venue is no longer available");
            }
            JsonObject result = venue.deepCopy();
            result.remove("images");
            result.addProperty("isFavoriteVenue", store.isFavouriteVenue(call.path(2), call.path(1)));
            // absolute, like the logo: the screens load them as they are
            JsonArray images = new JsonArray();
            for (JsonElement image : venue.getAsJsonArray("images")) {
                JsonObject item = new JsonObject();
                item.addProperty("image", "http://203.0.113.10/" + image.getAsString());
                images.add(item);
            }
            result.add("venueImages", images);
            result.add("eventDetailUnderVenue", events(store, call.path(1)));
            JsonObject reply = StubServer.success();
            reply.add("result", result);
            return reply;
        });
        server.route("GET", "/api/venue/([^/]+)/event/list_new", call -> {
            if (store.venue(call.path(1)) == null) {
                return StubServer.failure("This venue is no longer available");
            }
            JsonObject reply = StubServer.success();
            reply.add("result", events(store, call.path(1)));
            return reply;
        });
    }

    /** The venue's active events as the lists show them, sold-out ones included (the app leaves them out). */
    private static JsonArray events(Store store, String venueId) {
        JsonArray events = new JsonArray();
        for (JsonObject event : store.list("events")) {
            if (event.get("venueId").getAsString().equals(venueId) && event.get("isActive").getAsBoolean()) {
                events.add(HomeApi.eventItem(store, event));
            }
        }
        return events;
    }
}
