package me.privilin.androidassist.pay.bean;

/**
 * 
 * 用户充值记录
 * 
 */
public class PrepaidBean {

	/**
	 * Like PayRecordsBean, the fields are kept as strings and default to empty, except order_time,
	 * which stays null until set.
	 */
	private String orderid = "";
	private String order_money = "";
	private String statuString = "";
	private String order_time;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrder_money() {
		return order_money;
	}

	public void setOrder_money(String order_money) {
		this.order_money = order_money;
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

}
