/*
 * Splits the raw text on semicolons and keeps the braced values of resultStatus and result. Other
 * parts, memo included, are ignored. Both fields stay "" for null or empty input.
 */
package com.ixlavan.education.pay;

import android.text.TextUtils;

/**
 * Reads the Alipay result string "resultStatus={..};result={..};memo={..}".
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;
		for (String part : rawResult.split(";")) {
			// resultStatus must be tested first because it also starts with "result". In the other
			// order it would reach getValue with key "result", and the mismatched prefix would
			// overwrite result with "".
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text between the prefix and the last "}". For example, "result={ok}" gives
		// "ok", and a part with no "}" after the prefix gives "".
		if (!content.startsWith(prefix) || content.lastIndexOf("}") < prefix.length())
			return "";
		return content.substring(prefix.length(), content.lastIndexOf("}"));
	}

	public String getResult() {
		return result;
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
