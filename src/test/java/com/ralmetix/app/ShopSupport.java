package com.ralmetix.app;

import static com.ralmetix.app.TestSupport.idleUntil;
import static com.ralmetix.app.TestSupport.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.fragment.OfferDetailFragment;
import com.ralmetix.stubserver.StubServer;


/** What the offer, cart and payment tests share. */
public final class ShopSupport {

    private static StubServer server;

    private ShopSupport() {
    }

    public static StubServer server() throws Exception {
        return server = TestSupport.server();
    }

    /** Waits for an activity to start one of the given type, skipping other intents (such as the permission request). */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        settle(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The offer detail of an event in MainActivity for a user, as a tap on its row in Home's list opens it, once its offers show. */
    public static OfferDetailFragment offerDetail(String userId, String eventId) {
        RecyclerView home = TestSupport.main(userId).findViewById(R.id.recycler_view);
        idleUntil(() -> home.getAdapter() != null);
        OfferDetailFragment fragment = OfferDetailFragment.newInstance(eventId, "");
        MainActivity.loadContentFragmentWithBack(fragment, false);
        settle(() -> fragment.getView() != null && row(fragment.getView(), 0) != null);
        return fragment;
    }

    public static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** A row of the screen's list (R.id.listView). */
    public static View row(View screen, int index) {
        return ((ListView) screen.findViewById(R.id.listView)).getChildAt(index);
    }

    /** Puts a cart (JSON of the stand-in's cart shape) on the server for a user. */
    public static void cart(String userId, String json) {
        server.store().data().getAsJsonObject("carts").add(userId, JsonParser.parseString(json));
    }

    /** An offer in the server's data. */
    public static JsonObject offer(int eventId, int index) {
        return server.store().event(String.valueOf(eventId)).getAsJsonArray("offers").get(index).getAsJsonObject();
    }
}
