/*
 * Robolectric tests of the SDK's Android helpers. BluetoothUtil's permission request, its
 * Bluetooth-enable request and its check() toasts are tested on a fresh activity each time.
 * ToastUtil's replace-the-last-toast behaviour and CustomProgress's single static dialog are
 * tested as well. setUp turns on the GPS provider and the Bluetooth adapter, so the only missing
 * conditions are the ones a test removes. Permission flows go through askAndAnswer, which reads
 * the activity's last permission request and feeds a result back. CustomProgress keeps its state
 * across tests, so tearDown dismisses it.
 */
package com.galnotra.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import com.galnotra.base.BluetoothUtil;
import com.galnotra.base.ToastUtil;
import com.galnotra.base.dialog.CustomProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {

    /**
     * The runtime Bluetooth pair and the location pair; check() is expected to report each pair as
     * a separate reason.
     */
    private static final String[] SCAN_CONNECT = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private Application app;
    private ComponentActivity activity;
    private BluetoothUtil util;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PrintManage.init(app);
        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        // CustomProgress is used through static calls, so a dialog left open would still be
        // showing in the next test.
        CustomProgress.dismissPD();
    }

    /** A new activity, with a new BluetoothUtil set up before it starts, as an app does. */
    private void startActivity() {
        util = new BluetoothUtil();
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).create();
        activity = controller.get();
        // init runs after create and before start, the same order an app uses.
        util.init(activity);
        controller.start().resume();
    }

    /** Asks from a new activity and answers, granting all but the denied permissions. */
    private void askAndAnswer(String... denied) {
        startActivity();
        util.checkPermission();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The array starts as all zeros, which is PackageManager.PERMISSION_GRANTED; only the
        // slots naming a denied permission are changed.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            for (String d : denied) {
                if (d.equals(request.requestedPermissions[i])) {
                    results[i] = PackageManager.PERMISSION_DENIED;
                }
            }
        }
        // The result goes to the activity, so BluetoothUtil reacts through whatever it registered
        // during init; the idle call then runs the toast or enable request that follows.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the activity asked to turn Bluetooth on, among all it started for a result. */
    private boolean enableRequested() {
        boolean asked = false;
        ShadowActivity.IntentForResult started;
        // Drains every pending started-for-result intent rather than stopping at the first match,
        // so a later call sees only requests started after it.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            asked |= BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(started.intent.getAction());
        }
        return asked;
    }

    @Test
    public void checkPermissionAsksAndThenRequestsBluetoothEnable() {
        // With nothing denied, the six permissions asked for at this SDK level are all granted and
        // the test expects an ACTION_REQUEST_ENABLE intent.
        askAndAnswer();
        assertArrayEquals(new String[]{Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(enableRequested());

        // Each askAndAnswer builds a new activity, so the latest toast and the started intents
        // belong to that single denial.
        askAndAnswer(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("请开启定位权限", ShadowToast.getTextOfLatestToast());
        askAndAnswer(Manifest.permission.BLUETOOTH_CONNECT);
        assertEquals("请开启应用蓝牙权限", ShadowToast.getTextOfLatestToast());
        // Once a Bluetooth permission is denied, no enable request is started.
        assertFalse(enableRequested());
    }

    @Test
    public void permissionListFollowsTheSdkLevel() {
        int sdk = Build.VERSION.SDK_INT;
        List<Integer> sizes = new ArrayList<>();
        try {
            for (int level : new int[]{30, 31, 33}) {
                startActivity();
                // SDK_INT is changed after the activity is built, so only checkPermission sees the
                // faked level.
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
                util.checkPermission();
                shadowOf(Looper.getMainLooper()).idle();
                sizes.add(shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
            }
        } finally {
            // Restored in finally, because the field is static and would leak the faked level into
            // later tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // At level 30 only the two location permissions are requested; 31 adds scan, advertise and
        // connect for 5; 33 adds NEARBY_WIFI_DEVICES for 6.
        assertEquals(List.of(2, 5, 6), sizes);
    }

    @Test
    public void checkGivesTheFirstMissingReason() {
        startActivity();
        // Nothing has been granted, so the Bluetooth-permission reason comes first. Each later
        // step removes one cause and exposes the next: location permission, then the adapter being
        // off.
        assertFalse(util.check());
        assertEquals("请开启应用蓝牙权限", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(SCAN_CONNECT);
        assertFalse(util.check());
        assertEquals("请开启定位权限", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertFalse(util.check());
        assertEquals("蓝牙不可用", ShadowToast.getTextOfLatestToast());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertTrue(util.check());

        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(util.isLocServiceEnable());
        // A location service that is off still lets check() return true; it only shows its own
        // toast.
        assertTrue(util.check());
        assertEquals("使用蓝牙功能需要打开手机定位功能", ShadowToast.getTextOfLatestToast());
        // Turning on just the network provider is enough for isLocServiceEnable to report true.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(util.isLocServiceEnable());

        // Marks Bluetooth as unsupported; a new BluetoothUtil on a new activity then fails check()
        // with the unsupported-device toast.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        BluetoothUtil noRadio = new BluetoothUtil();
        noRadio.init(Robolectric.buildActivity(ComponentActivity.class).create().get());
        assertFalse(noRadio.check());
        assertEquals("当前设备不支持蓝牙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toastsReplaceEachOtherAndSkipEmptyText() {
        ToastUtil.showToast("one");
        Toast first = ShadowToast.getLatestToast();
        ToastUtil.showToast("two");
        // Showing a second toast cancels the first.
        assertTrue(shadowOf(first).isCancelled());
        assertEquals("two", ShadowToast.getTextOfLatestToast());
        ToastUtil.showToast("");
        // The empty text shows nothing, so the count stays at the two earlier toasts.
        assertEquals(2, ShadowToast.shownToastCount());

        startActivity();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_progress_tips_dialog, null);
        // The caller's view becomes the toast's view, and the text goes into the TextView with the
        // given id inside it.
        new ToastUtil().showMToast(activity, "custom", view, R.id.m);
        Toast custom = ShadowToast.getLatestToast();
        assertSame(view, custom.getView());
        assertEquals(Gravity.CENTER, custom.getGravity());
        assertEquals("custom", ((TextView) view.findViewById(R.id.m)).getText().toString());
    }

    @Test
    public void progressDialogShowsEachContent() {
        startActivity();
        List<View> inflated = new ArrayList<>();
        // The listener collects the views inflated from the layout given to init; the count at the
        // end shows it fired once.
        CustomProgress.setListen((code, v) -> inflated.add(v));
        CustomProgress.init(R.layout.layout_progress_dialog, 120, 80);
        CustomProgress.showPD(activity);
        assertTrue(CustomProgress.isShow());
        Dialog plain = ShadowDialog.getLatestDialog();
        float density = app.getResources().getDisplayMetrics().density;
        // Width and height are given in dp and converted by dp * density + 0.5, truncated. At
        // density 1.5, for example, 120 gives 180 and 80 gives 120.
        assertEquals((int) (120 * density + 0.5f), plain.getWindow().getAttributes().width);
        assertEquals((int) (80 * density + 0.5f), plain.getWindow().getAttributes().height);
        assertEquals(1, inflated.size());
        assertTrue(((FrameLayout) inflated.get(0)).getChildAt(0) instanceof ProgressBar);
        // The plain layout has no tips text, and this update is expected to pass without error.
        CustomProgress.updatePD("ignored");

        // Showing new content replaces the open dialog, so the plain one is no longer showing.
        CustomProgress.showPD(activity, "Printing");
        assertFalse(plain.isShowing());
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.m);
        assertEquals("Printing", tips.getText().toString());
        CustomProgress.updatePD("Done");
        assertEquals("Done", tips.getText().toString());

        View mine = new View(activity);
        CustomProgress.showPD(activity, mine);
        // A caller's view is placed directly as the dialog's content child.
        assertSame(mine, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0));
        CustomProgress.showPD(activity, R.layout.layout_progress_tips_dialog);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.m) != null);
        // Neither the view form nor the layout-id form calls the listener again.
        assertEquals(1, inflated.size());

        Dialog last = ShadowDialog.getLatestDialog();
        // Back on the dialog dismisses it and also clears CustomProgress's shown flag.
        last.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(CustomProgress.isShow());
        assertFalse(last.isShowing());
    }
}
