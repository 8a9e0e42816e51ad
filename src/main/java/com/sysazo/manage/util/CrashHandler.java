/*
 * Writes each uncaught exception to a report file under the app's private files directory and then
 * passes it on to the default handler that was installed before. init must run first: it stores
 * the application context that the report needs, remembers the previous handler and registers this
 * singleton. uncaughtException then calls saveCrashInfo, which builds the text (time, version,
 * device build fields, thread name, stack trace) and writes it, and forwards the exception whether
 * or not saving worked.
 */
package com.sysazo.manage.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常处理：程序出现未捕获的异常时，把时间、版本、设备信息和异常堆栈
 * 写到 files/crash/crash-时间.log，再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();

    private Context mContext;
    /** 系统默认的异常处理器 */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 注册为默认的未捕获异常处理器
     */
    public void init(Context context) {
        // The application context is kept so the process-wide singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 再次注册时不把自己当作原来的处理器，否则异常会在这里无限转交
        if (current != this) {
            mDefaultHandler = current;
        }
        // From here on every thread without its own handler reports to this object.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Errors while saving are caught so the exception is still forwarded below.
        try {
            saveCrashInfo(thread, ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no previous handler, nothing more happens after the report is saved.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 保存错误信息到文件中
     */
    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        // One Date serves both the timestamp line and the file name, so the two match.
        Date now = new Date();
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now)).append('\n');
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            sb.append("versionName=").append(pi.versionName).append('\n');
            sb.append("versionCode=").append(pi.versionCode).append('\n');
        } catch (Exception e) {
            // A failed package lookup writes versionName=unknown and no versionCode line; the
            // report continues.
            sb.append("versionName=unknown\n");
        }
        sb.append("brand=").append(Build.BRAND).append('\n');
        sb.append("manufacturer=").append(Build.MANUFACTURER).append('\n');
        sb.append("model=").append(Build.MODEL).append('\n');
        sb.append("device=").append(Build.DEVICE).append('\n');
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
        sb.append("release=").append(Build.VERSION.RELEASE).append('\n');
        sb.append("thread=").append(thread.getName()).append('\n').append('\n');
        // The stack trace, causes included, is printed into a string so it can go into the same
        // file.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        sb.append(writer.toString());

        // The crash folder is created on the first crash.
        File dir = new File(mContext.getFilesDir(), "crash");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Milliseconds in the name keep two crashes within one second in separate files.
        File file = new File(dir, "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.CHINA).format(now) + ".log");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // UTF-8 bytes keep Chinese text the same on every device; close runs in finally even
            // when write throws.
            fos.write(sb.toString().getBytes("UTF-8"));
        } finally {
            fos.close();
        }
        Logger.myLog().e("crash saved: " + file.getAbsolutePath());
    }
}
