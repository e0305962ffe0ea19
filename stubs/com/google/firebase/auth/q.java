/*
 * Stand-in for Firebase Auth's signed-in user as the app was shrunk to q, which is not served here.
 */
package com.google.firebase.auth;

import android.net.Uri;

import java.util.List;

public class q {
    private final String uid;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;
    private final String phoneNumber;
    private final List<ProviderInfo> providers;

    q(String uid, String displayName, String email, Uri photoUrl, String phoneNumber, List<ProviderInfo> providers) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
        this.phoneNumber = phoneNumber;
        this.providers = providers;
    }

    /** The user id. */
    public String e() {
        return uid;
    }

    /** The display name. */
    public String i() {
        return displayName;
    }

    /** The email address. */
    public String p() {
        return email;
    }

    /** The photo address, or null. */
    public Uri L() {
        return photoUrl;
    }

    /** The phone number. */
    public String K() {
        return phoneNumber;
    }

    /** The linked sign-in providers. */
    public List<ProviderInfo> N() {
        return providers;
    }
}
