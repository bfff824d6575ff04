/*
 * Checks the refer flow in Robolectric. ReferAndEarn shows the user's refer code, which is the
 * user id, and lets it be copied or shared. VerifyAndEarn takes another user's code, verifies the
 * new user, pays both users and adds the new user to the inviter's referlist, which Group then
 * lists. A code that is empty, is the user's own, or matches no user must leave the stored data
 * unchanged.
 */
package in.renrazo.kingbee.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import in.renrazo.kingbee.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

public class ReferTest extends AppTest {

    @Test
    public void referAndEarnShowsCopiesAndSharesTheCode() {
        String me = register("refer@kingbee.test");
        ReferAndEarn screen = open(ReferAndEarn.class);
        assertEquals(me, text(screen, R.id.tv_myrefercode));

        click(screen, R.id.btnCopy);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(me, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Refer Code Copied", toast());

        click(screen, R.id.btnShare);
        // The share intent is read from the application's shadow, not the screen's, so it is found
        // however ReferAndEarn starts it.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Refer Code : " + me));
    }

    @Test
    public void aValidCodePaysBothUsersAndListsTheNewOneInTheGroup() {
        String inviter = register("inviter@kingbee.test", "balance", "40");
        // register leaves its user signed in, so a sign-out comes first and the second register
        // then becomes the current user, who is the one entering the code.
        FirebaseAuth.getInstance().signOut();
        String me = register("invitee@kingbee.test", "balance", "3");
        VerifyAndEarn screen = open(VerifyAndEarn.class);
        type(screen, R.id.et_refercode, inviter);
        click(screen, R.id.btnVerify);

        assertEquals("1", read("users/" + me + "/isVerified"));
        // Each side gains 100 coins: the invitee goes from 3 to 103 and the inviter from 40 to
        // 140.
        assertEquals("103", read("users/" + me + "/balance"));
        assertEquals("140", read("users/" + inviter + "/balance"));
        Map<?, ?> referList = (Map<?, ?>) read("users/" + inviter + "/referlist");
        assertEquals(1, referList.size());
        assertEquals("invitee@kingbee.test", ((Map<?, ?>) referList.values().iterator().next()).get("email"));
        assertEquals("100 coins earned!", toast());
        assertEquals(".Activity.Home", next(screen));
    }

    @Test
    public void anEmptyOwnOrUnknownCodeIsRefused() {
        String me = register("self@kingbee.test");
        VerifyAndEarn screen = open(VerifyAndEarn.class);
        EditText code = screen.findViewById(R.id.et_refercode);
        // The three refusals come in order of the checks: empty, then the user's own id, then an
        // id with no user. Each replaces the error on the same field.
        click(screen, R.id.btnVerify);
        assertEquals("Please enter refer code", code.getError().toString());
        type(screen, R.id.et_refercode, me);
        click(screen, R.id.btnVerify);
        assertEquals("You can't use your own refer code", code.getError().toString());
        type(screen, R.id.et_refercode, "nobody");
        click(screen, R.id.btnVerify);
        assertEquals("Invalid refer code", code.getError().toString());

        // After all three refusals, the register defaults of "0" must still be unchanged.
        assertEquals("0", read("users/" + me + "/isVerified"));
        assertEquals("0", read("users/" + me + "/balance"));
        assertNull(next(screen));
    }

    @Test
    public void groupListsTheReferredUsers() {
        String me = register("group@kingbee.test");
        // The keys -1 and -2 set the order the rows must follow.
        write("users/" + me + "/referlist/-1", "email", "first@kingbee.test");
        write("users/" + me + "/referlist/-2", "email", "second@kingbee.test");
        Group screen = open(Group.class);
        assertEquals(Arrays.asList("first@kingbee.test", "second@kingbee.test"), rows(screen, R.id.recycler_view_group));

        // A third entry written while Group is open must show up without reopening the screen.
        write("users/" + me + "/referlist/-3", "email", "third@kingbee.test");
        assertEquals(3, rows(screen, R.id.recycler_view_group).size());
    }
}
