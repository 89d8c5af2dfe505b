/*
 * Plain holder for one user recharge order record: body, amount, order id, status text, time and
 * subject, all kept as strings with getters and setters.
 */
package me.privilin.androidassist.pay.bean;

/**
 * 
 * 用户充值信息
 * 
 */
public class PayRecordsBean {

	private String body = "";
	/**
	 * The amount is kept as a string, so no numeric check or format is applied here.
	 */
	private String order_money = "";
	private String orderid = "";
	private String statuString = "";
	/**
	 * Unlike the other fields, order_time has no default and stays null until it is set.
	 */
	private String order_time;

	private String subject = "";
	
	

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getOrder_money() {
		return order_money;
	}

	public void setOrder_money(String order_money) {
		this.order_money = order_money;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getStatuString() {
		return statuString;
	}

	public void setStatuString(String statuString) {
		this.statuString = statuString;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

}
