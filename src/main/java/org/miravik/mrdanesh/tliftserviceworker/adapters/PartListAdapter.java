/*
 * Lists service parts with name, formatted price, unit and a quantity field, and keeps each part's
 * quantity in step with what the user types. With input enabled, each edit is parsed, written into
 * the ServicePart at the holder's position and reported to the OnPartValueChangeListener. Empty or
 * "0" input stores 0 and empties the field. With input disabled the field only shows the stored
 * quantity. enableQuantityInput is read at bind time, so changing it affects only rows bound
 * afterwards.
 */
package org.miravik.mrdanesh.tliftserviceworker.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.ExtendEditText;

import java.text.DecimalFormat;
import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.interfaces.OnPartValueChangeListener;
import org.miravik.mrdanesh.tliftserviceworker.models.ServicePart;

public class PartListAdapter extends RecyclerView.Adapter<PartListAdapter.ViewHolder> {


    private OnPartValueChangeListener onPartValueChangeListener;
    /**
     * Shared by all rows rather than kept per holder; set just before a field is emptied and reset
     * by the next text-change callback.
     */
    private boolean clearEditText;
    /**
     * Defaults to false, so quantities are read-only until it is enabled and rows are rebound.
     */
    private boolean enableQuantityInput;

    private List<ServicePart> mDataSet;
    private Context context;
    private View contactView;

    public PartListAdapter(Context context, List<ServicePart> parts) {
        this.context = context;
        mDataSet = parts;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View contactView = LayoutInflater.from(context).inflate(R.layout.layout_choos_part_list, parent, false);
        this.contactView = contactView;
        ViewHolder viewHolder = new PartListAdapter.ViewHolder(contactView, context);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Utilities.fontChanger((ViewGroup) holder.itemView, Typeface.createFromAsset(
                context.getAssets(),
                "fonts/Far_Yekan.ttf"));
        final ServicePart servicePart = mDataSet.get(position);


        // Disabled rows always show the stored quantity, 0 included; enabled rows keep whatever
        // the field already holds.
        if (!enableQuantityInput) {
            holder.edtQuantity.setText("" + servicePart.getQuantity());

            holder.edtQuantity.setEnabled(false);
        } else {
            holder.edtQuantity.setEnabled(true);
        }

        // A stored 0 is never written here, so an enabled row with no quantity shows an empty
        // field rather than "0".
        if (servicePart.getQuantity() != 0) {
            holder.edtQuantity.setText("" + servicePart.getQuantity());
        }

        holder.edtQuantity.setOnTextChangeListener(new ExtendEditText.OnTextChangeListener() {
            @Override
            public void onTextChanged(View v, String text) {


                // clearEditText skips the change event caused by clearing the field below
                if (!clearEditText) {


                    // E.g. deleting the last digit of "5" stores 0 and reports 0. Storing and
                    // reporting need a registered listener, but the field is emptied either way.
                    if (TextUtils.isEmpty(text) || text.equals("") || text.equals("0")) {
                        if (onPartValueChangeListener != null) {
                            mDataSet.get(holder.getAdapterPosition()).setQuantity(0);
                            onPartValueChangeListener.valueChanged(0);
                        }
                        clearEditText = true;
                        holder.edtQuantity.setText("");
                    } else {
                        if (onPartValueChangeListener != null) {

                            try {
                                // Parses the field's current text rather than the callback
                                // argument. Text that is not an int, such as a value above
                                // Integer.MAX_VALUE, is caught and printed, leaving the stored
                                // quantity unchanged and no callback fired.
                                int quantity = Integer.parseInt(holder.edtQuantity.getText().toString());
                                mDataSet.get(holder.getAdapterPosition()).setQuantity(quantity);

                                onPartValueChangeListener.valueChanged(quantity);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }


                    }

                } else
                    clearEditText = false;
            }
        });


        holder.txtItemName.setText(servicePart.getPartName());
        // Groups digits in thousands with no decimals; e.g. 1250000 becomes "1,250,000".
        DecimalFormat mFormat = new DecimalFormat("#,###,###,###");
        holder.txtPrice.setText(mFormat.format(servicePart.getPrice()));
        holder.txtUnit.setText(servicePart.getMeasurementUnitName());

    }

    /**
     * Replaces the contents of the list given to the constructor in place and rebinds every row.
     */
    public void updateData(List<ServicePart> models) {
        mDataSet.clear();
        mDataSet.addAll(models);
        notifyDataSetChanged();
    }

    public void addItem(int position, ServicePart model) {

        mDataSet.add(position, model);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        mDataSet.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Returning the position gives each row its own view type. Because RecyclerView pools recycled
     * holders by type, a holder is only reused at the position it was created for;
     * onCreateViewHolder ignores the type and inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void setOnPartValueChangeListener(OnPartValueChangeListener onPartValueChangeListener) {
        this.onPartValueChangeListener = onPartValueChangeListener;
    }


    public void setEnableQuantityInput(boolean enableQuantityInput) {
        this.enableQuantityInput = enableQuantityInput;
    }

    /**
     * Caches the quantity field and the three text views of layout_choos_part_list.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public ExtendEditText edtQuantity;
        public TextView txtPrice, txtUnit, txtItemName;


        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            edtQuantity = itemView.findViewById(R.id.edtQuantity);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtUnit = itemView.findViewById(R.id.txtUnit);
            txtItemName = itemView.findViewById(R.id.txtItemName);

        }
    }
}
