/*
 * Stand-in for the card library (outside code, not served under this name): a card, which knows
 * the Context it was made with. Written from the screens' calls.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {
    private final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    /** The card's Context. */
    public Context m() {
        return context;
    }
}
