/*
 * Stand-in for the card library (outside code, not served under this name): a card header, shown
 * from its layout; the subclass fills the inflated view in a(View).
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
    public final int layoutId;
    /** The header's title. */
    public String A;

    public i(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    /** Sets the title. */
    public void a(String title) {
        A = title;
    }

    /** Fills the header view inflated from layoutId. */
    public void a(View view) {
    }
}
