/*
 * Installs a process-wide default uncaught-exception handler that, on a crash, writes a plain
 * name:value text report followed by the stack trace to a file, then passes the exception to
 * whichever default handler was installed before it. On a later install, a report file left from
 * an earlier run is parsed back into form fields, posted in the background through ReportTask, and
 * deleted. writeReport and sendSavedReport share that line format, so a change to one must be
 * matched in the other. One instance per process is kept, guarded by double-checked locking on the
 * class.
 */
package app.crash;

import net.dalneza.DebugConfig;
import net.dalneza.IoUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashMap;

/**
 * Default uncaught-exception handler that writes a crash report to a file.
 * A report left over from an earlier run is sent to the server on install.
 */
public class CrashHandler implements UncaughtExceptionHandler {

    /**
     * Volatile so that the unlocked null check in installWithFile sees a fully constructed handler
     * published by another thread.
     */
    private volatile static CrashHandler instance;

    Context              context;
    /**
     * Each crash overwrites this file, so it holds at most the latest report; a later install
     * reads it and then deletes it.
     */
    File                 reportFile;
    /**
     * The default handler found at install time; when it is null, uncaughtException only writes
     * the report.
     */
    UncaughtExceptionHandler previousHandler;

    public CrashHandler(Context context, File reportFile) {
        this.context = context;
        this.reportFile = reportFile;
    }

    /**
     * Install an exception-handler.
     *
     * @param applicationContext A context
     */
    public static void install(Context applicationContext) {
        // The report file sits in the app's private files directory, so it outlasts the crashed
        // process and is found on the next launch.
        installWithFile(applicationContext, applicationContext.getFileStreamPath("R2EXCEPTION.txt"));
    }

    /** Install an exception-handler that uses a specific report-file. */
    public static void installWithFile(Context applicationContext, File reportFile) {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                // Second check under the lock, because another thread may have installed between
                // the unlocked check and taking the lock.
                if (instance != null) {
                    return;
                }
                try {
                    DebugConfig.init(applicationContext);
                    // A leftover report is sent before the handler is installed, and
                    // sendSavedReport deletes the file, so it is free for this run's crash.
                    if (null != reportFile && reportFile.exists()) {
                        sendSavedReport(applicationContext, reportFile);
                    }
                    // Keeps the application context rather than the caller's, since the handler
                    // lives for the rest of the process.
                    instance = new CrashHandler(applicationContext.getApplicationContext(), reportFile);
                    // The old default must be captured before it is replaced, or uncaughtException
                    // would have nothing to chain to.
                    instance.setPreviousHandler(Thread.getDefaultUncaughtExceptionHandler());
                    Thread.setDefaultUncaughtExceptionHandler(instance);
                } catch (Exception e) {
                    // If a step before the assignment throws, instance stays null and a later call
                    // tries the whole install again.
                    if (DebugConfig.isEnabled()) {
                        Log.d("r2core", "Failed to initialize R2ExceptionHanderl.", e);
                    }
                }
            }
        }
    }

    /**
     * Parses a report written by writeReport into form fields and posts them asynchronously; any
     * exception is swallowed and the file is deleted in every case, so each saved report is tried
     * at most once.
     */
    public static void sendSavedReport(Context context, File reportFile) {
        BufferedReader reader = null;
        try {
            PackageManager manager = context.getPackageManager();
            String packageName = context.getPackageName();
            if (null == manager || null == packageName) {
                return;
            }
            ApplicationInfo appInfo = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // The endpoint base comes from the manifest meta-data key when present, otherwise from
            // a built-in default; "/report/" is then appended.
            String serverUrl = appInfo.metaData == null ? null : appInfo.metaData.getString("R2_SDS_SERVER_URL");
            if (null == serverUrl) {
                serverUrl = "http://sds.example/sds-api";
            }
            String url = serverUrl + "/report/";
            // appIdText comes from the running package, not from the file's packageName line,
            // which matches no branch below and is skipped.
            HashMap<String, String> params = new HashMap<String, String>(9);
            params.put("appIdText", packageName);

            // The whole file is read here on the calling thread, so deleting it in finally cannot
            // race with the background post.
            reader = new BufferedReader(new FileReader(reportFile), 8192);
            boolean readHeader = false;
            StringBuilder stackTrace = new StringBuilder(255);
            boolean trimmedLocation = false;
            while (reader.ready()) {
                String line = reader.readLine();
                // Header lines are name:value, and substring(name.length() + 1) skips the colon,
                // so "versionCode:42" gives "42". The header ends at the stackTrace line or at the
                // first line containing "Exception:" or "Error:"; every later line goes into the
                // trace.
                if (!readHeader) {
                    if (line.startsWith("versionName")) {
                        params.put("versionName", line.substring("versionName".length() + 1));
                    } else if (line.startsWith("versionCode")) {
                        params.put("versionCode", line.substring("versionCode".length() + 1));
                    } else if (line.startsWith("deviceName")) {
                        params.put("deviceName", line.substring("deviceName".length() + 1));
                    } else if (line.startsWith("modelName")) {
                        params.put("modelName", line.substring("modelName".length() + 1));
                    } else if (line.startsWith("osVersion")) {
                        params.put("osVersion", line.substring("osVersion".length() + 1));
                    } else if (line.startsWith("date")) {
                        params.put("date", line.substring("date".length() + 1));
                    } else if (line.startsWith("exceptionType")) {
                        params.put("exceptionType", line.substring("exceptionType".length() + 1));
                    } else if (line.startsWith("stackTrace")) {
                        // "stackTrace:java.lang.IllegalStateException" yields the errorName
                        // "java.lang.IllegalStateException".
                        params.put("errorName", line.substring(line.indexOf(':') + 1));
                        readHeader = true;
                    } else if (line.contains("Exception:") || line.contains("Error:")) {
                        // Keeps the text before the first colon, so "java.io.IOException: closed"
                        // gives "java.io.IOException".
                        params.put("errorName", line.substring(0, line.indexOf(':')));
                        readHeader = true;
                    }
                } else {
                    if (!trimmedLocation) {
                        // The first trace line is stored trimmed as errorLocation; in a file from
                        // writeReport that is the first line printStackTrace prints.
                        params.put("errorLocation", line.trim());
                        trimmedLocation = true;
                    }
                    stackTrace.append(line).append('\n');
                }
            }
            params.put("stackTrace", stackTrace.toString());
            // execute() only queues the post on a background thread, so this method returns before
            // anything is sent.
            new ReportTask<Void, Void, Void>(url, params).execute();
        } catch (Exception ignore) {
        } finally {
            IoUtils.closeQuietly(reader);
            if (!reportFile.delete()) {
                Log.w("r2core", "Failed to delete " + reportFile.getAbsolutePath());
            }
        }
    }

    /**
     * Returns null instead of throwing when the package lookup fails, and writeReport then leaves
     * out the package and version lines.
     */
    protected PackageInfo getPackageInfo2() {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception ignore) {
        }
        return info;
    }

    public void setPreviousHandler(UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    /**
     * Writes the header that sendSavedReport parses, then the full stack trace, truncating any
     * earlier file. Exceptions are logged and swallowed so uncaughtException still reaches the
     * previous handler.
     */
    protected void writeReport(Thread thread, Throwable th) {
        PrintWriter outWriter = null;
        try {
            // Creates the parent directory first, because opening a FileOutputStream fails when it
            // is missing.
            if (!reportFile.getParentFile().exists()) {
                reportFile.getParentFile().mkdirs();
            }
            outWriter = new PrintWriter(new FileOutputStream(reportFile));
            PackageInfo pkgInfo = getPackageInfo2();
            if (null != pkgInfo) {
                outWriter.write("packageName");
                outWriter.write(':');
                outWriter.write(pkgInfo.packageName);
                outWriter.write('\n');
                outWriter.write("versionName");
                outWriter.write(':');
                outWriter.write(pkgInfo.versionName);
                outWriter.write('\n');
                outWriter.write("versionCode");
                outWriter.write(':');
                outWriter.write(String.valueOf(pkgInfo.versionCode));
                outWriter.write('\n');
            }
            outWriter.write("deviceName");
            outWriter.write(':');
            outWriter.write(Build.DEVICE);
            outWriter.write('\n');
            outWriter.write("modelName");
            outWriter.write(':');
            outWriter.write(Build.MODEL);
            outWriter.write('\n');
            outWriter.write("osVersion");
            outWriter.write(':');
            outWriter.write(Build.VERSION.SDK);
            outWriter.write('\n');
            outWriter.write("date");
            outWriter.write(':');
            // Epoch milliseconds, later sent unchanged as the date field.
            outWriter.write(String.valueOf(System.currentTimeMillis()));
            outWriter.write('\n');
            outWriter.write("exceptionType");
            outWriter.write(':');
            outWriter.write("0");
            outWriter.write('\n');
            outWriter.write("stackTrace");
            outWriter.write(':');
            // This line ends the header: sendSavedReport takes the class name after the colon as
            // errorName and treats every following line as the trace.
            outWriter.write(th.getClass().getName());
            outWriter.write('\n');
            th.printStackTrace(outWriter);
            outWriter.flush();
        } catch (Exception e1) {
            Log.w("r2core", e1);
        } finally {
            IoUtils.closeQuietly(outWriter);
        }
    }

    /**
     * Saves a stack-trace to a file, then passes the exception on to the previous handler.
     *
     * @param th     The exception object.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable th) {
        // The report is written before delegating, since the previous handler may end the process.
        writeReport(thread, th);
        if (null != previousHandler) {
            previousHandler.uncaughtException(thread, th);
        }
    }
}
