/*
 * Supplies the word chips of a DivideCard's flow layout: each word becomes a TextView inflated
 * from bigbang_item with the card's context.
 */
package app.flow.assist.divide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrorio.searchEVO.Assist.DivideCard;
import com.evrorio.searchEVO.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * One word chip per word of a DivideCard.
 */
public final class WordTagAdapter extends TagAdapter<String> {
    public final DivideCard card;

    public WordTagAdapter(DivideCard card, List<String> words) {
        super(words);
        this.card = card;
    }

    @Override
    public View getView(FlowLayout parent, int position, String word) {
        // Passing parent with attachToRoot false gives the chip the parent's layout params, while
        // the flow layout adds the view itself.
        TextView view = (TextView) LayoutInflater.from(card.context).inflate(R.layout.bigbang_item, parent, false);
        view.setText(word);
        return view;
    }
}
