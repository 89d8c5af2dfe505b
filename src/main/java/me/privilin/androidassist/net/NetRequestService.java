package me.privilin.androidassist.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleyProxy;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import me.privilin.androidassist.bean.AppDetailBean;
import me.privilin.androidassist.bean.AppListBean;
import me.privilin.androidassist.bean.ClassifyViewBean;
import me.privilin.androidassist.bean.CopyWriteContentBean;
import me.privilin.androidassist.bean.GiftDetatilBean;
import me.privilin.androidassist.bean.GiftInfoListBean;
import me.privilin.androidassist.bean.HotWordBean;
import me.privilin.androidassist.bean.JoinGiftBean;
import me.privilin.androidassist.bean.RecommedListBean;
import me.privilin.androidassist.bean.SpecialDetailBean;
import me.privilin.androidassist.bean.SpecialListBean;
import me.privilin.androidassist.bean.StringListBean;
import me.privilin.androidassist.bean.UpdateAppListBean;
import me.privilin.androidassist.ex.ResponseErrorException;
import me.privilin.androidassist.image.ImageResizer;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.update.UpdateInfoBean;
import me.privilin.androidassist.util.DeviceInfoUtils;
import me.privilin.androidassist.util.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequestService {
	private static final String TAG = "NetRequestService";

	private static RequestQueueWarrper mQueue;
	private static ImageLoader imageLoader;
	private static Context mContext;
	private static final int DEFAULT_IMAGE_WIDTH = 75;
	private static final int DEFAULT_IMAGE_HEIGHT = 75;

	private NetRequestService() {
	}

	public static void initService(Context pContext) {
		mContext = pContext;
		if (mQueue == null) {
			RequestQueue mQueuePrototype =  VolleyProxy.newRequestQueue(mContext);
			mQueue = new RequestQueueWarrper(mQueuePrototype, mContext); // 消息队列
			imageLoader = new ImageLoader(mQueuePrototype, new BitmapCache());
			imageLoader.setIsCacheToFile(true);
		}
	}

	/**
	 * 请求推荐相关 
	 */
	public static void requestRecommed(final Handler handler, final int handlerMessageCode, final int type, int appNum, int imgNum) {
		String url = "http://and.market.example/index.php?a=recommd";
		url = plusGetParam(url, "type", String.valueOf(type));
		url = plusGetParam(url, "app_num", String.valueOf(appNum));
		url = plusGetParam(url, "img_num", String.valueOf(imgNum));
		LogUtils.logUrl("推荐:" + type + "----" + url);
		JsonObjectRequest recommedRequest = new JsonObjectRequest(Method.GET, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logUrl("推荐:" + type + "----" + response.toString());
				LogUtils.log2file(mContext, TAG, response.toString());
				try {
					// 1表示专辑,2表示精品推荐
					if (type == 1) {
						ArrayList<SpecialListBean> specialListBeans = JsonParseService.parseSpecialJsonObject(response);
						sendMessage(handler, handlerMessageCode, 100, specialListBeans);
					} else if (type == 2) {
						RecommedListBean recommedListBean = JsonParseService.parseRecommendBestJsonObject(response);
						sendMessage(handler, handlerMessageCode, 100, recommedListBean);
					} else {
						RecommedListBean recommedListBean = JsonParseService.parseRecommedJsonObject(response);
						sendMessage(handler, handlerMessageCode, 100, recommedListBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, error.getMessage() + "");
				sendMessage(handler, handlerMessageCode, 104, null);
			}
		});
		mQueue.add(recommedRequest);
	}

	private static String plusGetParam(String prefix, String key, String value) {
		return prefix + "&" + key + "=" + value;
	}

	/**
	 * 请求游戏模块的排行
	 */
	public static void requestGameModule(final Handler handler, int handlerMessageCode, int type, int num) {
		requestGameOrSoftwave(1, handler, handlerMessageCode, type, num);
	}

	/**
	 * 请求软件模块的排行
	 */
	public static void requestSoftwaveModule(final Handler handler, int handlerMessageCode, int type, int num) {
		requestGameOrSoftwave(2, handler, handlerMessageCode, type, num);
	}

	public static void requestAppDetail(final Handler handler, final int handlerMessageCode, Object appId) {
		String url = "http://and.market.example/index.php";
		if (appId instanceof Integer) {
			url += "?a=app_detail";
			url = plusGetParam(url, "id", String.valueOf(appId));
		} else if (appId instanceof String) {
			url += "?a=app_detail_by_pkg";
			url = plusGetParam(url, "pkg", appId.toString());
		}
		LogUtils.logUrl("应用详情:url = " + url);
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.GET, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logUrl("应用详情:" + response.toString());
				try {
					AppDetailBean appDetailBean = JsonParseService.requestAppDetailJsonObject(response);
					sendMessage(handler, handlerMessageCode, 100, appDetailBean);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.log2Console(TAG, "onErrorResponse() start");
				LogUtils.outputErrorInfo(TAG, "错误信息：" + error.getMessage());
				sendMessage(handler, handlerMessageCode, 104, null);
				LogUtils.log2Console(TAG, "onErrorResponse() end");
			}
		});
		mQueue.add(mRequest);
	}

	public static void requestSpecialDetail(final Handler handler, final int handlerMessageCode, int specialId) {
		String url = "http://and.market.example/index.php?a=special_detail";
		url = plusGetParam(url, "id", String.valueOf(specialId));
		LogUtils.logUrl("专题详情：url = " + url);
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.POST, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logUrl("专题详情：" + response.toString());
				try {
					SpecialDetailBean specialDetailBean = JsonParseService.parseSpecialDetailJsonObject(response);
					sendMessage(handler, handlerMessageCode, 100, specialDetailBean);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()).intValue(), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, error.getMessage() + "");
				sendMessage(handler, handlerMessageCode, 104, null);
			}
		});
		mQueue.add(mRequest);
	}

	private static void requestGameOrSoftwave(final int kind, final Handler handler, final int handlerMessageCode, final int type, final int num) {
		String url = "http://and.market.example/index.php";
		if (kind == 1) {
			url = url + "?a=game";
		} else if (kind == 2) {
			url = url + "?a=software";
		}
		url = plusGetParam(url, "type", String.valueOf(type));
		url = plusGetParam(url, "app_num", String.valueOf(num));
		LogUtils.logUrl("游戏或软件:" + type + "----" + url);
		JsonObjectRequest modulerRankRequest = new JsonObjectRequest(Method.POST, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logUrl("游戏或软件：" + type + "----" + response.toString());
				try {
					AppListBean appListBean = JsonParseService.parseGameOrSoftwaveJsonObject(response);
					sendMessage(handler, handlerMessageCode, 100, appListBean);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()).intValue(), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, error.getMessage() + "");
				sendMessage(handler, handlerMessageCode, 104, null);
			}
		});
		mQueue.add(modulerRankRequest);
	}

	public static void requestSearchAssign(final Handler handler, final int handlerMessageCode, int queryNum) {
		String url = "http://and.market.example/index.php";
		url += "?a=search_assign";
		url = plusGetParam(url, "q_num", String.valueOf(queryNum));
		LogUtils.logUrl("搜索结果：url =" + url);
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.POST, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logUrl("搜索结果：" + response.toString());
				try {
					AppListBean appListBean = JsonParseService.parseQueryJsonObject(response);
					sendMessage(handler, handlerMessageCode, 100, appListBean);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()).intValue(), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, error.getMessage() + "");
				sendMessage(handler, handlerMessageCode, 104, null);
			}
		});
		mQueue.add(mRequest);
	}

	/**
	 * 搜索
	 * 
	 * @param handler
	 * @param handlerMessageCode
	 * @param pKeyWord
	 *            搜索的关键字
	 * @param pNum
	 *            请求的个数
	 */
	public static void requestSearchList(final Handler handler, final int handlerMessageCode, String pKeyWord, int pNum) {
		String url = "http://and.market.example/index.php";
		url += "?a=search_list";
		try {
			pKeyWord = URLEncoder.encode(pKeyWord, "UTF-8"); // 处理中文
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		url = plusGetParam(url, "name", pKeyWord);
		url = plusGetParam(url, "app_num", String.valueOf(pNum));
		LogUtils.logUrl("搜索:" + url);
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.POST, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logUrl("搜索列表：" + response.toString());
				try {
					AppListBean appListBean = JsonParseService.parseQueryJsonObject(response);
					sendMessage(handler, handlerMessageCode, 100, appListBean);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()).intValue(), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, error.getMessage() + "");
				sendMessage(handler, handlerMessageCode, 104, null);
			}
		});
		mRequest.addHeader(createCustomHeaders());
		mQueue.add(mRequest);
	}

	/**
	 * 获取相关搜索的关键字
	 * 
	 * @param handler
	 * @param handlerMessageCode
	 * @param pKeyWord
	 *            关键字
	 */
	public static void requestSearchKey(final Handler handler, final int handlerMessageCode, String pKeyWord) {
		String url = "http://and.market.example/index.php";
		url += "?a=search_key";
		try {
			pKeyWord = URLEncoder.encode(pKeyWord, "UTF-8"); // 处理中文
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		url = plusGetParam(url, "key", pKeyWord);
		LogUtils.logUrl("搜索关键字：url = " + url);
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.POST, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logUrl("搜索关键字：" + response.toString());
				try {
					StringListBean stringListBean = JsonParseService.parseSearchKeyJsonObject(response);
					sendMessage(handler, handlerMessageCode, 100, stringListBean);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()).intValue(), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, error.getMessage() + "");
				sendMessage(handler, handlerMessageCode, 104, null);
			}
		});
		mQueue.add(mRequest);
	}

	/**
	 * 获取热词
	 * 
	 * @param handler
	 * @param handlerMessageCode
	 * @param pNum
	 *            请求的热词个数
	 */
	public static void requestHotWords(final Handler handler, final int handlerMessageCode, int pNum) {
		String url = "http://and.market.example/index.php";
		url += "?a=hotwords";
		url = plusGetParam(url, "q_num", String.valueOf(pNum));
		LogUtils.logUrl("请求获取热词：url = " + url);
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.POST, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logUrl("请求获取热词：" + response.toString());
				try {
					HotWordBean hotWordBean = JsonParseService.parseQueryKeywords(response);
					sendMessage(handler, handlerMessageCode, 100, hotWordBean);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()).intValue(), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, error.getMessage() + "");
				sendMessage(handler, handlerMessageCode, 104, null);
			}
		});
		mQueue.add(mRequest);
	}

	/**
	 * 请求更新
	 * 
	 * @param handler
	 * @param handlerMessageCode
	 * @param pIdsList
	 *            安装的应用程序包名
	 * @param pVersionsList
	 *            应用程序的对应的版本号
	 */
	public static void requestAppUpdate(final Handler handler, final int handlerMessageCode, ArrayList<String> pIdsList, ArrayList<String> pVersionsList) {
		if (pIdsList == null || pVersionsList == null) {
			LogUtils.log2Console(TAG, "requestAppUpdate param is null");
			return;
		}
		if (pIdsList.size() <= 0 || pVersionsList.size() <= 0) {
			LogUtils.log2Console(TAG, "requestAppUpdate param size <= 0");
			return;
		}

		StringBuffer sb_ids = new StringBuffer();
		StringBuffer sb_versions = new StringBuffer();
		for (String id : pIdsList) {
			sb_ids.append(id);
			sb_ids.append(",");
		}
		sb_ids = sb_ids.deleteCharAt(sb_ids.length() - 1);
		for (String version : pVersionsList) {
			sb_versions.append(version);
			sb_versions.append(",");
		}
		sb_versions = sb_versions.deleteCharAt(sb_versions.length() - 1);
		String ids = sb_ids.toString();
		String versions = sb_versions.toString();
		String url = "http://and.market.example/index.php";
		url += "?a=update";
		url = plusGetParam(url, "pkg_names", ids);
		url = plusGetParam(url, "versions", versions);
		LogUtils.logUrl("更新：url = " + url);
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.POST, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logUrl("更新:" + response.toString());
				try {
					UpdateAppListBean updateAppListBean = JsonParseService.parseUpdateJsonObject(response);
					sendMessage(handler, handlerMessageCode, 100, updateAppListBean);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()).intValue(), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, error.getMessage() + "");
				sendMessage(handler, handlerMessageCode, 104, null);
			}
		});
		mQueue.add(mRequest);
	}

	/**
	 * 请求分类
	 * 
	 * @param handler
	 * @param handlerMessageCode
	 * @param category
	 */
	public static void requestClassify(final Handler handler, final int handlerMessageCode, final int category) {
		String url = "http://and.market.example/index.php";
		url += "?a=classify";
		url = plusGetParam(url, "category", String.valueOf(category));
		LogUtils.logUrl("分类：url = " + url);
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.POST, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logUrl("分类：" + response.toString());
				try {
					ClassifyViewBean bean = JsonParseService.parseClassifyJsonObject(response);
					sendMessage(handler, handlerMessageCode, 100, bean);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()).intValue(), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, error.getMessage() + "");
				sendMessage(handler, handlerMessageCode, 104, null);
			}
		});
		mQueue.add(mRequest);
	}

	/**
	 * 请求获取分类
	 * 
	 * @param handler
	 * @param handlerMessageCode
	 * @param classifyId
	 *            分类id
	 * @param appNum
	 *            需要获取的个数
	 */
	public static void requestClassifyList(final Handler handler, final int handlerMessageCode, final String classifyId, int appNum) {
		String url = "http://and.market.example/index.php";
		url += "?a=classify_list";
		url = plusGetParam(url, "classify_id", classifyId);
		url = plusGetParam(url, "app_num", String.valueOf(appNum));
		LogUtils.logUrl("请求分类子类： url = " + url);
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.POST, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logUrl("请求分类子类:" + response.toString());
				try {
					AppListBean appListBean = JsonParseService.parseClassifyListJsonObject(response);
					sendMessage(handler, handlerMessageCode, 100, appListBean);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()).intValue(), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, error.getMessage() + "");
				sendMessage(handler, handlerMessageCode, 104, null);
			}
		});
		mQueue.add(mRequest);
	}

	/**
	 * 请求获取免费礼包
	 * 
	 * @param handler
	 * @param handlerMessageCode
	 * @param pIdentify
	 *            传入的设备的唯一标识
	 * @param pAppNum
	 *            请求的个数
	 * @param pAppPkg
	 *            游戏名
	 */
	public static void requestFreeGift(final Handler handler, final int handlerMessageCode, String pIdentify, int pAppNum, String pAppPkg) {
		String url = "http://and.market.example/index.php";
		url += "?a=activity";
		url = plusGetParam(url, "identify", pIdentify);
		url = plusGetParam(url, "app_num", String.valueOf(pAppNum));
		try {
			pAppPkg = URLEncoder.encode(pAppPkg, "UTF-8"); // 处理中文
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		url = plusGetParam(url, "game_name", pAppPkg);
		LogUtils.logUrl("请求免费礼包: url = " + url);
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.POST, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logUrl("请求免费礼包:" + response.toString());
				try {
					GiftInfoListBean giftListBean = JsonParseService.parseFreeGiftJsonObject(response);
					sendMessage(handler, handlerMessageCode, 100, giftListBean);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()).intValue(), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, error.getMessage() + "");
				sendMessage(handler, handlerMessageCode, 104, null);
			}
		});
		mRequest.addHeader(createCustomHeaders());
		mQueue.add(mRequest);
	}

	/**
	 * 请求我的礼包
	 * 
	 * @param handler
	 * @param handlerMessageCode
	 * @param pIdentify
	 */
	public static void requestMyGift(final Handler handler, final int handlerMessageCode, String pIdentify) {
		String url = "http://and.market.example/index.php";
		url += "?a=activity_my";
		url = plusGetParam(url, "identify", pIdentify);
		LogUtils.logUrl("我的礼包：url = " + url);
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.POST, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logUrl("我的礼包：" + response.toString());
				try {
					GiftInfoListBean appListBean = JsonParseService.parseFreeGiftJsonObject(response);
					sendMessage(handler, handlerMessageCode, 100, appListBean);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()).intValue(), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, error.getMessage() + "");
				sendMessage(handler, handlerMessageCode, 104, null);
			}
		});
		mRequest.addHeader(createCustomHeaders());
		mQueue.add(mRequest);
	}

	/**
	 * 请求礼包详情
	 * 
	 * @param handler
	 * @param handlerMessageCode
	 * @param giftId
	 * @param identify
	 */
	public static void requestGiftInfo(final Handler handler, final int handlerMessageCode, String giftId, String identify) {
		String url = "http://and.market.example/index.php";
		url += "?a=activity_info";
		url = plusGetParam(url, "id", giftId);
		url = plusGetParam(url, "identify", identify);
		LogUtils.logUrl("礼包详情：url = " + url);
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.POST, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					LogUtils.logUrl("礼包详情：" + response.toString());
					GiftDetatilBean giftDetatilBean = JsonParseService.parseGiftDetailJsonObject(response);
					sendMessage(handler, handlerMessageCode, 100, giftDetatilBean);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()).intValue(), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, error.getMessage() + "");
				sendMessage(handler, handlerMessageCode, 104, null);
			}
		});
		mRequest.addHeader(createCustomHeaders());
		mQueue.add(mRequest);
	}

	/**
	 * 参与礼包
	 * 
	 * @param handler
	 * @param handlerMessageCode
	 * @param giftId
	 * @param identify
	 */
	public static void requestJoinGift(final Handler handler, final int handlerMessageCode, String giftId, String identify) {
		String url = "http://and.market.example/index.php";
		url += "?a=join_activity";
		url = plusGetParam(url, "id", giftId);
		url = plusGetParam(url, "identify", identify);
		LogUtils.logUrl("抢礼包： url = " + url);
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.POST, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					LogUtils.logUrl("抢礼包：" + response.toString());
					JoinGiftBean joinGiftBean = JsonParseService.parseJoinGiftJsonObject(response);
					sendMessage(handler, handlerMessageCode, 100, joinGiftBean);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()).intValue(), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, error.getMessage() + "");
				sendMessage(handler, handlerMessageCode, 104, null);
			}
		});
		mRequest.addHeader(createCustomHeaders());
		mQueue.add(mRequest);
	}

	/**
	 * 请求无限金币
	 * 
	 * @param handler
	 * @param handlerMessageCode
	 */
	public static void requestCrackGame(final Handler handler, final int handlerMessageCode, int type, int appNum) {
		String url = "http://and.market.example/index.php";
		url += "?a=crack_game";
		url = plusGetParam(url, "type", String.valueOf(type));
		url = plusGetParam(url, "app_num", String.valueOf(appNum));
		LogUtils.logUrl("无限金币：url = " + url);
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.POST, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logUrl("无限金币：" + response.toString());
				try {
					AppListBean list = JsonParseService.parseCrackGameJsonObject(response);
					sendMessage(handler, handlerMessageCode, 100, list);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()).intValue(), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, error.getMessage() + "");
				sendMessage(handler, handlerMessageCode, 104, null);
			}
		});
		mQueue.add(mRequest);
	}

	/**
	 * 请求删除礼包
	 * 
	 * @param handler
	 * @param handlerMessageCode
	 * @param gid
	 * @param identify
	 */
	public static void requestDeleteGift(final Handler handler, final int handlerMessageCode, final String gid, String identify) {
		String url = "http://and.market.example/index.php";
		url += "?a=del_gift";
		url = plusGetParam(url, "gid", String.valueOf(gid));
		url = plusGetParam(url, "identify", identify);
		LogUtils.logUrl("删除礼包：url = " + url);
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.POST, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logUrl("删除礼包：" + response.toString());
				try {
					GiftInfoListBean appListBean = JsonParseService.parseFreeGiftJsonObject(response);
					sendMessage(handler, handlerMessageCode, 100, appListBean);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()).intValue(), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, error.getMessage() + "");
				sendMessage(handler, handlerMessageCode, 104, null);
			}
		});
		mRequest.addHeader(createCustomHeaders());
		mQueue.add(mRequest);
	}

	/**
	 * 请求下载次数
	 * 
	 * @param handler
	 * @param handlerMessageCode
	 */
	public static void requestDwonloadCount(final Handler handler, final int handlerMessageCode, final String id) {
		String url = "http://and.market.example/index.php";
		url += "?a=download";
		LogUtils.logUrl("请求下载数量：url = " + url + "id=" + id);
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.POST, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logUrl("请求下载数量：" + response.toString());
				try {
					boolean result = JsonParseService.parseDownloadCountInfo(response);
					sendMessage(handler, handlerMessageCode, 100, result);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()).intValue(), false);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, error.getMessage() + "");
				sendMessage(handler, handlerMessageCode, 104, null);
			}
		});
		mRequest.addHeader(createCustomHeaders());
		mRequest.addPostParam("id", id);
		mQueue.add(mRequest);
	}

	/**
	 * 请求安装成功的应用
	 * 
	 * @param handler
	 * @param handlerMessageCode
	 */
	public static void requestInstallSuccessApp(final Handler handler, final int handlerMessageCode, final String id) {
		String url = "http://and.market.example/index.php";
		url += "?a=install";
		LogUtils.logUrl("请求安装成功：url = " + url);
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.POST, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, error.getMessage() + "");
				sendMessage(handler, handlerMessageCode, 104, null);
			}
		});
		mRequest.addHeader(createCustomHeaders());
		mRequest.addPostParam("pkg", id);
		mQueue.add(mRequest);
	}

	/**
	 * 请求应用程序自身的更新
	 * 
	 * @param handler
	 */
	public static void requestApplicationUpdate(final Handler handler) {
		String url = "http://and.market.example/index.php";
		url += "?a=version_upgrade";
		LogUtils.logUrl("升级信息：url = " + url);
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.POST, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject pUpdateInfo) {
				LogUtils.logUrl("升级信息：" + pUpdateInfo.toString());
				try {
					UpdateInfoBean updateInfoBean = JsonParseService.parseUpdateInfoJsonObject(pUpdateInfo);
					sendMessage(handler, 100, updateInfoBean);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, Integer.valueOf(e.getMessage()), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, "升级信息：" + "VolleyError:" + error.getMessage());
				sendMessage(handler, 104, null);
			}
		});
		mQueue.add(mRequest);
	}

	public static void requestImage(String url, ImageListener imageListener, int maxWidth, int maxHeight) {
		imageLoader.get(url, imageListener, maxWidth, maxHeight);
	}

	public static Bitmap requestImage(int resId, int maxWidth, int maxHeight) {
		Bitmap bitmap = null;
		bitmap = ImageResizer.decodeSampledBitmapFromResource(mContext.getResources(), resId, maxWidth > 0 ? maxWidth : DEFAULT_IMAGE_WIDTH, maxHeight > 0 ? maxHeight : DEFAULT_IMAGE_HEIGHT);
		return bitmap;
	}

	public static Bitmap requestImage(File file, int maxWidth, int maxHeight) {
		Bitmap bitmap = null;
		bitmap = ImageResizer.decodeSampledBitmapFromFile(file.getAbsolutePath(), maxWidth > 0 ? maxWidth : DEFAULT_IMAGE_WIDTH, maxHeight > 0 ? maxHeight : DEFAULT_IMAGE_HEIGHT);
		return bitmap;
	}

	public static Drawable requestDrawable(int resId, int maxWidth, int maxHeight) {
		Drawable drawable = null;
		Bitmap b = requestImage(resId, maxWidth, maxHeight);
		if (b != null) {
			drawable = new BitmapDrawable(mContext.getResources(), b);
		}
		return drawable;
	}

	public static Drawable requestDrawable(File file, int maxWidth, int maxHeight) {
		Drawable drawable = null;
		Bitmap b = requestImage(file, maxWidth, maxHeight);
		if (b != null) {
			drawable = new BitmapDrawable(mContext.getResources(), b);
		}
		return drawable;
	}

	/**
	 * 返回到主线程的消息
	 * 
	 * @param pHandler
	 * @param what
	 * @param pStatusCode
	 * @param pResponse
	 */
	private static void sendMessage(final Handler pHandler, int what, int pStatusCode, Object pResponse) {
		if (pHandler != null) {
			ResponseBean bean = new ResponseBean();
			bean.setStatusCode(pStatusCode);
			bean.setData(pResponse);
			Message message = pHandler.obtainMessage(what);
			message.obj = bean;
			pHandler.sendMessage(message);
		}
	}

	/**
	 * 返回到主线程的消息
	 * 
	 * @param pHandler
	 * @param pStatusCode
	 * @param pResponse
	 */
	private static void sendMessage(final Handler pHandler, int pStatusCode, Object pResponse) {
		sendMessage(pHandler, 0, pStatusCode, pResponse);
	}

	public static void destory() {
		mQueue.cancelAll(null);
		mQueue = null;
		mContext = null;
		imageLoader = null;
	}

	/**
	 * 请求加密参数
	 */
	private static HashMap<String, String> createCustomHeaders() {
		HashMap<String, String> headerParams = new HashMap<String, String>();
		String k = NetRequestUtils.getHeaderSecretKey(mContext);
		headerParams.put("sk", NetRequestUtils.scretSKey(k));
		// 设备ID
		headerParams.put("dd", NetRequestUtils.scretHeaderParam(k, DeviceInfoUtils.getImei(mContext), mContext));
		// mac
		headerParams.put("ma", NetRequestUtils.scretHeaderParam(k, DeviceInfoUtils.getMacAddress(mContext), mContext));
		// 主板序列号
		headerParams.put("bs", NetRequestUtils.scretHeaderParam(k, DeviceInfoUtils.getSerial(), mContext));
		// Android ID
		headerParams.put("ai", NetRequestUtils.scretHeaderParam(k, DeviceInfoUtils.getAndroidId(mContext), mContext));
		// 手机号码
		headerParams.put("pn", NetRequestUtils.scretHeaderParam(k, DeviceInfoUtils.getPhoneNumber(mContext), mContext));
		// imsi
		headerParams.put("is", NetRequestUtils.scretHeaderParam(k, DeviceInfoUtils.getImsi(mContext), mContext));
		// 序列号
		headerParams.put("sn", NetRequestUtils.scretHeaderParam(k, DeviceInfoUtils.getSerailNo(mContext), mContext));
		// 路由器mac
		headerParams.put("rm", NetRequestUtils.scretHeaderParam(k, DeviceInfoUtils.getRouterAddress(mContext), mContext));
		// APP当前版本
		headerParams.put("ci", NetRequestUtils.scretHeaderParam(k, DeviceInfoUtils.getAppVersionName(mContext), mContext));
		// SSID 无线路由器的名字
		headerParams.put("si", NetRequestUtils.scretHeaderParam(k, DeviceInfoUtils.getWifiSSID(mContext), mContext));
		// ip
		headerParams.put("ia", NetRequestUtils.scretHeaderParam(k, String.valueOf(DeviceInfoUtils.getIpAddress(mContext)), mContext));
		// 设备版本
		headerParams.put("dv", NetRequestUtils.scretHeaderParam(k, String.valueOf(DeviceInfoUtils.getDeviceVersion()), mContext));
		// 设备语言
		headerParams.put("pl", NetRequestUtils.scretHeaderParam(k, DeviceInfoUtils.getLocaleLanguage(), mContext));
		// 设备国家
		headerParams.put("pc", NetRequestUtils.scretHeaderParam(k, DeviceInfoUtils.getLocaleCountry(), mContext));
		// 是否wifi
		headerParams.put("iw", NetRequestUtils.scretHeaderParam(k, String.valueOf(DeviceInfoUtils.isWifiConnection(mContext)), mContext));
		// 基带版本
		headerParams.put("bb", NetRequestUtils.scretHeaderParam(k, DeviceInfoUtils.getBaseband(), mContext));
		// 内核
		headerParams.put("kv", NetRequestUtils.scretHeaderParam(k, DeviceInfoUtils.getFormattedKernelVersion(), mContext));
		// 位置区码
		headerParams.put("lc", NetRequestUtils.scretHeaderParam(k, String.valueOf(DeviceInfoUtils.getLac(mContext)), mContext));
		// 基站编号
		headerParams.put("ei", NetRequestUtils.scretHeaderParam(k, String.valueOf(DeviceInfoUtils.getCellId(mContext)), mContext));
		// uuid
		headerParams.put("uuid", NetRequestUtils.scretHeaderParam(k, String.valueOf(DeviceInfoUtils.getUUid(mContext)), mContext));
		// 用户id
		headerParams.put("uid", NetRequestUtils.scretHeaderParam(k, PreferencesUtils.getValue(mContext, "uid", "0"), mContext));
		return headerParams;
	}

	/**
	 * 启动广告信息请求
	 * @param handler 
	 * @param pHeight
	 */
	public static void requestAdInfo(final Handler handler, int pHeight) {
		String url = "http://and.market.example/index.php?a=startup_ad";
		url = plusGetParam(url, "height", String.valueOf(pHeight)); 
		LogUtils.logUrl("启动广告信息：url = " + url );
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.GET, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject pAdInfo) {
				LogUtils.logUrl("启动广告信息：" + pAdInfo.toString());
				JSONObject data = pAdInfo.optJSONObject("data");
				if(data!= null && data.has("image_url")) {
					int expire_time = data.optInt("expire_time");
					long newUuid = data.optLong("uuid");
					Message msg = Message.obtain();
					msg.what = 5;
					Bundle bundle = new Bundle();
					bundle.putInt("expire_time", expire_time);
					 bundle.putLong("newUuid", newUuid);
					msg.setData(bundle);
					handler.sendMessage(msg);
					
					DisplayAdvertTask task = new DisplayAdvertTask(mContext, handler, data);
					new Thread(task).start();
				} else {
					Message msg = Message.obtain();
					msg.what = 5;
					Bundle bundle = new Bundle();
					bundle.putInt("expire_time", 0);
					bundle.putLong("newUuid", -1);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
				Message msg = Message.obtain();
				msg.what = 7;
				handler.sendMessage(msg);
				LogUtils.outputErrorInfo(TAG, "VolleyError:" + error.getMessage());
			}
		});
		mRequest.addHeader(createCustomHeaders());
		
		mQueue.add(mRequest);
	}

	public static void requestCopyWrite(final Handler handler, final int handlerMessageCode, String requestUrl) {
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.GET, requestUrl, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logUrl("版权说明:" + response.toString());
				try {
					CopyWriteContentBean copyWriteBean = JsonParseService.parseCopyWriteJsonObject(response);
					sendMessage(handler, handlerMessageCode, 100, copyWriteBean);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, 104, null);
				} catch (ResponseErrorException e) {
					e.printStackTrace();
					sendMessage(handler, handlerMessageCode, Integer.valueOf(e.getMessage()), null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.log2Console(TAG, "onErrorResponse() start");
				LogUtils.outputErrorInfo(TAG, "错误信息：" + error.getMessage());
				sendMessage(handler, handlerMessageCode, 104, null);
				LogUtils.log2Console(TAG, "onErrorResponse() end");
			}
		});
		mQueue.add(mRequest);
	}

	public static void requestIsShowGold(final Handler handler, final int handlerMessageCode) {
		String url = "http://api.emulator.example/api/GetGold/?type=4";
		JsonObjectRequest mRequest = new JsonObjectRequest(Method.GET, url, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.logUrl("金币入口:" + response.toString());
				try {
					int status = JsonParseService.parseShowGoldJsonObject(response);
					sendMessage(handler, handlerMessageCode, 1004, Integer.valueOf(status));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ResponseErrorException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.outputErrorInfo(TAG, "错误信息：" + error.getMessage());
			}
		});
		mQueue.add(mRequest);
	}
}
