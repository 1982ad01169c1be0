// Stand-in of the app's API server (not part of the app): an event's detail with its venue, offers and reviews.
package com.ralmetix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class OfferApi {

    private OfferApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("GET", "/api/user/([^/]+)/event/([^/]+)/detail", call -> {
            String userId = call.path(1);
            JsonObject event = store.event(call.path(2));
            if (event == null) {
                return StubServer.failure("This offer is no longer available");
            }
            JsonObject result = HomeApi.eventItem(store, event);
            for (String key : new String[]{"venueId", "overview", "termsNConditions", "dressCode", "isActive"}) {
                result.add(key, event.get(key));
            }
            JsonObject venue = store.venue(event.get("venueId").getAsString()).deepCopy();
            venue.addProperty("isFavoriteVenue", store.isFavouriteVenue(userId, venue.get("venueId").getAsString()));
            // this screen loads the logo from the server's address itself
            venue.addProperty("logo", venue.get("logo").getAsString().replaceFirst("^https?://[^/]+/", ""));
            JsonArray venueDetail = new JsonArray();
            venueDetail.add(venue);
            result.add("venueDetail", venueDetail);
            JsonArray offers = new JsonArray();
            for (JsonElement element : event.getAsJsonArray("offers")) {
                JsonObject offer = element.getAsJsonObject().deepCopy();
                int left = offer.get("offerForSale").getAsInt();
                offer.addProperty("offerWiseRemaining", left > 0 ? left + " Remaining" : "SOLD OUT");
                offer.addProperty("totalSold", store.sold(offer.get("offerId").getAsInt()));
                offers.add(offer);
            }
            result.add("offerList", offers);

            String venueId = event.get("venueId").getAsString();
            int count = 0;
            double sum = 0;
            JsonObject own = null;
            for (JsonObject review : store.list("reviews")) {
                if (review.get("venueId").getAsString().equals(venueId)) {
                    count++;
                    sum += review.get("rating").getAsDouble();
                    if (review.get("userId").getAsString().equals(userId)) {
                        own = review.deepCopy();
                        own.add("offer_id", review.get("offerId")); // the key the review dialog reads
                    }
                }
            }
            result.addProperty("totalReviews", count + (count == 1 ? " review" : " reviews"));
            result.addProperty("avgRating", count == 0 ? 0 : Math.round(sum / count));
            result.addProperty("canPostReview", own == null && store.boughtAtVenue(userId, venueId));
            result.add("userVenueReview", own == null ? JsonNull.INSTANCE : own);
            JsonObject reply = StubServer.success();
            reply.add("result", result);
            return reply;
        });
    }
}
