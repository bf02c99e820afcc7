/*
 * Receives a code and a view; CustomProgress passes -1 and its newly inflated layout.
 */
package com.galnotra.base.dialog;

import android.view.View;

public interface OnProgressInitListen {
    void onCallback(int code, View v);
}
