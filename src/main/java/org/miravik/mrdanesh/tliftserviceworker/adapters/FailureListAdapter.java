/*
 * Renders failure service requests as cards listing agent, building, reminder, elevator address,
 * announcement date and time, failure description and customer. Each bind reads the Service at
 * that position through getter chains and prefixes each value with a string-resource label. It
 * puts a placeholder in place of optional text that is null or the literal "null". The
 * announcement timestamp is split at "T": the date half goes through ConvertDate and
 * DateConverter, and the time half is cut to hours and minutes. A card tap is forwarded to the
 * shared ClickListener, and rows slide in the first time a new position appears.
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

public class FailureListAdapter extends RecyclerView.Adapter<FailureListAdapter.ViewHolder> {

    /**
     * Backing list shared with the caller; updateData, addItem and removeItem modify this same
     * instance.
     */
    private List<Service> services;
    private Context context;
    private int lastPosition = -1;
    private ClickListener clickListener;
    private View contactView;



    public FailureListAdapter(Context context, List<Service> services) {
        this.context = context;
        this.services = services;
    }


    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Stops a running slide on the item view when it leaves the window, so a recycled view starts
     * still.
     */
    @Override
    public void onViewDetachedFromWindow(FailureListAdapter.ViewHolder holder) {
        holder.clearAnimation();
    }

    /**
     * Animates a position only when it exceeds every position animated before, so rows slide in
     * once while scrolling down. updateData does not reset lastPosition, so after a refresh only
     * positions beyond the old maximum slide in.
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
        View contactView = LayoutInflater.from(context).inflate(R.layout.failure_list_item, parent, false);
        this.contactView = contactView;
        FailureListAdapter.ViewHolder viewHolder = new FailureListAdapter.ViewHolder(contactView, context);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The font is read from assets on every bind and applied through Utilities.fontChanger to
        // the item's root view.
        Utilities.fontChanger((ViewGroup) holder.itemView, Typeface.createFromAsset(
                context.getAssets(),
                "fonts/Far_Yekan.ttf"));
        Service service = services.get(position);
        TextView txtBuildingName = holder.txtBuildingName;
        TextView txtReminder = holder.txtReminder;
        TextView txtDate = holder.txtDate;
        TextView txtFailureDescription = holder.txtFailureDescription;
        TextView txtAgentName = holder.txtAgentName;
        TextView txtCustomerName = holder.txtCustomerName;
        TextView txtAddress = holder.txtAddress;


        // Binding requires agent, contract detail, contract, elevator and customer to be non-null
        // along these getter chains, or it throws for that row.
        txtAgentName.setText(context.getResources().getString(R.string.txtServiceWorkerName) + service.getAgent().getDisplayName());
        txtBuildingName.setText(context.getResources().getString(R.string.txtBuildingName) + service.getContractDetail().getContract().getName());
        // Both a real null and the text "null" count as missing and get the fixed placeholder
        // after the label.
        if (service.getReminder() != null &&!service.getReminder().equalsIgnoreCase("null")) {
            txtReminder.setText(context.getResources().getString(R.string.txtReminder) + service.getReminder());
        } else {
            txtReminder.setText(context.getResources().getString(R.string.txtReminder) + "ندارد");
        }

        if (service.getContractDetail().getElevator().getAddress() != null &&
                !service.getContractDetail().getElevator().getAddress().equalsIgnoreCase("null")) {
            txtAddress.setText(context.getResources().getString(R.string.txtAddress) + service.getContractDetail().getElevator().getAddress());
        } else {
            txtAddress.setText(context.getResources().getString(R.string.txtAddress) + "ندارد");
        }

        // The announcement date must contain "T" followed by at least five characters. E.g.
        // "2020-05-14T08:45:30" splits into "2020-05-14" and "08:45:30", and the time shown is
        // "08:45".
        String[] p = service.getAnnouncementDate().split("T");
        txtDate.setText(context.getResources().getString(R.string.dueDate) + ConvertDate(service.getAnnouncementDate()) + " " + context.getResources().getString(R.string.dueTime) + p[1].substring(0, 5));

        if (service.getFailureDescription() != null && !service.getFailureDescription().equalsIgnoreCase("null")) {
            txtFailureDescription.setText(context.getResources().getString(R.string.failure_description_item) + service.getFailureDescription());
        } else {
            txtFailureDescription.setText(context.getResources().getString(R.string.failure_description_item) + "-");
        }

        txtCustomerName.setText(context.getResources().getString(R.string.customer_name) + ": " + service.getContractDetail().getContract().getCustomer().getDisplayName());

        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a listener is registered are ignored. This listener takes the view
                // first and the position second; the position is read at tap time and is
                // RecyclerView.NO_POSITION while the row is being removed.
                if (clickListener != null) {
                    clickListener.onItemClick(holder.btn, holder.getAdapterPosition());

                }
            }
        });

        // Runs after all text is set, so the row slides in already filled.
        setAnimation(holder.itemView, position);


    }

    /**
     * Replaces the shared list's contents in place and rebinds every row.
     */
    public void updateData(List<Service> models) {
        services.clear();
        services.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * position must lie in 0..size, or List.add throws before the RecyclerView is notified.
     */
    public void addItem(int position, Service model) {
        services.add(position, model);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        services.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    /**
     * Keeps only the text before "T", tokenizes it on "-" and passes year, month and day as
     * integers to DateConverter.gregorianToPersian. The result is the converter's year, month and
     * day joined with "/". For "2020-05-14T08:45:30" the converter receives 2020, 5 and 14. Fewer
     * than three tokens throw NoSuchElementException, and non-digit tokens throw
     * NumberFormatException.
     */
    public String ConvertDate(String date) {
        String[] s = date.split("T");
        String Year = "", Month = "", Day = "";
        StringTokenizer tokens = new StringTokenizer(s[0], "-", false);
        Year = tokens.nextToken();
        Month = tokens.nextToken();
        Day = tokens.nextToken();
        DateConverter dateConverter = new DateConverter();
        dateConverter.gregorianToPersian(Integer.parseInt(Year), Integer.parseInt(Month), Integer.parseInt(Day));

        return dateConverter.getYear() + "/" + dateConverter.getMonth() + "/" + dateConverter.getDay();
    }

    /**
     * A constant type makes every row share one layout and holder pool.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Caches the card's child views found by id, so each bind only sets text and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public Context context;
        public MaterialRippleLinearLayout btn;
        public TextView txtReminder;
        public TextView txtDate;
        public TextView txtBuildingName;
        public TextView txtAgentName;
        public TextView txtFailureDescription;
        public TextView txtCustomerName;
        public TextView txtAddress;
        public ViewHolder(View itemView, Context context) {
            super(itemView);
            btn = itemView.findViewById(R.id.btnItem);
            this.context = context;
            txtReminder = itemView.findViewById(R.id.txtReminder);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtFailureDescription = itemView.findViewById(R.id.txtFailureDescription);
            txtBuildingName = itemView.findViewById(R.id.txtBuildingName);
            txtAgentName = itemView.findViewById(R.id.txtAgentName);
            txtCustomerName = itemView.findViewById(R.id.txtCustomerName);
            txtAddress = itemView.findViewById(R.id.txtAddress);

        }

        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }
}
