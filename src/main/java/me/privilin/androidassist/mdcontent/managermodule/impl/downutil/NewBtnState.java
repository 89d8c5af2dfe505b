/*
 * Drives one app's download button through its download lifecycle, keeping a state code (seeded
 * from AppStateUtil for the package) and a style code that picks drawables and labels for one of
 * several screens. A caller builds it, sets the style with setBtnStyle, then calls setBtnState so
 * that child views are looked up and drawn. Download callbacks then call setDownloadingStyle,
 * setDownloadedStyle, setDownError, setOPenState or setDownState, each of which repaints and moves
 * the state field. onClick dispatches on that state: it starts or resumes a download (asking first
 * on mobile data), pauses, installs, opens or just informs, and it updates the shared AppStateMap
 * and DownloadingList singletons along the way.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.downutil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import me.privilin.androidassist.R;
import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.AppStateMap;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList;
import me.privilin.androidassist.mdcontent.view.DownloadButtonView;
import me.privilin.androidassist.netstate.NetStateUtil;
import me.privilin.androidassist.nick.download.module.DownloadManager;
import me.privilin.androidassist.statistical.Controller;
import me.privilin.androidassist.statistical.bean.StatisticsClickDownloadBean;
import me.privilin.androidassist.util.AssistStateShare;
import me.privilin.androidassist.util.UnitFormatter;
import me.privilin.androidassist.view.DialogUtil;

/**
 * One instance per AppBean; it is also the click listener, registered on the downing_layout child
 * inside initDownloadButtonState.
 */
public class NewBtnState implements View.OnClickListener {

	/**
	 * Holds the most recent mobile-data warning dialog built by showNetChangeDialog.
	 */
	private Dialog dialog;

	private AppStateUtil appStateUtil;

	/**
	 * Screen style codes compared against style; DOWNLOAD_MANAGER_STYLE draws progress in the
	 * external progressBar and progressTextView instead of the fill view.
	 */
	public static final int UPDATE_MANAGER_STYLE = 0x00;
	public static final int lIST_STYLE = 0x01;
	public static final int DOWNLOAD_MANAGER_STYLE = 0x02;
	public static final int GIFT_STYLE = 0x03;
	public static final int DETIAL_STYLE = 0x04;
	/**
	 * Type value put on the statistics bean by doClickStatistics.
	 */
	private static final int CLICK_DOWNLOAD = 0x05;

	/**
	 * Default style when setBtnStyle is never called; it must be set before setBtnState, because
	 * the bitmaps are chosen at view setup.
	 */
	private int style = lIST_STYLE;

	private Context context;

	private TextView textView;

	private AppBean appBean;

	private String mPackageName;

	/**
	 * Both are null until setBtnState runs, so every repaint method depends on setBtnState having
	 * been called first.
	 */
	private DownloadButtonView downloadBtnView;
	private RelativeLayout downLayout;

	// 按钮状态：0 未下载, 1 已下载, 2 暂停, 3 下载中, 5 打开, 6 重试, 7 更新, 8 安装中
	private int state;

	/**
	 * 下载进度
	 */
	private ProgressBar progressBar;

	/**
	 * progressBar and progressTextView are only assigned by the three-argument setBtnState; the
	 * download manager branches write to them.
	 */
	private TextView progressTextView;

	private static final String TAG = "NewBtnState";

	/**
	 * Progress counters seeded by the constructor from DownloadingList; a currentPoints of 0 is
	 * what makes the downloading state show the waiting label.
	 */
	int totalPoints = 0;

	int currentPoints = 0;

	String byteString = "0KB";

	/**
	 * Reads the initial state and progress without touching any view, so it can run before the
	 * row's views exist.
	 */
	public NewBtnState(Context context, AppBean appBean) {
		this.context = context;
		this.appBean = appBean;
		this.mPackageName = appBean.getPackageName();
		appStateUtil = new AppStateUtil(context);
		state = appStateUtil.getBtnState(this.mPackageName);
		LogUtils.log2Console(TAG, appBean.getName()+"::" + "按钮初始状态："
				+ state);
		getCurrentTotal();
	}

	public AppBean getAppBean() {
		return appBean;
	}

	public void setAppBean(AppBean appBean) {
		this.appBean = appBean;
	}

	/**
	 * Only stores the values; nothing is repainted until setDownBtnShow or setBtnState runs.
	 */
	public void setDownloadingPoints(int cur, int t, String b) {
		totalPoints = t;
		currentPoints = cur;
		byteString = b;
	}

	public void setBtnStyle(int btnStyle) {
		style = btnStyle;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getBtnStyle() {
		return style;
	}

	/**
	 * Single-view variant for styles that do not use the external progress widgets; a null view is
	 * ignored.
	 */
	public void setBtnState(View downBtnView) {
		if (downBtnView != null) {
			setDownBtn(downBtnView);
		}
	}

	/**
	 * Variant required for DOWNLOAD_MANAGER_STYLE, since setDownloadingTP writes to the bar and
	 * text given here; the view is used without a null check.
	 */
	public void setBtnState(View downBtnView, ProgressBar bar,
			TextView progressTextView) {
		this.progressBar = bar;
		this.progressTextView = progressTextView;
		setDownBtn(downBtnView);
	}

	/**
	 * Looks up the label, fill view and clickable layout inside the given row, then applies the
	 * style's fill and border bitmaps.
	 */
	private void initDownloadButtonState(View downBtnView) {
		downLayout = (RelativeLayout) downBtnView
				.findViewById(R.id.downing_layout);
		textView = (TextView) downBtnView.findViewById(R.id.downPointsText);
		downloadBtnView = (DownloadButtonView) downBtnView
				.findViewById(R.id.dv);
		downLayout.setOnClickListener(this);

		LogUtils.log2Console(TAG, appBean.getName() + "  style="
				+ style);
		// Every style except the download manager and detail styles gets the same bitmap pair; the
		// download manager hides the fill view because its progress goes to the external bar.
		switch (style) {
		case UPDATE_MANAGER_STYLE:
			downloadBtnView.setFillBitmap(readBitMap(context,
					R.drawable.downloading_button_bg));
			downloadBtnView.setBackgroundBitmap(readBitMap(context,
					R.drawable.downloading_button_bg_border));
			break;
		case lIST_STYLE:
			downloadBtnView.setFillBitmap(readBitMap(context,
					R.drawable.downloading_button_bg));
			downloadBtnView.setBackgroundBitmap(readBitMap(context,
					R.drawable.downloading_button_bg_border));
			break;
		case DOWNLOAD_MANAGER_STYLE:
			downloadBtnView.setVisibility(View.INVISIBLE);
			break;
		case GIFT_STYLE:
			downloadBtnView.setFillBitmap(readBitMap(context,
					R.drawable.downloading_button_bg));
			downloadBtnView.setBackgroundBitmap(readBitMap(context,
					R.drawable.downloading_button_bg_border));
			break;
		case DETIAL_STYLE:
			// The detail style also enlarges the label text.
			textView.setTextSize(14.0f);
			downloadBtnView.setFillBitmap(readBitMap(context,
					R.drawable.pro_detail_fill));
			downloadBtnView.setBackgroundBitmap(readBitMap(context,
					R.drawable.pro_detail_down));
			break;
		default:
			downloadBtnView.setFillBitmap(readBitMap(context,
					R.drawable.downloading_button_bg));
			downloadBtnView.setBackgroundBitmap(readBitMap(context,
					R.drawable.downloading_button_bg_border));
			break;
		}
	}

	/**
	 * Rebinds to the row's views and paints the current state; the state field can be rewritten
	 * here before painting.
	 */
	private void setDownBtn(View downBtnView) {
		initDownloadButtonState(downBtnView);

		// In the update manager an installed app (OPEN_APP) is painted as not downloaded, which
		// there shows "更新"; the field itself is changed, and onClick applies the same mapping so a
		// click starts a download.
		if (style == UPDATE_MANAGER_STYLE && state == AppStateUtil.OPEN_APP) {
			state = AppStateUtil.NO_DOWNLOADED;
		}
		LogUtils.log2Console(TAG, "state=" + state + "  name=" + appBean.getName());

		// Each known state is passed to setDownBtnShow as is; an unknown code leaves the views as
		// initDownloadButtonState left them.
		switch (state) {
		case AppStateUtil.NO_DOWNLOADED:
			// 点击下载
			setDownBtnShow(AppStateUtil.NO_DOWNLOADED);
			break;
		case AppStateUtil.DOWNLOADING_STATE:
			// 点击暂停
			setDownBtnShow(AppStateUtil.DOWNLOADING_STATE);
			break;
		case AppStateUtil.PAUSE_STATE:
			// 显示下载进度
			setDownBtnShow(AppStateUtil.PAUSE_STATE);
			break;
		case AppStateUtil.DOWNLOADED:
			// 显示安装下载状态
			setDownBtnShow(AppStateUtil.DOWNLOADED);
			break;
		case AppStateUtil.OPEN_APP:
			// 点击开启应用
			setDownBtnShow(AppStateUtil.OPEN_APP);
			break;
		case AppStateUtil.INSTALLING_STATE:
			setDownBtnShow(AppStateUtil.INSTALLING_STATE);
			break;
		case AppStateUtil.RETRY_STATE:
			setDownBtnShow(AppStateUtil.RETRY_STATE);
			break;
		case AppStateUtil.UPDATE_APP:
			setDownBtnShow(AppStateUtil.UPDATE_APP);
			break;
		default:
			break;
		}
	}

	/**
	 * Copies byte counts from the package's DownloadingList entry; without an entry both stay 0,
	 * so a downloading state first shows the waiting label.
	 */
	private void getCurrentTotal() {
		LogUtils.log2Console(TAG, "getCurrentTotal  list.size ="
				+ DownloadingList.getInstance(context).getList().size());

		AppBean downAppBean = DownloadingList.getInstance(context)
				.getDownBeanByPkg(mPackageName);

		if (downAppBean != null) {
			currentPoints = downAppBean.getCurrentBytes();
			totalPoints = downAppBean.getTotalBytes();

			LogUtils.log2Console(TAG, "downAppBean != null  c="
					+ currentPoints + "--t=" + totalPoints + " --appName="
					+ downAppBean.getName());

		} else {
			LogUtils.log2Console(TAG, "downAppBean == null ");
		}
	}

	/**
	 * Returns the size text from the DownloadingList entry, or an empty string when the package
	 * has no entry.
	 */
	private String getAppSize() {
		String size = "";
		AppBean downAppBean = DownloadingList.getInstance(context)
				.getDownBeanByPkg(mPackageName);
		if (downAppBean != null) {
			size = downAppBean.getAppSize();
		}
		return size;
	}

	/**
	 * function:设置界面上下载按钮状态
	 * 
	 * @param btnState
	 */
	public void setDownBtnShow(int btnState) {

		// Paints for the btnState argument, which may differ from the state field; it never
		// changes state and reads currentPoints and totalPoints as last stored.
		LogUtils.log2Console(TAG, "name=" + appBean.getName()  + " state="
				+ state
				+ " current=" + currentPoints);

		switch (btnState) {
		case AppStateUtil.DOWNLOADING_STATE:
			LogUtils.log2Console(TAG,
					"DOWNLOADING_STATE：style=" + style
							+ " curr=" + currentPoints);

			// No bytes yet: the download manager shows an info-fetching message, while other
			// styles show "等待" with an empty fill on a max of 100.
			if (currentPoints == 0) {
				if (style == DOWNLOAD_MANAGER_STYLE) {
					textView.setBackgroundResource(R.drawable.download_button_bg);
					progressTextView.setText("正在获取信息");
					progressTextView.setTextColor(context.getResources()
							.getColor(R.color.list_item_description));

					textView.setText("等待");
					textView.setTextColor(context.getResources().getColor(
							R.color.download_button_text));
				} else {
					textView.setText("等待");
					textView.setTextColor(context.getResources().getColor(
							R.color.download_progress_percent));
					downloadBtnView.setCurrent(0);
					downloadBtnView.setMax(100);
					textView.setBackgroundColor(Color.TRANSPARENT);
					downloadBtnView.setVisibility(View.VISIBLE);
				}

			} else {
				// Otherwise the progress label comes from AppStateUtil.getProgress, given total
				// first and current second.
				String proString = appStateUtil.getProgress(totalPoints,
						currentPoints);
				if (style == DOWNLOAD_MANAGER_STYLE) {
					// The download manager reads the live rate text from the DownloadingList entry
					// and wraps it in parentheses so setDownloadingTP can append it after the
					// totals.
					String newByteString = DownloadingList.getInstance(context)
							.getDownBeanByPkg(mPackageName).getBytes();
					setDownloadingTP(currentPoints, totalPoints, "("
							+ newByteString + ")", appBean.getAppSize());
					progressTextView.setTextColor(context.getResources()
							.getColor(R.color.list_item_description));

					textView.setText("暂停");
					textView.setTextColor(context.getResources().getColor(
							R.color.download_button_text));
					textView.setBackgroundResource(R.drawable.download_button_bg);
				} else {
					textView.setText(proString);
					textView.setTextColor(context.getResources().getColor(
							R.color.download_progress_percent));

					if (style == DETIAL_STYLE) {
						textView.setBackgroundResource(R.drawable.pro_detail_down);
					} else {
						textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
					}

					// Non-manager styles draw the fill view in raw byte counts, with max set to
					// the total.
					downloadBtnView.setMax(totalPoints);
					downloadBtnView.setCurrent(currentPoints);
					downloadBtnView.setVisibility(View.VISIBLE);
				}
			}

			break;
		// Paused: the download manager shows totals with an empty rate and the DownloadingList
		// size text; other styles keep the fill visible at its last position under a "继续" label.
		case AppStateUtil.PAUSE_STATE:
			LogUtils.log2Console(TAG, "PAUSE_STATE：style = " + style);
			if (style == DOWNLOAD_MANAGER_STYLE) {
				setDownloadingTP(currentPoints, totalPoints, "", getAppSize());

				textView.setText("继续");
				textView.setTextColor(context.getResources().getColor(
						R.color.download_button_text));
				textView.setBackgroundResource(R.drawable.download_button_bg);

			} else {
				downloadBtnView.setVisibility(View.VISIBLE);
				if (style == DETIAL_STYLE) {
					textView.setBackgroundResource(R.drawable.pro_detail_down);
				} else {
					textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
				}
				textView.setText("继续");
				textView.setTextColor(context.getResources().getColor(
						R.color.download_progress_percent));
				downloadBtnView.setMax(totalPoints);
				downloadBtnView.setCurrent(currentPoints);

			}
			break;
		// Downloaded: shows "安装" and hides the fill; the detail style uses white text on the
		// filled background.
		case AppStateUtil.DOWNLOADED:
			LogUtils.log2Console(TAG, "DOWNLOADED_STATE：style = " + style);
			textView.setText("安装");
			textView.setTextColor(context.getResources().getColor(
					R.color.install_hint_text));

			if (style == UPDATE_MANAGER_STYLE) {

				textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
			} else if (style == GIFT_STYLE) {

				textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
			} else if (style == DETIAL_STYLE) {
				textView.setTextColor(context.getResources().getColor(
						R.color.white));
				textView.setBackgroundResource(R.drawable.pro_detail_fill);
			} else {

				textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
			}

			downloadBtnView.setVisibility(View.INVISIBLE);
			break;
		// Label per style: the update manager shows "更新", the download manager "继续", and list,
		// gift and detail show "下载"; any other style code only hides the fill.
		case AppStateUtil.NO_DOWNLOADED:
			LogUtils.log2Console(TAG, "NO_FILE_STATE：style = " + style);
			downloadBtnView.setVisibility(View.INVISIBLE);
			if (style == UPDATE_MANAGER_STYLE) {

				textView.setText("更新");
				textView.setTextColor(context.getResources().getColor(
						R.color.download_button_text));
				textView.setBackgroundResource(R.drawable.download_button_bg);
			} else if (style == DOWNLOAD_MANAGER_STYLE) {
				textView.setText("继续");
				textView.setTextColor(context.getResources().getColor(
						R.color.download_button_text));
				textView.setBackgroundResource(R.drawable.download_button_bg);
			} else if (style == lIST_STYLE) {
				textView.setText("下载");
				textView.setTextColor(context.getResources().getColor(
						R.color.download_button_text));
				textView.setBackgroundResource(R.drawable.download_button_bg);
			} else if (style == GIFT_STYLE) {

				textView.setText("下载");
				textView.setTextColor(context.getResources().getColor(
						R.color.download_button_text));
				textView.setBackgroundResource(R.drawable.download_button_bg);
			} else if (style == DETIAL_STYLE) {
				textView.setText("下载");
				textView.setTextColor(context.getResources().getColor(
						R.color.content_background));

				textView.setBackgroundResource(R.drawable.pro_detail_fill);
			}

			break;
		// The text colour set first is replaced for the update and download manager styles; the
		// download manager also shows a red failure message.
		case AppStateUtil.RETRY_STATE:
			LogUtils.log2Console(TAG, "RETRY_STATE：style = " + style);
			textView.setText("重试");
			textView.setTextColor(context.getResources().getColor(
					R.color.download_progress_percent));

			if (style == UPDATE_MANAGER_STYLE) {
				textView.setTextColor(context.getResources().getColor(
						R.color.download_button_text));
				textView.setBackgroundResource(R.drawable.download_button_bg);
			} else if (style == DOWNLOAD_MANAGER_STYLE) {
				textView.setTextColor(context.getResources().getColor(
						R.color.download_button_text));
				textView.setBackgroundResource(R.drawable.download_button_bg);
				progressTextView.setText("下载失败，请重试");
				progressTextView.setTextColor(Color.RED);

			} else if (style == lIST_STYLE) {
				textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
			} else if (style == GIFT_STYLE) {
				textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
			} else if (style == DETIAL_STYLE) {

				textView.setBackgroundResource(R.drawable.pro_detail_down);
			}
			break;
		// Update available: "更新" on the button background, with the detail style using its filled
		// drawable and content background colour.
		case AppStateUtil.UPDATE_APP:
			LogUtils.log2Console(TAG, "UPDATE_APP：style = " + style);
			textView.setText("更新");
			textView.setTextColor(context.getResources().getColor(
					R.color.download_button_text));
			if (style == UPDATE_MANAGER_STYLE) {

				textView.setBackgroundResource(R.drawable.download_button_bg);
			} else if (style == GIFT_STYLE) {

				textView.setBackgroundResource(R.drawable.download_button_bg);
			} else if (style == DETIAL_STYLE) {

				textView.setTextColor(context.getResources().getColor(
						R.color.content_background));
				textView.setBackgroundResource(R.drawable.pro_detail_fill);
			} else {

				textView.setBackgroundResource(R.drawable.download_button_bg);
			}

			downloadBtnView.setVisibility(View.INVISIBLE);
			break;
		// Installed: "打开", painted the same way as the downloaded state.
		case AppStateUtil.OPEN_APP:
			LogUtils.log2Console(TAG, "OPEN_APP：style = " + style);
			textView.setText("打开");
			textView.setTextColor(context.getResources().getColor(
					R.color.install_hint_text));

			if (style == UPDATE_MANAGER_STYLE) {

				textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
			} else if (style == GIFT_STYLE) {

				textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
			} else if (style == DETIAL_STYLE) {
				textView.setTextColor(context.getResources().getColor(
						R.color.white));
				textView.setBackgroundResource(R.drawable.pro_detail_fill);
			} else {

				textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
			}

			downloadBtnView.setVisibility(View.INVISIBLE);
			break;
		// Quick install running: "安装中" with the same styling as the downloaded state.
		case AppStateUtil.INSTALLING_STATE:
			LogUtils.log2Console(TAG, "INSTALLING_STATE：style = " + style);
			textView.setText("安装中");
			textView.setTextColor(context.getResources().getColor(
					R.color.install_hint_text));

			if (style == UPDATE_MANAGER_STYLE) {

				textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
			} else if (style == GIFT_STYLE) {

				textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
			} else if (style == DETIAL_STYLE) {
				textView.setTextColor(context.getResources().getColor(
						R.color.white));
				textView.setBackgroundResource(R.drawable.pro_detail_fill);
			} else {

				textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
			}

			downloadBtnView.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * function:设置下载错误接口
	 */
	public void setDownError() {
		// Repaints as a retry button and sets state to RETRY_STATE, so the next click restarts the
		// download; unlike setDownBtnShow, only the update and download manager styles get a new
		// text colour.
		Log.d("ListBaseContent", "***********style==" + style);

		if (style == UPDATE_MANAGER_STYLE) {
			textView.setTextColor(context.getResources().getColor(
					R.color.download_button_text));
			textView.setBackgroundResource(R.drawable.download_button_bg);
		} else if (style == DOWNLOAD_MANAGER_STYLE) {
			progressTextView.setText("下载失败，请重试");
			progressTextView.setTextColor(Color.RED);
			textView.setTextColor(context.getResources().getColor(
					R.color.download_button_text));
			textView.setBackgroundResource(R.drawable.download_button_bg);
		} else if (style == lIST_STYLE) {

			textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
		} else if (style == GIFT_STYLE) {

			textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
		} else if (style == DETIAL_STYLE) {

			textView.setBackgroundResource(R.drawable.pro_detail_down);
		}
		textView.setText("重试");
		state = AppStateUtil.RETRY_STATE;
	}

	/**
	 * function:设置下载中接口
	 * 
	 * @param curr
	 *            当前下载量
	 * @param total
	 *            总量
	 * @param bytes
	 *            下载比特
	 * @param size
	 *            应用大小
	 */
	public void setDownloadingStyle(int curr, int total, String bytes,
			String size) {

		// Stores the new counters and repaints only when state is DOWNLOADING or PAUSE, then sets
		// state to DOWNLOADING in every case. Example: while paused, one progress callback paints
		// "继续" at the new position, flips state, and the next callback paints the percentage.
		currentPoints = curr;
		totalPoints = total;
		if (state == AppStateUtil.DOWNLOADING_STATE) {
			if (style == DOWNLOAD_MANAGER_STYLE) {
				setDownloadingTP(currentPoints, totalPoints, "(" + bytes + ")",
						size);
				textView.setText("暂停");
				textView.setTextColor(context.getResources().getColor(
						R.color.download_button_text));
				textView.setBackgroundResource(R.drawable.download_button_bg);

			} else {
				String proString = appStateUtil.getProgress(totalPoints,
						currentPoints);
				textView.setText(proString);
				textView.setTextColor(context.getResources().getColor(
						R.color.download_progress_percent));
				if (style == DETIAL_STYLE) {
					textView.setBackgroundResource(R.drawable.pro_detail_down);
				} else {
					textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
				}

				downloadBtnView.setMax(totalPoints);
				downloadBtnView.setCurrent(currentPoints);
			}

		} else if (state == AppStateUtil.PAUSE_STATE) {

			// With the download manager style a pause only hides the fill view; the external
			// widgets are left as they are.
			if (style == DOWNLOAD_MANAGER_STYLE) {
				downloadBtnView.setVisibility(View.INVISIBLE);
			} else {
				downloadBtnView.setVisibility(View.VISIBLE);
				if (style == DETIAL_STYLE) {
					textView.setBackgroundResource(R.drawable.pro_detail_down);
				} else {
					textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
				}

				textView.setText("继续");
				textView.setTextColor(context.getResources().getColor(
						R.color.download_progress_percent));
				downloadBtnView.setMax(totalPoints);
				downloadBtnView.setCurrent(currentPoints);
			}

		}
		// This assignment also runs for states such as NO_DOWNLOADED or RETRY, where nothing was
		// repainted.
		state = AppStateUtil.DOWNLOADING_STATE;

	}

	/**
	 * function:设置下载完成接口
	 * 
	 * @param d
	 *            当前下载量
	 * @param t
	 *            总量
	 * @param size
	 *            应用大小
	 */
	public void setDownloadedStyle(int d, int t, String size) {
		// Records the finished state in AppStateMap, using code 8 (installing) when quick install
		// is enabled and 1 (downloaded) otherwise, matching the state codes listed at the state
		// field.
		currentPoints = d;
		totalPoints = t;
		if (AssistStateShare.readQuickInstall(context)) {
			// 显示一键安装中
			AppStateMap.getInstance(context).getAppMap()
					.put(appBean.getPackageName(), 8);
			textView.setText("安装中");
			textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
			if (style == DETIAL_STYLE) {
				textView.setTextColor(context.getResources().getColor(
						R.color.white));
				textView.setBackgroundResource(R.drawable.pro_detail_fill);
			}
			state = AppStateUtil.INSTALLING_STATE;
		} else {
			// 显示手动安装
			AppStateMap.getInstance(context).getAppMap()
					.put(appBean.getPackageName(), 1);
			textView.setText("安装");
			textView.setTextColor(context.getResources().getColor(
					R.color.install_hint_text));
			textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
			if (style == DETIAL_STYLE) {
				textView.setTextColor(context.getResources().getColor(
						R.color.white));
				textView.setBackgroundResource(R.drawable.pro_detail_fill);
			}
			state = AppStateUtil.DOWNLOADED;
		}
		// Resets the text colour set in either branch; the style chain below gives the detail
		// style white again.
		textView.setTextColor(context.getResources().getColor(
				R.color.install_hint_text));
		textView.setVisibility(View.VISIBLE);
		downloadBtnView.setVisibility(View.INVISIBLE);

		// The download manager puts the "(下载完)" marker in the unit slot of its progress line; the
		// other branches repeat the backgrounds already chosen above.
		if (style == DOWNLOAD_MANAGER_STYLE) {
			setDownloadingTP(currentPoints, totalPoints, "(下载完)", size);

		} else if (style == UPDATE_MANAGER_STYLE) {

			textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
		} else if (style == GIFT_STYLE) {

			textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
		} else if (style == DETIAL_STYLE) {
			textView.setTextColor(context.getResources().getColor(
					R.color.white));
			textView.setBackgroundResource(R.drawable.pro_detail_fill);
		} else {

			textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
		}
	}

	/**
	 * function:设置下载管理界面下载进度接口
	 * 
	 * @param current
	 *            当前随时获取的下载比特
	 * @param total
	 *            总字节
	 * @param downloadUnit
	 *            下载单位KB/s<br>
	 * @param appSize
	 *            总字节未知时显示的应用大小
	 */
	public void setDownloadingTP(int current, int total, String downloadUnit,
			String appSize) {
		// Any unit text containing a minus sign is replaced by a zero rate, and "(0/S)" means no
		// rate yet, which shows the info-fetching message instead of numbers.
		if (downloadUnit.contains("-")) {
			downloadUnit = "0.0KB/S";
		}
		// With a known total, both numbers go through UnitFormatter.kB2MB and the bar is scaled to
		// total, e.g. current 512 and total 2048 gives a bar a quarter full.
		if (total != 0) {
			if (downloadUnit.equals("(0/S)")) {
				progressTextView.setText("正在获取信息");
			} else {
				progressTextView.setText(UnitFormatter.kB2MB(context, ""
						+ current)
						+ " / "
						+ UnitFormatter.kB2MB(context, "" + total)
						+ downloadUnit);
			}

			progressBar.setMax(total);
			progressBar.setProgress(current);
		} else {
			// Without a total, the appSize text stands in for it, and the bar falls back to a max
			// of 100 while still receiving the raw current value.
			if (downloadUnit.equals("(0/S)")) {
				progressTextView.setText("正在获取信息");
			} else {
				progressTextView.setText(UnitFormatter.kB2MB(context, ""
						+ current)
						+ " / " + appSize + downloadUnit);
			}

			progressBar.setMax(100);
			progressBar.setProgress(current);
		}

	}

	/**
	 * function:下载界面点击开按钮,设置界面显示状态
	 */
	public void setOPenState() {
		// Paints the open label and sets state to OPEN_APP; for the update manager, the next
		// setBtnState or click turns that state into NO_DOWNLOADED.
		downloadBtnView.setVisibility(View.INVISIBLE);
		textView.setText("打开");

		textView.setTextColor(context.getResources().getColor(
				R.color.install_hint_text));

		if (style == UPDATE_MANAGER_STYLE) {

			textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
		} else if (style == GIFT_STYLE) {

			textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
		} else if (style == DETIAL_STYLE) {
			textView.setTextColor(context.getResources().getColor(
					R.color.white));
			textView.setBackgroundResource(R.drawable.pro_detail_fill);
		} else {

			textView.setBackgroundResource(R.drawable.downloading_button_bg_border);
		}
		state = AppStateUtil.OPEN_APP;
	}

	public void setDownState() {
		// Repaints as not downloaded using the same per-style labels as setDownBtnShow for
		// NO_DOWNLOADED.
		LogUtils.log2Console(TAG, "setDownState() " + style + "----"
				+ appBean.getName()+""
				+ AppStateMap.getInstance(context).getAppMap()
						.get(mPackageName));
		downloadBtnView.setVisibility(View.INVISIBLE);
		if (style == UPDATE_MANAGER_STYLE) {
			textView.setText("更新");
			textView.setTextColor(context.getResources().getColor(
					R.color.download_button_text));
			textView.setBackgroundResource(R.drawable.download_button_bg);
		} else if (style == DOWNLOAD_MANAGER_STYLE) {
			textView.setText("继续");
			textView.setTextColor(context.getResources().getColor(
					R.color.download_button_text));
			textView.setBackgroundResource(R.drawable.download_button_bg);
		} else if (style == lIST_STYLE) {
			textView.setText("下载");
			textView.setTextColor(context.getResources().getColor(
					R.color.download_button_text));
			textView.setBackgroundResource(R.drawable.download_button_bg);
		} else if (style == GIFT_STYLE) {
			textView.setText("下载");
			textView.setTextColor(context.getResources().getColor(
					R.color.download_button_text));
			textView.setBackgroundResource(R.drawable.download_button_bg);
		} else if (style == DETIAL_STYLE) {
			textView.setText("下载");
			textView.setTextColor(context.getResources().getColor(
					R.color.content_background));

			textView.setBackgroundResource(R.drawable.pro_detail_fill);
		}
		// Zeroing currentPoints makes a later downloading repaint start from the waiting label
		// instead of stale progress.
		currentPoints = 0;
		state = AppStateUtil.NO_DOWNLOADED;
	}

	/**
	 * function:暂停下载任务
	 */
	private void downPauseTask() {

		// Pausing itself is done by AppStateUtil; this class only updates the display and the
		// shared maps around it.
		appStateUtil.downPauseTask(appBean);
	}

	/**
	 * function:开始安装
	 */
	private void installTask() {

		// A false result from installDownload resets the button to not downloaded; an exception
		// only shows a toast and leaves state as it was.
		try {

			boolean isInstallSuccess = DownloadManager.getInstance(context)
					.installDownload(mPackageName);
			if (!isInstallSuccess) {
				setDownState();
			}
		} catch (Exception e) {
			Toast.makeText(context,
					context.getResources().getString(R.string.file_not_exist),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * function:接收下载任务
	 */
	private void downloadTask() {

		// Only starts a download when a network is connected. For bean types 0, 2, 4 and 6 the
		// application's current page code is attached, and other types get a fixed code. After the
		// task is queued, the quick-install dialog is offered.
		if (NetStateUtil.isNetworkConnected(context)) {
			int pSource = appBean.getType();
			if (pSource == 0
					|| pSource == 2
					|| pSource == 4
					|| pSource == 6) {
				appBean.setPageCode(InitApplication.getInitApplication()
						.getCurrentPageCode());
			} else {
				appBean.setPageCode("113d");
			}
			appStateUtil.downloadTask(appBean);

			OpenRootDialog.getInstance(context).doQuickInstallDialog();
		} else {
			// Offline: switches to the retry display and records the error in AppStateMap before
			// showing the offline toast, undoing the downloading state that
			// changeToDownloadingState set just before.
			state = AppStateUtil.RETRY_STATE;
			setDownBtnShow(AppStateUtil.RETRY_STATE);
			AppStateMap.getInstance(context).changeDownErrorDeleState(
					mPackageName);
			Toast.makeText(context,
					context.getResources().getString(R.string.net_offline),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		// Same update-manager mapping as setDownBtn, so a shown "更新" button starts a download.
		if (style == UPDATE_MANAGER_STYLE && state == AppStateUtil.OPEN_APP) {
			state = AppStateUtil.NO_DOWNLOADED;
		}
		LogUtils.log2Console(TAG, "点击操作 state=" + state);
		AppStateMap appStateMap = AppStateMap.getInstance(context);
		String _packageName = mPackageName;
		boolean isMobile;
		// Only mobile data triggers the warning dialog; with no network getConnectedType returns
		// -1, so the click goes straight to changeToDownloadingState, where downloadTask's own
		// check turns it into a retry.
		if (getConnectedType() == ConnectivityManager.TYPE_MOBILE) {
			isMobile = true;
		} else {
			isMobile = false;
		}

		switch (state) {
		case AppStateUtil.NO_DOWNLOADED:
			if (isMobile) {
				showNetChangeDialog(appStateMap, _packageName);
			} else {
				changeToDownloadingState(appStateMap, _packageName);
			}
			// The click statistic is sent as soon as the click happens, before the user answers
			// any dialog.
			doClickStatistics();
			break;
		case AppStateUtil.DOWNLOADING_STATE:
			LogUtils.log2Console(TAG, "*******点击下载点击操作 state="
					+ state);
			// Pause order: shared map, local state, the task itself, a repaint, a reset of the
			// stored rate text, removal from DownloadList (a separate list from DownloadingList),
			// then a "com.downloading.pause" broadcast carrying the package under "pkg".
			appStateMap.changePauseState(mPackageName);

			state = AppStateUtil.PAUSE_STATE;
			downPauseTask();
			setDownBtnShow(state);
			AppBean appBeanss = DownloadingList.getInstance(context)
					.getDownBeanByPkg(_packageName);
			if (appBeanss != null) {

				appBeanss.setBytes("0KB/S");
			}
			me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadList
					.getInstance(context).removeApp(_packageName);

			Intent intent = new Intent();
			intent.setAction("com.downloading.pause");
			intent.putExtra("pkg", mPackageName);
			context.sendBroadcast(intent);
			break;
		// Install runs without any network check.
		case AppStateUtil.DOWNLOADED:
			installTask();
			break;
		case AppStateUtil.PAUSE_STATE:
			if (isMobile) {
				showNetChangeDialog(appStateMap, _packageName);
			} else {

				changeToDownloadingState(appStateMap, _packageName);
			}
			break;
		case AppStateUtil.RETRY_STATE:
			// 重新下载
			if (isMobile) {
				showNetChangeDialog(appStateMap, _packageName);
			} else {
				changeToDownloadingState(appStateMap, _packageName);
			}
			break;
		case AppStateUtil.OPEN_APP:
			// 打开应用
			SystemUtil.startApplication(_packageName, context);
			break;
		case AppStateUtil.UPDATE_APP:
			if (isMobile) {
				showNetChangeDialog(appStateMap, _packageName);
			} else {
				changeToDownloadingState(appStateMap, _packageName);
			}
			break;
		// While quick install runs, a click only shows a toast and does not change state.
		case AppStateUtil.INSTALLING_STATE:
			Toast.makeText(context, context.getString(R.string.quick_install),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

	/**
	 * Order matters here: the shared map and state are set and the stored rate text cleared before
	 * the repaint, then downloadTask runs last and may override everything with the retry state
	 * when offline.
	 */
	private void changeToDownloadingState(AppStateMap appStateMap,
			String _packageName) {
		appStateMap.changeDownloadingState(_packageName);
		state = AppStateUtil.DOWNLOADING_STATE;
		AppBean appBeans = DownloadingList.getInstance(context)
				.getDownBeanByPkg(_packageName);
		if (appBeans != null) {
			appBeans.setBytes("0KB/S");
		}
		setDownBtnShow(state);
		downloadTask();
	}

	/**
	 * Returns the ConnectivityManager type of the active network, or -1 when context is null or no
	 * network is active and available.
	 */
	private int getConnectedType() {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
				return mNetworkInfo.getType();
			}
		}
		return -1;
	}

	/**
	 * function:显示非WIFI环境下载提示对话框
	 * 
	 * @param appStateMap
	 * @param _packageName
	 */
	private void showNetChangeDialog(final AppStateMap appStateMap,
			final String _packageName) {
		// Confirming continues through changeToDownloadingState with the captured map and package;
		// cancelling does nothing, so the button keeps its previous state.
		dialog = new DialogUtil(context,
				context.getString(R.string.dialog_download_warning),
				context.getString(R.string.net_is_mobile_warning),
				context.getString(R.string.dialog_continue),
				context.getString(R.string.dialog_uncontinue),
				R.style.CustomDialog_1, new DialogUtil.DialogCallBack() {

					@Override
					public void OkDown() {
						// 继续下载
						changeToDownloadingState(appStateMap, _packageName);
					}

					@Override
					public void CancleDown() {
						// 取消下载

					}
				}, 2);
		dialog.show();

	}

	/**
	 * Uploads a click-download record with CLICK_DOWNLOAD as the type and the app id, through the
	 * application's Controller.
	 */
	private void doClickStatistics() {
		InitApplication _application = InitApplication.getInitApplication();
		Controller _controller = _application.getController();
		StatisticsClickDownloadBean _clickDownloadBean = new StatisticsClickDownloadBean();
		_clickDownloadBean.setType(CLICK_DOWNLOAD);
		_clickDownloadBean.setAppId(appBean.getId());
		_controller.doUploadClickDownload(_clickDownloadBean);
	}

	/**
	 * function:从资源文件中读取图片
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		// Decodes a new Bitmap on every call; BitmapFactory.decodeResource returns null if the
		// resource cannot be decoded.
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
