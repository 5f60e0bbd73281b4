/*
 * Hands a file to another installed app through an explicit action Intent. send checks its
 * arguments, asks FTIsInstall whether the receiving package is present, and then starts an
 * activity with the resolved file path and the caller's package name as extras. FTIsInstall also
 * has a side effect: when the package is missing, it opens a view Intent on the download address
 * held in FTDownloadURL. The static packageInfo field is overwritten by each check.
 */
package com.pelvavik.thumb.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class FlashTransfer {

    private final static String Tag = "FlashTransferShare";
    private final static String intentAction = "cn.andouya.action.SHARE_RES_FROM";
    /**
     * Shared by every call and reset to null at the start of each FTIsInstall.
     */
    private static PackageInfo packageInfo = null;
    private static String FTpackageName = "cn.andouya";
    private static String FTDownloadURL = "http://flashtransfer.cn/f/";

    /**
     * 函数说明，实现应用之间的数据共享
     *
     * Res_Type 以"app"开头时发送对应应用的安装包，否则发送其后的文件路径
     */
    public static void send(Context mainContext,String Res_Type){
        // An empty Res_Type or a null context stops here and nothing is sent.
        if (TextUtils.isEmpty(Res_Type) || (mainContext == null)){
            Log.d(Tag,"Any can't for empty");
            // The Toast is only shown when a context is available.
            if (mainContext != null) {
                Toast.makeText(mainContext,"任何参数都不能为空!",Toast.LENGTH_LONG).show();
            }
        }else {
            if(!FTIsInstall(mainContext)) {// 没安装
                Log.d(Tag,"FlashTransfer is not installed");
            }else{
                try{
                    String fromAppPackageName = mainContext.getPackageName();
                    Log.d(Tag,"packageName is "+fromAppPackageName);

                    Intent intent = new Intent(intentAction);

                    String ResFileFullPath = "";//发送的文件全路径
                    // Only a leading "app" marks a package; any other string is sent as a
                    // file path.
                    if(Res_Type.startsWith("app")){//发送应用
                        String SendPackageName = Res_Type.substring(6);
                        PackageInfo sendPackageInfo = mainContext.getPackageManager().getPackageInfo(SendPackageName, 0);
                        if (sendPackageInfo == null){
                            Log.d(Tag,"SendPackageName is not found");
                        }else{
                            ResFileFullPath = sendPackageInfo.applicationInfo.sourceDir;
                        }
                    }else {//发送非应用
                        ResFileFullPath = Res_Type.substring(6);
                    }
                    Log.d(Tag,"ResFileFullPath is  "+ResFileFullPath);

                    // The receiver reads the file path from extra "a" and the sending package name
                    // from extra "b".
                    intent.putExtra("a", ResFileFullPath);
                    intent.putExtra("b", fromAppPackageName);
                    intent.setType("*/*");
                    mainContext.startActivity(intent);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 函数说明：是否安装 FlashTransfer
     */
    private static boolean FTIsInstall(Context mainContext) {
        // Returns whether the receiving package is installed; when it is not, this also starts a
        // view Intent on the download address before returning false.
        boolean b = false;
        packageInfo = null;
        try {
            packageInfo = mainContext.getPackageManager().getPackageInfo(FTpackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {//没安装
            Log.d(Tag,"FlashTransfer is not installed");
            b = false;
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(FTDownloadURL));
            mainContext.startActivity(intent);
        } else {
            Log.d(Tag,"FlashTransfer is already installed");
            b = true;
        }
        return b;
    }
}
