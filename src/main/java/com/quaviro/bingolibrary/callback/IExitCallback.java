/*
 * Lets the game react when the exit dialog is confirmed or cancelled.
 */
package com.quaviro.bingolibrary.callback;

public interface IExitCallback {
    public void  onExit();
    public void  onCancel();
}
