package com.ixlavan.education.bean;

/**
 * Posted on the default EventBus after a successful share.
 */
public class ShareEB {

	public String type;

	public ShareEB(String type) {
		this.type = type;
	}
}
