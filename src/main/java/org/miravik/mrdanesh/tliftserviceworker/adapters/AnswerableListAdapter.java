/*
 * Shows a list of Answerables, one row per item, displaying each item's name and reusing the
 * failure_cause_list_item row layout. The caller's list is kept by reference. onCreateViewHolder
 * inflates a row, and its ViewHolder caches the ripple button and the name text. onBindViewHolder
 * fills the name and routes button taps to the optional ClickListener. addItem and removeItem edit
 * the shared list first and then notify RecyclerView about that single position.
 */
package org.miravik.mrdanesh.tliftserviceworker.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.MaterialRippleLinearLayout;

import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.interfaces.ClickListener;
import org.miravik.mrdanesh.tliftserviceworker.models.Answerables;

/**
 * Recycler view adapter that lists answerable items by name
 */
public class AnswerableListAdapter extends RecyclerView.Adapter<AnswerableListAdapter.ViewHolder> {


    /**
     * Held by reference, not copied, so changes the caller makes to this list need a matching
     * notify call, and addItem and removeItem write straight into it.
     */
    private List<Answerables> list;
    private Context context;

    private ClickListener clickListener;
    /**
     * Overwritten by every onCreateViewHolder call, so it refers only to the most recently
     * inflated row.
     */
    private View contactView;

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public Context getContext() {
        return context;
    }

    public AnswerableListAdapter(Context context, List<Answerables>list) {

        this.context = context;
        this.list = list;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        contactView =LayoutInflater.from(context).inflate(R.layout.failure_cause_list_item, parent, false);

        // Return a new holder instance
        return new ViewHolder(contactView,context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // set font
        Utilities.fontChanger((ViewGroup) holder.itemView,Typeface.createFromAsset(context.getAssets(),"fonts/Far_Yekan.ttf"));
        Answerables answerable = list.get(position);
        holder.txtItemName.setText(answerable.getName());

        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured during this bind, so it
                // stays correct after inserts or removals shift the row. It can be
                // RecyclerView.NO_POSITION while a removal is still pending.
                if (clickListener != null)
                    clickListener.onItemClick(holder.btn, holder.getAdapterPosition());
            }
        });
    }


    /**
     * add new element to current list
     * @param position : position of new element
     * @param answerable :Answerable object
     */
    public void addItem(int position, Answerables answerable) {
        // position must be from 0 to the current size, otherwise List.add throws before any notify
        // is sent.
        list.add(position, answerable);
        notifyItemInserted(position);
    }

    /**
     * remove current element from current list
     * @param position : position of current element
     */
    public void removeItem(int position) {
        // position must be below the current size; rows after it move up by one.
        list.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Every row reports the same type, so all holders are interchangeable for recycling and
     * onCreateViewHolder ignores viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        Context context;
        MaterialRippleLinearLayout btn;
        TextView txtItemName;

        public ViewHolder(View itemView, Context context) {

            super(itemView);
            this.context = context;
            btn = itemView.findViewById(R.id.btnItem);
            txtItemName = itemView.findViewById(R.id.txtItemName);

        }


    }
}
