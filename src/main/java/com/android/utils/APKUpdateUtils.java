/*
 * Asks a server whether a newer build exists, offers it in a dialog, downloads the APK with
 * FileDownloader and opens an installer when the download completes. checkUpdate reads mode, desc,
 * fileName and url from the JSON reply. "force" shows a dialog whose left button finishes the
 * activity; "suggest" shows a plain one. Both right buttons call downloadAPK, which checks the
 * server-given name, starts the download and records the path and name in instance fields. The
 * shared listener's completed() rebuilds the file from those fields.
 */
package com.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.BaseApplication;
import com.android.utils.dialog.DialogHelper;
import com.appbox.baseutils.ActivityUtils;
import com.appbox.baseutils.BiddingCacheManager;
import com.appbox.baseutils.LogUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.g.is.AConfig;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.unity3d.player.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class APKUpdateUtils {

    /**
     * Created on the first instance() call and reused afterwards, so apkSavePath and apkName are
     * shared by every caller.
     */
    private static APKUpdateUtils mInstance;
    /**
     * Written by downloadAPK only after the download is started; completed() joins them into the
     * file it installs. Both are empty until the first download.
     */
    private String apkSavePath = "";
    private String apkName = "";

    public static APKUpdateUtils instance() {
        if (null == mInstance) {
            mInstance = new APKUpdateUtils();
        }
        return mInstance;
    }

    /**
     * The result arrives only in the callback, and errors are just logged, so a failed check shows
     * nothing to the user.
     */
    public void checkUpdate(final Activity activity, String channel) {
        // UPDATE_DOWNLOAD_URL ends with a package_name= parameter, so the package name fills it.
        // channel is appended as a second parameter without encoding.
        String url = Constants.UPDATE_DOWNLOAD_URL + AConfig.getPackageName() + "&channel=" + channel;
        RetrofitHttpManager.get(url)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        handleUpdateResponse(response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtils.d("unity_log", "checkUpdate onError ");
                    }

                    public void handleUpdateResponse(String response) {
                        LogUtils.d("unity_log", "checkUpdate OnSucceed:" + response);
                        // isDestroyed needs API 17, so below that the check is skipped. A null
                        // activity passes here and is left to ActivityUtils.isValid.
                        if (Build.VERSION.SDK_INT >= 17) {
                            if (null != activity && activity.isDestroyed()) {
                                return;
                            }
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws when any of the four keys is missing. That lands in
                            // the catch below, and no dialog is shown.
                            final String mode = jsonObject.getString("mode");
                            final String desc = jsonObject.getString("desc");
                            final String fileName = jsonObject.getString("fileName");
                            final String downloadUrl = jsonObject.getString("url");
                            // Only "force" and "suggest" lead to a dialog; any other mode ends
                            // here silently.
                            if (BiddingCacheManager.isEqual(mode, "force")) {
                                if (ActivityUtils.isValid(activity)) {
                                    String title = "发现新版本";
                                    String negative = "退出";
                                    String positive = "下载";
                                    Dialog dialog = DialogHelper.showLeftAndRightBtnDialog(activity, title, desc, negative, positive, R.drawable.new_version, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                        }
                                    }, new DialogHelper.DialogBtnClickListener() {
                                        @Override
                                        public void clickLeftBtn() {
                                            // Declining the forced update finishes the activity
                                            // rather than only closing the dialog.
                                            activity.finish();
                                        }

                                        @Override
                                        public void clickRightBtn() {
                                            downloadAPK(downloadUrl, fileName);
                                        }
                                    });
                                    // Turning both off means back presses and outside touches no
                                    // longer close the forced dialog.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setCancelable(false);
                                }
                            } else if (BiddingCacheManager.isEqual(mode, "suggest")) {
                                if (ActivityUtils.isValid(activity)) {
                                    String title = "发现新版本";
                                    String negative = "取消";
                                    String positive = "下载";
                                    // The suggest dialog keeps whatever cancel settings
                                    // DialogHelper gives it, and its left button adds no action of
                                    // its own.
                                    DialogHelper.showLeftAndRightBtnDialog(activity, title
                                            , desc, negative, positive, R.drawable.new_dow, new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialogInterface) {
                                                }
                                            }, new DialogHelper.DialogBtnClickListener() {
                                                @Override
                                                public void clickLeftBtn() {

                                                }

                                                @Override
                                                public void clickRightBtn() {
                                                    downloadAPK(downloadUrl, fileName);
                                                }
                                            });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void downloadAPK(String url, String fileName) {

        // The APK goes to the app's external cache directory, which needs no storage permission
        // from API 19 on.
        String savePath = BaseApplication.getAppContext().getExternalCacheDir().getPath();
        String apkUrl = url;
        if (BiddingCacheManager.isEmpty(apkUrl)) {
            Toast.makeText(BaseApplication.getAppContext(), "数据错误不能进行下载", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(savePath, fileName);
        // fileName comes straight from the server reply, so it is checked against the directory
        // before anything is written.
        if (!isInsideDir(new File(savePath), file)) {
            Toast.makeText(BaseApplication.getAppContext(), "数据错误不能进行下载", Toast.LENGTH_SHORT).show();
            return;
        }
        // setPath with false treats the path as the full file path, not a directory. Progress is
        // reported at most 40 times, and every download uses the one shared listener.
        FileDownloader
                .getImpl()
                .create(apkUrl)
                .setPath(file.getAbsolutePath(), false)
                .setCallbackProgressTimes(40)
                .setListener(mFileDownloadListener)
                .start();
        // Each call overwrites these, so completed() always uses the name from the most recent
        // downloadAPK call.
        apkSavePath = savePath;
        apkName = fileName;
    }

    /**
     * Returns false when either canonical path cannot be resolved.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops near-miss prefixes. With a directory of /d/cache,
            // "../x.apk" resolves to /d/x.apk and is rejected. An empty name resolves to /d/cache
            // itself, which lacks the separator, so it is rejected too. A sibling such as
            // /d/cache2/x.apk also fails.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A single listener serves all downloads. Only completed() acts; the other callbacks just log.
     */
    private FileDownloadListener mFileDownloadListener = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.d("checkUpdate FileDownloadListener pending", soFarBytes + "");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.d("checkUpdate FileDownloadListener progress", soFarBytes + "");
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            LogUtils.log("checkUpdate FileDownloadListener progress");
            // The file is rebuilt from the instance fields rather than from task. If the file is
            // missing, nothing happens.
            final File file = new File(apkSavePath, apkName);
            if (file.exists()) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The activity is started from the application context below, which needs a new
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = androidx.core.content.FileProvider.getUriForFile(BaseApplication.getAppContext(), Constants.FILE_PROVIDER_AUTHORITY, file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    // The type comes from the file extension, so a name without ".apk" gets a
                    // different type or null.
                    intent.setDataAndType(Uri.fromFile(file), getMIMEType(file));
                }

                // Flags 0 lists every activity that can handle the intent; the two blocks below
                // may pin one of them.
                List<ResolveInfo> resolveInfoList = BaseApplication.getAppContext().getPackageManager().queryIntentActivities(intent, 0);
                // Prefer a system installer to handle the package
                try {
                    // If the "system" field cannot be found or made accessible, the outer catch
                    // leaves the intent unpinned and the next block chooses.
                    Field field = ResolveInfo.class.getDeclaredField("system");
                    field.setAccessible(true);
                    for (ResolveInfo resolveInfo : resolveInfoList) {
                        boolean isSystem = false;
                        try {
                            // An IllegalAccessException for one entry counts that entry as
                            // non-system, and the loop moves on.
                            isSystem = (boolean) field.get(resolveInfo);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        if (isSystem) {
                            intent.setPackage(resolveInfo.activityInfo.packageName);
                            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                            break;
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    // Runs only when no system handler was pinned. It picks the first handler from
                    // another package, so this app is never chosen for its own install intent.
                    // With an empty list, the intent stays unpinned and Android resolves it
                    // normally.
                    if (null == intent.getPackage()) {
                        for (ResolveInfo resolveInfo : resolveInfoList) {
                            if (!resolveInfo.activityInfo.packageName.equals(BaseApplication.getAppContext().getPackageName())) {
                                intent.setPackage(resolveInfo.activityInfo.packageName);
                                intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }

                LogUtils.log("checkUpdate FileDownloadListener startActivity");
                BaseApplication.getAppContext().startActivity(intent);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.log("checkUpdate FileDownloadListener paused");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            LogUtils.log("checkUpdate FileDownloadListener error");
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            LogUtils.log("checkUpdate FileDownloadListener warn");
        }
    };

    /**
     * 返回当前文件的MIME类型
     *
     * @param file 要打开的文件
     * @return 返回MIME类型
     */
    public String getMIMEType(File file) {
        String fileName = file.getName();
        // Takes the text after the last dot, lowercased, so "Game.APK" gives "apk". With no dot,
        // lastIndexOf is -1 and the whole name is used. getMimeTypeFromExtension returns null for
        // an unknown extension.
        String end = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }

    /**
     * These accessors work on the same fields completed() reads, so setting them changes which
     * file the next completion installs.
     */
    public String getApkSavePath() {
        return apkSavePath;
    }

    public void setApkSavePath(String apkSavePath) {
        this.apkSavePath = apkSavePath;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }
}
