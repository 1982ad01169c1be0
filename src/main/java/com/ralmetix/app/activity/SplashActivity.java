/*
 * Shows the splash layout, registers for push with Kumulos, then waits on a background thread
 * before leaving. The thread calls doSomeWork, which sleeps 25 ms and bumps a static counter,
 * until progressStatus reaches 100, and then posts to the main-thread handler. There the next
 * screen is picked: LandingActivity when the user is not logged in, otherwise MainActivity with
 * extras derived from the launch intent's data URI. The splash then finishes.
 */
package com.ralmetix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.kumulos.android.Kumulos;
import com.ralmetix.app.R;

public class SplashActivity extends BaseFragmentActivity {

    private static final String TAG = "SplashActivity";

    /**
     * The handler is created during construction on the main thread, so its posts run on the UI
     * thread, where starting activities and finishing must happen.
     */
    private Handler handler = new Handler();
    /**
     * The counter is static, so it persists across splash instances in the same process, and
     * nothing here resets it.
     */
    private static int progress;
    private int progressStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Push registration is requested before the wait starts, whatever screen the user is later
        // sent to.
        Kumulos.pushRegister(this);
        // Start lengthy operation in a background thread
        new Thread(new Runnable() {
            public void run() {
                // In a fresh process progress starts at 0, so the loop runs 100 times, roughly 2.5
                // seconds of sleeps; on a later launch the counter is already at 100, so the first
                // call returns 101 and ends the loop.
                while (progressStatus < 100) {
                    progressStatus = doSomeWork();
                }
                // Leave the splash screen on the main thread
                handler.post(() -> {
                    // Skips navigation if the activity is already finishing, such as when the user
                    // left during the wait.
                    if (isFinishing()) {
                        return;
                    }
                    // Logged-out users go to the landing screen, logged-in users are routed by the deep link
                    Intent in = !isLoggedIn() ? new Intent(SplashActivity.this, LandingActivity.class) :
                            getIntent() != null && getIntent().getData() != null ?
                                    (getIntent().getData().toString().toLowerCase().equals("confidentials://home") ?
                                            new Intent(SplashActivity.this, MainActivity.class).putExtra("whereTo", "home") :
                                            (getIntent().getData().toString().toLowerCase().equals("confidentials://mypurchases") ?
                                                    new Intent(SplashActivity.this, MainActivity.class).putExtra("whereTo", "mypurchases") :
                                                    (getIntent().getData().toString().toLowerCase().equals("confidentials://favouritevenues") ?
                                                            new Intent(SplashActivity.this, MainActivity.class).putExtra("whereTo", "favouritevenues") :
                                                            (getIntent().getData().toString().toLowerCase().equals("confidentials://favouriteevents") ?
                                                                    new Intent(SplashActivity.this, MainActivity.class).putExtra("whereTo", "favouriteevents") :
                                                                    (getIntent().getData().toString().toLowerCase().equals("confidentials://emailaddress") ?
                                                                            new Intent(SplashActivity.this, MainActivity.class).putExtra("whereTo", "emailaddress") :
                                                                            (getIntent().getData().toString().toLowerCase().contains("mypurchases") ?
                                                                                    new Intent(SplashActivity.this, MainActivity.class).putExtra("whereTo", "mypurchases") :
                                                                                    (getIntent().getData().toString().toLowerCase().contains("emailaddress=") ?
                                                                                            new Intent(SplashActivity.this, MainActivity.class).putExtra("email", getIntent().getData().toString().toLowerCase().split("emailaddress=", -1)[1].split("&", -1)[0]).putExtra("whereTo", "emailaddress") :
                                                                                            (getIntent().getData().toString().contains("eventId=") ?
                                                                                                    new Intent(SplashActivity.this, MainActivity.class).putExtra("whereTo", "details").putExtra("eventId", getIntent().getData().toString().split("eventId=", -1)[1].split("&", -1)[0]) :
                                                                                                    (getIntent().getData().toString().contains("FavouriteVenues") ?
                                                                                                            new Intent(SplashActivity.this, MainActivity.class).putExtra("whereTo", "favouritevenues") :
                                                                                                            (getIntent().getData().toString().contains("FavouriteEvents") ?
                                                                                                                    new Intent(SplashActivity.this, MainActivity.class).putExtra("whereTo", "favouriteevents") :
                                                                                                                    new Intent(SplashActivity.this, MainActivity.class)
                                                                                                            )))))))))) :
                                            new Intent(SplashActivity.this, MainActivity.class);
                    // In the chain above, exact lowercased URIs are tested first, then substring
                    // checks; "emailaddress=" and "eventId=" take the text up to the next &, so
                    // ...?eventId=42&x=1 gives eventId "42". The eventId and Favourite checks are
                    // case-sensitive, and any other or absent URI opens MainActivity with no
                    // extras.
                    startActivity(in);
                    // Finishing removes the splash from the back stack, so pressing back does not
                    // return to it.
                    finish();
                });
            }

            private int doSomeWork() {
                // An interrupted sleep is only printed; the counter still advances, so the loop
                // still ends.
                try {
                    // ---simulate doing some work---
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return ++progress;
            }
        }).start();


    }
}
