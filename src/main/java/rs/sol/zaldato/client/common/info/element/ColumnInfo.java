/*
 * Serializable holder pairing a descriptor with a list of element infos; the list starts empty,
 * and both getters return the fields themselves rather than copies.
 */
package rs.sol.zaldato.client.common.info.element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;

public class ColumnInfo implements Serializable {
    private static final long serialVersionUID = -4140100751508507897L;
    public Descr descr;
    public List<ElementInfo> values = new ArrayList<ElementInfo>();

    public ColumnInfo() {

    }

    public Descr getDescr() {
        return descr;
    }

    public List<ElementInfo> getValues() {
        return values;
    }

}
