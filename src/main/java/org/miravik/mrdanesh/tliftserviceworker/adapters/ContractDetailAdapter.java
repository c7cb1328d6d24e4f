/*
 * Renders ContractDetail entries as rows showing the building name, contract number, elevator
 * address and customer display name, each after a fixed Persian label. The caller's list is kept
 * by reference, and updateData, addItem and removeItem edit that list before notifying
 * RecyclerView. Each bind fills the row and forwards button taps to the optional ClickListener
 * with the live adapter position. A row slides in from the left only when its position is beyond
 * every position animated before. Detaching a row from the window clears its animation.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.MaterialRippleLinearLayout;

import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.interfaces.ClickListener;
import org.miravik.mrdanesh.tliftserviceworker.models.ContractDetail;

/**
 * Recycler view adapter that lists contract details
 */
public class ContractDetailAdapter extends RecyclerView.Adapter<ContractDetailAdapter.ViewHolder> {


    private List<ContractDetail> contractDetails;
    private Context context;

    private ClickListener clickListener;
    private View contactView;

    //Animation occur when the lastPosition is less than curr position
    private int lastPosition=-1;

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The list must not be null, since getItemCount reads its size.
     */
    public ContractDetailAdapter(Context context, List<ContractDetail> contractDetails) {

        this.context = context;
        this.contractDetails = contractDetails;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        contactView =LayoutInflater.from(context).inflate(R.layout.contract_detail_list_item, parent, false);

        // Return a new holder instance
        return new ViewHolder(contactView,context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // set font
        Utilities.fontChanger((ViewGroup) holder.itemView,Typeface.createFromAsset(context.getAssets(),"fonts/Far_Yekan.ttf"));
        ContractDetail contractDetail = contractDetails.get(position);

        TextView txtContractNumber = holder.txtContractNumber;
        TextView txtContractName = holder.txtContractName;
        TextView txtAddress = holder.txtAddress;
        TextView txtCustomerName = holder.txtCustomerName;
        TextView txtNumberOfElevator = holder.txtNumberOfElevator;

        // getContract(), getElevator() and getContract().getCustomer() must all be non-null, or
        // these lines throw NullPointerException.
        txtContractName.setText("نام ساختمان : "+contractDetail.getContract().getName());
        txtContractNumber.setText("شماره قرارداد: "+contractDetail.getContract().getContractNumber());
        txtAddress.setText("آدرس : "+contractDetail.getElevator().getAddress());
        txtCustomerName.setText("نام مشتری : "+contractDetail.getContract().getCustomer().getDisplayName());


        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken when the tap happens, not from this bind, so rows shifted
                // by addItem or removeItem report their current index.
                if (clickListener != null)
                    clickListener.onItemClick(holder.btn, holder.getAdapterPosition());
            }
        });

        setAnimation(holder.itemView,position);
    }

    /*
    * override onviewdetechedfromwindow in order to
    * clear the animation on unneeded or viseable
    */
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // Stops any slide still running when the row scrolls off, so the recycled view does not
        // bring a half-finished animation into its next bind.
        holder.clearAnimation();
    }

    // method to animate the adapter with slide in
    private void setAnimation(View itemView, int position) {
        // Example: with lastPosition at -1, binding rows 0 to 5 slides each one in and leaves
        // lastPosition at 5. Rebinding row 3 after scrolling back does not animate, but row 6
        // does. lastPosition is never lowered, so after updateData or removeItem, rows at or below
        // it appear without sliding.
        if (position > lastPosition){
            Animation animation=AnimationUtils.loadAnimation(context,android.R.anim.slide_in_left);
            itemView.startAnimation(animation);
            lastPosition=position;
        }
    }

    /**
     * refresh current list of items with new one
     * @param newList refresh current list of items with new one
     */
    public void updateData(List<ContractDetail> newList) {
        // Empties the same list object the constructor received, so the caller sees the change.
        // newList must be a different object, because the list is cleared before addAll reads from
        // it.
        contractDetails.clear();
        contractDetails.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * add new element to current list
     * @param position : position of new element
     * @param contractDetail : ContractDetail object
     */
    public void addItem(int position, ContractDetail contractDetail) {
        // Valid positions run from 0 to size. The list changes before the notify call, so
        // getItemCount already counts the new row when RecyclerView asks.
        contractDetails.add(position, contractDetail);
        notifyItemInserted(position);
    }

    /**
     * remove current element from current list
     * @param position : position of current element
     */
    public void removeItem(int position) {
        contractDetails.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return contractDetails.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type for every position, so any recycled holder can be bound to any row.
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        Context context;

        MaterialRippleLinearLayout btn;
        TextView txtContractNumber; // شماره قرارداد
        TextView txtContractName;   // نام ساختمان
        TextView txtAddress; // آدرس ساختمان
        TextView txtCustomerName; // نام مشتری
        TextView txtNumberOfElevator;

        public ViewHolder(View itemView, Context context) {

            super(itemView);
            this.context = context;
            // Child views are looked up once here, so each bind reuses these cached references
            // instead of searching the row again.
            btn = itemView.findViewById(R.id.btnItem);
            txtContractNumber = itemView.findViewById(R.id.txtContractNumber);
            txtContractName = itemView.findViewById(R.id.txtContractName);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            txtCustomerName = itemView.findViewById(R.id.txtCustomerName);
            txtNumberOfElevator = itemView.findViewById(R.id.txtElevatorNumber);

        }


        public void clearAnimation(){
            itemView.clearAnimation();
        }
    }
}
