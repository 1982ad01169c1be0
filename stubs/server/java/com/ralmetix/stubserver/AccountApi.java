// Stand-in of the app's API server (not part of the app): log in, sign up, account update, password reset, log out.
package com.ralmetix.stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Map;

final class AccountApi {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);

    private AccountApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("POST", "/api/login", call -> {
            JsonObject user = store.userByEmail(call.form.getOrDefault("EmailId", ""));
            if (user == null || !user.get("password").getAsString().equals(call.form.get("Password"))) {
                return StubServer.failure("The e-mail address or password is incorrect");
            }
            return session(user);
        });
        server.route("POST", "/api/register", call -> {
            String problem = call.form.getOrDefault("Password", "").isEmpty()
                    ? "Please fill in every field" : problem(store, call.form, null);
            if (problem != null) {
                return StubServer.failure(problem);
            }
            long id = 0;
            for (JsonObject user : store.list("users")) {
                id = Math.max(id, user.get("id").getAsLong());
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", id + 1);
            user.addProperty("password", call.form.get("Password"));
            user.addProperty("isActive", true);
            user.addProperty("isSubscribed", false);
            user.addProperty("notifications_enabled", 1);
            user.addProperty("24_hour_notification", 1);
            copy(call.form, user);
            store.data().getAsJsonArray("users").add(user);
            return session(user);
        });
        // the user's name, e-mail address and date of birth
        server.route("POST", "/api/user/([^/]+)/update", call -> {
            JsonObject user = store.user(call.path(1));
            String problem = user == null ? "Unknown user" : problem(store, call.form, user);
            if (problem != null) {
                return StubServer.failure(problem);
            }
            copy(call.form, user);
            JsonObject reply = StubServer.success();
            reply.addProperty("message", "Your account has been updated");
            reply.add("result", HomeApi.userDetail(user));
            return reply;
        });
        server.route("GET", "/api/resetpassword", call -> {
            String email = call.query.getOrDefault("EmailId", "");
            if (store.userByEmail(email) == null) {
                return StubServer.failure("No account uses this e-mail address");
            }
            JsonObject reply = StubServer.success();
            reply.addProperty("message", "We have sent a link to reset your password to " + email);
            return reply;
        });
        // the device no longer receives the user's pushes
        server.route("POST", "/api/user/([^/]+)/logout", call -> {
            JsonObject user = store.user(call.path(1));
            if (user == null) {
                return StubServer.failure("Unknown user");
            }
            user.remove("installId");
            return StubServer.success();
        });
    }

    /** What is wrong with the user fields of a sign-up or update ({@code self}: the user updated), or null. */
    private static String problem(Store store, Map<String, String> form, JsonObject self) {
        for (String name : new String[]{"firstName", "lastName", "EmailId", "dOB"}) {
            if (form.getOrDefault(name, "").trim().isEmpty()) {
                return "Please fill in every field";
            }
        }
        JsonObject owner = store.userByEmail(form.get("EmailId"));
        if (owner != null && owner != self) {
            return "An account with this e-mail address already exists";
        }
        try {
            if (LocalDate.parse(form.get("dOB").trim(), DATE).isAfter(LocalDate.now())) {
                return "Please enter a date of birth in the past";
            }
        } catch (DateTimeParseException e) {
            return "Please enter your date of birth as dd/mm/yyyy";
        }
        return null;
    }

    private static void copy(Map<String, String> form, JsonObject user) {
        user.addProperty("firstName", form.get("firstName").trim());
        user.addProperty("lastName", form.get("lastName").trim());
        user.addProperty("emailId", form.get("EmailId").trim());
        user.addProperty("dOB", form.get("dOB").trim());
    }

    /** A log-in's reply: the user's id and the detail the app keeps as its pref userDetail. */
    private static JsonObject session(JsonObject user) {
        JsonObject reply = StubServer.success();
        reply.addProperty("userId", user.get("id").getAsLong());
        reply.add("result", HomeApi.userDetail(user));
        return reply;
    }
}
