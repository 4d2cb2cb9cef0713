/*
 * Same text encoding, but formatted and parsed in the JVM default time zone as it stands at each
 * call.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.util.TimeZone;

public class DateTime$AsStringLocal extends DateTime$AsString {

    public DateTime$AsStringLocal() {
    }

    @Override
    protected TimeZone getReferenceTimeZone() {
        return TimeZone.getDefault();
    }

}
