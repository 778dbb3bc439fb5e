/*
 * Immutable, serializable promotion notice with id, title, content and time. The time is kept as
 * the String it was built with, so no date parsing is done here.
 */
package com.zj.foot_city.obj;

import java.io.Serializable;

/**
 * 促销通知实体类
 */
public class PromotionNotice implements Serializable {
	private int id;// 通知id

	private String title;// 标题

	private String content;// 内容

	private String time;// 时间

	public PromotionNotice(int id, String title, String content, String time) {
		super();
		this.id = id;
		this.title = title;
		this.content = content;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
