/*
 * Shows a collapsible section header in an expandable PlaceHolderView, with the heading text and
 * an arrow icon. The constructor builds the two arrow drawables once. onResolved shows the heading
 * text with the collapsed arrow. The expand and collapse callbacks swap the arrow whenever the
 * library toggles the section through the annotated toggle view.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.View;
import com.mindorks.placeholderview.annotations.expand.Collapse;
import com.mindorks.placeholderview.annotations.expand.Expand;
import com.mindorks.placeholderview.annotations.expand.Parent;
import com.mindorks.placeholderview.annotations.expand.ParentPosition;
import com.mindorks.placeholderview.annotations.expand.SingleTop;
import com.mindorks.placeholderview.annotations.expand.Toggle;

@Layout(R.layout.hledat_heading)
@Parent
@SingleTop
public class HledatHeadingView {

    @ParentPosition
    private int mParentPosition;

    @View(R.id.headingTxt)
    private TextView headingTxt;

    /**
     * The library expands or collapses this header's children when this view is tapped.
     */
    @Toggle(R.id.toggleView)
    private LinearLayout toggleView;

    @View(R.id.toggleIcon)
    private ImageView toggleIcon;

    /**
     * Built once per header and reused on every expand and collapse, so no icon is rebuilt on each
     * toggle.
     */
    private Drawable mUp, mDown;


    private String mHeading;
    private Context mContext;

    public HledatHeadingView( Context context, String heading) {
        mHeading = heading;
        mContext = context;


        // Both arrows use the header text colour at 12 dp so they match the heading.
        mDown = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_expand_more)
                .colorRes(R.color.header_text).sizeDp(12);
        mUp = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_expand_less).colorRes(R.color.header_text).sizeDp(12);


    }

    @Resolve
    private void onResolved() {


        // Each time the header is bound it starts with the collapsed arrow.
        toggleIcon.setImageDrawable(mDown);

        headingTxt.setText(mHeading);
    }

    /**
     * Called by the library after the children are shown, so the arrow points up.
     */
    @Expand
    private void onExpand()
    {
        toggleIcon.setImageDrawable(mUp);
    }

    @Collapse
    private void onCollapse()
    {
        toggleIcon.setImageDrawable(mDown);
    }




}
