package com.galnotra.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Keeps one shared toast so a new message replaces the one still showing.
 */
public class ToastUtil {

    private static Toast aToast = null;

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg, int duration) {
        // Empty messages are dropped without cancelling the current toast.
        if (StringUtil.isEmpty(msg)) {
            return;
        }
        if(aToast != null){
            aToast.cancel();
        }
        aToast = Toast.makeText(Utils.getContext(), msg, duration);
        aToast.show();
    }

    /**
     * 自定义样式
     *
     */
    public void showMToast(Activity activity, String msg, View view, int textId) {
        // A null view is not guarded and would fail at findViewById.
        if (StringUtil.isEmpty(msg) || null == activity) {
            return;
        }
        Toast mToast = new Toast(Utils.getContext());
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setView(view);
        TextView txtToast = view.findViewById(textId);
        if (txtToast != null) {
            txtToast.setText(msg);
        }
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }
}
