/*
 * Binds a list of service parts to a RecyclerView, one row per part, where the user types a
 * quantity. Each row's quantity field feeds back into its part, and the adapter keeps a list of
 * every part whose quantity is non-zero. Removal happens in two steps: pendingRemoval redraws a
 * row in a red undo state and posts a delayed task to the handler, the undo button cancels that
 * task, and otherwise remove drops the part from the list and deletes it if it has an id. The part
 * list passed to the constructor is the one updateData, addItem, removeItem and remove change in
 * place, so the caller sees those changes.
 */
package org.miravik.mrdanesh.tliftserviceworker.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.MaterialRippleLinearLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.interfaces.ClickListener;
import org.miravik.mrdanesh.tliftserviceworker.models.ServicePart;

public class ServicePartListAdapter extends RecyclerView.Adapter<ServicePartListAdapter.ViewHolder> {

    /**
     * Milliseconds between pendingRemoval and the actual remove; the undo button only works within
     * this window.
     */
    private static final int PENDING_REMOVAL_TIMEOUT = 3000; // 3sec.

    private List<ServicePart> serviceParts;
    private Context context;
    /**
     * Highest position animated so far; -1 lets the row at position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    private View contactView;
    private ClickListener clickListener;
    /**
     * Kept in step by each row's count watcher, in the order parts first got a non-zero quantity;
     * contains and remove rely on ServicePart equality.
     */
    private List<ServicePart> selectedParts = new ArrayList<>();
    /**
     * Only stored and returned; the binding and removal code below never reads it.
     */
    private boolean undoOn;
    /**
     * Created with the looper of the thread that builds the adapter, so delayed removals run on
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * Maps each part awaiting removal to its posted task so the undo button can cancel that exact
     * task.
     */
    private HashMap<ServicePart, Runnable> pendingRunnables = new HashMap<>();
    private List<ServicePart> itemsPendingRemoval;

    public ServicePartListAdapter(Context context, List<ServicePart> serviceParts) {
        this.context = context;
        this.serviceParts = serviceParts;
        itemsPendingRemoval = new ArrayList<>();

    }

    public void setOnItemClickListener(ClickListener mClickListener) {
        this.clickListener = mClickListener;
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // Stops a running slide-in when a row leaves the screen so the recycled view does not
        // carry it into its next bind.
        holder.clearAnimation();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only rows beyond the furthest animated position slide in: after scrolling down to row 5,
        // going back to row 3 shows no animation; updateData does not reset this.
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
        contactView = LayoutInflater.from(context).inflate(R.layout.service_part_list_item, parent, false);
        return new ViewHolder(contactView, context);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Utilities.fontChanger((ViewGroup) holder.itemView, Typeface.createFromAsset(context.getAssets(), "fonts/Far_Yekan.ttf"));
        final ServicePart servicePart = serviceParts.get(position);
        TextView partName = holder.partName;
        TextView partPrice = holder.partPrice;
        TextView partUnit = holder.partUnit;
        TextView partCount = holder.partCount;
        LinearLayout rootView = holder.rootView;


        // Holders are recycled, so the watcher left from the previous part is detached first;
        // otherwise typing here would also change that earlier part's quantity.
        if (holder.countWatcher != null)
            partCount.removeTextChangedListener(holder.countWatcher);
        holder.countWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text or 0 sets quantity 0 and drops the part from the selection; "3" sets
                // 3 and adds the part once. Text parseInt cannot read, such as a number past the
                // int range, throws NumberFormatException.
                if (!editable.toString().equals("") && Integer.parseInt(editable.toString()) != 0) {
                    servicePart.setQuantity(Integer.parseInt(editable.toString()));
                    if (!selectedParts.contains(servicePart))
                        selectedParts.add(servicePart);
                } else {
                    servicePart.setQuantity(0);
                    selectedParts.remove(servicePart);
                }
            }

        };
        // Attached before the quantity is written below, so that setText runs afterTextChanged and
        // re-adds a part with non-zero quantity to selectedParts on each bind.
        partCount.addTextChangedListener(holder.countWatcher);

        partName.setText(servicePart.getPartName());
        partUnit.setText(servicePart.getMeasurementUnitName());
        partCount.setText(servicePart.getQuantity() + "");
        DecimalFormat formatter = new DecimalFormat("#,###,###,###");
        // Shows the line total with grouping: price 12500 and quantity 3 give 37500, displayed as
        // "37,500".
        partPrice.setText(formatter.format(servicePart.getPrice() * servicePart.getQuantity()));

        setAnimation(holder.itemView, position);
        // Undo state: red background, name, unit and count hidden, undo button shown; the price
        // stays visible.
        if (itemsPendingRemoval.contains(servicePart)) {
            holder.itemView.setBackgroundColor(Color.RED);
            partName.setVisibility(View.GONE);
            partUnit.setVisibility(View.GONE);
            partCount.setVisibility(View.GONE);
            holder.undoButton.setVisibility(View.VISIBLE);
            holder.undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // user wants to undo the removal, let's cancel the pending task
                    Runnable pendingRemovalRunnable = pendingRunnables.get(servicePart);
                    // The runnable is cancelled and the part unmarked, then the row is redrawn at
                    // its current index, since inserts or removals during the wait may have moved
                    // it.
                    pendingRunnables.remove(servicePart);
                    if (pendingRemovalRunnable != null)
                        handler.removeCallbacks(pendingRemovalRunnable);
                    itemsPendingRemoval.remove(servicePart);
                    notifyItemChanged(serviceParts.indexOf(servicePart));
                }
            });
        } else {
            // Every view is restored explicitly because this holder may last have shown another
            // part in the undo state.
            holder.itemView.setBackgroundColor(Color.WHITE);
            partName.setVisibility(View.VISIBLE);
            partUnit.setVisibility(View.VISIBLE);
            partCount.setVisibility(View.VISIBLE);
            partName.setText(servicePart.getPartName());
            partUnit.setText(servicePart.getMeasurementUnitName());
            partCount.setText(servicePart.getQuantity() + "");
            holder.undoButton.setVisibility(View.GONE);
            holder.undoButton.setOnClickListener(null);
        }

        // Passes the holder's position at click time rather than the bound position, which goes
        // stale after inserts or removals.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onItemClick(holder.btn, holder.getAdapterPosition());
            }
        });

    }

    /**
     * Caches the row's views; countWatcher is the watcher currently on partCount, kept so the next
     * bind can detach it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView partName, partPrice, partUnit;
        TextView partCount;
        LinearLayout rootView;
        MaterialRippleLinearLayout btn;
        Context context;
        Button undoButton;
        TextWatcher countWatcher;


        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            btn = itemView.findViewById(R.id.btnItem);
            partName = itemView.findViewById(R.id.partName);
            partUnit = itemView.findViewById(R.id.partUnit);
            partCount = itemView.findViewById(R.id.partCount);
            partPrice = itemView.findViewById(R.id.partPrice);
            rootView = itemView.findViewById(R.id.rootView);
            undoButton = itemView.findViewById(R.id.undo_button);
        }


        public void clearAnimation() {
            itemView.clearAnimation();
        }


    }

    /**
     * Returns the live list, so later quantity edits show up in what the caller holds.
     */
    public List<ServicePart> getSelectedParts() {
        return selectedParts;
    }

    public void updateData(List<ServicePart> viewModels) {
        serviceParts.clear();
        serviceParts.addAll(viewModels);
        this.notifyDataSetChanged();
    }

    public void addItem(int position, ServicePart item) {
        serviceParts.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Only takes the part out of the list and notifies; unlike remove it neither clears the
     * pending mark nor calls delete.
     */
    public void removeItem(int position) {
        serviceParts.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return serviceParts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One row type for every position.
        return 1;
    }

    public void setUndoOn(boolean undoOn) {
        this.undoOn = undoOn;
    }

    public boolean isUndoOn() {
        return undoOn;
    }

    /**
     * A part already pending is ignored, so each part has one posted task. Calling this for
     * position 2 turns that row red; 3000 ms later the task removes the part wherever it then
     * sits.
     */
    public void pendingRemoval(int position) {
        final ServicePart item = serviceParts.get(position);
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item);
            // this will redraw row in "undo" state
            notifyItemChanged(position);
            // let's create, store and post a runnable to remove the item
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // The index is looked up when the task runs because the part may have moved or
                    // already gone during the delay.
                    if (serviceParts.contains(item))
                        remove(serviceParts.indexOf(item));
                }
            };
            handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            pendingRunnables.put(item, pendingRemovalRunnable);
        }
    }

    /**
     * Clears any pending mark, removes the part, and calls delete only for parts with a non-null
     * id before notifying the list.
     */
    public void remove(int position) {
        ServicePart item = serviceParts.get(position);
        if (itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.remove(item);
        }
        if (serviceParts.contains(item)) {
            serviceParts.remove(position);
            if (item.getId() != null)
                item.delete();
            notifyItemRemoved(position);
        }
    }

    /**
     * True while the row is in its undo state; the position must be in range or get throws.
     */
    public boolean isPendingRemoval(int position) {
        ServicePart item = serviceParts.get(position);
        return itemsPendingRemoval.contains(item);
    }

}
