/*
 * Mutable holder for one thread_task row with no logic: which thread, which download, the byte
 * range it covers, how much of it is done, and its URL and path.
 */
package me.privilin.androidassist.nick.download.bean;

/**
 * thread_task表的一行：一个下载线程的区间和进度
 */
public class ThreadTask {

	private int threadId; // 线程id
	/**
	 * Holds the same package-name id as DownloadTask's id, which ties thread rows to their task.
	 */
	private String downlaodId; // 下载任务id（包名）
	private int start; // 起始位置
	private int end; // 结束位置
	/**
	 * An int like start and end, so offsets stop at Integer.MAX_VALUE.
	 */
	private int currentSize; // 已下载大小
	private String url; // 下载地址
	private String path; // 保存路径

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public String getDownlaodId() {
		return downlaodId;
	}

	public void setDownlaodId(String downlaodId) {
		this.downlaodId = downlaodId;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(int currentSize) {
		this.currentSize = currentSize;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
