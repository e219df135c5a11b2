/*
 * Progress, success and failure hooks for a download shown in the UI.
 */
package com.quaviro.bingolibrary.interfa;

public interface IUIInterface {
    public void  refershProgress(String progress);
    public void  downloadSuccess();
    public void  downloadFailed();
}
