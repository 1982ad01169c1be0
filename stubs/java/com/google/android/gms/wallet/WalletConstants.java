// Stand-in for Google Pay (play-services-wallet, not served here; a billing service).
package com.google.android.gms.wallet;

public final class WalletConstants {
    public static final int ENVIRONMENT_TEST = 3;

    private WalletConstants() {
    }
}
