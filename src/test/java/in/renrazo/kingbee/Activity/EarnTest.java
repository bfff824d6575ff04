/*
 * Tests the earning screens against a seeded database: the daily check-in slots and their reward
 * screen, the spin wheel, the super offer tasks and the gift box. Each test registers a fresh user
 * with chosen fields and opens a screen. It drives the screen with clicks, clock hours, seconds of
 * idling or ad listener callbacks. It then checks the balances and counters read back from the
 * database, the toasts and the next started screen.
 */
package in.renrazo.kingbee.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;

import in.renrazo.kingbee.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

public class EarnTest extends AppTest {

    /**
     * Gives the drawable resource id the card image was created from, to tell completed cards from
     * open ones.
     */
    private static int card(DailyCheckIn screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dailyCheckInShowsTheSlotsAndOpensTheOneOfThisHour() {
        // Seeds balance 70 with slot one already collected, so card one must show as completed and
        // card two not.
        register("slots@kingbee.test", "balance", "70", "dailycheckin/one", "1");
        DailyCheckIn screen = open(DailyCheckIn.class);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.sv_dc).getVisibility());
        assertEquals("70", text(screen, R.id.dc_coinscount));
        assertEquals("5 coins", text(screen, R.id.coins_one));
        assertEquals("50 coins", text(screen, R.id.coins_thirteen));
        assertEquals(R.drawable.dc_completed_card, card(screen, R.id.card_dc_one));
        assertEquals(R.drawable.dc_notcompleted_card, card(screen, R.id.card_dc_two));

        // At 10:30, slot two is expected to open AdActivity carrying count 2.
        setHour(10);
        screen.onClickTwo(null);
        Intent adScreen = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), adScreen.getComponent().getClassName());
        assertEquals(2, adScreen.getIntExtra("count", 0));

        // At 9:30 the collected slot one only toasts and starts nothing.
        setHour(9);
        screen.onClickOne(null);
        assertEquals("Already collected!!!", toast());
        assertNull(next(screen));
    }

    @Test
    public void aSlotOutsideItsHourOpensNothing() {
        // A null value deletes slot one from the record.
        register("late@kingbee.test", "dailycheckin/one", null);
        DailyCheckIn screen = open(DailyCheckIn.class);
        // Clicks at 9:30, 22:30 and 8:30 are all expected to start nothing and show no toast.
        setHour(9);
        screen.onClickOne(null);
        setHour(22);
        screen.onClickThirteen(null);
        setHour(8);
        screen.onClickOne(null);
        assertNull(next(screen));
        assertNull(toast());
    }

    @Test
    public void dailyCheckInShowsItsSlotsWhenNoAdLoads() {
        register("noad@kingbee.test");
        // Only create() runs, so the ad failure callback is called by hand before any resume.
        DailyCheckIn screen = Robolectric.buildActivity(DailyCheckIn.class).create().get();
        screen.onRewardedVideoAdFailedToLoad(3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sv_dc).getVisibility());
    }

    @Test
    public void theGiftPaysTheSlotOnceAndMarksItCollected() {
        String me = register("gift@kingbee.test", "balance", "100");
        // count 3 names slot three; with balance 100 the test expects 110 and the slot set to "1".
        AdActivity screen = open(AdActivity.class, new Intent(RuntimeEnvironment.getApplication(), AdActivity.class).putExtra("count", 3));
        assertTrue(screen.findViewById(R.id.img_animated).getHeight() > 0);
        click(screen, R.id.img_animated);
        assertEquals("110", read("users/" + me + "/balance"));
        assertEquals("1", read("users/" + me + "/dailycheckin/three"));
        assertEquals("10 Earned!!!", toast());

        // A second click on the same slot must not pay again.
        click(screen, R.id.img_animated);
        assertEquals("110", read("users/" + me + "/balance"));

        // With the balance deleted, claiming slot four must leave it at "0".
        write("users/" + me, "balance", null);
        screen = open(AdActivity.class, new Intent(RuntimeEnvironment.getApplication(), AdActivity.class).putExtra("count", 4));
        click(screen, R.id.img_animated);
        assertEquals("0", read("users/" + me + "/dailycheckin/four"));
    }

    @Test
    public void aSpinPaysTheWheelsScoreUntilNoSpinsAreLeft() {
        // spinscompleted 9 is expected to leave one spin on the counter.
        String me = register("spin@kingbee.test", "balance", "7", "spinscompleted", "9");
        SpinAndEarn screen = open(SpinAndEarn.class);
        assertEquals("1", text(screen, R.id.spin_spincount));
        assertTrue(screen.findViewById(R.id.wheel).getHeight() > 0);
        // Replacing the Random of the screen fixes where the wheel stops; 45 is expected to pay 50
        // coins.
        screen.r = new Random() {
            @Override
            public int nextInt(int bound) {
                return 45;
            }
        };
        click(screen, R.id.play);
        // Five seconds let the spin finish before the checks: balance 7 + 50 = 57 and
        // spinscompleted 9 + 1 = 10.
        idleFor(5);
        assertEquals("Earned: 50 coins", toast());
        assertEquals("57", read("users/" + me + "/balance"));
        assertEquals("10", read("users/" + me + "/spinscompleted"));
        assertEquals("0", text(screen, R.id.spin_spincount));

        click(screen, R.id.play);
        assertEquals("Spin completed!", toast());
    }

    @Test
    public void theWheelsSegmentsGiveTheirScores() {
        register("wheel@kingbee.test");
        // totalSpin 13 gives enough spins for the thirteen clicks below.
        write("points", "totalSpin", 13);
        SpinAndEarn screen = open(SpinAndEarn.class);
        final int[] stop = new int[1];
        screen.r = new Random() {
            @Override
            public int nextInt(int bound) {
                return stop[0];
            }
        };
        // Expected score of each 30-degree segment, walked from stop 345 downward.
        int[] scores = {1, 3, 5, 10, 15, 20, 25, 30, 35, 40, 50, 0};
        for (int segment = 0; segment < 12; segment++) {
            // Stops go 345, 315 and on down to 15 for segment 11, which pays 0.
            stop[0] = 345 - 30 * segment;
            click(screen, R.id.play);
            idleFor(5);
            assertEquals("Earned: " + scores[segment] + " coins", toast());
        }
        // 330 is expected to pay the same 1 coin as 345.
        stop[0] = 330;
        click(screen, R.id.play);
        idleFor(5);
        assertEquals("Earned: 1 coins", toast());
    }

    private static AdListener showTask(SuperOfferTask screen) {
        // Clicking the gift card shows the interstitial; its listener is returned so the test can
        // fire the ad callbacks itself.
        click(screen, R.id.img_giftcard);
        return screen.mInterstitialAd.getAdListener();
    }

    @Test
    public void theClickTaskPaysAfterThirtySecondsAway() {
        // roundRemaining 3 is expected to show the click task (tvOne) and hide the install task.
        String me = register("click@kingbee.test", "balance", "5", "roundRemaining", "3", "spinscompleted", "10");
        SuperOfferTask screen = open(SuperOfferTask.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvOne).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tvTwo).getVisibility());

        AdListener ad = showTask(screen);
        // Leaving the app, staying 31 seconds and closing the ad completes the task: balance 5 +
        // 20 = 25, one round fewer, spins reset to "0" and taskcompleted set to the Long 1.
        ad.onAdLeftApplication();
        idleFor(31);
        ad.onAdClosed();
        idle();
        assertEquals("25", read("users/" + me + "/balance"));
        assertEquals("2", read("users/" + me + "/roundRemaining"));
        assertEquals("0", read("users/" + me + "/spinscompleted"));
        assertEquals(1L, read("users/" + me + "/taskcompleted"));
        assertEquals(".Activity.Home", next(screen));
    }

    @Test
    public void theClickTaskRefusesAShorterStay() {
        String me = register("quick@kingbee.test", "balance", "5", "roundRemaining", "1");
        SuperOfferTask screen = open(SuperOfferTask.class);
        // Three refused cases follow: the time passed before the ad opened, no leaving at all, and
        // leaving for only 29 seconds. Each one returns to SuperOffer.
        idleFor(31);
        AdListener ad = showTask(screen);
        ad.onAdClosed();
        assertEquals("Not completed! please try again", toast());
        assertEquals(".Activity.SuperOffer", next(screen));

        screen = open(SuperOfferTask.class);
        ad = showTask(screen);
        idleFor(31);
        ad.onAdClosed();
        assertEquals(".Activity.SuperOffer", next(screen));

        screen = open(SuperOfferTask.class);
        ad = showTask(screen);
        ad.onAdLeftApplication();
        idleFor(29);
        ad.onAdClosed();
        assertEquals(".Activity.SuperOffer", next(screen));
        assertEquals("5", read("users/" + me + "/balance"));
    }

    @Test
    public void theInstallTaskPaysOnlyWhenAnAppWasInstalled() {
        String me = register("install@kingbee.test", "balance", "5", "roundRemaining", "4");
        SuperOfferTask screen = open(SuperOfferTask.class);
        // roundRemaining 4 is expected to show the install task.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvTwo).getVisibility());
        AdListener ad = showTask(screen);
        // Leaving and returning with no new package installed is refused.
        ad.onAdLeftApplication();
        ad.onAdClosed();
        assertEquals("Not completed! please try again", toast());
        assertEquals("5", read("users/" + me + "/balance"));

        screen = open(SuperOfferTask.class);
        ad = showTask(screen);
        ad.onAdLeftApplication();
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.offer";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        // The task is expected to pay 50 only for a package installed between leaving the app and
        // closing the ad.
        shadowOf(screen.getPackageManager()).installPackage(app);
        ad.onAdClosed();
        idle();
        assertEquals("Earned 50 points", toast());
        assertEquals("55", read("users/" + me + "/balance"));
        assertEquals("3", read("users/" + me + "/roundRemaining"));
        assertEquals(".Activity.Home", next(screen));
    }

    @Test
    public void theGiftBoxOpensTheTask() {
        register("box@kingbee.test");
        SuperOffer screen = open(SuperOffer.class);
        click(screen, R.id.giftbox_img);
        assertEquals(".Activity.SuperOfferTask", next(screen));
    }
}
