package org.miravik.mrdanesh.tliftserviceworker.interfaces;

import android.view.View;

/**
 * Callback for a click on the item at the given position.
 */
public interface ClickListener {
    /**
     * Called when the view is clicked.
     *
     * @param v        view that is clicked
     * @param position of the clicked item
     */
    void onItemClick(View v, int position);


}
