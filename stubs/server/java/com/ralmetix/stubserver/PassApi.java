// Stand-in of the app's API server (not part of the app): the offers of the Confidentials pass.
package com.ralmetix.stubserver;

import com.google.gson.JsonObject;

final class PassApi {

    private PassApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        // the same offers for every user
        server.route("GET", "/api/user/[^/]+/confidentials/pass", call -> {
            JsonObject reply = StubServer.success();
            reply.add("data", store.data().getAsJsonArray("pass").deepCopy());
            return reply;
        });
    }
}
