/*
 * Stand-in for the card library (outside code, not served): a card with a header and a list of
 * rows. The subclass gives the header, its setup, the rows, the row layout and binds each row in
 * setupChildView; init() builds header and rows for CardViewNative.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {
    public CardHeader header;
    public List<ListObject> rows;

    public CardWithList(Context context) {
        super(context);
    }

    protected abstract CardHeader initCardHeader();

    protected abstract void initCard();

    protected abstract List<ListObject> initChildren();

    public abstract int getChildLayoutId();

    public abstract View setupChildView(ListObject row, View rowView);

    /** The setup flag that initCard() passes; this stand-in shows its rows whatever it says. */
    protected void a(boolean flag) {
    }

    /** Builds the header and the rows. */
    public void init() {
        initCard();
        header = initCardHeader();
        rows = initChildren();
    }

    /** A row of the list. */
    public interface ListObject {
    }

    /** Called when a row is tapped. */
    public interface OnItemClickListener {
        void onItemClick(ListObject row);
    }

    /** A row of a card (its parent) that may have a click listener. */
    public static class DefaultListObject implements ListObject {
        public OnItemClickListener listener;

        public DefaultListObject(Card parent) {
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }
}
