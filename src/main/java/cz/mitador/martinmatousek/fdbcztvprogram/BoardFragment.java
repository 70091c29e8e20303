/*
 * Shows a two-column drag-and-drop board of TV stations. Column 0 holds favourites loaded through
 * the host MainActivity's fdbDatabaseHelper, and column 1 holds the other stations. onCreateView
 * sets up the BoardView, the drag visuals and a radial button menu whose buttons refilter column 1
 * by station type. onActivityCreated then builds both columns, so the adapters and headers exist
 * only after it runs. When a drag moves an item, the helper's favourites are rewritten from the
 * column-0 adapter, and header counts are refreshed from the adapters. Options menu entries open
 * confirmation dialogs that reset or regenerate favourites and rebuild both columns.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.woxthebox.draglistview.BoardView;
import com.woxthebox.draglistview.DragItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The host must be MainActivity: several methods cast the context to it to reach fdbDatabaseHelper
 * and setTopTitle.
 */
public class BoardFragment extends Fragment {
    //
    // Objects
    //

    private BoardView mBoardView;

    /**
     * Adapter for column 0. Its current item list is what gets written back to the helper after a
     * drag, and it stays null until onActivityCreated runs addColumnList(0).
     */
    public ItemAdapter oblibene_adapter;
    /**
     * Adapter for column 1. filtrVsechny and the dialog handlers replace its whole item list
     * rather than editing it in place.
     */
    public ItemAdapter vsechny_adapter;

    //
    //Variables
    //
    private int mColumns;
    /**
     * Static, so it is shared by every instance of the fragment. addColumnList resets it to 0 and
     * then counts the items placed into the column being built.
     */
    private static int sCreatedItems = 0;

    /**
     * Set in onCreateView from getContext() and cast to MainActivity wherever the database helper
     * is needed.
     */
    Context thiscontext;

    public BoardFragment() {
    }

    public static BoardFragment newInstance() {
        BoardFragment fragment = new BoardFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.board_layout, container, false);
        thiscontext = getContext();
        Toolbar toolbar;
        // The toolbar lives in the activity's layout, not in rootView, so it is looked up through
        // the activity. The cast fails if the host is not MainActivity.
        toolbar = (Toolbar) ((MainActivity)(thiscontext)).findViewById(R.id.toolbar);
        IconicsDrawable iconicsDrawable = new IconicsDrawable(thiscontext)
                .icon(GoogleMaterial.Icon.gmd_more_vert)
                .colorRes(R.color.White)
                .sizeDp(24);
        toolbar.setOverflowIcon(iconicsDrawable);

        mBoardView = (BoardView) rootView.findViewById(R.id.board_view);
        mBoardView.setSnapToColumnsWhenScrolling(true);
        mBoardView.setSnapToColumnWhenDragging(true);
        mBoardView.setSnapDragItemToTouch(true);
        // The drag preview is inflated from the same column_item layout as the rows, so MyDragItem
        // can find the same child ids in both views.
        mBoardView.setCustomDragItem(new MyDragItem(getActivity(), R.layout.column_item));
        mBoardView.setBoardListener(new BoardView.BoardListener() {
            @Override
            public void onItemDragStarted(int column, int row) {
            }

            @Override
            public void onItemChangedPosition(int oldColumn, int oldRow, int newColumn, int newRow) {
            }

            @Override
            public void onItemChangedColumn(int oldColumn, int newColumn) {
                // Counts can change as soon as an item crosses into the other column, before the
                // drag ends.
                RefreshPocty();
            }

            @Override
            public void onItemDragEnded(int fromColumn, int fromRow, int toColumn, int toRow) {
                // Dropping an item back at its starting column and row skips the database write
                // entirely.
                if (fromColumn != toColumn || fromRow != toRow) {
                    MainActivity mainActivity = (MainActivity) thiscontext;
                    // Calls deleteTvOblibene, then addTvOblibene once per station of column 0 in
                    // its on-screen order, so the stored sequence follows the column. Column 1 is
                    // not written here.
                    mainActivity.fdbDatabaseHelper.deleteTvOblibene();
                    List<TvStanice> newList = oblibene_adapter.getItemList();
                    for (int i=0; i<newList.size(); i++) {
                        TvStanice tvStanice = newList.get(i);
                        mainActivity.fdbDatabaseHelper.addTvOblibene(tvStanice);
                    }
                }
            }
        });

        BoomMenuButton bmb = (BoomMenuButton) rootView.findViewById(R.id.bmb);
        bmb.setInFragment(true);
        IconicsDrawable normalImg = new IconicsDrawable(thiscontext)
                .icon(GoogleMaterial.Icon.gmd_tv)
                .colorRes(R.color.colorBlack)
                .sizeDp(24);
        // One builder per piece of the menu's place layout. Indices 0 to 8 get their own labels,
        // and any higher index falls to the default and reuses the first label.
        for (int i = 0; i < bmb.getPiecePlaceEnum().pieceNumber(); i++) {
            TextInsideCircleButton.Builder builder = new TextInsideCircleButton.Builder()
                    .imagePadding(new Rect(40, 40, 40, 40))
                    .normalTextColor(Color.BLACK)
                    .highlightedTextColor(Color.BLUE)
                    .unableTextColor(Color.RED)
                    .listener(new OnBMClickListener() {
                        @Override
                        public void onBoomButtonClick(int index) {
                            // Maps the button index to the station type passed to filtrVsechny.
                            // The mapping is not the identity: index 3 filters type 5, index 4
                            // type 9, and index 8 type 4.
                            switch (index) {
                                case 0: {
                                    filtrVsechny(1);
                                    break;
                                }
                                case 1: {
                                    filtrVsechny(2);
                                    break;
                                }
                                case 2: {
                                    filtrVsechny(3);
                                    break;
                                }
                                case 3: {
                                    filtrVsechny(5);
                                    break;
                                }
                                case 4: {
                                    filtrVsechny(9);
                                    break;
                                }
                                case 5: {
                                    filtrVsechny(8);
                                    break;
                                }
                                case 6: {
                                    filtrVsechny(6);
                                    break;
                                }
                                case 7: {
                                    filtrVsechny(7);
                                    break;
                                }
                                case 8: {
                                    filtrVsechny(4);
                                    break;
                                }
                            }
                        }
                    });

            // Now with Builder, you can init BMB more convenient
            switch (i) {
                case 0:
                    builder.normalImageDrawable(normalImg)
                            .normalText(getResources().getString(R.string.zakladni_ceske));
                    break;
                case 1:
                    builder.normalImageDrawable(normalImg)
                            .normalText(getResources().getString(R.string.zakladni_slovenske));
                    break;
                case 2:
                    builder.normalImageDrawable(normalImg)
                            .normalText(getResources().getString(R.string.filmove));
                    break;
                case 3:
                    builder.normalImageDrawable(normalImg)
                            .normalText(getResources().getString(R.string.sportovni));
                    break;
                case 4:
                    builder.normalImageDrawable(normalImg)
                            .normalText(getResources().getString(R.string.detske));
                    break;
                case 5:
                    builder.normalImageDrawable(normalImg)
                            .normalText(getResources().getString(R.string.hudebni));
                    break;
                case 6:
                    builder.normalImageDrawable(normalImg)
                            .normalText(getResources().getString(R.string.zpravodajske));
                    break;
                case 7:
                    builder.normalImageDrawable(normalImg)
                            .normalText(getResources().getString(R.string.naucne));
                    break;
                case 8:
                    builder.normalImageDrawable(normalImg)
                            .normalText(getResources().getString(R.string.ostatni));
                    break;
                default:
                    builder.normalImageDrawable(normalImg)
                            .normalText(getResources().getString(R.string.zakladni_ceske));
                    break;
            }

            // Builders are added in loop order, so the index the click listener receives matches
            // the label chosen for the same i above.
            bmb.addBuilder(builder);
        }

        return rootView;
    }

    /**
     * Rebuilds column 1 from getTvStanice, keeping stations whose type equals tip and whose id is
     * not in column 0. Example: stations (id 10, type 5), (11, type 5) and (12, type 2), with
     * favourite id 11 and tip 5, give [10]. Favourites are read from the adapter, not the helper,
     * so the column's current contents count. A tip that no station has leaves column 1 empty.
     */
    public void filtrVsechny(int tip) {
        //potrebuju id kategorie
        MainActivity mainActivity = (MainActivity) thiscontext;
        List<TvStanice> tvStaniceLoc = mainActivity.fdbDatabaseHelper.getTvStanice();
        List<TvStanice> tvOblibeneLoc = oblibene_adapter.getItemList();
        List<TvStanice> noveVsechny = new ArrayList<>();
        for (int j=0; j<tvStaniceLoc.size(); j++) {
            TvStanice tvStanice = tvStaniceLoc.get(j);
            if (tvStanice.type == tip) {
                //pridam
                boolean pridat = true;
                // The scan does not stop at a match; one match anywhere in the favourites is
                // enough to exclude the station.
                for (int k = 0; k < tvOblibeneLoc.size(); k++) {
                    TvStanice tvStaniceOb = tvOblibeneLoc.get(k);
                    if (tvStanice.id == tvStaniceOb.id)
                        pridat = false;
                }
                if (pridat) {
                    noveVsechny.add(tvStanice);
                }
            }
        }
        vsechny_adapter.setItemList(noveVsechny);
        vsechny_adapter.notifyDataSetChanged();
        // Column sizes have changed, so both header counts are redrawn.
        RefreshPocty();
    }

    @Override
    public void onResume() {
        Log.d("oblibenetv", "onResume");
        super.onResume();
        // A leftover fragment tagged "indicator" is dismissed and removed. The cast requires that
        // fragment to be a DialogFragment.
        Fragment df = getFragmentManager().findFragmentByTag("indicator");
        if (df!=null ) {
            ((DialogFragment)df).dismiss();
            getFragmentManager().beginTransaction().remove(df).commit();
        }
    }

    @Override
    public void onPause() {
        Log.d("oblibenetv", "onPause");
        super.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((MainActivity)thiscontext).setTopTitle(getResources().getString(R.string.tv_stanice));
        // Column 0 must be added first. Its position becomes board index 0, which RefreshPocty
        // reads and whose adapter the drag-end handler persists.
        addColumnList(0);
        addColumnList(1);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already in the menu, leaving only the entries from
        // menu_board.
        menu.clear();
        inflater.inflate(R.menu.menu_board, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Performs the same favourites rewrite as the drag-end handler, but with no position check,
     * and then refreshes the counts.
     */
    public void onAdaperPresunClick() {
        Log.d("onAdaperPresunClick","click");

        MainActivity mainActivity = (MainActivity) thiscontext;
        mainActivity.fdbDatabaseHelper.deleteTvOblibene();
        List<TvStanice> newList = oblibene_adapter.getItemList();
        for (int i=0; i<newList.size(); i++) {
            TvStanice tvStanice = newList.get(i);
            mainActivity.fdbDatabaseHelper.addTvOblibene(tvStanice);
        }
        RefreshPocty();
    }

    /**
     * Reads counts from the board's adapters at indices 0 and 1, so both columns must already be
     * added before this is called.
     */
    public void RefreshPocty() {
        TextView itemCount1 = (TextView) mBoardView.getHeaderView(0).findViewById(R.id.item_count);
        itemCount1.setText(Integer.toString(mBoardView.getAdapter(0).getItemCount()));
        TextView itemCount2 = (TextView) mBoardView.getHeaderView(1).findViewById(R.id.item_count);
        itemCount2.setText(Integer.toString(mBoardView.getAdapter(1).getItemCount()));
    }

    public void vymazatOblibene() {
        // The dialog cannot be dismissed by tapping outside it; only the yes or no button closes
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(thiscontext);
        builder.setTitle(getResources().getString(R.string.oblibene_stanice));
        builder.setMessage(getResources().getString(R.string.opravdu_chcete_vymazat_oblibene_stanice))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ano), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MainActivity mainActivity = (MainActivity) thiscontext;
                        //vymazat oblibene
                        mainActivity.fdbDatabaseHelper.deleteTvOblibene();
                        // Column 0 is reloaded from the helper after the delete, rather than being
                        // emptied directly.
                        List<TvStanice> oblibene = mainActivity.fdbDatabaseHelper.getTvOblibene();
                        oblibene_adapter.setItemList(oblibene);
                        oblibene_adapter.notifyDataSetChanged();

                        //nastavit vsechny
                        List<TvStanice> tvStanice = mainActivity.fdbDatabaseHelper.getTvStanice();
                        // Column 1 receives every station from getTvStanice, with neither the type
                        // filter nor the favourites exclusion applied.
                        vsechny_adapter.setItemList(tvStanice);
                        vsechny_adapter.notifyDataSetChanged();

                        RefreshPocty();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.ne), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    public void generovatOblibene() {
        // Asks for confirmation, then replaces the favourites with the helper's defaults and
        // rebuilds both columns to match.
        AlertDialog.Builder builder = new AlertDialog.Builder(thiscontext);
        builder.setTitle(getResources().getString(R.string.oblibene_stanice));
        builder.setMessage(getResources().getString(R.string.opravdu_chcete_vymazat_oblibene_stanice_a_nagenerovat_vychozi))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ano), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MainActivity mainActivity = (MainActivity) thiscontext;
                        mainActivity.fdbDatabaseHelper.deleteTvOblibene();
                        // The delete runs before defaultTvOblibene, and getTvOblibene is read only
                        // afterwards, so column 0 shows the regenerated list.
                        mainActivity.fdbDatabaseHelper.defaultTvOblibene();
                        List<TvStanice> oblibene = mainActivity.fdbDatabaseHelper.getTvOblibene();
                        oblibene_adapter.setItemList(oblibene);
                        oblibene_adapter.notifyDataSetChanged();

                        List<TvStanice> tvStaniceLoc = mainActivity.fdbDatabaseHelper.getTvStanice();

                        List<TvStanice> noveVsechny = new ArrayList<>();

                        // Column 1 becomes every station whose id is not among the regenerated
                        // favourites. Unlike filtrVsechny, this applies no type filter.
                        for (int j=0; j<tvStaniceLoc.size(); j++) {
                            TvStanice tvStanice = tvStaniceLoc.get(j);
                            boolean pridat = true;
                            for (int k = 0; k < oblibene.size(); k++) {
                                TvStanice tvStaniceOb = oblibene.get(k);
                                if (tvStanice.id == tvStaniceOb.id)
                                    pridat = false;
                            }
                            if (pridat) {
                                noveVsechny.add(tvStanice);
                            }
                        }
                        vsechny_adapter.setItemList(noveVsechny);
                        vsechny_adapter.notifyDataSetChanged();

                        RefreshPocty();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.ne), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            // Returning true marks the item as handled, so it is not passed further.
            case R.id.generovat_oblibene: {
                generovatOblibene();
                return true;
            }
            case R.id.vymazat_oblibene: {
                vymazatOblibene();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }


//
// Private methods
//

    private void addColumnList(int typeColumn) {
        // Builds one column. typeColumn 0 copies favourites from getTvOblibene, and any other
        // value takes all stations minus favourites, matched by id. Each branch creates its
        // adapter, header and board column.
        final ArrayList<TvStanice> mItemArray = new ArrayList<>();
        sCreatedItems = 0;
        MainActivity mainActivity = (MainActivity) thiscontext;
        if (typeColumn == 0) {
            List<TvStanice> oblibene = mainActivity.fdbDatabaseHelper.getTvOblibene();
            for(int i=0; i< oblibene.size(); i++) {
                mItemArray.add(oblibene.get(i));
                sCreatedItems++;
            }
            // The adapter receives column index 0 and, on the next line, a back reference to this
            // fragment.
            oblibene_adapter = new ItemAdapter(mItemArray, R.layout.column_item, R.id.item_layout, true, (MainActivity)thiscontext, mBoardView, 0);
            oblibene_adapter.mBoardFragment = this;
            // The header is inflated per column; its item_count view is what RefreshPocty later
            // rewrites.
            View header = View.inflate(getActivity(), R.layout.column_header, null);
            if (typeColumn==0) {
                ((TextView) header.findViewById(R.id.title)).setText(getResources().getString(R.string.oblibene_tv));
                ((TextView) header.findViewById(R.id.item_count)).setText(""+oblibene.size());
            }
            else {
                ((TextView) header.findViewById(R.id.title)).setText(getResources().getString(R.string.ostatni_tv));
                ((TextView) header.findViewById(R.id.item_count)).setText(""+oblibene.size());
            }
            // Adding the column here fixes its board index by call order, which is 0 on the first
            // call from onActivityCreated.
            mBoardView.addColumnList(oblibene_adapter, header, false);
            mColumns++;
        }
        else {
            List<TvStanice> tvStaniceLoc = mainActivity.fdbDatabaseHelper.getTvStanice();
            // Here favourites come from the helper, not from oblibene_adapter, so this branch does
            // not depend on column 0 having been built.
            List<TvStanice> tvOblibeneLoc = mainActivity.fdbDatabaseHelper.getTvOblibene();
            for (int i=0; i<tvStaniceLoc.size(); i++) {
                TvStanice tvStanice = tvStaniceLoc.get(i);
                boolean pridat = true;
                for (int j = 0; j < tvOblibeneLoc.size(); j++) {
                    TvStanice tvOblibene = tvOblibeneLoc.get(j);
                    if (tvStanice.id == tvOblibene.id)
                        pridat = false;
                }
                if (pridat) {
                    mItemArray.add(tvStanice);
                    sCreatedItems++;
                }
            }
            vsechny_adapter = new ItemAdapter(mItemArray, R.layout.column_item, R.id.item_layout, true, (MainActivity) thiscontext, mBoardView, 1);
            vsechny_adapter.mBoardFragment = this;
            View header = View.inflate(getActivity(), R.layout.column_header, null);
            if (typeColumn==0) {
                ((TextView) header.findViewById(R.id.title)).setText(getResources().getString(R.string.oblibene_tv));
                ((TextView) header.findViewById(R.id.item_count)).setText(""+mItemArray.size());
            }
            else {
                ((TextView) header.findViewById(R.id.title)).setText(getResources().getString(R.string.ostatni_tv));
                ((TextView) header.findViewById(R.id.item_count)).setText(""+mItemArray.size());
            }

            // Added second, this becomes board index 1, matching the column id 1 given to
            // vsechny_adapter.
            mBoardView.addColumnList(vsechny_adapter, header, false);
            mColumns++;
        }
    }


    /**
     * Builds the floating preview for a dragged row by copying the row's visible content and
     * animating card elevation while the drag is held.
     */
    private static class MyDragItem extends DragItem {

        public MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            // Only the title and the image are copied; the imageSwitch and llfastscan parts are
            // hidden from the preview.
            CharSequence text = ((TextView) clickedView.findViewById(R.id.title)).getText();
            ((TextView) dragView.findViewById(R.id.title)).setText(text);
            ((ImageView) dragView.findViewById(R.id.image)).setImageDrawable(((ImageView) clickedView.findViewById(R.id.image)).getDrawable());
            ((ImageView) dragView.findViewById(R.id.imageSwitch)).setVisibility(View.INVISIBLE);
            ((LinearLayout) dragView.findViewById(R.id.llfastscan)).setVisibility(View.GONE);
            CardView dragCard = ((CardView) dragView.findViewById(R.id.card));
            CardView clickedCard = ((CardView) clickedView.findViewById(R.id.card));
            // Max elevation is raised to 20 so the start animation's target of 20 fits within the
            // card's allowed elevation.
            dragCard.setMaxCardElevation(20);
            dragCard.setCardElevation(clickedCard.getCardElevation());
            // An alpha of 50 out of 255 gives a translucent dark card behind the dragged content.
            dragCard.setBackgroundColor(Color.argb(50, 25, 25, 25));
        }

        @Override
        public void onMeasureDragView(View clickedView, View dragView) {
            CardView dragCard = ((CardView) dragView.findViewById(R.id.card));
            CardView clickedCard = ((CardView) clickedView.findViewById(R.id.card));
            // The preview is sized to the clicked row plus the difference in card padding.
            // Example: drag card padding of 8 on each side against 4 on the clicked card gives dw
            // = 8-4+8-4 = 8, so a 300-wide row yields 308.
            int dw = dragCard.getPaddingLeft() - clickedCard.getPaddingLeft() + dragCard.getPaddingRight() - clickedCard.getPaddingRight();
            int dh = dragCard.getPaddingTop() - clickedCard.getPaddingTop() + dragCard.getPaddingBottom() - clickedCard.getPaddingBottom();
            int width = clickedView.getMeasuredWidth() + dw;
            int height = clickedView.getMeasuredHeight() + dh;
            dragView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

            // EXACTLY specs force the drag view to the computed size, whatever its own content
            // would measure.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            dragView.measure(widthSpec, heightSpec);
        }

        @Override
        public void onStartDragAnimation(View dragView) {
            CardView dragCard = ((CardView) dragView.findViewById(R.id.card));
            // Animating by property name makes ObjectAnimator call CardView's setCardElevation,
            // raising the card from its current value to 20 over 250 ms.
            ObjectAnimator anim = ObjectAnimator.ofFloat(dragCard, "CardElevation", dragCard.getCardElevation(), 20);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(250);
            anim.start();
        }

        @Override
        public void onEndDragAnimation(View dragView) {
            CardView dragCard = ((CardView) dragView.findViewById(R.id.card));
            // On drop, the elevation eases back from its current value down to 6.
            ObjectAnimator anim = ObjectAnimator.ofFloat(dragCard, "CardElevation", dragCard.getCardElevation(), 6);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(250);
            anim.start();
        }
    }
}
