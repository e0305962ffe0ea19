/*
 * Stand-in for Firebase Realtime Database's ServerValue as the app was shrunk to o, which is not
 * served here.
 */
package com.google.firebase.database;

/**
 * Supplies a server-time marker, which in this stub is an empty object, unlike Firebase's
 * ServerValue.TIMESTAMP map.
 */
public class o {
    /** The server-time marker; a write stores the time of the write in its place. */
    public static final Object a = new ServerTimestamp();

    static final class ServerTimestamp {
    }
}
