package com.privilin.loginplugin.bean;

import java.io.Serializable;

/**
 * 公告: 随event_code 246放进Bundle交给ZHLoginActivity的NoticeView.
 */
public class ZHNoticeBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
