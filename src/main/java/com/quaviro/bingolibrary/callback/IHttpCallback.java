/*
 * Receives a raw response body or an error message from HttpManager's post.
 */
package com.quaviro.bingolibrary.callback;

public interface IHttpCallback {
    public void  onSuccess(String obj);
    public void  onFaild(String erroInfo);
}
