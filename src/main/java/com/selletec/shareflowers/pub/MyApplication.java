/*
 * Sets up app-wide services once, when the process creates the Application: the xUtils framework,
 * a background DeviceService, JPush push, Bugly crash reporting and a fetch of server constants.
 * onCreate stores the instance in a static field for getInstance and then runs these steps in a
 * fixed order. The constants request fills static AppConstant fields and saves the service phone
 * through SPUtils. On failure it sends the request again. Bugly is told to upload only from the
 * main process, which is found by reading the process name from /proc.
 */
package com.selletec.shareflowers.pub;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.ConstantResult;
import com.selletec.shareflowers.pub.util.SPUtils;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.selletec.shareflowers.service.DeviceService;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.ServiceTools;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.xutils.x;

public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before init, so code reached during init can already call getInstance; before
        // onCreate runs, getInstance returns null.
        instance = this;
        // 一些框架的初始化
        init();
    }

    /**
     * 这里主要是一些框架的初始化
     */
    private void init() {
        x.Ext.init(this);
        //控制台打印的开关
        UsualTools.isShowPrintMsg = true;
        startDeviceService();
        initJPushConfig();
        initBugly();
        getConstant();
    }
    /**
     * 推送配置初始化
     */
    private void initJPushConfig(){
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    private void startDeviceService(){
        ServiceTools tools = new ServiceTools();
        // The service is started only when ServiceTools reports no running service under that
        // class name, so a running one is left alone.
        if(!tools.isServiceWork(this,"com.selletec.shareflowers.service.DeviceService")){
            tools.startService(this,"com.selletec.shareflowers.service.DeviceService","com.selletec.shareflowers", DeviceService.class);
        }
    }

    private void initBugly() {

        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Uploading is on when the process name equals the package name, meaning the main process,
        // or when the name could not be read; the app's other processes do not upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true, strategy);
    }
    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // The first line of /proc/<pid>/cmdline is taken as the process name; for example, pid
            // 1234 reads /proc/1234/cmdline.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // Only a non-empty name is trimmed; a null or empty line is returned as it is.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only when reading threw; initBugly treats null as the main process.
        return null;
    }

    private void getConstant() {
        MConnect mConnect = new MConnect(getApplicationContext());
        mConnect.getConstant(new KiraHttp.HttpCallback() {
            @Override
            public void success(int id, String result) {
                try {
                    ConstantResult constantBean = MGson.fromJson(result, ConstantResult.class);
                    // Only status 1 applies the data; any other status leaves AppConstant
                    // unchanged, and a parse failure is printed and ignored.
                    if (constantBean.getStatus() == 1) {
                        ConstantResult.DataBean data = constantBean.getData();
                        AppConstant.SERVICE_TELEPHONE = data.getService_telephone();
                        AppConstant.PROTOCAL_ID = data.getWeb_id();
                        AppConstant.SERVICE_ID = data.getService_id();
                        AppConstant.FLOWER_RACKS_PS = data.getFlower_racks_ps();
                        AppConstant.PLATFORM_PS = data.getPlatform_ps();
                        // Only the service phone is also saved through SPUtils; the other values
                        // live in static fields for this process alone.
                        SPUtils.getInstance().put(AppConstant.TAG_SERVICE_TELEPHONE, data.getService_telephone());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void fail(int id, int errorCode, String errorStr) {
                // A failed request is sent again at once from inside the callback, with no delay
                // or count, so it repeats until one succeeds.
                getConstant();
            }
        });
    }

    /**
     * 获取该类实例
     *
     * @return
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }
}
