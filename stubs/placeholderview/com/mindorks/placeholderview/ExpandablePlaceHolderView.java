// Stands in for PlaceHolderView's ExpandablePlaceHolderView: a list of annotated item objects in groups that expand and collapse.
package com.mindorks.placeholderview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mindorks.placeholderview.annotations.Click;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.expand.ChildPosition;
import com.mindorks.placeholderview.annotations.expand.Collapse;
import com.mindorks.placeholderview.annotations.expand.Expand;
import com.mindorks.placeholderview.annotations.expand.Parent;
import com.mindorks.placeholderview.annotations.expand.ParentPosition;
import com.mindorks.placeholderview.annotations.expand.SingleTop;
import com.mindorks.placeholderview.annotations.expand.Toggle;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Items are plain objects described by annotations and bound through reflection: @Layout gives
 * the row, @View fields get its views, @Click methods run on clicks and @Resolve runs after each
 * bind. An item whose class has @Parent starts a group; the items added after it are its
 * children and stay hidden until the group is expanded through its @Toggle view.
 */
public class ExpandablePlaceHolderView extends RecyclerView {

    private final List<Entry> mEntries = new ArrayList<>();
    private final List<Entry> mVisible = new ArrayList<>();
    private final ItemAdapter mAdapter = new ItemAdapter();
    private Entry mLastParent;
    private int mParentCount;
    // False while RecyclerView itself is being set up; its own removeAllViews calls then go
    // through to the real one.
    private boolean mReady;

    public ExpandablePlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(mAdapter);
        mReady = true;
    }

    /**
     * Appends an item. A @Parent item starts a new collapsed group; any other item becomes a
     * child of the last group added (or a plain row if no group was added yet).
     */
    public <T> ExpandablePlaceHolderView addView(T resolver) {
        Entry entry = new Entry(resolver);
        if (resolver.getClass().isAnnotationPresent(Parent.class)) {
            entry.isParent = true;
            entry.parentPosition = mParentCount++;
            mLastParent = entry;
        } else if (mLastParent != null) {
            entry.owner = mLastParent;
            entry.parentPosition = mLastParent.parentPosition;
            entry.childPosition = mLastParent.childCount++;
        }
        mEntries.add(entry);
        if (entry.owner == null || entry.owner.expanded) {
            updateVisible();
            mAdapter.notifyItemInserted(mVisible.indexOf(entry));
        }
        return this;
    }

    /**
     * Removes every item.
     */
    @Override
    public void removeAllViews() {
        if (!mReady) {
            super.removeAllViews();
            return;
        }
        mEntries.clear();
        mVisible.clear();
        mLastParent = null;
        mParentCount = 0;
        mAdapter.notifyDataSetChanged();
    }

    private void updateVisible() {
        mVisible.clear();
        for (Entry entry : mEntries) {
            if (entry.owner == null || entry.owner.expanded) {
                mVisible.add(entry);
            }
        }
    }

    private void toggle(Entry parent) {
        if (parent.expanded) {
            collapse(parent);
        } else {
            expand(parent);
        }
    }

    private void expand(Entry parent) {
        if (parent.item.getClass().isAnnotationPresent(SingleTop.class)) {
            for (Entry other : mEntries) {
                if (other != parent && other.expanded) {
                    collapse(other);
                }
            }
        }
        parent.expanded = true;
        updateVisible();
        mAdapter.notifyItemRangeInserted(mVisible.indexOf(parent) + 1, parent.childCount);
        callIfBound(parent, Expand.class);
    }

    private void collapse(Entry parent) {
        int position = mVisible.indexOf(parent);
        parent.expanded = false;
        updateVisible();
        mAdapter.notifyItemRangeRemoved(position + 1, parent.childCount);
        callIfBound(parent, Collapse.class);
    }

    // The callbacks touch the item's views, so they only run while a row shows this item.
    private void callIfBound(Entry entry, Class<? extends Annotation> annotation) {
        if (entry.holder != null && entry.holder.entry == entry) {
            callMethods(entry.item, annotation);
        }
    }

    private void bind(final Entry entry, View row) {
        final Object item = entry.item;
        try {
            for (Class<?> c = item.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    com.mindorks.placeholderview.annotations.View viewAnnotation =
                            field.getAnnotation(com.mindorks.placeholderview.annotations.View.class);
                    Toggle toggle = field.getAnnotation(Toggle.class);
                    if (viewAnnotation != null) {
                        field.setAccessible(true);
                        field.set(item, row.findViewById(viewAnnotation.value()));
                    }
                    if (toggle != null) {
                        View toggleView = row.findViewById(toggle.value());
                        field.setAccessible(true);
                        field.set(item, toggleView);
                        if (toggleView != null && entry.isParent) {
                            toggleView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toggle(entry);
                                }
                            });
                        }
                    }
                    if (field.isAnnotationPresent(ParentPosition.class)) {
                        field.setAccessible(true);
                        field.setInt(item, entry.parentPosition);
                    }
                    if (field.isAnnotationPresent(ChildPosition.class)) {
                        field.setAccessible(true);
                        field.setInt(item, entry.childPosition);
                    }
                }
                for (final Method method : c.getDeclaredMethods()) {
                    Click click = method.getAnnotation(Click.class);
                    View clickView = click == null ? null : row.findViewById(click.value());
                    if (clickView != null) {
                        method.setAccessible(true);
                        clickView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                invoke(method, item);
                            }
                        });
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        callMethods(item, Resolve.class);
    }

    private static void callMethods(Object item, Class<? extends Annotation> annotation) {
        for (Class<?> c = item.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(annotation)) {
                    method.setAccessible(true);
                    invoke(method, item);
                }
            }
        }
    }

    private static void invoke(Method method, Object item) {
        try {
            method.invoke(item);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException(cause);
        }
    }

    private static class Entry {
        final Object item;
        Entry owner;
        boolean isParent;
        boolean expanded;
        int parentPosition = -1;
        int childPosition = -1;
        int childCount;
        ItemHolder holder;

        Entry(Object item) {
            this.item = item;
        }
    }

    private static class ItemHolder extends ViewHolder {
        Entry entry;

        ItemHolder(View itemView) {
            super(itemView);
        }
    }

    private class ItemAdapter extends Adapter<ItemHolder> {

        @Override
        public int getItemCount() {
            return mVisible.size();
        }

        @Override
        public int getItemViewType(int position) {
            Layout layout = mVisible.get(position).item.getClass().getAnnotation(Layout.class);
            if (layout == null) {
                throw new IllegalStateException(mVisible.get(position).item.getClass() + " has no @Layout");
            }
            return layout.value();
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
            return new ItemHolder(LayoutInflater.from(getContext()).inflate(layoutId, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            Entry entry = mVisible.get(position);
            if (holder.entry != null && holder.entry.holder == holder) {
                holder.entry.holder = null;
            }
            holder.entry = entry;
            entry.holder = holder;
            bind(entry, holder.itemView);
        }

        @Override
        public void onViewRecycled(ItemHolder holder) {
            if (holder.entry != null && holder.entry.holder == holder) {
                holder.entry.holder = null;
            }
            holder.entry = null;
        }
    }
}
