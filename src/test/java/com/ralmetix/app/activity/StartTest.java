/*
 * Starts the app from its launcher intent and follows where the splash screen hands off. Logged
 * out, it goes to LandingActivity. Logged in with a link, it goes to MainActivity with the link's
 * host as the whereTo extra. From Landing's skip, it goes to MainActivity as a guest showing the
 * server's offers. Preferences are written before launch, since splash reads them when it starts.
 */
package com.ralmetix.app.activity;

import static com.ralmetix.app.TestSupport.idleUntil;
import static com.ralmetix.app.TestSupport.launch;
import static com.ralmetix.app.TestSupport.next;
import static com.ralmetix.app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralmetix.app.R;
import com.ralmetix.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        // The returned server is not kept, but starting it gives the screens a backend to load
        // from.
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent launcher() {
        // The same intent the home screen sends, so splash is reached through the manifest's
        // launcher entry.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void splashOpensLandingWhenLoggedOut() {
        assertEquals(LandingActivity.class, next(launch(launcher())).getClass());
    }

    @Test
    public void splashRoutesALinkWhenLoggedIn() {
        app.getSharedPreferences("Confidentials", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoggedIn", true).putString("userID", "101").commit();
        Activity main = next(launch(launcher().setAction(Intent.ACTION_VIEW).setData(Uri.parse("confidentials://mypurchases"))));
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("mypurchases", main.getIntent().getStringExtra("whereTo"));
    }

    @Test
    public void skipOpensHomeWithTheServersOffers() {
        LandingActivity landing = next(launch(launcher()));
        ViewPager pager = landing.findViewById(R.id.view_pager);
        assertTrue(((TextView) pager.getChildAt(0).findViewById(R.id.tvDesc)).getText().toString().startsWith("THE BEST DEALS"));

        tap(landing.findViewById(R.id.tvSkip));
        // Skip saves the guest user id "0" before opening MainActivity.
        assertEquals("0", app.getSharedPreferences("Confidentials", Context.MODE_PRIVATE).getString("userID", ""));
        MainActivity main = next(landing);
        RecyclerView offers = main.findViewById(R.id.recycler_view);
        // Waits for at least two rows, since row 1 is read next.
        idleUntil(() -> offers.getAdapter() != null && offers.getChildCount() > 1);
        // a guest sees the subscription row first, then the pinned offer with pinned_order 1
        TextView title = offers.getChildAt(1).findViewById(R.id.tvOfferTitle);
        assertEquals("Thali Lunch", title.getText().toString());
    }
}
