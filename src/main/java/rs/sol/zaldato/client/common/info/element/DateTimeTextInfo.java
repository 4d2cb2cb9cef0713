/*
 * Renders a stored date-time, date-only or time-only value as text in a chosen style. getValue
 * picks a Kind from the runtime class of value and converts client date and time types to
 * java.util.Date. The private overload then picks the factory format for that style and kind.
 * format must be set before getValue is called, and customPattern as well when format is CUSTOM.
 */
package rs.sol.zaldato.client.common.info.element;

import java.io.Serializable;
import java.util.Date;

import rs.sol.zaldato.client.common.datatypes.ClientDate;
import rs.sol.zaldato.client.common.datatypes.ClientTime;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.i18n.DynamicDateTimeFormatFactory;

public class DateTimeTextInfo implements TextInfo {
    private static final long serialVersionUID = 3117972114942612330L;
    /**
     * Must be a Date, ClientDate or ClientTime; any other type, including null, makes getValue
     * throw AssertionError.
     */
    public Serializable value;
    public DateTimeFormatInfo format;
    public String customPattern;

    @Override
    public Descr getDescr() {
        // Formatted values carry no descriptor, so callers get null here.
        return null;
    }

    @Override
    public String getValue() {
        // A plain Date is rendered with both its date and time parts: SHORT on a Date uses the
        // short date-time format, while SHORT on a ClientDate uses the short date format.
        if (value instanceof Date)
            return getValue((Date) value, Kind.DATETIME);
        else if (value instanceof ClientDate)
            return getValue(((ClientDate) value).toJavaUtilDate(), Kind.DATE);
        else if (value instanceof ClientTime)
            return getValue(((ClientTime) value).toJavaUtilDate(), Kind.TIME);
        else
            throw new AssertionError();
    }

    /**
     * Which parts of the Date to render, chosen by getValue from the class of value.
     */
    public static enum Kind {
        DATE, TIME, DATETIME
    }

    // An unmatched kind falls through to the next, more detailed format.
    private String getValue(Date date, Kind kind) {
        // Switching on a null format throws NullPointerException; CUSTOM ignores kind and applies
        // customPattern.
        switch (format) {
            case SHORT:
                switch (kind) {
                    case DATE:
                        return DynamicDateTimeFormatFactory.getInstance().getShortDateFormat().format(date);
                    case TIME:
                        return DynamicDateTimeFormatFactory.getInstance().getShortTimeFormat().format(date);
                    case DATETIME:
                        return DynamicDateTimeFormatFactory.getInstance().getShortDateTimeFormat().format(date);
                }
            case MEDIUM:
                switch (kind) {
                    case DATE:
                        return DynamicDateTimeFormatFactory.getInstance().getMediumDateFormat().format(date);
                    case TIME:
                        return DynamicDateTimeFormatFactory.getInstance().getMediumTimeFormat().format(date);
                    case DATETIME:
                        return DynamicDateTimeFormatFactory.getInstance().getMediumDateTimeFormat().format(date);
                }
            case LONG:
                switch (kind) {
                    case DATE:
                        return DynamicDateTimeFormatFactory.getInstance().getLongDateFormat().format(date);
                    case TIME:
                        return DynamicDateTimeFormatFactory.getInstance().getLongTimeFormat().format(date);
                    case DATETIME:
                        return DynamicDateTimeFormatFactory.getInstance().getLongDateTimeFormat().format(date);
                }
            case FULL:
                switch (kind) {
                    case DATE:
                        return DynamicDateTimeFormatFactory.getInstance().getFullDateFormat().format(date);
                    case TIME:
                        return DynamicDateTimeFormatFactory.getInstance().getFullTimeFormat().format(date);
                    case DATETIME:
                        return DynamicDateTimeFormatFactory.getInstance().getFullDateTimeFormat().format(date);
                }
            case CUSTOM:
                return DynamicDateTimeFormatFactory.getInstance().getFormat(customPattern).format(date);
        }
        // Reached only when no branch above returns.
        throw new AssertionError();
    }
}
