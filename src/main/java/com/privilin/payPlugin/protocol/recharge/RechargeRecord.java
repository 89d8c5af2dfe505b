/*
 * Holds one recharge entry (order number, amount, creation time, pay type and remark), all kept as
 * strings. The constructor sets each field to "", so a getter returns an empty string, never null,
 * unless its setter was given null.
 */
package com.privilin.payPlugin.protocol.recharge;

public final class RechargeRecord {

	private String orderNo;
	private String money;
	private String createTime;
	private String payType;
	private String remark;

	public RechargeRecord()
	{
		payType = "";
		remark = "";
		orderNo = "";
		money = "";
		createTime = "";
	}

	public final void setOrderNo(String porderNo){orderNo = porderNo;}
	public final void setMoney(String pmoney){money = pmoney;}
	public final void setCreateTime(String pcreateTime){createTime = pcreateTime;}
	public final void setPayType(String ppayType){payType = ppayType;}
	public final void setRemark(String premark){remark = premark;}

	public final String getOrderNo() { return orderNo; }
	public final String getMoney() {return money; }
	public final String getCreateTime(){ return createTime; }
	public final String getPayType(){ return payType ; }
	public final String getRemark(){ return remark; }

}
