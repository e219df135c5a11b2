/*
 * Single hook for delivering an Android Message as a result.
 */
package com.quaviro.bingolibrary.interfa;

import android.os.Message;

public interface IHandleResult {
    void postResult(Message message);
}
