/*
 * Lists completed service visits with building name, reminder and completion date, and gives each
 * row three tap targets: the row itself, a checklist control and a service-parts control. Each
 * target forwards the holder's current position and the tapped view to its own ClickListener
 * method, and taps are ignored while no listener is set. The visit date comes from Service.getDate
 * and is turned into year/month/day text by ConvertDate through DateConverter. The caller's list
 * is changed in place by updateData, addItem and removeItem. Rows slide in from the left the first
 * time a new position is bound.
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
import com.bvtech.toolslibrary.Widget.MaterialRippleFrameLayout;

import java.util.List;
import java.util.StringTokenizer;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.models.Service;
import org.miravik.mrdanesh.tliftserviceworker.util.DateConverter;

public class ServiceCaseAdapter extends RecyclerView.Adapter<ServiceCaseAdapter.ViewHolder> {

    private List<Service> services;
    private Context context;
    /**
     * Highest position already animated; -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    private ClickListener clickListener;
    private View contactView;



    public ServiceCaseAdapter(Context context, List<Service> services) {
        this.context = context;
        this.services = services;
    }


    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Stops any running slide when the row leaves the window, so a recycled view does not arrive
     * mid-animation.
     */
    @Override
    public void onViewDetachedFromWindow(ServiceCaseAdapter.ViewHolder holder) {
        holder.clearAnimation();
    }

    /**
     * E.g. with rows 0 to 4 bound lastPosition is 4, so scrolling to 5 animates it while returning
     * to 2 does not.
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
        View contactView = LayoutInflater.from(context).inflate(R.layout.service_case_list_item, parent, false);
        this.contactView = contactView;
        ServiceCaseAdapter.ViewHolder viewHolder = new ServiceCaseAdapter.ViewHolder(contactView, context);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The font is read from assets on every bind and applied through Utilities.fontChanger to
        // the row's root view.
        Utilities.fontChanger((ViewGroup) holder.itemView, Typeface.createFromAsset(
                context.getAssets(),
                "fonts/Far_Yekan.ttf"));
        Service service = services.get(position);
        TextView txtBuildingName = holder.txtBuildingName;
        TextView txtReminder = holder.txtReminder;
        TextView txtDate = holder.txtDate;

        // The building name is trimmed of surrounding spaces; contract detail, contract and name
        // must be non-null or binding throws.
        txtBuildingName.setText(context.getResources().getString(R.string.
                txtBuildingName) + service.getContractDetail().getContract().getName().trim());
        // A null reminder or the text "null" shows "-" after the label.
        if ( service.getReminder() != null && !service.getReminder()
                .equalsIgnoreCase("null")) {
            txtReminder.setText(context.getResources().getString(R.string.txtReminder) + service.getReminder());
        } else {
            txtReminder.setText(context.getResources().getString(R.string.txtReminder) + "-");
        }


        // getDate needs at least a "yyyy-mm-dd" part; a time after "T" is dropped and not
        // required, e.g. "2021-01-10" converts the same as "2021-01-10T09:00:00".
        txtDate.setText(context.getResources().getString(R.string.doneDate) + ConvertDate(service.getDate()));

        // All three listeners are set again on every bind, so each reads the holder's position at
        // tap time rather than the position captured here.
        holder.btnCheckList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {

                   clickListener.onCheckListClicked(holder.getAdapterPosition(), view);

                }
            }
        });

        holder.btnServiceParts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {

                    clickListener.onServicePartClicked(holder.getAdapterPosition(), view);

                }
            }
        });

        // A row tap is forwarded to onItemClick; the two controls above report through their own
        // callbacks.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (clickListener != null) {

                    clickListener.onItemClick(holder.getAdapterPosition(), view);

                }

            }
        });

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
     * Takes the text before "T", or the whole string when there is none, tokenizes it on "-" and
     * passes the integers to DateConverter.gregorianToPersian. For "2019-03-21T10:00:00" it passes
     * 2019, 3 and 21, then joins the converter's year, month and day with "/". Fewer than three
     * tokens throw NoSuchElementException.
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
     * One constant type, so every row shares the service_case_list_item layout and one holder
     * pool.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * The checklist and service-parts controls are plain TextViews looked up by id alongside the
     * row container.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public Context context;
        public MaterialRippleFrameLayout btn;
        public TextView txtReminder;
        public TextView txtDate;
        public TextView txtBuildingName;

        public TextView btnCheckList, btnServiceParts;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            btn = itemView.findViewById(R.id.btnItem);
            txtReminder = itemView.findViewById(R.id.txtReminder);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtBuildingName = itemView.findViewById(R.id.txtBuildingName);

            btnServiceParts = itemView.findViewById(R.id.btnServiceParts);
            btnCheckList = itemView.findViewById(R.id.btnCheckList);
        }

        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }

    /**
     * Each method receives the position read at tap time, which is RecyclerView.NO_POSITION while
     * the row is being removed.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);
        void onCheckListClicked(int position, View v);
        void onServicePartClicked(int positon, View v);
    }

}
