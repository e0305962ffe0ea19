/*
 * Stand-in for Firebase Auth's per-provider user info (the type q.N() lists), which is not served
 * here.
 */
package com.google.firebase.auth;

public class ProviderInfo {
    private final String providerId;
    private final String uid;

    ProviderInfo(String providerId, String uid) {
        this.providerId = providerId;
        this.uid = uid;
    }

    /** The provider id, such as "facebook.com". */
    public String f() {
        return providerId;
    }

    /** The user's id at that provider. */
    public String e() {
        return uid;
    }
}
