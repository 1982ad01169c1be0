// Stand-in of the app's API server (not part of the app): the user's vouchers (My Purchases) and gifting them.
package com.ralmetix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

final class PurchaseApi {

    private PurchaseApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        // My Purchases: the events of the user's vouchers in one tab (VoucherType), each event once
        server.route("GET", "/api/user/([^/]+)/purchasedevents", call -> {
            String type = call.query.getOrDefault("VoucherType", "PURCHASED");
            Set<String> seen = new HashSet<>();
            JsonArray result = new JsonArray();
            for (JsonElement element : store.vouchers(call.path(1))) {
                JsonObject voucher = element.getAsJsonObject();
                String eventId = voucher.get("eventId").getAsString();
                if (inTab(voucher, type) && seen.add(eventId)) {
                    JsonObject event = store.event(eventId);
                    JsonObject item = HomeApi.eventItem(store, event);
                    // no more can be bought once the event is off
                    item.addProperty("isExpired", !event.get("isActive").getAsBoolean());
                    result.add(item);
                }
            }
            JsonObject reply = StubServer.success();
            reply.add("result", result);
            return reply;
        });
        // all the user's vouchers of the event (the app keeps those of its tab)
        server.route("GET", "/api/user/([^/]+)/purchasedevents/([^/]+)/offers", call -> {
            JsonObject event = store.event(call.path(2));
            if (event == null) {
                return StubServer.failure("This event was not found");
            }
            JsonArray result = new JsonArray();
            for (JsonElement element : store.vouchers(call.path(1))) {
                JsonObject voucher = element.getAsJsonObject();
                if (voucher.get("eventId").getAsString().equals(call.path(2))) {
                    result.add(voucherItem(store, event, voucher));
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "1");
            reply.add("eventOverview", event.get("overview"));
            reply.add("eventTNC", event.get("termsNConditions"));
            reply.add("result", result);
            return reply;
        });
        // a link to the gift on this server; the voucher leaves the giver
        server.route("POST", "/api/share/myoffer", call -> {
            JsonObject voucher = giftable(store, call.form.get("MyOfferID"));
            if (voucher.has("success")) {
                return voucher;
            }
            give(store, voucher, null, "link");
            JsonObject reply = StubServer.success();
            reply.addProperty("giftURL", "http://127.0.0.1:" + server.port() + "/gift/" + voucher.get("qRCode").getAsString());
            return reply;
        });
        // gift by e-mail: to any address; an app user with that address receives the voucher
        server.route("POST", "/api/share/myoffer/email", call -> {
            String email = call.form.getOrDefault("email", "").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return StubServer.failure("Please enter a valid e-mail address");
            }
            JsonObject voucher = giftable(store, call.form.get("MyOfferID"));
            if (voucher.has("success")) {
                return voucher;
            }
            give(store, voucher, store.userByEmail(email), email);
            JsonObject reply = StubServer.success();
            reply.addProperty("message", "Your gift has been sent to " + email);
            return reply;
        });
        // gift in the app: to the user found by the e-mail search below
        server.route("POST", "/api/gift/myoffer", call -> {
            JsonObject recipient = store.user(call.form.getOrDefault("UserID", ""));
            JsonObject voucher = giftable(store, call.form.get("MyOfferID"));
            if (recipient == null) {
                return StubServer.failure("User not found");
            } else if (voucher.has("success")) {
                return voucher;
            } else if (holders(store).get(voucher).equals(recipient.get("id").getAsString())) {
                return StubServer.failure("You can't gift a voucher to yourself");
            }
            give(store, voucher, recipient, recipient.get("emailId").getAsString());
            JsonObject reply = StubServer.success();
            reply.addProperty("message", "Your gift has been sent to " + recipient.get("firstName").getAsString());
            return reply;
        });
        // the user with this e-mail address (asked on the app's second host; the user id in the path is not used)
        server.route("POST", "/api/user/[^/]+/search/for/email", call -> {
            JsonObject user = store.userByEmail(call.json.has("email") ? call.json.get("email").getAsString().trim() : "");
            if (user == null) {
                return StubServer.failure("User not found");
            }
            JsonObject found = new JsonObject();
            found.add("id", user.get("id"));
            found.addProperty("name", user.get("firstName").getAsString() + " " + user.get("lastName").getAsString());
            found.add("email", user.get("emailId"));
            JsonObject reply = StubServer.success();
            reply.add("user", found);
            return reply;
        });
    }

    /** The tab rules of VoucherDetailActivity, on the voucher's flags. */
    static boolean inTab(JsonObject voucher, String type) {
        boolean redeemed = voucher.get("isRedeemed").getAsBoolean();
        boolean expired = voucher.get("isExpired").getAsBoolean();
        boolean gifted = voucher.get("isGifted").getAsBoolean();
        switch (type) {
            case "REDEEMED":
                return redeemed;
            case "EXPIRED":
                return expired && !redeemed;
            case "GIFTED":
                return gifted;
            default:
                return !redeemed && !expired && !gifted;
        }
    }

    /** A voucher as the voucher screen shows it: its offer, venue, QR image and the state texts. */
    private static JsonObject voucherItem(Store store, JsonObject event, JsonObject voucher) {
        JsonObject item = voucher.deepCopy();
        for (JsonElement element : event.getAsJsonArray("offers")) {
            JsonObject offer = element.getAsJsonObject();
            if (offer.get("offerId").getAsInt() == voucher.get("offerId").getAsInt()) {
                item.add("offerTitle", offer.get("title"));
                item.add("offerExpiryMode", offer.get("offerExpiryMode"));
                item.add("expiresOn", offer.get("expiresOn"));
            }
        }
        item.addProperty("venueTitle", store.venueName(event));
        item.addProperty("qRCodeImage", "images/qr_code.png");
        item.addProperty("isOfferExpired", String.valueOf(voucher.get("isExpired").getAsBoolean()));
        item.addProperty("isOfferActive", String.valueOf(event.get("isActive").getAsBoolean()));
        return item;
    }

    /** The voucher with this id if its holder may still give it away, else the failure reply. */
    private static JsonObject giftable(Store store, String myOfferId) {
        for (JsonObject voucher : holders(store).keySet()) {
            if (!voucher.get("myOfferID").getAsString().equals(myOfferId)) {
                continue;
            } else if (voucher.get("isRedeemed").getAsBoolean()) {
                return StubServer.failure("This voucher has already been redeemed");
            } else if (voucher.get("isGifted").getAsBoolean()) {
                return StubServer.failure("This voucher has already been gifted");
            } else if (voucher.get("isExpired").getAsBoolean() || voucher.get("isRefunded").getAsBoolean()) {
                return StubServer.failure("This voucher can no longer be gifted");
            }
            return voucher;
        }
        return StubServer.failure("This voucher was not found");
    }

    /** Marks the voucher gifted; a recipient who uses the app gets a voucher of their own (a new id and code). */
    private static void give(Store store, JsonObject voucher, JsonObject recipient, String to) {
        voucher.addProperty("isGifted", true);
        voucher.addProperty("giftedTo", to);
        if (recipient == null) {
            return;
        }
        Map<JsonObject, String> holders = holders(store);
        int id = 0;
        for (JsonObject held : holders.keySet()) {
            id = Math.max(id, held.get("myOfferID").getAsInt());
        }
        JsonObject copy = voucher.deepCopy();
        copy.remove("giftedTo");
        copy.addProperty("isGifted", false);
        copy.addProperty("myOfferID", id + 1);
        copy.addProperty("qRCode", "CNF" + (id + 1) + "QX");
        copy.addProperty("giftedBy", Integer.parseInt(holders.get(voucher)));
        store.vouchers(recipient.get("id").getAsString()).add(copy);
    }

    /** Every voucher, with the id of the user holding it. */
    private static Map<JsonObject, String> holders(Store store) {
        Map<JsonObject, String> holders = new IdentityHashMap<>();
        for (String userId : store.data().getAsJsonObject("purchases").keySet()) {
            for (JsonElement element : store.vouchers(userId)) {
                holders.put(element.getAsJsonObject(), userId);
            }
        }
        return holders;
    }
}
