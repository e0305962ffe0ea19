/*
 * Stand-in for Firebase Auth's FirebaseAuth, which is not served here: sign-in is not rebuilt.
 * Nobody is signed in until a run or a test signs a user in with signIn.
 */
package com.google.firebase.auth;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    /**
     * Kept in memory only, so a restart signs out, unlike Firebase Auth, which persists the user.
     */
    private q currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** The signed-in user, or null. */
    public q d() {
        return currentUser;
    }

    /**
     * Signs a user in, for a run or a test; providers maps each linked provider id to the user's id
     * there.
     */
    public q signIn(String uid, String displayName, String email, Uri photoUrl, String phoneNumber,
            Map<String, String> providers) {
        List<ProviderInfo> infos = new ArrayList<>();
        for (Map.Entry<String, String> provider : providers.entrySet()) {
            infos.add(new ProviderInfo(provider.getKey(), provider.getValue()));
        }
        currentUser = new q(uid, displayName, email, photoUrl, phoneNumber, infos);
        return currentUser;
    }

    /** Signs the user out. */
    public void signOut() {
        currentUser = null;
    }
}
