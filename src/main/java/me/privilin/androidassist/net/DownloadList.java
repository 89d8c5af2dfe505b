/*
 * A queue of apps waiting to download, capped so that at most two are started at once. The static
 * list holds queued AppBeans in arrival order, and startList holds the package names already
 * handed to DownloadManager. addDownBean and removeApp change the queue and then call
 * startDownLoad, which starts beans near the front of the queue that are not yet loading. Both
 * collections are static, so every instance shares them.
 */
package me.privilin.androidassist.net;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.manager.DownloadManager;
import me.privilin.androidassist.utils.LogUtils;

public class DownloadList {
  /**
   * Concurrency cap, compared with the queue size; startDownLoad's first guard uses a literal 2
   * for the same purpose.
   */
  public final int DOWNLOAD_NUM = 2;
  static DownloadList instance;
  /**
   * Copy-on-write, so callers can iterate while the queue changes.
   */
  public static CopyOnWriteArrayList<AppBean> list = new CopyOnWriteArrayList<AppBean>();
  /**
   * Package names already passed to DownloadManager; removing a name here frees a slot.
   */
  public static List<String> startList = new ArrayList<String>();
  private Context context;
  public DownloadList(Context context) {
    this.context = context;
  }

  /**
   * Not synchronized; the first context given is the one kept.
   */
  public static DownloadList getInstance(Context context) {
    if (instance == null) {
      instance = new DownloadList(context);
    }
    return instance;
  }


  /**
   * An existing bean for the same package is replaced: the old entry is dropped and its started
   * mark cleared, then the new bean goes to the end, marked not loading, so it can be started
   * again.
   */
  public void addDownBean(AppBean appBean) {
    for (int i = 0; i < list.size(); i++) {
      Log.d("DownloadList", "---------->add=" + list.get(i).getName());
      if (list.get(i).getPackageName().equals(appBean.getPackageName())) {
        list.remove(i);
        startList.remove(appBean.getPackageName());
      }
    }
    appBean.setLoading(false);
    list.add(appBean);
    Log.d("DownloadList",
        "****************加入 " + appBean.getName() + " 到下载队列，队列中的个数：" + list.size());
    startDownLoad();
  }

  public AppBean getDownBeanByPkg(String pkgName) {
    for (int i = 0; i < list.size(); i++) {
      if (pkgName.equals(list.get(i).getPackageName())) {
        return list.get(i);
      }
    }
    return null;
  }

  public CopyOnWriteArrayList<AppBean> getList() {
    return list;
  }

  public void setList(CopyOnWriteArrayList<AppBean> list) {
    DownloadList.list = list;
  }

  /**
   * Removes the last entry whose package matches. A null packName matches nothing but still
   * triggers startDownLoad, so a freed slot can start the next queued app.
   */
  public void removeApp(String packName) {
    int index = -1;
    for (int i = 0; i < list.size(); i++) {
      Log.d("DownloadList", "---------->remove=" + list.get(i).getName());
      if (packName == null) {
        continue;
      }
      if (list.get(i).getPackageName() == null) {
        continue;
      }

      if (packName.equals(list.get(i).getPackageName())) {
        index = i;
        String name = list.get(i).getName();
        startList.remove(packName);
      }
    }
    if (index != -1) {
      list.remove(index);
    }
    startDownLoad();
  }

  /**
   * Does nothing when two or more downloads are already started. With fewer than two queued, every
   * bean that is not loading starts; otherwise only the first two positions are checked, skipping
   * any already started. Example: queue A (loading), B, C with startList [A] starts only B, giving
   * [A, B], and C waits until an entry is removed.
   */
  private void startDownLoad() {
    DownloadManager downloadManager = DownloadManager.getInstance(context);
    if (startList.size() >= 2) {
      LogUtils.e("DownloadList", "download size > 2" + startList.size());
      return;
    }
    if (list.size() < DOWNLOAD_NUM) {
      Log.d("DownloadList", "***************list的个数小于2 list.size=" + list.size());
      for (int i = 0; i < list.size(); i++) {
        if (!list.get(i).isLoading()) {
          LogUtils.log2Console(this.getClass(), "***************循环遍历,第" + i + "条："
              + list.get(i).getName() + " 不在下载，执行下载，下载地址：" + list.get(i).getDownloadUrl());
          // The callback is empty; the started mark and loading flag are set right after the call
          // regardless of its result.
          downloadManager.startDownload(list.get(i),
              new DownloadManager.StartDownloadCallback() {

            @Override
            public void start(DownloadTask task) {

            }
              });
          startList.add(list.get(i).getPackageName());
          list.get(i).setLoading(true);
        } else {
          Log.d("DownloadList",
              "***************循环遍历,第" + i + "条：" + list.get(i).getName() + " 已在下载中");
        }
      }

    } else {
      Log.d("DownloadList", "--------------list的个数大于2 list.size=" + list.size());
      for (int i = 0; i < DOWNLOAD_NUM; i++) {
        if (!list.get(i).isLoading() && !startList.contains(list.get(i).getPackageName())) {
          LogUtils.log2Console(this.getClass(), "--------------循环遍历,第" + i + "条："
              + list.get(i).getName() + " 不在下载，执行下载");
          downloadManager.startDownload(list.get(i),
              new DownloadManager.StartDownloadCallback() {

            @Override
            public void start(DownloadTask task) {

            }
              });
          list.get(i).setLoading(true);
          startList.add(list.get(i).getPackageName());
        } else {
          Log.d("DownloadList", "--------------循环遍历,第" + i + "条：" + list.get(i).getName() + " 已在下载中");
        }
      }

    }
  }

  /**
   * Returns true only when the package is in one of the first two queue positions; the size check
   * just keeps the loop within range.
   */
  public boolean inDown(AppBean bean) {
    if (list.size() < DOWNLOAD_NUM + 1) {
      for (int i = 0; i < list.size(); i++) {
        if (list.get(i).getPackageName().equals(bean.getPackageName())) {
          return true;
        }
      }
    } else {
      for (int i = 0; i < DOWNLOAD_NUM; i++) {
        if (list.get(i).getPackageName().equals(bean.getPackageName())) {
          return true;
        }
      }
    }

    return false;
  }

}
