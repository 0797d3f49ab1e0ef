/*
 * Stand-in for outside code not served under this name: prints a Throwable's stack trace.
 */
package com.google.b.a.a.a.a;

public final class a_2 {
    public static void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
