/*
 * Stand-in for the image library (served, but it needs native code that doesn't run under
 * Robolectric): the base of a controller builder. The screens set d to false; this stand-in has
 * no behaviour for it to switch.
 */
package com.facebook.drawee.controller;

public class AbstractDraweeControllerBuilder {
    public boolean d = true;
}
