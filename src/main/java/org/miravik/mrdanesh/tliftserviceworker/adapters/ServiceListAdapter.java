/*
 * Backs a RecyclerView of services that are due. Each row is inflated from service_list_item and
 * shows the building, reminder, a Persian-calendar due date taken from the announcement date, the
 * contract and customer numbers, and the elevator's number with a direction label and its code.
 * Rows slide in the first time a position is bound, and taps pass the current adapter position to
 * an optional ClickListener. The list-editing methods change the caller's list in place before
 * notifying. Unlike getItemCount, they need that list to be non-null.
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
import com.bvtech.toolslibrary.Widget.MaterialRippleLinearLayout;

import java.util.List;
import java.util.StringTokenizer;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.interfaces.ClickListener;
import org.miravik.mrdanesh.tliftserviceworker.models.Service;
import org.miravik.mrdanesh.tliftserviceworker.util.DateConverter;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ViewHolder> {
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate first, and the
     * value is never lowered, even by updateData.
     */
    private int lastPosition = -1;
    private Context context;
    private List<Service> services;
    private ClickListener clickListener;
    private View contactView;

    public ServiceListAdapter(Context context, List<Service> services) {
        this.context = context;
        this.services = services;
    }

    //Set onclick listener
    public void setOnItemClickListener(ClickListener clickListener) {
        // The listener is read when a tap happens, so rows bound before this call also report to
        // it.
        this.clickListener = clickListener;
    }

    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder) {
        // Clears any unfinished slide-in when a row is detached, so a recycled view starts from
        // its resting state.
        holder.clearAnimation();
    }

    //Setup card animation
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Animates only new, higher positions. After positions 0 to 4 are bound, lastPosition
            // is 4; rebinding 2 after scrolling back does nothing, and binding 5 animates.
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
        contactView = LayoutInflater.from(context).inflate(R.layout.service_list_item, parent, false);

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
        // The font step casts itemView to ViewGroup, so service_list_item must have a ViewGroup
        // root.
        TextView txtBuildingName = holder.txtBuildingName;
        TextView txtReminder = holder.txtReminder;
        TextView txtDate = holder.txtDate;
        //Set item views based on the data model
        txtBuildingName.setText(context.getResources().getString(R.string.txtBuildingName) + service.getContractDetail().getContract().getName().trim());

        // A null reminder, or the text "null" in any case, shows the label followed by "-".
        if (service.getReminder() != null && !service.getReminder().equalsIgnoreCase("null")) {
            txtReminder.setText(context.getResources().getString(R.string.txtReminder) + service.getReminder());
        } else {
            txtReminder.setText(context.getResources().getString(R.string.txtReminder) + "-");
        }

        // The due date comes from the announcement date, not the service date, and goes through
        // ConvertDate. A null or malformed value therefore throws during bind.
        txtDate.setText(context.getResources().getString(R.string.dueDate) + ConvertDate(service.getAnnouncementDate()));
        // The contract and customer numbers fall back to an empty string only for Java null. The
        // contract detail, contract and customer objects themselves are not checked.
        holder.txtContractNumber.setText(context.getResources().getString(R.string.contract_number) +( (service.getContractDetail().getContract().getContractNumber() != null) ? service.getContractDetail().getContract().getContractNumber() :""));
        holder.txtCustomerNumber.setText(context.getResources().getString(R.string.customer_number) + ((service.getContractDetail().getContract().getCustomer().getCustomerNumber() != null) ? service.getContractDetail().getContract().getCustomer().getCustomerNumber() :""));
        String direction = "-";
        // Direction codes 1 to 4 map to fixed labels, and any other code leaves "-". The default
        // branch repeats the starting value, so every path sets direction.
        switch (service.getContractDetail().getElevator().getDirection()) {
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
        }
        // With no elevator number, the direction is dropped as well and only " -" follows the
        // label. For example, elevator number 3 with direction code 2 shows the label, 3, a space
        // and the code-2 label.
        if (service.getContractDetail().getElevator().getElevatorNumber() != null) {
            holder.txtElevatorNumber.setText(context.getResources().getString(R.string.elevator_number) + service.getContractDetail().getElevator().getElevatorNumber() + " " + direction);
        } else {
            holder.txtElevatorNumber.setText(context.getResources().getString(R.string.elevator_number) + " -");
        }
        holder.txtNationalElevator.setText(context.getResources().getString(R.string.national_elevator_number) +service.getContractDetail().getElevator().getElevatorCode());
        //Set on click listener
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition is taken at tap time, so the index stays correct after
                    // earlier rows are inserted or removed. It may be RecyclerView.NO_POSITION
                    // during a pending data change.
                    clickListener.onItemClick(holder.btn, holder.getAdapterPosition());
                }
            }
        });
        //Set card animation
        setAnimation(holder.itemView, position);
    }

    // Update list
    public void updateData(List<Service> viewModels) {
        // There is no null check here, so the list must be non-null. The list object passed to the
        // constructor is emptied and refilled.
        services.clear();
        services.addAll(viewModels);
        notifyDataSetChanged();
    }

    // Add item to RecyclerView
    public void addItem(int position, Service data) {
        // position must lie between 0 and size() inclusive, or List.add throws
        // IndexOutOfBoundsException.
        services.add(position, data);
        notifyItemInserted(position);
    }

    // Remove RecyclerView item
    public void removeItem(int position) {
        // position must be below size(). An empty list or an out-of-range index throws
        // IndexOutOfBoundsException before any notification is sent.
        services.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (services != null) ? services.size() : 0;
    }

    public int getItemViewType(int position) {
        // A single row type is used, so the viewType passed to onCreateViewHolder is always 1.
        return 1;
    }


    public String ConvertDate(String date) {
        // Only the text before "T" is used: "2021-06-05T08:30:00" becomes "2021-06-05".
        String[] s = date.split("T");
        StringTokenizer tokenizer = new StringTokenizer(s[0], "-", false);

        // Year, month and day are parsed in that order. Missing tokens throw
        // NoSuchElementException and non-numeric tokens throw NumberFormatException.
        int year = Integer.parseInt(tokenizer.nextToken());
        int month = Integer.parseInt(tokenizer.nextToken());
        int day = Integer.parseInt(tokenizer.nextToken());
        DateConverter dateConverter = new DateConverter();
        dateConverter.gregorianToPersian(year, month, day);
        // The Persian year, month and day from the converter are joined with "/" as plain
        // integers, with no leading zeros.
        date = String.valueOf(dateConverter.getYear()) + "/" + String.valueOf(dateConverter.getMonth()) + "/" + String.valueOf(dateConverter.getDay());

        return date;
    }

    /**
     * Looks up each row view once when the row is created. Compared with the history holder, it
     * adds elevator number and elevator code fields and has no customer name.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtReminder, txtDate, txtContractNumber, txtBuildingName, txtCustomerNumber, txtElevatorNumber, txtNationalElevator;
        MaterialRippleLinearLayout btn;
        Context context;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            btn = itemView.findViewById(R.id.btnItem);
            txtReminder = itemView.findViewById(R.id.txtReminder);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtContractNumber = itemView.findViewById(R.id.txtContractNumber);
            txtCustomerNumber = itemView.findViewById(R.id.txtCustomerNumber);
            txtBuildingName = itemView.findViewById(R.id.txtBuildingName);
            txtNationalElevator = itemView.findViewById(R.id.txtNationalElevator);
            txtElevatorNumber = itemView.findViewById(R.id.txtElevatorNumber);
        }

        //Clear card animation
        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }
}
