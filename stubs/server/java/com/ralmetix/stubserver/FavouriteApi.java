// Stand-in of the app's API server (not part of the app): each user's favourite venues.
package com.ralmetix.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class FavouriteApi {

    private FavouriteApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        // only a known user keeps favourites
        server.route("POST", "/api/venue/([^/]+)/user/([^/]+)/(markasfavouritevenue|removeasfavouritevenue)", call -> {
            String venueId = call.path(1);
            if (store.user(call.path(2)) == null || store.venue(venueId) == null) {
                return StubServer.failure("Please log in to keep favourite venues");
            }
            JsonPrimitive id = new JsonPrimitive(Integer.parseInt(venueId));
            store.favouriteVenues(call.path(2)).remove(id);
            JsonObject reply = StubServer.success();
            if (call.path(3).startsWith("mark")) {
                store.favouriteVenues(call.path(2)).add(id);
                reply.addProperty("message", "Added to your favourite venues");
            } else {
                reply.addProperty("message", "Removed from your favourite venues");
            }
            return reply;
        });
    }
}
