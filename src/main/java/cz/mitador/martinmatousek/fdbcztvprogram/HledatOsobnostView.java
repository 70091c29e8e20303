/*
 * Shows one person result in a PlaceHolderView list. The library injects the annotated views and
 * calls onResolved. That method writes the full name, builds an info block from whichever personal
 * details are filled in, and loads the photo with a person placeholder. A tap on the row opens
 * FragmentOsobnostPage for the person's id and puts it on the back stack.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mindorks.placeholderview.annotations.Click;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.View;
import com.mindorks.placeholderview.annotations.expand.ChildPosition;
import com.mindorks.placeholderview.annotations.expand.ParentPosition;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

@Layout(R.layout.hledat_osobnost_item)
public class HledatOsobnostView {

    @ParentPosition
    private int mParentPosition;

    @ChildPosition
    private int mChildPosition;

    @View(R.id.rl)
    private ConstraintLayout rl;

    @View(R.id.title)
    private TextView title;

    @View(R.id.info)
    private TextView info;

    @View(R.id.image)
    private ImageView image;

    private HledatItem mItem;
    private Context mContext;

    /**
     * The context must be an AppCompatActivity, because onClick casts it to reach the fragment
     * manager.
     */
    public HledatOsobnostView(Context context, HledatItem item) {
        mContext = context;
        mItem = item;
    }

    @Resolve
    private void onResolved() {


        // The name and last name are joined with a single space.
        title.setText(mItem.getName() + " " + mItem.getLastname());

        // Each filled-in detail adds one line that ends in "\r\n", so the text keeps a trailing
        // line break. It stays empty when no detail is set.
        String sinfo = "";

        // The order is fixed: nick, profession, nationality, birthday, age, death. Null or empty
        // values are skipped. With only nationality "CZ" and age "40" the text becomes "národnost:
        // CZ\r\nvěk: 40\r\n".
        if (mItem.getNick() != null && !mItem.getNick().equals("")) sinfo += mItem.getNick() + "\r\n";
        if (mItem.getProfession() != null && !mItem.getProfession().equals("")) sinfo += mItem.getProfession() + "\r\n";
        if (mItem.getNationality() != null && !mItem.getNationality().equals("")) sinfo += "národnost: " + mItem.getNationality() + "\r\n";
        if (mItem.getBirthday() != null && !mItem.getBirthday().equals("")) sinfo += "* " + mItem.getBirthday() + "\r\n";
        if (mItem.getAge() != null && !mItem.getAge().equals("")) sinfo += "věk: " + mItem.getAge() + "\r\n";
        if (mItem.getDeath() != null && !mItem.getDeath().equals("")) sinfo += "+ " + mItem.getDeath() + "\r\n";

        info.setText(sinfo);

        // Uses the person placeholder instead of the film one, with the same corner rounding as
        // film results.
        Picasso.with(mContext).load(mItem.getImage()).placeholder(R.drawable.herecblank).transform(new RoundedCornersTransformation(5,5)).into(image);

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


                FragmentOsobnostPage fragment = new FragmentOsobnostPage();

                Bundle dataBundle = new Bundle();
                dataBundle.putInt("id", mItem.getId());


                fragment.setArguments(dataBundle);

                // The person page is added over the current content and put on the back stack, so
                // Back returns to the results.
                fm.beginTransaction().add(R.id.flContent, fragment, null).addToBackStack(null).commit();


            }


    }
}
