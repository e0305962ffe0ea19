/*
 * Stand-in for Audience Network's Ad (Facebook Audience Network SDK), which is not served here: the
 * ad that a listener's callbacks name.
 */
package com.facebook.ads;

public interface Ad {
}
