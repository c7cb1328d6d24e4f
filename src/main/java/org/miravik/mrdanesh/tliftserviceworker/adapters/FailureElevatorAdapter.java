/*
 * Binds a list of elevatorFailure records into rows that show an elevator label with a direction
 * and an address. Only the row whose index equals currentPosition is expanded to reveal its extra
 * section. Tapping a row's elevator label moves currentPosition there, clears that row's
 * description and rebinds every row, so the old row collapses and the tapped one slides open.
 * Tapping send hands the row position and tapped view to the registered ClickListener. The backing
 * list is the one passed to the constructor, and updateData, addItem and removeItem change it in
 * place.
 */
package org.miravik.mrdanesh.tliftserviceworker.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;

import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.models.elevatorFailure;

public class FailureElevatorAdapter extends RecyclerView.Adapter<FailureElevatorAdapter.ViewHolder> {

    /**
     * Index of the single expanded row; starting at 0 means the first row is open before any tap.
     */
    private int currentPosition = 0;
    private List<elevatorFailure> contractDetails;
    private Context context;
    /**
     * Highest position animated by setAnimation; -1 lets position 0 qualify on its first bind.
     */
    private int lastPosition = -1;
    private ClickListener clickListener;
    private View contactView;

    public FailureElevatorAdapter(Context context, List<elevatorFailure> contractDetails) {
        this.context = context;
        this.contractDetails = contractDetails;
    }


    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Stops any animation still running on the item view when it leaves the window, so a recycled
     * view does not arrive at a new position mid-slide.
     */
    @Override
    public void onViewDetachedFromWindow(FailureElevatorAdapter.ViewHolder holder) {
        holder.clearAnimation();
    }

    /**
     * Slides a row in only when its position is above every position animated before; e.g. after
     * 0, 1 and 2 are shown lastPosition is 2, so rebinding 1 does not animate.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


    public Context getContext() {
        return context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        View contactView = LayoutInflater.from(context).inflate(R.layout.failure_elevator_item, parent, false);
        this.contactView = contactView;
        FailureElevatorAdapter.ViewHolder viewHolder = new FailureElevatorAdapter.ViewHolder(contactView, context);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The typeface is loaded from assets on every bind and handed with the item's root view to
        // Utilities.fontChanger.
        Utilities.fontChanger((ViewGroup) holder.itemView, Typeface.createFromAsset(
                context.getAssets(),
                "fonts/Far_Yekan.ttf"));
        elevatorFailure contractDetail = contractDetails.get(position);
        String Direction = "";
        // Codes 1 to 4 pick one of four direction labels; any other code, including 0, falls back
        // to the label used for 1.
        switch (contractDetail.Direction) {
            case 1:
                Direction = "شمالی";
                break;
            case 2:
                Direction = "شرقی";
                break;
            case 3:
                Direction = "جنوبی";
                break;
            case 4:
                Direction = "غربی";
                break;
            default:
                Direction = "شمالی";
                break;
        }

        // The number is appended directly after the word label with no space, then a space and the
        // direction label; a null number shows the word with a dash and no direction.
        if (contractDetail.ElevatorNumber != null) {
            holder.txtElevatorNumber.setText("آسانسور" + contractDetail.ElevatorNumber + " " + Direction);
        } else {
            holder.txtElevatorNumber.setText("آسانسور-");
        }

        if (contractDetail.Address != null) {
            holder.txtElevatorAddress.setText("آدرس: " + contractDetail.Address);

        } else {
            holder.txtElevatorAddress.setText("آدرس: ثبت نشده است");
        }

        // Collapsing first is needed because holders are reused, or an open holder would stay open
        // at a new position. The matching row replays the slide-down on every rebind, including
        // those caused by notifyDataSetChanged.
        holder.linearLayout.setVisibility(View.GONE);
        if (currentPosition == position) {
            Animation slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down_animation);
            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.linearLayout.startAnimation(slideDown);
        }

        holder.txtElevatorNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition reads the position at tap time, which can differ from the
                // captured position after inserts or removals. The full rebind is what collapses
                // the previously open row.
                currentPosition = holder.getAdapterPosition();
                holder.edtFailureDescription.setText("");
                notifyDataSetChanged();
            }
        });

        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be registered through setOnItemClickListener before send is
                // tapped, since clickListener is used without a check.
                clickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });


    }

    /**
     * Replaces the contents of the constructor's list in place and redraws every row;
     * currentPosition is kept, so the same index stays open.
     */
    public void updateData(List<elevatorFailure> models) {
        contractDetails.clear();
        contractDetails.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * position must lie in 0..size or List.add throws; only the inserted row is announced to the
     * RecyclerView.
     */
    public void addItem(int position, elevatorFailure model) {
        contractDetails.add(position, model);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        contractDetails.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return contractDetails.size();
    }


    /**
     * A constant type makes every row share one layout and one holder pool.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Caches the child views of failure_elevator_item once, so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public Context context;
        public EditText edtFailureDescription;
        public LinearLayout send;
        public TextView txtElevatorNumber;
        public TextView txtElevatorAddress;
        /**
         * Section switched between GONE and VISIBLE by onBindViewHolder.
         */
        public LinearLayout linearLayout;


        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            txtElevatorNumber = itemView.findViewById(R.id.txtElevatorNumber);
            txtElevatorAddress = itemView.findViewById(R.id.txtElevatorAddress);
            edtFailureDescription = itemView.findViewById(R.id.edtFailureDescription);
            send = itemView.findViewById(R.id.btnSend);
            linearLayout = itemView.findViewById(R.id.linearLayout);

        }

        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }

    /**
     * Receives the adapter position and the tapped send view.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
