// Stand-in for the Kumulos SDK (com.kumulos.android:kumulos-android, not served here): push
// registration is a no-op (no push service), the install id is a UUID kept in the app's preferences.
package com.kumulos.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class Kumulos {
    private static final String PREFS = "kumulos";
    private static final String KEY_INSTALL_ID = "installId";

    private Kumulos() {
    }

    public static void pushRegister(Context context) {
    }

    public static synchronized String getCurrentUserIdentifier(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_ID, id).apply();
        }
        return id;
    }
}
