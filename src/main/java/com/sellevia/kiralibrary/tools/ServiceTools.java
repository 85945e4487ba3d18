package com.sellevia.kiralibrary.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Checks whether a service of this app is running and starts or stops it.
 */
public class ServiceTools {

    /**
     * Whether a service with the fully qualified class name serviceName is running.
     */
    public boolean isServiceWork(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The returned list holds at most this many entries; Integer.MAX_VALUE leaves it uncapped.
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : list) {
            // Only the class name is matched; the package of the running service is not compared.
            if (info.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the service cls, named serviceName in package packageName.
     */
    public void startService(Context context, String serviceName, String packageName, Class<?> cls) {
        context.startService(getServiceIntent(context, serviceName, packageName, cls));
    }

    /**
     * Stops the service cls, named serviceName in package packageName.
     */
    public void stopService(Context context, String serviceName, String packageName, Class<?> cls) {
        context.stopService(getServiceIntent(context, serviceName, packageName, cls));
    }

    /**
     * An explicit intent for the service: callers pass the class together with its package and
     * fully qualified name, which address the same component.
     */
    private Intent getServiceIntent(Context context, String serviceName, String packageName, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // setClassName replaces the component taken from cls, so packageName and serviceName
        // decide which service the intent addresses.
        intent.setClassName(packageName, serviceName);
        return intent;
    }
}
