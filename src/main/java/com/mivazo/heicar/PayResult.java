/*
 * Pulls the resultStatus value out of a payment result string with a regex and keeps it.
 */
package com.mivazo.heicar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The text that PayTask.pay returns: resultStatus={...};memo={...};result={...}.
 */
public class PayResult {
	private static final Pattern STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");
	private String resultStatus;

	public PayResult(String rawResult) {
		Matcher m = STATUS.matcher(rawResult == null ? "" : rawResult);
		// With no match, or a null input, resultStatus stays null; "resultStatus={abc};memo={}"
		// gives "abc".
		if (m.find())
			resultStatus = m.group(1);
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
