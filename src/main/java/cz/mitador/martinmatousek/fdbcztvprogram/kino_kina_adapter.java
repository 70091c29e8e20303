/*
 * Lists cinemas with name, address, a building icon and a star that toggles the cinema as a
 * favourite in the database reached through MainActivity.fdbDatabaseHelper. mKinoList holds a
 * snapshot of the stored favourites, which is reloaded by setData and after every toggle, and
 * getView and the click handler compare item ids against it. getView reads that snapshot, so
 * setData or refreshKinoOblibene must run before the list is drawn. The star view's id carries its
 * row position so the shared click path can find the item.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.List;

public class kino_kina_adapter extends BaseAdapter {

    // Declare Variables
    private Activity mContext;
    private ArrayList<KinoKinaItem> mList = new ArrayList<KinoKinaItem>();
    private LayoutInflater mLayoutInflater = null;
    /**
     * Favourites read from the database; ids are compared against it to decide each star's icon.
     */
    private List<Kino> mKinoList;

    /**
     * The icons are built once in the constructor and shared by every row instead of being created
     * on each bind.
     */
    private Drawable dKino;
    private Drawable dStar;
    private Drawable dStarFull;

    public kino_kina_adapter(MainActivity context) {

        this.mContext = context;

        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        dKino = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_location_city).colorRes(R.color.colorTitle1).sizeDp(24);
        dStar = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_star_border).colorRes(R.color.colorStar).sizeDp(40);
        dStarFull = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_star).colorRes(R.color.colorStarFull).sizeDp(40);

    }

    public void setData(ArrayList<KinoKinaItem> list) {
        this.mList = list;

        // Favourites are reloaded before the redraw so the stars match the database.
        refreshKinoOblibene();

        notifyDataSetChanged();
    }

    public void refreshKinoOblibene(){
        // Requires the context to be MainActivity, because the database helper is reached through
        // it.
        mKinoList = ((MainActivity) mContext).fdbDatabaseHelper.getKinoOblibene();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View row = view;


        final CompleteKinoKinaListViewHolder viewHolder;

        if(row == null)
        {
            row = mLayoutInflater.inflate(R.layout.kino_kina_item, viewGroup, false);

            viewHolder = new CompleteKinoKinaListViewHolder(row);
            row.setTag(viewHolder);
        }
        else
        {
            viewHolder = (CompleteKinoKinaListViewHolder)row.getTag();
        }

        final KinoKinaItem item = mList.get(position);

        viewHolder.name.setText(item.getName());
        viewHolder.adress.setText(item.getAdress());

        viewHolder.kino.setImageDrawable(dKino);

        // the star's id carries the list position for the click handler
        viewHolder.star.setId(position);

        // Linear scan over all favourites; the loop keeps going after a match, so the cost is one
        // pass per bound row, e.g. 20 rows and 5 favourites give 100 comparisons.
        boolean oblibene = false;
        for (int i = 0; i < mKinoList.size(); i++) {
            Kino kino = mKinoList.get(i);
            if(item.getId() == kino.id){
                oblibene=true;
            }
        }

        // Both branches set the icon, so a recycled star never keeps the previous row's state.
        if(oblibene == true)
        {
            viewHolder.star.setImageDrawable(dStarFull);
        }
        else
        {
            viewHolder.star.setImageDrawable(dStar);
        }

        // A fresh listener is attached on each bind, replacing the one on a recycled star.
        viewHolder.star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = view.getId();

                KinoKinaItem item = mList.get(position);
                boolean oblibene = false;

                // Favourite state is checked again at click time against the current snapshot,
                // since earlier taps may have changed it after this row was bound.
                for (int i = 0; i < mKinoList.size(); i++) {
                    Kino kino = mKinoList.get(i);
                    if(item.getId() == kino.id){
                        oblibene=true;
                    }
                    Log.d("okino", kino.name);
                }

                final MainActivity mainActivity = (MainActivity) mContext;

                // A favourite is deleted by id; otherwise the item's fields are copied into a new
                // Kino and stored, and the icon is changed directly without a full redraw.
                if(oblibene){
                    mainActivity.fdbDatabaseHelper.deleteKinoOblibeneId(item.getId());
                    ImageView v = (ImageView)view;
                    v.setImageDrawable(dStar);
                }
                else
                {
                    Kino kino = new Kino();

                    kino.id = item.getId();
                    kino.name = item.getName();
                    kino.adress = item.getAdress();
                    kino.city = item.getCity();
                    kino.lat = item.getLat();
                    kino.lon = item.getLon();

                    mainActivity.fdbDatabaseHelper.addKinoOblibene(kino);
                    ImageView v = (ImageView)view;
                    v.setImageDrawable(dStarFull);
                }

                // The snapshot is reloaded so the next bind or tap sees the change.
                refreshKinoOblibene();
            }
        });


        return row;
    }
}
