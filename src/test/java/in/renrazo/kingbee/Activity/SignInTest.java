/*
 * Checks the sign-in path in Robolectric: Login, the phone number screen GetPhoneNumber that
 * creates the user record, logout, and the NoInternet screen. signIn only signs a user in, while
 * register also stores the record, and Login uses that difference to choose between GetPhoneNumber
 * and Home. offline() turns off the network, and every screen checked then hands over to
 * NoInternet, whose Retry waits until the network is back.
 */
package in.renrazo.kingbee.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import in.renrazo.kingbee.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends AppTest {

    /**
     * Fills in both fields and presses login on a fresh Login screen, then returns it so the
     * caller can check errors or the screen started next.
     */
    private static Login signInThroughLogin(String email, String password) {
        Login login = open(Login.class);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        click(login, R.id.btnLogin);
        return login;
    }

    @Test
    public void loginSendsNewUsersToRegisterAndRegisteredUsersHome() {
        // This account is signed in but has no stored record yet, so Login sends it to
        // GetPhoneNumber and finishes.
        Login login = signInThroughLogin("new@kingbee.test", PASSWORD);
        assertEquals(".Activity.GetPhoneNumber", next(login));
        assertTrue(login.isFinishing());

        // Each register signs its user in, so it is wrapped in sign-outs and Login then has to
        // sign in on its own.
        FirebaseAuth.getInstance().signOut();
        register("known@kingbee.test");
        FirebaseAuth.getInstance().signOut();
        assertEquals(".Activity.Home", next(signInThroughLogin("known@kingbee.test", PASSWORD)));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        Login login = signInThroughLogin("", PASSWORD);
        assertEquals("Please enter email", ((EditText) login.findViewById(R.id.et_email)).getError().toString());
        login = signInThroughLogin("someone@kingbee.test", "");
        assertEquals("Please enter password", ((EditText) login.findViewById(R.id.et_password)).getError().toString());
        // Neither empty field may lead to a sign-in attempt, so no user is signed in afterwards.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        register("someone@kingbee.test");
        FirebaseAuth.getInstance().signOut();
        login = signInThroughLogin("someone@kingbee.test", "wrong");
        // The wrong password surfaces as a toast carrying the auth error message, and the user
        // stays on Login.
        assertEquals("The password is invalid for this account.", toast());
        assertNull(next(login));
    }

    @Test
    public void loginOfASignedInUserGoesOnAtOnce() {
        register("back@kingbee.test");
        // A user who is still signed in skips the form, and Login starts Home on opening.
        assertEquals(".Activity.Home", next(open(Login.class)));
    }

    @Test
    public void elevenDigitsRegisterTheUserAndOpenHome() {
        // A fixed ANDROID_ID gives GetPhoneNumber a known device key, which it records under
        // deviceId with the user's email.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        String me = signIn("kyc@kingbee.test");
        GetPhoneNumber kyc = open(GetPhoneNumber.class);
        assertEquals("kyc@kingbee.test", text(kyc, R.id.kyc_email));
        type(kyc, R.id.kyc_number, "01712345678");
        click(kyc, R.id.submitBtn);

        assertEquals(".Activity.Home", next(kyc));
        // A new record starts with a balance of 0, 4 rounds, and every check-in slot at 0.
        assertEquals("0", read("users/" + me + "/balance"));
        assertEquals("01712345678", read("users/" + me + "/kycnumber"));
        assertEquals("4", read("users/" + me + "/roundRemaining"));
        for (String slot : SLOTS) {
            assertEquals("0", read("users/" + me + "/dailycheckin/" + slot));
        }
        assertEquals("kyc@kingbee.test", read("deviceId/device-1"));
    }

    @Test
    public void anEmptyOrShortNumberIsRefused() {
        String me = signIn("short@kingbee.test");
        GetPhoneNumber kyc = open(GetPhoneNumber.class);
        click(kyc, R.id.submitBtn);
        assertEquals("Please enter Bkash number", ((EditText) kyc.findViewById(R.id.kyc_number)).getError().toString());
        // Ten digits are refused with a length error. Eleven are required.
        type(kyc, R.id.kyc_number, "0171234567");
        click(kyc, R.id.submitBtn);
        assertEquals("Enter 11 digits Bkash number", ((EditText) kyc.findViewById(R.id.kyc_number)).getError().toString());
        // This screen is only created, not started or resumed as open() does, and even a valid
        // number must then write no record and start no screen.
        kyc = Robolectric.buildActivity(GetPhoneNumber.class).create().get();
        type(kyc, R.id.kyc_number, "01712345678");
        click(kyc, R.id.submitBtn);
        assertNull(read("users/" + me));
        assertNull(next(kyc));
    }

    @Test
    public void logoutSignsOutAndOpensLogin() {
        register("out@kingbee.test");
        Home home = open(Home.class);
        click(home, R.id.btnLogout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(".Activity.Login", next(home));
    }

    @Test
    public void aScreenOpenedOfflineOpensNoInternet() {
        register("offline@kingbee.test");
        // One offline() call covers the whole loop. Each screen opened after it must start
        // NoInternet and finish itself.
        offline();
        Class<?>[] screens = {Home.class, GetPhoneNumber.class, Group.class, Redeem.class, ReferAndEarn.class, SuperOfferTask.class,
                VerifyAndEarn.class, PaymentHistory.class, Notification.class, Profile.class, ContactUs.class};
        for (Class<?> screen : screens) {
            Activity activity = open(screen.asSubclass(Activity.class));
            assertEquals(screen.getSimpleName(), ".Activity.NoInternet", next(activity));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void noInternetRetriesUntilTheNetworkIsBack() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before going offline so it can be restored on the shadow
        // later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        offline();
        NoInternet noInternet = open(NoInternet.class);
        clickText(noInternet, "Retry");
        assertEquals("Still no internet connection!", toast());
        assertNull(next(noInternet));

        // Restoring the saved network is what lets the next Retry go through to Login.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        clickText(noInternet, "Retry");
        assertEquals(".Activity.Login", next(noInternet));
        assertTrue(noInternet.isFinishing());
    }
}
