/*
 * Holds a single public boolean, readable directly or through accessors.
 */
package com.ixlavan.education.bean;

/**
 * 单选是否可选
 */
public class CancheckEB {

	
	public boolean cancheck;

	public boolean isCancheck() {
		return cancheck;
	}

	public void setCancheck(boolean cancheck) {
		this.cancheck = cancheck;
	}
	
	
}
