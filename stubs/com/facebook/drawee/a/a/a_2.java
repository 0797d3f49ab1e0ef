/*
 * Stand-in for the image library (outside code, not served under this name): makes controller
 * builders.
 */
package com.facebook.drawee.a.a;

public final class a_2 {
    public static c a() {
        return new c();
    }
}
