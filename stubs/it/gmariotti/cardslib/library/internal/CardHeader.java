/*
 * Stand-in for the card library (outside code, not served): a card header, shown from its
 * layout; the subclass fills the inflated view in setupInnerViewElements.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {
    public final int layoutId;
    private String title;

    public CardHeader(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Fills the header view inflated from layoutId. */
    public void setupInnerViewElements(View view) {
    }
}
