/*
 * List of child elements with a descriptor and a dynamic-leaf flag; toString passes each child
 * through Info.tabify to nest its dump.
 */
package rs.sol.zaldato.client.common.info.element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.Info;

public class SubnodesInfo implements Serializable {
    private static final long serialVersionUID = 8847208404172429670L;
    public Descr descr;
    public List<ElementInfo> values = new ArrayList<ElementInfo>();

    public boolean isDynamicLeaf;

    public SubnodesInfo() {

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SubnodesInfo\n");
        sb.append("\tdescr: ").append(descr).append("\n");
        for (ElementInfo i : values)
            sb.append("\t* value: ").append(Info.tabify(i)).append("\n");
        return sb.toString();
    }

    public SubnodesInfo(Descr descr, List<ElementInfo> values) {
        this.descr = descr;
        // Keeps the caller's list rather than a copy, so later changes to that list show through;
        // a null list makes toString and getValueDescrs throw NullPointerException.
        this.values = values;
    }

    public Descr getDescr() {
        return descr;
    }

    public List<ElementInfo> getValues() {
        return values;
    }

    /**
     * The primary descriptors of the values, in a new list.
     */
    public List<Descr> getValueDescrs() {
        // Order follows values, and a child with a null primary descriptor adds null.
        List<Descr> descrs = new ArrayList<Descr>();
        for (ElementInfo i : values)
            descrs.add(i.primaryDescr);
        return descrs;
    }
}
