/*
 * Stand-in for Firebase Realtime Database's GenericTypeIndicator as the app was shrunk to i, which
 * is not served here: a subclass carries the type to map to.
 */
package com.google.firebase.database;

public abstract class i<T> {
}
