/* Stand-in for the WeChat Open SDK's com.tencent.mm.sdk.modelmsg.WXWebpageObject (a web page to share). */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
