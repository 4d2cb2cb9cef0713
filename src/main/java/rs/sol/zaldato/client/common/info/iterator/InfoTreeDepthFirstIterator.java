/*
 * Walks a tree of Info nodes depth first, in pre-order, asking an InfoTreeStructureProvider for
 * each node's children. Two parallel stacks hold the pending nodes and their depths, kept in step.
 * For root A with children B and C, where B has child D, next yields A(0), B(1), D(2), C(1).
 */
package rs.sol.zaldato.client.common.info.iterator;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import rs.sol.zaldato.client.common.info.Info;

public class InfoTreeDepthFirstIterator implements Iterator<Info> {

	private InfoTreeStructureProvider treeProvider;
	private LinkedList<Info> nodeStack;
	private LinkedList<Integer> depthStack;
	private Integer currentDepth;
	
	public InfoTreeDepthFirstIterator(Info root, 
	    InfoTreeStructureProvider treeProvider) {
		if (root == null)
			throw new IllegalArgumentException("root should not be null");

		if (treeProvider == null)
			throw new IllegalArgumentException("treeProvider should not be null");
		
		this.treeProvider = treeProvider;
		nodeStack = new LinkedList<Info>();
		depthStack = new LinkedList<Integer>();
		push(root, 0);
	}

	private void push(Info node, Integer nodeDepth) {
		nodeStack.addFirst(node);
		depthStack.addFirst(nodeDepth);
	}
	
	private void pushChildren(Info node, Integer nodeDepth) {
		List<? extends Info> childrenOfNode = treeProvider.getChildren(node);
		
		if (childrenOfNode == null)
			return;
		
		Integer depthOfChildNodes = nodeDepth + 1;
		// Inserting the whole list at the front keeps the provider's order, so the first child is
		// returned next.
		nodeStack.addAll(0, childrenOfNode);
		for (int i = 0; i < childrenOfNode.size(); i++)
			depthStack.addFirst(depthOfChildNodes);
	}
	
	@Override
	public boolean hasNext() {
		return !nodeStack.isEmpty();
	}

	@Override
	public Info next() {
		if (hasNext()) {
			Info node = nodeStack.removeFirst();
			currentDepth = depthStack.removeFirst();

			if (treeProvider.hasChildren(node))
				pushChildren(node, currentDepth);
		
			return node;
		} else throw new NoSuchElementException();
	}

	/**
	 * Depth of the node last returned by next, with the root at 0; null before the first call.
	 */
	public Integer getDepth() {
		return currentDepth;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("No can do");
	}

}
