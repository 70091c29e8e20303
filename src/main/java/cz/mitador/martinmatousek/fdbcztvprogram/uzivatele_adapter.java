/*
 * Shows a list of users in a RecyclerView with a single row layout, filling in the login, the body
 * text and a rounded photo. Each row carries the user's id in its tag. A tap with a positive id
 * adds a FragmentUProfile for that id, with an empty email argument, into flContent on the back
 * stack. setItems replaces the list and redraws all rows.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class uzivatele_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list is held by reference, and getItems returns this same object.
     */
    private List<UzivatelItem> mItems;

    public class ViewHolderUzivatele extends RecyclerView.ViewHolder {

        protected ConstraintLayout cl;
        public TextView title;
        public TextView body;
        public ImageView image;


        public ViewHolderUzivatele(View picView) {
            super(picView);
            cl = picView.findViewById(R.id.cl);
            title = (TextView)picView.findViewById(R.id.title);
            body = (TextView)picView.findViewById(R.id.body);
            image = (ImageView) picView.findViewById(R.id.image);
        }
    }

    public uzivatele_adapter(Context context, List<UzivatelItem> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses the same layout, because getItemViewType is not overridden.
        View picView = LayoutInflater.from(parent.getContext()).inflate(R.layout.uzivatel_item, parent, false);
        ViewHolderUzivatele pvh = new ViewHolderUzivatele(picView);
        return pvh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        final UzivatelItem item = mItems.get(position);
        ViewHolderUzivatele holder = (ViewHolderUzivatele) viewHolder;

        holder.title.setText(item.getLogin());
        holder.body.setText(item.getBody());

        // With no photo no load is started; any pending load is cancelled and the blank image is
        // shown.
        if (!item.getFoto().equals("")) {
            Picasso.with(mContext)
                    .load(item.getFoto())
                    .placeholder(R.drawable.herecblank)
                    .transform(new RoundedCornersTransformation(5, 5))
                    .into(holder.image);
        } else {
            Picasso.with(mContext).cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.herecblank);
        }

        // The id in the tag lets the listener read the id of whichever user is bound to the row at
        // click time.
        holder.cl.setTag(item.getId());
        holder.cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unboxes the tag; ids of zero or less are ignored. mContext must be an
                // AppCompatActivity for the cast below.
                int userId = (int) v.getTag();

                if (userId > 0) {
                    FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();

                    Fragment f = new FragmentUProfile();
                    Bundle b = new Bundle();
                    b.putInt("id", userId);
                    b.putString("email", "");
                    f.setArguments(b);

                    // Added over flContent with tag "uprofile"; the back-stack entry has no name,
                    // and Back removes the page.
                    fm.beginTransaction().add(R.id.flContent, f, "uprofile").addToBackStack(null).commit();
                }
            }
        });
    }

    /**
     * Replaces the list reference with the caller's list and rebinds every visible row.
     */
    public void setItems(final List items){
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public List getItems() {
        return mItems;
    }
}
