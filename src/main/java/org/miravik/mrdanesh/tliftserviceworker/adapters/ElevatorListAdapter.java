/*
 * Lists ContractDetails as elevator rows, each showing the elevator number with a compass
 * direction word and the national elevator code, with labels taken from string resources. The
 * caller's list is held by reference. updateData, addItem and removeItem change it and then notify
 * RecyclerView. Binding wires taps to the optional ClickListener and slides a row in from the left
 * only for positions above the highest one animated so far, and detaching a row clears its
 * animation.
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
import org.miravik.mrdanesh.tliftserviceworker.models.ContractDetails;

/**
 * Recycler view adapter that lists the elevators of a contract
 */
public class ElevatorListAdapter extends RecyclerView.Adapter<ElevatorListAdapter.ViewHolder> {


    /**
     * Shared with the caller, since the constructor keeps the reference, and must not be null
     * because getItemCount reads it.
     */
    private List<ContractDetails> contractDetails;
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

    public ElevatorListAdapter(Context context, List<ContractDetails> contractDetails) {

        this.context = context;
        this.contractDetails = contractDetails;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        contactView =LayoutInflater.from(context).inflate(R.layout.elevator_list_item, parent, false);

        // Return a new holder instance
        return new ViewHolder(contactView,context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // set font
        Utilities.fontChanger((ViewGroup) holder.itemView,Typeface.createFromAsset(context.getAssets(),"fonts/Far_Yekan.ttf"));
        ContractDetails contractDetail = contractDetails.get(position);


        String direction;
        // Direction codes 1 to 4 pick the Persian words for north, east, south and west. Any other
        // code gives a dash, so an unknown value still renders.
        switch (contractDetail.getDirection()) {
            case 1:
                direction = "شمالی";
                break;
            case 2:
                direction = "شرقی";
                break;
            case 3:
                direction = "جنوبی";
                break;
            case 4:
                direction = "غربی";
                break;
            default:
                direction = "-";
                break;
        }
        // The resource label is followed by the elevator number, a space and the direction word.
        // For example, number 2 with direction 3 shows the label, then "2 ", then the word for
        // south.
        holder.txtElevatorNumber.setText(context.getResources().getString(R.string.elevator_number) + contractDetail.getElevatorNumber() + " " + direction);
        // getElevatorCode() is appended after the national-number label exactly as returned.
        holder.txtNationalElevator.setText(context.getResources().getString(R.string.national_elevator_number) + contractDetail.getElevatorCode());


        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is resolved at tap time, so it reflects later inserts or removals,
                // and it may be RecyclerView.NO_POSITION while a removal is pending.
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
        // Stops a slide that is still running when the row leaves the window, so the reused view
        // does not keep animating.
        holder.clearAnimation();
    }

    // method to animate the adapter with slide in
    private void setAnimation(View itemView, int position) {
        // Example: after rows 0 to 4 have slid in, lastPosition is 4. Binding row 2 again does
        // nothing here, while row 5 slides in and raises lastPosition to 5. Because it only rises,
        // rows re-added after updateData at low positions appear without sliding.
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
    public void updateData(List<ContractDetails> newList) {
        // Works on the original list object, so the caller's list is replaced too. Passing that
        // same object as newList leaves it empty, because clear runs before addAll.
        contractDetails.clear();
        contractDetails.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * add new element to current list
     * @param position : position of new element
     * @param contractDetail : ContractDetails object
     */
    public void addItem(int position, ContractDetails contractDetail) {
        // position may be from 0 to size; the list is updated before the notify call so the item
        // count already includes the new row.
        contractDetails.add(position, contractDetail);
        notifyItemInserted(position);
    }

    /**
     * remove current element from current list
     * @param position : position of current element
     */
    public void removeItem(int position) {
        // position must be below size; later rows shift up and their click positions follow
        // through getAdapterPosition.
        contractDetails.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return contractDetails.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single type for every row lets RecyclerView reuse any holder for any position.
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        Context context;

        MaterialRippleLinearLayout btn;
        TextView txtNationalElevator;
        TextView txtElevatorNumber;
        public ViewHolder(View itemView, Context context) {

            super(itemView);
            this.context = context;
            // The _elevator view ids are looked up once per holder, so binding reuses these
            // references.
            btn = itemView.findViewById(R.id.btnItem_elevator);
            txtNationalElevator = itemView.findViewById(R.id.txtNationalElevator_elevator);
            txtElevatorNumber = itemView.findViewById(R.id.txtElevatorNumber_elevator);
        }


        public void clearAnimation(){
            itemView.clearAnimation();
        }
    }
}
