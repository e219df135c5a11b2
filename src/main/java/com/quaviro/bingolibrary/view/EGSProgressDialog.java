/*
 * A themed Dialog whose only content is a ProgressBar, shown while a request is running.
 */
package com.quaviro.bingolibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 请求进行中显示的加载框
 */
public class EGSProgressDialog extends Dialog {

    public EGSProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
    }
}
