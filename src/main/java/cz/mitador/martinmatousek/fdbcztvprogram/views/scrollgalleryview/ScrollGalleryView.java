package cz.mitador.martinmatousek.fdbcztvprogram.views.scrollgalleryview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cz.mitador.martinmatousek.fdbcztvprogram.views.scrollgalleryview.loader.MediaLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo gallery: the selected image full size (one ScreenSlidePagerAdapter page each, zoomable),
 * and below it a strip of thumbnails; a tap on a thumbnail shows that image. Set up with a chain:
 * setThumbnailSize(..).setZoom(..).setFragmentManager(..).addMedia(..).
 */
public class ScrollGalleryView extends LinearLayout {

    private Context mContext;
    /**
     * An index here is also the index of the page and of the thumbnail, as addMedia appends both
     * in the same step.
     */
    private List<MediaInfo> mListOfMedia = new ArrayList<>();
    /**
     * In pixels. Until setThumbnailSize converts a dp value, the default stays 100 px.
     */
    private int mThumbnailSize = 100;

    private ViewPager mViewPager;
    private ScreenSlidePagerAdapter mPagerAdapter;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mThumbnailContainer;

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(VERTICAL);

        mViewPager = new ViewPager(context);
        mPagerAdapter = new ScreenSlidePagerAdapter(mListOfMedia);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                oznacNahled(position);
            }
        });
        // Height 0 with weight 1 gives the pager all the height the thumbnail strip leaves.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        mHorizontalScrollView = new HorizontalScrollView(context);
        mHorizontalScrollView.setBackgroundColor(Color.BLACK);
        mThumbnailContainer = new LinearLayout(context);
        mThumbnailContainer.setOrientation(HORIZONTAL);
        mHorizontalScrollView.addView(mThumbnailContainer);
        addView(mHorizontalScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param thumbnailSize width and height of a thumbnail in dp
     */
    public ScrollGalleryView setThumbnailSize(int thumbnailSize) {
        // For example, 80 dp at density 2 gives 160 px. Call this before addMedia, since
        // thumbnails already added keep their size.
        mThumbnailSize = Math.round(thumbnailSize * getResources().getDisplayMetrics().density);
        return this;
    }

    /**
     * Only part of the chain: the pages are PhotoViews, which always zoom by pinch and double tap.
     */
    public ScrollGalleryView setZoom(boolean zoom) {
        return this;
    }

    /**
     * Only part of the chain: the pages are plain views, not fragments.
     */
    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager) {
        return this;
    }

    public ScrollGalleryView addMedia(List<MediaInfo> infos) {
        for (MediaInfo info : infos) {
            // Read before the add, so it is the index of the new page and thumbnail and the click
            // opens that page.
            final int position = mListOfMedia.size();
            mListOfMedia.add(info);

            ImageView thumbnail = new ImageView(mContext);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A margin of one twentieth on each side, e.g. 8 px for a 160 px thumbnail.
            int margin = mThumbnailSize / 20;
            LayoutParams params = new LayoutParams(mThumbnailSize, mThumbnailSize);
            params.setMargins(margin, margin, margin, margin);
            mThumbnailContainer.addView(thumbnail, params);
            thumbnail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position, true);
                }
            });
            info.getLoader().loadThumbnail(mContext, thumbnail, new MediaLoader.SuccessCallback() {
                @Override
                public void onSuccess() {
                }
            });
        }
        // The pager must know the new count before the current item is marked.
        mPagerAdapter.notifyDataSetChanged();
        // The new thumbnails come in at full alpha, so marking again dims all but the current
        // page, which is 0 on the first call.
        oznacNahled(mViewPager.getCurrentItem());
        return this;
    }

    /**
     * Dims all thumbnails except the shown one and scrolls the strip so that it is in the middle.
     */
    private void oznacNahled(int position) {
        for (int i = 0; i < mThumbnailContainer.getChildCount(); i++) {
            // The shown thumbnail gets alpha 1, every other one 0.5.
            mThumbnailContainer.getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
        View thumbnail = mThumbnailContainer.getChildAt(position);
        // Null when the position has no thumbnail.
        if (thumbnail != null) {
            // Centres the thumbnail. For example, left 320, width 160 and a strip of 1080 give 320
            // + 80 - 540 = -140, which smoothScrollTo clamps to 0. Before layout all of these are
            // 0.
            int x = thumbnail.getLeft() + thumbnail.getWidth() / 2 - mHorizontalScrollView.getWidth() / 2;
            mHorizontalScrollView.smoothScrollTo(x, 0);
        }
    }
}
