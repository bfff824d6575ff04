// Stand-in for the Firebase Realtime Database client's error: the in-process tree never refuses a
// read, so nothing makes one.
package com.google.firebase.database;

public class DatabaseError {
}
