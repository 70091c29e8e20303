package cz.mitador.martinmatousek.fdbcztvprogram.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text shown collapsed to a few lines, with a button that expands it. Its layout must contain a
 * TextView @id/expandable_text and an ImageButton @id/expand_collapse.
 */
public class ExpandableTextView extends com.ms.square.android.expandabletextview.ExpandableTextView {

    /**
     * There is only the inflation constructor, so the view must come from a layout that provides
     * both required ids.
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
