/*
 * Checks that TestActivity's card field regroups typed digits by the chosen card type: sixteen
 * digits as 4-4-4-4 with Visa picked, and fifteen as 4-6-5 with American Express.
 */
package com.ralmetix.app.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ralmetix.app.R;
import com.ralmetix.app.test.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void aTypedCardNumberIsGroupedForTheChosenCardType() {
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        EditText card = activity.findViewById(R.id.card_et);

        // The type is picked before the text is set, since the grouping follows the selection at
        // the time of typing.
        activity.findViewById(R.id.visa_radio_rb).performClick();
        card.setText("4242424242424242");
        assertEquals("4242 4242 4242 4242", card.getText().toString());

        activity.findViewById(R.id.american_express_rb).performClick();
        card.setText("378282246310005");
        assertEquals("3782 822463 10005", card.getText().toString());
    }
}
