/*
 * Lets a user enter the refer code of whoever invited them and, when it is valid, pays the
 * referral reward to both. The button refuses an empty code or the user's own code, then reads the
 * whole database once and checks that users/<code> exists. verify parses the reward and both
 * balances from that one snapshot before writing anything. It then updates the user's record, adds
 * an entry to the inviter's referlist and raises the inviter's balance.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.renrazo.kingbee.R;

import java.util.HashMap;

public class VerifyAndEarn extends AppCompatActivity {

    EditText et_refercode;
    Button verifyBtn;
    FirebaseAuth mAuth;
    /**
     * The user's own key, the last six characters of the uid, set before the button can be
     * pressed.
     */
    String myReferCode;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_and_earn);

        mAuth = FirebaseAuth.getInstance();

        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        et_refercode = findViewById(R.id.et_refercode);
        verifyBtn = findViewById(R.id.btnVerify);

        if (!isNetworkAvailable()) {
            startActivity(new Intent(VerifyAndEarn.this, NoInternet.class));
            finish();
        }

        // The refer code is the last six characters of the user's uid
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);

        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final so the database callback can use it.
                final String inviterCode = et_refercode.getText().toString();

                if (inviterCode.equals("")) {
                    et_refercode.setError("Please enter refer code");
                } else if (inviterCode.equals(myReferCode)) {
                    et_refercode.setError("You can't use your own refer code");
                } else {
                    // Reading from the root gives one snapshot holding both the points node and
                    // every user, which verify needs for its three reads.
                    FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.child("users").child(inviterCode).exists()) {
                                verify(dataSnapshot, inviterCode);
                            } else {
                                et_refercode.setError("Invalid refer code");
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Toast.makeText(VerifyAndEarn.this, "Error occurred!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void verify(DataSnapshot dataSnapshot, String inviterCode) {
        try {
            // All three numbers are parsed before any write. A missing value (null.toString) or a
            // non-numeric one throws into the catch below, and then nothing is written.
            Integer referPoint = Integer.parseInt(dataSnapshot.child("points").child("referpoint").getValue().toString());
            Integer myBalance = Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("balance").getValue().toString());
            Integer inviterBalance = Integer.parseInt(dataSnapshot.child("users").child(inviterCode).child("balance").getValue().toString());

            FirebaseDatabase database = FirebaseDatabase.getInstance();

            DatabaseReference me = database.getReference("users").child(myReferCode);
            HashMap<String, Object> myMap = new HashMap<>();
            // Stored as the string "1", like the balances, which are strings too.
            myMap.put("isVerified", "1");
            // For example, balance "40" and referpoint "10" store "50".
            myMap.put("balance", "" + (myBalance + referPoint));
            me.updateChildren(myMap);

            DatabaseReference referList = database.getReference("users").child(inviterCode).child("referlist");
            HashMap<String, Object> referMap = new HashMap<>();
            referMap.put("name", mAuth.getCurrentUser().getDisplayName());
            referMap.put("email", mAuth.getCurrentUser().getEmail());
            // push() makes a fresh unique key, so each referral adds a new entry under referlist
            // instead of replacing one.
            referList.child(referList.push().getKey()).updateChildren(referMap);

            DatabaseReference inviter = database.getReference("users").child(inviterCode);
            HashMap<String, Object> inviterMap = new HashMap<>();
            // The inviter's new balance comes from the same snapshot: for example, "120" becomes
            // "130" for a referpoint of 10.
            inviterMap.put("balance", "" + (inviterBalance + referPoint));
            // The three updates are sent one after another without waiting for each to finish.
            inviter.updateChildren(inviterMap);

            Toast.makeText(VerifyAndEarn.this, referPoint + " coins earned!", Toast.LENGTH_SHORT).show();
            // Leaves for Home right after queuing the writes.
            onBackPressed();
        } catch (Exception e) {
            // On a parse failure only the stack trace is printed; the user sees no message.
            e.printStackTrace();
        }
    }

    public void onClickBackVerify(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(VerifyAndEarn.this, Home.class));
        finish();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
