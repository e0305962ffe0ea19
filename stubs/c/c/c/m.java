/*
 * Stand-in for Gson's JSON object as the app was shrunk to c.c.c, which is not served here under
 * that name: a thin wrapper over the real Gson object.
 */
package c.c.c;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class m {
    private final JsonObject object;

    m(JsonObject object) {
        this.object = object;
    }

    /** The member under the key, or null when there is none. */
    public Element Q(String key) {
        JsonElement member = object.get(key);
        return member == null ? null : new Element(member);
    }
}
