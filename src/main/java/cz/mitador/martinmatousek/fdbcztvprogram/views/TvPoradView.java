/*
 * Builds one row of a TV programme listing. It inflates a layout into this RelativeLayout and
 * keeps direct references to the child views. Callers construct it, then push data through the
 * setters, each of which updates one child view. setFid, setType and setHodnoceni also show or
 * hide views depending on the value they get. The DialogPlus passed to setDialog is stored in the
 * public mDialog field and is not read anywhere in this class.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.squareup.picasso.Picasso;

import cz.mitador.martinmatousek.fdbcztvprogram.FdbHelper;
import cz.mitador.martinmatousek.fdbcztvprogram.R;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class TvPoradView extends RelativeLayout {

    public TextView title;
    public ImageView image;
    public TextView time;
    public TextView caption;
    public TextView type;
    public TextView hodnoceni;

    public ProgressBar progressBar;
    public ImageView sipka;
    View rootView;
    private int fid;
    public DialogPlus mDialog;
    Context mContext;


    /**
     * init must run here, because every setter uses the child views it looks up and would fail on
     * null fields otherwise.
     */
    public TvPoradView(Context c) {
        super(c);
        mContext = c;
        init(mContext);
    }

    public void setDialog(DialogPlus p) {
        this.mDialog = p;
    }

    /**
     * A positive id shows the arrow view, and zero or a negative id hides it. INVISIBLE keeps the
     * arrow's space in the layout, so the row does not shift.
     */
    public void setFid(int fid) {
        this.fid = fid;

        if (this.fid > 0) {
            sipka.setVisibility(VISIBLE);
        } else {
            sipka.setVisibility(INVISIBLE);
        }
    }

// tvparad title nastaví title, který předán v parametru
    public void setTitle(String text) {
        title.setText(text);
    }

// tvparad time nastaví time, který předán v parametru
    public void setTime(String text) {
        time.setText(text);
    }

// tvparad caption nastaví caption, který předán v parametru
    public void setCaption(String text) {
        caption.setText(text);
    }

// tvparad type nastaví type (žánr, typ), který předán v parametru
    public void setType(int typ) {
        // The label is made visible first because an earlier call with an unlisted type may have
        // hidden it. The default branch below hides it again when needed.
        type.setVisibility(VISIBLE);

        // Each listed code sets both the label text and its background colour, so typ 3 gives
        // "FILM" on colorType3. Any code not listed, such as 0 or 6, hides the label.
        switch (typ) {
            case 1:
                type.setText("ZÁBAVA");
                type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType1));
                break;
            case 2:
                type.setText("SPORT");
                type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType2));
                break;
            case 3:
                type.setText("FILM");
                type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType3));
                break;
            case 4:
                type.setText("SERIÁL");
                type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType4));
                break;
            case 5:
                type.setText("DOKUM.");
                type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType5));
                break;
            case 7:
                type.setText("HUDBA");
                type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType7));
                break;
            case 8:
                type.setText("DĚTI");
                type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType8));
                break;
            case 9:
                type.setText("ZPRÁVY");
                type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType9));
                break;

            default:
                type.setVisibility(INVISIBLE);
                break;

        }
    }

    /**
     * rating is divided by 10 with integer division, so 875 shows as 87% and anything below 10
     * shows as 0%. A value of zero or less hides both the bar and the text.
     */
    public void setHodnoceni(int rating, int pocet) {
        if (rating > 0) {

            progressBar.setProgress(rating / 10);
            progressBar.setVisibility(VISIBLE);

            // Example: rating 875 and pocet 42 give "87% (42)".
            hodnoceni.setText(String.valueOf(rating / 10) + "%" + " (" + String.valueOf(pocet) + ")");
            hodnoceni.setVisibility(VISIBLE);

        } else {
            progressBar.setVisibility(INVISIBLE);
            hodnoceni.setVisibility(INVISIBLE);
        }
    }

    public void setImage(String tvimage) {

        // A non-null URL is loaded asynchronously by Picasso, which shows movieblank until the
        // image arrives and rounds its corners. A null URL sets movieblank directly, without a
        // network request.
        if (tvimage!= null) {
            Picasso.with(mContext).load(tvimage).placeholder(R.drawable.movieblank).transform(new RoundedCornersTransformation(5, 5)).into(this.image);

        } else {
            this.image.setImageDrawable(FdbHelper.getDrawableWrapper(mContext, R.drawable.movieblank));
        }
    }

    private void init(Context context) {

        // Passing this as the root attaches the layout's children to this view. The lookups below
        // rely on ids in tvporad_view, and the time text comes from id time1.
        rootView = inflate(context, R.layout.tvporad_view, this);
        this.title = rootView.findViewById(R.id.title);
        this.image = rootView.findViewById(R.id.image);
        this.time = rootView.findViewById(R.id.time1);
        this.caption = rootView.findViewById(R.id.caption);
        this.type = rootView.findViewById(R.id.type);
        this.hodnoceni = rootView.findViewById(R.id.hodnoceni);
        this.progressBar = rootView.findViewById(R.id.progressBar);
        this.sipka = rootView.findViewById(R.id.sipka);
    }


}
