/*
 * Turns JSON responses from the app's server into bean objects for app lists, app details, search,
 * categories, special topics, gifts, updates and ads. Most public parsers first call
 * parseStausCode and throw ResponseErrorException with the code as its message unless it equals
 * 100; parseCopyWriteJsonObject expects 200 instead, and parseShowGoldJsonObject just returns the
 * code. List parsers share the same is_last paging handling and pass each app object through
 * parseAppsInfo and parseAppInfo. parseAppInfo turns the raw download count into a bucket label,
 * attaches a FeedStreamBean, and can filter against the installed apps. Every method is static and
 * keeps no state of its own. The one shared state is the AppStateMap singleton, which filtered
 * parsing reads and also writes by marking apps that have an update.
 */
package me.privilin.androidassist.net;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.AppDetailBean;
import me.privilin.androidassist.bean.AppListBean;
import me.privilin.androidassist.bean.ClassifyBean;
import me.privilin.androidassist.bean.ClassifyChildBean;
import me.privilin.androidassist.bean.ClassifyViewBean;
import me.privilin.androidassist.bean.CopyWriteContentBean;
import me.privilin.androidassist.bean.FeedStreamBean;
import me.privilin.androidassist.bean.GiftDetatilBean;
import me.privilin.androidassist.bean.GiftInfoBean;
import me.privilin.androidassist.bean.GiftInfoListBean;
import me.privilin.androidassist.bean.HotWordBean;
import me.privilin.androidassist.bean.ImageInfoBean;
import me.privilin.androidassist.bean.JoinGiftBean;
import me.privilin.androidassist.bean.RecommedListBean;
import me.privilin.androidassist.bean.SpecialDetailBean;
import me.privilin.androidassist.bean.SpecialListBean;
import me.privilin.androidassist.bean.StartUpAdBean;
import me.privilin.androidassist.bean.StringListBean;
import me.privilin.androidassist.bean.UpdateAppBean;
import me.privilin.androidassist.bean.UpdateAppListBean;
import me.privilin.androidassist.bean.VideoPlayBean;
import me.privilin.androidassist.ex.ResponseErrorException;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.AppStateMap;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.update.UpdateInfoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseService {

    /**
     * Tag passed to LogUtils.log2Console for the per-app line in parseAppsInfo and the array dumps
     * in parseRecommendBestJsonObject.
     */
    private static final String TAG = "JsonParseService";

    /**
     * Recommend page. data.app_infos is required, and a missing key throws JSONException. Apps are
     * parsed with the installed-version filter on, so an installed app whose server version is not
     * newer is left out, and the list can be shorter than the JSON array.
     */
    public static RecommedListBean parseRecommedJsonObject(JSONObject jsonObject) throws JSONException, ResponseErrorException {
        RecommedListBean rBean = new RecommedListBean();
        int stausCode = parseStausCode(jsonObject);
        if (stausCode != 100) {
            // parseStausCode yields -1 when status is missing or not an integer, so the exception
            // message can be "-1" as well as a server code.
            throw new ResponseErrorException(String.valueOf(stausCode));
        } else {
            JSONObject jData = jsonObject.getJSONObject("data");
            try {
                // is_last: "1" sets last to true and "0" sets it to false. Any other value, or a
                // missing key, leaves the bean's default. The empty catch stops a bad flag from
                // failing the whole page.
                if (jData.opt("is_last") != null) {
                    String isLastFlag = jData.getString("is_last");
                    if ("1".equals(isLastFlag)) {
                        rBean.setLast(true);
                    } else if ("0".equals(isLastFlag)) {
                        rBean.setLast(false);
                    }
                }
            } catch (Exception e) {
            }

            JSONArray jAppsInfo = jData.getJSONArray("app_infos");
            ArrayList<AppBean> appList = parseAppsInfo(jAppsInfo, true);
            rBean.setApps(appList);
        }
        return rBean;
    }

    /**
     * Recommend page with banners. It works like parseRecommedJsonObject but also requires a
     * b_imgs array, read before app_infos, and reads an optional switch value. Both arrays must
     * exist or JSONException is thrown before any bean is filled.
     */
    public static RecommedListBean parseRecommendBestJsonObject(JSONObject jsonObject) throws JSONException, ResponseErrorException {
        RecommedListBean rBean = new RecommedListBean();
        int stausCode = parseStausCode(jsonObject);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        }

        JSONObject jData = jsonObject.getJSONObject("data");
        try {
            if (jData.opt("is_last") != null) {
                String isLastFlag = jData.getString("is_last");
                if ("1".equals(isLastFlag)) {
                    rBean.setLast(true);
                } else if ("0".equals(isLastFlag)) {
                    rBean.setLast(false);
                }
            }
        } catch (Exception e) {
            // Unlike the sibling parsers, a failure reading is_last here is printed, not silently
            // dropped. The parse still goes on.
            e.printStackTrace();
        }

        JSONArray jImgs = jData.getJSONArray("b_imgs");
        LogUtils.log2Console(TAG, "b_imgs: " + jImgs.toString());
        JSONArray jAppsInfo = jData.getJSONArray("app_infos");
        LogUtils.log2Console(TAG, "app_infos: " + jAppsInfo.toString());
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // stores -1. A switch value that is not a number makes getInt throw JSONException.
        if (!jData.isNull("switch")) {
            rBean.setSwitchValue(jData.getInt("switch"));
        } else {
            rBean.setSwitchValue(-1);
        }
        ArrayList<ImageInfoBean> imgList = null;

        // parseImgsInfo returns null for an empty b_imgs, not an empty list, so the bean's image
        // list may be null while its app list is never null.
        imgList = parseImgsInfo(jImgs);

        ArrayList<AppBean> appList = parseAppsInfo(jAppsInfo, true);

        rBean.setImgs(imgList);
        rBean.setApps(appList);

        return rBean;
    }

    /**
     * Builds feed ads from an ad_list array and returns null for a null or empty array. Each
     * entry's nested info object becomes its AppBean through the filtering parseAppInfo. Absent
     * text fields stay null because of the null defaults, and a missing ad_position gives -1.
     */
    private static ArrayList<FeedStreamBean> parseAdInfo(JSONArray jAdList) throws JSONException {
        ArrayList<FeedStreamBean> reValue = null;
        if (jAdList != null && jAdList.length() >= 1) {
            reValue = new ArrayList<FeedStreamBean>();
            for (int i = 0; i < jAdList.length(); i++) {
                FeedStreamBean fsb = new FeedStreamBean();
                JSONObject jObj = jAdList.getJSONObject(i);
                fsb.setId(jObj.optString("id", null));
                fsb.setAdType(jObj.optString("ad_type", null));
                fsb.setOpenType(jObj.optString("open_type", null));
                fsb.setAdImg(jObj.optString("ad_img", null));
                fsb.setAdSummary(jObj.optString("ad_summary", null));
                fsb.setAdPosition(jObj.optInt("ad_position", -1));
                fsb.setOpData(jObj.optString("op_data", null));
                try {
                    // optJSONObject returns null for a missing info key. parseAppInfo then returns
                    // an empty AppBean, not null, so such an ad is kept with blank app data. Only
                    // a filter drop returns null, and the continue then skips the whole ad.
                    AppBean _appBean = parseAppInfo(jObj.optJSONObject("info"), true);
                    if (_appBean == null) {
                        continue;
                    }
                    fsb.setAppBean(_appBean);
                } catch (Exception e) {
                    // Any other exception while parsing the app still keeps the ad, with a fresh
                    // empty AppBean attached.
                    fsb.setAppBean(new AppBean());
                }
                reValue.add(fsb);

            }
        }
        return reValue;
    }

    /**
     * App detail page. imgs, id, brief_content and summary are required through getJSONArray and
     * getString. The app fields come from the same data object via parseAppInfo with filtering
     * off, so an already-installed app still yields a bean and AppStateMap is not touched.
     */
    public static AppDetailBean requestAppDetailJsonObject(
            JSONObject jsonObject) throws JSONException,
            ResponseErrorException {
        int stausCode = parseStausCode(jsonObject);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        } else {
            ArrayList<String> imgsUrlList = null;
            JSONObject jData = jsonObject.getJSONObject("data");

            JSONArray jImgs = jData.getJSONArray("imgs");
            // An empty imgs array leaves the URL list null. Each image entry must be an object
            // with a url, or JSONException is thrown.
            if (jImgs.length() > 0) {
                imgsUrlList = new ArrayList<String>();
                for (int i = 0; i < jImgs.length(); i++) {
                    JSONObject object = jImgs.getJSONObject(i);
                    String url = object.getString("url");
                    imgsUrlList.add(url);
                }
            }
            String id = jData.getString("id");
            String briefContent = jData.getString("brief_content");
            String summary = jData.getString("summary");

            AppBean aBean = parseAppInfo(jData, false);
            AppDetailBean appDetailBean = new AppDetailBean();
            // videos is optional. When it is absent or empty, the play list is never set.
            // optString turns a missing thumb or video_id into an empty string.
            JSONArray array = jData.optJSONArray("videos");

            if (array != null && array.length() > 0) {
                ArrayList<VideoPlayBean> videoPlayList = new ArrayList<VideoPlayBean>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jObj = array.getJSONObject(i);
                    VideoPlayBean bean = new VideoPlayBean();
                    bean.setImgUrl(jObj.optString("thumb"));
                    bean.setVideoId(jObj.optString("video_id"));
                    videoPlayList.add(bean);
                }
                appDetailBean.setPlayBeanList(videoPlayList);
            }
            appDetailBean.setAppBean(aBean);
            appDetailBean.setBrief_content(briefContent);
            appDetailBean.setId(id);
            appDetailBean.setSummary(summary);
            appDetailBean.setImgs_url(imgsUrlList);

            return appDetailBean;
        }
    }

    /**
     * Game or software list. app_infos is filtered like the recommend page. ad_list is optional:
     * optJSONArray gives null when it is missing, and parseAdInfo returns null for null or empty
     * input, so the ad list can be null.
     */
    public static AppListBean parseGameOrSoftwaveJsonObject(JSONObject jsonObject) throws JSONException, ResponseErrorException {
        int stausCode = parseStausCode(jsonObject);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        }
        AppListBean bean = new AppListBean();
        JSONObject jData = jsonObject.getJSONObject("data");
        try {
            if (jData.opt("is_last") != null) {
                String isLastFlag = jData.getString("is_last");
                if ("1".equals(isLastFlag)) {
                    bean.setLast(true);
                } else if ("0".equals(isLastFlag)) {
                    bean.setLast(false);
                }
            }
        } catch (Exception e) {
        }
        JSONArray jAppsInfo = jData.getJSONArray("app_infos");
        ArrayList<AppBean> appList = parseAppsInfo(jAppsInfo, true);
        JSONArray jAdsInfo = jData.optJSONArray("ad_list");
        ArrayList<FeedStreamBean> adList = parseAdInfo(jAdsInfo);
        bean.setAdList(adList);
        bean.setListBean(appList);
        return bean;
    }

    /**
     * Category app list. Unlike the other paged parsers, the is_last read here is not wrapped in a
     * try, so a JSONException from it fails the whole parse. Apps are filtered against installed
     * versions.
     */
    public static AppListBean parseClassifyListJsonObject(JSONObject jsonObject) throws JSONException, ResponseErrorException {
        int stausCode = parseStausCode(jsonObject);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        }
        AppListBean bean = new AppListBean();
        JSONObject jData = jsonObject.getJSONObject("data");
        if (jData.opt("is_last") != null) {
            String isLastFlag = jData.getString("is_last");
            if ("1".equals(isLastFlag)) {
                bean.setLast(true);
            } else if ("0".equals(isLastFlag)) {
                bean.setLast(false);
            }
        }
        JSONArray jAppsInfo = jData.getJSONArray("app_infos");
        ArrayList<AppBean> appList = parseAppsInfo(jAppsInfo, true);
        bean.setListBean(appList);
        return bean;
    }


    /**
     * Same output shape as parseClassifyListJsonObject, but an is_last failure is ignored.
     * app_infos is required and filtered.
     */
    public static AppListBean parseCrackGameJsonObject(JSONObject jsonObject) throws JSONException, ResponseErrorException {

        int stausCode = parseStausCode(jsonObject);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        }

        AppListBean bean = new AppListBean();

        JSONObject jData = jsonObject.getJSONObject("data");
        try {
            if (jData.opt("is_last") != null) {
                String isLastFlag = jData.getString("is_last");
                if ("1".equals(isLastFlag)) {
                    bean.setLast(true);
                } else if ("0".equals(isLastFlag)) {
                    bean.setLast(false);
                }
            }
        } catch (Exception e) {
        }

        JSONArray jAppsInfo = jData.getJSONArray("app_infos");
        ArrayList<AppBean> appList = parseAppsInfo(jAppsInfo, true);
        bean.setListBean(appList);
        return bean;
    }

    /**
     * Banner images. Returns null for null or empty input. Each entry needs sid, img, is_url and
     * url. When is_url is "0" (case-insensitive), the app's fields sit in the same JSON object and
     * are read with getString, so a missing file_size, app_url, icon, name, stars, brief, version
     * or pkg_name throws JSONException. No installed-version filter runs here.
     */
    private static ArrayList<ImageInfoBean> parseImgsInfo(JSONArray jImgs) throws JSONException {
        ArrayList<ImageInfoBean> imgList = null;
        if (jImgs == null) {
            return imgList;
        }
        if (jImgs.length() > 0) {
            imgList = new ArrayList<ImageInfoBean>();

            for (int i = 0; i < jImgs.length(); i++) {
                JSONObject jImg = jImgs.getJSONObject(i);
                ImageInfoBean imgBean = new ImageInfoBean();
                imgBean.setId(jImg.getString("sid"));
                imgBean.setImgUrl(jImg.getString("img"));
                imgBean.setIsUrl(jImg.getString("is_url"));
                imgBean.setWebUrl(jImg.getString("url"));
                if (imgBean.getIsUrl().equalsIgnoreCase("0")) {
                    AppBean appBean = new AppBean();
                    try {
                        // A missing id is tolerated: the entry's name is logged and the id stays
                        // unset. The catch itself reads name, so an entry lacking both id and name
                        // throws JSONException.
                        appBean.setId(jImg.getString("id"));
                    } catch (Exception e) {
                        Log.d("appbean", jImg.getString("name"));
                    }
                    appBean.setAppSize(jImg.getString("file_size"));
                    try {
                        // Uses the same download-count buckets as parseAppInfo. A missing or
                        // non-integer down_cnt ends in the catch and gives ">1000次".
                        String downNum = jImg.getString("down_cnt");
                        int num = Integer.parseInt(downNum);
                        StringBuffer sb = new StringBuffer();
                        if (num < 1000) {
                            sb.append(">1000次");
                        } else if (num >= 1000 && num < 5000) {
                            sb.append(">5000次");
                        } else if (num >= 5000 && num < 10000) {
                            sb.append(">1." + num / 1000 + "万");
                        } else if (num >= 10000 && num < 50000) {
                            sb.append(">5万");
                        } else if (num >= 50000 && num < 100000) {
                            sb.append(">10万");
                        } else if (num >= 100000) {
                            sb.append(">20万");
                        } else {
                            sb.append(">1000次");
                        }
                        appBean.setDownloadNum(sb.toString());
                    } catch (Exception e) {
                        appBean.setDownloadNum(">1000次");
                    }
                    appBean.setDownloadUrl(jImg.getString("app_url"));
                    appBean.setImgUrl(jImg.getString("icon"));
                    appBean.setName(jImg.getString("name"));
                    appBean.setRanking(jImg.getString("stars"));
                    appBean.setSummary(jImg.getString("brief"));
                    appBean.setVersion(jImg.getString("version"));
                    appBean.setPackageName(jImg.getString("pkg_name"));
                    imgBean.setAppBean(appBean);
                }
                imgList.add(imgBean);
            }

        }
        return imgList;
    }

    /**
     * Public entry point that parses with filtering off, so every object in the array becomes an
     * AppBean and AppStateMap is neither read nor changed.
     */
    public static ArrayList<AppBean> parseAppsInfo(JSONArray jAppsInfo) throws JSONException {
        return parseAppsInfo(jAppsInfo, false);
    }

    /**
     * Returns an empty list, never null, for null or empty input. Apps that parseAppInfo drops by
     * returning null are skipped. Each element must be a JSON object, or getJSONObject throws
     * JSONException.
     */
    private static ArrayList<AppBean> parseAppsInfo(JSONArray jAppsInfo,
                                                    boolean isFilter) throws JSONException {
        ArrayList<AppBean> appList = new ArrayList<AppBean>();

        if (jAppsInfo == null || jAppsInfo.length() <= 0) {
            return appList;
        }
        for (int i = 0; i < jAppsInfo.length(); i++) {
            JSONObject JApp = jAppsInfo.getJSONObject(i);
            AppBean appBean = parseAppInfo(JApp, isFilter);
            if (appBean == null) {
                continue;
            }
            LogUtils.log2Console(TAG, "packageName=" + appBean.getPackageName()
                    + "  name=" + appBean.getName() + " ID="
                    + appBean.getId());
            appList.add(appBean);
        }
        return appList;
    }

    /**
     * Maps one app object into an AppBean using optString, so missing text fields become empty
     * strings. A null JApp gives an empty AppBean. Null is returned only when the
     * installed-version filter drops the app. A FeedStreamBean and list type are also attached via
     * parseAdInfo.
     */
    private static AppBean parseAppInfo(JSONObject JApp, boolean isFilter) throws JSONException {
        AppBean appBean = new AppBean();
        if (JApp != null) {
            appBean.setId(JApp.optString("id"));
            appBean.setAppSize(JApp.optString("file_size"));
            String downNum = JApp.optString("down_cnt");
            // An empty or missing down_cnt leaves the download count unset. Buckets are: below
            // 1000 ">1000次"; 1000 to 4999 ">5000次"; 5000 to 9999 ">1." plus the whole thousands
            // plus "万", so 7000 gives 7000/1000 = 7 and ">1.7万"; 10000 to 49999 ">5万"; 50000 to
            // 99999 ">10万"; 100000 and above ">20万".
            if (!TextUtils.isEmpty(downNum)) {
                try {
                    int num = Integer.parseInt(downNum);
                    StringBuffer sb = new StringBuffer();
                    if (num < 1000) {
                        sb.append(">1000次");
                    } else if (num >= 1000 && num < 5000) {
                        sb.append(">5000次");
                    } else if (num >= 5000 && num < 10000) {
                        sb.append(">1." + num / 1000 + "万");
                    } else if (num >= 10000 && num < 50000) {
                        sb.append(">5万");
                    } else if (num >= 50000 && num < 100000) {
                        sb.append(">10万");
                    } else if (num >= 100000) {
                        sb.append(">20万");
                    } else {
                        sb.append(">1000次");
                    }
                    appBean.setDownloadNum(sb.toString());
                } catch (Exception e) {
                    appBean.setDownloadNum(">1000次");
                }
            }
            appBean.setDownloadUrl(JApp.optString("app_url"));
            appBean.setImgUrl(JApp.optString("icon"));
            appBean.setName(JApp.optString("name"));
            appBean.setRanking(JApp.optString("stars"));
            appBean.setSummary(JApp.optString("brief"));
            String _versionName = JApp.optString("version");
            String _packageName = JApp.optString("pkg_name");
            // The lookup is keyed by package name and only apps found in mInstalledApps are
            // checked. The server version is compared part by part with compareVersion, and an
            // equal or lower result drops the app.
            if (isFilter) {
                // getInstance is given the application context from InitApplication, so every
                // parse shares one AppStateMap. A package missing from mInstalledApps gives null,
                // and the app is kept without any state change.
                String _localAppVersionName = AppStateMap.getInstance
                        (InitApplication.getInitApplication().getApplicationContext()).mInstalledApps.get(_packageName);
                if (_localAppVersionName != null) {
                    // Example: server "2.10" and installed "2.9" compare 2 = 2, then 10 > 9, which
                    // is positive, so the app is kept and flagged UPDATE_APP. Server "1.0" and
                    // installed "1.0.0" pad the missing third part with 0, which gives 0, so the
                    // app is dropped.
                    if (compareVersion(_versionName, _localAppVersionName) <= 0) {
                        return null;
                    } else {
                        // installed app has a newer version on the server
                        AppStateMap.getInstance(InitApplication.getInitApplication()
                                .getApplicationContext()).getAppMap().put(_packageName, AppStateUtil.UPDATE_APP);
                    }
                }
            }

            // Package and version are stored only after the filter, since a dropped app has
            // already returned null.
            appBean.setPackageName(_packageName);
            appBean.setVersion(_versionName);
            appBean.setCategory(JApp.optString("category_name"));
            appBean.setJiaobiao(JApp.optString("jiaobiao"));
            // Passing appBean in lets parseAdInfo set the list type and point the feed bean back
            // at this app, so the two beans reference each other.
            appBean.setFeedStreamBean(parseAdInfo(JApp, appBean));
        }
        return appBean;
    }

    /**
     * Compares two version values part by part between the dots, numerically where both parts
     * are whole numbers, otherwise as text. A missing part counts as 0.
     */
    public static int compareVersion(String a, String b) {
        // The dot is escaped because split takes a regex, so "1.2.3" becomes ["1","2","3"]. A null
        // argument would throw NullPointerException at trim. The callers here pass optString
        // results and a version already checked as non-null.
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // The shorter version is padded with "0" parts, so "1" and "1.0" compare as equal.
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int result;
            try {
                // Numeric comparison makes "10" greater than "9", where plain text order would
                // rank "10" first. Parts longer than a long can hold fail parseLong and fall back
                // to text comparison.
                result = Long.compare(Long.parseLong(p), Long.parseLong(q));
            } catch (NumberFormatException e) {
                // The fallback runs if either part is not numeric. Example: "0b" against "0a"
                // compares char codes and gives a positive value. This result may be any int,
                // while Long.compare gives -1, 0 or 1, so callers only rely on the sign.
                result = p.compareTo(q);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * Builds the feed bean for one app and returns null only for a null or empty object. With
     * feed_info present, listType is 1, the ad fields are copied (absent ones stay null) and the
     * bean links to the app. Otherwise listType is 0 and an empty FeedStreamBean is still
     * returned. ad_position is not read on this path.
     */
    private static FeedStreamBean parseAdInfo(JSONObject jsonObject, AppBean appBean) throws JSONException {
        FeedStreamBean fsb = null;
        if (jsonObject != null && jsonObject.length() >= 1) {
            fsb = new FeedStreamBean();

            JSONObject jObj = jsonObject.optJSONObject("feed_info");
            if (jObj != null) {

                appBean.setListType(1);
                fsb.setId(jObj.optString("id", null));
                fsb.setAdType(jObj.optString("ad_type", null));
                fsb.setOpenType(jObj.optString("open_type", null));
                fsb.setAdImg(jObj.optString("ad_img", null));
                fsb.setAdSummary(jObj.optString("ad_summary", null));
                fsb.setOpData(jObj.optString("op_data", null));
                fsb.setAppBean(appBean);

            } else {
                appBean.setListType(0);
            }
        }
        return fsb;
    }

    /**
     * Gift list app. The app sits under a required app_info object, and getJSONObject throws if it
     * is missing. It is read like parseAppInfo, with the same buckets plus channel, but with no
     * filter and no feed bean. jiaobiao is read from the outer activity object, not from app_info.
     */
    private static AppBean parseGiftAppInfo(JSONObject JApp) throws JSONException {

        AppBean appBean = new AppBean();
        if (JApp != null) {
            JSONObject freeGiftObject = JApp.getJSONObject("app_info");
            appBean.setId(freeGiftObject.optString("id"));
            appBean.setAppSize(freeGiftObject.optString("file_size"));
            String downNum = freeGiftObject.optString("down_cnt");
            if (!TextUtils.isEmpty(downNum)) {
                try {
                    int num = Integer.parseInt(downNum);
                    StringBuffer sb = new StringBuffer();
                    if (num < 1000) {
                        sb.append(">1000次");
                    } else if (num >= 1000 && num < 5000) {
                        sb.append(">5000次");
                    } else if (num >= 5000 && num < 10000) {
                        sb.append(">1." + num / 1000 + "万");
                    } else if (num >= 10000 && num < 50000) {
                        sb.append(">5万");
                    } else if (num >= 50000 && num < 100000) {
                        sb.append(">10万");
                    } else if (num >= 100000) {
                        sb.append(">20万");
                    } else {
                        sb.append(">1000次");
                    }
                    appBean.setDownloadNum(sb.toString());
                } catch (Exception e) {
                    appBean.setDownloadNum(">1000次");
                }
            }
            appBean.setDownloadUrl(freeGiftObject.optString("app_url"));
            appBean.setImgUrl(freeGiftObject.optString("icon"));
            appBean.setName(freeGiftObject.optString("name"));
            appBean.setRanking(freeGiftObject.optString("stars"));
            appBean.setSummary(freeGiftObject.optString("brief"));
            appBean.setVersion(freeGiftObject.optString("version"));
            appBean.setPackageName(freeGiftObject.optString("pkg_name"));
            appBean.setChannel(freeGiftObject.optString("channel"));
            appBean.setJiaobiao(JApp.optString("jiaobiao"));
        }
        return appBean;
    }

    /**
     * Reads status as a string and converts it with Integer.valueOf. A missing key or non-integer
     * text prints a stack trace and returns -1, so this method never throws and callers compare
     * its result directly.
     */
    private static int parseStausCode(JSONObject jsonObject) {
        int intValue = -1;
        try {
            String code = jsonObject.getString("status");
            intValue = Integer.valueOf(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intValue;
    }

    /**
     * Special topic list. Returns null when app_infos is empty. Each entry needs id, add_time,
     * name, summary and views, or JSONException is thrown. A missing imgs value is stored as an
     * empty string.
     */
    public static ArrayList<SpecialListBean> parseSpecialJsonObject(JSONObject jsonObject) throws JSONException, ResponseErrorException {
        int stausCode = parseStausCode(jsonObject);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        } else {
            JSONObject jData = jsonObject.getJSONObject("data");
            ArrayList<SpecialListBean> specialListBeans = null;
            JSONArray jAppsInfo = jData.getJSONArray("app_infos");
            if (jAppsInfo.length() > 0) {
                specialListBeans = new ArrayList<SpecialListBean>();
                for (int i = 0; i < jAppsInfo.length(); i++) {
                    SpecialListBean specialListBean = new SpecialListBean();
                    specialListBean.setId(jAppsInfo.getJSONObject(i).getString("id"));
                    try {
                        String imageUrl = jAppsInfo.getJSONObject(i).getString("imgs");
                        specialListBean.setImgUrl(imageUrl);
                    } catch (Exception e) {
                        specialListBean.setImgUrl("");
                    }

                    specialListBean.setAddTime(jAppsInfo.getJSONObject(i).getString("add_time"));
                    specialListBean.setName(jAppsInfo.getJSONObject(i).getString("name"));
                    specialListBean.setSummary(jAppsInfo.getJSONObject(i).getString("summary"));
                    specialListBean.setViewNum(jAppsInfo.getJSONObject(i).getString("views"));
                    // icons_url is optional. If it is missing or any icon lacks url, the exception
                    // is swallowed and the icon list is never set. An empty array sets the list to
                    // null.
                    try {
                        JSONArray jIcons = jAppsInfo.getJSONObject(i).getJSONArray("icons_url");
                        ArrayList<String> iconsUrl = null;
                        if (jIcons.length() > 0) {
                            iconsUrl = new ArrayList<String>();
                            for (int j = 0; j < jIcons.length(); j++) {
                                iconsUrl.add(jIcons.getJSONObject(j).getString("url"));
                            }
                        }
                        specialListBean.setIconsUrl(iconsUrl);
                    } catch (Exception e) {

                    }

                    specialListBeans.add(specialListBean);
                }
            }
            return specialListBeans;
        }
    }


    /**
     * Special topic detail. Its apps are parsed without the installed-version filter, so installed
     * apps stay listed. title, special_summary and imgs default to null when absent.
     */
    public static SpecialDetailBean parseSpecialDetailJsonObject(JSONObject jsonObject) throws JSONException, ResponseErrorException {
        int stausCode = parseStausCode(jsonObject);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        } else {
            SpecialDetailBean detailBean = new SpecialDetailBean();
            JSONObject jData = jsonObject.getJSONObject("data");
            try {
                if (jData.opt("is_last") != null) {
                    String isLastFlag = jData.getString("is_last");
                    if ("1".equals(isLastFlag)) {
                        detailBean.setLast(true);
                    } else if ("0".equals(isLastFlag)) {
                        detailBean.setLast(false);
                    }
                }
            } catch (Exception e) {
            }

            JSONArray jAppsInfo = jData.getJSONArray("app_infos");
            ArrayList<AppBean> list = parseAppsInfo(jAppsInfo, false);
            String summary = jData.optString("special_summary", null);
            String specailTitle = jData.optString("title", null);
            String img = jData.optString("imgs", null);
            detailBean.setSpeciaTitle(specailTitle);
            detailBean.setList(list);
            detailBean.setSpecial_summary(summary);
            detailBean.setImg(img);
            return detailBean;
        }
    }

    /**
     * Search results. The apps come from the "qr" array, which is required, and are parsed
     * unfiltered.
     */
    public static AppListBean parseQueryJsonObject(JSONObject jsonObject) throws JSONException, ResponseErrorException {

        int stausCode = parseStausCode(jsonObject);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        }
        AppListBean bean = new AppListBean();
        JSONObject jData = jsonObject.getJSONObject("data");
        try {
            if (jData.opt("is_last") != null) {
                String isLastFlag = jData.getString("is_last");
                if ("1".equals(isLastFlag)) {
                    bean.setLast(true);
                } else if ("0".equals(isLastFlag)) {
                    bean.setLast(false);
                }
            }
        } catch (Exception e) {
        }

        JSONArray jAppsInfo = jData.getJSONArray("qr");
        ArrayList<AppBean> list = parseAppsInfo(jAppsInfo, false);
        bean.setListBean(list);
        return bean;
    }

    /**
     * Hot search data. The app and keyword arrays are both required. The keyword list is null when
     * empty, and each keyword object must have a name.
     */
    public static HotWordBean parseQueryKeywords(JSONObject jsonObject) throws JSONException, ResponseErrorException {
        int stausCode = parseStausCode(jsonObject);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        }
        JSONObject jData = jsonObject.getJSONObject("data");
        JSONArray jAppsInfo = jData.getJSONArray("app");
        JSONArray jKeyword = jData.getJSONArray("keyword");
        ArrayList<AppBean> list = parseAppsInfo(jAppsInfo, false);
        ArrayList<String> keywords = null;
        if (jKeyword.length() > 0) {
            keywords = new ArrayList<String>();
            for (int i = 0; i < jKeyword.length(); i++) {
                keywords.add(jKeyword.getJSONObject(i).getString("name"));
            }
        }
        HotWordBean hotWordBean = new HotWordBean();

        hotWordBean.setAppbeans(list);
        hotWordBean.setKeywords(keywords);
        return hotWordBean;
    }

    /**
     * Search suggestions. Only name is taken from each qr object. The result list is null when qr
     * is empty, whereas parseQueryJsonObject gives an empty list in that case.
     */
    public static StringListBean parseSearchKeyJsonObject(JSONObject jsonObject) throws JSONException, ResponseErrorException {
        int stausCode = parseStausCode(jsonObject);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        }
        StringListBean bean = new StringListBean();
        JSONObject jData = jsonObject.getJSONObject("data");
        try {
            if (jData.opt("is_last") != null) {
                String isLastFlag = jData.getString("is_last");
                if ("1".equals(isLastFlag)) {
                    bean.setLast(true);
                } else if ("0".equals(isLastFlag)) {
                    bean.setLast(false);
                }
            }
        } catch (Exception e) {
        }
        JSONArray jAppsInfo = jData.getJSONArray("qr");
        ArrayList<String> list = null;
        if (jAppsInfo.length() > 0) {
            list = new ArrayList<String>();
            for (int i = 0; i < jAppsInfo.length(); i++) {
                list.add(jAppsInfo.getJSONObject(i).getString("name"));
            }
        }
        bean.setListBean(list);
        return bean;
    }

    /**
     * Update candidates under u_ids, parsed with filtering off, so apps are neither dropped nor
     * flagged in AppStateMap. An empty array yields an empty list.
     */
    public static ArrayList<AppBean> parseAppUpdateJsonObject(
            JSONObject jsonObject) throws JSONException,
            ResponseErrorException {
        int stausCode = parseStausCode(jsonObject);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        }
        JSONObject jData = jsonObject.getJSONObject("data");
        JSONArray jAppsInfo = jData.getJSONArray("u_ids");
        return parseAppsInfo(jAppsInfo, false);
    }

    /**
     * Category landing page. The recommended apps are parsed first so that the recommended images
     * can be linked to them by id. The category tree is then read from classify_infos.
     */
    public static ClassifyViewBean parseClassifyJsonObject(
            JSONObject jsonObject) throws JSONException,
            ResponseErrorException {
        int stausCode = parseStausCode(jsonObject);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        }
        JSONObject jData = jsonObject.getJSONObject("data");

        // 处理推荐应用信息
        JSONArray jRecommendApp = jData.getJSONArray("recommend_app");
        ArrayList<AppBean> recommendApps = parseAppsInfo(jRecommendApp, false);
        // 处理推荐图片信息
        JSONArray jRecommendImages = jData.getJSONArray("recommend_images");
        Log.d("debug", "jRecommendImages.length()=" + jRecommendImages.length());
        HashMap<String, ImageInfoBean> recommendImagesMap = null;
        if (jRecommendImages.length() > 0) {
            recommendImagesMap = new HashMap<String, ImageInfoBean>();
            for (int i = 0; i < jRecommendImages.length(); i++) {
                ImageInfoBean imageInfoBean = new ImageInfoBean();
                String id = jRecommendImages.getJSONObject(i).getString("id");
                String imgUrl = jRecommendImages.getJSONObject(i).getString(
                        "img_url");
                String isUrl = jRecommendImages.getJSONObject(i).getString(
                        "is_url");
                String webUrl = jRecommendImages.getJSONObject(i).getString(
                        "url");
                // A linear scan links each image to the first recommended app with the same id, so
                // the cost is images times apps. With no match, the image keeps no AppBean. getId
                // holds an optString result, which is never null.
                for (AppBean appBean : recommendApps) {
                    if (appBean.getId().equals(id)) {
                        imageInfoBean.setAppBean(appBean);
                        break;
                    }
                }
                imageInfoBean.setId(id);
                imageInfoBean.setImgUrl(imgUrl);
                imageInfoBean.setIsUrl(isUrl);
                imageInfoBean.setWebUrl(webUrl);
                // The map is keyed by id, so a repeated id replaces the earlier image, and the map
                // can hold fewer entries than the array. The map itself is null when
                // recommend_images is empty.
                recommendImagesMap.put(id, imageInfoBean);
            }
        }
        // 处理分类信息
        JSONArray jClassifyInfos = jData.getJSONArray("classify_infos");
        // The category list is null when classify_infos is empty. Each category requires
        // parent_id, name, icon and a child array. Its children list is never null, only empty
        // when child is empty, and each child needs id and name.
        ArrayList<ClassifyBean> classifyInfos = null;
        if (jClassifyInfos.length() > 0) {
            classifyInfos = new ArrayList<ClassifyBean>();
            for (int i = 0; i < jClassifyInfos.length(); i++) {
                ClassifyBean classifyBean = new ClassifyBean();
                JSONObject classifyInfo = jClassifyInfos.getJSONObject(i);
                classifyBean.setparentId(classifyInfo.getString("parent_id"));
                classifyBean.setName(classifyInfo.getString("name"));
                classifyBean.setIconUrl(classifyInfo.getString("icon"));
                JSONArray classifyInfoChilds = classifyInfo
                        .getJSONArray("child");
                ArrayList<ClassifyChildBean> childsList = new ArrayList<ClassifyChildBean>();
                for (int j = 0; j < classifyInfoChilds.length(); j++) {
                    ClassifyChildBean classifyChildBean = new ClassifyChildBean();
                    classifyChildBean.setId(classifyInfoChilds.getJSONObject(j)
                            .getString("id"));
                    classifyChildBean.setName(classifyInfoChilds.getJSONObject(
                            j).getString("name"));
                    childsList.add(classifyChildBean);
                }
                classifyBean.setChilds(childsList);
                classifyInfos.add(classifyBean);
            }
        }

        ClassifyViewBean bean = new ClassifyViewBean();

        bean.setClassifyInfos(classifyInfos);
        bean.setRecommendApps(recommendApps);
        bean.setRecommendImages(recommendImagesMap);
        return bean;

    }

    /**
     * Gift list from activity_infos. Each item needs id, title, content and an app_info object.
     * status is optional and left unset on failure. is_over defaults to "0"; last_time, fetch_num
     * and app_type default to null; other opt fields become empty strings.
     */
    public static GiftInfoListBean parseFreeGiftJsonObject(JSONObject jsonObject) throws JSONException, ResponseErrorException {
        int stausCode = parseStausCode(jsonObject);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        }
        GiftInfoListBean gBean = new GiftInfoListBean();
        JSONObject jData = jsonObject.getJSONObject("data");

        try {
            if (jData.opt("is_last") != null) {
                String isLastFlag = jData.getString("is_last");
                if ("1".equals(isLastFlag)) {
                    gBean.setLast(true);
                } else if ("0".equals(isLastFlag)) {
                    gBean.setLast(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONArray jArr = jData.getJSONArray("activity_infos");
        ArrayList<GiftInfoBean> list = null;
        // getJSONArray has already thrown if the key was missing, so an empty activity_infos
        // yields an empty list here, not null.
        if (jArr != null) {
            list = new ArrayList<GiftInfoBean>();
            for (int i = 0; i < jArr.length(); i++) {
                GiftInfoBean bean = new GiftInfoBean();
                bean.setId(jArr.getJSONObject(i).getString("id"));
                bean.setTitle(jArr.getJSONObject(i).getString("title"));
                bean.setContent(jArr.getJSONObject(i).getString("content"));
                try {
                    bean.setStatus(jArr.getJSONObject(i).getString("status"));
                } catch (Exception e) {
                }

                bean.setIs_use(jArr.getJSONObject(i).optString("is_use"));
                bean.setGetTime(jArr.getJSONObject(i).optString("get_time"));
                bean.setSeries_number(jArr.getJSONObject(i).optString(
                        "series_number"));
                bean.setHas_num(jArr.getJSONObject(i).optString("has_num"));

                bean.setEndTime(jArr.getJSONObject(i).optString("end_time"));
                bean.setRemainedTime(jArr.getJSONObject(i).optString(
                        "last_time", null));
                bean.setIsOver(jArr.getJSONObject(i).optString("is_over", "0"));
                bean.setFetchNum(jArr.getJSONObject(i).optString("fetch_num",
                        null));
                bean.setGiftType(jArr.getJSONObject(i).optString("app_type",
                        null));
                bean.setAppBean(parseGiftAppInfo(jArr.getJSONObject(i)));
                list.add(bean);
            }
        }
        gBean.setListBean(list);
        return gBean;
    }

    /**
     * Gift detail. Unlike the list, activity_infos here is a single object. id, how_use,
     * expire_time, start_time and end_time are required. Every app_info field is read with
     * getString and is therefore required. down_cnt is stored raw, without the bucket labels.
     */
    public static GiftDetatilBean parseGiftDetailJsonObject(JSONObject jsonObject) throws JSONException, ResponseErrorException {
        int stausCode = parseStausCode(jsonObject);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        }
        JSONObject jData = jsonObject.getJSONObject("data");
        JSONObject jActivityInfo = jData.getJSONObject("activity_infos");
        JSONObject JApp = jData.getJSONObject("app_info");

        GiftDetatilBean giftDetatilBean = new GiftDetatilBean();
        giftDetatilBean.setId(jActivityInfo.getString("id"));
        giftDetatilBean.setHow_use(jActivityInfo.getString("how_use"));
        giftDetatilBean.setExpire_time(jActivityInfo.getString("expire_time"));
        giftDetatilBean.setStartTime(jActivityInfo.getString("start_time"));
        giftDetatilBean.setEndTime(jActivityInfo.getString("end_time"));
        giftDetatilBean.setTitle(jActivityInfo.optString("title", null));
        giftDetatilBean.setApplicationService(jActivityInfo.optString("server",
                null));
        giftDetatilBean
                .setComments(jActivityInfo.optString("remark", null));
        giftDetatilBean.setIsOver(jActivityInfo.optString("is_over", "0"));
        giftDetatilBean.setHasNum(jActivityInfo.optString("has_num", null));
        giftDetatilBean.setIsUse(jActivityInfo.optString("is_use", "0"));
        giftDetatilBean.setContent(jActivityInfo.optString("content", null));
        giftDetatilBean.setSeriesNumber(jActivityInfo.optString("series_number", null));
        giftDetatilBean.setStatus(jActivityInfo.optString("status", null));
        AppBean appBean = new AppBean();
        appBean.setId(JApp.getString("id"));
        appBean.setAppSize(JApp.getString("file_size"));
        appBean.setDownloadNum(JApp.getString("down_cnt"));
        appBean.setDownloadUrl(JApp.getString("app_url"));
        appBean.setImgUrl(JApp.getString("icon"));
        appBean.setName(JApp.getString("name"));
        appBean.setRanking(JApp.getString("stars"));
        appBean.setSummary(JApp.getString("brief"));
        appBean.setVersion(JApp.getString("version"));
        appBean.setPackageName(JApp.getString("pkg_name"));
        giftDetatilBean.setAppBean(appBean);

        return giftDetatilBean;
    }

    /**
     * Result of joining a gift. series_number, has_num and every listed app_info field are
     * required through getString. down_cnt is stored as the raw server text.
     */
    public static JoinGiftBean parseJoinGiftJsonObject(JSONObject jsonObject) throws JSONException, ResponseErrorException {
        int stausCode = parseStausCode(jsonObject);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        }
        JSONObject jData = jsonObject.getJSONObject("data");
        JoinGiftBean joinGiftBean = new JoinGiftBean();
        joinGiftBean.setSeries_number(jData.getString("series_number"));
        joinGiftBean.setHasNum(jData.getString("has_num"));
        JSONObject jInfo = jData.getJSONObject("app_info");
        AppBean appBean = new AppBean();
        appBean.setAppSize(jInfo.getString("file_size"));
        appBean.setId(jInfo.getString("id"));
        appBean.setImgUrl(jInfo.getString("icon"));
        appBean.setName(jInfo.getString("name"));
        appBean.setPackageName(jInfo.getString("pkg_name"));
        appBean.setRanking(jInfo.getString("stars"));
        appBean.setVersion(jInfo.getString("version"));
        appBean.setDownloadUrl(jInfo.getString("app_url"));
        appBean.setSummary(jInfo.getString("brief"));
        appBean.setAddTime(jInfo.getString("add_time"));
        appBean.setChannel(jInfo.getString("channel"));
        appBean.setJiaobiao(jInfo.getString("jiaobiao"));
        appBean.setDownloadNum(jInfo.getString("down_cnt"));
        joinGiftBean.setAppBean(appBean);
        return joinGiftBean;
    }

    /**
     * App update list. Each item needs update_content plus every app field through getString.
     * version is stored both on the update bean and on its AppBean. An empty app_infos leaves the
     * list null. is_last failures are ignored.
     */
    public static UpdateAppListBean parseUpdateJsonObject(JSONObject jsonObject) throws JSONException, ResponseErrorException {
        int stausCode = parseStausCode(jsonObject);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        }

        UpdateAppListBean uBean = new UpdateAppListBean();

        JSONObject jData = jsonObject.getJSONObject("data");

        try {
            if (jData.opt("is_last") != null) {
                String isLastFlag = jData.getString("is_last");
                if ("1".equals(isLastFlag)) {
                    uBean.setLast(true);
                } else if ("0".equals(isLastFlag)) {
                    uBean.setLast(false);
                }
            }
        } catch (Exception ex) {

        }

        JSONArray jAppsInfo = jData.getJSONArray("app_infos");

        if (jAppsInfo == null) {
            uBean = null;
        } else {
            ArrayList<UpdateAppBean> appList = null;
            if (jAppsInfo.length() > 0) {
                appList = new ArrayList<UpdateAppBean>();
                for (int i = 0; i < jAppsInfo.length(); i++) {
                    JSONObject JApp = jAppsInfo.getJSONObject(i);
                    UpdateAppBean appBean = new UpdateAppBean();
                    appBean.setUpdateDetail(JApp.getString("update_content"));
                    appBean.setUpdateVersion(JApp.getString("version"));
                    AppBean bean = new AppBean();
                    bean.setId(JApp.getString("id"));
                    bean.setAppSize(JApp.getString("file_size"));
                    bean.setDownloadNum(JApp.getString("down_cnt"));
                    bean.setDownloadUrl(JApp.getString("app_url"));
                    bean.setImgUrl(JApp.getString("icon"));
                    bean.setName(JApp.getString("name"));
                    bean.setRanking(JApp.getString("stars"));
                    bean.setSummary(JApp.getString("brief"));
                    bean.setVersion(JApp.getString("version"));
                    bean.setPackageName(JApp.getString("pkg_name"));
                    appBean.setAppBean(bean);
                    appList.add(appBean);
                }
            }
            uBean.setListBean(appList);
        }

        return uBean;
    }

    /**
     * Checks only the status: it returns true for 100 and otherwise throws. The response body is
     * not read.
     */
    public static boolean parseDownloadCountInfo(JSONObject jsonObject)
            throws ResponseErrorException {
        int stausCode = parseStausCode(jsonObject);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        }
        return true;
    }

    /**
     * Self-update info. Every data field is read with optString, so a missing one becomes an empty
     * string. Only a status of 100 and a data object are required.
     */
    public static UpdateInfoBean parseUpdateInfoJsonObject(JSONObject pUpdateInfo) throws ResponseErrorException, JSONException {
        int stausCode = parseStausCode(pUpdateInfo);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        }
        UpdateInfoBean _updateInfoBean = new UpdateInfoBean();
        JSONObject _mainData = pUpdateInfo.getJSONObject("data");
        _updateInfoBean.setIsUpgrade(_mainData.optString("upgrade"));
        _updateInfoBean.setIsForce(_mainData.optString("force"));
        _updateInfoBean.setTargetVersion(_mainData.optString("version"));
        _updateInfoBean.setUpdateUrl(_mainData.optString("url"));
        _updateInfoBean.setPackageSize(_mainData.optString("size"));
        _updateInfoBean.setUpdateDescription(_mainData.optString("remark"));
        _updateInfoBean.setMd5(_mainData.optString("md5"));
        return _updateInfoBean;
    }

    /**
     * Startup ad. As with update info, only status 100 and the data object are required; absent
     * fields become empty strings.
     */
    public static StartUpAdBean parseAdInfoJsonObject(JSONObject pAdInfo) throws ResponseErrorException, JSONException {
        int stausCode = parseStausCode(pAdInfo);
        if (stausCode != 100) {
            throw new ResponseErrorException(String.valueOf(stausCode));
        }
        StartUpAdBean _adInfoBean = new StartUpAdBean();
        JSONObject _mainData = pAdInfo.getJSONObject("data");
        _adInfoBean.setId(_mainData.optString("id"));
        _adInfoBean.setImageUrl(_mainData.optString("image_url"));
        _adInfoBean.setShowTime(_mainData.optString("show_time"));
        _adInfoBean.setExpireTime(_mainData.optString("expire_time"));
        _adInfoBean.setJumpType(_mainData.optString("jump_type"));
        _adInfoBean.setDataSrc(_mainData.optString("data_src"));
        return _adInfoBean;
    }

    public static CopyWriteContentBean parseCopyWriteJsonObject(JSONObject pCwInfo) throws ResponseErrorException, JSONException {

        // Here success is status 200, not 100. Any other code, including -1 from a missing status,
        // returns null instead of throwing.
        if (parseStausCode(pCwInfo) == 200) {
            CopyWriteContentBean bean = new CopyWriteContentBean();
            JSONObject _mainData = pCwInfo.getJSONObject("data");
            bean.setTitle(_mainData.optString("title"));
            bean.setBody(_mainData.optString("body"));
            return bean;
        } else {
            return null;
        }
    }

    /**
     * Returns the raw status, or -1 when it is missing or not an integer, with no check against
     * 100.
     */
    public static int parseShowGoldJsonObject(JSONObject pCwInfo) throws ResponseErrorException, JSONException {
        return parseStausCode(pCwInfo);
    }
}
