/*
 * Holds the list shown as in-progress or paused downloads, plus a map from package name to button
 * state. initData rebuilds the list from the saved paused-state table, filling in each app from
 * DownloadManager's undownloaded or download task lists, then signals the handler. addDownBean and
 * removeApp edit the list and broadcast a change action so that views can refresh; removeApp also
 * removes the package from the DownloadList queue.
 */
package me.privilin.androidassist.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.config.AppStateUtil;
import me.privilin.androidassist.config.Constants;
import me.privilin.androidassist.db.dao.DownPauseStateDao;
import me.privilin.androidassist.manager.AppStateMap;
import me.privilin.androidassist.manager.DownloadManager;
import me.privilin.androidassist.utils.LogUtils;

public class DownloadingList {
  public CopyOnWriteArrayList<AppBean> list = new CopyOnWriteArrayList<AppBean>();
  public Context context;
  /**
   * Maps a package name to the first dot-separated part of its stored button state. initData adds
   * to it but never clears it, so entries from earlier runs remain.
   */
  public HashMap<String, String> map = new HashMap<String, String>();
  public static DownloadingList instance;

  private DownloadingList(Context context) {
    this.context = context;
  }

  /**
   * Lazy and not synchronized; the first context given is the one kept.
   */
  public static DownloadingList getInstance(Context ctx) {
    if (instance == null) {
      instance = new DownloadingList(ctx);
    }
    return instance;
  }

  /**
   * Processes every saved paused app. A match among undownloaded tasks copies bytes, id, ranking
   * and type info, and the app is always listed. Failing that, a match among download tasks is
   * listed only when its status is not 1, and it gets no byte counts. With no matching task, the
   * saved values are used and progress resets to zero. Finally it initialises AppStateMap and
   * sends message 1 to the handler.
   */
  public void initData(Context context, Handler handler) {
    list.clear();
    ArrayList<DownloadTask> downUnList = DownloadManager.getInstance(context).getUndownloadTasks();
    ArrayList<DownloadTask> downList = DownloadManager.getInstance(context).getDownloadTasks();
    ArrayList<AppBean> downPasueState = DownPauseStateDao.getInstance(context).getPackageList();
    final AppStateUtil appStateUtil = new AppStateUtil(context);
    for (int i = 0; i < downPasueState.size(); i++) {
      AppBean bean = new AppBean();
      bean.setName(downPasueState.get(i).getName());
      bean.setImgUrl(downPasueState.get(i).getImgUrl());
      bean.setDownloadUrl(downPasueState.get(i).getDownloadUrl());
      bean.setPackageName(downPasueState.get(i).getPackageName());
      String pkg = bean.getPackageName();
      bean.setAppSize(downPasueState.get(i).getAppSize());
      DownloadTask beanUnFromDownTaskList = getBeanUnFromDownTaskList(pkg, downUnList);
      DownloadTask beanFromDownTaskList = getBeanFromDownTaskList(pkg, downList);
      if (beanUnFromDownTaskList != null) {
        String type_other = beanUnFromDownTaskList.getType_other();
        // type_other is a comma list: the first value sets is_big_game and an optional second sets
        // type, so "1,3" gives is_big_game 1 and type 3. A non-numeric part throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(type_other)) {
          String[] split = type_other.split(",");
          bean.setIs_big_game(Integer.parseInt(split[0]));
          if(split.length >1){
            bean.setType(Integer.parseInt(split[1]));
          }
        }
        bean.setCurrentBytes(beanUnFromDownTaskList.getCurrentBytes());
        bean.setTotalBytes(beanUnFromDownTaskList.getTotalBytes());
        bean.setId(beanUnFromDownTaskList.getAppid());

        bean.setRanking(beanUnFromDownTaskList.getRanking());
        list.add(bean);
      } else {
        if (beanFromDownTaskList != null) {
          int status = beanFromDownTaskList.getStatus();
          bean.setRanking(beanFromDownTaskList.getRanking());
          bean.setId(beanFromDownTaskList.getAppid());
          String type_other = beanFromDownTaskList.getType_other();
          if (!TextUtils.isEmpty(type_other)) {
            String[] split = type_other.split(",");
            bean.setIs_big_game(Integer.parseInt(split[0]));
            if(split.length >1){
              bean.setType(Integer.parseInt(split[1]));
            }
          }
          if (status != 1) {
            list.add(bean);
          }
        } else {
          bean.setCurrentBytes(0);
          bean.setId(downPasueState.get(i).getId());
          bean.setIs_big_game(downPasueState.get(i).getIs_big_game());
          bean.setType(downPasueState.get(i).getType());
          bean.setTotalBytes(downPasueState.get(i).getTotalBytes());
          bean.setRanking(downPasueState.get(i).getRanking());

          list.add(bean);
        }

      }
      // The button state is recorded even for beans left out of the list above.
      String s = appStateUtil.getBtnState(bean.getPackageName());
      if (!TextUtils.isEmpty(s)) {
        String[] split = s.split(Constants.dot);
        map.put(bean.getPackageName(), split[0]);
      }
    }
    AppStateMap.getInstance(context).init();
    handler.sendEmptyMessage(1);
  }

  public CopyOnWriteArrayList<AppBean> getList() {
    return list;
  }

  /**
   * packName must not be null. Removes the last matching entry after zeroing its current bytes.
   * The DownloadList removal and the change broadcast happen even when the package is not in this
   * list.
   */
  public void removeApp(String packName) {
    int index = -1;
    for (int i = 0; i < list.size(); i++) {
      if (packName.equals(list.get(i).getPackageName())) {
        index = i;
      }
    }
    DownloadList.getInstance(context).removeApp(packName);
    if (index != -1) {
      Log.d("NewBtnState", "删除成功" + packName);
      list.get(index).setCurrentBytes(0);
      list.remove(index);
    }
    Intent intends = new Intent("com.privilin.changedown");
    context.sendBroadcast(intends);
  }

  public AppBean getDownBeanByPkg(String pkgName) {
    for (int i = 0; i < list.size(); i++) {
      if (pkgName.equals(list.get(i).getPackageName())) {
        return list.get(i);
      }
    }
    return null;
  }

  /**
   * Replaces each entry with the same package in place, so its position is kept; otherwise the
   * bean is appended. The change broadcast is sent in both cases.
   */
  public void addDownBean(AppBean appBean) {
    boolean isHas = false;
    for (int i = 0; i < list.size(); i++) {
      AppBean has_appBean = list.get(i);
      if (has_appBean.getPackageName().equals(appBean.getPackageName())) {
        list.set(i, appBean);
        isHas = true;
        LogUtils.log2Console(this.getClass(), "addDownBean：" + list.get(i).getPageCode());
      }
    }

    if (!isHas) {
      list.add(appBean);
    }
    Intent intends = new Intent("com.privilin.changedown");
    context.sendBroadcast(intends);
  }

  /**
   * Linear search comparing the package name with each task's id; returns the first match, or null
   * if there is none.
   */
  public static DownloadTask getBeanUnFromDownTaskList(String pkgNmae,
      ArrayList<DownloadTask> list) {
    int flag = -1;
    for (int i = 0; i < list.size(); i++) {
      if (pkgNmae.equals(list.get(i).getId())) {
        flag = i;
        break;
      }
    }
    if (flag == -1) {
      return null;
    } else {
      return list.get(flag);
    }
  }

  /**
   * Same lookup as getBeanUnFromDownTaskList; initData applies it to the download task list.
   */
  public static DownloadTask getBeanFromDownTaskList(String pkgNmae,
                                                      ArrayList<DownloadTask> list) {
    int flag = -1;
    for (int i = 0; i < list.size(); i++) {
      if (pkgNmae.equals(list.get(i).getId())) {
        flag = i;
        break;
      }
    }
    if (flag == -1) {
      return null;
    } else {
      return list.get(flag);
    }
  }
}
