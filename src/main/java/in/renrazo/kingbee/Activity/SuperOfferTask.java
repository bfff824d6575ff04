/*
 * Pays the user for interacting with an interstitial ad, switching between two kinds of task by
 * whether the stored roundRemaining count is even or odd. loadData listens to the database, sets
 * clickable to 1 (install) or 2 (click), and reveals the matching instruction. A tap on the gift
 * card shows the loaded ad and attaches a listener for that task. On success, updatePressForClick
 * or updatePressForInstall writes the reward, decrements the round, resets spinscompleted and goes
 * to Home; on failure the user is sent back to SuperOffer. The existing flag records whether this
 * screen is still live for delayed or late callbacks.
 */
package in.renrazo.kingbee.Activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.ThreeBounce;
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
import java.util.List;

public class SuperOfferTask extends AppCompatActivity {


    ImageView imgGiftcard;
    TextView tvClick,tvInstall;
    LinearLayout ll;
    FirebaseAuth mAuth;
    Integer clickpoint;
    Integer installpoints;
    Integer remainingRound;
    Integer taskCompleted;
    Integer balance;
    String myReferCode;
    /**
     * openTime stays 0 until the ad reports loaded or the user leaves the app through it, and the
     * click task treats 0 as no recorded start.
     */
    private long openTime, currentTime;
    Integer newAppCount, currentAppCount;
    /**
     * 0 means no task is available yet, so taps on the gift card do nothing; 1 selects the install
     * task and 2 the click task.
     */
    Integer clickable = 0;
    /**
     * 1 while this screen is active. It is set to 0 when the screen is left through back, after a
     * reward, or when there is no network, so the delayed reminder and the install reward do not
     * fire afterwards.
     */
    Integer existing = 1;
    Handler handler=new Handler();
    InterstitialAd mInterstitialAd;
    ProgressBar progressBar;
    AdView mAdView;
    ValueEventListener dataListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_offer_task);

        mAuth = FirebaseAuth.getInstance();

        tvInstall =findViewById(R.id.tvTwo);
        tvClick =findViewById(R.id.tvOne);


        imgGiftcard = findViewById(R.id.img_giftcard);
        ll =findViewById(R.id.ll_task);
        progressBar =findViewById(R.id.spin_kittask);

        ThreeBounce threeBounce =new ThreeBounce();
        progressBar.setIndeterminateDrawable(threeBounce);

        if (!isNetworkAvailable()) {
            Intent intent = new Intent(SuperOfferTask.this, NoInternet.class);
            startActivity(intent);
            // finish() does not end onCreate, so the code below still runs; clearing existing
            // keeps the delayed reminder and the install reward off.
            existing = 0;
            finish();

        }
        // Same six-character user key that SpinAndEarn uses.
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);

        loadData();

        LoadInterstitialAd();
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(String.valueOf(R.string.banner));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        imgGiftcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Click task: the user must leave the app through the ad and stay away for at
                // least 30 seconds before closing it.
                if (clickable == 2) {
                    if (mInterstitialAd.isLoaded()) {

                        mInterstitialAd.show();
                        // The listener is attached just after show(), replacing any earlier
                        // listener on this ad instance.
                        mInterstitialAd.setAdListener(new AdListener() {


                            @Override
                            public void onAdLoaded() {
                                //Code to be executed when an ad finishes loading.

                                mInterstitialAd.show();
                                openTime = System.currentTimeMillis();
                            }

                            // A failed load swaps in a fresh ad instance, and the listener set
                            // here stays on the old one.
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                //Load Interstitial Ad Again
                                LoadInterstitialAd();
                            }

                            @Override
                            public void onAdLeftApplication() {
                                Toast.makeText(SuperOfferTask.this, "Wait for 30 seconds!!!", Toast.LENGTH_SHORT).show();
                                // Timing starts when the user taps through the ad and leaves the
                                // app.
                                openTime = System.currentTimeMillis();

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Skips the reminder if the user has already left this
                                        // screen in the meantime.
                                        if (existing == 1)
                                        {
                                            Toast.makeText(SuperOfferTask.this, "Go back now!!!", Toast.LENGTH_SHORT).show();}

                                    }
                                },30000);

                            }

                            @Override
                            public void onAdClosed() {
                                //Code to be executed when the ad is closed.

                                currentTime = System.currentTimeMillis();
                                // Example: leaving at time t and closing at t + 25000 ms fails,
                                // while closing at t + 30000 ms or later pays clickpoint. An
                                // openTime of 0 means no start was recorded, which also fails.
                                if (openTime != 0 && (currentTime - openTime) >= 30000) {


                                    updatePressForClick();

                                } else {
                                    Toast.makeText(SuperOfferTask.this, "Not completed! please try again", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(SuperOfferTask.this, SuperOffer.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }

                            @Override
                            public void onAdOpened() {
                            }
                        });
                    }

                } else if (clickable == 1) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();



                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                // Code to be executed when an ad finishes loading.

                                if (!isNetworkAvailable()) {
                                    Intent intent = new Intent(SuperOfferTask.this, NoInternet.class);
                                    startActivity(intent);
                                    finish();
                                }
                                openTime = System.currentTimeMillis();}


                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                //Load Interstitial Ad Again
                                LoadInterstitialAd();
                            }


                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdLeftApplication() {
                                //user clicked the ad
                                currentAppCount = getAppCount();
                            }

                            @Override
                            public void onAdClosed() {
                                // Code to be executed when the interstitial ad is closed.

                                currentTime = System.currentTimeMillis();
                                newAppCount = getAppCount();


                                // Example: 40 apps before and 41 after pays installpoints, while
                                // 40 and 40, or 40 and 42, fails. A null currentAppCount means the
                                // user never left through the ad.
                                if (currentAppCount != null && currentAppCount + 1 == newAppCount) {

                                    // Pays only while this screen is still live.
                                    if(existing==1) {

                                        Toast.makeText(SuperOfferTask.this, "Download completed!!!", Toast.LENGTH_SHORT).show();
                                        updatePressForInstall();
                                    }

                                } else {
                                    Toast.makeText(SuperOfferTask.this, "Not completed! please try again", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(SuperOfferTask.this, SuperOffer.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });

                    }

                }
            }
        });
    }


    public void onClickBacktask(View view) {

        onBackPressed();

    }

    /**
     * Replaces mInterstitialAd with a new instance and starts loading it; listeners set on the
     * previous instance do not carry over.
     */
    public void LoadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(SuperOfferTask.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // Cleared before leaving so the pending 30-second reminder and any install reward no
        // longer fire.
        existing = 0;

        startActivity(new Intent(SuperOfferTask.this, SuperOffer.class));
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the root listener so snapshots stop updating fields and views after the screen
        // is destroyed.
        FirebaseDatabase.getInstance().getReference().removeEventListener(dataListener);
    }

    private void loadData() {

        dataListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Reads come from a snapshot of the whole database: user fields under the
                // six-character key, and reward amounts under points.
                remainingRound = Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("roundRemaining").getValue().toString());
                taskCompleted = Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("taskcompleted").getValue().toString());
                balance = Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("balance").getValue().toString());

                clickpoint = Integer.parseInt(dataSnapshot.child("points").child("clickpoint").getValue().toString());
                installpoints = Integer.parseInt(dataSnapshot.child("points").child("installpoints").getValue().toString());

                // At zero rounds nothing is revealed, and clickable keeps its last value, which is
                // 0 on a fresh screen.
                if (remainingRound != 0) {


                    // Even rounds give the install task and odd rounds the click task; for
                    // example, 4 gives install, and once that is paid, 3 gives click.
                    if (remainingRound % 2 == 0) {

                        clickable = 1;
                        ll.setVisibility(View.VISIBLE);
                        tvInstall.setVisibility(View.VISIBLE);
                    } else {
                        clickable = 2;
                        ll.setVisibility(View.VISIBLE);
                        tvClick.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(SuperOfferTask.this, "Error occurred!", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Uses balance, taskCompleted and remainingRound from the latest snapshot, so loadData must
     * have delivered at least once before this runs.
     */
    private void updatePressForClick() {

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users").child(myReferCode);
        HashMap hashMap = new HashMap();


        hashMap.put("roundRemaining", "" + (remainingRound - 1));
        // Resetting spinscompleted to "0" restores the full totalSpins allowance on the spin
        // screen, which shows totalSpins minus spinscompleted.
        hashMap.put("spinscompleted", "0");
        hashMap.put("balance", "" + (balance + clickpoint));
        // taskcompleted is written as a number while the other fields are strings; reads use
        // toString() then parseInt, which handles both.
        hashMap.put("taskcompleted", taskCompleted + 1);

        reference.updateChildren(hashMap);



        Toast.makeText(SuperOfferTask.this, "Earned " + clickpoint + " points", Toast.LENGTH_SHORT).show();


        startActivity(new Intent(SuperOfferTask.this, Home.class));
        // Cleared so that no later callback from this screen pays again once Home has been
        // started.
        existing = 0;

        finish();

    }

    /**
     * Same write and navigation as updatePressForClick, except the reward is installpoints.
     */
    private void updatePressForInstall() {

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users").child(myReferCode);
        HashMap hashMap = new HashMap();

        hashMap.put("roundRemaining", "" + (remainingRound - 1));
        hashMap.put("spinscompleted", "0");
        hashMap.put("balance", "" + (balance + installpoints));
        hashMap.put("taskcompleted", taskCompleted + 1);

        reference.updateChildren(hashMap);



        Toast.makeText(SuperOfferTask.this, "Earned " + installpoints + " points", Toast.LENGTH_SHORT).show();


        startActivity(new Intent(SuperOfferTask.this, Home.class));
        existing = 0;

        finish();
    }



    /**
     * Counts installed packages whose FLAG_SYSTEM bit is clear, so preinstalled system apps are
     * left out; passing 0 requests no extra metadata.
     */
    public int getAppCount() {
        int count;
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> appList = pm.getInstalledApplications(0);
        count = 0;
        for (ApplicationInfo appInfo : appList) {
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM)
                count++;
        }
        return count;

    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();


    }
}
