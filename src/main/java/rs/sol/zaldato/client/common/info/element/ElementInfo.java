/*
 * Stores per-context properties for an element in a two-level map: the outer key is a context
 * descriptor and the inner key a property name. put creates both levels on demand, while contains
 * and getValue(context, key) return false or null when either level is missing. The typed getters
 * read fixed property names through getValue and cast the result, so a value stored under a name
 * must have the type its getter expects.
 */
package rs.sol.zaldato.client.common.info.element;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ComponentBindingInfo;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;

public class ElementInfo extends Info {
    private static final long serialVersionUID = -1505134033799666194L;

    /**
     * Null until the first put; every method that reads it checks for this instead of assuming an
     * empty map.
     */
    public Map<Descr, Map<String, Serializable>> map;


    public long version = -1;

    public void put(Descr contextDescr, String key, Object value) {
        if (map == null)
            map = new HashMap<Descr, Map<String, Serializable>>();
        Map<String, Serializable> submap = map.get(contextDescr);
        if (submap == null) {
            submap = new HashMap<String, Serializable>();
            map.put(contextDescr, submap);
        }
        // The cast throws ClassCastException for a non-serializable value, so only Serializable
        // values can be stored; a repeated key replaces its earlier value.
        submap.put(key, (Serializable) value);
    }

    public boolean contains(Descr contextDescr, String key) {
        if (map == null)
            return false;
        Map<String, Serializable> submap = map.get(contextDescr);
        if (submap == null)
            return false;
        return submap.containsKey(key);
    }

    public Object getValue() {
        // Valid only when primaryDescr is a DataTypeInstanceDescr; otherwise the cast throws
        // ClassCastException.
        return ((DataTypeInstanceDescr) primaryDescr).value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The identity hash tells instances apart in the dump; each stored property follows on its
        // own line, together with its context.
        sb.append("ElementInfo ").append(System.identityHashCode(this)).append("\n");
        sb.append("\tdescr: ").append(primaryDescr).append("\n");
        if (map != null) {
            for (Map.Entry<Descr, Map<String, Serializable>> i : map.entrySet())
                for (Map.Entry<String, Serializable> j : i.getValue().entrySet()) {
                    sb.append("\t* context: ").append(i.getKey());
                    sb.append("; key: ").append(j.getKey());
                    sb.append("; value: ").append(tabify(j.getValue())).append("\n");
                }
        }
        return sb.toString();
    }

    public Object getValue(Descr context, String key) {
        if (map == null)
            return null;
        Map<String, Serializable> submap = map.get(context);
        if (submap == null)
            return null;
        // Returns null both for a missing entry and for a key stored with null; contains tells the
        // two apart.
        return submap.get(key);
    }

    public TextInfo getName(Descr context) {
        // Property names are exact strings that may contain spaces, such as "Small Icon"; a name
        // that does not match yields null.
        return (TextInfo) getValue(context, "Name");
    }

    public PictureInfo getSmallIcon(Descr context) {
        return (PictureInfo) getValue(context, "Small Icon");
    }

    public TextInfo getTooltip(Descr context) {
        return (TextInfo) getValue(context, "Tooltip");
    }

    public SubnodesInfo getSubnodes(Descr context) {
        return (SubnodesInfo) getValue(context, "Subnodes");
    }

    public ColumnInfo getColumn(Descr context, int index) {
        throw new RuntimeException("Not Implemented");
    }

    @SuppressWarnings("unchecked")
    public List<ComponentBindingInfo> getBindings(Descr context) {
        return (List<ComponentBindingInfo>) getValue(context, "Bindings");
    }

    @SuppressWarnings("unchecked")
    public List<CommandInfo> getCommands(Descr context) {
        return (List<CommandInfo>) getValue(context, "Commands");
    }

    public TextInfo getStyleName(Descr context) {
        return (TextInfo) getValue(context, "Style Name");
    }

    public TextInfo getDescription(Descr context) {
        return (TextInfo) getValue(context, "Description");
    }

    public TextInfo getSeparator(Descr context) {
        return (TextInfo) getValue(context, "Separator");
    }

    @Override
    public Controller createDefaultController() {
        return null;
    }
}
