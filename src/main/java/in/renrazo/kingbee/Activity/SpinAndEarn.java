/*
 * Runs a spin-the-wheel screen that pays coins for each spin while the user has spins left. A
 * Firebase listener on the database root keeps totalSpins, completedSpins and currentBalance in
 * step with the stored user node and the shared points node. A tap on play animates the wheel to a
 * random angle. When the animation ends, currentNumber maps the resting angle to a score, and
 * updateScore writes the new balance and spin count back, which the listener then reads in again.
 * An interstitial ad is shown after each write when one has loaded, and a fresh one is loaded each
 * time it closes.
 */
package in.renrazo.kingbee.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.renrazo.kingbee.R;

import java.util.HashMap;
import java.util.Random;

public class SpinAndEarn extends AppCompatActivity {

    ImageView imageView_wheel;
    TextView balance;
    /**
     * degree holds the wheel's target angle from the last spin, often several turns past 360;
     * degree_old is the angle the next animation starts from.
     */
    int degree = 0, degree_old = 0;

    String current_score;
    String deviceId;
    Random r;
    /**
     * Set as a side effect of currentNumber and read by the toast and by updateScore after each
     * spin, so currentNumber must run before updateScore.
     */
    int score = 0;

    TextView playbtn;
    TextView spinCount;


    /**
     * Filled by the database listener and 0 until the first snapshot arrives, so a tap before then
     * takes the "Spin completed!" branch because 0 > 0 fails.
     */
    int totalSpins;
    int completedSpins;
    int currentBalance;


    String myReferCode;


    FirebaseAuth mAuth;


    DatabaseReference user_id_child;
    String user_id;

    InterstitialAd mInterstitialAd;


    AdView mAdView;
    ValueEventListener dataListener;


    int intValue;
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent=getIntent();
        // Defaults to 0 when the launching intent carries no "INT" extra.
        intValue=intent.getIntExtra("INT",0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin_and_earn);
        mAuth = FirebaseAuth.getInstance();


        imageView_wheel = findViewById(R.id.wheel);
        balance = findViewById(R.id.spin_coinscount);
        spinCount = findViewById(R.id.spin_spincount);


        LoadInterstitialAd();


        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(String.valueOf(R.string.banner));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        playbtn = findViewById(R.id.play);
        // With degree still 0 this passes 360, so the starting score is 0 and current_score is
        // "0".
        current_score = currentNumber(360 - (degree % 360));
        r = new Random();

        final DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("users");

        user_id = mAuth.getCurrentUser().getUid();

        user_id_child = reference.child(user_id);

        // The user's node is keyed by the last six characters of the signed-in uid, not the full
        // uid; the listener and updateScore use the same key.
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);

        // Listening at the root means a change anywhere in the database triggers this callback,
        // which re-reads the user node and the points node.
        dataListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing node makes getValue() return null, and a non-numeric value makes
                // parseInt throw; either exception is caught here, and fields assigned before the
                // failing line keep their new values.
                try {
                    balance.setText((dataSnapshot.child("users").child(myReferCode).child("balance").getValue().toString()));
                    totalSpins = Integer.parseInt(dataSnapshot.child("points").child("totalSpin").getValue().toString());
                    currentBalance = Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("balance").getValue().toString());
                    completedSpins = Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("spinscompleted").getValue().toString());

                    // Shows the spins left; for example, totalSpins 10 and completedSpins 4
                    // display "6".
                    spinCount.setText("" + (totalSpins - completedSpins));


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }

        });






        playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (totalSpins > completedSpins) {
                    // Reducing to 0..359 starts the new animation from the wheel's current resting
                    // angle, so it does not jump back by whole turns.
                    degree_old = degree % 360;
                    // Gives 720..4319 degrees, so the wheel always makes at least two full turns
                    // before it stops.
                    degree = r.nextInt(3600) + 720;

                    RotateAnimation rotate = new RotateAnimation(degree_old, degree, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(4800);
                    // Keeps the wheel at its final angle after the animation instead of letting it
                    // snap back to the start.
                    rotate.setFillAfter(true);
                    rotate.setInterpolator(new DecelerateInterpolator());
                    rotate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Turns the clockwise rotation into the segment under the pointer.
                            // degree%360 is 0..359, so k is 1..360 and always matches a branch in
                            // currentNumber. Example: degree 1000 leaves 280, so k is 80, which
                            // falls in 60..90 and scores 5.
                            int k = 360 - (degree % 360);
                            // sets score for the segment the wheel stopped on
                            currentNumber(k);

                            Toast.makeText(SpinAndEarn.this, "Earned: " + score + " coins", Toast.LENGTH_SHORT).show();

                            // Uses currentBalance and completedSpins from the latest snapshot, so
                            // the listener must have refreshed them before the next spin is
                            // written.
                            updateScore();

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });




                    imageView_wheel.startAnimation(rotate);

                } else {

                    Toast.makeText(SpinAndEarn.this, "Spin completed!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // mInterstitialAd was assigned by LoadInterstitialAd above, so this listener attaches to
        // the first ad instance.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                LoadInterstitialAd();
                // LoadInterstitialAd replaces mInterstitialAd with a new instance, so the listener
                // is attached again to keep reloading after every close.
                mInterstitialAd.setAdListener(this);
            }
        });


    }



    private void updateScore() {

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users").child(myReferCode);

        HashMap hashMap = new HashMap();


        // Values are written as strings, which matches the toString() then parseInt reads in the
        // listener.
        hashMap.put("balance", "" + (currentBalance + score));
        hashMap.put("spinscompleted", "" + (completedSpins + 1));

        reference.updateChildren(hashMap);

        // The ad is shown only once loading has finished; otherwise the spin is recorded without
        // an ad.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }

    /**
     * Maps an angle in 1..360 to one of twelve 30-degree segments, each with an inclusive upper
     * bound (30 scores 1, 31 scores 3). Sets score and returns the same value as text. An angle
     * outside 1..360 matches no branch, so it returns "" and leaves score unchanged.
     */
    private String currentNumber(int degree) {
        String text = "";

        if (degree > 0 && degree <= 30) {
            text = "1";
            score = 1;
        }

        if (degree > 30 && degree <= 60) {
            text = "3";
            score = 3;
        }

        if (degree > 60 && degree <= 90) {
            text = "5";
            score = 5;
        }

        if (degree > 90 && degree <= 120) {
            text = "10";
            score = 10;
        }

        if (degree > 120 && degree <= 150) {
            text = "15";
            score = 15;
        }

        if (degree > 150 && degree <= 180) {
            text = "20";
            score = 20;
        }

        if (degree > 180 && degree <= 210) {
            text = "25";
            score = 25;
        }

        if (degree > 210 && degree <= 240) {
            text = "30";
            score = 30;
        }

        if (degree > 240 && degree <= 270) {
            text = "35";
            score = 35;
        }

        if (degree > 270 && degree <= 300) {
            text = "40";
            score = 40;
        }

        if (degree > 300 && degree <= 330) {
            text = "50";
            score = 50;
        }

        if (degree > 330 && degree <= 360) {
            text = "0";
            score = 0;
        }

        return text;
    }

    /**
     * Creates a fresh interstitial and starts loading it; a listener set on the old instance has
     * to be attached again by the caller.
     */
    public void LoadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(SpinAndEarn.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the root updates once the screen is gone, so the callback no longer touches
        // destroyed views.
        FirebaseDatabase.getInstance().getReference().removeEventListener(dataListener);
    }

    public void onClickBackSpinearn(View view) {
        onBackPressed();

    }

    @Override
    public void onBackPressed() {
        // Back always goes to Home and closes this screen, rather than returning to whichever
        // screen launched it.
        startActivity(new Intent(SpinAndEarn.this, Home.class));
        finish();
    }
}
