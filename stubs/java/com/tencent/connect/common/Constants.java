/* Stand-in for the QQ Connect SDK's com.tencent.connect.common.Constants (request codes of the share results). */
package com.tencent.connect.common;

public class Constants {
	public static final int REQUEST_QQ_SHARE = 10103;
	public static final int REQUEST_QZONE_SHARE = 10104;
}
