/*
 * Shows an update dialog for a Version and acts on the user's choice. On confirm it reuses a
 * cached APK at a fixed path if the package name, version code and signatures match, and installs
 * it. Otherwise it deletes the cached file and starts and binds DownloadService with the Version.
 * On a forced update, cancelling shows a message and exits the process three seconds later.
 * Confirming a forced update closes all activities once the install or download has been started.
 */
package com.ixveria.smkf_tech.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.base.AppManager;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.beans.Version;
import com.ixveria.smkf_tech.fragments.service.DownloadService;
import com.ixveria.smkf_tech.interfaces.ICallbackResult;

import java.io.File;
import java.util.Arrays;

public class VersionUpdata {

    public static void showUpdateDialog(final Context context, final Version data, final boolean isDestroy, final ServiceConnection conn, final ICallbackResult callback) {
        final App app=App.getInstance();

        // "1" marks a forced update; with any other value, cancel only closes the dialog.
        final String ForceFlag=data.getForceFlag();//是否强制

        final Dialog dialog=new Dialog(context, R.style.NormalDialog);
        // The back key cannot close it, so the user leaves through the button listeners below.
        dialog.setCancelable(false);
        View view = DialogUtil.showDialog(context, R.layout.my_more_updata__new_dialog, dialog);

        TextView currVersionName = (TextView) view.findViewById(R.id.currVersionName);
        currVersionName.setText("当前版本号：v"+ DeviceUtil.getCurrVersionName(context));
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("发现新版本: v" + data.getEditName());
        TextView size = (TextView) view.findViewById(R.id.target_size);
        // The size is cast to int, then integer-divided by 1024 and cut to two decimals; for
        // example, 2560 gives 250/100.0 = 2.5 and 3000 gives 292/100.0 = 2.92.
        double targetSize = (int) data.getAppSize() * 100 / 1024 / 100.0;
        size.setText("新版本大小：" + targetSize + "M");
        TextView desc = (TextView) view.findViewById(R.id.desc);
        desc.setText(data.getEditDet());
        view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ForceFlag.equals("1")){
                    if(callback!=null){
                        callback.OnBackResult("upddum");
                    }
                    Toast.makeText(context,""+data.getEditCue(),Toast.LENGTH_LONG).show();
                    // The three-second delay lets the toast show before every activity is finished
                    // and the process is killed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppManager.getInstance().finishAllActivity();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }, 3000);

                }
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(callback!=null){
                    callback.OnBackResult("upddum");
                }
                // Set here so the isDownload check further down passes whenever isDestroy is true.
                app.setDownload(true);

                // A logged-in user is saved with isonstorint set to true; otherwise the stored
                // login is cleared.
                if(app.isUserLogin()){
                    User user = app.getLoginUser();
                    user.setIsonstorint(true);
                    app.setLoginUser(user);
                    TokenSpUtil.saveUser(context, user);
                }else{
                    App.getInstance().setLoginUser(null);
                    TokenSpUtil.clearUserToken(context);
                }
                boolean down=false;
                File apkfile = new File("/sdcard/updateApkDemo/SMKFTECH_AppUpdate.apk");
                if (apkfile.exists()){
                    // GET_SIGNATURES fills archive signatures so hasSameSignatures can compare
                    // them with the installed app.
                    PackageInfo info = context.getPackageManager().getPackageArchiveInfo("/sdcard/updateApkDemo/SMKFTECH_AppUpdate.apk", PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
                    if (info != null) {
                        ApplicationInfo appInfo = info.applicationInfo;
                        String packageName = appInfo.packageName;  //得到安装包名称
                        String versionName = info.versionName;     //得到版本信息
                        int versionCode=info.versionCode;
                        // The cached APK is reused only if all three checks hold: same package, a
                        // versionCode equal to the offered edit number, and matching signatures.
                        if (packageName.equals("com.ixveria.smkf_tech")&&data.getEditNo()==versionCode&&hasSameSignatures(context, info)){
                            down=true;
                        }else{
                            down=false;
                        }
                    }
                }else{
                    down=false;
                }
                if(down){
                    installApk(context,"/sdcard/updateApkDemo/SMKFTECH_AppUpdate.apk");
                }else{
                    // A mismatched or unreadable cached file is removed so the download can start
                    // from nothing.
                    if(apkfile.exists()){
                        deleteFile("/sdcard/updateApkDemo/SMKFTECH_AppUpdate.apk");
                    }
                    // The Version travels to the service in the Bundle under "downbean"; the
                    // service is both started and bound, so conn receives the binding.
                    if(isDestroy&& app.isDownload()){
                        Intent it = new Intent(context,DownloadService.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("downbean", data);
                        it.putExtras(bundle);
                        context.startService(it);
                        context.bindService(it, conn,Context.BIND_AUTO_CREATE);
                    }
                }
                // A forced update closes every activity after the install or download has been set
                // off.
                if (ForceFlag.equals("1")) {
                    Toast.makeText(context, "请稍等，正在更新应用",Toast.LENGTH_LONG).show();
                    AppManager.getInstance().finishAllActivity();
                }

            }
        });
    }

    /** * 删除文件（仅限文件，不删除文件夹） * * @param fileName * 要删除的文件名 * @return 删除成功返回true，否则返回false */
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        // Only regular files are deleted; directories and missing paths return false.
        if (file.isFile() && file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    private static boolean hasSameSignatures(Context context, PackageInfo archiveInfo) {
        try {
            PackageInfo installed = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only an archive with at least one signature can pass, and Arrays.equals compares the
            // two arrays element by element in order; if the installed package cannot be looked
            // up, the result is false.
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archiveInfo.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 安装apk
    private static void installApk(Context context,String saveFileName) {
        File apkfile = new File(saveFileName);
        // A missing file makes the call do nothing.
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the install screen start from a context that is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        context.startActivity(i);
    }

}
