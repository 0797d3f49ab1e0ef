/*
 * Stand-in for the card library (outside code, not served under this name): the view that shows a
 * card, its header inflated and filled by the header, one inflated and bound view per row, and a
 * tap on a row calling that row's listener.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.a_2;

public class CardViewNative extends LinearLayout {
    private a_2 card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public a_2 getCard() {
        return card;
    }

    public void setCard(a_2 card) {
        this.card = card;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View headerView = inflater.inflate(card.header.layoutId, this, false);
        card.header.a(headerView);
        addView(headerView);
        for (final a_2.c row : card.rows) {
            View rowView = card.a(row, inflater.inflate(card.d(), this, false));
            if (row instanceof a_2.a_3 && ((a_2.a_3) row).listener != null) {
                rowView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((a_2.a_3) row).listener.a(row);
                    }
                });
            }
            addView(rowView);
        }
    }

    /** Replaces the shown card. */
    public void a(a_2 card) {
        setCard(card);
    }
}
