// Stand-in for Firebase Authentication, which is not rebuilt: accounts live in the app process.
// The first sign-in with an email makes that account; a later one must give the same password.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private static final String UID_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        // An unknown email makes an account here; Firebase's sign-in fails for such an email
        // instead.
        if (!accounts.containsKey(email)) {
            StringBuilder uid = new StringBuilder();
            while (uid.length() < 28) {
                uid.append(UID_CHARACTERS.charAt(random.nextInt(UID_CHARACTERS.length())));
            }
            accounts.put(email, new FirebaseUser(uid.toString(), email));
            passwords.put(email, password);
        }
        // The task is already complete on return here; Firebase's completes later, after a network
        // call.
        TaskCompletionSource<AuthResult> result = new TaskCompletionSource<>();
        if (passwords.get(email).equals(password)) {
            currentUser = accounts.get(email);
            result.setResult(new AuthResult() {
            });
        } else {
            result.setException(new Exception("The password is invalid for this account."));
        }
        return result.getTask();
    }
}
