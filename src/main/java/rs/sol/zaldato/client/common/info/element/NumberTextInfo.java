/*
 * Formats a stored number as text with a GWT NumberFormat chosen by format, using customPattern
 * only for CUSTOM.
 */
package rs.sol.zaldato.client.common.info.element;

import com.google.gwt.i18n.client.NumberFormat;

import java.io.Serializable;

import rs.sol.zaldato.client.common.descr.Descr;

public class NumberTextInfo implements TextInfo {
    private static final long serialVersionUID = 5108689953325569129L;
    public Serializable value;
    public NumberFormatInfo format;
    public String customPattern;

    @Override
    public Descr getDescr() {
        return null;
    }

    @Override
    public String getValue() {
        // value must be a non-null Number, or this line throws. It is widened to double, so long
        // values above 2^53 can lose precision before formatting.
        double d = ((Number) value).doubleValue();
        switch (format) {
            case DECIMAL:
                return NumberFormat.getDecimalFormat().format(d);
            case PERCENT:
                return NumberFormat.getPercentFormat().format(d);
            case SCIENTIFIC:
                return NumberFormat.getScientificFormat().format(d);
            case CUSTOM:
                return NumberFormat.getFormat(customPattern).format(d);
        }
        throw new AssertionError();
    }
}
