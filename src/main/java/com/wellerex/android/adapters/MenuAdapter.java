/*
 * RecyclerView adapter for menu entries: each row shows the model's title and icon, and its
 * background is midgray when the entry is selected and white otherwise. Each holder gets the
 * shared IMenuCallBack, which receives the clicked position.
 */
package com.wellerex.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellerex.android.R;
import com.wellerex.android.WellerexApplication;
import com.wellerex.android.adapters.viewholder.MenuViewHolder;
import com.wellerex.android.models.MenuModel;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {

    /**
     * The list is held by reference, so when the caller changes a selection flag it must also
     * notify the adapter before the new background appears.
     */
    private ArrayList<MenuModel> items;
    private final IMenuCallBack callBack;

    public MenuAdapter(ArrayList<MenuModel> items, IMenuCallBack callBack) {
        this.items = items;
        this.callBack = callBack;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_view_item, parent, false);
        return new MenuViewHolder(view, callBack);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        holder.txtTitleMenu.setText(items.get(position).getTitle());
        if (items.get(position).isSelected()) {
            // Depends on WellerexApplication.onCreate having set mainContext.
            holder.itemView.setBackgroundColor(WellerexApplication.mainContext.getResources().getColor(R.color.midgray));
        } else {
            holder.itemView.setBackgroundColor(WellerexApplication.mainContext.getResources().getColor(R.color.white));
        }
        holder.imgIconMenu.setImageResource(items.get(position).getResource());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface IMenuCallBack {
        void onItemClicked(int position);
    }
}
