/*
 * Adapts a java.text DateFormat to the client i18n DynamicDateTimeFormat interface, so every
 * format call is forwarded to the wrapped formatter.
 */
package rs.sol.zaldato.server.server;

import java.text.DateFormat;
import java.util.Date;

import rs.sol.zaldato.client.i18n.DynamicDateTimeFormat;

public class ServerDynamicDateTimeFormat implements DynamicDateTimeFormat {

	private DateFormat delegate;

	public ServerDynamicDateTimeFormat(DateFormat delegate) {
		this.delegate = delegate;
	}

	@Override
	public String format(Date date) {
		return delegate.format(date);
	}

}
