package me.privilin.androidassist.net;

/**
 * 网络请求结果，作为 Message.obj 发给调用方的Handler。
 * statusCode：100 成功，101 参数错误，102 数据为空，103 服务器失败，104 网络错误
 */
public class ResponseBean {

	private int statusCode; // 状态码
	private Object data; // 解析后的数据

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
