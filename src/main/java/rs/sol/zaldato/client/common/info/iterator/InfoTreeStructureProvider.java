/*
 * Supplies each node's children to the depth-first iterator, which treats a null list as no
 * children.
 */
package rs.sol.zaldato.client.common.info.iterator;

import java.util.List;

import rs.sol.zaldato.client.common.info.Info;

public interface InfoTreeStructureProvider {
	public boolean hasChildren(Info node);
	public List<? extends Info> getChildren(Info node);
}
