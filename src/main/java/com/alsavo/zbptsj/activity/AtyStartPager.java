/*
 * Startup screen that decides between updating the app and going to merchant login. requestData
 * sends the merchantStart request, and onComplete compares the server's android_version with the
 * installed versionName using isNewer. If the server is newer, a Timer task waits 3 s and
 * downloads the APK. A successful download shows a confirm dialog: confirming runs downLoadApk,
 * which fetches the APK with a progress dialog and hands it to installApk after a signature check.
 * Cancelling, a failed download, or no newer version all open LoginAty and finish this screen.
 * onDestroy cancels the shared timer.
 */
package com.alsavo.zbptsj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.toocms.frame.view.AlertDialog;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.http.MReleaseChen;
import com.alsavo.zbptsj.utils.DownLoadManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 */
public class AtyStartPager extends BaseAty {
	protected MReleaseChen mReleaseChen;
	/**
	 * Holds the delayed update task so onDestroy can cancel it if the screen closes during the 3 s
	 * wait; Timer.cancel does not interrupt a task that has already started running.
	 */
	private Timer timer;
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_start_pager;
	}
	@Override
	protected void initialized() {
		timer = new Timer();
		mReleaseChen = new MReleaseChen();
	}
	@Override
	protected void requestData() {
		mReleaseChen.merchantStart(this);
	}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		// Any flag other than success schedules nothing, so the screen stays on the start page.
		if (map.get("flag").equals("success")) {
			final Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
			// Versions are compared part by part as numbers, so "1.10" ranks above "1.9" and
			// "1.0.1" above "1.0"; a non-numeric or missing value throws here.
			final String versionName = data.get("android_version");
			// getVersion returns null on failure, which also throws here.
			String version = getVersion();
			// Equal versions count as not newer, so an up-to-date app takes the plain 3 s path to
			// login.
			if (isNewer(versionName, version)) {
				TimerTask task = new TimerTask() {
					private String download;
					@Override
					public void run() {
						final Intent intent = new Intent();
						HttpUtils hUtils = new HttpUtils();
						// The APK is written to a fixed file name under Alsavo/Download on
						// external storage.
						download = Environment.getExternalStorageDirectory() 
								+"/Alsavo/Download/" + "ManyHelpErrandMerchant.apk";
						// This download only decides whether the confirm dialog appears.
						// Confirming fetches the same android_link again through downLoadApk, and
						// a failure here goes straight to login.
						hUtils.download(data.get("android_link"), download, new RequestCallBack<File>() { 
							 @Override   
							 public void onSuccess(ResponseInfo<File> responseInfo) {   
								 new AlertDialog(AtyStartPager.this).builder()
										.setTitle("确认更新版本？").setMsg("版本号：" + versionName)
										.setPositiveButton("确认",new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										downLoadApk(data.get("android_link"));
									}
								}).setNegativeButton("取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(AtyStartPager.this, LoginAty.class);
										startActivity(intent);
										finish();
									}
								}).show();	                              
							 }   						  
							 @Override   
							 public void onFailure(HttpException error, String msg) {
								 Intent intent = new Intent(AtyStartPager.this, LoginAty.class);
									startActivity(intent);
									finish();
							 }   
						});
					}
				};
				// The 3000 ms delay matches the no-update path, so the start page shows for the
				// same time either way.
				timer.schedule(task, 3000);
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(AtyStartPager.this,LoginAty.class);
						startActivity(intent);
						finish();
					}
				}, 3000);
			}
		}
		
	}
	/**
	 * 版本号逐段按数字比较，缺的段算 0
	 */
	private static boolean isNewer(String server, String app) {
		// Example: server "2.1" against app "2.0.9": part 0 gives 2-2=0, part 1 gives 1-0=1, so
		// the result is true. The third part is never reached.
		String[] s = server.split("\\."), a = app.split("\\.");
		for (int i = 0; i < Math.max(s.length, a.length); i++) {
			int diff = (i < s.length ? Integer.parseInt(s[i]) : 0) - (i < a.length ? Integer.parseInt(a[i]) : 0);
			if (diff != 0) {
				return diff > 0;
			}
		}
		// Reached only when every part is equal, for example "1.0" against "1.0.0", where the
		// missing part counts as 0.
		return false;
	}
	/**
	 * Reads the versionName of this installed package; any exception during the lookup is turned
	 * into null.
	 */
	public String getVersion() {	             
        try {	                 
             PackageManager manager = this.getPackageManager();	                 
        	 PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);	                 
             String version = info.versionName;	                
             return version;	             
        } catch (Exception e) {	                 
             return null;	             
        }
	}
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
	/**
	 * 下载
	 * @param url
	 */
	protected void downLoadApk(final String url) {
		// The dialog cannot be cancelled by back or outside touches, so it stays up until the
		// worker thread dismisses it.
		final ProgressDialog   pd = new ProgressDialog(this);     // 进度条对话框 
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);         
        pd.show();  
        // Network download and the sleep run off the UI thread; the failure path returns to it
        // through runOnUiThread to touch the dialog and start LoginAty.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownLoadManager.getFileFromServer(url, pd);
                    // Waits 3 s after the file is fetched before the installer is launched.
                    sleep(3000);
                    installApk(file);
                    // Also reached when installApk rejects the file; the dialog closes and no
                    // navigation follows.
                    pd.dismiss(); // 结束掉进度条对话框
                } catch (Exception e) {
                    Message msg = new Message();
                    e.printStackTrace();
                    // 下载或安装失败：关掉进度条，照常进入登录
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            startActivity(new Intent(AtyStartPager.this, LoginAty.class));
                            finish();
                        }
                    });
                }
            }
        }.start();
	}
	/**
	 *安装 
	 * @param file
	 */
	protected void  installApk(File file) {
		// Only an APK whose package name and signature set match this app is given to the
		// installer; otherwise the method returns without starting anything.
		if (!isSignedAsThisApp(file)) {
			return;
		}
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**
	 * 检查安装包的包名和签名是否与当前应用一致
	 * @param file
	 */
	private boolean isSignedAsThisApp(File file) {
		try {
			PackageManager manager = getPackageManager();
			// getPackageArchiveInfo parses the APK file without installing it, and GET_SIGNATURES
			// fills in its signatures for comparison with the installed app's.
			PackageInfo archive = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Rejects an unparsable archive, an archive or installed package with no signatures,
			// and an archive whose package name differs from this app's.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Comparing sets ignores order and duplicates, so signatures {A,B} and {B,A} match,
			// while {A} against {A,B} does not.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			// Any exception during either lookup counts as a mismatch.
			return false;
		}
	}
}
