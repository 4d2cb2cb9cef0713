/*
 * Common contract for text values: a descriptor, which may be null, plus the string to display.
 */
package rs.sol.zaldato.client.common.info.element;

import java.io.Serializable;

import rs.sol.zaldato.client.common.descr.Descr;

public interface TextInfo extends Serializable {
    public Descr getDescr();

    public String getValue();
}
