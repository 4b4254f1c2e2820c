/*
 * Event whose action code comes from EventConstant, with an optional name, image path, count and
 * client. Each constructor sets action plus a subset of these, leaving the rest null or 0.
 */
package com.welmelor.app.event;

public class MsgEvent {
	/* 用户名 */
	public String name;
	/* 操作码 */
	public int    action;
	public String image;
	public int    count;
	public String client;

	public MsgEvent(int action) {
		this.action = action;
	}

	public MsgEvent(int action, int count) {
		this.action = action;
		this.count = count;
	}

	public MsgEvent(int action, String name) {
		this.action = action;
		this.name = name;
	}

	public MsgEvent(String client, String name, int action) {
		this.client = client;
		this.name = name;
		this.action = action;
	}

	/**
	 * The path argument is stored in the image field.
	 */
	public MsgEvent(int action, String path, String name) {
		this.action = action;
		this.image = path;
		this.name = name;
	}

}
