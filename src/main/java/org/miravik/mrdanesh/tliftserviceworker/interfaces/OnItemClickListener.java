/*
 * Callback contract with two row events, each given the row's view and position.
 */
package org.miravik.mrdanesh.tliftserviceworker.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View itemView, int position);

    void onItemRemove(View itemView, int position);
}
