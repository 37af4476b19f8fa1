/*
 * RecyclerView adapter for alert subscriptions. Each row shows the name, the minimum wind rounded
 * to one decimal with the user's speed unit, the radius rounded to one decimal in metres, and the
 * subscription's directions drawn on a circle view once layout is done. The row background is
 * midgray when the subscription is selected and white otherwise. View, edit and delete presses and
 * swipes reach INotificationCallback through the holder.
 */
package com.wellerex.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.wellerex.android.R;
import com.wellerex.android.WellerexApplication;
import com.wellerex.android.adapters.viewholder.NotificationsHolder;
import com.wellerex.android.measure.entity.SpeedUnit;
import com.wellerex.android.measure.entity.Subscription;
import com.wellerex.android.services.SharedPreferenceService;

import java.math.BigDecimal;
import java.util.LinkedList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsHolder> {

    private LinkedList<Subscription> subscriptions;
    private INotificationCallback iNotificationCallback;
    private Context context;

    public NotificationsAdapter(LinkedList<Subscription> subscriptions, INotificationCallback callback, Context context) {
        this.subscriptions = subscriptions;
        this.iNotificationCallback = callback;
        this.context = context;
    }

    @Override
    public NotificationsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notifications_preview_row, parent, false);
        return new NotificationsHolder(view, iNotificationCallback, context);
    }

    @Override
    public void onBindViewHolder(final NotificationsHolder holder, int position) {
        final Subscription subscription = subscriptions.get(position);

        holder.tvName.setText(subscription.getName());

        // Both values are rounded half up to one decimal; for example, a radius of 3.25 becomes
        // 3.3, and printing through doubleValue shows a whole number such as 5 as "5.0".
        BigDecimal roundRadius = new BigDecimal(subscription.getRadius()).setScale(1, BigDecimal.ROUND_HALF_UP);
        BigDecimal roundWind = new BigDecimal(subscription.getWindMin()).setScale(1, BigDecimal.ROUND_HALF_UP);
        // The speed unit is read from preferences on every bind, so a unit change shows on the
        // next rebind without a new adapter.
        holder.tvWindMin.setText(context.getResources().getString(R.string.wind) + ": " + roundWind.doubleValue() + " " + SpeedUnit.valueOf(SharedPreferenceService.getInstance().getString("speed_unit", SpeedUnit.MS.name())).getDisplayName(context));
        holder.tvRadius.setText(context.getResources().getString(R.string.radius) + ": " + roundRadius.doubleValue() + " m");

        ViewTreeObserver vto = holder.circleLayout.getViewTreeObserver();
        // Directions are drawn only after layout, when the circle view has its size. Each bind
        // adds a listener that removes itself once it has drawn.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before drawing, so each bind draws the directions
                // once even if layout passes repeat.
                holder.circleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                holder.circleLayout.setDirections(subscription.getDirections(), false);
            }
        });

        if (subscription.isSelected()) {
            holder.itemView.setBackgroundColor(WellerexApplication.mainContext.getResources().getColor(R.color.midgray));
        } else {
            holder.itemView.setBackgroundColor(WellerexApplication.mainContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    /**
     * Replaces the whole list and rebinds every row.
     */
    public void notify(LinkedList<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
        notifyDataSetChanged();
    }

    /**
     * Removes from the list the adapter holds, which is the caller's list when that list was
     * passed in, and animates only that one removal.
     */
    public void removeItem(int position) {
        subscriptions.remove(position);
        notifyItemRemoved(position);
    }

    public interface INotificationCallback {
        void onViewPressed(int position);

        void onEditPressed(int position);

        void onDeletePressed(int position);

        /**
         * The swipe callbacks carry no position, unlike the press callbacks.
         */
        void onSwipeRight();

        void onSwipeLeft();
    }
}
