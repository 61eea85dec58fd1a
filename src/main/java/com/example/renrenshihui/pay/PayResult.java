/*
 * Parses the raw string once in the constructor and keeps only resultStatus and result, dropping
 * memo and any other key. For resultStatus={X};memo={a;b};result={r} the split gives three fields,
 * and the ';' inside memo stays because "b}" is not a key.
 */
package com.example.renrenshihui.pay;

/**
 * Splits Alipay's raw result, resultStatus={...};memo={...};result={...}, into its fields. A
 * field that is missing reads as null.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null || rawResult.length() == 0) {
			return;
		}
		// Split only before a "key={" so that a ';' inside a value stays in it.
		String[] fields = rawResult.split(";(?=\\w+=\\{)");
		for (String field : fields) {
			if (field.startsWith("resultStatus={")) {
				resultStatus = getValue(field, "resultStatus");
			} else if (field.startsWith("result={")) {
				result = getValue(field, "result");
			}
		}
	}

	/**
	 * The text between "key={" and the last '}'.
	 */
	private String getValue(String field, String key) {
		String prefix = key + "={";
		int end = field.lastIndexOf("}");
		// A field with no '}' gives null: for "result={" end is -1. For "result={}" end is 8,
		// equal to the prefix length, so the value is the empty string.
		if (end < prefix.length()) {
			return null;
		}
		return field.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
