/*
 * Lists every child value of the notification node in a RecyclerView and keeps it live: a
 * persistent listener rebuilds the list on each change. The listener is kept in a field so
 * onDestroy can detach it from the same node. When offline at start the screen hands over to
 * NoInternet and finishes, and back always opens a new Home.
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.renrazo.kingbee.Adapter.GroupAdapter;
import in.renrazo.kingbee.R;

import java.util.ArrayList;
import java.util.List;

public class Notification extends AppCompatActivity {

    RecyclerView recyclerView;
    AdView mAdView;
    /**
     * Reused for every update; it is cleared and refilled in place.
     */
    List<String> notificationList = new ArrayList<>();
    ValueEventListener dataListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        recyclerView = findViewById(R.id.recycler_view_notification);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        if (!isNetworkAvailable()) {
            startActivity(new Intent(Notification.this, NoInternet.class));
            finish();
        }

        // addValueEventListener fires once with the current data and again on every later change,
        // and it returns the listener that is stored for removal.
        dataListener = FirebaseDatabase.getInstance().getReference("notification").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing first keeps the rows from repeating when the node changes.
                notificationList.clear();
                // Children come in key order, which becomes the row order.
                for (DataSnapshot notice : dataSnapshot.getChildren()) {
                    // String.valueOf turns non-string values into their toString form and a null
                    // value into the text "null".
                    notificationList.add(String.valueOf(notice.getValue()));
                }
                // A new adapter per update replaces the old one instead of notifying it.
                recyclerView.setAdapter(new GroupAdapter(notificationList));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    public void onClickBackNotification(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(Notification.this, Home.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal the listener would keep firing after the screen is gone.
        FirebaseDatabase.getInstance().getReference("notification").removeEventListener(dataListener);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
