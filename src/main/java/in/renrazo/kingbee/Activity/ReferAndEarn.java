/*
 * Shows the user's refer code and lets them copy it to the clipboard or share it as plain text
 * with an app store link built from the package name. It reads nothing from the database. Besides
 * the code, it loads a banner and an interstitial ad, and back opens Home.
 */
package in.renrazo.kingbee.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;

import in.renrazo.kingbee.R;

public class ReferAndEarn extends AppCompatActivity {

    FirebaseAuth mAuth;
    String myReferCode;
    TextView inviteCode;
    Button copyButton, shareBtn;
    AdView mAdView;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);

        inviteCode = findViewById(R.id.tv_myrefercode);
        shareBtn = findViewById(R.id.btnShare);
        copyButton = findViewById(R.id.btnCopy);

        // Creates mInterstitialAd, which must exist before its listener is set near the end of
        // onCreate.
        LoadInterstitialAd();

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(String.valueOf(R.string.banner));

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAuth = FirebaseAuth.getInstance();

        // The refer code is the last six characters of the user's uid
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);

        // Offline users are sent to NoInternet. finish() does not return from onCreate, so the
        // buttons below are still wired.
        if(!isNetworkAvailable()) {
            startActivity(new Intent(ReferAndEarn.this, NoInternet.class));
            finish();
        }

        inviteCode.setText(myReferCode);

        // Copies the code under the clip label "Refer Code" and confirms with a toast.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Refer Code", myReferCode);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ReferAndEarn.this, "Refer Code Copied",Toast.LENGTH_SHORT).show();
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The message ends with the store URL for this app's package name, a newline and
                // the refer code. A code of ABC123 makes the text end with "Refer Code : ABC123".
                intent.putExtra(Intent.EXTRA_TEXT, "Hello Friends, KingBee is Earning app with Rupee and also Earn with Paytm. Keep sharing with your Friends/Relatives/Anyone else to earn more and fast.Thank you." + " Check out KingBee App at: " +
                        "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() +
                        "\n Refer Code : " + myReferCode);
                intent.setType("text/plain");
                // The send intent is started from the application context rather than the
                // activity. Starting an activity from a non-activity context needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });




        // Shows the interstitial as soon as it loads; the other callbacks do nothing.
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

    public void LoadInterstitialAd() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }

    public void onClickBackRefanearn(View view) {
        onBackPressed();
    }

    /**
     * Opens Home as a new screen and finishes this one; the on-screen back button calls this too.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(ReferAndEarn.this, Home.class));
        finish();
    }

    /**
     * Treats a null active network, or one that is not connected, as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
