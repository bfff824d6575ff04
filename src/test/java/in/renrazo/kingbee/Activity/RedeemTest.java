/*
 * Checks redeeming coins in Robolectric. Redeem offers payout options, each gated by the stored
 * balance, and RedeemData sends one transfer request. A request deducts the coins, stores one
 * payment under payment/<user> and one entry in the user's paymenthistory, then returns to Redeem.
 * PaymentHistory lists what those requests stored.
 */
package in.renrazo.kingbee.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import in.renrazo.kingbee.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

public class RedeemTest extends AppTest {

    /**
     * Opens RedeemData as Redeem would, with the coin amount and the payout method as intent
     * extras.
     */
    private static RedeemData redeemData(int amount, String via) {
        return open(RedeemData.class, new Intent(RuntimeEnvironment.getApplication(), RedeemData.class)
                .putExtra("amount", amount).putExtra("via", via));
    }

    @Test
    public void redeemOpensAnOptionOnlyForEnoughCoins() {
        // A balance of 19999 falls short of bkash_two but covers coinbase_one, so one option is
        // refused and the other is taken.
        register("redeem@kingbee.test", "balance", "19999");
        Redeem screen = open(Redeem.class);
        assertEquals("19999", text(screen, R.id.redeem_coinscount));
        clickText(screen, screen.getString(R.string.bkash_two));
        assertEquals("Insufficient balance!!!", toast());
        assertNull(next(screen));

        clickText(screen, screen.getString(R.string.coinbase_one));
        Intent redeemData = shadowOf(screen).getNextStartedActivity();
        assertEquals(RedeemData.class.getName(), redeemData.getComponent().getClassName());
        // coinbase_one passes 15000 coins and "coinbase" on to RedeemData.
        assertEquals(15000, redeemData.getIntExtra("amount", 0));
        assertEquals("coinbase", redeemData.getStringExtra("via"));
    }

    @Test
    public void aBkashRequestDeductsTheCoinsAndRecordsThePayment() {
        String me = register("bkash@kingbee.test", "balance", "25000", "kycnumber", "01811111111");
        RedeemData screen = redeemData(20000, "bkash");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_redeemdata).getVisibility());
        assertEquals("01811111111", text(screen, R.id.tv_redeemdata));
        // The button is pressed twice, but the size check below requires exactly one payment, so a
        // second press must not send a second request.
        screen.findViewById(R.id.transferBtn).performClick();
        click(screen, R.id.transferBtn);

        // 25000 − 20000 leaves 5000. The stored amount is "100", so bkash pays 200 coins per unit:
        // 20000 / 200 = 100.
        assertEquals("5000", read("users/" + me + "/balance"));
        Map<?, ?> payment = (Map<?, ?>) ((Map<?, ?>) read("payment/" + me)).values().iterator().next();
        assertEquals("100", payment.get("amount"));
        assertEquals(1, ((Map<?, ?>) read("payment/" + me)).size());
        assertEquals("bkash", payment.get("paymentmethod"));
        assertEquals("01811111111", payment.get("bkashnumber"));
        Map<?, ?> history = (Map<?, ?>) ((Map<?, ?>) read("users/" + me + "/paymenthistory")).values().iterator().next();
        assertEquals("100", history.get("amount"));
        assertTrue(history.containsKey("time"));
        assertEquals("Transfer request sent!", toast());
        assertEquals(".Activity.Redeem", next(screen));
    }

    @Test
    public void noOptionOrRequestGoesOutBeforeTheBalanceIsKnown() {
        // A null balance stands for a user whose balance has not been read yet, and it must stop
        // both the option on Redeem and the request on RedeemData.
        String me = register("unknown@kingbee.test", "balance", null);
        Redeem screen = open(Redeem.class);
        clickText(screen, screen.getString(R.string.bkash_one));
        assertNull(next(screen));
        RedeemData bkash = redeemData(10000, "bkash");
        click(bkash, R.id.transferBtn);
        assertEquals("Balance not loaded yet!", toast());
        assertNull(read("payment/" + me));
        assertNull(next(bkash));
    }

    @Test
    public void coinbaseNeedsAnEmailAndPaysInDollars() {
        String me = register("coinbase@kingbee.test", "balance", "50000");
        RedeemData screen = redeemData(45000, "coinbase");
        EditText email = screen.findViewById(R.id.et_redeemdata);
        assertEquals(View.VISIBLE, email.getVisibility());
        // Without an email, the request must go nowhere: the field shows an error, the balance
        // stays 50000 and no payment exists.
        click(screen, R.id.transferBtn);
        assertEquals("Enter data!", email.getError().toString());
        assertEquals("50000", read("users/" + me + "/balance"));
        assertNull(read("payment/" + me));

        type(screen, R.id.et_redeemdata, "me@coinbase.test");
        click(screen, R.id.transferBtn);
        // 50000 − 45000 leaves 5000. The amount "3" comes from 45000 / 15000, so coinbase pays one
        // dollar per 15000 coins.
        assertEquals("5000", read("users/" + me + "/balance"));
        Map<?, ?> payment = (Map<?, ?>) ((Map<?, ?>) read("payment/" + me)).values().iterator().next();
        assertEquals("3", payment.get("amount"));
        assertEquals("me@coinbase.test", payment.get("coinbaseemail"));
    }

    @Test
    public void paymentHistoryListsThePaymentsInOrder() {
        String me = register("history@kingbee.test", "balance", "40000");
        // 10000 coins through bkash become 50, and 15000 coins through coinbase become 1, which
        // are the numbers the two rows start with.
        redeemData(10000, "bkash").findViewById(R.id.transferBtn).performClick();
        RedeemData coinbase = redeemData(15000, "coinbase");
        type(coinbase, R.id.et_redeemdata, "me@coinbase.test");
        click(coinbase, R.id.transferBtn);

        PaymentHistory screen = open(PaymentHistory.class);
        java.util.List<String> rows = rows(screen, R.id.recycler_view_payment);
        assertEquals(2, rows.size());
        // Each row starts with the amount, method and destination, followed by a line break. Only
        // the prefix is checked, so whatever follows the break is not checked.
        assertTrue(rows.get(0), rows.get(0).startsWith("50 via bkash to 01712345678\n"));
        assertTrue(rows.get(1), rows.get(1).startsWith("1 via coinbase to me@coinbase.test\n"));
    }
}
