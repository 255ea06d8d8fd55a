/*
 * Static helpers that read network, SIM, wifi, memory, storage and package state from the
 * platform's system services, and that start system screens such as the dialer, messaging,
 * browser, camera, image picker and package installer. Network queries share getActiveNetwork, SIM
 * queries share getTelephony and wifi queries share getWifiInfo, so each answer reflects the
 * service at the moment of the call. The SIM and package lookups turn a failure into null instead
 * of throwing. Window changes go through runOnMainThread, whose handler is created on first need
 * and then shared.
 */
package com.lannoria.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.util.List;

/**
 * Device, network and app queries, and the system intents the platform opens.
 */
public class AndroidUtils {
    /**
     * Created on the first call made off the main thread and reused after that; the class lock
     * guards its creation.
     */
    private static Handler sMainHandler;

    /** Runs at once on the main thread, else posts to the main looper. */
    public static void runOnMainThread(Runnable runnable) {
        // Looper comparison: a caller already on the main thread runs the task synchronously, so
        // it finishes before this method returns, while from any other thread it runs later and
        // its effect may not be visible yet when this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        // The lock stops two background threads from each creating a Handler; the post below runs
        // after the block, so it sees the handler created here or by another thread.
        synchronized (AndroidUtils.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(runnable);
    }

    /**
     * Null when the connectivity service is missing or no network is active; every network query
     * below reads null as offline.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // True only when the active network is both connected and of wifi type; a connected mobile
        // network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "WIFI", "MOBILE", ... or null when offline. */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? null : info.getTypeName();
    }

    /**
     * Null when offline, like getNetworkTypeName.
     */
    public static String getNetworkSubtypeName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? null : info.getSubtypeName();
    }

    /**
     * Not null-checked; a missing service makes the callers' calls throw, and their catch blocks
     * turn that into null.
     */
    private static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Null when the phone refuses the id (no permission, no SIM). */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        // Any exception, including a SecurityException when the phone permission is missing,
        // becomes null.
        try {
            return getTelephony(context).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same catch-all as getImei: the subscriber id or null.
     */
    public static String getImsi(Context context) {
        try {
            return getTelephony(context).getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The SIM serial number, or null on any exception.
     */
    public static String getIccid(Context context) {
        try {
            return getTelephony(context).getSimSerialNumber();
        } catch (Exception e) {
            return null;
        }
    }

    /** The SIM's MCC+MNC, e.g. "46000". */
    public static String getCarrier(Context context) {
        try {
            return getTelephony(context).getSimOperator();
        } catch (Exception e) {
            return null;
        }
    }

    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Null when the wifi service is unavailable; both wifi queries below return null in that
        // case.
        return wm == null ? null : wm.getConnectionInfo();
    }

    public static String getMacAddress(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null ? null : info.getMacAddress();
    }

    /** Dotted IPv4 address of the wifi link, or null. */
    public static String getIpAddress(Context context) {
        WifiInfo info = getWifiInfo(context);
        // An address of 0 means no IPv4 address is assigned, so it is reported like a missing wifi
        // link.
        if (info == null || info.getIpAddress() == 0) {
            return null;
        }
        int ip = info.getIpAddress();
        // The first dotted part is read from the lowest byte; the masks drop the sign bits that >>
        // carries in. E.g. ip 0x0101A8C0 gives 192.168.1.1.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static String getAppName(Context context) {
        // The label comes from the application entry and is resolved through the package manager,
        // so a localized label follows the device language.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** Always a BitmapDrawable (the notification code takes its bitmap), even for adaptive icons. */
    public static Drawable getAppIcon(Context context) {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        if (icon instanceof BitmapDrawable) {
            return icon;
        }
        // Vector and adaptive icons are drawn into a bitmap at their intrinsic size; Math.max(1,
        // ...) covers the -1 a drawable reports when it has no intrinsic size, since createBitmap
        // rejects sizes below 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable's bounds start empty, so without this call draw would paint nothing into the
        // bitmap.
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static String getVersionName(Context context) {
        try {
            // Flags 0 ask for basic package info only; versionName is read from that and can
            // itself be null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Null when no running process has that pid. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list can be null, which is handled the same as no match.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Fills info in place; totalMem and availMem are in bytes.
        am.getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    public static long getAvailMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    /** Bytes this app may still write under path. */
    public static long getFreeBytes(String path) {
        // getUsableSpace gives 0 when the path does not name an existing location.
        return new File(path).getUsableSpace();
    }

    private static void startActivity(Context context, Intent intent) {
        // NEW_TASK lets a non-Activity context, such as the application or a receiver, start the
        // activity; every helper routed through here gets the flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void gotoMMS(Context context, String phone) {
        startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
    }

    public static void gotoDial(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer with the number; it does not place the call.
        startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void gotoBrowser(Context context, String url) {
        // When no installed app handles the URL, startActivity throws ActivityNotFoundException to
        // the caller.
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The camera writes the picture to out; the result comes back to onActivityResult. */
    public static void gotoImageCapture(Activity activity, File out, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        // requestCode comes back in onActivityResult, so the caller can tell a capture result from
        // a pick result.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void gotoImagePick(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The picker lists only images from the external media store; the chosen item's Uri comes
        // back as the result Intent's data.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Does nothing when the vibrator service is unavailable.
            vibrator.vibrate(milliseconds);
        }
    }

    public static void setPrimaryClip(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label, and text replaces whatever the clipboard held.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** Keeps the screen on while the activity shows; context must be an Activity. */
    public static void keepBright(Context context) {
        setKeepScreenOn(context, true);
    }

    public static void cleanBright(Context context) {
        setKeepScreenOn(context, false);
    }

    private static void setKeepScreenOn(final Context context, final boolean on) {
        // Only an Activity has a window whose flags can change, so any other context is ignored
        // without error.
        if (context instanceof Activity) {
            // Window flags are changed on the main thread; from the main thread the change applies
            // before this method returns.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (on) {
                        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            });
        }
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        // Any failed lookup counts as not installed.
        return getPackageInfo(context, packageName) != null;
    }

    /** True only when exactly that versionCode is installed. */
    public static boolean isApkInstalled(Context context, String packageName, int versionCode) {
        PackageInfo info = getPackageInfo(context, packageName);
        // Exact match only: with versionCode 12 installed, asking for 13 or 11 gives false.
        return info != null && info.versionCode == versionCode;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type makes the system installer handle the file.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        startActivity(context, intent);
    }

    /** Starts this app's launcher activity, e.g. from a notification receiver. */
    public static void launchGame(Context context) {
        // Null when the package has no launcher activity, and then nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            startActivity(context, intent);
        }
    }

    /**
     * Shows a dialog whose content is layoutId. A click on closeViewId (0 = none) cancels it, so
     * the dialog's OnCancelListener runs.
     */
    public static AlertDialog showCustomDialog(Context context, int layoutId, int closeViewId) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // show comes first; the content view set afterwards replaces the layout the AlertDialog
        // installs when it is shown.
        dialog.show();
        dialog.setContentView(layoutId);
        if (closeViewId != 0) {
            // closeViewId must exist in layoutId; otherwise findViewById returns null and this
            // line throws.
            dialog.findViewById(closeViewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
        return dialog;
    }
}
