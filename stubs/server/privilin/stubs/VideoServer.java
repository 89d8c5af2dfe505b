/*
 * Stand-in for the CC video (bokecc) play-info service that the SDK's DWMediaPlayer asks
 * (http://p.bokecc.com/servlet/app/playinfo, pointed at this machine by stubs/hosts and served
 * through the store stand-in's port). It answers from the "videos" of stubs/data/store.json: for a
 * known videoid {"response":{"result":1, "title", "status":0, "defaultquality", "qualities":[{
 * "quality", "desp", "copies":[{"priority", "playurl"}]}]}}, each play address made from the video
 * id and quality; an unknown or missing videoid gives result 0 (an invalid request).
 */
package privilin.stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static privilin.stubs.Json.obj;

public final class VideoServer {

	public static final String HOST = "p.bokecc.com";
	public static final String PATH = "/servlet/app/playinfo";

	private VideoServer() {
	}

	/** The address a video plays from at a quality. */
	public static String playUrl(String videoId, Object quality) {
		return "http://download.example/video/" + videoId + "_" + quality + ".mp4";
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> playInfo(Map<String, String> query, Map<String, Object> data) {
		String vid = query.get("videoid");
		Map<String, Object> videos = (Map<String, Object>) data.get("videos");
		Map<String, Object> v = vid == null || videos == null ? null : (Map<String, Object>) videos.get(vid);
		if (v == null || !query.containsKey("userid")) {
			return obj("response", obj("result", 0, "errorcode", "INVALID_REQUEST"));
		}
		List<Object> qualities = new ArrayList<>();
		for (Object o : (List<Object>) v.get("qualities")) {
			Map<String, Object> q = (Map<String, Object>) o;
			qualities.add(obj("quality", q.get("quality"), "desp", q.get("desp"), "copies",
					List.of(obj("priority", 1, "playurl", playUrl(vid, q.get("quality"))))));
		}
		return obj("response", obj("result", 1, "title", v.get("title"), "status", 0, "defaultquality",
				((Map<String, Object>) ((List<Object>) v.get("qualities")).get(0)).get("quality"), "qualities", qualities));
	}
}
