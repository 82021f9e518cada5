/*
 * Callback through which a loaded Bitmap is handed back to the caller.
 */
package com.TelriLia.engine;

import android.graphics.Bitmap;

public interface Ipic {
    public void onGetPic(Bitmap bitmap);
}
