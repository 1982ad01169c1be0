/*
 * Variant of SendGiftActivity that gives the voucher to an app user instead of an e-mail address.
 * It uses its own layout, reads the recipient from the "model" bundle extra, and overrides
 * sendGift() so the post carries MyOfferID and the recipient's UserID to the gift endpoint.
 * Posting and closing on success come from the parent.
 */
package com.ralmetix.app.activity.gift;

import android.os.Bundle;
import android.widget.TextView;

import com.ralmetix.app.R;
import com.ralmetix.app.activity.SendGiftActivity;
import com.ralmetix.app.model.GiftSendModel;

import java.util.HashMap;
import java.util.Map;

/** Gives a voucher (extras myOfferID, offerTitle, venueTitle) to the app user ShareInAppActivity found (extra model). */
public class ShareGiftActivity extends SendGiftActivity {
    private GiftSendModel.User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a bundle under "model" that holds a GiftSendModel.User under the
        // same key.
        user = (GiftSendModel.User) getIntent().getBundleExtra("model").getSerializable("model");
        ((TextView) findViewById(R.id.tvName)).setText("To " + user.getName() + " (" + user.getEmail() + ")");
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_share_gift;
    }

    @Override
    protected void sendGift() {
        Map<String, String> params = new HashMap<>();
        params.put("MyOfferID", myOfferID);
        params.put("UserID", String.valueOf(user.getId()));
        sendGift("http://203.0.113.10/api/gift/myoffer", params);
    }
}
