/*
 * Turns a two-phase component traversal into a flat stream of events, one per component. Each
 * event carries the outer emitter's system and application plus the component, its depth and its
 * number of direct children.
 */
package rs.sol.zaldato.server.guiconfiguration.helpers;

class GUITraversalFlattenedComponentEmitterClosure implements rs.sol.zaldato.server.guiconfiguration.helpers.GUITraversal.IGUIVisitor2 {
	
	final rs.sol.zaldato.server.guiconfiguration.helpers.GUITraversal.FlattenedComponentEmitter outer;
	
	GUITraversalFlattenedComponentEmitterClosure(rs.sol.zaldato.server.guiconfiguration.helpers.GUITraversal.FlattenedComponentEmitter outer) {
		super();
		this.outer = outer;
	}
	
	/**
	 * Nothing happens on entry, and pos is not used in either phase.
	 */
	@Override
	public void beginComponent(final rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent component, final int pos, final int depth) {
	}
	
	@Override
	public void endComponent(final rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent component, final int pos, final int depth) {
		// A new event object is built on every call, so no two emitted events share fields.
		rs.sol.zaldato.server.guiconfiguration.helpers.GUITraversal.FlattenedComponentEvent event = new rs.sol.zaldato.server.guiconfiguration.helpers.GUITraversal.FlattenedComponentEvent();
		
		event.system = outer.system;
		event.application = outer.application;
		event.component = component;
		event.depth = depth;
		event.numberOfChildren = rs.sol.zaldato.server.guiconfiguration.helpers.GUITraversal.getChildren(component).size();
		outer.emit(event);
	}
}
