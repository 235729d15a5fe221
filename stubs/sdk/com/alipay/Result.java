// Stand-in for the Alipay demo's Result: takes resultStatus out of "resultStatus={..};memo={..};result={..}".
package com.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Result {
	private static final Pattern STATUS = Pattern.compile("resultStatus=\\{(.*?)\\}");

	public String resultStatus;

	public Result(String raw) {
		Matcher m = STATUS.matcher(raw);
		if (m.find()) {
			resultStatus = m.group(1);
		}
	}
}
