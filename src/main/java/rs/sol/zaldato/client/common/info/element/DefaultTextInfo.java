/*
 * Plain text with an optional descriptor, returned as given except that null or empty text becomes
 * a single space.
 */
package rs.sol.zaldato.client.common.info.element;

import rs.sol.zaldato.client.common.descr.Descr;

public class DefaultTextInfo implements TextInfo {
    private static final long serialVersionUID = -2415514971555156210L;
    public Descr descr;
    public String value;

    @Override
    public Descr getDescr() {
        return descr;
    }

    @Override
    public String getValue() {
        // A value of "" or null yields " ", so the result is never empty.
        if (value == null || value.isEmpty())
            return " ";
        else
            return value;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("descr: ").append(descr).append("; value: ").append(value);
        return stringBuilder.toString();
    }
}
