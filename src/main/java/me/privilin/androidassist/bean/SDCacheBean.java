/*
 * Carries storage and memory figures for display. For the SD card and for phone memory, it keeps a
 * total and a current value as longs, plus formatted strings for total, residue and current. The
 * setters do no conversion, so each string and its matching long are set separately and can
 * disagree if a caller updates only one of them.
 */
package me.privilin.androidassist.bean;

/**
 * SD卡缓存及手机内存bean
 * 
 */
public class SDCacheBean {
	/**
	 * String fields start empty and long fields start at 0, so an unfilled bean shows blank text
	 * and zero sizes.
	 */
	private String sdTotalString = "";
	private String sdResidueString = "";
	private String sdCurrentString = "";
	private long sdTotal = 0; // SD总内存
	private long sdCurrent = 0; // SD剩余内存
	private String memoryTotalString = "";
	/**
	 * Unlike the fields around it, this String field has no String suffix in its name. Its
	 * accessors are getMemoryResidue and setMemoryResidue.
	 */
	private String memoryResidue = "";
	private String memoryCurrentString = "";
	private long memoryTotal = 0; // 手机总内存
	private long memoryCurrent = 0; // 手机剩余内存

	public String getSdTotalString() {
		return sdTotalString;
	}

	public void setSdTotalString(String sdTotalString) {
		this.sdTotalString = sdTotalString;
	}

	public String getSdResidueString() {
		return sdResidueString;
	}

	public void setSdResidueString(String sdResidueString) {
		this.sdResidueString = sdResidueString;
	}
	public String getSdCurrentString() {
		return sdCurrentString;
	}

	public void setSdCurrentString(String sdCurrentString) {
		this.sdCurrentString = sdCurrentString;
	}

	public long getSdTotal() {
		return sdTotal;
	}

	public void setSdTotal(long sdTotal) {
		this.sdTotal = sdTotal;
	}

	public long getSdCurrent() {
		return sdCurrent;
	}

	public void setSdCurrent(long sdCurrent) {
		this.sdCurrent = sdCurrent;
	}

	public String getMemoryTotalString() {
		return memoryTotalString;
	}

	public void setMemoryTotalString(String memoryTotalString) {
		this.memoryTotalString = memoryTotalString;
	}

	public String getMemoryResidue() {
		return memoryResidue;
	}

	public void setMemoryResidue(String memoryResidue) {
		this.memoryResidue = memoryResidue;
	}
	public String getMemoryCurrentString() {
		return memoryCurrentString;
	}

	public void setMemoryCurrentString(String memoryCurrentString) {
		this.memoryCurrentString = memoryCurrentString;
	}

	public long getMemoryTotal() {
		return memoryTotal;
	}

	public void setMemoryTotal(long memoryTotal) {
		this.memoryTotal = memoryTotal;
	}

	public long getMemoryCurrent() {
		return memoryCurrent;
	}

	public void setMemoryCurrent(long memoryCurrent) {
		this.memoryCurrent = memoryCurrent;
	}

}
