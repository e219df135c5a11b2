/*
 * Reports a login result map or an error text to the game.
 */
package com.quaviro.bingolibrary.callback;

import java.util.HashMap;

public interface ILoginCallback {
    public void  onSuccess(HashMap<String, Object> obj);
    public void  onFailed(String erroInfo);
}
