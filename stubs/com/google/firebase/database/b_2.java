/*
 * Stand-in for Firebase Realtime Database's DatabaseError as the app was shrunk to b_2, which is
 * not served here. The in-memory tree has no failing reads, so none is made.
 */
package com.google.firebase.database;

public class b_2 {
    private final int code;
    private final String message;

    b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error code. */
    public int f() {
        return code;
    }

    /** The error message. */
    public String g() {
        return message;
    }
}
