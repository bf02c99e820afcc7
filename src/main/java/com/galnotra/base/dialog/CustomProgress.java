/*
 * Shows one progress dialog at a time through static methods that share the current dialog, its
 * content view, tips text and text view in static fields. A showPD call dismisses any open dialog,
 * stores the view or message, then builds and shows a new instance. That instance's onCreate reads
 * those fields to pick either the configured layout or the text tips layout. init changes style,
 * layout, size and the cancel setting for dialogs created later, and dismissPD closes the dialog
 * and clears the per-dialog fields.
 */
package com.galnotra.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnotra.base.LogUtil;
import com.galnotra.base.StringUtil;
import com.galnotra.base.Utils;
import com.galnotra.printer.R;

public class CustomProgress extends Dialog {

    private static CustomProgress dialog;
    private static TextView tv;
    private static String msg = "";
    private static int styleId = R.style.dialog;
    private static int layoutId = R.layout.layout_progress_dialog;
    /**
     * Computed during class initialisation, so Utils.getContext() must already return a context
     * the first time this class is used.
     */
    private static int width = dp2px(100), height = dp2px(100);
    public static boolean cancelable = true;
    /**
     * Content for the next dialog; dismissPD resets it, so each show uses either the view passed
     * in or a fresh inflation of layoutId.
     */
    private static View view;

    /**
     * Not cleared by dismissPD, so it stays in place across dialogs.
     */
    private static OnProgressInitListen listen;

    public static void init(int style, int layout, int w, int h, boolean isCancelable) {
        styleId = style;
        layoutId = layout;
        width = dp2px(w);
        height = dp2px(h);
        cancelable = isCancelable;
    }

    /**
     * Leaves the style and cancel setting as they are; a width or height of 0 keeps the layout's
     * own window size, because initView then skips setLayout.
     */
    public static void init(int layout, int w, int h) {
        layoutId = layout;
        width = dp2px(w);
        height = dp2px(h);
    }

    public CustomProgress(@NonNull Context context) {
        // Reads styleId at construction, so init must run before the dialog is created to change
        // the theme.
        super(context, styleId);
    }

    public CustomProgress(@NonNull Context context, int themeResId) {
        super(context,themeResId);
    }

    protected CustomProgress(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        if(StringUtil.isSpace(msg))
            initView();
        else
            initViewTips();
    }

    private void initViewTips() {
        View view = getLayoutInflater().inflate(R.layout.layout_progress_tips_dialog, null);
        tv = view.findViewById(R.id.m);
        tv.setText(msg);
        setContentView(view);
        Window window = getWindow();
        if(window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    private void initView() {
        if(view == null) {
            view = getLayoutInflater().inflate(layoutId, null);
            // The listener fires only for a view inflated here from layoutId, not for a view
            // handed to showPD.
            if(listen != null) listen.onCallback(-1, view);
        }
        setContentView(view);
        Window window = getWindow();
        if(window != null) {
            if(width != 0 && height != 0) window.setLayout(width, height);
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if(cancelable && keyCode == KeyEvent.KEYCODE_BACK) {
            dismissPD();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rounds to the nearest pixel: 100 dp at density 2.0 gives 200.5, which the cast turns into
     * 200.
     */
    private static int dp2px(float dpVal) {
        return (int) (dpVal * Utils.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setListen(OnProgressInitListen listen) {
        CustomProgress.listen = listen;
    }

    public static boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public static void showPD(Activity act, int layout) {
        if(act == null) return;
        show(act, act.getLayoutInflater().inflate(layout, null));
    }

    public static void showPD(Activity act, View v) {
        show(act, v);
    }

    public static void showPD(Activity act) {
        show(act, null);
    }

    private static void show(Activity act, View v) {
        if(act == null) return;
        // dismissPD clears view, so the new view is stored only after it.
        dismissPD();
        view = v;
        dialog = new CustomProgress(act);
        dialog.show();
    }

    public static void showPD(Activity act, String message) {
        if(act == null) return;
        dismissPD();
        // Set after dismissPD, which resets msg to empty.
        msg = message;
        dialog = new CustomProgress(act);
        dialog.show();
    }

    public static void updatePD(String message) {
        if(isShow()) {
            // tv is set only by the tips layout, so this has no effect on a dialog shown without a
            // message.
            if(tv != null) tv.setText(message);
        }
    }

    public static void dismissPD() {
        try {
            if (isShow()) dialog.dismiss();
        } catch (Exception e) {
            LogUtil.e(e);
        }finally {
            tv = null;
            msg = "";
            dialog = null;
            view = null;
        }
    }
}
