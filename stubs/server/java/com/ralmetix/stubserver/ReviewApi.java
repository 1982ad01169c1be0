// Stand-in of the app's API server (not part of the app): venue reviews, one per venue and user.
package com.ralmetix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class ReviewApi {

    private ReviewApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        // the venue's reviews, newest first
        server.route("GET", "/api/user/[^/]+/venue/([^/]+)/review", call -> {
            List<JsonObject> reviews = new ArrayList<>();
            for (JsonObject review : store.list("reviews")) {
                if (review.get("venueId").getAsString().equals(call.path(1))) {
                    reviews.add(0, review);
                }
            }
            JsonArray data = new JsonArray();
            for (JsonObject review : reviews) {
                JsonObject user = store.user(review.get("userId").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("user", user.get("firstName").getAsString() + " " + user.get("lastName").getAsString().charAt(0) + ".");
                item.add("message", review.get("message"));
                item.add("createdAt", review.get("createdAt"));
                item.add("rating", review.get("rating"));
                item.add("offer", review.get("offer_title"));
                data.add(item);
            }
            JsonObject reply = StubServer.success();
            reply.add("data", data);
            return reply;
        });
        // the offers the user holds vouchers of at the venue, each once
        server.route("GET", "/api/user/([^/]+)/venue/([^/]+)/purchased/offers/list", call -> {
            JsonArray data = new JsonArray();
            Set<Integer> seen = new HashSet<>();
            for (JsonElement voucher : store.vouchers(call.path(1))) {
                int offerId = voucher.getAsJsonObject().get("offerId").getAsInt();
                JsonObject event = store.event(voucher.getAsJsonObject().get("eventId").getAsString());
                if (event.get("venueId").getAsString().equals(call.path(2)) && seen.add(offerId)) {
                    for (JsonElement offer : event.getAsJsonArray("offers")) {
                        if (offer.getAsJsonObject().get("offerId").getAsInt() == offerId) {
                            JsonObject item = new JsonObject();
                            item.add("title", offer.getAsJsonObject().get("title"));
                            item.addProperty("offerID", offerId);
                            data.add(item);
                        }
                    }
                }
            }
            JsonObject reply = StubServer.success();
            reply.add("data", data);
            return reply;
        });
        // a user who holds a voucher at the venue reviews it; a second post replaces the first
        server.route("POST", "/api/user/([^/]+)/venue/review", call -> {
            String userId = call.path(1);
            String venueId = call.json.has("venue_id") ? call.json.get("venue_id").getAsString() : "";
            if (store.user(userId) == null || store.venue(venueId) == null || !store.boughtAtVenue(userId, venueId)) {
                return StubServer.failure("Only a venue's guests can review it");
            }
            JsonObject review = null;
            int lastId = 0;
            for (JsonObject each : store.list("reviews")) {
                lastId = Math.max(lastId, each.get("id").getAsInt());
                if (each.get("userId").getAsString().equals(userId) && each.get("venueId").getAsString().equals(venueId)) {
                    review = each;
                }
            }
            if (review == null) {
                review = new JsonObject();
                review.addProperty("id", lastId + 1);
                review.addProperty("userId", Integer.parseInt(userId));
                review.addProperty("venueId", Integer.parseInt(venueId));
                store.data().getAsJsonArray("reviews").add(review);
            }
            return write(review, call.json);
        });
        server.route("POST", "/api/update/review/([^/]+)", call -> {
            JsonObject review = store.find("reviews", "id", call.path(1));
            return review == null ? StubServer.failure("This review no longer exists") : write(review, call.json);
        });
    }

    /** Sets a review's offer, rating and message from the app's body, dated today. */
    private static JsonObject write(JsonObject review, JsonObject body) {
        review.add("offerId", body.get("offer_id"));
        review.add("offer_title", body.get("offer_title"));
        review.add("message", body.get("message"));
        review.add("rating", body.get("rating"));
        review.addProperty("createdAt", LocalDate.now().format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.UK)));
        JsonObject reply = StubServer.success();
        reply.addProperty("message", "Thank you for your review");
        return reply;
    }
}
