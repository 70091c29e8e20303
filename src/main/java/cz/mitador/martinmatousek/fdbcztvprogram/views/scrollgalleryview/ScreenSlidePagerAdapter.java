/*
 * Supplies pager pages, one per MediaInfo. Each page inflates image_fragment, loads the item's
 * full image URL into a zoomable PhotoView and shows its description below. The page view itself
 * serves as the page object: instantiateItem returns it, isViewFromObject compares by identity,
 * and destroyItem removes that same view.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.views.scrollgalleryview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import cz.mitador.martinmatousek.fdbcztvprogram.R;

import java.util.List;

public class ScreenSlidePagerAdapter extends PagerAdapter {

    private List<MediaInfo> mListOfMedia;
    private PhotoView backgroundImage;
    private TextView mPopis;

    /**
     * The list is kept by reference, so getCount and instantiateItem always read its current
     * contents.
     */
    public ScreenSlidePagerAdapter(List<MediaInfo> listOfMedia) {

        this.mListOfMedia = listOfMedia;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.image_fragment, null);

        // These fields are overwritten on every call, so they only ever refer to the most recently
        // created page.
        mPopis = view.findViewById(R.id.popis);
        backgroundImage = (PhotoView) view.findViewById(R.id.backgroundImage);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // get media info
        MediaInfo media = mListOfMedia.get(position);

        // download fullscreen image
        Picasso.with(container.getContext()).load(media.getLoader().getUrl()).placeholder(R.drawable.placeholder_image).into(backgroundImage);
        mPopis.setText(media.getDescription());
        container.addView(view,0);

        return view;

    }

    @Override
    public int getCount() {
        // One page per list entry. An empty list gives zero pages, so instantiateItem is never
        // asked for a position.
        return mListOfMedia.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int i, Object obj) {

        container.removeView((View) obj);
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // Identity works because instantiateItem returns the page view itself as the key object.
        return v == obj;
    }


}
