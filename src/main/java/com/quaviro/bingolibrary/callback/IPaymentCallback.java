/*
 * Tells the game that a payment succeeded, failed or was cancelled.
 */
package com.quaviro.bingolibrary.callback;

public interface IPaymentCallback {
    public void  onSuccess();
    public void  onFail();
    public void  onCancel();
}
