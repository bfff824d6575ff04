/*
 * Checks Home and the screens it leads to in Robolectric, using AppTest helpers that seed users in
 * the database, open screens, click, and read back data, toasts and started screens. Each test
 * registers a user, which leaves that user signed in. It then drives one flow and asserts on the
 * stored fields, the toast, or the class name that next() reports for the screen started last.
 * Some tests write to the store while a screen stays open, so they depend on screens following
 * stored values live.
 */
package in.renrazo.kingbee.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import in.renrazo.kingbee.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Map;

public class HomeTest extends AppTest {

    @Test
    public void homeShowsTheUserAndResetsTheTasksOnANewDay() {
        // The stored date differs from today(), so opening Home must count as a new day: spins,
        // tasks and check-in slots drop to 0, roundRemaining goes back to 4, and the date becomes
        // today.
        String me = register("home@kingbee.test", "date", "01012020", "spinscompleted", "10", "roundRemaining", "0",
                "taskcompleted", "4", "dailycheckin/five", "1");
        Home home = open(Home.class);

        assertEquals("home@kingbee.test", text(home, R.id.tv_email));
        assertEquals(View.VISIBLE, home.findViewById(R.id.sv_home).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.spin_kithome).getVisibility());
        // Home writes today's date back, so a second visit on the same day leaves the counters
        // alone, as the next test requires.
        assertEquals(today(), read("users/" + me + "/date"));
        assertEquals("0", read("users/" + me + "/spinscompleted"));
        assertEquals("4", read("users/" + me + "/roundRemaining"));
        assertEquals("0", read("users/" + me + "/taskcompleted"));
        assertEquals("0", read("users/" + me + "/dailycheckin/five"));
    }

    @Test
    public void homeLeavesTheTasksOnTheSameDay() {
        // No date is passed here, so the stored date is expected to already be today, and Home
        // must keep spinscompleted, roundRemaining and the check-in slot unchanged.
        String me = register("sameday@kingbee.test", "spinscompleted", "3", "roundRemaining", "1", "dailycheckin/five", "1");
        open(Home.class);
        assertEquals("3", read("users/" + me + "/spinscompleted"));
        assertEquals("1", read("users/" + me + "/roundRemaining"));
        assertEquals("1", read("users/" + me + "/dailycheckin/five"));
    }

    @Test
    public void superOfferOpensOnlyAfterAllSpinsWhileRoundsRemain() {
        // The gate is tried in three states on one open Home: spins unfinished (9), spins done
        // with no rounds left, and spins done with rounds left.
        String me = register("gate@kingbee.test", "spinscompleted", "9", "roundRemaining", "2");
        Home home = open(Home.class);
        clickText(home, "Super offer");
        assertEquals("First complete all spins!!", toast());
        assertNull(next(home));

        // Home is not reopened, so these clicks only see the new values if Home follows the stored
        // fields as they change.
        write("users/" + me, "spinscompleted", "10");
        write("users/" + me, "roundRemaining", "0");
        clickText(home, "Super offer");
        assertEquals("All tasks completed, come again tomorrow!!!", toast());
        assertNull(next(home));

        // With spinscompleted at 10 and roundRemaining above 0, this is the only state of the
        // three that starts SuperOffer.
        write("users/" + me, "roundRemaining", "2");
        clickText(home, "Super offer");
        assertEquals(".Activity.SuperOffer", next(home));
    }

    @Test
    public void verifyOpensVerifyAndEarnUntilTheUserIsVerified() {
        String me = register("verify@kingbee.test");
        Home home = open(Home.class);
        clickText(home, "Verify");
        assertEquals(".Activity.VerifyAndEarn", next(home));
        // Back from VerifyAndEarn must lead to Home. A spin played on a separate SpinAndEarn, plus
        // idle time, must not make the earlier Home start anything.
        VerifyAndEarn verify = open(VerifyAndEarn.class);
        verify.onBackPressed();
        assertEquals(".Activity.Home", next(verify));
        click(open(SpinAndEarn.class), R.id.play);
        idleFor(5);
        assertNull(next(home));

        // Once isVerified is "1", a freshly opened Home only shows a toast on Verify and starts no
        // screen.
        write("users/" + me, "isVerified", "1");
        home = open(Home.class);
        clickText(home, "Verify");
        assertEquals("Verified!", toast());
        assertNull(next(home));
    }

    @Test
    public void homeOpensEachScreenOfItsMenu() {
        register("menu@kingbee.test");
        String[][] menu = {{"Daily check-in", "DailyCheckIn"}, {"Spin and earn", "SpinAndEarn"}, {"Group", "Group"},
                {"Notification", "Notification"}, {"Refer and earn", "ReferAndEarn"}, {"Redeem", "Redeem"},
                {"Contact us", "ContactUs"}, {"Profile", "Profile"}};
        // A new Home is opened for each item, because each menu click must finish the Home it came
        // from.
        for (String[] item : menu) {
            Home home = open(Home.class);
            clickText(home, item[0]);
            assertEquals(".Activity." + item[1], next(home));
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void rateUsOpensTheStorePage() {
        register("rate@kingbee.test");
        Home home = open(Home.class);
        clickText(home, "Rate us");
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The Play Store market URI for the app's own package, not a web link, is what Rate us
        // must open.
        assertEquals("market://details?id=in.renrazo.kingbee", store.getDataString());
    }

    @Test
    public void homeExitsOnTheSecondBackPress() {
        register("exit@kingbee.test");
        Home home = open(Home.class);
        // The first back press only warns. Only a second press on the same screen finishes it.
        home.onBackPressed();
        assertEquals("Press again to Exit!", toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOpensTheScreenEachCameFrom() {
        String me = register("back@kingbee.test");
        // Each row pairs a screen with the class name that its Back button must start, so
        // SuperOfferTask returns to SuperOffer, and RedeemData and PaymentHistory return to
        // Redeem.
        Object[][] screens = {{DailyCheckIn.class, "Home"}, {AdActivity.class, "Home"}, {SpinAndEarn.class, "Home"},
                {SuperOffer.class, "Home"}, {SuperOfferTask.class, "SuperOffer"}, {Group.class, "Home"}, {ReferAndEarn.class, "Home"},
                {VerifyAndEarn.class, "Home"}, {Redeem.class, "Home"}, {RedeemData.class, "Redeem"}, {PaymentHistory.class, "Redeem"},
                {Notification.class, "Home"}, {Profile.class, "Home"}, {ContactUs.class, "Home"}};
        for (Object[] screen : screens) {
            Class<? extends Activity> type = ((Class<?>) screen[0]).asSubclass(Activity.class);
            // Every screen gets the same intent, carrying count 1 and via bkash as extras, so a
            // single loop can open all of them.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("count", 1).putExtra("via", "bkash");
            Activity activity = open(type, intent);
            clickText(activity, "Back");
            // The screen's simple name is the assertion message, so a failure names the screen
            // whose Back went wrong.
            assertEquals(type.getSimpleName(), ".Activity." + screen[1], next(activity));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aClosedScreenStopsFollowingTheBalance() {
        String me = register("closed@kingbee.test", "balance", "70");
        Object[][] screens = {{Redeem.class, R.id.redeem_coinscount}, {DailyCheckIn.class, R.id.dc_coinscount}};
        for (Object[] screen : screens) {
            // setup() takes the screen through create, start and resume, and idle() lets the
            // balance of 70 reach its counter before the screen is destroyed.
            ActivityController<? extends Activity> closed = Robolectric.buildActivity(((Class<?>) screen[0]).asSubclass(Activity.class)).setup();
            idle();
            closed.destroy();
            write("users/" + me, "balance", "80");
            // After destroy, the new balance of 80 must not reach the counter, so it still reads
            // 70.
            assertEquals("70", text(closed.get(), (Integer) screen[1]));
            // Putting 70 back lets the next screen in the loop start from the same stored balance.
            write("users/" + me, "balance", "70");
        }
    }

    @Test
    public void notificationAndProfileShowTheirData() {
        String me = register("profile@kingbee.test", "balance", "1234", "kycnumber", "01999999999");
        // The expected rows are the values of the shared notification node, in the order the map
        // returns them.
        Map<?, ?> notices = (Map<?, ?>) read("notification");
        assertEquals(new ArrayList<>(notices.values()), rows(open(Notification.class), R.id.recycler_view_notification));

        Profile profile = open(Profile.class);
        assertEquals("profile@kingbee.test", text(profile, R.id.tv_email));
        // The refer code Profile shows is the user id that register returned.
        assertEquals(me, text(profile, R.id.tv_refercode));
        assertEquals("01999999999", text(profile, R.id.tv_kycnumber));
        assertEquals("1234", text(profile, R.id.tv_balance));
    }

    @Test
    public void contactUsOpensTheMailApp() {
        // No user is registered here, so ContactUs must open the mail app without anyone signed
        // in.
        ContactUs screen = open(ContactUs.class);
        click(screen, R.id.btnMail);
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + screen.getString(R.string.support_email), mail.getDataString());
    }
}
