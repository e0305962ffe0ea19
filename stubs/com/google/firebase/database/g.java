/*
 * Stand-in for Firebase Realtime Database's FirebaseDatabase as the app was shrunk to g, which is
 * not served here: a small working replacement holding one in-memory tree per process, kept as
 * Gson elements.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class g {
    private static final g instance = new g();

    /** Maps values to the tree and back by their fields; the server-time marker becomes the time. */
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(o.ServerTimestamp.class,
                    (JsonSerializer<o.ServerTimestamp>) (src, type, context) -> new JsonPrimitive(System.currentTimeMillis()))
            .create();

    /**
     * Lives only in process memory; nothing is saved or synced, unlike Firebase.
     */
    private final JsonObject root = new JsonObject();

    public static g b() {
        return instance;
    }

    /** A reference to the node at the slash-separated path. */
    public d_2 e(String path) {
        return new d_2(this, split(path));
    }

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>(Arrays.asList(path.split("/")));
        segments.removeIf(String::isEmpty);
        return segments;
    }

    /** A copy of the node at the path, or null where there is none. */
    synchronized JsonElement read(List<String> path) {
        JsonElement node = root;
        for (String segment : path) {
            if (!node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(segment);
            if (node == null) {
                return null;
            }
        }
        return node.deepCopy();
    }

    /** Puts the value at the path, making the parents it needs. */
    synchronized void write(List<String> path, JsonElement value) {
        JsonObject parent = root;
        for (String segment : path.subList(0, path.size() - 1)) {
            JsonElement child = parent.get(segment);
            if (child == null || !child.isJsonObject()) {
                child = new JsonObject();
                parent.add(segment, child);
            }
            parent = child.getAsJsonObject();
        }
        // A null value is stored as a JSON null instead of deleting the node as Firebase does, so
        // the key stays in its parent.
        parent.add(path.get(path.size() - 1), value);
    }
}
