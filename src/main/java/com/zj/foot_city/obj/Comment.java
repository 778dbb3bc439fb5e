/*
 * Read-only review record holding reviewer, text, time and a double score, exposed through getters
 * and serializable so it can be put into an Intent or Bundle.
 */
package com.zj.foot_city.obj;

import java.io.Serializable;

/**
 * 商品评价实体类
 */
public class Comment implements Serializable {
	private String commentUser;// 评价人

	private String commentText;// 评价内容

	private String commentTime;// 评价时间

	private double commentNum;// 评分

	public String getCommentUser() {
		return commentUser;
	}

	public String getCommentText() {
		return commentText;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public double getCommentNum() {
		return commentNum;
	}
}
