/*
 * Binds collection entries to mojefilmy_sdvd_item rows in a RecyclerView: titles and number, an
 * HTML summary of the filled detail fields, a media icon or type text, and a Picasso-loaded
 * poster. The list is replaced through setItems, which redraws everything, and getItems returns
 * the same list the adapter reads.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class mojefilmy_sdvd_adapter extends RecyclerView.Adapter<mojefilmy_sdvd_adapter.ViewHolder> {

    private Context mContext;
    private List<MojefilmySdvdItem> mItems;

    public mojefilmy_sdvd_adapter(Context context, List<MojefilmySdvdItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mojefilmy_sdvd_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MojefilmySdvdItem item = mItems.get(position);
        holder.title.setText(item.getTitle());
        holder.orig_title.setText(item.getOrigTitle());
        holder.number.setText(item.getNumber());

        String info = "";

        // Empty fields are skipped and each filled one adds a line ending in <br/>, so zanry
        // "Komedie" plus edice "Sběratelská" becomes "Komedie<br/><b>edice:</b> Sběratelská<br/>".
        // The text getters must not return null, because isEmpty is called on each.
        if(!item.getZanry().isEmpty()) info += item.getZanry() + "<br/>";
        if(!item.getZeme().isEmpty()) info += item.getZeme() + "<br/>";
        if(!item.getSound().isEmpty()) info += "<b>zvuk:</b> " + item.getSound() + "<br/>";
        if(!item.getTitles().isEmpty()) info += "<b>titulky:</b> " + item.getTitles() + "<br/>";
        if(!item.getMedium().isEmpty()) info += "<b>médium:</b> " + item.getMedium() + "<br/>";
        if(!item.getEdice().isEmpty()) info += "<b>edice:</b> " + item.getEdice() + "<br/>";
        if(!item.getStatus().isEmpty()) info += "<b>status:</b> " + item.getStatus() + "<br/>";

        // getPujceno and getZhlednuto act as flags that count when above zero; the borrower name
        // is added only for a lent item.
        if(item.getPujceno()>0) info += "<b>půjčeno:</b> " + item.getKomu() + "<br/>";
        if(item.getZhlednuto()>0) info += "<b>Zhlédnuto</b><br/>";
        if(!item.getNotice().isEmpty()) info +=  "<b>pozn.:</b> " + item.getNotice() + "<br/>";
        if(!item.getVisible_notice().isEmpty()) info +=  "<b>Viditelná pozn.:</b> " + item.getVisible_notice() + "<br/>";

        String type = item.getType();
        // Both views are reset first, since a reused holder may carry the icon-hidden, text-shown
        // state from the last item it displayed.
        holder.imageType.setVisibility(View.VISIBLE);
        holder.type.setVisibility(View.GONE);
        // Only the exact strings "DVD", "Blu-ray" and "MKV" get an icon; any other spelling is
        // shown as text.
        if(type.equals("DVD")){
            holder.imageType.setImageDrawable(FdbHelper.getDrawableWrapper(mContext, R.drawable.ic_dvd));
        }else if(type.equals("Blu-ray")){
            holder.imageType.setImageDrawable(FdbHelper.getDrawableWrapper(mContext, R.drawable.ic_bluray));
        }else if(type.equals("MKV")){
            holder.imageType.setImageDrawable(FdbHelper.getDrawableWrapper(mContext, R.drawable.ic_mkv));
        }else{
            holder.imageType.setVisibility(View.GONE);
            holder.type.setVisibility(View.VISIBLE);
            holder.type.setText(item.getType());
        }


        // The bold labels and <br/> breaks are rendered by Html.fromHtml; with no filled fields
        // the summary is empty.
        holder.info.setText(Html.fromHtml(info));
        // Picasso shows movieblank until the poster image loads into the row.
        Picasso.with(mContext).load(item.getImage()).placeholder(R.drawable.movieblank).into(holder.image);
    }

    public void setItems(List<MojefilmySdvdItem> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public List<MojefilmySdvdItem> getItems(){
        return mItems;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView title;
        protected TextView orig_title;
        protected ImageView image;
        protected ImageView imageType;
        protected TextView type;
        protected TextView info;


        protected TextView number;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            orig_title = (TextView) view.findViewById(R.id.orig_title);
            image = (ImageView) view.findViewById(R.id.image);
            imageType= (ImageView) view.findViewById(R.id.imageType);
            type= (TextView) view.findViewById(R.id.type);
            info = (TextView) view.findViewById(R.id.info);
            number = (TextView) view.findViewById(R.id.number);
        }
    }
}
