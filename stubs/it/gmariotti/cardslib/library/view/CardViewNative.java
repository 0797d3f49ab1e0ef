/*
 * Stand-in for the card library (outside code, not served): the view that shows a card, its
 * header inflated and filled by the header, one inflated and bound view per row, and a tap on a
 * row calling that row's listener.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.CardWithList;

public class CardViewNative extends LinearLayout {
    private CardWithList card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CardWithList getCard() {
        return card;
    }

    public void setCard(CardWithList card) {
        this.card = card;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View headerView = inflater.inflate(card.header.layoutId, this, false);
        card.header.setupInnerViewElements(headerView);
        addView(headerView);
        for (final CardWithList.ListObject row : card.rows) {
            View rowView = card.setupChildView(row, inflater.inflate(card.getChildLayoutId(), this, false));
            if (row instanceof CardWithList.DefaultListObject && ((CardWithList.DefaultListObject) row).listener != null) {
                rowView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((CardWithList.DefaultListObject) row).listener.onItemClick(row);
                    }
                });
            }
            addView(rowView);
        }
    }

    /** Replaces the shown card. */
    public void replaceCard(CardWithList card) {
        setCard(card);
    }
}
