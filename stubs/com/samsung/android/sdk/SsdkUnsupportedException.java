// Stand-in for Samsung's Accessory SDK, which can't be had here: only what NewsWear calls.
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
}
