// Stand-in for Firebase Authentication's sign-in result; no caller reads it.
package com.google.firebase.auth;

public interface AuthResult {
}
