/*
 * RecyclerView adapter for a searchable checklist of apps, where each row shows an icon, a name
 * and a checkbox bound to the item's is_select flag. It keeps two lists: the displayed one, which
 * is the caller's own list held by reference, and a snapshot taken at construction that filter
 * uses to rebuild the displayed list. Check changes made by the user update the item and are
 * reported to the subclass through onCheckChange.
 */
package com.vn.teltavo.toggle.dp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vn.teltavo.toggle.dp.AddIgnoreListActivity;
import com.vn.teltavo.toggle.dp.R;
import com.vn.teltavo.toggle.dp.model.IgnoreAppsDetail;

import java.util.ArrayList;
import java.util.List;

public abstract class AddIgnoreListAdapter extends RecyclerView.Adapter<AddIgnoreListAdapter.ItemViewHolder> {
    private List<IgnoreAppsDetail> ArrayIgnorelist = new ArrayList<>();
    private List<IgnoreAppsDetail> ArrayIgnorelistcopy = new ArrayList<>();
    Context mContext;

    public AddIgnoreListAdapter(Context context,List<IgnoreAppsDetail> ignorelist)
    {
        // The list is held by reference, so filter clears and refills the caller's list too. The
        // copy shares the same item objects, so is_select changes show in both lists.
        ArrayIgnorelist=ignorelist;

        ArrayIgnorelistcopy.addAll(ignorelist);

        mContext=context;


    }
    @Override
    public int getItemCount() {
        return ArrayIgnorelist.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_app_list, parent, false);
        return new ItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final IgnoreAppsDetail app_detail=ArrayIgnorelist.get(position);
        holder.applicationName.setText(app_detail.ApplicationName);
        holder.icon.setImageDrawable(app_detail.icon);

            if(app_detail.is_select)
            holder.ic_selection.setChecked(true);
            else
                holder.ic_selection.setChecked(false);

        holder.ic_selection.setTag(position);
        // The isPressed check ignores programmatic changes, such as the setChecked calls above
        // firing a listener left on a recycled holder, so only real taps change is_select.
        holder.ic_selection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    if(isChecked){
                        holder.ic_selection.setChecked(true);
                        app_detail.is_select=true;
                    }
                    else {
                        holder.ic_selection.setChecked(false);
                        app_detail.is_select=false;
                        // Only unchecking calls AddIgnoreListActivity.refresh, and it does so
                        // before the subclass callback. The position is the one captured at bind
                        // time and indexes the currently filtered list.
                        AddIgnoreListActivity.refresh(position);
                    }
                    onCheckChange(position,isChecked);
                }
            }
        });
    }


    /**
     * Does a case-insensitive substring match against the snapshot, so "cam" keeps "Camera". Empty
     * text restores every item, and the whole list is rebound afterwards.
     */
    public void filter(String text) {
        ArrayIgnorelist.clear();
        if (text.isEmpty()) {
            ArrayIgnorelist.addAll(ArrayIgnorelistcopy);

        } else {
            for (IgnoreAppsDetail app : ArrayIgnorelistcopy) {
                if (app.ApplicationName.toLowerCase().contains(text.toLowerCase())) {
                    ArrayIgnorelist.add(app);
                }
            }
        }
        notifyDataSetChanged();
    }



    public class ItemViewHolder extends RecyclerView.ViewHolder{
        LinearLayout main_layout;
        ImageView icon;
        TextView applicationName;
        CheckBox ic_selection;

        public ItemViewHolder(View itemview){
            super(itemview);
            main_layout=itemview.findViewById(R.id.main_content);
            icon=itemview.findViewById(R.id.app_icon);
            applicationName=itemview.findViewById(R.id.application_name);
            ic_selection=itemview.findViewById(R.id.check_ignore_app);
        }
    }

    public abstract void onCheckChange(int pos, boolean isChecked);


}
