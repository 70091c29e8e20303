/*
 * Shows a paged list of TV programme entries fetched as JSON from the FDB API and narrowed by
 * filter flags kept in AppPreferences. onAttach sets up the context, preferences and loading
 * dialog. onCreateView builds the tag bar and the sort menu, then Show starts the first
 * loadData(true). Scrolling asks for more rows through loadData(false), and each page is appended
 * to the adapter. Menu toggles and tag clicks write the flags, and refreshTags mirrors them into
 * tags and check marks. The request counter and the recycler's loading flag are shared by every
 * load, so only the newest response reaches the UI.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomMenuButton;

import cz.mitador.martinmatousek.fdbcztvprogram.notify.NotifyControl;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadRecyclerView;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be a MainActivity that implements OnFragmentInteractionListener. onAttach checks
 * for the listener, and several methods cast the context to MainActivity or AppCompatActivity.
 */
public class FragmentMfTv extends Fragment {

    private OnFragmentInteractionListener mListener;
    /**
     * Host activity, set in onAttach. View setup, loading and showIndicator cast it, so it must be
     * set before any of them run.
     */
    Context thiscontext;
    /**
     * Raw list created in Show. Each fresh loadData builds a new adapter from it.
     */
    ArrayList mItems;
    mftv_adapter mAdapter;
    LoadRecyclerView mRecyclerView;
    /**
     * Set to FdbHelper.getTimestamp() at the start of every loadData call.
     */
    private long mLastUpdate = 0;
    /**
     * Request counter, increased by every loadData call. Each callback keeps the value it started
     * with and returns early if a later call has changed it.
     */
    private int mPozadavek = 0;
    /**
     * True when the most recently started request was a fresh page-0 load. Together with the
     * recycler's loading flag, it tells loadData whether the blocking dialog or the footer
     * progress bar is currently showing.
     */
    private boolean mNovyProbiha = false;
    LoadingView mIndicator;
    AppPreferences mFdbPreferences;
    private NotifyControl mNotifyControl;
    View mView;
    /**
     * Station filter sent as the tv parameter. It is rebuilt on each loadData call: empty, or a
     * comma-prefixed list of favourite station ids.
     */
    String mTv = "";
    /**
     * Empty-result panel. It starts hidden and is shown only when a fresh request returns no rows.
     */
    private LinearLayout mInfo;
    /**
     * Index of the last boom button pressed, sent unchanged as the order parameter. The first six
     * indices carry their own sort labels.
     */
    private int mSort = 0;
    TagContainerLayout mTagsLayout;
    /**
     * Labels currently shown in mTagsLayout; refreshTags builds a new list on every call.
     */
    List<String> mTags;
    /**
     * Assigned in onCreateOptionsMenu. refreshTags dereferences all nine, so it can only run after
     * the menu has been created.
     */
    MenuItem mMenuItemHodnoceni, mMenuItemKomentare, mMenuItemFilmoteka, mMenuItemVidet, mMenuItemVidel;
    MenuItem mMenuItemJenoblibene, mMenuItemNeserialy, mMenuItemNeporady, mMenuItemNeopakuj;
    /**
     * Set by menu toggles. refreshTags reloads when it is set and clears it in every case.
     */
    boolean mFiltrChanged = false;

    BoomMenuButton mBmb;

    /**
     * Ids returned by NotifyControl, read in onCreateView. A listed item whose id is in here gets
     * notify = 1.
     */
    ArrayList<Integer> mNotify;

    public FragmentMfTv() {
    }

    public static FragmentMfTv newInstance() {
        FragmentMfTv fragment = new FragmentMfTv();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        // Without this, neither onCreateOptionsMenu nor onOptionsItemSelected is called for this
        // fragment.
        setHasOptionsMenu(true);
        setMenuVisibility(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes any items already in the menu before menu_mf is inflated, so only this
        // fragment's items remain each time the menu is rebuilt.
        menu.clear();
        inflater.inflate(R.menu.menu_mf, menu);
        mMenuItemHodnoceni = menu.findItem(R.id.hodnoceni);
        // The five mftv_ flags here default to true and the four below default to false.
        // refreshTags and loadData use the same defaults, and all three must agree or the check
        // marks, tags and request would differ.
        mMenuItemHodnoceni.setChecked(mFdbPreferences.getBoolean("mftv_hodnoceni",true));
        mMenuItemKomentare = menu.findItem(R.id.komentare);
        mMenuItemKomentare.setChecked(mFdbPreferences.getBoolean("mftv_komentare",true));
        mMenuItemFilmoteka = menu.findItem(R.id.filmoteka);
        mMenuItemFilmoteka.setChecked(mFdbPreferences.getBoolean("mftv_filmoteka",true));
        mMenuItemVidet = menu.findItem(R.id.videt);
        mMenuItemVidet.setChecked(mFdbPreferences.getBoolean("mftv_videt",true));
        mMenuItemVidel = menu.findItem(R.id.videl);
        mMenuItemVidel.setChecked(mFdbPreferences.getBoolean("mftv_videl",true));

        mMenuItemJenoblibene = menu.findItem(R.id.jenoblibene);
        mMenuItemJenoblibene.setChecked(mFdbPreferences.getBoolean("mftv_jenoblibene",false));
        mMenuItemNeserialy = menu.findItem(R.id.neserialy);
        mMenuItemNeserialy.setChecked(mFdbPreferences.getBoolean("mftv_neserialy",false));
        mMenuItemNeporady = menu.findItem(R.id.neporady);
        mMenuItemNeporady.setChecked(mFdbPreferences.getBoolean("mftv_neporady",false));
        mMenuItemNeopakuj = menu.findItem(R.id.neopakuj);
        mMenuItemNeopakuj.setChecked(mFdbPreferences.getBoolean("mftv_neopakuj",false));

        // Runs after all nine menu fields are assigned, which refreshTags needs.
        refreshTags();

        if (mFiltrChanged) {
            mFiltrChanged = false;
            loadData(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("options menu", item.getTitle().toString());

        // Gives the tapped item an empty action view with a listener that returns false, so any
        // attempt to expand or collapse it is refused.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        item.setActionView(new View(getContext()));
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return false;
            }
        });

        // Handle item selection
        switch (item.getItemId()) {
            // Every toggle case follows the same pattern. It stores the inverse of the current
            // check state, then flips the check so the two agree. It sets mFiltrChanged so that
            // refreshTags reloads, and returns false.
            case R.id.filmoteka:
                AppPreferences.Editor editor;
                editor = mFdbPreferences.edit();
                editor.putBoolean("mftv_filmoteka", !item.isChecked());
                editor.apply();
                item.setChecked(!item.isChecked());
                mFiltrChanged = true;
                refreshTags();
                return false;

            case R.id.hodnoceni:
                editor = mFdbPreferences.edit();
                editor.putBoolean("mftv_hodnoceni", !item.isChecked());
                editor.apply();
                item.setChecked(!item.isChecked());
                mFiltrChanged = true;
                refreshTags();
                return false;

            case R.id.jenoblibene:
                editor = mFdbPreferences.edit();
                editor.putBoolean("mftv_jenoblibene", !item.isChecked());
                editor.apply();
                item.setChecked(!item.isChecked());
                mFiltrChanged = true;
                refreshTags();
                return false;

            case R.id.komentare:
                editor = mFdbPreferences.edit();
                editor.putBoolean("mftv_komentare", !item.isChecked());
                editor.apply();
                item.setChecked(!item.isChecked());
                mFiltrChanged = true;
                refreshTags();
                return false;

            case R.id.neopakuj:
                editor = mFdbPreferences.edit();
                editor.putBoolean("mftv_neopakuj", !item.isChecked());
                editor.apply();
                item.setChecked(!item.isChecked());
                mFiltrChanged = true;
                refreshTags();
                return false;

            case R.id.neporady:
                editor = mFdbPreferences.edit();
                editor.putBoolean("mftv_neporady", !item.isChecked());
                editor.apply();
                item.setChecked(!item.isChecked());
                mFiltrChanged = true;
                refreshTags();
                return false;

            case R.id.neserialy:
                editor = mFdbPreferences.edit();
                editor.putBoolean("mftv_neserialy", !item.isChecked());
                editor.apply();
                item.setChecked(!item.isChecked());
                mFiltrChanged = true;
                refreshTags();
                return false;

            // Consumes the tap without changing any flag.
            case R.id.ok:
                return true;

            case R.id.videl:
                editor = mFdbPreferences.edit();
                editor.putBoolean("mftv_videl", !item.isChecked());
                editor.apply();
                item.setChecked(!item.isChecked());
                mFiltrChanged = true;
                refreshTags();
                return false;

            case R.id.videt:
                editor = mFdbPreferences.edit();
                editor.putBoolean("mftv_videt", !item.isChecked());
                editor.apply();
                item.setChecked(!item.isChecked());
                mFiltrChanged = true;
                refreshTags();
                return false;


            default:
                // Ids not handled here go to the default fragment handling, which returns false
                // unless overridden.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        Log.d("options menu", "close");
    }

    /**
     * Rebuilds the tag bar and the menu check marks from the stored flags, then reloads if a menu
     * toggle is pending. Tag clicks call it before doing their own explicit reload.
     */
    public void refreshTags() {
        mTags = new ArrayList<>();

        // The five flags produce tags only when at least one of them is off, and then they list
        // those still on. For example, if only mftv_komentare is off, the tags are hodnoceni,
        // filmoteka, chci_videt and zhlednuto. With all five on, which is the default, none of
        // them is tagged.
        if (!mFdbPreferences.getBoolean("mftv_hodnoceni",true) || !mFdbPreferences.getBoolean("mftv_komentare",true) || !mFdbPreferences.getBoolean("mftv_filmoteka",true) || !mFdbPreferences.getBoolean("mftv_videt",true) || !mFdbPreferences.getBoolean("mftv_videl",true)) {
            if (mFdbPreferences.getBoolean("mftv_hodnoceni",true)) {
                mTags.add(getResources().getString(R.string.hodnoceni));
            }
            if (mFdbPreferences.getBoolean("mftv_komentare",true)) {
                mTags.add(getResources().getString(R.string.komentare));
            }
            if (mFdbPreferences.getBoolean("mftv_filmoteka",true)) {
                mTags.add(getResources().getString(R.string.filmoteka));
            }
            if (mFdbPreferences.getBoolean("mftv_videt",true)) {
                mTags.add(getResources().getString(R.string.chci_videt));
            }
            if (mFdbPreferences.getBoolean("mftv_videl",true)) {
                mTags.add(getResources().getString(R.string.zhlednuto));
            }
        }

        // Each of the four exclusion flags adds its own tag while it is on, whatever the state of
        // the five above.
        if (mFdbPreferences.getBoolean("mftv_jenoblibene",false)) {
            mTags.add(getResources().getString(R.string.tag_jen_oblibene_stanice));
        }
        if (mFdbPreferences.getBoolean("mftv_neserialy",false)) {
            mTags.add(getResources().getString(R.string.tag_nezobrazovat_serialy));
        }
        if (mFdbPreferences.getBoolean("mftv_neporady",false)) {
            mTags.add(getResources().getString(R.string.tag_nezobrazovat_porady));
        }
        if (mFdbPreferences.getBoolean("mftv_neopakuj",false)) {
            mTags.add(getResources().getString(R.string.tag_nezobrazovat_opakovani));
        }

        // Replaces whatever tags were shown before with the new list.
        mTagsLayout.setTags(mTags);

        // Re-syncs the check marks, because a tag click may have changed a flag while the menu
        // still shows its old state.
        mMenuItemHodnoceni.setChecked(mFdbPreferences.getBoolean("mftv_hodnoceni",true));
        mMenuItemKomentare.setChecked(mFdbPreferences.getBoolean("mftv_komentare",true));
        mMenuItemFilmoteka.setChecked(mFdbPreferences.getBoolean("mftv_filmoteka",true));
        mMenuItemVidet.setChecked(mFdbPreferences.getBoolean("mftv_videt",true));
        mMenuItemVidel.setChecked(mFdbPreferences.getBoolean("mftv_videl",true));

        mMenuItemJenoblibene.setChecked(mFdbPreferences.getBoolean("mftv_jenoblibene",false));
        mMenuItemNeserialy.setChecked(mFdbPreferences.getBoolean("mftv_neserialy",false));
        mMenuItemNeporady.setChecked(mFdbPreferences.getBoolean("mftv_neporady",false));
        mMenuItemNeopakuj.setChecked(mFdbPreferences.getBoolean("mftv_neopakuj",false));

        // A new loadData(true) replaces any request still running, so only the latest results are
        // shown.
        if (mFiltrChanged) {
            loadData(true);
        }
        // Cleared even when no reload ran, so the next call does not reload unless a new toggle
        // happens.
        mFiltrChanged = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        mView = inflater.inflate(R.layout.fragment_mftv, container, false);
        mInfo = (LinearLayout) mView.findViewById(R.id.info);
        mInfo.setVisibility(View.GONE);

        mTagsLayout = (TagContainerLayout) mView.findViewById(R.id.tags_layout);
        // A tag click turns off the flag that the tag stands for. Matching is done by comparing
        // the tag text with the same string resources that refreshTags uses.
        mTagsLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                Log.d("mTagsLayout", "onTagClick");
                AppPreferences.Editor editor;
                // Example: with mftv_komentare off, clicking the hodnoceni tag also turns off
                // mftv_hodnoceni, leaving three tags.
                if (text.equals(getResources().getString(R.string.hodnoceni))) {
                    editor = mFdbPreferences.edit();
                    editor.putBoolean("mftv_hodnoceni", false);
                    editor.apply();
                    // refreshTags reloads only when a menu toggle is pending, so each branch calls
                    // loadData(true) itself.
                    refreshTags();
                    loadData(true);
                } else if (text.equals(getResources().getString(R.string.komentare))) {
                    editor = mFdbPreferences.edit();
                    editor.putBoolean("mftv_komentare", false);
                    editor.apply();
                    refreshTags();
                    loadData(true);
                } else if (text.equals(getResources().getString(R.string.filmoteka))) {
                    editor = mFdbPreferences.edit();
                    editor.putBoolean("mftv_filmoteka", false);
                    editor.apply();
                    refreshTags();
                    loadData(true);
                } else if (text.equals(getResources().getString(R.string.chci_videt))) {
                    editor = mFdbPreferences.edit();
                    editor.putBoolean("mftv_videt", false);
                    editor.apply();
                    refreshTags();
                    loadData(true);
                } else if (text.equals(getResources().getString(R.string.zhlednuto))) {
                    editor = mFdbPreferences.edit();
                    editor.putBoolean("mftv_videl", false);
                    editor.apply();
                    refreshTags();
                    loadData(true);
                } else if (text.equals(getResources().getString(R.string.tag_jen_oblibene_stanice))) {
                    editor = mFdbPreferences.edit();
                    editor.putBoolean("mftv_jenoblibene", false);
                    editor.apply();
                    refreshTags();
                    loadData(true);
                } else if (text.equals(getResources().getString(R.string.tag_nezobrazovat_serialy))) {
                    editor = mFdbPreferences.edit();
                    editor.putBoolean("mftv_neserialy", false);
                    editor.apply();
                    refreshTags();
                    loadData(true);
                } else if (text.equals(getResources().getString(R.string.tag_nezobrazovat_porady))) {
                    editor = mFdbPreferences.edit();
                    editor.putBoolean("mftv_neporady", false);
                    editor.apply();
                    refreshTags();
                    loadData(true);
                } else if (text.equals(getResources().getString(R.string.tag_nezobrazovat_opakovani))) {
                    editor = mFdbPreferences.edit();
                    editor.putBoolean("mftv_neopakuj", false);
                    editor.apply();
                    refreshTags();
                    loadData(true);
                }
            }
            @Override
            public void onTagLongClick(int position, String text) {
                // Long clicks and cross clicks are only logged.
                Log.d("mTagsLayout", "onTagLongClick");
            }

            @Override
            public void onTagCrossClick(int position) {
                Log.d("mTagsLayout", "onTagCrossClick");
            }
        });

        ((MainActivity) thiscontext).setTopTitle(getResources().getString(R.string.moje_filmy_v_tv));

        // The toolbar belongs to the activity, so the white overflow icon stays in place after
        // this fragment is gone.
        Toolbar mToolbar = (Toolbar) ((MainActivity) thiscontext).findViewById(R.id.toolbar);
        IconicsDrawable moreIcon = new IconicsDrawable(thiscontext).icon(GoogleMaterial.Icon.gmd_more_vert).colorRes(R.color.White).sizeDp(24);
        mToolbar.setOverflowIcon(moreIcon);

        IconicsDrawable sorticon1 = new IconicsDrawable(thiscontext)
                .icon(FontAwesome.Icon.faw_sort_amount_asc).colorRes(R.color.White).sizeDp(24);
        IconicsDrawable sorticon2 = new IconicsDrawable(thiscontext)
                .icon(FontAwesome.Icon.faw_sort_amount_desc).colorRes(R.color.White).sizeDp(24);

        // Marks the boom button as hosted in a fragment.
        mBmb = (BoomMenuButton) mView.findViewById(R.id.bmb);
        mBmb.setInFragment(true);
        // Adds one HamButton per piece of the configured layout. Indices 0 to 5 get their own
        // label pairs, even indices using sorticon1 and odd ones sorticon2, and any further piece
        // falls to the default case.
        for (int i = 0; i < mBmb.getPiecePlaceEnum().pieceNumber(); i++) {
            IconicsDrawable icon;
            String text1, text2;
            switch (i) {

                case 0:
                    icon = sorticon1;
                    text1 = getResources().getString(R.string.radit_dle_nejnovejsiho);
                    text2 = getResources().getString(R.string.sestupne);
                    break;

                case 1:
                    icon = sorticon2;
                    text1 = getResources().getString(R.string.radit_dle_nejnovejsiho);
                    text2 = getResources().getString(R.string.vzestupne);
                    break;

                case 2:
                    icon = sorticon1;
                    text1 = getResources().getString(R.string.radit_dle_abecedy);
                    text2 = getResources().getString(R.string.sestupne);
                    break;

                case 3:
                    icon = sorticon2;
                    text1 = getResources().getString(R.string.radit_dle_abecedy);
                    text2 = getResources().getString(R.string.vzestupne);
                    break;

                case 4:
                    icon = sorticon1;
                    text1 = getResources().getString(R.string.radit_dle_nazvu_stanice);
                    text2 = getResources().getString(R.string.sestupne);
                    break;

                case 5:
                    icon = sorticon2;
                    text1 = getResources().getString(R.string.radit_dle_nazvu_stanice);
                    text2 = getResources().getString(R.string.vzestupne);
                    break;

                default:
                    icon = sorticon1;
                    text1 = getResources().getString(R.string.radit_dle_abecedy);
                    text2 = getResources().getString(R.string.sestupne);
                    break;


            }

            // The highlighted and disabled colours are a darker and a lighter shade of the accent
            // colour.
            int colorAccent = FdbHelper.getColorWrapper(thiscontext, R.color.colorAccent);

            HamButton.Builder builder = new HamButton.Builder()
                    .normalImageDrawable(icon)
                    .imagePadding(new Rect(30, 30, 30, 30))
                    .normalText(text1)
                    .subNormalText(text2)
                    .normalColor(colorAccent)
                    .highlightedColor(FdbHelper.getDarkerColor(colorAccent))
                    .unableColor(FdbHelper.getLighterColor(colorAccent))
                    .listener(new OnBMClickListener() {
                        @Override
                        public void onBoomButtonClick(int index) {
                            // The button index itself becomes the order parameter, so the button
                            // order must match the sort codes the API expects.
                            mSort = index;
                            loadData(true);
                        }

                    });

            mBmb.addBuilder(builder);
        }

        // Read once per view creation. Items loaded later are marked against this snapshot.
        mNotify = mNotifyControl.getNotificationIds();
        for (Integer id : mNotify) {
            Log.d("alarms", String.valueOf(id));
        }

        // Show needs mView, so it runs only after inflation.
        Show();

        return mView;
    }

    /**
     * Sets up the recycler for paging and starts the first load.
     */
    public void Show() {

        // Vyhledani komponent a ulozeni do promennych
        mItems = new ArrayList();

        mRecyclerView = (LoadRecyclerView) mView.findViewById(R.id.load_recycler_view);
        // Clears the loading flag so that the first loadData is not taken for an overlapping
        // request.
        mRecyclerView.setLoading(false);
        mRecyclerView.setCustomObjectListener(new LoadRecyclerView.LoadRecyclerViewListener() {
            @Override
            public void onDataLoaded(int page) {
                // Reached when the recycler wants another page. loadData drops this call while a
                // request is still running.
                loadData(false);
            }
        });

        loadData(true);
    }

    /**
     * Turns a dd.MM.yyyy start date into the dnes or zitra label when it matches today or tomorrow
     * on the device clock; any other value comes back unchanged.
     */
    private String getDatum(String datum) {
        // Formatting uses the default locale and time zone. A date sent with different padding or
        // separators will not match and is returned as is.
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        Calendar cal = Calendar.getInstance();
        String dnes= df.format(cal.getTime());

        // Calendar.add rolls the month and the year over, so tomorrow is correct on the last day
        // of a month.
        cal.add(Calendar.DATE, +1);
        String zitra= df.format(cal.getTime());

        // An empty date is treated as today.
        if (datum.equals("")) {
            return getResources().getString(R.string.dnes);
        } else {
            if (datum.equals(dnes)) {
                return getResources().getString(R.string.dnes);
            } else {
                if (datum.equals(zitra)) {
                    return getResources().getString(R.string.zitra);
                } else {
                    return datum;
                }
            }
        }
    }

    /**
     * Loads one page of the programme list and appends it to the adapter. Passing true starts over
     * from page 0 with a fresh adapter and the blocking indicator; false fetches the next page. A
     * next-page call made while a request is still running is dropped; a new request replaces it.
     */
    public void loadData(final boolean novypozadavek) {
        // The flag is set below before the request starts and cleared in both onResponse and
        // onError. This keeps scrolling from sending overlapping requests; a new request supersedes
        // a running one, whose response is then ignored.
        if (mRecyclerView.getLoading() && !novypozadavek) {
            return;
        }
        // Example: a fresh load that is still running means the blocking dialog is already up. A
        // second fresh call then sees indikatorZobrazen true and does not show the dialog again.
        final boolean indikatorZobrazen = mRecyclerView.getLoading() && mNovyProbiha;
        // The running request was a next-page load, so its footer progress bar is hidden before it
        // is superseded.
        if (mRecyclerView.getLoading() && !mNovyProbiha) {
            mRecyclerView.hideProgressBar();
        }
        mNovyProbiha = novypozadavek;
        // Captured by the callbacks below and compared with mPozadavek when they fire.
        final int pozadavek = ++mPozadavek;

        mLastUpdate = FdbHelper.getTimestamp();

        // Set before the request is sent. The response and error callbacks are the only places
        // that clear it again.
        mRecyclerView.setLoading(true);

        // A fresh load goes back to page 0, so the from parameter becomes 0. The new adapter
        // starts from mItems.
        if (novypozadavek) {
            if (!indikatorZobrazen) {
                showIndicator();
            }
            mRecyclerView.setPage(0);
            mAdapter = new mftv_adapter(thiscontext, mItems);
            mRecyclerView.setAdapter(mAdapter);
        }

        // Hands the stored email and md5heslo values to FdbHelper before the URL and request are
        // built.
        FdbHelper.setEmail(mFdbPreferences.getString("email",""));
        FdbHelper.setMD5Heslo(mFdbPreferences.getString("md5heslo",""));

        String api_filtry = "";
        // Uses the same rule as refreshTags: if any of the five flags is off, an mf_ parameter is
        // sent for each one still on. With only mftv_videl off, this gives
        // &mf_h=1&mf_k=1&mf_f=1&mf_v=1. With all five off, no mf_ parameter is sent, which is the
        // same request as with all five on.
        if (!mFdbPreferences.getBoolean("mftv_hodnoceni",true) || !mFdbPreferences.getBoolean("mftv_komentare",true) || !mFdbPreferences.getBoolean("mftv_filmoteka",true) || !mFdbPreferences.getBoolean("mftv_videt",true) || !mFdbPreferences.getBoolean("mftv_videl",true)) {
            if (mFdbPreferences.getBoolean("mftv_hodnoceni",true)) {
                api_filtry = api_filtry + "&mf_h=1";
            }
            if (mFdbPreferences.getBoolean("mftv_komentare",true)) {
                api_filtry = api_filtry + "&mf_k=1";
            }
            if (mFdbPreferences.getBoolean("mftv_filmoteka",true)) {
                api_filtry = api_filtry + "&mf_f=1";
            }
            if (mFdbPreferences.getBoolean("mftv_videt",true)) {
                api_filtry = api_filtry + "&mf_v=1";
            }
            if (mFdbPreferences.getBoolean("mftv_videl",true)) {
                api_filtry = api_filtry + "&mf_z=1";
            }
        }

        // Each exclusion flag adds a single ignore_ parameter while it is on.
        String api_serialy = "";
        if (mFdbPreferences.getBoolean("mftv_neserialy",false)) {
            api_serialy = "&ignore_serialy=1";
        }

        String api_porady = "";
        if (mFdbPreferences.getBoolean("mftv_neporady",false)) {
            api_porady = "&ignore_porady=1";
        }

        String api_opkuj = "";
        if (mFdbPreferences.getBoolean("mftv_neopakuj",false)) {
            api_opkuj = "&ignore_opakovani=1";
        }

        // With favourite stations 5 and 9, mTv becomes ",5,9", keeping the leading comma. When the
        // flag is off, or there are no favourites, an empty tv parameter is sent.
        if (mFdbPreferences.getBoolean("mftv_jenoblibene",false)) {
            mTv = "";
            List<TvStanice> tvStanices = ((MainActivity) thiscontext).fdbDatabaseHelper.getTvOblibene();
            for (int i = 0; i < tvStanices.size(); i++) {
                mTv = mTv + "," + tvStanices.get(i).id;
            }
        } else {
            mTv = "";
        }
        /*
        &tv=25261,7172 - tv ids
        &order=0 - order
        &limit=25 - items per page
        &from=0 - from
        &ignore_serialy=1
        &ignore_porady=1
        &ignore_opakovani=1
        &mf_z=1 - has been seen
        &mf_v=1 - want to see
        &mf_k=1 - has commented
        &mf_h=1 - has ranked
        &mf_f=1 - has saved to filmoteka
        */

        String url = FdbHelper.get_api_url_log(
                72,
                "&tv=" + mTv
                        + api_opkuj
                        + api_serialy
                        + api_porady
                        + api_filtry
                        + "&order=" + String.valueOf(mSort)
                        + "&limit=" + String.valueOf(mRecyclerView.getLimit())
                        + "&from=" + String.valueOf(mRecyclerView.getLimit()*mRecyclerView.getPage())
        );

        // The from value is limit × page. For example, if getLimit returns 25 on page 2, the URL
        // carries from=50.
        Log.d("url",url);

        // The request is tied to this fragment, and the response arrives later through one of the
        // two callbacks below.
        FdbHelper.getRequestBaseLog(this, url).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // A later loadData call has replaced this request, so the response is ignored.
                if (pozadavek != mPozadavek) {
                    return;
                }
                Log.d("FAN" , response.toString());
                try {
                    // The total row count from pocet, falling back to 0 when missing or
                    // unparseable, is handed to the recycler.
                    mRecyclerView.setPocet(
                            FdbHelper.parseInteger(FdbHelper.getJsonString(response,"pocet"), 0)
                    );

                    JSONArray jsonArray = response.getJSONArray("data");

                    mInfo.setVisibility(View.GONE);
                    // The empty panel appears only for a fresh load. An empty next page leaves the
                    // rows already shown.
                    if (novypozadavek && jsonArray.length() == 0) {
                        mInfo.setVisibility(View.VISIBLE);
                    }

                    ArrayList<MfTv_Item> items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = jsonArray.getJSONObject(i);
                        MfTv_Item item = new MfTv_Item();
                        // Numeric fields fall back to 0 when they are absent or not numbers.
                        item.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonItem,"id"), 0));
                        item.setSid(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonItem,"tv_id"), 0));
                        item.setStanice(FdbHelper.getJsonString(jsonItem,"tv_name"));
                        item.setLogo(FdbHelper.getJsonString(jsonItem,"tv_logo"));
                        item.setAlarm(FdbHelper.getJsonString(jsonItem, "alarm"));

                        item.setStartdate(FdbHelper.getJsonString(jsonItem,"startdate"));
                        // The raw startdate is kept, and the display label comes from getDatum.
                        item.setDatum(getDatum(FdbHelper.getJsonString(jsonItem,"startdate")));
                        item.setStarttime(FdbHelper.getJsonString(jsonItem,"starttime"));
                        item.setEnddate(FdbHelper.getJsonString(jsonItem,"enddate"));
                        item.setEndtime(FdbHelper.getJsonString(jsonItem,"endtime"));

                        item.setFilm_id(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonItem, "film_id"), 0));
                        item.setTitle(FdbHelper.getJsonString(jsonItem, "title"));
                        item.setOrig_title(FdbHelper.getJsonString(jsonItem, "orig_title"));

                        item.setYear(FdbHelper.getJsonString(jsonItem,"year"));
                        item.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonItem, "rating"), 0));
                        item.setRating_count(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonItem, "rating_count"), 0));

                        item.setImage(FdbHelper.getJsonString(jsonItem, "image"));

                        // Marks the items whose id appears in the notification snapshot.
                        if (mNotify.contains(item.getId())) {
                            item.notify = 1;
                        } else {
                            item.notify = 0;
                        }

                        items.add(item);
                    }

                    // The old items are whatever the current adapter holds. For a fresh load, that
                    // is the adapter just built from mItems. With no adapter, the empty list is
                    // used.
                    List<MfTv_Item> newItems = new ArrayList<>();
                    List<MfTv_Item> oldItems;
                    if (mRecyclerView.getAdapter() != null) {
                        oldItems = ((mftv_adapter) mRecyclerView.getAdapter()).getItems();
                    } else {
                        oldItems = newItems;
                    }

                    // The new page is appended after the existing rows, and the whole list is
                    // passed to the adapter in one setItems call.
                    List<MfTv_Item> items2 = new LinkedList<MfTv_Item>();
                    items2.addAll(oldItems);
                    items2.addAll(items);

                    mAdapter.setItems(items2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Clears loading so the next page can be requested, then removes whichever
                // progress UI this kind of request showed.
                mRecyclerView.setLoading(false);
                if (novypozadavek) {
                    mIndicator.dismiss();
                } else {
                    mRecyclerView.hideProgressBar();
                }

            }

            @Override
            public void onError(ANError error) {
                // A superseded request's error is ignored as well, so it cannot dismiss the
                // progress UI of the newer request.
                if (pozadavek != mPozadavek) {
                    return;
                }
                if (novypozadavek) {
                    mIndicator.dismiss();
                } else {
                    mRecyclerView.hideProgressBar();
                }
                mRecyclerView.setLoading(false);
                // Reports the failure through FdbHelper.error_fan once the progress UI is gone.
                FdbHelper.error_fan(thiscontext, null, error);
            }

        });

    }

    /**
     * Shows the blocking dialog under the tag "indicator", which onResume looks up.
     */
    void showIndicator() {
        FragmentManager fm = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
        mIndicator.show(fm, "indicator");
    }

    /**
     * Forwards the uri only while attached, because onDetach clears the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        thiscontext = context;

        // The cast throws ClassCastException if the host is not a MainActivity.
        MainActivity main_activity = (MainActivity) thiscontext;

        // This title is shown until onCreateView sets its own, and the activity's toolbar menu is
        // cleared.
        main_activity.setTopTitle(getResources().getString(R.string.profil_uzivatele));
        if (main_activity.mToolbar != null) {
            main_activity.mToolbar.getMenu().clear();
        }

        // Preferences come from the application object, so every screen reads the same mftv_
        // flags.
        mFdbPreferences = FdbApplication.mFdbPreferences;
        mNotifyControl = new NotifyControl(thiscontext);

        // A new non-cancelable dialog is created on each attach, and loads reuse it until the next
        // attach.
        mIndicator = new LoadingView();
        mIndicator.setCancelable(false);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed does nothing after detach.
        mListener = null;
    }

    @Override
    public void onResume() {
        Log.d("mftv", "onResume");
        super.onResume();

        // Uses the same tag as showIndicator.
        Fragment fragment = getFragmentManager().findFragmentByTag("indicator");
        if (fragment != null) {
            // an existing indicator must be dismissed before another one is shown
            ((DialogFragment)fragment).dismiss();
            // detach it from the old parent
            getFragmentManager().beginTransaction().remove(fragment).commit();

        }

        setHasOptionsMenu(true);
        setMenuVisibility(true);

        // Rebuilds the options menu, so onCreateOptionsMenu reads the stored flags again.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Implemented by the host activity and checked in onAttach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }



}
