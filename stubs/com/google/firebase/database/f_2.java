/*
 * Stand-in for a Firebase Realtime Database method annotation as the app was shrunk to f_2, which is
 * not served here. The Gson mapping here reads fields and ignores it.
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface f_2 {
}
