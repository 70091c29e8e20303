/*
 * Shows one film result in a PlaceHolderView list. The library inflates the annotated layout,
 * injects the annotated views and then calls onResolved. That method fills in the title, original
 * title, an info block of genres, countries and length, the rating, and a poster loaded by
 * Picasso. A tap on the row opens FragmentFilmPage for the film's id and puts it on the back
 * stack.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mindorks.placeholderview.annotations.Click;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.View;
import com.mindorks.placeholderview.annotations.expand.ChildPosition;
import com.mindorks.placeholderview.annotations.expand.ParentPosition;
import com.squareup.picasso.Picasso;

import cz.mitador.martinmatousek.fdbcztvprogram.views.HodnoceniView;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

@Layout(R.layout.hledat_film_item)
public class HledatFilmView {

    /**
     * Filled in by the library with this row's parent and child positions in the expandable list.
     * This class only holds them.
     */
    @ParentPosition
    private int mParentPosition;

    @ChildPosition
    private int mChildPosition;

    @View(R.id.rl)
    private RelativeLayout rl;

    @View(R.id.title)
    private TextView title;

    @View(R.id.orig_title)
    private TextView orig_title;

    @View(R.id.info)
    private TextView info;

    @View(R.id.image)
    private ImageView image;

    @View(R.id.hodnoceniView)
    private HodnoceniView hodnoceniView;

    private HledatItem mItem;
    private Context mContext;

    /**
     * The context must be an AppCompatActivity, because onClick casts it to reach the fragment
     * manager.
     */
    public HledatFilmView(Context context, HledatItem item) {
        mContext = context;
        mItem = item;
    }

    @Resolve
    private void onResolved() {


        title.setText(mItem.getTitle());

        orig_title.setText(mItem.getOrigTitle());

        // Genres and countries always appear on their own lines. The length line below is added
        // only when there is a length.
        String sinfo = mItem.getZanry() + "\r\n" + mItem.getZeme();



        // The length is shown only when it is present, not empty and not "0". A length of "95"
        // adds a final line "95 min".
        if (mItem.getLength() != null && !mItem.getLength().equals("") && !mItem.getLength().equals("0")) sinfo += "\r\n" + mItem.getLength() + " min";

        info.setText(sinfo);

// Integer division drops the remainder. A rating of 78 passes 7, and any rating below 10 passes 0.
hodnoceniView.setHodnoceni(mItem.getRating() / 10, mItem.getRatingCount());


        // The placeholder stays visible until the image loads. Corners are rounded with radius 5
        // and margin 5.
        Picasso.with(mContext).load(mItem.getImage()).placeholder(R.drawable.movieblank).transform(new RoundedCornersTransformation(5,5)).into(image);

        // The row's layout params are replaced so that it fills the list width and wraps its
        // content height.
        rl.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Click(R.id.rl)
    private void onClick() {


        // Items with an id of 0 or less do nothing when tapped.
        if (mItem.getId() > 0) {


            FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();


            FragmentFilmPage fragment = new FragmentFilmPage();

            Bundle dataBundle = new Bundle();
            dataBundle.putInt("id", mItem.getId());


            fragment.setArguments(dataBundle);

            // The page is added over the current content rather than replacing it. The back-stack
            // entry lets Back remove it again.
            fm.beginTransaction().add(R.id.flContent, fragment, null).addToBackStack(null).commit();


        }


    }


}
