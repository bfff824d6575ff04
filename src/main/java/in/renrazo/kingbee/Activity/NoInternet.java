/*
 * Shown by other screens when they find no connection; it waits for the user to press retry.
 */
package in.renrazo.kingbee.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import in.renrazo.kingbee.R;

public class NoInternet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
    }

    /**
     * Retry re-checks the connection. When online it always starts Login, not the screen that sent
     * the user here, and finishes; when still offline it only toasts.
     */
    public void onClickRetry(View view) {
        if (isNetworkAvailable()) {
            startActivity(new Intent(NoInternet.this, Login.class));
            finish();
        } else {
            Toast.makeText(NoInternet.this, "Still no internet connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null active network and a network that is not connected both count as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
