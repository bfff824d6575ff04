/*
 * Base class for the screen tests. Before each test it resets to a signed-out state with no
 * leftover database object, and after each test it restores the time zone. Its static helpers sign
 * in, seed and read the database, set the local hour, cut the network, drive the main looper and
 * click, type into and read views. Helpers that touch the database or the UI idle the main looper
 * before returning, so callbacks they queued have already run when a test checks results.
 */
package in.renrazo.kingbee.Activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import in.renrazo.kingbee.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Runs the app's screens under Robolectric on the stand-ins of stubs/; the app's own System clock is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "in.renrazo.kingbee")
public abstract class AppTest {

    /**
     * The one password every test account signs in with.
     */
    static final String PASSWORD = "secret";
    /**
     * The thirteen daily check-in slot names; register sets each one under dailycheckin to "0".
     */
    static final String[] SLOTS = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen"};

    /**
     * Captured when the test object is built, before setHour can move the default zone.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    @Before
    public void newAppProcess() throws Exception {
        // Clears the static instance field of FirebaseDatabase by reflection and signs out, so no
        // database object or user carries over from an earlier test.
        Field database = FirebaseDatabase.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        FirebaseAuth.getInstance().signOut();
        // Registers PicassoProvider so that Picasso.get(), which Profile uses, can initialize
        // under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(timeZone);
    }

    /** Signs the account in (made on its first sign-in) and gives its user key. */
    static String signIn(String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, PASSWORD);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Same key rule as the screens: the last six characters of the uid.
        return uid.substring(uid.length() - 6);
    }

    /** Signs in and stores the record that GetPhoneNumber makes today, with the given fields changed. */
    static String register(String email, String... fields) {
        String me = signIn(email);
        Map<String, Object> user = new HashMap<>();
        user.put("email", email);
        user.put("kycnumber", "01712345678");
        user.put("myrefercode", me);
        user.put("balance", "0");
        user.put("isVerified", "0");
        user.put("spinscompleted", "0");
        user.put("date", today());
        user.put("roundRemaining", "4");
        user.put("taskcompleted", "0");
        for (String slot : SLOTS) {
            user.put("dailycheckin/" + slot, "0");
        }
        // fields are key-value pairs that override or add entries after the defaults. A key with
        // slashes, such as dailycheckin/one, writes a nested child, and a null value deletes it.
        // An odd count throws on the missing value.
        for (int i = 0; i < fields.length; i += 2) {
            user.put(fields[i], fields[i + 1]);
        }
        FirebaseDatabase.getInstance().getReference("users").child(me).updateChildren(user);
        idle();
        return me;
    }

    static void write(String path, String key, Object value) {
        Map<String, Object> values = new HashMap<>();
        values.put(key, value);
        FirebaseDatabase.getInstance().getReference(path).updateChildren(values);
        idle();
    }

    static Object read(String path) {
        // A one-element array lets the anonymous listener hand the value back.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The callback runs only when the main looper is idled; if it never runs, the result is
        // null.
        idle();
        return value[0];
    }

    static String today() {
        // Two-digit day, two-digit month, then four-digit year with no separators, in the current
        // default zone, so the result follows setHour.
        return new SimpleDateFormat("ddMMyyyy").format(Calendar.getInstance().getTime());
    }

    /** Moves the default time zone so that the local time is now half past the given hour. */
    static void setHour(int hour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Minutes from the current UTC time to half past the wanted hour; for example, hour 10 at
        // 14:00 UTC gives 630 - 840 = -210.
        int minutes = hour * 60 + 30 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
        // Folds the offset into -720..719 so it stays within a day. -210 stays -210 (UTC-3:30);
        // hour 22 at 02:00 UTC turns 1230 into -210 as well, which is 22:30 of the day before.
        minutes = ((minutes % 1440) + 1440 + 720) % 1440 - 720;
        // The raw offset of the zone is in milliseconds, hence minutes * 60000.
        TimeZone.setDefault(new SimpleTimeZone(minutes * 60000, "Test"));
    }

    static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, the isNetworkAvailable check of each screen returns false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void idle() {
        // Runs every task now due on the main looper without moving the clock.
        shadowOf(getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        // Advances the looper clock and runs the tasks that come due, so delayed posts run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() moves the activity through create, start, post-create, resume and visible; idle
        // then runs what it posted, such as database callbacks.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen that the activity started last, or null. */
    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Short class names are relative to the app package, for example ".Activity.Home"; an
        // intent without a component gives null.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }

    static String toast() {
        // Null when no toast was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks the control that shows the given text, as the person would. */
    static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any text that contains the query, ignoring case, hence the
        // exact comparison below.
        activity.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // The first exact match is clicked; the cast assumes the found views are TextViews.
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("No control shows " + text);
    }

    static List<String> rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A RecyclerView creates its row views only during layout, so it is measured and laid out
        // in a 1080 by 10000 pixel area first; rows beyond that height would not be counted.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item)).getText().toString());
        }
        return rows;
    }
}
