/*
 * Stand-in for Firebase Realtime Database's DatabaseReference as the app was shrunk to d_2, which
 * is not served here: a path into the in-memory tree of g.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class d_2 {
    private static long lastPushId;

    private final g database;
    private final List<String> path;

    d_2(g database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** The child at the relative path. */
    public d_2 g(String child) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(g.split(child));
        return new d_2(database, childPath);
    }

    /** The parent, or null at the root. */
    public d_2 i() {
        return path.isEmpty() ? null : new d_2(database, path.subList(0, path.size() - 1));
    }

    /** A child under a new unique key; later keys sort after earlier ones. */
    public d_2 j() {
        long id;
        synchronized (d_2.class) {
            lastPushId = Math.max(System.currentTimeMillis() * 1000, lastPushId + 1);
            id = lastPushId;
        }
        // Keys are 19 zero-padded digits, not Firebase's 20-character push ids.
        return g(String.format("%019d", id));
    }

    /** The last segment of the path, or null at the root. */
    public String h() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Sets the node to the value. */
    public void k(Object value) {
        database.write(path, g.GSON.toJsonTree(value));
    }

    /** Sets each child named by a relative path to its value. */
    public void m(Map<String, Object> children) {
        for (Map.Entry<String, Object> child : children.entrySet()) {
            g(child.getKey()).k(child.getValue());
        }
    }

    /** Reads the node once and hands it to the listener. */
    public void b(r listener) {
        // The listener runs at once on the calling thread, unlike Firebase, which calls it later
        // on the main thread.
        listener.b(new a_2(database.read(path)));
    }
}
