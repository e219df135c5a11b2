/*
 * Passes a result map, keyed "data" in IAPManager, back to the screen.
 */
package com.quaviro.bingolibrary.callback;

import java.util.HashMap;

public interface IUICallback {
    public void  updateUI(HashMap<String, Object> extra);
}
