/*
 * Callback reporting an item's view, its position and whether the press was long.
 */
package com.vn.teltavo.toggle.dp.dragposition;

import android.view.View;

public interface MyClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
