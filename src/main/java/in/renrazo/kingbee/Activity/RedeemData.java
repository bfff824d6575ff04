/*
 * Takes a redeem tier chosen in Redeem and records the payout request in the database. onCreate
 * reads the "via" extra to reveal either the email field ("coinbase") or the stored number text
 * ("bkash"). It then subscribes to the database root to cache the user's balance and kycnumber. A
 * withdraw tap maps the coin "amount" extra to a payout value in inCurrency and calls the matching
 * transfer method. That method writes the reduced balance, an entry under payment/<referCode> and
 * an entry under users/<referCode>/paymenthistory, then returns to a fresh Redeem screen.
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

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RedeemData extends AppCompatActivity {
    EditText et_data;
    TextView tv_data;
    Button btnWithdraw;
    String number;
    /**
     * inCurrency is the payout value set by the click handler just before a transfer. balance is
     * null until the first snapshot parses.
     */
    Integer inCurrency, balance;

    FirebaseAuth mAuth;
    String myReferCode;
    AdView mAdView;
    InterstitialAd mInterstitialAd;
    ValueEventListener dataListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_data);

        mAuth = FirebaseAuth.getInstance();

        // Must run before the ad listener is attached, since it creates mInterstitialAd.
        LoadInterstitialAd();

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(String.valueOf(R.string.banner));

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        et_data = findViewById(R.id.et_redeemdata);
        tv_data = findViewById(R.id.tv_redeemdata);
        btnWithdraw = findViewById(R.id.transferBtn);

        // Assumes extras with a "via" string, as Redeem's tier handlers supply. Any other value
        // leaves both input views as the layout defines them.
        if (getIntent().getExtras().getString("via").equals("coinbase")) {
            et_data.setVisibility(View.VISIBLE);
            et_data.setHint("Enter coinbase email");
        } else if (getIntent().getExtras().getString("via").equals("bkash")) {
            tv_data.setVisibility(View.VISIBLE);
            btnWithdraw.setText("Confirm bkash number");
        }

        // Sends the user to NoInternet when offline. finish() does not return from onCreate, so
        // the setup below still runs.
        if(!isNetworkAvailable()) {
            startActivity(new Intent(RedeemData.this, NoInternet.class));
            finish();
        }

        // The refer code is the last six characters of the user's uid
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);

        // Called after myReferCode is set because the callback reads users/<myReferCode>.
        loadData();

        // Shows the interstitial once it loads; other ad events are ignored.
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


        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request already sent finishes the screen: a second tap sends none.
                if (isFinishing()) return;
                // Without this check, balance - amount in the transfer methods would unbox null
                // and throw.
                if (balance == null) {
                    Toast.makeText(RedeemData.this, "Balance not loaded yet!", Toast.LENGTH_SHORT).show();
                    return;
                }

                String via = getIntent().getExtras().getString("via");

                // The bkash tiers map 10000, 20000 and 100000 coins to 50, 100 and 500, one unit
                // per 200 coins. Any other amount leaves inCurrency unchanged.
                if(via.equals("bkash")){
                    Integer amount = getIntent().getExtras().getInt("amount");

                    if(amount==10000){
                        inCurrency=50;
                    }else if(amount==20000){
                        inCurrency=100;
                    }else if(amount==100000){
                        inCurrency=500;
                    }
                    // This path checks no input. The number sent is whatever loadData put into
                    // tv_data from kycnumber.
                    transferBybkash(amount);

                }else{
                    // An empty email shows a field error and writes nothing.
                    if(!et_data.getText().toString().equals("")){
                        try{
                            Integer amount = getIntent().getExtras().getInt("amount");
                            if(via.equals("coinbase")) {
                                // The coinbase tiers map 15000, 45000 and 75000 coins to 1, 3 and
                                // 5, one unit per 15000 coins.
                                if(amount==15000){
                                    inCurrency=1;
                                } else if(amount==45000){
                                    inCurrency=3;
                                } else if(amount==75000){
                                    inCurrency=5;
                                }
                                transferBycoinbase(amount);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        et_data.setError("Enter data!");
                    }

                }
            }
        });

    }

    /**
     * Builds three writes from the cached balance. With a balance of 25000 and an amount of 20000,
     * the user's balance becomes the string "5000", and an inCurrency of 100 is stored as "100".
     */
    public void transferBybkash(Integer amount){
        FirebaseDatabase db = FirebaseDatabase.getInstance();

        DatabaseReference ref = db.getReference("users").child(myReferCode);
        Map userMap = new HashMap();
        userMap.put("balance", "" + (balance - amount));

        DatabaseReference transfer = db.getReference("payment").child(myReferCode);
        // push().getKey() only generates a new unique key; nothing is written until updateChildren
        // runs on that child.
        DatabaseReference id = transfer.child(transfer.push().getKey());
        Map payMap = new HashMap();
        payMap.put("bkashnumber", tv_data.getText().toString());
        payMap.put("paymentmethod", "bkash");
        payMap.put("amount", "" + inCurrency);


        // Stored in the history entry through Date.toString(), which uses the device's default
        // time zone.
        Date currentTime = Calendar.getInstance().getTime();

        DatabaseReference paymentHistory = db.getReference("users").child(myReferCode).child("paymenthistory");
        DatabaseReference paymentHistoryId = paymentHistory.child(paymentHistory.push().getKey());
        Map payMap2 = new HashMap();
        payMap2.put("bkashnumber", tv_data.getText().toString());
        payMap2.put("paymentmethod", "bkash");
        payMap2.put("amount", "" + inCurrency);
        payMap2.put("time", "" + currentTime);

        // The three writes are issued one after another without waiting for completion. The toast
        // below therefore appears before the server has confirmed any of them.
        ref.updateChildren(userMap);
        id.updateChildren(payMap);
        paymentHistoryId.updateChildren(payMap2);
        Toast.makeText(this, "Transfer request sent!", Toast.LENGTH_SHORT).show();

        // The interstitial is shown only if its load has already finished.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        // Starts Redeem and finishes this screen, which makes isFinishing() true for the guard in
        // the click handler.
        onBackPressed();
    }

    /**
     * Makes the same three writes as transferBybkash, but the destination is the email typed into
     * et_data, stored under the key coinbaseemail.
     */
    public void transferBycoinbase(Integer amount){
        FirebaseDatabase db = FirebaseDatabase.getInstance();

        DatabaseReference ref = db.getReference("users").child(myReferCode);
        Map userMap = new HashMap();
        userMap.put("balance", "" + (balance - amount));

        DatabaseReference transfer = db.getReference("payment").child(myReferCode);
        DatabaseReference id = transfer.child(transfer.push().getKey());
        Map payMap = new HashMap();
        payMap.put("coinbaseemail", et_data.getText().toString());
        payMap.put("paymentmethod", "coinbase");
        payMap.put("amount", "" + inCurrency);


        Date currentTime = Calendar.getInstance().getTime();

        DatabaseReference paymentHistory = db.getReference("users").child(myReferCode).child("paymenthistory");
        DatabaseReference paymentHistoryId = paymentHistory.child(paymentHistory.push().getKey());
        Map payMap2 = new HashMap();
        payMap2.put("coinbaseemail", et_data.getText().toString());
        payMap2.put("paymentmethod", "coinbase");
        payMap2.put("amount", "" + inCurrency);
        payMap2.put("time", "" + currentTime);


        ref.updateChildren(userMap);
        id.updateChildren(payMap);
        paymentHistoryId.updateChildren(payMap2);
        Toast.makeText(this, "Transfer request sent!", Toast.LENGTH_SHORT).show();

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        onBackPressed();
    }


    private void loadData(){
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        dataListener = db.getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try{
                    // Balance is set before kycnumber is read, so a user without kycnumber still
                    // gets a balance here. The resulting exception only skips the text update.
                    balance = Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("balance").getValue().toString());
                    tv_data.setText(dataSnapshot.child("users").child(myReferCode).child("kycnumber").getValue().toString());

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Errors are ignored here, leaving balance as it was.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the root listener from loadData so snapshots stop arriving after the screen is
        // gone.
        FirebaseDatabase.getInstance().getReference().removeEventListener(dataListener);
    }

    public void onClickBackRedData(View view) {
        onBackPressed();
    }

    /**
     * Back reopens Redeem as a new screen. onClickBackRedData and both transfer methods route
     * here.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(RedeemData.this, Redeem.class));
        finish();
    }

    public void LoadInterstitialAd() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }
}
