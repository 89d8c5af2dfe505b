/*
 * Serializable bean for one online/offline record: row key, terminal metadata, event type, start
 * and end times both as epoch milliseconds and as text, and the online duration as text. It only
 * holds values through getters and setters; nothing here computes or checks them.
 */
package me.privilin.androidassist.statistical.bean;

import java.io.Serializable;

/**
 * 用户上线/下线统计信息（user_tem_table）
 */
public class UserTemBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
	 * changes; changing it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int _id; // 主键
	private String metadata; // 终端信息
	private int type; // 事件类型
	/**
	 * The millisecond fields and the text fields startTime/endTime are stored separately; no
	 * setter fills one from the other, so callers must keep them in step.
	 */
	private long sTime; // 上线时间（毫秒）
	private long eTime; // 下线时间（毫秒）
	private String startTime; // 上线时间
	private String endTime; // 下线时间
	private String temtime; // 在线时长（秒）

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getsTime() {
		return sTime;
	}

	public void setsTime(long sTime) {
		this.sTime = sTime;
	}

	public long geteTime() {
		return eTime;
	}

	public void seteTime(long eTime) {
		this.eTime = eTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTemtime() {
		return temtime;
	}

	public void setTemtime(String temtime) {
		this.temtime = temtime;
	}
}
