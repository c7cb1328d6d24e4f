/*
 * Shows Contracts as rows with the building name, contract number, customer display name, address
 * and number of elevators. The caller's list is held by reference and changed in place by
 * updateData, addItem and removeItem, each followed by the matching RecyclerView notify call. On
 * bind, a missing address is replaced by a placeholder, button taps go to the optional
 * ClickListener, and a row slides in from the left the first time a new highest position is shown.
 * Animations are cleared when rows detach.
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
import org.miravik.mrdanesh.tliftserviceworker.models.Contracts;

/**
 * Recycler view adapter that lists contracts
 */
public class ContractsAdapter extends RecyclerView.Adapter<ContractsAdapter.ViewHolder> {


    /**
     * The adapter's only data source. It must be non-null, and it is shared with the caller
     * because the constructor stores it without copying.
     */
    private List<Contracts> contracts;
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

    public ContractsAdapter(Context context, List<Contracts> contracts) {

        this.context = context;
        this.contracts = contracts;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        contactView =LayoutInflater.from(context).inflate(R.layout.contract_list_item, parent, false);

        // Return a new holder instance
        return new ViewHolder(contactView,context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // set font
        Utilities.fontChanger((ViewGroup) holder.itemView,Typeface.createFromAsset(context.getAssets(),"fonts/Far_Yekan.ttf"));
        Contracts contractsItem = contracts.get(position);

        TextView txtContractNumber = holder.txtContractNumber;
        TextView txtContractName = holder.txtContractName;
        TextView txtCustomerName = holder.txtCustomerName;
        TextView txtNumberOfElevator = holder.txtNumberOfElevator;
        TextView txtAddress = holder.txtAddress;

        txtContractName.setText("نام ساختمان : "+contractsItem.getName());
        txtContractNumber.setText("شماره قرارداد: "+contractsItem.getContractNumber());
        // getCustomer() must be non-null, or binding this row throws NullPointerException.
        txtCustomerName.setText("نام مشتری : "+contractsItem.getCustomer().getDisplayName());
        // An address that is null, or that is the text "null" in any letter case, counts as
        // missing. The row then shows the address label followed by a fixed placeholder word.
        if (contractsItem.getAddress() != null && !contractsItem.getAddress().equalsIgnoreCase("null")){
            txtAddress.setText("آدرس: "+ contractsItem.getAddress());
        }
        else {
            txtAddress.setText(context.getResources().getString(R.string.txtAddress)+"ندارد");
            txtAddress.setText("آدرس: "+ "ندارد");
        }
        // The count is the size of getContractDetails(), so a contract with three details shows 3.
        // That list must be non-null.
        txtNumberOfElevator.setText("تعداد آسانسور : "+contractsItem.getContractDetails().size());


        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses getAdapterPosition at tap time, which follows inserts and removals and can
                // be RecyclerView.NO_POSITION during a pending removal.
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
        // Clears the slide on rows leaving the window, so a recycled row starts its next bind
        // without a leftover animation.
        holder.clearAnimation();
    }

    // method to animate the adapter with slide in
    private void setAnimation(View itemView, int position) {
        // Example: a fresh adapter binds positions 0, 1 and 2, each slides in, and lastPosition
        // ends at 2. Rebinding 1 after scrolling up skips the animation. The counter only rises
        // and updateData does not reset it.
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
    public void updateData(List<Contracts> newList) {
        // Clearing and refilling keeps the same list object. Passing that same object as newList
        // would leave it empty, since clear runs before addAll.
        contracts.clear();
        contracts.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * add new element to current list
     * @param position : position of new element
     * @param contractItem : Contracts object
     */
    public void addItem(int position, Contracts contractItem) {
        // position from 0 to size is accepted; anything else throws from List.add before
        // RecyclerView is notified.
        contracts.add(position, contractItem);
        notifyItemInserted(position);
    }

    /**
     * remove current element from current list
     * @param position : position of current element
     */
    public void removeItem(int position) {
        // position must be below size; removing shifts later rows up by one.
        contracts.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return contracts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for all rows, so viewType in onCreateViewHolder carries no information.
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        Context context;

        MaterialRippleLinearLayout btn;
        TextView txtContractNumber; // شماره قرارداد
        TextView txtContractName;   // نام ساختمان
        TextView txtCustomerName; // نام مشتری
        TextView txtNumberOfElevator;
        TextView txtAddress; // آدرس ساختمان

        public ViewHolder(View itemView, Context context) {

            super(itemView);
            this.context = context;
            btn = itemView.findViewById(R.id.btnItem);
            // The _contract ids are resolved once per holder, so binding does not search the row
            // again.
            txtContractNumber = itemView.findViewById(R.id.txtContractNumber_contract);
            txtContractName = itemView.findViewById(R.id.txtContractName_contract);
            txtCustomerName = itemView.findViewById(R.id.txtCustomerName_contract);
            txtNumberOfElevator = itemView.findViewById(R.id.txtNumberOfElevator_contract);
            txtAddress = itemView.findViewById(R.id.txtAddress_contract);

        }


        public void clearAnimation(){
            itemView.clearAnimation();
        }
    }
}
