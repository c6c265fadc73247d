/*
 * Callback for a theme tap: the view, its adapter position, and a type (1 for rows, 2 for cards).
 */
package org.draterio.pckeyboard.helpers;

import android.view.View;

public interface OnThemeItemClickListener {
    void onItemClick(View v, int position, int type);
}
