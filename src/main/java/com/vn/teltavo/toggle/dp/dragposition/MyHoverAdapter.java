/*
 * Binds a list of IgnoreAppsDetail that the caller owns to grid cells. Each holder is created with
 * the drag listener, and each bind gives it the click listener, the app's name and icon, and its
 * position as a tag. getItemCount reads the list live, so after the caller moves items it must
 * notify the adapter before the grid shows the new order.
 */
package com.vn.teltavo.toggle.dp.dragposition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vn.teltavo.toggle.dp.R;
import com.vn.teltavo.toggle.dp.model.IgnoreAppsDetail;

import java.util.List;

/**
 * The apps' twin of SettingsAppAdapter: each IgnoreAppsDetail as a grid item with the app's icon
 * and name, held in SettingsAppAdapter's ViewHolder (long press and drag listener).
 */
public class MyHoverAdapter extends RecyclerView.Adapter<SettingsAppAdapter.ViewHolder> {

    private final Context mCtx;
    private final MyClickListener mMyClickListener;
    // Kept by reference, so the caller's reordering shows here.
    private final List<IgnoreAppsDetail> Rearrange_App_List;
    private final View.OnDragListener mItemDragListener;

    public MyHoverAdapter(Context ctx, MyClickListener clickListener, List<IgnoreAppsDetail> data, View.OnDragListener itemDragListener) {
        mCtx = ctx;
        mMyClickListener = clickListener;
        Rearrange_App_List = data;
        mItemDragListener = itemDragListener;
    }

    @Override
    public SettingsAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.grid_item, parent, false);
        // The drag listener is fixed when the holder is created, so a recycled cell keeps it.
        return new SettingsAppAdapter.ViewHolder(view, mItemDragListener);
    }

    @Override
    public void onBindViewHolder(final SettingsAppAdapter.ViewHolder holder, final int position) {
        // The click listener is set again on every bind because holders are reused across
        // positions.
        holder.mClickListener = mMyClickListener;
        // Concatenating with "" turns the name into a String, so a null name shows as the text
        // "null".
        holder.app_name.setText("" + Rearrange_App_List.get(position).ApplicationName);
        ((ImageView) holder.itemView.findViewById(R.id.form_image)).setImageDrawable(Rearrange_App_List.get(position).icon);
        // The tag holds the position at bind time and changes only when the cell is bound again,
        // so a moved cell that is not rebound keeps its old tag.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return Rearrange_App_List.size();
    }
}
