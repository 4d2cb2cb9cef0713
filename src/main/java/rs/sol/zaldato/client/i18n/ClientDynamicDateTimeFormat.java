/*
 * Adapts GWT's DateTimeFormat to DynamicDateTimeFormat, so format(Date) is DateTimeFormat's own,
 * built from a pattern and optionally supplied constants.
 */
package rs.sol.zaldato.client.i18n;

import com.google.gwt.i18n.client.DateTimeFormat;

public class ClientDynamicDateTimeFormat extends DateTimeFormat implements
		DynamicDateTimeFormat {

	public ClientDynamicDateTimeFormat(String pattern,
			DynamicDateTimeConstants dateTimeConstants) {
		super(pattern, dateTimeConstants);
	}

	public ClientDynamicDateTimeFormat(String pattern) {
		super(pattern);
	}

}
