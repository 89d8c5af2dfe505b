/*
 * Holds two lists of strings, one for downloading entries and one for downloaded entries, each
 * starting empty. The setters replace the list reference instead of copying its contents.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.downutil;

import java.util.ArrayList;

public class RemoveDownTask {
	private ArrayList<String> downloadingList=new ArrayList<String>();
	private ArrayList<String> downloadedList=new ArrayList<String>();
	public ArrayList<String> getDownloadingList() {
		return downloadingList;
	}
	public void setDownloadingList(ArrayList<String> downloadingList) {
		this.downloadingList = downloadingList;
	}
	public ArrayList<String> getDownloadedList() {
		return downloadedList;
	}
	public void setDownloadedList(ArrayList<String> downloadedList) {
		this.downloadedList = downloadedList;
	}
	
	
}
