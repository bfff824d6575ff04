/*
 * Shows a contact screen with a banner ad and a button that opens a mail app addressed to the
 * support_email string. On creation it checks connectivity and, when offline, starts NoInternet
 * and finishes. Both the system back action and the layout back control lead to a new Home screen,
 * not to the screen that came before.
 */
package in.renrazo.kingbee.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.renrazo.kingbee.R;

public class ContactUs extends AppCompatActivity {

    Button mailBtn;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        mailBtn = findViewById(R.id.btnMail);

        if (!isNetworkAvailable()) {
            startActivity(new Intent(ContactUs.this, NoInternet.class));
            finish();
        }

        mailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto: URI is only handled by apps that accept mailto
                // links, so the user is offered mail clients rather than every sharing app.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ContactUs.this, "No mail app found!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void onClickBackContact(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(ContactUs.this, Home.class));
        finish();
    }

    /**
     * Reports offline both when there is no active network at all (null) and when one exists but
     * is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
