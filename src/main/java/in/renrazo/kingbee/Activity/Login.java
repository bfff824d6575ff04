/*
 * Signs a user in with email and password through Firebase Auth, then routes them by whether their
 * record under users exists. A user who is already signed in skips the form, because onCreate
 * calls openNextScreen at once. The button checks the email field before the password and marks
 * only the first empty one. On a failed sign-in it shows the exception's message as a toast.
 */
package in.renrazo.kingbee.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.renrazo.kingbee.R;

public class Login extends AppCompatActivity {

    EditText et_email, et_password;
    Button loginBtn;
    FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mAuth = FirebaseAuth.getInstance();

        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        loginBtn = findViewById(R.id.btnLogin);

        if (mAuth.getCurrentUser() != null) {
            openNextScreen();
        }

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = et_email.getText().toString();
                String password = et_password.getText().toString();

                // Only a truly empty field is refused; spaces count as input and are passed on to
                // Firebase.
                if (email.equals("")) {
                    et_email.setError("Please enter email");
                } else if (password.equals("")) {
                    et_password.setError("Please enter password");
                } else {
                    // Tying the listener to Login.this lets the Tasks API drop it when the
                    // activity stops, so no callback runs against a stopped screen.
                    mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(Login.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                openNextScreen();
                            } else {
                                // On failure the task carries the exception, whose message is
                                // shown as is.
                                Toast.makeText(Login.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    // A user whose record exists goes to Home, a new one to GetPhoneNumber to create it
    private void openNextScreen() {
        // The record key is the last six characters of the uid, the same rule the other screens
        // use; for example, a 28-character uid gives substring(22).
        String myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);

        // A single-value read routes once; later changes to the record do not start another
        // screen.
        FirebaseDatabase.getInstance().getReference().child("users").child(myReferCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    startActivity(new Intent(Login.this, Home.class));
                } else {
                    startActivity(new Intent(Login.this, GetPhoneNumber.class));
                }
                // Finishing means Login is not left under whichever screen was started.
                finish();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On a cancelled read the user stays on this screen with only a toast.
                Toast.makeText(Login.this, "Error occurred!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
