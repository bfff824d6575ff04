/*
 * Main menu for a signed-in user: it shows the profile, routes to each feature screen and keeps
 * the daily counters current. onCreate derives the user key from the last six uid characters and
 * calls loadData. Its root value listener caches spin and round counts and calls updateAllTasks to
 * reset the day's counters when the stored date differs from today. onClickSuperOffer relies on
 * those cached fields, so its answer depends on the listener having run. Most menu handlers start
 * the next screen and finish this one, which is why other screens navigate back to Home
 * explicitly.
 */
package in.renrazo.kingbee.Activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.ThreeBounce;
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

public class Home extends AppCompatActivity {

    TextView ProfName,ProfEmail;
    Button logoutBtn;
    CircleImageView profileImg;
    String myReferCode;
    FirebaseAuth mAuth;
    ScrollView scrollView;
    ProgressBar progressBar;
    SimpleDateFormat simpledateformat;
    String currentDate,lastDate;
    String TodayDate;
    /**
     * All four stay null until the first successful read in loadData; completedSpin and
     * remainingRound come from the user node, totalSpin and allRound from points.
     */
    Integer completedSpin,totalSpin,remainingRound,allRound;
    Integer pressCount = 0;
    /**
     * Starts at 0 and is overwritten from points/totalRound before any reset, so updateAllTasks
     * writes the configured round count.
     */
    Integer totalRound = 0;
    DatabaseReference mDatabaseReference;
    Integer isVerified;
    ValueEventListener dataListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mAuth = FirebaseAuth.getInstance();

        ProfEmail = findViewById(R.id.tv_email);
        ProfName = findViewById(R.id.tv_name);
        logoutBtn = findViewById(R.id.btnLogout);
        profileImg = findViewById(R.id.profile_image);
        scrollView = findViewById(R.id.sv_home);
        progressBar = findViewById(R.id.spin_kithome);

        ThreeBounce threeBounce = new ThreeBounce();
        // The progress bar stays visible until the first database callback; loadData then hides it
        // and shows the scroll view, both on success and on every error path.
        progressBar.setIndeterminateDrawable(threeBounce);





        // finish() does not stop onCreate, so the remaining setup, including the database
        // listener, still runs.
        if (!isNetworkAvailable()) {
            Intent intent = new Intent(Home.this, NoInternet.class);
            startActivity(intent);
            finish();
        }



        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);
        mDatabaseReference =  FirebaseDatabase.getInstance().getReference();



        loadData();


        ProfEmail.setText(mAuth.getCurrentUser().getEmail());
        ProfName.setText(mAuth.getCurrentUser().getDisplayName());
        Uri photoUrl = mAuth.getCurrentUser().getPhotoUrl();

        try {
            Picasso.get().load(photoUrl).placeholder(R.drawable.user).into(profileImg);
        } catch (Exception e) {
            e.printStackTrace();
        }




        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // signOut clears the session before Login opens, and finishing here keeps Home off
                // the back stack.
                mAuth.signOut();


                    Intent intent = new Intent(Home.this,Login.class);
                    startActivity(intent);
                    finish();



            }
        });


        // Notification channels exist only from Android O; on older versions this block is
        // skipped. Calling createNotificationChannel again with the same id does not add a second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "my_channel_01";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "KingBee",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("https://www.studio.example");

            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // The pattern alternates off and on durations in milliseconds, starting with a 100 ms
            // wait.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});


            notificationManager.createNotificationChannel(channel);
        }


    }

    public void onClickDailyCheckIn(View view) {
        Intent intent = new Intent(Home.this, DailyCheckIn.class);
        startActivity(intent);
        finish();
    }

    public void onClickSpinAndEarn(View view) {
        Intent intent= new Intent(Home.this,SpinAndEarn.class);
        startActivity(intent);
        finish();
    }

    public void onClickSuperOffer(View view) {
        // Integer.equals compares by value, not identity; a null completedSpin (data not yet
        // loaded) falls through to the spins message. With totalSpin 10, completedSpin 10,
        // remainingRound 3 and allRound 5, SuperOffer opens; with remainingRound 0, the all-done
        // message shows instead.
        if(completedSpin != null && completedSpin.equals(totalSpin)) {
            if (remainingRound != null && remainingRound != 0 && remainingRound <= allRound) {
                Intent intent = new Intent(Home.this, SuperOffer.class);
                startActivity(intent);
                finish();
            }
            else {
                Toast.makeText(Home.this,"All tasks completed, come again tomorrow!!!",Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(Home.this,"First complete all spins!!",Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickGroup(View view) {

            Intent intent = new Intent(Home.this, Group.class);
            startActivity(intent);
            finish();
    }

    public void onClickNotification(View view) {
        Intent intent = new Intent(Home.this, Notification.class);
        startActivity(intent);
        finish();
    }

    public void onClickVerify(View view) {
        // Verification state is read fresh on each tap rather than taken from the data cached by
        // loadData.
        checkIfVerifiedOrNot();
    }

    public void onClickReferandEarn(View view) {

            Intent intent = new Intent(Home.this, ReferAndEarn.class);
            startActivity(intent);
            finish();
    }

    public void onClickRedeem(View view) {
        Intent redeem = new Intent(Home.this,Redeem.class);
        startActivity(redeem);
        finish();
    }

    public void onClickRateUs(View view) {
        // Tries the store app's market URI first; if no activity handles it, the
        // ActivityNotFoundException falls back to the web listing for the same package name.
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Open the store page in its own task that leaves no history behind.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
    }


    private void checkIfVerifiedOrNot() {

        // A single read of the whole root; this listener fires once and removes itself, so
        // onDestroy has nothing to detach for it.
        FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    // isVerified 0 sends the user to VerifyAndEarn, and any other number counts as
                    // verified. A missing node or non-numeric text throws, and the exception is
                    // caught and only logged.
                    isVerified = Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("isVerified").getValue().toString());

                    if(isVerified == 0) {
                        Intent intent = new Intent(Home.this, VerifyAndEarn.class);
                        startActivity(intent);
                        finish();
                    }else {
                        Toast.makeText(Home.this,"Verified!",Toast.LENGTH_SHORT).show();
                    }

                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }



    /**
     * Resets the user's daily fields: today's date, zero spins and tasks, roundRemaining set to
     * the text of totalRound, and all thirteen check-in slots back to "0". Writing the date makes
     * the next listener callback see matching dates, so the reset does not repeat.
     */
    private void updateAllTasks(){

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference userRef = database.getReference("users").child(myReferCode);


        HashMap<String,Object> dataMap = new HashMap<String, Object>();

        dataMap.put("date",currentDate);
        dataMap.put("spinscompleted","0");
        dataMap.put("roundRemaining",""+totalRound);
        dataMap.put("taskcompleted","0");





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



        // The user map and the check-in map are written in two separate updateChildren calls; each
        // merges its keys and leaves other children untouched.
        userRef.updateChildren(dataMap);
        checkinRef.updateChildren(checkinMap);
    }



    public void onClickContactUs(View view) {
        Intent intent = new Intent(Home.this,ContactUs.class);
        startActivity(intent);
        finish();
    }

    public void onClickProfile(View view) {
        Intent intent = new Intent(Home.this,Profile.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onBackPressed() {

        // The first press only warns. Because pressCount never returns to 0, the next press exits,
        // however much later it comes.
        if(pressCount==0){
            Toast.makeText(Home.this,"Press again to Exit!",Toast.LENGTH_SHORT).show();
            pressCount = 1;
        }else if(pressCount==1){
            finish();
        }
    }

    private void loadData() {


        Calendar calendar = Calendar.getInstance();
        // TodayDate is fixed when loadData runs; every later callback compares against this value,
        // not the time of the callback.
        simpledateformat = new SimpleDateFormat("ddMMyyyy");
        TodayDate = simpledateformat.format(calendar.getTime());





        // Root value listener: any write anywhere in the database re-runs this callback, including
        // the writes made by updateAllTasks.
        dataListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {

                    // Each read chains child().getValue().toString(). A missing node makes
                    // getValue() null and the exception lands in the catch, while fields parsed
                    // before it keep their new values.
                    completedSpin = Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("spinscompleted").getValue().toString());
                    totalSpin = Integer.parseInt(dataSnapshot.child("points").child("totalSpin").getValue().toString());
                    remainingRound = Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("roundRemaining").getValue().toString());
                    allRound = Integer.parseInt(dataSnapshot.child("points").child("totalRound").getValue().toString());
                    lastDate = dataSnapshot.child("users").child(myReferCode).child("date").getValue().toString();
                    // totalRound must be read before the date check below, since updateAllTasks
                    // writes it as roundRemaining.
                    totalRound = Integer.parseInt(dataSnapshot.child("points").child("totalRound").getValue().toString());


                    // Both ddMMyyyy strings are compared as integers. Eight digits stay below
                    // Integer.MAX_VALUE, and a leading zero is dropped from both sides alike, so
                    // this is a plain equality test. Any difference, earlier or later, triggers a
                    // reset.
                    if(!(Integer.valueOf(TodayDate).equals(Integer.valueOf(lastDate)))){
                        Calendar calendar = Calendar.getInstance();
                        simpledateformat = new SimpleDateFormat("ddMMyyyy");
                        // currentDate is taken at callback time and is the value updateAllTasks
                        // stores as the user's date.
                        currentDate = simpledateformat.format(calendar.getTime());

                        updateAllTasks();
                    }

                    progressBar.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    Toast.makeText(Home.this,"Error occurred!",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                Toast.makeText(Home.this,"Error occurred!",Toast.LENGTH_SHORT).show();
            }
        });





    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the loadData listener through the root reference, matching where it was
        // registered.
        mDatabaseReference.removeEventListener(dataListener);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network; otherwise the network must also
        // report connected.
        return networkInfo != null && networkInfo.isConnected();
    }

}
