/*
 * Stand-in for Play Billing's BillingResult (com.android.billingclient.api, shrunk to g), which is
 * not served here: the response code and debug message of a billing call.
 */
package com.android.billingclient.api;

public class g {
    private final int responseCode;
    private final String debugMessage;

    g(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /** The debug message. */
    public String a() {
        return debugMessage;
    }

    /** The response code: 0 OK, 1 user canceled, 8 item not owned. */
    public int b() {
        return responseCode;
    }
}
