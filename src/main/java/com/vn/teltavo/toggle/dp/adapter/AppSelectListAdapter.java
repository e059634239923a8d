/*
 * RecyclerView adapter that shows apps as color_item_layout cells, placing each app's icon
 * drawable in the item_background view and its name in app_name. It displays the caller's list as
 * given, held by reference, so changes to that list appear once the adapter is notified.
 */
package com.vn.teltavo.toggle.dp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.teltavo.toggle.dp.R;
import com.vn.teltavo.toggle.dp.model.IgnoreAppsDetail;

import java.util.ArrayList;
import java.util.List;

public class AppSelectListAdapter extends RecyclerView.Adapter<AppSelectListAdapter.ItemViewHolder> {

    List<IgnoreAppsDetail> selectAppsArray=new ArrayList<>();
    Context context;

    public AppSelectListAdapter(Context context, List<IgnoreAppsDetail> app_list)
    {
        this.context=context;
        selectAppsArray=app_list;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView app_icon,select_color;
        TextView app_name;

        public ItemViewHolder(View itemView) {
            super(itemView);

            app_icon=itemView.findViewById(R.id.item_background);
            select_color=itemView.findViewById(R.id.select_color);
            app_name=itemView.findViewById(R.id.app_name);

        }
    }

    @Override
    public int getItemCount() {
        return selectAppsArray.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Each position is its own view type, so RecyclerView never hands one position's holder to
     * another and each row is inflated separately.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        // The item's icon is already a Drawable, so it is set directly without any resource
        // lookup.
        holder.app_icon.setImageDrawable(selectAppsArray.get(position).icon);
        holder.app_name.setText(selectAppsArray.get(position).ApplicationName);

    }



}
