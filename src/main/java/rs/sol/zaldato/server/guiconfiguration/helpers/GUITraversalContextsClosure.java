/*
 * Collects each visited component into the outer component set and each non-null context into the
 * outer context set. A component seen twice is logged as a warning, but its context is still
 * added, and the set keeps that context only once.
 */
package rs.sol.zaldato.server.guiconfiguration.helpers;

class GUITraversalContextsClosure implements rs.sol.zaldato.server.guiconfiguration.helpers.GUITraversal.IGUIVisitor1 {
	
	final rs.sol.zaldato.server.guiconfiguration.helpers.GUITraversal.Contexts outer;
	
	GUITraversalContextsClosure(rs.sol.zaldato.server.guiconfiguration.helpers.GUITraversal.Contexts outer) {
		super();
		this.outer = outer;
	}
	
	@Override
	public void visitComponent(final rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent component) {
		boolean added = outer.components.add(component);
		if (!added) org.apache.log4j.Logger.getLogger(getClass()).warn("Already visited: " + component);
		rs.sol.zaldato.server.guiconfiguration.style.GUIContext ctx = component.context.val();
		if (ctx != null) outer.contexts.add(ctx);
	}
}
