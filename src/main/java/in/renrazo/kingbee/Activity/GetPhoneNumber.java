/*
 * Collects an 11-character payout number from the signed-in user, creates that user's database
 * record, then moves on to Home. onCreate fills the profile header from FirebaseAuth and derives
 * the user key from the last six characters of the uid. It also attaches a root value listener
 * whose only job is to cache points/totalRound. The submit handler validates the number, waits
 * until that cached value exists, rechecks connectivity and calls updateDb, which writes three
 * maps and opens Home. onDestroy detaches the listener kept in dataListener.
 */
package in.renrazo.kingbee.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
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
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.renrazo.kingbee.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class GetPhoneNumber extends AppCompatActivity {

    EditText kyc_number,et_phone;
    Button submitBtn,addBtn;
    TextView ProfName,ProfEmail;
    CircleImageView ProfImg;
    FirebaseAuth mAuth;
    DatabaseReference mDatabase;
    String myReferCode,deviceId;
    AdView mAdView;
    InterstitialAd mInterstitialAd;
    int points, referPoint,referred = 0;
    /**
     * totalRound stays null until the root listener parses points/totalRound; the submit handler
     * treats null as still loading and refuses to write.
     */
    Integer correct,totalRound;
    ValueEventListener dataListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_phone_number);


        mAuth = FirebaseAuth.getInstance();


        LoadInterstitialAd();
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(String.valueOf(R.string.banner));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


            ProfEmail = findViewById(R.id.kyc_email);
            ProfName = findViewById(R.id.kyc_name);
            kyc_number = findViewById(R.id.kyc_number);

            ProfImg = findViewById(R.id.kyc_image);
            submitBtn = findViewById(R.id.submitBtn);
            // ANDROID_ID becomes a key under the deviceId node in updateDb, mapping this device to
            // the account's email.
            deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);




        mDatabase =  FirebaseDatabase.getInstance().getReference();



        // finish() does not end onCreate, so the rest of setup still runs and the listener below
        // is attached even when offline; onDestroy removes it.
        if(!isNetworkAvailable()){
            Intent intent = new Intent(GetPhoneNumber.this,NoInternet.class);
            startActivity(intent);
            finish();
        }


        // Listens on the database root, so any change anywhere re-runs this callback, which only
        // refreshes totalRound. A missing node makes getValue() null; the resulting exception is
        // caught and totalRound keeps its previous value.
        dataListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {


                    totalRound = Integer.parseInt(dataSnapshot.child("points").child("totalRound").getValue().toString());


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(GetPhoneNumber.this,"Error occurred!",Toast.LENGTH_SHORT).show();
            }
        });


        ProfEmail.setText(mAuth.getCurrentUser().getEmail());
        ProfName.setText(mAuth.getCurrentUser().getDisplayName());
        Uri photoUrl = mAuth.getCurrentUser().getPhotoUrl();

        try {
            Picasso.get().load(photoUrl).placeholder(R.drawable.user).into(ProfImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The user key is the uid's last six characters; a 28-character uid, for example, gives
        // substring(22). updateDb writes under users/<key>, and Home and Group read the same path,
        // so all three derive the key identically.
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);





        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: empty, then length, then data ready; only the first failing
                // one reports. The length test counts characters only, so any eleven characters
                // pass.
                if(kyc_number.getText().toString().equals("")){
                    kyc_number.setError("Please enter Bkash number");
                }else if(!(kyc_number.getText().toString().length() == 11)){
                    kyc_number.setError("Enter 11 digits Bkash number");
                }
                else if(totalRound == null){
                    Toast.makeText(GetPhoneNumber.this,"Loading, please try again",Toast.LENGTH_SHORT).show();
                }
                else {
                    // Connectivity is checked again at submit time because it may have dropped
                    // since onCreate.
                    if (!isNetworkAvailable()) {
                        Intent intent = new Intent(GetPhoneNumber.this, NoInternet.class);
                        startActivity(intent);
                        finish();
                    } else {
                        updateDb();
                    }
                }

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




    private void updateDb(){



        // ddMMyyyy yields an eight-digit string. Home compares the stored value with today's and
        // resets daily counters when they differ, so writing today's date here means a new account
        // is not reset on its first Home visit.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpledateformat = new SimpleDateFormat("ddMMyyyy");
        String currentDate = simpledateformat.format(calendar.getTime());

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference userRef = database.getReference("users").child(myReferCode);


        // updateChildren merges these keys into users/<key>, so children not named here survive.
        // Every counter is stored as a string that Home later parses with Integer.parseInt;
        // roundRemaining is the text of totalRound, e.g. 5 gives "5".
        HashMap<String,Object> dataMap = new HashMap<String, Object>();
        dataMap.put("name",mAuth.getCurrentUser().getDisplayName());
        dataMap.put("email",mAuth.getCurrentUser().getEmail());
        dataMap.put("kycnumber",kyc_number.getText().toString());
        dataMap.put("myrefercode",myReferCode);
        dataMap.put("balance","0");
        dataMap.put("isVerified","0");
        dataMap.put("spinscompleted","0");
        dataMap.put("date",currentDate);
        dataMap.put("spinscompleted","0");
        dataMap.put("roundRemaining",""+totalRound);
        dataMap.put("taskcompleted","0");

        DatabaseReference deviceRef = database.getReference("deviceId");
        HashMap<String, Object> dataMapDevice = new HashMap<>();
        dataMapDevice.put(deviceId,mAuth.getCurrentUser().getEmail());


        // Thirteen check-in slots named one to thirteen, each starting at "0"; Home's
        // updateAllTasks resets the same thirteen keys.
        DatabaseReference checkinRef = database.getReference("users").child(myReferCode).child("dailycheckin");
        HashMap<String,Object> checkinMap = new HashMap<String, Object>();
        checkinMap.put("one","0");
        checkinMap.put("two","0");
        checkinMap.put("three","0");
        checkinMap.put("four","0");
        checkinMap.put("five","0");
        checkinMap.put("six","0");
        checkinMap.put("seven","0");
        checkinMap.put("eight","0");
        checkinMap.put("nine","0");
        checkinMap.put("ten","0");
        checkinMap.put("eleven","0");
        checkinMap.put("twelve","0");
        checkinMap.put("thirteen","0");



        // The three writes are issued without completion listeners, and Home is opened right away,
        // so a failed write is not reported on this screen.
        userRef.updateChildren(dataMap);
        deviceRef.updateChildren(dataMapDevice);
        checkinRef.updateChildren(checkinMap);



            Intent i = new Intent(GetPhoneNumber.this, Home.class);
            startActivity(i);
            finish();



    }

    /**
     * Starts loading an interstitial; the listener set in onCreate shows it as soon as onAdLoaded
     * fires.
     */
    public void LoadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes dataListener through a root reference, matching the root reference it was
        // registered on.
        mDatabase.removeEventListener(dataListener);
    }

    /**
     * True only when an active network exists and reports connected; a null NetworkInfo means
     * there is no network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

}
