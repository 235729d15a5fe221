// Stand-in for the Alipay demo's Result: splits "resultStatus={..};memo={..};result={..}" into its fields.
package com.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Result {
	private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	public String resultStatus;
	public String result;
	public String memo;

	public Result(String raw) {
		Matcher m = PART.matcher(raw == null ? "" : raw);
		while (m.find()) {
			if (m.group(1).equals("resultStatus")) {
				resultStatus = m.group(2);
			} else if (m.group(1).equals("result")) {
				result = m.group(2);
			} else if (m.group(1).equals("memo")) {
				memo = m.group(2);
			}
		}
	}
}
