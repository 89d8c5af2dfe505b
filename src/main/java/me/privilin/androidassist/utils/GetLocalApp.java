/*
 * Collects the installed apps that are not system apps, then asks the platform for each app's size
 * asynchronously. The request goes through the hidden getPackageSizeInfo method, called by
 * reflection. Size callbacks add the beans to a shared list and count down a pending counter, both
 * guarded by this object's lock. The last callback sorts the list largest first and sends it to
 * the Handler as message 100. A failed reflective request sends message 105 instead.
 */
package me.privilin.androidassist.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.privilin.androidassist.bean.UserUninstallBean;

public class GetLocalApp {

	Context context;

	/**
	 * Beans are added here from binder callbacks, so every change happens under
	 * synchronized(GetLocalApp.this).
	 */
	private ArrayList<UserUninstallBean> list = new ArrayList<UserUninstallBean>();

	/**
	 * The number of size callbacks still outstanding.
	 */
	private int pending;

	public GetLocalApp(Context context) {
		super();
		this.context = context;
	}

	public void getLocalAppList(final Handler handler) {
		ArrayList <UserUninstallBean>appList = getLoacalAppList();
		synchronized (this) {
			// Set before the first request, because a callback on another thread could otherwise
			// arrive before the count exists and see 0.
			pending = appList.size();
		}
		// With no user apps, no request is made and no message is ever sent.
		for (int i = 0; i < appList.size(); i++) {
			String pkgName = appList.get(i).packageName;
			boolean end = false;
			if (i == appList.size() - 1) {
				LogUtils.log2Console(getClass(), "-1----appList.size()="+appList.size());
				end = true;
				getPkgSize(pkgName, end, appList.get(i), handler);
			}else
			{
				LogUtils.log2Console(getClass(), "1----appList.size()="+appList.size());
				getPkgSize(pkgName, end, appList.get(i), handler);
			}
			
		}
		
	}

	public ArrayList<UserUninstallBean> getLoacalAppList() {
		ArrayList<UserUninstallBean> appList = new ArrayList<UserUninstallBean>();
		List<PackageInfo> packages = context.getApplicationContext()
				.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			UserUninstallBean bean = new UserUninstallBean();
			bean.setAppName(packageInfo.applicationInfo
					.loadLabel(context.getApplicationContext()
							.getPackageManager()).toString());
			bean.setPackageName(packageInfo.packageName);
			bean.setVersionName(packageInfo.versionName);
			bean.setVersionCode(packageInfo.versionCode);
			bean.setIcon(packageInfo.applicationInfo
					.loadIcon(context.getApplicationContext()
							.getPackageManager()));
				// Only display the non-system app info
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				appList.add(bean);// 如果非系统应用，则添加至appList
			}
		}
		return appList;
	}

	public void getPkgSize(String pkgName, final boolean end,
			final UserUninstallBean bean, final Handler handler) {
		try {
			Method method = PackageManager.class.getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			method.invoke(context.getPackageManager(), pkgName,
					new IPackageStatsObserver.Stub() {
						@Override
						public void onGetStatsCompleted(
								PackageStats pStats, boolean succeeded)
								throws RemoteException {
							// The size in bytes is code plus data plus cache.
							long appSize = pStats.codeSize + pStats.dataSize
									+ pStats.cacheSize;
							bean.setAppSize(appSize);
							synchronized (GetLocalApp.this) {
								list.add(bean);
								// The last callback is the one that brings pending to 0. If
								// pending is already 0, the end flag passed by the caller decides
								// instead.
								boolean last = pending > 0 ? --pending == 0 : end;
								if (last) {
									list = rankList(list);
									Message message = handler.obtainMessage();
									message.obj = list;
									message.what = 100;
									handler.sendMessage(message);
								}
							}
						}
					});
		} catch (Exception e) {
			// Sends what=105 with obj unset, once for each package whose request throws.
			Message message = handler.obtainMessage();
			message.what = 105;
			handler.sendMessage(message);
		}
	}

	private ArrayList<UserUninstallBean> rankList(
			ArrayList<UserUninstallBean> userUninstallList) {

		// A bubble sort, largest size first: each pass moves the smallest remaining item to the
		// end. For example, sizes 3, 9, 5 become 9, 5, 3.
		for (int m = 0; m < userUninstallList.size() - 1; m++) {
			for (int n = 1; n < userUninstallList.size() - m; n++) {
				if (userUninstallList.get(n - 1).getAppSize() < userUninstallList
						.get(n).getAppSize()) {
					UserUninstallBean big = list.get(n - 1);
					list.set(n - 1, list.get(n));
					list.set(n, big);
				}
			}
		}
		return userUninstallList;
	}

}
