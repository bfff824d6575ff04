/*
 * Shows thirteen hourly check-in slots with the user's coin balance, and sends a tap on the
 * current hour's uncollected slot to AdActivity. onCreate binds the views and loads a banner and a
 * rewarded video. It also attaches one listener to the database root; each snapshot fills the
 * balance, each slot's coin amount and each slot's collected state. The thirteen click handlers
 * read the status fields that the listener last parsed, so a tap does nothing until the first
 * snapshot has arrived. onDestroy detaches that listener, and the screen is revealed only when the
 * rewarded video loads or fails to load.
 */
package in.renrazo.kingbee.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.renrazo.kingbee.R;

import java.util.Calendar;

/**
 * Serves as both the screen and the rewarded-video listener, so the ad callbacks below run on this
 * activity and can change its views directly.
 */
public class DailyCheckIn extends AppCompatActivity implements RewardedVideoAdListener  {
    FirebaseAuth mAuth;
    TextView balanceCount;
    /**
     * Last six characters of the signed-in user's UID, used as this user's key under "users" in
     * the database.
     */
    String myReferCode;
    /**
     * Per-slot coin labels for slots one to thirteen; the listener sets each from
     * points/dailycheckin/<slot> with " coins" appended.
     */
    TextView coin_one, coin_two, coin_three,coin_four,coin_five,coin_six,coin_seven,coin_eight,coin_nine,coin_ten,coin_eleven,coin_twelve,coin_thirteen;
    /**
     * Per-slot card images, switched between the completed and not-completed drawables by the
     * matching status field.
     */
    ImageView card_one,card_two,card_three,card_four,card_five,card_six,card_seven,card_eight,card_nine,card_ten,card_eleven,card_twelve,card_thirteen;
    // 1 = collected, 0 = not yet collected
    Integer status_one,status_two,status_three,status_four,status_five,status_six,status_seven,status_eight,status_nine,status_ten,status_eleven,status_twelve,status_thirteen;
    InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    AdView mAdView;
    private ProgressBar spinner;
    ScrollView sv;
    /**
     * Kept so onDestroy can detach the same listener instance that onCreate attached to the root
     * reference.
     */
    ValueEventListener dataListener;
    /**
     * Binds the views, derives the user key, starts the ad loads and attaches the database
     * listener, in that order; the listener's callback uses the key and views, so both are set
     * before it is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_check_in);
        mAuth=FirebaseAuth.getInstance();
        balanceCount=findViewById(R.id.dc_coinscount);
        coin_one=findViewById(R.id.coins_one);
        coin_two=findViewById(R.id.coins_two);
        coin_three=findViewById(R.id.coins_three);
        coin_four=findViewById(R.id.coins_four);
        coin_five=findViewById(R.id.coins_five);
        coin_six=findViewById(R.id.coins_six);
        coin_seven=findViewById(R.id.coins_seven);
        coin_eight=findViewById(R.id.coins_eight);
        coin_nine=findViewById(R.id.coins_nine);
        coin_ten=findViewById(R.id.coins_ten);
        coin_eleven=findViewById(R.id.coins_eleven);
        coin_twelve=findViewById(R.id.coins_twelve);
        coin_thirteen=findViewById(R.id.coins_thirteen);

        card_one=findViewById(R.id.card_dc_one);
        card_two=findViewById(R.id.card_dc_two);
        card_three=findViewById(R.id.card_dc_three);
        card_four=findViewById(R.id.card_dc_four);
        card_five=findViewById(R.id.card_dc_five);
        card_six=findViewById(R.id.card_dc_six);
        card_seven=findViewById(R.id.card_dc_seven);
        card_eight=findViewById(R.id.card_dc_eight);
        card_nine=findViewById(R.id.card_dc_nine);
        card_ten=findViewById(R.id.card_dc_ten);
        card_eleven=findViewById(R.id.card_dc_eleven);
        card_twelve=findViewById(R.id.card_dc_twelve);
        card_thirteen=findViewById(R.id.card_dc_thirteen);
        sv=findViewById(R.id.sv_dc);
        spinner=findViewById(R.id.progressBar1);

        // Needs a signed-in user, because getCurrentUser() is dereferenced twice. For a
        // 28-character UID, substring(22) keeps characters 22 to 27, giving a six-character key.
        myReferCode=mAuth.getCurrentUser().getUid().substring((mAuth.getCurrentUser().getUid()).length()-6);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(String.valueOf(R.string.banner));
        // The banner in the layout is looked up and given a default request; it is the only AdView
        // given a request.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The listener is set before LoadRewardedVideoAd() so the load result reaches the
        // callbacks below.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this) ;
        LoadRewardedVideoAd();

        // The listener is on the root reference, so every snapshot holds the whole tree, and a
        // change anywhere in the database re-runs this whole callback. The first call delivers the
        // current data.
        dataListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    // With key "a1b2c3" this reads users/a1b2c3/balance. If that node is missing,
                    // getValue() is null, toString() throws, and the catch below ends the pass
                    // before any slot is updated.
                    balanceCount.setText(dataSnapshot.child("users").child(myReferCode).child("balance").getValue().toString());
                    // Coin amounts come from a shared points/dailycheckin node, the same for every
                    // user; a stored 5 shows as "5 coins".
                    coin_one.setText(dataSnapshot.child("points").child("dailycheckin").child("one").getValue().toString()+" coins");
                    coin_two.setText(dataSnapshot.child("points").child("dailycheckin").child("two").getValue().toString()+" coins");
                    coin_three.setText(dataSnapshot.child("points").child("dailycheckin").child("three").getValue().toString()+" coins");
                    coin_four.setText(dataSnapshot.child("points").child("dailycheckin").child("four").getValue().toString()+" coins");
                    coin_five.setText(dataSnapshot.child("points").child("dailycheckin").child("five").getValue().toString()+" coins");
                    coin_six.setText(dataSnapshot.child("points").child("dailycheckin").child("six").getValue().toString()+" coins");
                    coin_seven.setText(dataSnapshot.child("points").child("dailycheckin").child("seven").getValue().toString()+" coins");
                    coin_eight.setText(dataSnapshot.child("points").child("dailycheckin").child("eight").getValue().toString()+" coins");
                    coin_nine.setText(dataSnapshot.child("points").child("dailycheckin").child("nine").getValue().toString()+" coins");
                    coin_ten.setText(dataSnapshot.child("points").child("dailycheckin").child("ten").getValue().toString()+" coins");
                    coin_eleven.setText(dataSnapshot.child("points").child("dailycheckin").child("eleven").getValue().toString()+" coins");
                    coin_twelve.setText(dataSnapshot.child("points").child("dailycheckin").child("twelve").getValue().toString()+" coins");
                    coin_thirteen.setText(dataSnapshot.child("points").child("dailycheckin").child("thirteen").getValue().toString()+" coins");

                    // A user's slot states are stored under users/<key>/dailycheckin/<slot>; a
                    // stored "1" parses to 1. A value that is not an integer throws
                    // NumberFormatException and stops the pass.
                    status_one=Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("dailycheckin").child("one").getValue().toString());
                    status_two=Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("dailycheckin").child("two").getValue().toString());
                    status_three=Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("dailycheckin").child("three").getValue().toString());
                    status_four=Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("dailycheckin").child("four").getValue().toString());
                    status_five=Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("dailycheckin").child("five").getValue().toString());
                    status_six=Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("dailycheckin").child("six").getValue().toString());
                    status_seven=Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("dailycheckin").child("seven").getValue().toString());
                    status_eight=Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("dailycheckin").child("eight").getValue().toString());
                    status_nine=Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("dailycheckin").child("nine").getValue().toString());
                    status_ten=Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("dailycheckin").child("ten").getValue().toString());
                    status_eleven=Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("dailycheckin").child("eleven").getValue().toString());
                    status_twelve=Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("dailycheckin").child("twelve").getValue().toString());
                    status_thirteen=Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("dailycheckin").child("thirteen").getValue().toString());


                    // Only 0 and 1 change the image; any other number leaves the card showing
                    // whatever it showed before.
                    if(status_one==1){
                        card_one.setImageResource(R.drawable.dc_completed_card);
                    }else if(status_one==0){
                        card_one.setImageResource(R.drawable.dc_notcompleted_card);
                    }

                    if(status_two==1){
                        card_two.setImageResource(R.drawable.dc_completed_card);
                    }else if(status_two==0){
                        card_two.setImageResource(R.drawable.dc_notcompleted_card);
                    }

                    if(status_three==1){
                        card_three.setImageResource(R.drawable.dc_completed_card);
                    }else if(status_three==0){
                        card_three.setImageResource(R.drawable.dc_notcompleted_card);
                    }

                    if(status_four==1){
                        card_four.setImageResource(R.drawable.dc_completed_card);
                    }else if(status_four==0){
                        card_four.setImageResource(R.drawable.dc_notcompleted_card);
                    }

                    if(status_five==1){
                        card_five.setImageResource(R.drawable.dc_completed_card);
                    }else if(status_five==0){
                        card_five.setImageResource(R.drawable.dc_notcompleted_card);
                    }

                    if(status_six==1){
                        card_six.setImageResource(R.drawable.dc_completed_card);
                    }else if(status_six==0){
                        card_six.setImageResource(R.drawable.dc_notcompleted_card);
                    }

                    if(status_seven==1){
                        card_seven.setImageResource(R.drawable.dc_completed_card);
                    }else if(status_seven==0){
                        card_seven.setImageResource(R.drawable.dc_notcompleted_card);
                    }

                    if(status_eight==1){
                        card_eight.setImageResource(R.drawable.dc_completed_card);
                    }else if(status_eight==0){
                        card_eight.setImageResource(R.drawable.dc_notcompleted_card);
                    }

                    if(status_nine==1){
                        card_nine.setImageResource(R.drawable.dc_completed_card);
                    }else if(status_nine==0){
                        card_nine.setImageResource(R.drawable.dc_notcompleted_card);
                    }

                    if(status_ten==1){
                        card_ten.setImageResource(R.drawable.dc_completed_card);
                    }else if(status_ten==0){
                        card_ten.setImageResource(R.drawable.dc_notcompleted_card);
                    }

                    if(status_eleven==1){
                        card_eleven.setImageResource(R.drawable.dc_completed_card);
                    }else if(status_eleven==0){
                        card_eleven.setImageResource(R.drawable.dc_notcompleted_card);
                    }

                    if(status_twelve==1){
                        card_twelve.setImageResource(R.drawable.dc_completed_card);
                    }else if(status_twelve==0){
                        card_twelve.setImageResource(R.drawable.dc_notcompleted_card);
                    }

                    if(status_thirteen==1){
                        card_thirteen.setImageResource(R.drawable.dc_completed_card);
                    }else if(status_thirteen==0){
                        card_thirteen.setImageResource(R.drawable.dc_notcompleted_card);
                    }
                }
                catch (Exception e)
                {
                    // A failure part-way through keeps the text and status fields already set in
                    // this pass, and leaves the rest with their earlier values. Status fields
                    // never set keep their null, which the click handlers check for.
                    e.printStackTrace();
                }
            }
            // A cancelled read leaves the screen unchanged and shows no message.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }
///////////VIDEO 1
    public void onClickOne(View view){
        // Calendar.getInstance() uses the device's default time zone, so the slot hours follow the
        // phone's local clock.
        Calendar calendar=Calendar.getInstance();
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        // Slot N opens only during hour N+8 on the 24-hour clock. Slot one opens from 09:00 to
        // 09:59 and slot thirteen from 21:00 to 21:59; a tap outside that hour gives no feedback.
        if(hour==9 && status_one!=null){
            // status_one stays null until the first snapshot has been parsed; until then a tap
            // does nothing.
            if(status_one==0) {
                // The slot number goes to AdActivity as the "count" extra; this screen changes no
                // status or balance itself.
                Intent intent=new Intent(DailyCheckIn.this,AdActivity.class);
                intent.putExtra("count",1);
                startActivity(intent);
            }
            else if(status_one==1){
                // Only a status of exactly 1 produces the toast; any other non-null value besides
                // 0 makes the tap silent.
                Toast.makeText(DailyCheckIn.this,"Already collected!!!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    ///////////VIDEO 1

    ///////////VIDEO 2
    public void onClickTwo(View view){

        Calendar calendar=Calendar.getInstance();
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        // Same pattern as slot one, shifted by one: slot two opens from 10:00 to 10:59 and sends
        // count 2.
        if(hour==10 && status_two!=null){
            if(status_two==0){
                Intent intent=new Intent(DailyCheckIn.this,AdActivity.class);
                intent.putExtra("count",2);
                startActivity(intent);
            }
            else if(status_two==1){
                Toast.makeText(DailyCheckIn.this,"Already collected!!!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    ///////////VIDEO 2

    ///////////VIDEO 3
    public void onClickThree(View view){

        Calendar calendar=Calendar.getInstance();
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        // Slot three, hour 11, count 3.
        if(hour==11 && status_three!=null){
            if(status_three==0){
                Intent intent=new Intent(DailyCheckIn.this,AdActivity.class);
                intent.putExtra("count",3);
                startActivity(intent);
            }
            else if(status_three==1){
                Toast.makeText(DailyCheckIn.this,"Already collected!!!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    ///////////VIDEO 3

    ///////////VIDEO 4
    public void onClickFour(View view){

        Calendar calendar=Calendar.getInstance();
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        // Slot four, hour 12, count 4.
        if(hour==12 && status_four!=null){
            if(status_four==0){
                Intent intent=new Intent(DailyCheckIn.this,AdActivity.class);
                intent.putExtra("count",4);
                startActivity(intent);
            }
            else if(status_four==1){
                Toast.makeText(DailyCheckIn.this,"Already collected!!!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    ///////////VIDEO 4

    ///////////VIDEO 5
    public void onClickFive(View view){

        Calendar calendar=Calendar.getInstance();
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        // Slot five, hour 13, count 5.
        if(hour==13 && status_five!=null){
            if(status_five==0){
                Intent intent=new Intent(DailyCheckIn.this,AdActivity.class);
                intent.putExtra("count",5);
                startActivity(intent);
            }
            else if(status_five==1){
                Toast.makeText(DailyCheckIn.this,"Already collected!!!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    ///////////VIDEO 5

    ///////////VIDEO 6
    public void onClickSix(View view){

        Calendar calendar=Calendar.getInstance();
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        // Slot six, hour 14, count 6.
        if(hour==14 && status_six!=null){
            if(status_six==0){
                Intent intent=new Intent(DailyCheckIn.this,AdActivity.class);
                intent.putExtra("count",6);
                startActivity(intent);
            }
            else if(status_six==1){
                Toast.makeText(DailyCheckIn.this,"Already collected!!!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    ///////////VIDEO 6

    ///////////VIDEO 7
    public void onClickSeven(View view){

        Calendar calendar=Calendar.getInstance();
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        // Slot seven, hour 15, count 7.
        if(hour==15 && status_seven!=null){
            if(status_seven==0){
                Intent intent=new Intent(DailyCheckIn.this,AdActivity.class);
                intent.putExtra("count",7);
                startActivity(intent);
            }
            else if(status_seven==1){
                Toast.makeText(DailyCheckIn.this,"Already collected!!!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    ///////////VIDEO 7

    ///////////VIDEO 8
    public void onClickEight(View view){

        Calendar calendar=Calendar.getInstance();
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        // Slot eight, hour 16, count 8.
        if(hour==16 && status_eight!=null){
            if(status_eight==0){
                Intent intent=new Intent(DailyCheckIn.this,AdActivity.class);
                intent.putExtra("count",8);
                startActivity(intent);
            }
            else if(status_eight==1){
                Toast.makeText(DailyCheckIn.this,"Already collected!!!",Toast.LENGTH_SHORT).show();
            }
        }

    }
    ///////////VIDEO 8

    ///////////VIDEO 9
    public void onClickNine(View view){

        Calendar calendar=Calendar.getInstance();
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        // Slot nine, hour 17, count 9.
        if(hour==17 && status_nine!=null){
            if(status_nine==0){
                Intent intent=new Intent(DailyCheckIn.this,AdActivity.class);
                intent.putExtra("count",9);
                startActivity(intent);
            }
            else if(status_nine==1){
                Toast.makeText(DailyCheckIn.this,"Already collected!!!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    ///////////VIDEO 9

    ///////////VIDEO 10
    public void onClickTen(View view){

        Calendar calendar=Calendar.getInstance();
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        // Slot ten, hour 18, count 10.
        if(hour==18 && status_ten!=null){
            if(status_ten==0){
                Intent intent=new Intent(DailyCheckIn.this,AdActivity.class);
                intent.putExtra("count",10);
                startActivity(intent);
            }
            else if(status_ten==1){
                Toast.makeText(DailyCheckIn.this,"Already collected!!!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    ///////////VIDEO 10

    ///////////VIDEO 11
    public void onClickEleven(View view){

        Calendar calendar=Calendar.getInstance();
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        // Slot eleven, hour 19, count 11.
        if(hour==19 && status_eleven!=null){
            if(status_eleven==0){
                Intent intent=new Intent(DailyCheckIn.this,AdActivity.class);
                intent.putExtra("count",11);
                startActivity(intent);
            }
            else if(status_eleven==1){
                Toast.makeText(DailyCheckIn.this,"Already collected!!!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    ///////////VIDEO 11

    ///////////VIDEO 12
    public void onClickTwelve(View view){

        Calendar calendar=Calendar.getInstance();
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        // Slot twelve, hour 20, count 12.
        if(hour==20 && status_twelve!=null){
            if(status_twelve==0){
                Intent intent=new Intent(DailyCheckIn.this,AdActivity.class);
                intent.putExtra("count",12);
                startActivity(intent);
            }
            else if(status_twelve==1){
                Toast.makeText(DailyCheckIn.this,"Already collected!!!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    ///////////VIDEO 12

    ///////////VIDEO 13
    public void onClickThirteen(View view){
        Calendar calendar=Calendar.getInstance();
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        // Slot thirteen, hour 21, count 13, the last slot of the day.
        if(hour==21 && status_thirteen!=null){
            if(status_thirteen==0){
                Intent intent=new Intent(DailyCheckIn.this,AdActivity.class);
                intent.putExtra("count",13);
                startActivity(intent);
            }
            else if(status_thirteen==1){
                Toast.makeText(DailyCheckIn.this,"Already collected!!!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    ///////////VIDEO 13



    @Override
    protected void onDestroy() {
        // Without this removal the root listener would keep firing after the activity is gone and
        // would still write into its destroyed views.
        super.onDestroy();
        FirebaseDatabase.getInstance().getReference().removeEventListener(dataListener);
    }

    ///////// BACK BUTTON
    public void onClickBackDc(View view) {
        // Routed through onBackPressed so the on-screen back control and the system back key both
        // lead to Home.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Starts Home and finishes this activity, rather than simply popping back to whatever
        // screen opened it.
        startActivity(new Intent(DailyCheckIn.this,Home.class));
        finish();
    }
    ///////// BACK BUTTON


    public void LoadRewardedVideoAd(){
        // The outcome arrives only through the listener callbacks below: onRewardedVideoAdLoaded
        // on success, onRewardedVideoAdFailedToLoad otherwise.
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build());
    }


    @Override
    public void onRewardedVideoAdLoaded() {
        // The video plays as soon as it loads, with no tap needed. The spinner is then swapped for
        // the scroll view, so the slots become visible once loading has finished.
        mRewardedVideoAd.show();
        spinner.setVisibility(View.GONE);
        sv.setVisibility(View.VISIBLE);
    }

    /**
     * Opening the video needs no handling here.
     */
    @Override
    public void onRewardedVideoAdOpened() {

    }

    /**
     * Starting playback needs no handling here.
     */
    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Closing the video leaves the screen as it is; nothing is reloaded.
     */
    @Override
    public void onRewardedVideoAdClosed() {

    }

    /**
     * Nothing is credited here when a reward is granted; balances shown on this screen change only
     * through the database listener.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    /**
     * Leaving the app from the video needs no handling here.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * On load failure no video plays, and the spinner is swapped for the scroll view at once.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // This is the same view swap as in onRewardedVideoAdLoaded, so the screen does not stay on
        // the spinner when no ad is available.
        spinner.setVisibility(View.GONE);
        sv.setVisibility(View.VISIBLE);
    }

    /**
     * Finishing the video triggers nothing here.
     */
    @Override
    public void onRewardedVideoCompleted() {

    }
}
