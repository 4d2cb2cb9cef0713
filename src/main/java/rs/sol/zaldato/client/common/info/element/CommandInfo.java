/*
 * Element info that also carries pin names and pin type descriptors; only the type list is created
 * up front, while pinNames starts null.
 */
package rs.sol.zaldato.client.common.info.element;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;

public class CommandInfo extends ElementInfo {
    private static final long serialVersionUID = 198772314419247612L;

    public List<String> pinNames;
    public List<Descr> pinTypes = new ArrayList<Descr>();
}
