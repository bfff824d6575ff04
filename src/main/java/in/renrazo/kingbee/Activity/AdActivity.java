/*
 * Rewards a daily check-in. The user taps an animated gift image, an interstitial ad is shown, and
 * that day's point value is added to their balance in Firebase Realtime Database. onCreate reads
 * the day number from the launching intent and maps it to a word key such as "three". It also
 * attaches a listener on the database root that keeps currentBalance and points current. The tap
 * handler acts only once the ad is loaded and both values have arrived, and then updateScore
 * writes the new balance and marks the day done.
 */
package in.renrazo.kingbee.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.renrazo.kingbee.R;

import java.util.HashMap;

public class AdActivity extends AppCompatActivity {

    AdView mAdView;
    InterstitialAd mInterstitialAd;
    ImageView imgAnimated;
    String name;
    /**
     * Day number taken from the "count" extra; the chain below handles 1 to 13.
     */
    Integer count;
    String myReferCode;
    FirebaseAuth mAuth;
    /**
     * Filled by the database listener; stays null until a snapshot parses successfully.
     */
    Integer currentBalance;
    /**
     * Filled by the database listener from the current day's entry; null until then.
     */
    Integer points;
    ValueEventListener dataListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        mAuth = FirebaseAuth.getInstance();
        // The last six characters of the user id serve as the user's key
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);

        // Has to run before setAdListener further down, which uses mInterstitialAd.
        LoadInterstitialAd();

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(String.valueOf(R.string.banner));

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        imgAnimated = findViewById(R.id.img_animated);
        Glide.with(this)
                .load(R.drawable.gift_animated)
                .into(imgAnimated);

        try {
            Bundle bundle = getIntent().getExtras();
            // Bundle.getInt returns 0 when the key is absent, and 0 matches no branch below, so
            // name stays unset.
            count = bundle.getInt("count");
        } catch (Exception e) {
            e.printStackTrace();
        }
        imgAnimated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the ad has loaded or before the first snapshot arrives does
                // nothing, so no credit is computed from missing values.
                if (mInterstitialAd.isLoaded() && currentBalance != null && points != null) {
                    mInterstitialAd.show();
                    updateScore();
                }
            }
        });

        // Turns the day number into the word used as a key under points/dailycheckin and under the
        // user's dailycheckin node; for example, 3 gives "three".
        if (count == 1) {
            name = "one";
        } else if (count == 2) {
            name = "two";
        } else if (count == 3) {
            name = "three";
        } else if (count == 4) {
            name = "four";
        } else if (count == 5) {
            name = "five";
        } else if (count == 6) {
            name = "six";
        } else if (count == 7) {
            name = "seven";
        } else if (count == 8) {
            name = "eight";
        } else if (count == 9) {
            name = "nine";
        } else if (count == 10) {
            name = "ten";
        } else if (count == 11) {
            name = "eleven";
        } else if (count == 12) {
            name = "twelve";
        } else if (count == 13) {
            name = "thirteen";
        }
        // Listens on the whole database root, so a change anywhere re-runs this and refreshes both
        // the balance and the day's point value.
        dataListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    // The balance is stored as a string, so it is parsed here. A missing node or a
                    // non-number throws, the exception is caught, and the earlier value is kept.
                    currentBalance = Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("balance").getValue().toString());
                    points = Integer.parseInt(dataSnapshot.child("points").child("dailycheckin").child(name).getValue().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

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

    public void onClickBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Always starts Home and closes this screen instead of returning to the previous one.
        startActivity(new Intent(this, Home.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the root listener so it stops updating fields after the activity is destroyed.
        FirebaseDatabase.getInstance().getReference().removeEventListener(dataListener);
    }

    private void updateScore() {

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference balanceRef = database.getReference("users").child(myReferCode);
        HashMap<String, Object> result = new HashMap<>();
        // Uses the cached balance without re-reading it and stores the sum as a string; for
        // example, a balance of 40 plus 10 points writes "50".
        result.put("balance", "" + (currentBalance + points));
        balanceRef.updateChildren(result);
        DatabaseReference dailycheckinRef = database.getReference("users").child(myReferCode).child("dailycheckin");
        HashMap<String, Object> resultdaily = new HashMap<>();
        // Records the day as claimed by writing "1" under the user's dailycheckin node.
        resultdaily.put(name, "1");
        dailycheckinRef.updateChildren(resultdaily);
        Toast.makeText(this, points + " Earned!!!", Toast.LENGTH_SHORT).show();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void LoadInterstitialAd() {
        // Creates a new ad object and starts loading it; isLoaded stays false until loading
        // finishes.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
