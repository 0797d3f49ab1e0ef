/*
 * Stand-in for the card library (outside code, not served under this name): a card with a header
 * and a list of rows. The subclass gives the header a(), its setup b(), the rows c(), the row
 * layout d() and binds each row in a(row, view); A() builds header and rows for CardViewNative.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    public i header;
    public List<c> rows;

    public a_2(Context context) {
        super(context);
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c> c();

    public abstract int d();

    public abstract View a(c row, View rowView);

    /** The setup flag that b() passes; this stand-in shows its rows whatever it says. */
    protected void a(boolean flag) {
    }

    /** Builds the header and the rows. */
    public void A() {
        b();
        header = a();
        rows = c();
    }

    /** A row of the list. */
    public interface c {
    }

    /** Called when a row is tapped. */
    public interface d {
        void a(c row);
    }

    /** A row of a card (its parent) that may have a click listener. */
    public static class a_3 implements c {
        public d listener;

        public a_3(b_2 parent) {
        }

        public void a(d listener) {
            this.listener = listener;
        }
    }
}
