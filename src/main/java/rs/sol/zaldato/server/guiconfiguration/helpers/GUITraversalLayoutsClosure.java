/*
 * Gathers layout statistics while visiting components, all accumulated in the outer Layouts
 * object: the panel count, how often each layout's UML class occurs, how many panels lack a
 * layout, and how many element components have children. For three panels where two use layouts of
 * class X and one has none, numberOfPanels is 3, X maps to 2 and numberOfPanelsWithoutLayout is 1.
 */
package rs.sol.zaldato.server.guiconfiguration.helpers;

class GUITraversalLayoutsClosure implements rs.sol.zaldato.server.guiconfiguration.helpers.GUITraversal.IGUIVisitor1 {
	
	final rs.sol.zaldato.server.guiconfiguration.helpers.GUITraversal.Layouts outer;
	
	GUITraversalLayoutsClosure(rs.sol.zaldato.server.guiconfiguration.helpers.GUITraversal.Layouts outer) {
		super();
		this.outer = outer;
	}
	
	@Override
	public void visitComponent(final rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent component) {
		if (component instanceof rs.sol.zaldato.server.guiconfiguration.components.GUIPanelComponent) {
			outer.numberOfPanels++;
			rs.sol.zaldato.server.guiconfiguration.layout.Layout layout = ((rs.sol.zaldato.server.guiconfiguration.components.GUIPanelComponent) component).layout.val();
			if (layout != null) {
				rs.sol.zaldato.server.uml.concepts.reflection.IClass cls = layout.getUMLClass();
				org.apache.commons.lang.mutable.MutableInt frequency = outer.distribution.get(cls);
				// The first layout of a class gets a counter starting at zero, so the increment
				// below brings it to 1.
				if (frequency == null) {
					frequency  = new org.apache.commons.lang.mutable.MutableInt();
					outer.distribution.put(cls, frequency);
				}
				frequency.increment();
			}
			else {
				outer.numberOfPanelsWithoutLayout++;
			}
		}
		else if (component instanceof rs.sol.zaldato.server.guiconfiguration.elementcomponents.GUIElementComponent) {
			// Only element components with at least one child count as table widgets; a component
			// that passes the panel check never reaches this test.
			if (rs.sol.zaldato.server.guiconfiguration.helpers.GUITraversal.getChildren(component).size() > 0) outer.numberOfGUITableWidgets++;
		}
	}
}
