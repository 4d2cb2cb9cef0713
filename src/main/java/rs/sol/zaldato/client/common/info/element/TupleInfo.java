/*
 * Serializable row of columns; the list starts empty, and getColumns returns the field itself, so
 * callers add columns through it.
 */
package rs.sol.zaldato.client.common.info.element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TupleInfo implements Serializable {
    private static final long serialVersionUID = 8839673548680687718L;

    public List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

    public TupleInfo() {

    }

    public List<ColumnInfo> getColumns() {
        return columns;
    }

}
