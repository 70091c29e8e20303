/*
 * Binds a film's user comments to a plain list, one reusable row per comment, inflating a view
 * only when none is recycled and keeping its holder in the view tag. Each row shows the author in
 * bold, the date, optional bold title above the trimmed text, and the user's score.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class film_comment_adapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater = null;
    private ArrayList<CommentItem> mList = new ArrayList<CommentItem>();
    private Activity mContext;

    public film_comment_adapter(MainActivity c) {
        mContext = c;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(ArrayList<CommentItem> list) {
        // Keeps the caller's list itself and redraws; the list starts empty, so nothing shows
        // before this call.
        mList = list;
        notifyDataSetChanged();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        CompleteFilmCommentListViewHolder holder = null;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.film_comment_item, viewGroup, false);
            holder = new CompleteFilmCommentListViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (CompleteFilmCommentListViewHolder)view.getTag();
        }

        CommentItem item = mList.get(i);

        // The nick goes into HTML unescaped, so any markup in it is rendered too.
        holder.login.setText(FdbHelper.fromHtml("Uživatel: <b>" + item.getNick() + "</b>"));
        holder.datum.setText(item.getDate());
        String ct = "";
        // The title line is added only when non-empty; title "Good" and text " fine " give
        // "<b>Good</b><br/>fine".
        if(!item.getTitle().equals("")){
            ct += "<b>" + item.getTitle() + "</b><br/>";
        }
        ct += item.getText().trim();
        holder.expand_text_view.setText(FdbHelper.fromHtml(ct));
        if(item.getRating() > 0) {
            holder.hodnoceni.setText(String.valueOf(item.getRating()) + "/10");
        }else{
            // Clearing the text matters: a recycled row would otherwise keep the previous
            // comment's score.
            holder.hodnoceni.setText("");
        }
        return view;
    }
}
