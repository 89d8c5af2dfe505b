/*
 * Holds one prop entry as plain string properties, filled through setters and read through
 * getters. Every value, including scale and state, stays the raw server string, so callers compare
 * state against "1", "2" or "3" as text.
 */
package com.privilin.payPlugin.protocol.getactivity;

import java.io.Serializable;

/**
 * 道具(返利)信息: 道具列表(PropsListProtocol)、消息列表的道具消息(MessageListProtocol)和充值活动(ActivityInfo)共用.
 * state: "1"可选, "2"已使用, "3"已失效
 */
public final class PropsInfo implements Serializable {
	private String id;
	private String name;
	private String propsType;
	private String scale;
	private String rule;
	private String begin_time;
	private String time;
	private String state;

	public final String getId(){return id;}
	public final void setId(String pId){id = pId;}
	public final String getName(){return name;}
	public final void setName(String pName){name = pName;}
	public final void setPropsType(String type){propsType = type;}
	public final String getScale(){return scale;}
	public final void setScale(String pScale){scale = pScale;}
	public final String getRule(){return rule;}
	public final void setRule(String pRule){rule = pRule;}
	public final String getBegin_time(){return begin_time;}
	public final void setBegin_time(String beginTime){begin_time = beginTime;}
	public final String getTime(){return time;}
	public final void setTime(String pTime){time = pTime;}
	public final String getState(){return state;}
	public final void setState(String pState){state = pState;}
}
