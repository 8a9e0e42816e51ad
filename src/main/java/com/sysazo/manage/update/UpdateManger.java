/*
 * Checks a server for a newer app version and then guides the user through download and install.
 * Control runs checkUpdate from the constructor, then showNoticeDialog when isNewer finds the
 * server version above Util.getVersion, then showDownloadDialog on confirm, downloadApk, and
 * installApk once the file is saved. apkUrl and updateInfo are filled from the version reply and
 * read later by the dialogs, while mProgress, tv_progress and downloadDialog are created in
 * showDownloadDialog and then driven by the download callbacks, so they must exist before
 * downloadApk starts.
 */
package com.sysazo.manage.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.manage.R;
import com.sysazo.manage.util.Logger;
import com.sysazo.manage.util.Util;
import com.sysazo.manage.view.AlertDialog;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 版本更新：创建即向服务器查询最新版本，比当前版本新时询问是否更新，
 * 确定后显示下载进度，下载完成交给系统安装。查询失败或没有新版本时什么也不显示。
 */
public class UpdateManger {

    /**
     * The reply must be a JSON object with string fields version and url; info is optional.
     */
    private static final String VERSION_URL = "http://api.example/Api/Public/version/index";
    /**
     * Package MIME type, so the view intent in installApk is handled by the system installer.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private Context mContext;
    // 服务器返回的新版本信息
    private String apkUrl;
    private String updateInfo;
    // 下载进度对话框
    private Dialog downloadDialog;
    private ProgressBar mProgress;
    private TextView tv_progress;

    /**
     * The check starts during construction; each new instance sends its own request and no further
     * call is needed.
     */
    public UpdateManger(Context context) {
        this.mContext = context;
        checkUpdate();
    }

    /**
     * 查询服务器上的最新版本
     */
    private void checkUpdate() {
        RequestParams params = new RequestParams(VERSION_URL);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // getString throws when version or url is missing, which lands in the catch
                    // and shows nothing; optString does not throw for a missing info.
                    String version = json.getString("version");
                    apkUrl = json.getString("url");
                    updateInfo = json.optString("info");
                    // Example: server 1.2.10 against installed 1.2.9 compares 1=1, 2=2, then 10>9
                    // and prompts. A part that is not a number makes parseInt throw, caught below,
                    // so no prompt appears.
                    if (isNewer(version, Util.getVersion())) {
                        showNoticeDialog();
                    }
                } catch (Exception e) {
                    // 返回内容不对时不提示更新
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed check is only logged, and Logger writes only while logFlag is true, so
                // the user sees nothing.
                Logger.myLog().e("检查更新失败：" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Logger.myLog().e("检查更新已取消");
            }

            @Override
            public void onFinished() {
                // 查询结果已在onSuccess/onError中处理，这里没有要释放的东西
            }
        });
    }

    /**
     * 按“.”分段逐段比较数字，newVersion比curVersion大时返回true，缺少的段按0算（1.0 与 1.0.0 相同）
     */
    private boolean isNewer(String newVersion, String curVersion) {
        // The dot is escaped because split takes a regular expression, where a bare dot would
        // match every character.
        String[] newParts = newVersion.trim().split("\\.");
        String[] curParts = curVersion.trim().split("\\.");
        // Running to the longer length with missing parts read as 0 makes 1.2 and 1.2.0 equal.
        int length = Math.max(newParts.length, curParts.length);
        for (int i = 0; i < length; i++) {
            int newPart = i < newParts.length ? Integer.parseInt(newParts[i].trim()) : 0;
            int curPart = i < curParts.length ? Integer.parseInt(curParts[i].trim()) : 0;
            if (newPart != curPart) {
                // The first differing part decides alone, so 2.0 counts as newer than 1.99.
                return newPart > curPart;
            }
        }
        // Every part equal means the server version is not newer.
        return false;
    }

    /**
     * 询问是否更新
     */
    private void showNoticeDialog() {
        // 查询返回前页面已关闭时不再弹框
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        // The negative button has no listener, so it only closes the dialog; the positive one
        // starts the download and then closes the dialog, as AlertDialog runs listeners before
        // dismissing.
        new AlertDialog(mContext).builder()
                .setTitle("发现新版本")
                .setMsg(updateInfo)
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDownloadDialog();
                    }
                }).show();
    }

    /**
     * 显示下载进度并开始下载
     */
    private void showDownloadDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_download, null);
        mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        // A maximum of 100 lets the percentage computed in onLoading go straight into setProgress.
        mProgress.setMax(100);
        mProgress.setProgress(0);
        tv_progress.setText("0%");
        downloadDialog = new Dialog(mContext, R.style.dialog);
        downloadDialog.setContentView(view);
        // 下载完成或失败前不能关闭
        downloadDialog.setCancelable(false);
        downloadDialog.show();
        // The download starts only after the views exist, because its callbacks write to
        // mProgress, tv_progress and downloadDialog.
        downloadApk();
    }

    /**
     * 下载安装包到应用的文件目录（有外部存储时用外部的）
     */
    private void downloadApk() {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is the fallback.
        File dir = mContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        // The name is whatever follows the last slash of apkUrl, so a URL ending in /v2.apk saves
        // as v2.apk; a URL ending in a slash gives an empty name.
        String fileName = apkUrl.substring(apkUrl.lastIndexOf('/') + 1);
        if (fileName.length() == 0) {
            fileName = "update.apk";
        }
        File apkFile = new File(dir, fileName);

        RequestParams params = new RequestParams(apkUrl);
        params.setSaveFilePath(apkFile.getAbsolutePath());
        // With auto-rename off the file is saved at exactly the path built above.
        params.setAutoRename(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                tv_progress.setText("0%");
            }

            @Override
            public void onStarted() {
                mProgress.setProgress(0);
                tv_progress.setText("0%");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Updates are skipped while total is not positive, which would otherwise divide by
                // zero.
                if (total > 0) {
                    // Multiplying before dividing keeps whole percentages in long arithmetic:
                    // 3,500,000 of 7,000,000 bytes gives 350,000,000 / 7,000,000 = 50.
                    int progress = (int) (current * 100 / total);
                    mProgress.setProgress(progress);
                    tv_progress.setText(progress + "%");
                }
            }

            @Override
            public void onSuccess(File result) {
                mProgress.setProgress(100);
                tv_progress.setText("100%");
                // The installer receives the file the request reports as saved.
                installApk(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.myLog().e("下载安装包失败：" + ex);
                // A failed download shows a toast; the dialog is closed in onFinished.
                Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Logger.myLog().e("下载安装包已取消");
            }

            @Override
            public void onFinished() {
                // The only place the non-cancelable download dialog is dismissed, reached after
                // success, error and cancel alike.
                downloadDialog.dismiss();
            }
        });
    }

    /**
     * 交给系统安装
     */
    private void installApk(File apkFile) {
        // NEW_TASK lets the intent start even when mContext is not an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
