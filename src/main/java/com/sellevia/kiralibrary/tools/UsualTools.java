package com.sellevia.kiralibrary.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Everyday helpers: debug log switch, starting activities with a Bundle, reading the started
 * intent's extras, toasts, time formatting, screen width and phone calls.
 */
public class UsualTools {
    private static final String TAG = "kiralibrary";

    /**
     * Debug log switch; showPrintMsg writes nothing while it is false.
     */
    public static boolean isShowPrintMsg = false;

    public static void showPrintMsg(String message) {
        // Nothing is logged unless the switch is set to true.
        if (isShowPrintMsg) {
            Log.i(TAG, message);
        }
    }

    public static void jumpActivity(Context context, Class<?> cls) {
        jumpActivity(context, cls, null);
    }

    /**
     * Starts cls with the bundle as its extras. A context that is not an Activity (e.g. the
     * application context) starts it in a new task, as the platform requires.
     */
    public static void jumpActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            // Without this flag, startActivity from a non-Activity context throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void jumpActivityForResult(Context context, Class<?> cls, int requestCode) {
        jumpActivityForResult(context, cls, null, requestCode);
    }

    /**
     * The context must be the Activity that receives onActivityResult.
     */
    public static void jumpActivityForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        // The cast below throws ClassCastException when context is not an Activity.
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The extras the activity was started with; an empty Bundle when it was started without any,
     * so missing keys read as their defaults.
     */
    public static Bundle getIntentBundle(Activity activity) {
        // getExtras returns null when the intent carries no extras.
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    public static void showShortToast(Context context, String message) {
        // Call this on the main thread, because makeText needs a thread with a Looper.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showDataErrorToast(Context context) {
        Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
    }

    public static void showNetErrorToast(Context context) {
        Toast.makeText(context, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
    }

    /**
     * Formats a Unix time given in seconds with the pattern, e.g. "yyyy-MM-dd HH:mm", in the
     * device's time zone.
     */
    public static String TimestampToDate(String seconds, String pattern) {
        // A new formatter is created for each call, because SimpleDateFormat is not safe to share
        // between threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // parseLong throws NumberFormatException on text that is not a number. Seconds become
        // milliseconds, so "90" gives 90000 ms.
        return format.format(new Date(Long.parseLong(seconds) * 1000L));
    }

    /**
     * The exception's full stack trace as text.
     */
    public static String getStackTraceInfo(Exception e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        // The flush makes sure all printed text reaches the StringWriter before it is read.
        printWriter.flush();
        return writer.toString();
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Calls the number directly (needs the CALL_PHONE permission).
     */
    public static void telNumber(Context context, String number) {
        // ACTION_CALL dials without a confirmation screen. Without the permission, startActivity
        // throws SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    /**
     * The value with exactly `point` decimals, rounded half up, e.g. stayPoint(1.005f, 2) gives
     * "1.01" and stayPoint(3f, 2) gives "3.00".
     */
    public static String stayPoint(float value, int point) {
        // Going through String.valueOf keeps the decimal text "1.005"; new BigDecimal(1.005f)
        // would hold 1.00499999… and round down. toPlainString avoids exponent notation.
        return new BigDecimal(String.valueOf(value)).setScale(point, RoundingMode.HALF_UP).toPlainString();
    }
}
