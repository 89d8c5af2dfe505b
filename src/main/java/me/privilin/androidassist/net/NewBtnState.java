/*
 * Drives one app's download button through its lifecycle. It reads a stored state code and an
 * optional version name for a package, then draws the text, background and DownloadButtonView
 * progress for one of five styles. Clicks start, resume, pause, install, unzip or launch the app.
 * The constructor loads only the state and byte counts, so setBtnState must bind the views before
 * any method that touches textView or dv. Progress callbacks (setDownloadingStyle, setUnzipStyle,
 * setDownloadedStyle) repaint the same views and keep the shared AppStateMap string codes in step
 * with the int state field.
 */
package me.privilin.androidassist.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import me.privilin.androidassist.InitApplication;
import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.config.AppStateUtil;
import me.privilin.androidassist.config.Constants;
import me.privilin.androidassist.manager.AppStateMap;
import me.privilin.androidassist.manager.DownloadManager;
import me.privilin.androidassist.service.UnzipService;
import me.privilin.androidassist.utils.AssistStateShare;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.NetStateUtil;
import me.privilin.androidassist.utils.UnitFormatter;
import me.privilin.androidassist.utils.Utils;
import me.privilin.androidassist.view.DownloadButtonView;
import me.privilin.androidassist.view.ProgressDialogUtil;

public class NewBtnState implements View.OnClickListener {

	private String Tag = "NewBtnState";
	/**
	 * Set by getBtnState from the stored button string, then overwritten by click handling and the
	 * set*State methods. Codes 4 and 8 have no case in setDownBtnShow, so they fall to the default
	 * branch and leave the views unchanged.
	 */
	private int state;// 0 需下载；1 开始安装；2 暂停下载；3 下载中；5 需打开;6 重新下载;7 等待解压;9 安装中
	/**
	 * Button styles select drawables and which views show progress. DETAIL_DOWN uses the large
	 * drawables and a fixed text size. GIFT_DOWN also equals 3, which onClick assigns to state as
	 * the downloading code.
	 */
	public static final int UPDATE_STYLE = 0;
	public static final int DOWNLOADING_STYLE = 2;
	public static final int NORMAL_STYLE = 1;
	public static final int GIFT_DOWN = 3;
	public static final int DETAIL_DOWN = 4;
	private int style = 1; // 默认正常样式
	/**
	 * Progress counts copied from the downloading-list entry. When both are zero, setDownBtnShow
	 * treats them as unknown and reloads them before drawing.
	 */
	int totalPoints = 0;
	int currentPoints = 0;
	String byteString = "0KB";
	private RelativeLayout downLayout;
	private TextView textView;
	private ProgressBar pbBar;// 进度条
	private TextView progressTextView;
	private DownloadButtonView dv;
	private Context context;
	private AppBean appBean;
	private AppStateUtil appStateUtil;
	private Activity activity;// 传入参数
	/**
	 * The stored state string split on Constants.dot. Field 0 is the state code; field 1, when
	 * present, is the version name compared against the catalog version. When the stored string is
	 * empty, getBtnState leaves the previous array in place.
	 */
	private String[] values;

	/**
	 * Resolves state before the byte counts. No views are bound here; textView, dv and downLayout
	 * stay null until setBtnState runs.
	 */
	public NewBtnState(Context context, AppBean appBean) {
		super();
		this.context = context;
		this.appBean = appBean;
		appStateUtil = new AppStateUtil(context);
		getBtnState(appBean);
		LogUtils.log2Console(Tag, "package = " + appBean.getPackageName()
				+ " : state = " + state);
		int[] totalCurr = getCurrentTotal();
		totalPoints = totalCurr[1];
		currentPoints = totalCurr[0];
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public AppBean getAppBean() {
		return appBean;
	}

	public void setAppBean(AppBean appBean) {
		this.appBean = appBean;
	}

	/**
	 * 设置下载进度
	 * 
	 * @param currentPoints
	 * @param totalPoints
	 * @param byteString
	 */
	public void setDownloadingPoints(int currentPoints, int totalPoints,
			String byteString) {
		this.totalPoints = totalPoints;
		this.currentPoints = currentPoints;
		this.byteString = byteString;
	}

	/**
	 * 设置按钮样式
	 * 
	 * @param btnStyle
	 */
	public void setBtnStyle(int btnStyle) {
		this.style = btnStyle;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getBtnStyle() {
		return this.style;
	}

	/**
	 * Parses the state code from the first field. A stored string whose first field is "3" gives
	 * state 3. An empty string or a non-numeric first field gives 0.
	 */
	private void getBtnState(AppBean appBean) {

		String btnState = appStateUtil.getBtnState(appBean.getPackageName());
		if (!TextUtils.isEmpty(btnState)) {
			values = btnState.split(Constants.dot);
			try {
				state = Integer.parseInt(values[0]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				state = 0;// default
			}
		} else {
			state = 0;// default
		}
	}

	/**
	 * Only reached from state 5 in setDownBtnShow, after the caller has already set the text to
	 * open. With fewer than two fields, versionCompare stays 0, so the open background is kept.
	 * Only a newer catalog version replaces the text with the update label, swaps in a download
	 * background and sets state to 0.
	 */
	private void checkVersion(TextView textView, int style) {
		int versionCompare = 0;
		if (values.length > 1) {

			String localVersionName = values[1];
			// Compared part by part. A positive result means the catalog version is newer than
			// the stored one, and the button then offers update with state 0.
			versionCompare = JsonParseService.compareVersion(appBean.getVersion(),
					localVersionName);
			LogUtils.log2Console(Tag, "new version=" + appBean.getVersion()
					+ " vs old version=" + localVersionName + ";compare="
					+ versionCompare);
		}
		// Default is the open drawable. Only DETAIL_DOWN and the newer-version branch below change
		// it.
		int resTv = R.drawable.btn_open;
		if (style == DETAIL_DOWN) {
			resTv = R.drawable.btn_open_big;
			dv.setFillBitmap(R.drawable.btn_downloading_b);
		}
		if (versionCompare > 0) {
			state = 0;
			textView.setText(context.getResources().getString(R.string.bt_update));
			if (style == DETAIL_DOWN) {
				resTv = R.drawable.btn_download_big;
				dv.setFillBitmap(R.drawable.btn_downloading_b);
			} else {
				resTv = R.drawable.btn_download_small;
			}
		}
		textView.setBackgroundResource(resTv);
	}

	/**
	 * Binds only the button view, leaving pbBar and progressTextView unassigned. The
	 * DOWNLOADING_STYLE paths in setDownBtnShow, handDownLoading_State and setDownloadingTP write
	 * to those two views, so that style needs the three-argument overload.
	 */
	public void setBtnState(View downBtnView) {
		if (downBtnView != null) {
			setDownBtn(state, downBtnView);
		}
	}

	/**
	 * Stores the separate progress bar and text first, because setDownBtn can reach
	 * setDownloadingTP, which draws into them.
	 */
	public void setBtnState(View downBtnView, ProgressBar progressBar,
			TextView progressTextView) {
		this.pbBar = progressBar;
		this.progressTextView = progressTextView;
		setDownBtn(state, downBtnView);
	}

	/**
	 * Looks up the child views, then registers this object as the click listener on
	 * downing_layout, which routes taps to onClick. Initial bitmaps depend on style.
	 * DOWNLOADING_STYLE hides dv because its progress goes to the external pbBar instead.
	 */
	private void getDownBtnView(View downBtnView) {
		downLayout = (RelativeLayout) downBtnView
				.findViewById(R.id.downing_layout);
		textView = (TextView) downBtnView.findViewById(R.id.downPointsText);
		dv = (DownloadButtonView) downBtnView.findViewById(R.id.dv);
		downLayout.setOnClickListener(this);
		if (style == UPDATE_STYLE) {
			dv.setFillBitmap(readBitMap(context, R.drawable.btn_download_small));
			dv.setBackgroundBitmap(readBitMap(context,
					R.drawable.btn_downloading_s));
		} else if (style == DOWNLOADING_STYLE) {
			dv.setVisibility(View.INVISIBLE);
		} else if (style == DETAIL_DOWN) {
			textView.setTextSize(context.getResources().getDimensionPixelSize(
					R.dimen.detail_down_bt_size));
			dv.setFillBitmap(readBitMap(context, R.drawable.btn_download_big));
			dv.setBackgroundBitmap(readBitMap(context,
					R.drawable.btn_downloading_b));
		} else {
			dv.setFillBitmap(readBitMap(context, R.drawable.btn_download_small));
			dv.setBackgroundBitmap(readBitMap(context,
					R.drawable.btn_downloading_s));
		}
	}

	private void setDownBtn(int state, View downBtnView) {
		// Views must be bound before setDownBtnShow, which writes to textView and dv.
		getDownBtnView(downBtnView);
		// 更新样式下已安装的应用显示为需下载
		setDownBtnShow((style == UPDATE_STYLE && state == 5) ? 0
				: state);
	}

	/**
	 * Returns {current, total} from the downloading-list entry for this package, or {0, 0} when
	 * the package is not in that list.
	 */
	private int[] getCurrentTotal() {
		AppBean appBean2 = DownloadingList.getInstance(context)
				.getDownBeanByPkg(appBean.getPackageName());
		int currentPoints = 0;
		int totalPoints = 0;
		if (appBean2 != null) {
			currentPoints = appBean2.getCurrentBytes();
			totalPoints = appBean2.getTotalBytes();
		}
		return new int[] { currentPoints, totalPoints };
	}

	/**
	 * 获取下载列表中该应用的大小
	 * 
	 * @return
	 */
	private String getAppSize() {
		// Returns an empty string when the package has no downloading-list entry.
		String size = "";
		AppBean appBean2 = DownloadingList.getInstance(context)
				.getDownBeanByPkg(appBean.getPackageName());
		if (appBean2 != null) {
			size = appBean2.getAppSize();
		}
		return size;
	}

	public void setDownBtnShow(int downLoadStatus) {
		// Zero for both means no progress has been received yet, so the counts are pulled again
		// from the downloading list.
		if (currentPoints == 0 && totalPoints == 0) {
			int[] totalCurrentPoint = getCurrentTotal();
			totalPoints = totalCurrentPoint[1];
			currentPoints = totalCurrentPoint[0];
		}
		switch (downLoadStatus) {
		case 0:// 0无文件需下载 //
			dv.setVisibility(View.INVISIBLE);// 去掉进度条显示
			if (style == UPDATE_STYLE) {
				textView.setText(context.getResources()
						.getString(R.string.bt_update));
				textView.setTextColor(0xffFFFFFF);
				textView.setBackgroundResource(R.drawable.btn_download_small);
			} else if (style == DOWNLOADING_STYLE) {
				textView.setText(context.getResources().getString(
						R.string.start));
				textView.setBackgroundResource(R.drawable.btn_download_small);
			} else if (style == NORMAL_STYLE) {
				textView.setText(context.getResources().getString(
						R.string.bt_download));
				textView.setTextColor(0xffFFFFFF);
				textView.setBackgroundResource(R.drawable.btn_download_small);
			} else if (style == GIFT_DOWN) {
				textView.setText(context.getResources().getString(
						R.string.bt_download));
				textView.setTextColor(0xffFFFFFF);
				textView.setBackgroundResource(R.drawable.btn_download_small);

			} else if (style == DETAIL_DOWN) {
				textView.setText(context.getResources().getString(
						R.string.bt_download));
				textView.setTextColor(0xffFFFFFF);
				textView.setTextSize(context.getResources()
						.getDimensionPixelSize(R.dimen.detail_down_bt_size));
				textView.setBackgroundResource(R.drawable.btn_download_big);
				dv.setFillBitmap(R.drawable.btn_downloading_b);
			}

			break;
		case 1:// 1需安装 //
			// The install label is shared by all styles; only the background differs. The progress
			// view is then hidden.
			textView.setText(context.getResources().getString(
					R.string.install));
			if (style == UPDATE_STYLE) {
				textView.setBackgroundResource(R.drawable.btn_download_small);
			} else if (style == DETAIL_DOWN) {
				textView.setTextSize(context.getResources()
						.getDimensionPixelSize(R.dimen.detail_down_bt_size));
				textView.setBackgroundResource(R.drawable.btn_download_big);
				dv.setFillBitmap(R.drawable.btn_downloading_b);

			} else {
				textView.setBackgroundResource(R.drawable.btn_download_small);
			}
			dv.setVisibility(View.INVISIBLE);
			break;
		case 2:// 2待下载

			// The downloading-list style shows a start label and pushes the paused byte counts to
			// the external progress bar. The other styles keep dv visible with the paused fraction
			// under a continue label.
			if (style == DOWNLOADING_STYLE) {
				setDownloadingTP(currentPoints, totalPoints, "", getAppSize());
				textView.setText(context.getResources().getString(
						R.string.start));
				textView.setTextColor(0xffFFFFFF);
				textView.setBackgroundResource(R.drawable.btn_download_small);
				dv.setVisibility(View.INVISIBLE);
			} else if (style == DETAIL_DOWN) {
				textView.setText(context.getResources().getString(
						R.string.go_on));
				dv.setMax(totalPoints);
				dv.setCurrent(currentPoints);
				textView.setBackgroundColor(0x00000000);
				textView.setTextColor(context.getResources().getColor(
						R.color.download_progress_text_color));
				textView.setTextSize(context.getResources()
						.getDimensionPixelSize(R.dimen.detail_down_bt_size));
				dv.setBackgroundBitmap(R.drawable.btn_downloading_b);
				dv.setFillBitmap(R.drawable.btn_download_big);
				dv.setVisibility(View.VISIBLE);
			} else {
				dv.setVisibility(View.VISIBLE);
				textView.setBackgroundColor(0x00000000);
				textView.setText(context.getResources().getString(
						R.string.go_on));
				textView.setTextColor(context.getResources().getColor(
						R.color.download_progress_text_color));
				dv.setMax(totalPoints);
				dv.setCurrent(currentPoints);
			}
			break;
		case 3:// 3下载中 //
			handDownLoading_State();
			break;
		case 5:// 5打开 //
			// Open is the default label. Outside UPDATE_STYLE, checkVersion may replace it with
			// update when the catalog version is newer.
			textView.setText(context.getResources().getString(R.string.open));
			if (style == UPDATE_STYLE) {
				textView.setText(context.getResources().getString(
						R.string.bt_update));
				textView.setBackgroundResource(R.drawable.btn_download_small);
			} else {
				checkVersion(textView, style);
			}
			dv.setVisibility(View.INVISIBLE);
			break;
		case 6:// 异常重新下载 //
			textView.setText(context.getResources()
					.getString(R.string.restart));
			if (style == UPDATE_STYLE) {
				textView.setBackgroundResource(R.drawable.btn_downloading_s);
				textView.setTextColor(0xffff0000);
			} else if (style == DOWNLOADING_STYLE) {
				// The list style also marks the failure in red on progressTextView, which
				// therefore must have been bound.
				setDownloadingTP(currentPoints, totalPoints, "", getAppSize());
				textView.setBackgroundResource(R.drawable.btn_downloading_s);
				textView.setTextColor(0xffff0000);
				progressTextView.setText(context.getResources().getString(
						R.string.download_fail));
				progressTextView.setTextColor(0xffff0000);
			} else if (style == NORMAL_STYLE) {
				textView.setBackgroundResource(R.drawable.btn_download_small);
			} else if (style == DETAIL_DOWN) {
				textView.setBackgroundResource(R.drawable.btn_downloading_b);
				textView.setTextColor(context.getResources().getColor(
						R.color.download_progress_text_color));
				dv.setFillBitmap(R.drawable.btn_downloading_b);
			}
			break;
		case 7:// 等待解压
			// Waiting-to-unzip looks like the install case, with a different label.
			textView.setText(context.getString(R.string.wait_unzip));
			if (style == UPDATE_STYLE) {
				textView.setBackgroundResource(R.drawable.btn_download_small);
			} else if (style == DETAIL_DOWN) {
				textView.setTextSize(context.getResources()
						.getDimensionPixelSize(R.dimen.detail_down_bt_size));
				textView.setBackgroundResource(R.drawable.btn_download_big);
				dv.setFillBitmap(R.drawable.btn_downloading_b);

			} else {
				textView.setBackgroundResource(R.drawable.btn_download_small);
			}
			dv.setVisibility(View.INVISIBLE);
			break;
		case 9:// 安装中
			textView.setText(context.getResources().getString(
					R.string.installing));
			textView.setBackgroundResource(R.drawable.btn_download_small);
			dv.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Splits on whether any bytes have arrived. With none, the label shows wait and, outside the
	 * list style, dv shows 0 of 100. Otherwise dv shows the real fraction. For example, current
	 * 300 and total 1000 draws 300/1000 with the text from appStateUtil.getProgress. Current 1200
	 * with total 1000 falls back to wait and 0/100.
	 */
	private void handDownLoading_State() {
		String string2 = " ";
		if (currentPoints == 0) {
			if (style == DOWNLOADING_STYLE) {
				textView.setBackgroundResource(R.drawable.btn_downloading_s);
				textView.setTextColor(context.getResources().getColor(
						R.color.main_search_indicator_color));
				progressTextView.setText(context.getResources().getString(
						R.string.get_info));
				progressTextView.setTextColor(context.getResources().getColor(
						R.color.main_app_name_color));
				textView.setText(context.getResources().getString(
						R.string.wait));
			} else {
				// Guards the percentage text against an unknown total or a current value past the
				// total.
				if (totalPoints == 0 || currentPoints == 0
						|| totalPoints < currentPoints) {
					textView.setText(context.getResources().getString(
							R.string.wait));
					dv.setCurrent(0);
					dv.setMax(100);
				} else {
					string2 = appStateUtil.getProgress(totalPoints,
							currentPoints);

					dv.setCurrent(currentPoints);
					dv.setMax(totalPoints);
					textView.setText(string2);
				}
				dv.setBackgroundColor(0x00000000);
				textView.setBackgroundColor(0x00000000);
				textView.setTextColor(context.getResources().getColor(
						R.color.download_progress_text_color));
				dv.setVisibility(View.VISIBLE);
			}

		} else {
			if (style == DOWNLOADING_STYLE) {
				// This local byteString shadows the field and reads the speed text from the
				// downloading-list entry. The entry must exist here, since getBytes is called on
				// it directly.
				String byteString = DownloadingList.getInstance(context)
						.getDownBeanByPkg(appBean.getPackageName()).getBytes();
				progressTextView.setTextColor(context.getResources().getColor(
						R.color.main_app_name_color));
				setDownloadingTP(currentPoints, totalPoints, "(" + byteString
						+ ")", appBean.getAppSize());
				textView.setText(context.getResources().getString(
						R.string.pause));
				textView.setTextColor(context.getResources().getColor(
						R.color.main_search_indicator_color));
				textView.setBackgroundResource(R.drawable.btn_downloading_s);

			} else {
				String string1 = appStateUtil.getProgress(totalPoints,
						currentPoints);
				// A current count above the total shows wait instead of a fraction larger than the
				// maximum.
				if (totalPoints < currentPoints) {
					textView.setText(context.getResources().getString(
							R.string.wait));
					dv.setCurrent(0);
					dv.setMax(100);
				} else {
					textView.setText(string1);
					dv.setMax(totalPoints);
					dv.setCurrent(currentPoints);
				}
				textView.setBackgroundColor(0x00000000);
				textView.setTextColor(context.getResources().getColor(
						R.color.download_progress_text_color));
				dv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Paints the retry look for the current style and records code 6 both in the state field and
	 * in the AppStateMap entry for the package.
	 */
	public void setDownError() {
		LogUtils.log2Console(Tag, "***********setDownError");
		if (style == UPDATE_STYLE) {
			textView.setBackgroundResource(R.drawable.btn_downloading_s);
		} else if (style == DOWNLOADING_STYLE) {
			progressTextView.setText(context.getResources().getString(
					R.string.download_fail));
			progressTextView.setTextColor(0xffff0000);
			textView.setBackgroundResource(R.drawable.btn_downloading_s);
		} else if (style == NORMAL_STYLE) {
			textView.setBackgroundResource(R.drawable.btn_download_small);
		} else if (style == DETAIL_DOWN) {
			textView.setBackgroundResource(R.drawable.btn_downloading_b);
			dv.setFillBitmap(R.drawable.btn_downloading_b);
		}
		textView.setText(context.getResources().getString(R.string.restart));
		state = 6;
		AppStateMap.getInstance(context).getAppMap()
				.put(appBean.getPackageName(), "6");

	}

	/**
	 * 设置状态和下载百分比
	 * 
	 * @param btnView
	 * @param currents
	 * @param totals
	 * @param byteSize
	 * @param appSize
	 */
	public void setDownloadingStyle(View btnView, int currents, int totals,
			String byteSize, String appSize) {
		// Stores the new counts, then looks up the label and dv inside btnView rather than using
		// the bound fields, so it draws into whatever view is passed. Only states 3 and 2 repaint;
		// other states just keep the counts.
		currentPoints = currents;
		totalPoints = totals;
		String string1 = "0";

		LogUtils.log2Console(Tag, "下载百分比=" + currents + "/" + totals);
		TextView textView2 = (TextView) btnView.findViewById(R.id.downPointsText);
		// 3下载中
		if (state == 3) {
			if (style == DOWNLOADING_STYLE) {
				setDownloadingTP(currentPoints, totalPoints, "(" + byteSize
						+ ")", appSize);
				textView2.setText(context.getResources().getString(
						R.string.pause));
				textView2.setTextColor(context.getResources().getColor(
						R.color.main_search_indicator_color));
				textView2.setBackgroundResource(R.drawable.btn_downloading_s);
			} else {
				// Outside the list style, the percentage text comes from appStateUtil.getProgress,
				// and dv gets the raw counts as max and current.
				string1 = appStateUtil.getProgress(totalPoints, currentPoints);
				DownloadButtonView dv = (DownloadButtonView) btnView.findViewById(R.id.dv);
				dv.setVisibility(RelativeLayout.VISIBLE);
				textView2.setText(string1);
				textView2.setBackgroundColor(0x00000000);
				dv.setMax(totalPoints);
				dv.setCurrent(currentPoints);
				if (style == DETAIL_DOWN) {
					textView2.setTextSize(context.getResources()
							.getDimensionPixelSize(
									R.dimen.detail_down_bt_size));
					dv.setBackgroundBitmap(R.drawable.btn_downloading_b);

					dv.setFillBitmap(R.drawable.btn_download_big);
				}
			}
			// 待下载
		} else if (state == 2) {
			DownloadButtonView dv = (DownloadButtonView) btnView.findViewById(R.id.dv);
			dv.setVisibility(RelativeLayout.VISIBLE);
			if (style == DETAIL_DOWN) {
				textView2.setTextSize(context.getResources()
						.getDimensionPixelSize(R.dimen.detail_down_bt_size));
				dv.setBackgroundBitmap(R.drawable.btn_downloading_b);
				dv.setFillBitmap(R.drawable.btn_download_big);
				textView2.setText(context.getResources()
						.getString(R.string.go_on));
			} else if (style == DOWNLOADING_STYLE) {
				dv.setVisibility(View.INVISIBLE);
				textView2.setText(context.getResources().getString(
						R.string.start));
				setDownloadingTP(currentPoints, totalPoints, "", getAppSize());
				textView2.setTextColor(0xffFFFFFF);
				textView2.setBackgroundResource(R.drawable.btn_download_small);
				// Drawing the paused list row also records the pause in AppStateMap for this
				// package.
				AppStateMap.getInstance(context).changePauseState(
						appBean.getPackageName());
				LogUtils.e(Tag, "暂停=setDownloadingStyle" + appBean.getName()
						+ appBean.getPackageName());
			} else {
				textView2.setText(context.getResources()
						.getString(R.string.go_on));
			}
			// Applies to every paused style, including the list style, where dv was just hidden.
			dv.setMax(totalPoints);
			dv.setCurrent(currentPoints);
		}

	}

	/**
	 * 显示解压百分比
	 * 
	 * @param btnView
	 * @param current
	 * @param total
	 */
	public void setUnzipStyle(View btnView, int current, int total) {
		// A current of -1 signals an unzip failure: a toast is shown, the label is reset to
		// download, and code 0 is stored in AppStateMap.
		if (current == -1) {
			Toast.makeText(context, context.getString(R.string.unzip_error),
					Toast.LENGTH_SHORT).show();
			textView.setText(context.getResources().getString(
					R.string.bt_download));
			AppStateMap.getInstance(context).getAppMap()
					.put(appBean.getPackageName(), "0");
		} else {
			Map<String, String> appMap = AppStateMap.getInstance(context)
					.getAppMap();
			String pkgState = appMap.get(appBean.getPackageName());

			// current equal to total means unzipping finished. The label moves to install and code
			// 1 is stored, unless AppStateMap already holds 9 (installing), in which case the
			// installing label stays.
			if (current == total) {
				LogUtils.e(Tag, "unzip success");
				textView.setText(context.getResources().getString(
						R.string.installing));
				if (!pkgState.equals("9")) {
					textView.setText(context.getResources().getString(
							R.string.install));
					AppStateMap.getInstance(context).getAppMap()
							.put(appBean.getPackageName(), "1");
				}
			} else {
				// For an unfinished unzip, stored code 1 or 0 means there is no matching unzip
				// task, so only the label is corrected. Any other code shows decompression
				// progress in dv.
				if ("1".equals(pkgState)) {
					LogUtils.e(Tag, "DOWNLOADED unzip task not found="
							+ appBean.getPackageName());
					textView.setText(context.getResources().getString(
							R.string.install));
				} else if ("0".equals(pkgState)) {
					LogUtils.e(Tag, "! NO_FILE_STATE unzip task not found="
							+ appBean.getPackageName());
					textView.setText(context.getResources().getString(
							R.string.bt_download));
				} else {
					TextView textView2 = (TextView) btnView.findViewById(R.id.downPointsText);
					DownloadButtonView dv = (DownloadButtonView) btnView.findViewById(R.id.dv);
					dv.setVisibility(RelativeLayout.VISIBLE);
					textView2.setText(context.getResources().getString(
							R.string.decompression));
					textView2.setBackgroundColor(0x00000000);
					dv.setMax(total);
					dv.setCurrent(current);
					if (style == DETAIL_DOWN) {
						textView2.setTextSize(context.getResources()
								.getDimensionPixelSize(
										R.dimen.detail_down_bt_size));

						dv.setBackgroundBitmap(R.drawable.btn_downloading_b);
						dv.setFillBitmap(R.drawable.btn_download_big);
					}
				}
			}

		}
	}

	/**
	 * 下载状态为下载完成
	 * 
	 * @param currents
	 * @param totals
	 * @param byteSize
	 */
	public void setDownloadedStyle(int currents, int totals, String byteSize) {
		// Acts only when the downloaded file exists at the path from getApkPath. The quick-install
		// preference chooses between the installing and install labels. Afterwards state is
		// reloaded from appStateUtil instead of being set directly.
		int miniType = appBean.getType();
		String path = getApkPath(miniType);
		// 查看下载文件是否存在
		if (Utils.isFileExists(path)) {
			currentPoints = currents;
			totalPoints = totals;
			if (AssistStateShare.readQuickInstall(context)) {
				textView.setText(context.getResources().getString(
						R.string.installing));
			} else {
				textView.setText(context.getResources().getString(
						R.string.install));
			}
			textView.setVisibility(RelativeLayout.VISIBLE);
			dv.setVisibility(View.INVISIBLE);
			if (style == DOWNLOADING_STYLE) {
				setDownloadingTP(currentPoints, totalPoints, "(下载完)", byteSize);
			} else if (style == UPDATE_STYLE) {
				textView.setBackgroundResource(R.drawable.btn_download_small);
			} else if (style == DETAIL_DOWN) {
				textView.setTextSize(context.getResources()
						.getDimensionPixelSize(R.dimen.detail_down_bt_size));
				textView.setBackgroundResource(R.drawable.btn_download_big);
				dv.setFillBitmap(R.drawable.btn_downloading_b);
			} else {
				textView.setBackgroundResource(R.drawable.btn_download_small);
			}
			// 大游戏以及安装中的 不需要设置该状态
			if (appBean.getIs_big_game() != 1
					&& !AppStateMap.getInstance(context).getAppMap()
							.get(appBean.getPackageName())
							.equals("9")) {
				AppStateMap.getInstance(context).getAppMap()
						.put(appBean.getPackageName(), "1");
			}
			getBtnState(appBean);
			LogUtils.log2Console(Tag, "下载完" + state);

		}

	}

	/**
	 * Type 1 takes the zip suffix from resources; every other type uses .apk. For example, package
	 * com.example.game with type 0 resolves to the external storage root plus the download folder
	 * plus com.example.game.apk.
	 */
	private String getApkPath(int miniType) {
		String sufFix = ".apk";
		if (miniType == 1) {
			sufFix = context.getResources().getString(R.string._zip);
		}
		String path = Environment.getExternalStorageDirectory()
				+ "/haimawan/download/" + appBean.getPackageName() + sufFix;
		return path;
	}

	/**
	 * Draws the list-style progress into pbBar and progressTextView; dv is always hidden.
	 */
	public void setDownloadingTP(int currents, int totals, String byteSize,
			String appSize) {
		dv.setVisibility(RelativeLayout.INVISIBLE);
		// Clamps an overshoot just below full. For example, 1050 of 1000 becomes 999, so the bar
		// never reads complete before the downloaded callback.
		if (currents > totals) {
			currents = totals - 1;
		}
		String kb2MBString = "";
		// A speed string containing a minus sign is replaced with a zero rate.
		if (byteSize.contains("-")) {
			byteSize = "0.0KB/S";
		}
		// With a known total, both counts go through UnitFormatter.kB2MB and the bar uses the real
		// maximum. With total 0, the label uses the appSize text and the bar is scaled to 100.
		if (totals != 0) {
			// The exact text "(0/S)" means no data has flowed yet, so the label reads get_info
			// instead of sizes.
			if (byteSize.equals("(0/S)")) {
				progressTextView.setText(context.getResources().getString(
						R.string.get_info));
			} else {
				kb2MBString = UnitFormatter.kB2MB(context, "" + currents);
				progressTextView.setText(kb2MBString
						+ " / "
						+ UnitFormatter.kB2MB(context, "" + totals)
						+ byteSize);
			}
			pbBar.setMax(totals);
			pbBar.setProgress(currents);

		} else {
			String as = appSize;
			if (byteSize.equals("(0/S)")) {
				progressTextView.setText(context.getResources().getString(
						R.string.get_info));
			} else {
				progressTextView.setText(UnitFormatter.kB2MB(context, ""
						+ currents)
						+ " / " + as + byteSize);
			}
			pbBar.setMax(100);
			pbBar.setProgress(currents);
		}
	}

	/**
	 * Shows the launch look and sets state 5 without writing to AppStateMap.
	 */
	public void setOpenState() {
		dv.setVisibility(View.INVISIBLE);
		textView.setText(context.getResources().getString(R.string.open));
		if (style == UPDATE_STYLE) {
			textView.setBackgroundResource(R.drawable.btn_open);
		} else if (style == DETAIL_DOWN) {
			textView.setBackgroundResource(R.drawable.btn_open_big);
			dv.setFillBitmap(R.drawable.btn_downloading_b);
		} else {
			textView.setBackgroundResource(R.drawable.btn_open);
		}
		state = 5;
	}

	/**
	 * Same as setOpenState, but it also moves UPDATE_STYLE to NORMAL_STYLE. Otherwise setDownBtn
	 * and onClick would keep mapping state 5 back to 0 for this button.
	 */
	public void setOpenState2() {
		dv.setVisibility(View.INVISIBLE);
		textView.setText(context.getResources().getString(R.string.open));
		if (style == UPDATE_STYLE) {
			textView.setBackgroundResource(R.drawable.btn_open);
			setBtnStyle(NORMAL_STYLE);
		} else if (style == DETAIL_DOWN) {
			textView.setBackgroundResource(R.drawable.btn_open_big);
			dv.setFillBitmap(R.drawable.btn_downloading_b);
		} else {
			textView.setBackgroundResource(R.drawable.btn_open);
		}
		
		state = 5;
	}

	/**
	 * Resets to the initial download look for each style. DETAIL_DOWN changes only drawables and
	 * leaves the current text.
	 */
	public void setDownState() {
		dv.setVisibility(View.INVISIBLE);
		if (style == UPDATE_STYLE) {
			textView.setText(context.getResources()
					.getString(R.string.bt_update));
			textView.setBackgroundResource(R.drawable.btn_download_small);
		} else if (style == DOWNLOADING_STYLE) {
			textView.setText(context.getResources().getString(R.string.start));
			textView.setBackgroundResource(R.drawable.btn_download_small);
		} else if (style == NORMAL_STYLE) {
			textView.setText(context.getResources().getString(
					R.string.bt_download));
			textView.setBackgroundResource(R.drawable.btn_download_small);
		} else if (style == GIFT_DOWN) {
			textView.setText(context.getResources().getString(
					R.string.bt_download));
			textView.setBackgroundResource(R.drawable.btn_download_small);
		} else if (style == DETAIL_DOWN) {
			textView.setBackgroundResource(R.drawable.btn_download_big);
			dv.setFillBitmap(R.drawable.btn_downloading_b);
		}
		state = 0;
	}

	/**
	 * Hands the pause to appStateUtil and sets state 2 (paused).
	 */
	private void downPauseTask() {
		appStateUtil.downPauseTask(appBean);
		state = 2;
	}

	/**
	 * 安装app并改变状态
	 */
	public void installTask() {
		if (AssistStateShare.readQuickInstall(context)) {
			textView.setText(context.getResources()
					.getString(R.string.installing));
		}
		AppStateMap.getInstance(context).getAppMap()
				.put(appBean.getPackageName(), "9");
		try {
			boolean installDownload = DownloadManager
					.getInstance(context)
					.installDownload(appBean.getPackageName());
			if (!installDownload) {
				setDownState();
			} else {
				textView.setText(context.getResources()
						.getString(R.string.install));
			}
		} catch (Exception e) {
			Toast.makeText(context,
					context.getResources().getString(R.string.file_not_found),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 开始下载,并改变按钮状态
	 */
	private void downloadTask() {
		if (NetStateUtil.isNetworkConnected(context)) {
			appBean.setPageCode(InitApplication.getInitApplication()
					.getCurrentpPageCode());
			appStateUtil.downloadTask(appBean);
		} else {
			state = 6;
			setDownBtnShow(6);
			AppStateMap.getInstance(context).changeDownErrorDeleState(
					appBean.getPackageName());// 下载出错
		}
	}

	@Override
	public void onClick(View v) {
		if (appBean != null) {
			getBtnState(appBean);
		}

		// An installed app whose stored version name is older than the catalog version is
		// downloaded instead of opened.
		if (state == 5 && values.length > 1) {
			String localVersionName = values[1];
			int versionCompare = JsonParseService.compareVersion(appBean.getVersion(),
					localVersionName);
			if (versionCompare > 0) {
				state = 0;
			}
		}
		// In the update style, an installed app always downloads again instead of opening.
		if (style == UPDATE_STYLE && state == 5) {
			state = 0;
		}
		LogUtils.e(Tag, "点击操作 state=" + state+":"+style);
		AppBean appBean2;
		AppStateMap appStateMap = AppStateMap.getInstance(context);
		TextView textView2;
		// While the label reads decompression, a tap only shows a toast, whatever the state.
		if (textView.getText().toString().equals(context.getResources().getString(R.string.decompression))) {
			Toast.makeText(context, context.getResources().getString(R.string.decompression), Toast.LENGTH_SHORT).show();
		} else {
			switch (state) {
			case 0:
				// Sets state 3 and draws the downloading look before downloadTask. If the device
				// is offline, downloadTask then redraws the button as retry state 6.
				state = GIFT_DOWN;
				appStateMap.changeDownloadingState(appBean.getPackageName());
				textView2 = (TextView) textView;
				// Captures the label before the redraw, so the dialog below can tell a fresh
				// download from an update.
				String downloadState = textView2.getText().toString();// 点击前按钮的文字
				setDownBtnShow(state);
				downloadTask();
				// The dialog appears only for a plain download: not in DETAIL_DOWN, not when the
				// label was update, and not for big games.
				if (style != DETAIL_DOWN
						&& !downloadState.equals(context.getResources().getString(
								R.string.bt_update))
						&& appBean.getIs_big_game() != 1) {
					ProgressDialogUtil.creatDialog(InitApplication
							.getInitApplication().getCurrentActivity(),
							appBean, 5);
				}
				break;
			case 1:
				// Big games arrive as an archive and go through UnzipService before install.
				if (appBean.getIs_big_game() == 1) {// 大游戏需要解压
					unzip();
				} else {
					installTask();// 安装
				}
				break;
			case 2:
				// Resuming resets the cached speed text to zero before redrawing, so the row does
				// not show the rate from before the pause.
				appStateMap.changeDownloadingState(appBean.getPackageName());// 下载状态
				state = GIFT_DOWN;
				appBean2 = DownloadingList.getInstance(context).getDownBeanByPkg(
						appBean.getPackageName());
				if (appBean2 != null) {
					appBean2.setBytes("0KB/S");
				}
				setDownBtnShow(state);
				downloadTask();
				break;
			case 3:
				// Pausing updates AppStateMap and appStateUtil, redraws as paused, clears the
				// speed text and removes the package from DownloadList.
				appStateMap.changePauseState(appBean.getPackageName());// 暂停
				state = 2;
				downPauseTask();
				setDownBtnShow(state);
				appBean2 = DownloadingList.getInstance(context).getDownBeanByPkg(
						appBean.getPackageName());
				if (appBean2 != null) {
					appBean2.setBytes("0KB/S");
				}
				DownloadList.getInstance(context)
						.removeApp(appBean.getPackageName());
				break;
			case 5:// 启动
				SystemUtil.startApplication(appBean.getPackageName(), context);
				break;
			case 6:
				// Retry follows the same path as resume, but it draws after downloadTask. An
				// offline retry is therefore drawn as state 3 right after downloadTask has drawn
				// state 6.
				state = GIFT_DOWN;
				appBean2 = DownloadingList.getInstance(context).getDownBeanByPkg(
						appBean.getPackageName());
				if (appBean2 != null) {
					appBean2.setBytes("0KB/S");
				}
				appStateMap.changeDownloadingState(appBean.getPackageName());// 下载状态
				downloadTask();
				setDownBtnShow(state);

				break;
			case 9:
				Toast.makeText(context,
						context.getString(R.string.quick_install),
						Toast.LENGTH_SHORT).show();
			default:
				break;
			}

		}
	}

	/**
	 * 解压大游戏
	 */
	private void unzip() {
		setDownBtnShow(7);
		AppStateMap.getInstance(context).getAppMap()
				.put(appBean.getPackageName(), "7");
		Intent intent = new Intent(InitApplication.getInitApplication(),
				UnzipService.class);
		intent.putExtra("packageName", appBean.getPackageName());
		intent.setAction(UnzipService.UNZIP_ACTION);
		context.startService(intent);
	}

	/**
	 * 获取本地图片
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static Bitmap readBitMap(Context context, int id) {
		return NetRequestService
				.requestImage(id, 0, 0);
	}

}
