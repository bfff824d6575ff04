/*
 * Shows the names stored under the current user's referlist as a list. onCreate derives the user
 * key from the last six uid characters, then attaches a child listener on users/<key>/referlist.
 * For each added or changed child, that child's values are appended to groupList and a fresh
 * GroupAdapter is set on the RecyclerView. Back navigation always opens Home, and onDestroy
 * detaches the listener from root.
 */
package in.renrazo.kingbee.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import in.renrazo.kingbee.Adapter.GroupAdapter;
import in.renrazo.kingbee.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Group extends AppCompatActivity {

    private RecyclerView.Adapter mAdapter;

    private RecyclerView.LayoutManager layoutManager;

    RecyclerView recyclerView;

    FirebaseAuth mAuth;
    String myReferCode;

    AdView mAdView;
    InterstitialAd mInterstitialAd;

    DatabaseReference root;
    ChildEventListener dataListener;

    /**
     * Accumulates names across callbacks for the activity's lifetime; entries are only appended,
     * never removed.
     */
    List<String> groupList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        mAuth = FirebaseAuth.getInstance();

        LoadInterstitialAd();
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(String.valueOf(R.string.banner));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);
        recyclerView = findViewById(R.id.recycler_view_group);

        // A fixed size lets the RecyclerView skip re-measuring itself when its adapter contents
        // change.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);



        // finish() does not return from onCreate; the listener below is still attached and is
        // later removed in onDestroy.
        if(!isNetworkAvailable()){
            Intent intent = new Intent(Group.this,NoInternet.class);
            startActivity(intent);
            finish();
        }

        root = FirebaseDatabase.getInstance().getReference().child("users").child(myReferCode).child("referlist");
        // onChildAdded fires once for each child already present when the listener attaches and
        // then for each new one; a referlist with three entries therefore rebuilds the adapter
        // three times.
        dataListener = root.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                appendReferalName(dataSnapshot);
                mAdapter = new GroupAdapter(groupList);
                recyclerView.setAdapter(mAdapter);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // A changed child's values are appended to the same list again, and the adapter is
                // rebuilt from the full list.
                appendReferalName(dataSnapshot);
                mAdapter = new GroupAdapter(groupList);
                recyclerView.setAdapter(mAdapter);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }
        });

    }


    /**
     * Click handler taking the clicked View; it delegates to onBackPressed so both routes reach
     * Home the same way.
     */
    public void onClickBackGrp(View view) {

        onBackPressed();

    }


    /**
     * Opens Home explicitly and finishes, because Home finishes itself when it launches this
     * screen and so is not below it on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Group.this, Home.class);
        startActivity(i);
        finish();

    }

    public void LoadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // root is the referlist reference the child listener was added to.
        root.removeEventListener(dataListener);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }



    /**
     * Walks the children of one referlist entry and casts each value to String, so every value
     * there must be a string; an entry with two children appends two names.
     */
    private void appendReferalName(DataSnapshot dataSnapshot) {
        Iterator i = dataSnapshot.getChildren().iterator();

        while (i.hasNext()) {
            String referName = (String) ((DataSnapshot)i.next()).getValue();
            groupList.add(referName);
        }
    }
}
