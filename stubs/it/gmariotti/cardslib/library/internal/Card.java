/*
 * Stand-in for the card library (outside code, not served): a card, which knows the Context it
 * was made with. Written from the screens' calls.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card {
    private final Context context;

    public Card(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
