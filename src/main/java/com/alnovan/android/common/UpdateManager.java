/*
 * Checks for a newer app version and installs it. checkUpdate queries the server on a background
 * thread, compares versions with isNewer and stores the result under HAS_UPDATE. If the server
 * version is newer, it posts showNoticeDialog to the main thread. Accepting opens
 * showDownloadDialog, whose worker thread streams the APK into the download folder, reports
 * progress, and starts the installer unless cancelUpdate was set. All UI work goes through handler
 * on the main looper, because it begins on worker threads.
 */
package com.alnovan.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alnovan.android.domain.AppStoreInfo;
import com.alnovan.android.netapi.AppStoreInfoDataApi;
import com.valberen.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 版本更新：向服务端查询最新版本，比当前版本新时提示下载并安装
 */
public class UpdateManager {

	private final Context context;
	/**
	 * Moves toasts, dialogs and progress updates from worker threads onto the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	// 下载中点了取消
	private volatile boolean cancelUpdate = false;

	public UpdateManager(Context context) {
		this.context = context;
	}

	/**
	 * 检查更新
	 * @param isSilent true：没有新版本或查询失败时不提示（首页自动检查）；false：都给出提示（设置里手动检查）
	 */
	public void checkUpdate(final boolean isSilent) {
		new Thread() {
			@Override
			public void run() {
				AppStoreInfo info = null;
				try {
					// Any failure, including a network error, ends the check. Only a manual check
					// tells the user.
					info = AppStoreInfoDataApi.getAppStoreInfo(getVersionName());
				} catch (Exception e) {
					e.printStackTrace();
					if (!isSilent) {
						toast(R.string.msg_abnormal_network);
					}
					return;
				}
				// The flag is stored even when it is false, so an earlier has-update mark is
				// cleared.
				final boolean hasUpdate = isNewer(info.getVerCode(), getVersionName());
				// 个人中心按此显示“有新版本”图标
				SharedPreferencesUtil.getInstance(context).putBoolean(
						AppConstant.SharedPreferencesKey.HAS_UPDATE, hasUpdate);
				if (hasUpdate) {
					// Copied into a final local so the posted Runnable can read it.
					final AppStoreInfo newInfo = info;
					handler.post(new Runnable() {
						@Override
						public void run() {
							showNoticeDialog(newInfo);
						}
					});
				} else if (!isSilent) {
					toast(R.string.soft_update_no);
				}
			}
		}.start();
	}

	/**
	 * 当前安装的版本名，如1.0
	 */
	private String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Falling back to 0 makes any positive server version count as newer.
			return "0";
		}
	}

	/**
	 * 服务端版本号已去掉第一个点之后的点（1.2.3为1.23），当前版本按同样规则换算后按数值比较
	 */
	private static boolean isNewer(String serverVer, String currentVer) {
		if (serverVer == null || serverVer.equals("")) {
			return false;
		}
		// For example, 1.2.3 keeps 1. up to the first dot, and the rest, .2.3, loses its dots,
		// giving 1.23. A name without a dot is used as it is.
		int dot = currentVer.indexOf(".");
		String current = dot < 0 ? currentVer
				: currentVer.substring(0, dot + 1) + currentVer.substring(dot).replace(".", "");
		try {
			// Compared as decimals, so server 1.24 is newer than 1.23. A value that cannot be
			// parsed means no update.
			return Double.parseDouble(serverVer) > Double.parseDouble(current);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 提示有新版本；强制更新（must为1）时不能跳过
	 */
	private void showNoticeDialog(final AppStoreInfo info) {
		// The dialog is skipped when the hosting activity is already finishing, since its window
		// is going away.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// Only the exact string 1 forces the update. Null or any other value allows skipping.
		boolean must = "1".equals(info.getMust());
		// The first entry labels the update button and the second the skip button, so the array
		// needs at least two entries.
		String[] btns = context.getResources().getStringArray(R.array.soft_update_btns);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(info.getChangeInfo());
		builder.setPositiveButton(btns[0], new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog(info.getVerFilePah());
			}
		});
		// A forced update has no skip button and is not cancelable, so updating is the only way
		// out of the dialog.
		if (!must) {
			builder.setNegativeButton(btns[1], null);
		}
		AlertDialog dialog = builder.create();
		dialog.setCancelable(!must);
		dialog.show();
	}

	/**
	 * 下载进度对话框，下载完成后安装
	 */
	private void showDownloadDialog(final String apkUrl) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_softupdate_progress, null);
		final ProgressBar progress = (ProgressBar) v.findViewById(R.id.update_progress);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.soft_updating);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only sets the flag. The download loop checks it before each read, stops, and
				// skips installing.
				cancelUpdate = true;
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
		// Reset before the thread starts, so a cancel from an earlier download does not stop this
		// one.
		cancelUpdate = false;
		new Thread() {
			@Override
			public void run() {
				// Every download overwrites the same update.apk.
				File apk = new File(FileUtil.getAppRootPath() + "download", "update.apk");
				try {
					FileUtil.createFolder(apk.getParent());
					URLConnection conn = new URL(apkUrl).openConnection();
					// getContentLength returns -1 when the server sends no length, and then no
					// progress is posted.
					final int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = null;
					try {
						out = new FileOutputStream(apk);
						byte[] buf = new byte[8192];
						int count = 0;
						int n;
						while (!cancelUpdate && (n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							count += n;
							if (length > 0) {
								// Computed in long so count*100 cannot overflow. For example,
								// 5,000,000 of 20,000,000 bytes gives 25.
								final int percent = (int) (count * 100L / length);
								handler.post(new Runnable() {
									@Override
									public void run() {
										progress.setProgress(percent);
									}
								});
							}
						}
					} finally {
						in.close();
						if (out != null) {
							out.close();
						}
					}
					// A cancelled download is never installed.
					if (!cancelUpdate) {
						installApk(apk);
					}
				} catch (Exception e) {
					e.printStackTrace();
					toast(R.string.msg_abnormal_network);
				} finally {
					// The progress dialog is dismissed whether the download finished, was
					// cancelled or failed.
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
						}
					});
				}
			}
		}.start();
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// context need not be an Activity, and starting an activity from a non-Activity context
		// requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Posted through handler, so worker threads can call it.
	 */
	private void toast(final int resId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
