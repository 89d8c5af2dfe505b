/*
 * Serializable push or list message that can carry an image-and-text body, a voucher or a props
 * entry; everything is set through setters, and any attachment never set stays null.
 */
package com.privilin.loginplugin.bean;

import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

import java.io.Serializable;

/**
 * 推送消息(初始化和登录返回的message_infos, 以"<包名>.message"广播发出; 消息列表MessageListProtocol的消息, 另带代金券或道具)
 */
public class ZHMessageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id has a setter but no getter; type and pushTime are primitives, so they read 0 until set.
	 */
	private int id;
	private int type;
	private long pushTime;
	private ImageAndTextMessage imageAndTextMessage;
	private VoucherBean voucher;
	private PropsInfo propsInfo;

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}

	public void setImageAndTextMessage(ImageAndTextMessage imageAndTextMessage) {
		this.imageAndTextMessage = imageAndTextMessage;
	}

	public int getType() {
		return type;
	}

	public long getPushTime() {
		return pushTime;
	}

	public ImageAndTextMessage getImageAndTextMessage() {
		return imageAndTextMessage;
	}

	/**
	 * The accessor names differ from the fields: getVoucherInfo reads what setVoucher stored, and
	 * getPropInfo reads what setPropsInfo stored.
	 */
	public VoucherBean getVoucherInfo() {
		return voucher;
	}

	public void setVoucher(VoucherBean voucher) {
		this.voucher = voucher;
	}

	public PropsInfo getPropInfo() {
		return propsInfo;
	}

	public void setPropsInfo(PropsInfo propsInfo) {
		this.propsInfo = propsInfo;
	}
}
