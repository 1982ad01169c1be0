// Stand-in of the app's API server (not part of the app): each user's cart, stock checks and card payments.
package com.ralmetix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

final class CartApi {

    /** Order and order line ids. */
    private static final AtomicInteger IDS = new AtomicInteger(9000);

    private CartApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        // the ticked offers join the user's cart, one line per offer
        server.route("POST", "/api/add/cart_new", call -> {
            String userId = call.json.get("UserId").getAsString();
            if (store.user(userId) == null) {
                return StubServer.failure("Please log in to add offers to your cart");
            }
            JsonArray items = call.json.getAsJsonArray("CartItems");
            String refusal = refusal(store, items);
            if (refusal != null) {
                return StubServer.failure(refusal);
            }
            JsonObject cart = cart(store, userId, true);
            for (JsonElement element : items) {
                JsonObject item = element.getAsJsonObject();
                int offerId = item.get("OfferID").getAsInt();
                JsonObject line = null;
                for (JsonElement each : cart.getAsJsonArray("lines")) {
                    line = each.getAsJsonObject().get("offerId").getAsInt() == offerId ? each.getAsJsonObject() : line;
                }
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("orderDetailId", IDS.incrementAndGet());
                    line.addProperty("offerId", offerId);
                    line.addProperty("eventId", eventOf(store, offerId).get("eventId").getAsInt());
                    line.addProperty("quantity", 0);
                    cart.getAsJsonArray("lines").add(line);
                }
                line.addProperty("quantity", line.get("quantity").getAsInt() + item.get("Quantity").getAsInt());
            }
            return count(cart);
        });
        server.route("GET", "/api/user/([^/]+)/clear/cart", call -> {
            store.data().getAsJsonObject("carts").remove(call.path(1));
            return count(null);
        });
        // the lines with their offer, event and venue
        server.route("GET", "/api/user/([^/]+)/cart/offer/List", call -> {
            JsonArray result = new JsonArray();
            JsonObject cart = cart(store, call.path(1), false);
            for (JsonElement element : cart == null ? new JsonArray() : cart.getAsJsonArray("lines")) {
                JsonObject line = element.getAsJsonObject();
                JsonObject event = store.event(line.get("eventId").getAsString());
                JsonObject offer = offer(event, line.get("offerId").getAsInt());
                JsonObject item = new JsonObject();
                for (String key : new String[]{"offerId", "title", "discountedPrice", "originalPrice", "discountAmount",
                        "discountType", "offerForSale", "transactionFee", "offerExpiryMode", "expiresOn", "expiresAfterDays"}) {
                    if (offer.has(key)) {
                        item.add(key, offer.get(key));
                    }
                }
                for (String key : new String[]{"eventId", "venueId", "eventImage", "eventEndDateTime", "isActive"}) {
                    item.add(key, event.get(key));
                }
                item.addProperty("venueName", store.venueName(event));
                item.addProperty("isExpired", expired(offer));
                item.add("cartItemPrice", offer.get("discountedPrice"));
                item.add("orderId", cart.get("orderId"));
                item.add("orderDetailId", line.get("orderDetailId"));
                item.add("qunatity", line.get("quantity"));
                result.add(item);
            }
            JsonObject reply = StubServer.success();
            reply.add("result", result);
            return reply;
        });
        // stock and state of each offer, in the order asked
        server.route("GET", "/api/AvailableOfferQuantity/([^/]+)", call -> {
            JsonArray quantities = new JsonArray();
            for (String id : call.path(1).split(",")) {
                JsonObject event = eventOf(store, Integer.parseInt(id));
                JsonObject offer = event == null ? null : offer(event, Integer.parseInt(id));
                JsonObject quantity = new JsonObject();
                quantity.addProperty("availableQty", offer == null ? 0 : offer.get("offerForSale").getAsInt());
                quantity.addProperty("isExpired", offer == null || expired(offer));
                quantity.addProperty("isActive", event != null && event.get("isActive").getAsBoolean());
                quantities.add(quantity);
            }
            JsonObject reply = status(null);
            reply.add("availabeOfferQty", quantities);
            return reply;
        });
        // what each offer's stock would be after the order
        server.route("POST", "/api/GetRemainingOfferQty", call -> {
            String refusal = orderRefusal(store, call.json);
            JsonObject reply = status(refusal);
            JsonArray left = new JsonArray();
            for (JsonElement element : refusal == null ? call.json.getAsJsonArray("CartItems") : new JsonArray()) {
                JsonObject item = element.getAsJsonObject();
                JsonObject offer = offer(eventOf(store, item.get("OfferID").getAsInt()), item.get("OfferID").getAsInt());
                JsonObject remaining = new JsonObject();
                remaining.add("offerId", offer.get("offerId"));
                remaining.addProperty("remainingOfferQty", offer.get("offerForSale").getAsInt() - item.get("Quantity").getAsInt());
                left.add(remaining);
            }
            reply.add("leftOutOffers", left);
            return reply;
        });
        server.route("POST", "/api/user/([^/]+)/cartitem/([^/]+)/delete", call -> {
            JsonObject cart = cart(store, call.path(1), false);
            JsonObject line = cart == null ? null : line(cart, call.path(2));
            if (line == null) {
                return StubServer.failure("This offer is no longer in your cart");
            }
            cart.getAsJsonArray("lines").remove(line);
            if (cart.getAsJsonArray("lines").size() == 0) {
                store.data().getAsJsonObject("carts").remove(call.path(1));
            }
            return count(cart);
        });
        // a quantity from 1 to the offer's stock
        server.route("POST", "/api/UpdateOfferQuantityInCart/order/([^/]+)/quantity/([0-9]+)", call -> {
            int quantity = Integer.parseInt(call.path(2));
            for (String userId : store.data().getAsJsonObject("carts").keySet()) {
                JsonObject line = line(cart(store, userId, false), call.path(1));
                if (line != null) {
                    int stock = offer(store.event(line.get("eventId").getAsString()), line.get("offerId").getAsInt())
                            .get("offerForSale").getAsInt();
                    if (quantity < 1 || quantity > stock) {
                        return StubServer.failure("Please choose from 1 to " + stock);
                    }
                    line.addProperty("quantity", quantity);
                    return StubServer.success();
                }
            }
            return StubServer.failure("This offer is no longer in your cart");
        });
        // the card payment (StripePaymentActivity): the order's vouchers, the stock lowered, the cart emptied
        server.route("POST", "/api/payment", call -> {
            JsonObject order = call.json;
            String userId = order.get("UserID").getAsString();
            String refusal = order.get("StripeTokenToBeProcessed").getAsString().isEmpty()
                    ? "The card was not charged: no card token" : orderRefusal(store, order);
            if (refusal == null) {
                refusal = refusal(store, order.getAsJsonArray("CartItems"));
            }
            if (refusal == null && Math.abs(amount(store, userId, order.getAsJsonArray("CartItems"))
                    - order.get("NetAmount").getAsDouble()) > 0.005) {
                refusal = "The amount does not match the order";
            }
            if (refusal != null) {
                return status(refusal);
            }
            boolean fromCart = order.get("IsAddedToCart").getAsBoolean();
            String orderNo = "CNF-" + (fromCart ? cart(store, userId, false).get("orderId").getAsInt() : IDS.incrementAndGet());
            int next = 5000;
            for (String owner : store.data().getAsJsonObject("purchases").keySet()) {
                for (JsonElement voucher : store.vouchers(owner)) {
                    next = Math.max(next, voucher.getAsJsonObject().get("myOfferID").getAsInt());
                }
            }
            for (JsonElement element : order.getAsJsonArray("CartItems")) {
                JsonObject item = element.getAsJsonObject();
                JsonObject event = eventOf(store, item.get("OfferID").getAsInt());
                JsonObject offer = offer(event, item.get("OfferID").getAsInt());
                int quantity = item.get("Quantity").getAsInt();
                offer.addProperty("offerForSale", offer.get("offerForSale").getAsInt() - quantity);
                for (int i = 0; i < quantity; i++) {
                    JsonObject voucher = new JsonObject();
                    voucher.addProperty("myOfferID", ++next);
                    voucher.addProperty("orderNo", orderNo);
                    voucher.add("eventId", event.get("eventId"));
                    voucher.add("offerId", offer.get("offerId"));
                    voucher.addProperty("qRCode", "CNF" + next + "QX");
                    voucher.addProperty("purchasedOn", new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(new Date()));
                    voucher.addProperty("isRedeemed", false);
                    voucher.addProperty("redeemedOn", "");
                    for (String flag : new String[]{"isExpired", "isGifted", "isRefunded"}) {
                        voucher.addProperty(flag, false);
                    }
                    store.vouchers(userId).add(voucher);
                }
            }
            if (fromCart) {
                store.data().getAsJsonObject("carts").remove(userId);
            }
            return status(null);
        });
    }

    /** The user's cart (carts: user id → {orderId, lines}), made on demand, or null. */
    private static JsonObject cart(Store store, String userId, boolean create) {
        JsonObject carts = store.data().getAsJsonObject("carts");
        if (!carts.has(userId) && create) {
            JsonObject cart = new JsonObject();
            cart.addProperty("orderId", IDS.incrementAndGet());
            cart.add("lines", new JsonArray());
            carts.add(userId, cart);
        }
        return carts.has(userId) ? carts.getAsJsonObject(userId) : null;
    }

    private static JsonObject line(JsonObject cart, String orderDetailId) {
        for (JsonElement line : cart == null ? new JsonArray() : cart.getAsJsonArray("lines")) {
            if (line.getAsJsonObject().get("orderDetailId").getAsString().equals(orderDetailId)) {
                return line.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject count(JsonObject cart) {
        JsonObject reply = StubServer.success();
        reply.addProperty("cartItemCount", cart == null ? 0 : cart.getAsJsonArray("lines").size());
        return reply;
    }

    /** "status" "1" with "message", or "0" with the refusal. */
    private static JsonObject status(String refusal) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", refusal == null ? "1" : "0");
        reply.addProperty("message", refusal == null ? "success" : refusal);
        return reply;
    }

    /** The event holding an offer, or null. */
    private static JsonObject eventOf(Store store, int offerId) {
        for (JsonObject event : store.list("events")) {
            if (offer(event, offerId) != null) {
                return event;
            }
        }
        return null;
    }

    private static JsonObject offer(JsonObject event, int offerId) {
        for (JsonElement offer : event.getAsJsonArray("offers")) {
            if (offer.getAsJsonObject().get("offerId").getAsInt() == offerId) {
                return offer.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean expired(JsonObject offer) {
        return offer.has("isExpired") && offer.get("isExpired").getAsBoolean();
    }

    /** Why an order (remaining stock, payment) can't go ahead as asked, or null. */
    private static String orderRefusal(Store store, JsonObject order) {
        String userId = order.get("UserID").getAsString();
        JsonObject cart = cart(store, userId, false);
        if (store.user(userId) == null) {
            return "Please log in to buy offers";
        }
        if (order.get("IsAddedToCart").getAsBoolean()
                && (cart == null || cart.get("orderId").getAsInt() != order.get("OrderId").getAsInt())) {
            return "Your cart has changed, please review it";
        }
        return null;
    }

    /** Why items can't be sold: an unknown, cancelled or expired offer, or too few left. */
    private static String refusal(Store store, JsonArray items) {
        for (JsonElement element : items) {
            int offerId = element.getAsJsonObject().get("OfferID").getAsInt();
            JsonObject event = eventOf(store, offerId);
            JsonObject offer = event == null ? null : offer(event, offerId);
            if (offer == null || !event.get("isActive").getAsBoolean() || expired(offer)
                    || offer.get("offerForSale").getAsInt() < element.getAsJsonObject().get("Quantity").getAsInt()) {
                return (offer == null ? "An offer" : offer.get("title").getAsString()) + " is no longer available";
            }
        }
        return null;
    }

    /** The items at the offers' prices plus the highest transaction fee, waived for subscribers. */
    private static double amount(Store store, String userId, JsonArray items) {
        double amount = 0;
        double fee = 0;
        for (JsonElement element : items) {
            int offerId = element.getAsJsonObject().get("OfferID").getAsInt();
            JsonObject offer = offer(eventOf(store, offerId), offerId);
            amount += element.getAsJsonObject().get("Quantity").getAsInt() * offer.get("discountedPrice").getAsDouble();
            fee = Math.max(fee, offer.get("transactionFee").getAsDouble());
        }
        return store.user(userId).get("isSubscribed").getAsBoolean() ? amount : amount + fee;
    }
}
