/*
 * A compound list row for one TV program that inflates the tvporad_noimage_view layout into itself
 * and exposes its child views as public fields. Callers fill the row through setters that write
 * text, map numeric codes to labels, colours and visibility, and load a poster with Picasso. The
 * setters hide parts with INVISIBLE, so the row keeps its layout whether or not a part is shown.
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

public class TvPoradNoImageView extends RelativeLayout {
    //region Variables
    public TextView time, title, caption, type, hodnoceni;
    public DialogPlus mDialog;
    public ImageView image, sipka;
    public ProgressBar progressBar;
    Context mContext;
    View rootView;
    /**
     * The last value passed to setFid. Only positive values make sipka visible.
     */
    private int fid;
    //endregion

    public TvPoradNoImageView(Context context) {
        super(context);
        mContext = context;
        init(mContext);
    }

    public void setDialog(DialogPlus dialog) {
        mDialog = dialog;
    }

    public void setFid(int id) {
        fid = id;

        // INVISIBLE rather than GONE keeps the arrow's space, so the row text does not shift.
        if (fid > 0)
            sipka.setVisibility(VISIBLE);
        else
            sipka.setVisibility(INVISIBLE);
    }

    public void setTitle(String titl) {
        title.setText(titl);
    }

    public void setTime(String tim) {
        time.setText(tim);
    }

    public void setCaption(String capt) {
        caption.setText(capt);
    }

    /**
     * Codes 1–5 and 7–9 get a fixed label and their colorTypeN background. Code 6 and any other
     * code hide the label while keeping its space.
     */
    public void setType(int typ) {
        type.setVisibility(VISIBLE);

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

    public void setHodnoceni(int hod, int hodc) {
        if (hod > 0) {
            // hod is divided by 10 with integer division, so 857 puts 85 on the bar and shows the
            // text 85% followed by hodc in parentheses.
            progressBar.setProgress((hod / 10));
            progressBar.setVisibility(VISIBLE);

            hodnoceni.setText(String.valueOf((hod / 10)) + "% (" + String.valueOf(hodc) + ")");
            hodnoceni.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(INVISIBLE);
            hodnoceni.setVisibility(INVISIBLE);
        }
    }

    @SuppressWarnings("deprecation")
    public void setImage(String src) {
        if (src != null) {
            // Picasso shows movieblank while loading and rounds the corners with radius 5 and
            // margin 5. A null source shows movieblank directly.
            Picasso.with(mContext).load(src).placeholder(R.drawable.movieblank).transform(new RoundedCornersTransformation(5, 5)).into(image);
        } else {
            image.setImageDrawable(FdbHelper.getDrawableWrapper(mContext, R.drawable.movieblank));
        }
    }

    private void init(Context context) {
        // inflate attaches the layout to this view and returns this view, so rootView is the row
        // itself. The lookups fill the fields that the setters use.
        rootView = inflate(context, R.layout.tvporad_noimage_view, this);
        title = (TextView) rootView.findViewById(R.id.title);
        time = (TextView) rootView.findViewById(R.id.time1);
        caption = (TextView) rootView.findViewById(R.id.caption);
        type = (TextView) rootView.findViewById(R.id.type);
        hodnoceni = (TextView) rootView.findViewById(R.id.hodnoceni);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        sipka = (ImageView) rootView.findViewById(R.id.sipka);
    }
}
