/*
 * Shows the signed-in user's payment history. Each entry under users/<key>/paymenthistory is
 * formatted into a one-line summary plus its time and displayed through GroupAdapter. A persistent
 * listener rebuilds the list on every change, and onDestroy detaches it using the same path, which
 * is why the key is kept in a field. Back returns to Redeem rather than Home.
 */
package in.renrazo.kingbee.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.renrazo.kingbee.Adapter.GroupAdapter;
import in.renrazo.kingbee.R;

import java.util.ArrayList;
import java.util.List;

public class PaymentHistory extends AppCompatActivity {

    RecyclerView recyclerView;
    FirebaseAuth mAuth;
    /**
     * Kept in a field because onDestroy must rebuild the exact path the listener was added to.
     */
    String myReferCode;
    AdView mAdView;
    List<String> paymentList = new ArrayList<>();
    ValueEventListener dataListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);

        mAuth = FirebaseAuth.getInstance();

        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        recyclerView = findViewById(R.id.recycler_view_payment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        if (!isNetworkAvailable()) {
            startActivity(new Intent(PaymentHistory.this, NoInternet.class));
            finish();
        }

        // The refer code is the last six characters of the user's uid
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);

        // Fires with the current entries at once and again whenever any payment entry changes.
        dataListener = FirebaseDatabase.getInstance().getReference("users").child(myReferCode).child("paymenthistory").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared each time so an update does not append duplicates.
                paymentList.clear();
                for (DataSnapshot payment : dataSnapshot.getChildren()) {
                    // A missing paymentmethod becomes the string "null" here.
                    String method = String.valueOf(payment.child("paymentmethod").getValue());
                    // Only "bkash" reads bkashnumber; every other method, including the missing
                    // case, reads coinbaseemail.
                    Object account = payment.child(method.equals("bkash") ? "bkashnumber" : "coinbaseemail").getValue();
                    // For example, amount 500, method bkash and time T give "500 via bkash to "
                    // plus the bkashnumber value, with T on a second line; a missing field shows
                    // as null.
                    paymentList.add(payment.child("amount").getValue() + " via " + method + " to " + account
                            + "\n" + payment.child("time").getValue());
                }
                recyclerView.setAdapter(new GroupAdapter(paymentList));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    public void onClickBackPayment(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(PaymentHistory.this, Redeem.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same path as in onCreate; removing from a different reference would leave the listener
        // attached.
        FirebaseDatabase.getInstance().getReference("users").child(myReferCode).child("paymenthistory").removeEventListener(dataListener);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
