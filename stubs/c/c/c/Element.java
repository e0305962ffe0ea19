/*
 * Stand-in for Gson's JSON element as the app was shrunk to c.c.c, which is not served here under
 * that name: a thin wrapper over the real Gson element.
 */
package c.c.c;

import com.google.gson.JsonElement;

public class Element {
    private final JsonElement element;

    Element(JsonElement element) {
        this.element = element;
    }

    /** The value as an int. */
    public int b() {
        return element.getAsInt();
    }

    /** The value as a string. */
    public String h() {
        return element.getAsString();
    }

    /** The value as a JSON object. */
    public m e() {
        return new m(element.getAsJsonObject());
    }
}
