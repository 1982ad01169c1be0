package com.ralmetix.app.activity;

import static com.ralmetix.app.TestSupport.idleUntil;
import static com.ralmetix.app.TestSupport.launch;
import static com.ralmetix.app.TestSupport.next;
import static com.ralmetix.app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.app.R;
import com.ralmetix.app.TestSupport;
import com.ralmetix.app.fragment.OfferDetailFragment;
import com.ralmetix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StubServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // TestSupport.server() restores the seed data before each test, so a user that one test
        // creates or edits, such as 105, is not carried over to the next.
        server = TestSupport.server();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Confidentials", Context.MODE_PRIVATE);
    }

    /** Waits for {@code from} to start an activity and returns the intent. */
    private static Intent started(Activity from) {
        Intent[] intent = new Intent[1];
        // Each call takes the intent off the shadow's queue of started activities, so a second
        // call waits for a newer start.
        idleUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0];
    }

    private static Activity fromLanding(int button) {
        // The button tapped decides whether the log-in or the sign-up screen is launched next.
        LandingActivity landing = launch(new Intent(RuntimeEnvironment.getApplication(), LandingActivity.class));
        tap(landing.findViewById(button));
        return next(landing);
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Waits for a dialog of the app other than {@code previous} and returns its message. */
    private static String dialogMessage(Dialog previous) {
        // Passing a dialog already seen makes the wait skip it, so a second message isn't read
        // from the first dialog. Passing null accepts any dialog with a message view.
        idleUntil(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    private JSONObject userDetail() throws Exception {
        // Parsing fails the test if the app never stored userDetail.
        return new JSONObject(prefs.getString("userDetail", ""));
    }

    @Test
    public void logInFromLanding() throws Exception {
        Activity login = fromLanding(R.id.llLogin);
        // The capitals differ from the lowercase address used elsewhere, yet the assertions below
        // expect user 101 to be logged in.
        type(login, R.id.etEmail, "Emma.Clarke@example.com");
        type(login, R.id.etPassword, "Summer2026");
        tap(login.findViewById(R.id.llLogin));

        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals("101", prefs.getString("userID", ""));
        assertTrue(prefs.getBoolean("isLoggedIn", false));
        assertEquals("Emma", userDetail().getString("firstName"));
        assertFalse(userDetail().getBoolean("isSubscribed"));
    }

    @Test
    public void logInRefusesAnEmptyFieldAndAWrongPassword() {
        Activity login = fromLanding(R.id.llLogin);
        type(login, R.id.etEmail, "emma.clarke@example.com");
        tap(login.findViewById(R.id.llLogin));
        // An empty password is caught on the screen with a snackbar, and no dialog appears, unlike
        // the wrong-password case below.
        idleUntil(() -> login.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Please fill in every field",
                ((TextView) login.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());

        type(login, R.id.etPassword, "Winter2026");
        tap(login.findViewById(R.id.llLogin));
        assertEquals("The e-mail address or password is incorrect", dialogMessage(null));
        assertFalse(prefs.getBoolean("isLoggedIn", false));
        assertFalse(login.isFinishing());
    }

    @Test
    public void signUpCreatesTheUserAndLogsIn() throws Exception {
        Activity signUp = fromLanding(R.id.llSignUp);
        type(signUp, R.id.etFirstName, "Ana");
        type(signUp, R.id.etLastName, "Silva");
        type(signUp, R.id.etEmail, "ana.silva@example.com");
        type(signUp, R.id.etDob, "02/11/1999");
        type(signUp, R.id.etPassword, "Porto2026");
        tap(signUp.findViewById(R.id.llSignUp));

        assertEquals(MainActivity.class.getName(), started(signUp).getComponent().getClassName());
        // The assertions expect 105 as the ID the server gives the next new user from its seed.
        // The birth date is checked in the app's copy and the password on the server.
        assertEquals("105", prefs.getString("userID", ""));
        assertEquals("02/11/1999", userDetail().getString("dOB"));
        assertEquals("Porto2026", server.store().user("105").get("password").getAsString());
    }

    @Test
    public void signUpRefusesAnAddressInUse() {
        Activity signUp = fromLanding(R.id.llSignUp);
        // Only the e-mail address matters here; the other fields just need to be filled.
        for (int field : new int[]{R.id.etFirstName, R.id.etLastName, R.id.etPassword}) {
            type(signUp, field, "x");
        }
        type(signUp, R.id.etEmail, "james.walsh@example.com");
        type(signUp, R.id.etDob, "01/01/2000");
        tap(signUp.findViewById(R.id.llSignUp));

        assertEquals("An account with this e-mail address already exists", dialogMessage(null));
        // No user 105 on the server shows that the refused sign-up created nothing.
        assertNull(server.store().user("105"));
        assertFalse(prefs.getBoolean("isLoggedIn", false));
    }

    @Test
    public void forgotPasswordFromLogin() {
        Activity login = fromLanding(R.id.llLogin);
        tap(login.findViewById(R.id.tvForgot));
        Activity forgot = next(login);
        type(forgot, R.id.etEmail, "nobody@example.com");
        tap(forgot.findViewById(R.id.llRecoverPassword));
        assertEquals("Error sending email. Please check your configuration and try again.", dialogMessage(null));
        Dialog failed = ShadowDialog.getLatestDialog();
        tap(failed.findViewById(R.id.okBtn));
        // Dismissing the failure dialog must leave the user on the recovery screen.
        assertNull(shadowOf(forgot).getNextStartedActivity());

        // a space after the address, as a keyboard's completion leaves it
        type(forgot, R.id.etEmail, "priya.shah@example.com ");
        tap(forgot.findViewById(R.id.llRecoverPassword));
        // The address in the message has no trailing space, although it was typed with one.
        assertEquals("We have sent a link to reset your password to priya.shah@example.com", dialogMessage(failed));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
        assertEquals(LoginActivity.class.getName(), started(forgot).getComponent().getClassName());
    }

    @Test
    public void buyingWithoutABirthDateLeadsToMyAccount() throws Exception {
        // User 102 is expected to have no birth date yet, which the purchase below requires.
        MainActivity main = TestSupport.main("102");
        // as a tap on an offer of the Home list opens it (HomeFragment:547)
        MainActivity.loadContentFragmentWithBack(OfferDetailFragment.newInstance("1", ""), false);
        // Buy Now is tapped only once the offer list has an adapter, i.e. the offer has loaded.
        idleUntil(() -> main.findViewById(R.id.listView) != null && ((ListView) main.findViewById(R.id.listView)).getAdapter() != null);
        tap(main.findViewById(R.id.tvBuyNow));
        assertEquals("Please complete your profile with your date of birth to continue", dialogMessage(null));
        // No cart for 102 on the server shows the check runs before anything is added to a cart.
        assertFalse(server.store().data().getAsJsonObject("carts").has("102"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));

        Activity profile = next(main);
        assertEquals("MY ACCOUNT", ((TextView) profile.findViewById(R.id.tvTitleHeader)).getText().toString());
        // The profile screen opens filled with the user's current details, here the seeded last
        // name.
        assertEquals("Walsh", ((EditText) profile.findViewById(R.id.etLastName)).getText().toString());
        type(profile, R.id.etDob, "31/12/1990");
        tap(profile.findViewById(R.id.llSave));
        idleUntil(profile::isFinishing);
        assertEquals("Your account has been updated", ShadowToast.getTextOfLatestToast());
        // The new date must reach both the local userDetail and the server's record.
        assertEquals("31/12/1990", userDetail().getString("dOB"));
        assertEquals("31/12/1990", server.store().user("102").get("dOB").getAsString());
    }

    @Test
    public void moreOpensMyAccountAndLogsOut() {
        // REG_ID is set before the log-in so the end of the test can show that logging out keeps
        // it while clearing userID.
        prefs.edit().putString("REG_ID", "reg-1").commit();
        MainActivity main = TestSupport.main("101");
        tap(main.findViewById(R.id.llMore));
        ListView rows = main.findViewById(R.id.listView);
        // Rows are clicked by position: 1 opens My Account, and 7 logs out after a confirmation
        // dialog.
        rows.performItemClick(null, 1, 1);
        Intent account = started(main);
        assertEquals(ProfileActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("MY ACCOUNT", account.getStringExtra("title"));

        // An installId is put on the server's user so the log-out can be seen to remove it.
        server.store().user("101").addProperty("installId", "install-1");
        rows.performItemClick(null, 7, 7);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
        assertEquals(LandingActivity.class.getName(), started(main).getComponent().getClassName());
        assertFalse(prefs.getBoolean("isLoggedIn", false));
        assertEquals("", prefs.getString("userID", ""));
        assertEquals("reg-1", prefs.getString("REG_ID", ""));
        assertFalse(server.store().user("101").has("installId"));
    }

    @Test
    public void aGuestsCartButtonAsksToLogIn() {
        // User "0" opens MainActivity as a guest, with isLoggedIn false.
        MainActivity main = TestSupport.main("0");
        tap(main.findViewById(R.id.llHeaderRight));
        assertEquals("Login to continue", dialogMessage(null));
        // the dialog is wide enough for its button's word
        TextView login = ShadowDialog.getLatestDialog().findViewById(R.id.okBtn);
        assertTrue(login.getWidth() > login.getPaint().measureText("Login"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
        assertEquals(LandingActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
