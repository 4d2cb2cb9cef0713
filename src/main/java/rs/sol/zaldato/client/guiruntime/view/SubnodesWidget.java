/*
 * Widget contract that holds NodeWidget children, which can be added or removed by index or by
 * reference.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface SubnodesWidget extends Widget, SpinningWaitWidget {
	public void removeSubnodes();

	public void removeSubnode(int index);

	public void addSubnode(NodeWidget subnodeWidget);

	/**
	 * Inserts the subnode at the given position instead of appending it.
	 */
	public void addSubnode(int index, NodeWidget subnodeWidget);
	
	public void removeSubnode(NodeWidget subnodeWidget);
}
