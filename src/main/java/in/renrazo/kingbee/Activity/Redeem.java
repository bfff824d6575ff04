/*
 * Shows the signed-in user's coin balance and offers six fixed redeem tiers: three pass the "via"
 * value "bkash" and three pass "coinbase". onCreate starts the ads, checks connectivity, derives
 * the refer code and subscribes to the database root. Each change re-reads
 * users/<referCode>/balance into the balance field and its text view. A tier handler compares that
 * cached balance with its own amount. When the balance is enough, the handler starts RedeemData
 * with "amount" and "via" extras and finishes this screen.
 */
package in.renrazo.kingbee.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.renrazo.kingbee.R;

public class Redeem extends AppCompatActivity {


    FirebaseAuth mAuth;
    String myReferCode;
    /**
     * Stays null until the first snapshot parses. Every tier handler checks for null first, so a
     * tap before the data arrives gets the insufficient-balance toast.
     */
    Integer balance;
    AdView mAdView;
    TextView redeemCoinsCount;
    InterstitialAd mInterstitialAd;
    /**
     * Kept so onDestroy can detach this same listener from the root reference.
     */
    ValueEventListener dataListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        mAuth = FirebaseAuth.getInstance();

        // Must run before the ad listener is attached further down, because this call is what
        // creates mInterstitialAd.
        LoadInterstitialAd();

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(String.valueOf(R.string.banner));

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        redeemCoinsCount = findViewById(R.id.redeem_coinscount);

        // Offline users are sent to NoInternet. finish() does not return from onCreate, so the
        // lines below still run.
        if(!isNetworkAvailable()) {
            startActivity(new Intent(Redeem.this, NoInternet.class));
            finish();
        }

        // The refer code is the last six characters of the user's uid
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);

        // Runs after myReferCode is set because the snapshot callback looks the user up by that
        // code.
        loadData();

        // Shows the interstitial as soon as it finishes loading; the other ad events do nothing.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
            }
        });

    }

    private void loadData() {

        FirebaseDatabase db = FirebaseDatabase.getInstance();
        // The listener sits on the database root. It fires once with the current data and again on
        // any change anywhere in the tree, each time reading only this user's balance.
        dataListener = db.getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    // A missing balance node makes getValue() null and throws, and a non-numeric
                    // value throws NumberFormatException. Both are caught below, leaving the old
                    // balance and text in place. A stored 12500 shows as 12500.
                    balance = Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("balance").getValue().toString());
                    redeemCoinsCount.setText(String.valueOf(balance));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Only reports the failure; balance keeps its last value, or stays null if nothing
                // was loaded.
                Toast.makeText(Redeem.this, "Error occurred!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A balance of 12000 passes this 10000 check but fails the 20000 one below. The amount is
     * passed in coins, and RedeemData maps each of these exact amounts to a payout value, so a new
     * tier needs a matching branch there.
     */
    public void onClickBkashOne(View view) {
        if (balance != null && balance >= 10000) {
            Intent intent = new Intent(this, RedeemData.class);
            intent.putExtra("amount", 10000);
            intent.putExtra("via", "bkash");
            startActivity(intent);
            finish();
        } else Toast.makeText(this, "Insufficient balance!!!", Toast.LENGTH_SHORT).show();
    }

    public void onClickBkashTwo(View view) {
        if (balance != null && balance >= 20000) {
            Intent intent = new Intent(this, RedeemData.class);
            intent.putExtra("amount", 20000);
            intent.putExtra("via", "bkash");
            startActivity(intent);
            finish();
        } else Toast.makeText(this, "Insufficient balance!!!", Toast.LENGTH_SHORT).show();
    }

    public void onClickBkashThree(View view) {
        if (balance != null && balance >= 100000) {
            Intent intent = new Intent(this, RedeemData.class);
            intent.putExtra("amount", 100000);
            intent.putExtra("via", "bkash");
            startActivity(intent);
            finish();
        } else Toast.makeText(this, "Insufficient balance!!!", Toast.LENGTH_SHORT).show();
    }

    /**
     * The coinbase tiers follow the same pattern with 15000, 45000 and 75000 coins. RedeemData
     * also requires a non-empty email for them.
     */
    public void onClickCoinbaseOne(View view) {
        if (balance != null && balance >= 15000) {
            Intent intent = new Intent(this, RedeemData.class);
            intent.putExtra("amount", 15000);
            intent.putExtra("via", "coinbase");
            startActivity(intent);
            finish();
        } else Toast.makeText(this, "Insufficient balance!!!", Toast.LENGTH_SHORT).show();
    }

    public void onClickCoinbaseTwo(View view) {
        if (balance != null && balance >= 45000) {
            Intent intent = new Intent(this, RedeemData.class);
            intent.putExtra("amount", 45000);
            intent.putExtra("via", "coinbase");
            startActivity(intent);
            finish();
        } else Toast.makeText(this, "Insufficient balance!!!", Toast.LENGTH_SHORT).show();
    }

    public void onClickCoinbaseThree(View view) {
        if (balance != null && balance >= 75000) {
            Intent intent = new Intent(this, RedeemData.class);
            intent.putExtra("amount", 75000);
            intent.putExtra("via", "coinbase");
            startActivity(intent);
            finish();
        } else Toast.makeText(this, "Insufficient balance!!!", Toast.LENGTH_SHORT).show();
    }

    public void onClickPaymentHistory(View view) {
        startActivity(new Intent(Redeem.this, PaymentHistory.class));
        finish();
    }

    /**
     * getActiveNetworkInfo() returns null when no network is active, which counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener added in loadData so snapshots stop updating this screen after it
        // is gone.
        FirebaseDatabase.getInstance().getReference().removeEventListener(dataListener);
    }

    public void onClickBackRed(View view) {
        onBackPressed();
    }

    /**
     * Opens Home as a new screen and finishes this one instead of returning to the screen before
     * it. onClickBackRed routes here too.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Redeem.this, Home.class));
        finish();
    }

    /**
     * Creates the interstitial and starts its load; the listener set in onCreate shows it when the
     * load completes.
     */
    public void LoadInterstitialAd() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }

}
