/*
 * Callback interface for upload progress (uploaded and total sizes), status changes, exceptions
 * with an integer code, and cancellation by video id.
 */
package com.bokecc.sdk.mobile.upload;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface UploadListener {
	public void handleProcess(long uploadSize, long totalSize, String videoId);

	public void handleStatus(VideoInfo videoInfo, int status);

	public void handleException(DreamwinException e, int code);
	
	public void handleCancel(String videoId);
}
