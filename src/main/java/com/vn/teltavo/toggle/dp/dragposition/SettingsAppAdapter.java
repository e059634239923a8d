/*
 * Adapts a list of SettingsSelectedApp entries into grid_item views for a RecyclerView, showing
 * each entry's name and icon resource. Each holder attaches the caller's drag listener to its root
 * view and forwards long presses on the label area to the caller's MyClickListener with the
 * holder's position. The bound position is also stored as the root view's tag, so a drag listener
 * that receives only a view can tell which entry it holds.
 */
package com.vn.teltavo.toggle.dp.dragposition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vn.teltavo.toggle.dp.R;
import com.vn.teltavo.toggle.dp.model.SettingsSelectedApp;

import java.util.ArrayList;
import java.util.List;

public class SettingsAppAdapter extends RecyclerView.Adapter<SettingsAppAdapter.ViewHolder> {

    public final String TAG = getClass().getSimpleName();
    private final Context mCtx;
    public List<SettingsSelectedApp> Rearrange_App_List = new ArrayList<>();
    private MyClickListener mMyClickListener;
    private View.OnDragListener mItemDragListener;

    public SettingsAppAdapter(Context ctx, MyClickListener clickListener, List<SettingsSelectedApp> data, View.OnDragListener itemDragListener) {
        mCtx = ctx;
        mMyClickListener = clickListener;
        // Keeps the caller's list itself rather than a copy, so reordering it outside changes what
        // later binds show.
        Rearrange_App_List = data;
        mItemDragListener = itemDragListener;
    }

    @Override
    public SettingsAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
        return new SettingsAppAdapter.ViewHolder(view, mItemDragListener);
    }

    @Override
    public void onBindViewHolder(final SettingsAppAdapter.ViewHolder holder, final int position) {
        holder.mClickListener = mMyClickListener;
        holder.app_name.setText(Rearrange_App_List.get(position).ApplicationName);
        holder.image.setImageResource(
                Rearrange_App_List.get(position).icon);
        // Refreshed on every bind, so the tag matches the position this view was last bound to.
        holder.root.setTag(position);

    }

    @Override
    public int getItemCount() {
        return Rearrange_App_List.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public RelativeLayout textfield;
        public TextView app_name;
        public MyClickListener mClickListener;
        private final RelativeLayout root;
        private final ImageView image;

        public ViewHolder(View v, View.OnDragListener mItemDragListener) {
            super(v);
            // The item layout's top view must be a RelativeLayout, or this cast throws.
            root = (RelativeLayout) v;
            textfield = v.findViewById(R.id.form_fieldlabel);
            image = v.findViewById(R.id.form_image);
            app_name = v.findViewById(R.id.app_name);
            // Only the label area gets a long-click listener, while the drag listener sits on the
            // whole root.
            textfield.setOnLongClickListener(this);
            root.setOnDragListener(mItemDragListener);
        }

        @Override
        public void onClick(View v) {
            mClickListener.onClick(v, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            mClickListener.onClick(v, getPosition(), true);
            // Returning true consumes the long press so no ordinary click follows it.
            return true;
        }

    }


}
