/*
 * Backs a RecyclerView of services with their factor numbers. Each row is inflated from
 * service_part_detail_list_item and shows the building name, contract number, factor number and
 * service date, and it slides in the first time its position is bound. No click handling is
 * attached to rows. The adapter edits the caller's list in place. Every method that touches the
 * list, getItemCount included, needs that list to be non-null.
 */
package org.miravik.mrdanesh.tliftserviceworker.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;

import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.interfaces.ClickListener;
import org.miravik.mrdanesh.tliftserviceworker.models.Service;

public class ServicePartAdapter extends RecyclerView.Adapter<ServicePartAdapter.ViewHolder> {
    /**
     * Highest position animated so far. Starting at -1 lets row 0 animate, and rows at or below
     * this value are not animated again.
     */
    private int lastPosition = -1;
    private Context context;
    private List<Service> services;
    private ClickListener clickListener;
    private View contactView;

    public ServicePartAdapter(Context context, List<Service> services) {
        this.context = context;
        this.services = services;
    }

    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder) {
        // Cancels a running slide-in when the row detaches, so a reused view is not shown partway
        // through it.
        holder.clearAnimation();
    }

    //Setup card animation
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // For example, after rows 0 to 3 are bound lastPosition is 3, so rebinding row 1 skips
            // the animation while row 4 slides in.
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    //Get adapter context
    public Context getContext() {
        return context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the custom layout
        contactView = LayoutInflater.from(context).inflate(R.layout.service_part_detail_list_item, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView, context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //Set fonts
        Utilities.fontChanger((ViewGroup) holder.itemView, Typeface.createFromAsset(context.getAssets(), "fonts/Far_Yekan.ttf"));
        //Get the data model based on position
        Service service = services.get(position);
        // The font step casts itemView to ViewGroup, so the row layout's root must be a ViewGroup.
        TextView txtBuildingName = holder.txtBuildingName, txtContractNumber = holder.txtContractNumber, txtFactorNumber = holder.txtFactorNumber, txtDate = holder.txtDate;
        //Set item views based on the data model
        txtBuildingName.setText(context.getResources().getString(R.string.txtBuildingName) + service.getContractDetail().getContract().getName());
        // Values are appended straight after their labels with no fallback, so Java string
        // concatenation shows a null value as the text null.
        txtContractNumber.setText(context.getResources().getString(R.string.txtContractNumber) + service.getContractDetail().getContract().getContractNumber());
        txtFactorNumber.setText(context.getResources().getString(R.string.txtFactorNumber) + service.getFactorNumber());
        // The service date string is shown as received, with no calendar conversion and the time
        // part kept.
        txtDate.setText(context.getResources().getString(R.string.dueDate) + service.getDate());
        //Set card animation
        setAnimation(holder.itemView, position);
    }

    // Update List
    public void updateData(List<Service> viewModels) {
        // Empties and refills the constructor's list object, then redraws all rows.
        services.clear();
        services.addAll(viewModels);
        notifyDataSetChanged();
    }

    // Add item to RecyclerView
    public void addItem(int position, Service data) {
        // position must be between 0 and size() inclusive, or List.add throws
        // IndexOutOfBoundsException.
        services.add(position, data);
        notifyItemInserted(position);
    }

    // Remove RecyclerView item
    public void removeItem(int position) {
        // position must be below size(), or remove throws IndexOutOfBoundsException before the
        // notification.
        services.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        // With a null list this throws NullPointerException as soon as RecyclerView asks for the
        // count.
        return services.size();
    }

    public int getItemViewType(int position) {
        // Only one row type exists, so viewType is always 1.
        return 1;
    }

    /**
     * Caches the four text views once per inflated row. It has no button field, so rows carry no
     * click target of their own.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtContractNumber, txtFactorNumber, txtBuildingName, txtDate;
        Context context;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            txtContractNumber = itemView.findViewById(R.id.txtContractNumber);
            txtFactorNumber = itemView.findViewById(R.id.txtFactorNumber);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtBuildingName = itemView.findViewById(R.id.txtBuildingName);
        }

        //Clear card animation
        public void clearAnimation() {

            itemView.clearAnimation();
        }
    }
}
