/*
 * Supplies the content id and type, and receives the collected state.
 */
package com.ixlavan.education.vp;

import java.util.Map;

public interface ICollectView {
	public String getContentid();
	public String getType();
	public void OnSuccess(boolean result,Map<String, Object> map);
}
