/*
 * Same DATETIME mapping, but the driver interprets stored values in the JVM default time zone.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.util.Calendar;

public class DateTime$AsDateTimeLocal extends DateTime$AsDateTime {

    public DateTime$AsDateTimeLocal() {
    }

    @Override
    protected Calendar getReferenceCalendar() {
        return Calendar.getInstance();
    }

}
