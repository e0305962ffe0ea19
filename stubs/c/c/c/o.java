/*
 * Stand-in for Gson's JSON parser as the app was shrunk to c.c.c, which is not served here under
 * that name. The parsing is handed on to the real Gson.
 */
package c.c.c;

import com.google.gson.JsonParser;

public class o {
    /** Parses the text into an element. */
    public Element c(String json) {
        return new Element(JsonParser.parseString(json));
    }
}
