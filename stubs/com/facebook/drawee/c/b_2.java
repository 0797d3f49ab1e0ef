/*
 * Stand-in for the image library (outside code, not served under this name): the base of a
 * controller builder. The screens set d to false; this stand-in has no behaviour for it to switch.
 */
package com.facebook.drawee.c;

public class b_2 {
    public boolean d = true;
}
