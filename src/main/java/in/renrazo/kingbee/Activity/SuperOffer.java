/*
 * Shows a gift-box screen with a banner ad. Tapping the gift opens SuperOfferTask and closes this
 * screen, and back leads to Home.
 */
package in.renrazo.kingbee.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;

import in.renrazo.kingbee.R;

public class SuperOffer extends AppCompatActivity {

    ImageView giftImg;
    FirebaseAuth mAuth;
    InterstitialAd mInterstitialAd;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_offer);
        mAuth = FirebaseAuth.getInstance();

        giftImg =findViewById(R.id.giftbox_img);

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(String.valueOf(R.string.banner));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Calling finish() after starting the task screen removes this screen from the back stack;
        // SuperOfferTask comes back here by starting a new SuperOffer, either on back or after a
        // failed task.
        giftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(SuperOffer.this,SuperOfferTask.class);
                startActivity(intent);
                finish();
            }
        });
    }
    public void onClickBackSuperOfr(View view) {
        onBackPressed();

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(SuperOffer.this, Home.class));
        finish();
    }
}
