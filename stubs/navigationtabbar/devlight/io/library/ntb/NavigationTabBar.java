// Stands in for NavigationTabBar (devlight): a row of tabs with icon, title and badge, bound to a ViewPager.
package devlight.io.library.ntb;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab per model, in list order. Tapping a tab moves the bound ViewPager; a page change selects
 * the tab and is passed on to the listener set with setOnPageChangeListener. The tabs are built
 * again whenever the pager's adapter reports a change, so a model removed from getModels() goes
 * away once the adapter is notified.
 */
public class NavigationTabBar extends LinearLayout {

    public enum BadgeGravity {
        /**
         * Only TOP exists in this stub; the library's BadgeGravity also has BOTTOM.
         */
        TOP
    }

    public enum BadgePosition {
        /**
         * Only RIGHT exists in this stub; the library's BadgePosition also has LEFT and CENTER.
         */
        RIGHT
    }

    public enum TitleMode {
        /**
         * Only ALL exists in this stub; the library's TitleMode also has ACTIVE, which shows only
         * the selected tab's title.
         */
        ALL
    }

    private List<Model> mModels = new ArrayList<>();
    private ViewPager mViewPager;
    private PagerAdapter mObservedAdapter;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private int mIndex;

    private int mBgColor;
    private int mActiveColor = Color.WHITE;
    private int mInactiveColor = Color.argb(160, 255, 255, 255);
    private int mBadgeBgColor = Color.RED;
    private int mBadgeTitleColor = Color.WHITE;
    private boolean mIsBadged = true;
    private boolean mIsTitled;
    private boolean mIsTinted = true;
    private boolean mIsScaled = true;
    private float mIconSizeFraction = 0.5f;

    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildTabs();
        }
    };

    private final ViewPager.OnPageChangeListener mPagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    /**
     * The list itself, not a copy; changes show after the pager's adapter is notified.
     */
    public List<Model> getModels() {
        return mModels;
    }

    public void setModels(List<Model> models) {
        mModels = models;
        buildTabs();
    }

    /**
     * Selects the tab at index and, when a pager is bound, moves the pager there.
     */
    public void setModelIndex(int index) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
        select(index);
    }

    public void setViewPager(ViewPager viewPager, int index) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPagerListener);
        }
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mAdapterObserver);
            mObservedAdapter = null;
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPagerListener);
        if (viewPager.getAdapter() != null) {
            mObservedAdapter = viewPager.getAdapter();
            mObservedAdapter.registerDataSetObserver(mAdapterObserver);
        }
        viewPager.setCurrentItem(index, false);
        select(index);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * Colour drawn behind the tabs, over the view's own background.
     */
    public void setBgColor(int color) {
        mBgColor = color;
        invalidate();
    }

    public void setActiveColor(int color) {
        mActiveColor = color;
        updateTabs();
    }

    public void setInactiveColor(int color) {
        mInactiveColor = color;
        updateTabs();
    }

    public void setBadgeBgColor(int color) {
        mBadgeBgColor = color;
        updateTabs();
    }

    public void setBadgeTitleColor(int color) {
        mBadgeTitleColor = color;
        updateTabs();
    }

    /**
     * When false, no badge is shown even if its model asks for it.
     */
    public void setIsBadged(boolean isBadged) {
        mIsBadged = isBadged;
        updateTabs();
    }

    /**
     * When true, the selected tab's icon is drawn slightly larger.
     */
    public void setIsScaled(boolean isScaled) {
        mIsScaled = isScaled;
        updateTabs();
    }

    /**
     * When true, icons are tinted with the active/inactive colour.
     */
    public void setIsTinted(boolean isTinted) {
        mIsTinted = isTinted;
        updateTabs();
    }

    /**
     * When true, every tab shows its title under the icon.
     */
    public void setIsTitled(boolean isTitled) {
        mIsTitled = isTitled;
        updateTabs();
    }

    /**
     * Kept for the callers; the bar always follows the pager's swipes.
     */
    public void setIsSwiped(boolean isSwiped) {
    }

    /**
     * Icon size as a part of the bar's height (used when the height is fixed).
     */
    public void setIconSizeFraction(float fraction) {
        mIconSizeFraction = fraction;
        requestLayout();
    }

    /**
     * Kept for the callers; badges are always drawn at the top right of their tab.
     */
    public void setBadgeGravity(BadgeGravity gravity) {
    }

    /**
     * Kept for the callers; badges are always drawn at the top right of their tab.
     */
    public void setBadgePosition(BadgePosition position) {
    }

    /**
     * Kept for the callers; with setIsTitled(true) every tab shows its title.
     */
    public void setTitleMode(TitleMode titleMode) {
    }

    private void select(int index) {
        mIndex = index;
        updateTabs();
    }

    private void buildTabs() {
        removeAllViews();
        for (int i = 0; i < mModels.size(); i++) {
            final int position = i;
            Model model = mModels.get(i);
            FrameLayout tab = new FrameLayout(getContext());
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(VERTICAL);
            content.setGravity(Gravity.CENTER);
            model.mIconView = new ImageView(getContext());
            model.mIconView.setImageDrawable(copyOf(model.mIcon));
            content.addView(model.mIconView, new LayoutParams(dp(24), dp(24)));
            model.mTitleView = new TextView(getContext());
            model.mTitleView.setText(model.mTitle);
            model.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            model.mTitleView.setSingleLine(true);
            model.mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            content.addView(model.mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.addView(content, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            model.mBadgeView = new TextView(getContext());
            model.mBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            model.mBadgeView.setGravity(Gravity.CENTER);
            model.mBadgeView.setMinWidth(dp(16));
            model.mBadgeView.setPadding(dp(4), 0, dp(4), 0);
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.RIGHT);
            badgeParams.setMargins(0, dp(2), dp(4), 0);
            tab.addView(model.mBadgeView, badgeParams);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setModelIndex(position);
                }
            });
            model.mBar = this;
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (mViewPager != null) {
            mIndex = mViewPager.getCurrentItem();
        }
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < mModels.size(); i++) {
            Model model = mModels.get(i);
            if (model.mIconView == null || model.mBar != this) {
                continue;
            }
            int color = i == mIndex ? mActiveColor : mInactiveColor;
            if (mIsTinted) {
                model.mIconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else {
                model.mIconView.clearColorFilter();
            }
            float scale = mIsScaled && i == mIndex ? 1.15f : 1f;
            model.mIconView.setScaleX(scale);
            model.mIconView.setScaleY(scale);
            model.mTitleView.setTextColor(color);
            model.mTitleView.setVisibility(mIsTitled ? VISIBLE : GONE);
            model.mBadgeView.setText(model.mBadgeTitle);
            model.mBadgeView.setTextColor(mBadgeTitleColor);
            GradientDrawable badgeBackground = new GradientDrawable();
            badgeBackground.setColor(mBadgeBgColor);
            badgeBackground.setCornerRadius(dp(8));
            ViewCompat.setBackground(model.mBadgeView, badgeBackground);
            model.mBadgeView.setVisibility(mIsBadged && model.mBadgeShown ? VISIBLE : GONE);
        }
    }

    /**
     * Models may share one icon; each tab gets its own copy, so tinting one tab leaves the
     * others as they are. An icon without a constant state is copied as a picture.
     */
    private Drawable copyOf(Drawable icon) {
        if (icon == null) {
            return null;
        }
        Drawable.ConstantState state = icon.getConstantState();
        if (state != null) {
            return state.newDrawable(getResources()).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Rect bounds = icon.copyBounds();
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        icon.setBounds(bounds);
        return new BitmapDrawable(getResources(), bitmap);
    }

    // A fixed height sizes the icons by the icon size fraction; otherwise they stay 24dp.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = dp(24);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            size = Math.max(1, (int) (MeasureSpec.getSize(heightMeasureSpec) * mIconSizeFraction));
        }
        for (Model model : mModels) {
            if (model.mIconView != null) {
                model.mIconView.getLayoutParams().width = size;
                model.mIconView.getLayoutParams().height = size;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBgColor != 0) {
            canvas.drawColor(mBgColor);
        }
        super.onDraw(canvas);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public static class Model {

        private final Drawable mIcon;
        private String mTitle = "";
        private String mBadgeTitle = "";
        private boolean mBadgeShown;
        private NavigationTabBar mBar;
        private ImageView mIconView;
        private TextView mTitleView;
        private TextView mBadgeView;

        Model(Builder builder) {
            mIcon = builder.mIcon;
            mTitle = builder.mTitle;
            mBadgeTitle = builder.mBadgeTitle;
        }

        public String getTitle() {
            return mTitle;
        }

        public void showBadge() {
            mBadgeShown = true;
            refresh();
        }

        public void hideBadge() {
            mBadgeShown = false;
            refresh();
        }

        public void setBadgeTitle(String badgeTitle) {
            mBadgeTitle = badgeTitle == null ? "" : badgeTitle;
            refresh();
        }

        private void refresh() {
            if (mBar != null) {
                mBar.updateTabs();
            }
        }

        public static class Builder {

            private final Drawable mIcon;
            private String mTitle = "";
            private String mBadgeTitle = "";

            /**
             * color is not used; the bar draws its tabs in its own active/inactive colours.
             */
            public Builder(Drawable icon, int color) {
                mIcon = icon;
            }

            public Builder title(String title) {
                mTitle = title == null ? "" : title;
                return this;
            }

            public Builder badgeTitle(String badgeTitle) {
                mBadgeTitle = badgeTitle == null ? "" : badgeTitle;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }
}
