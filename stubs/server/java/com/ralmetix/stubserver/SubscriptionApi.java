// Stand-in of the app's API server (not part of the app): the subscription on offer, and subscribing once the
// app store has taken the payment.
package com.ralmetix.stubserver;

import com.google.gson.JsonObject;

final class SubscriptionApi {

    private SubscriptionApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("GET", "/api/subscriptions", call -> {
            JsonObject reply = StubServer.success();
            reply.add("result", store.data().getAsJsonObject("subscription").deepCopy());
            return reply;
        });
        // form param purchaseToken: the store's token of the paid purchase
        server.route("POST", "/api/user/([^/]+)/subscribe", call -> {
            JsonObject user = store.user(call.path(1));
            if (user == null || call.form.getOrDefault("purchaseToken", "").isEmpty()) {
                return StubServer.failure(user == null ? "Please log in to subscribe" : "No payment was made");
            }
            user.addProperty("isSubscribed", true);
            JsonObject reply = StubServer.success();
            reply.addProperty("message", "Welcome to " + store.data().getAsJsonObject("subscription").get("title").getAsString()
                    + ". You pay no transaction fees from now on.");
            reply.add("result", HomeApi.userDetail(user));
            return reply;
        });
    }
}
