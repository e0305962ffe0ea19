/*
 * Stand-in for Firebase Realtime Database's ValueEventListener as the app was shrunk to r, which is
 * not served here.
 */
package com.google.firebase.database;

public interface r {
    /** The read failed. */
    void a(b_2 error);

    /** The node as read. */
    void b(a_2 snapshot);
}
