// Stand-in for Samsung's Accessory SDK, which can't be had here: only what NewsWear calls.
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/** The accessory package; this stand-in accepts every device. */
public class SA {
    public void initialize(Context context) throws SsdkUnsupportedException {
    }
}
