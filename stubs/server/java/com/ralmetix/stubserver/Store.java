// Stand-in of the app's API server (not part of the app): its data, in memory, seeded from data/seed.json.
package com.ralmetix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class Store {

    private final Path seedFile;
    private JsonObject data;

    public Store(Path seedFile) {
        this.seedFile = seedFile;
        reload();
    }

    /** Drops every change and reads the seed file again. */
    public void reload() {
        try (Reader reader = Files.newBufferedReader(seedFile)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The whole data tree: users, locations, venues, events, pages, reviews, notifications, pass, ... */
    public JsonObject data() {
        return data;
    }

    /** The objects of a top-level list, such as "events". */
    public List<JsonObject> list(String name) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(name)) {
            objects.add(element.getAsJsonObject());
        }
        return objects;
    }

    /** The object of a top-level list whose {@code key} has the text {@code id}, or null. */
    public JsonObject find(String list, String key, String id) {
        for (JsonObject object : list(list)) {
            if (object.has(key) && object.get(key).getAsString().equals(id)) {
                return object;
            }
        }
        return null;
    }

    public JsonObject user(String id) {
        return find("users", "id", id);
    }

    /** The user with this e-mail address (any case), or null. */
    public JsonObject userByEmail(String email) {
        for (JsonObject user : list("users")) {
            if (user.get("emailId").getAsString().equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    public JsonObject venue(String id) {
        return find("venues", "venueId", id);
    }

    public JsonObject event(String id) {
        return find("events", "eventId", id);
    }

    /** "<offers left> Remaining", or "SOLD OUT" when every offer of the event is gone. */
    public String remaining(JsonObject event) {
        int left = 0;
        for (JsonElement offer : event.getAsJsonArray("offers")) {
            left += offer.getAsJsonObject().get("offerForSale").getAsInt();
        }
        return left > 0 ? left + " Remaining" : "SOLD OUT";
    }

    public String venueName(JsonObject event) {
        return venue(event.get("venueId").getAsString()).get("name").getAsString();
    }

    public String page(String name) {
        return data.getAsJsonObject("pages").get(name).getAsString();
    }

    /** The ids of a user's favourite venues (favourites: user id → venue ids), made on first use. */
    public JsonArray favouriteVenues(String userId) {
        JsonObject favourites = data.getAsJsonObject("favourites");
        if (!favourites.has(userId)) {
            favourites.add(userId, new JsonArray());
        }
        return favourites.getAsJsonArray(userId);
    }

    public boolean isFavouriteVenue(String userId, String venueId) {
        return favouriteVenues(userId).contains(new JsonPrimitive(Integer.parseInt(venueId)));
    }

    /**
     * A user's vouchers (purchases: user id → vouchers {myOfferID, orderNo, eventId, offerId, qRCode, purchasedOn,
     * isRedeemed, redeemedOn, isExpired, isGifted, isRefunded}), made on first use.
     */
    public JsonArray vouchers(String userId) {
        JsonObject purchases = data.getAsJsonObject("purchases");
        if (!purchases.has(userId)) {
            purchases.add(userId, new JsonArray());
        }
        return purchases.getAsJsonArray(userId);
    }

    /** How many vouchers of an offer were sold (a gift's copy, marked giftedBy, was not). */
    public int sold(int offerId) {
        int sold = 0;
        for (String userId : data.getAsJsonObject("purchases").keySet()) {
            for (JsonElement voucher : vouchers(userId)) {
                sold += voucher.getAsJsonObject().get("offerId").getAsInt() == offerId && !voucher.getAsJsonObject().has("giftedBy") ? 1 : 0;
            }
        }
        return sold;
    }

    /** Whether the user holds a voucher of an event at the venue. */
    public boolean boughtAtVenue(String userId, String venueId) {
        for (JsonElement voucher : vouchers(userId)) {
            JsonObject event = event(voucher.getAsJsonObject().get("eventId").getAsString());
            if (event.get("venueId").getAsString().equals(venueId)) {
                return true;
            }
        }
        return false;
    }
}
