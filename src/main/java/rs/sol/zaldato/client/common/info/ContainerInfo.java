/*
 * Component description that owns an ordered list of child descriptions and forwards
 * propagateComponentDescr to each child after setting its own descr.
 */
package rs.sol.zaldato.client.common.info;

import java.util.LinkedList;
import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;

public abstract class ContainerInfo extends ComponentInfo {

	private static final long serialVersionUID = 61501444235819646L;
	
	public int visibleChild;
	public List<ComponentInfo> children = new LinkedList<ComponentInfo>();
	
	@Override
	public void propagateComponentDescr(Descr descr) {
		super.propagateComponentDescr(descr);
		// Nested containers recurse in the same way, so one call on the root covers the whole
		// tree.
		for (ComponentInfo child : children) {
			child.propagateComponentDescr(descr);
		}
	}
}
