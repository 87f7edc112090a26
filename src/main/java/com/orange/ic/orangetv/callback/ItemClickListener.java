/*
 * Receives the clicked view and the item's adapter position from list adapters.
 */
package com.orange.ic.orangetv.callback;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
