/*
 * Lists stored offline service reports, one row per report, showing when each was stored using the
 * Persian calendar and, for reports with a reminder, the customer name. The row layout's building,
 * contract, customer and elevator fields are hidden, and a delete button is shown. Taps on the row
 * and on the delete button go to the OnItemClickListener as onItemClick and onItemRemove with the
 * holder's current position; the adapter removes nothing itself. The report list given to the
 * constructor is changed in place by updateData, addItem and removeItem.
 */
package org.miravik.mrdanesh.tliftserviceworker.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Utility.ViewUtility;
import com.bvtech.toolslibrary.Widget.MaterialRippleLinearLayout;

import ir.blue_saffron.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.interfaces.OnItemClickListener;
import org.miravik.mrdanesh.tliftserviceworker.models.CustomerServiceOfflineReport;

public class StoredServiceReportAdapter extends RecyclerView.Adapter<StoredServiceReportAdapter.ViewHolder> {

    private List<CustomerServiceOfflineReport> serviceReports;
    private Context context;
    /**
     * Highest position animated so far; -1 lets position 0 animate on first bind.
     */
    private int lastPosition = -1;
    private OnItemClickListener clickListener;
    private View contactView;

    public StoredServiceReportAdapter(Context context, List<CustomerServiceOfflineReport> serviceReports) {
        this.context = context;
        this.serviceReports = serviceReports;
    }


    public void setOnItemClickListener(OnItemClickListener mClickListener) {
        this.clickListener = mClickListener;
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // Cancels an unfinished slide-in so a recycled row does not start its next bind
        // mid-animation.
        holder.clearAnimation();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only rows past the furthest animated position slide in; scrolling back up shows none,
        // and updateData does not reset this.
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
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        contactView = LayoutInflater.from(context).inflate(R.layout.service_list_item, parent, false);
        return new ViewHolder(contactView, context);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Utilities.fontChanger((ViewGroup) holder.itemView, Typeface.createFromAsset(context.getAssets(), "fonts/Far_Yekan.ttf"));
        CustomerServiceOfflineReport serviceReport = serviceReports.get(position);
        // The stored date is converted to the Persian calendar and 1 is added to its month value;
        // numbers are joined without padding, so hour 9 and minute 5 print as "9:5".
        PersianCalendar persianCalendar = new PersianCalendar();
        persianCalendar.setTimeInMillis(serviceReport.getDate().getTime());
        String date = persianCalendar.getPersianYear() + "/" + (persianCalendar.getPersianMonth() + 1) + "/" + persianCalendar.getPersianDay();
        date += "  " + persianCalendar.getTime().getHours() + ":" + persianCalendar.getTime().getMinutes();
        // The storedDate string resource is placed before the formatted date.
        holder.txtDate.setText(context.getResources().getString(R.string.storedDate) + date);

        // Although the condition checks the reminder, the customer name is what is shown; the else
        // branch clears the text so a recycled row keeps no earlier name.
        if (serviceReport.getReminder() != null)
            holder.txtReminder.setText("نام مشتری: " + serviceReport.getCostumerName());
        else
            holder.txtReminder.setText("");

        // These fields are hidden on each bind; this list shows only date and customer name.
        holder.txtBuildingName.setVisibility(View.GONE);
        holder.txtContractNumber.setVisibility(View.GONE);
        holder.txtCustomerNumber.setVisibility(View.GONE);
        holder.txtNationalElevator.setVisibility(View.GONE);
        holder.txtElevatorNumber.setVisibility(View.GONE);

        // Reports the holder's position at click time, which stays right after inserts or
        // removals.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onItemClick(holder.btn, holder.getAdapterPosition());
            }
        });

        // The delete button gets a shrink/expand press effect with factor 0.9; it reports btn, not
        // imgDelete, as the view to onItemRemove.
        ViewUtility.shrinkExpandAnimation(holder.imgDelete, 0.9f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onItemRemove(holder.btn, holder.getAdapterPosition());
            }
        });
        setAnimation(holder.itemView, position);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtBuildingName, txtContractNumber, txtCustomerNumber, txtNationalElevator, txtElevatorNumber, txtDate, txtReminder;
        LinearLayout layTextContainer;
        MaterialRippleLinearLayout btn;
        Context context;
        ImageButton imgDelete;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            btn = itemView.findViewById(R.id.btnItem);
            txtReminder = itemView.findViewById(R.id.txtReminder);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtBuildingName = itemView.findViewById(R.id.txtBuildingName);
            layTextContainer = itemView.findViewById(R.id.layTextContainer);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            // The delete icon is made visible once at creation, as every row in this list gets
            // one.
            imgDelete.setVisibility(View.VISIBLE);
            txtContractNumber = itemView.findViewById(R.id.txtContractNumber);
            txtCustomerNumber = itemView.findViewById(R.id.txtCustomerNumber);
            txtNationalElevator = itemView.findViewById(R.id.txtNationalElevator);
            txtElevatorNumber = itemView.findViewById(R.id.txtElevatorNumber);
            // The text container is given a 56 dp left margin converted to pixels; the cast needs
            // the container's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layTextContainer.getLayoutParams();
            layoutParams.leftMargin = (int) Utilities.dpToPx(56f);
            layTextContainer.setLayoutParams(layoutParams);
        }

        public void clearAnimation() {
            itemView.clearAnimation();
        }


    }

    /**
     * Clears and refills the caller's list in place, then redraws every row.
     */
    public void updateData(List<CustomerServiceOfflineReport> viewModels) {

        this.serviceReports.clear();
        this.serviceReports.addAll(viewModels);
        this.notifyDataSetChanged();
    }

    public void addItem(int position, CustomerServiceOfflineReport item) {
        serviceReports.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Removes the report from the list and the screen only; any stored copy is left for the caller
     * to delete.
     */
    public void removeItem(int position) {
        serviceReports.remove(position);
        notifyItemRemoved(position);

    }

    @Override
    public int getItemCount() {
        return serviceReports.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One row type for every position.
        return 1;
    }


}
