/*
 * Shows the signed-in user's profile. Name, email and photo come from the Firebase Auth account
 * and the refer code from the uid. The KYC number and balance come from a live listener on
 * users/<key>, which updates both fields on every change and is removed in onDestroy using the
 * same key. When offline at start the screen hands over to NoInternet and finishes.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.renrazo.kingbee.R;

public class Profile extends AppCompatActivity {

    /**
     * The first two show auth data; the other three show the key and the database values.
     */
    TextView ProfName, ProfEmail, referCode, kycNumber, balance;
    CircleImageView profileImg;
    FirebaseAuth mAuth;
    String myReferCode;
    AdView mAdView;
    ValueEventListener dataListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        mAuth = FirebaseAuth.getInstance();

        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        ProfName = findViewById(R.id.tv_name);
        ProfEmail = findViewById(R.id.tv_email);
        profileImg = findViewById(R.id.profile_image);
        referCode = findViewById(R.id.tv_refercode);
        kycNumber = findViewById(R.id.tv_kycnumber);
        balance = findViewById(R.id.tv_balance);

        if (!isNetworkAvailable()) {
            startActivity(new Intent(Profile.this, NoInternet.class));
            finish();
        }

        // The refer code is the last six characters of the user's uid
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);

        // Taken from the auth account, not from the database record.
        ProfName.setText(mAuth.getCurrentUser().getDisplayName());
        ProfEmail.setText(mAuth.getCurrentUser().getEmail());
        referCode.setText(myReferCode);

        try {
            // Picasso shows the user drawable until the photo loads; any exception from the load
            // call is only printed.
            Picasso.get().load(mAuth.getCurrentUser().getPhotoUrl()).placeholder(R.drawable.user).into(profileImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dataListener = FirebaseDatabase.getInstance().getReference("users").child(myReferCode).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    // Both values are read in order inside one try, so a missing kycnumber throws
                    // on toString and the balance is not updated either; the old text stays.
                    kycNumber.setText(dataSnapshot.child("kycnumber").getValue().toString());
                    // The balance is shown exactly as stored, with no number formatting.
                    balance.setText(dataSnapshot.child("balance").getValue().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    public void onClickBackProfile(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back always opens a new Home and finishes this screen.
        startActivity(new Intent(Profile.this, Home.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the key computed in onCreate so the listener is removed from the node it was added
        // to.
        FirebaseDatabase.getInstance().getReference("users").child(myReferCode).removeEventListener(dataListener);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
