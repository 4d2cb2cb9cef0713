/*
 * Builds server-side date formats for the client i18n factory: each requested pattern becomes a
 * SimpleDateFormat in the current request's locale, wrapped as a DynamicDateTimeFormat.
 */
package rs.sol.zaldato.server.server;

import java.text.SimpleDateFormat;
import java.util.Locale;

import rs.sol.zaldato.client.i18n.DefaultDateTimeConstants;
import rs.sol.zaldato.client.i18n.DynamicDateTimeConstants;
import rs.sol.zaldato.client.i18n.DynamicDateTimeFormat;
import rs.sol.zaldato.client.i18n.DynamicDateTimeFormatFactory;

public class ServerDynamicDateTimeFormatFactory extends DynamicDateTimeFormatFactory {

    public ServerDynamicDateTimeFormatFactory() {
		// The superclass gets the default date-time constants.
		super(new DefaultDateTimeConstants());
	}

	@Override
	protected DynamicDateTimeFormat newDynamicDateTimeFormat(String pattern,
			DynamicDateTimeConstants constants) {
        // The locale is read on each call, so a format follows the locale of whichever request
        // created it.
        Locale locale = RequestResponse.getLocale();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
		return new ServerDynamicDateTimeFormat(sdf);
	}

}
