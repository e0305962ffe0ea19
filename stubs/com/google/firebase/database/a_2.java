/*
 * Stand-in for Firebase Realtime Database's DataSnapshot as the app was shrunk to a_2, which is not
 * served here: maps a copy of one node through Gson.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a_2 {
    private final JsonElement node;

    a_2(JsonElement node) {
        this.node = node;
    }

    /** The node as that class, or null where there is no node. */
    public <T> T d(Class<T> valueType) {
        // Gson maps fields directly, skipping the getters and setters Firebase's mapper uses.
        return node == null ? null : g.GSON.fromJson(node, valueType);
    }

    /** The node as the generic type the subclass of i carries, or null where there is no node. */
    public <T> T c(i<T> typeIndicator) {
        Type type = ((ParameterizedType) typeIndicator.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return node == null ? null : g.GSON.fromJson(node, type);
    }
}
