/*
 * Perference subclass whose public fields name, pswd and isFirst hold the user's saved values.
 */
package com.ixlavan.education.utils;

import net.duohuo.dhroid.util.Perference;

public class UserPerference extends Perference {

	public String name;

	public String pswd;

	public int isFirst;

	public String getName() {
		return name;
	}

	public String getPswd() {
		return pswd;
	}
}
