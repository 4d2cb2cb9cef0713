/*
 * Sorts every output binding of each visited component into valid or invalid for one application,
 * and counts dynamic input bindings found under search panels. A binding is valid only when it has
 * exactly one destination and that destination lies in this application's component set. Otherwise
 * its error messages go to the shared invalid map. The result collections and the counter are
 * passed in and changed in place. The outer Bindings object supplies every application and each
 * one's component set, which are used to say where a stray destination belongs.
 */
package rs.sol.zaldato.server.guiconfiguration.helpers;

class GUITraversalBindingsClosure implements rs.sol.zaldato.server.guiconfiguration.helpers.GUITraversal.IGUIVisitor1 {
	
	final rs.sol.zaldato.server.guiconfiguration.helpers.GUITraversal.Bindings outer;
	
	/**
	 * The sets, map and counter belong to the caller and are shared by every visited component;
	 * nothing here clears them.
	 */
	GUITraversalBindingsClosure(rs.sol.zaldato.server.guiconfiguration.helpers.GUITraversal.Bindings outer, final java.util.Set components, final rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent application, final java.util.Map invalidBindings, final java.util.Set validBindings, final org.apache.commons.lang.mutable.MutableInt dynamicBindings) {
		super();
		this.outer = outer;
		this.components = components;
		this.application = application;
		this.invalidBindings = invalidBindings;
		this.validBindings = validBindings;
		this.dynamicBindings = dynamicBindings;
	}
	
	private final java.util.Set components;
	private final rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent application;
	private final java.util.Map invalidBindings;
	private final java.util.Set validBindings;
	private final org.apache.commons.lang.mutable.MutableInt dynamicBindings;
	
	@Override
	public void visitComponent(final rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent component) {
		java.util.List<rs.sol.zaldato.server.guiconfiguration.construction.GUIComponentBinding> bindings = component.outputBindings.read();
		for (final rs.sol.zaldato.server.guiconfiguration.construction.GUIComponentBinding b : bindings) {
			java.util.List<rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent> dest = b.destComponent.read();
			java.util.List<java.lang.String> errors = new java.util.ArrayList<java.lang.String>();
			// With zero destinations the membership checks are skipped entirely.
			if (dest.size() == 0) {
				errors.add("Destination slot value size is 0");
			}
			else {
				// Extra destinations are still checked one by one below, so one binding can
				// collect several messages: a count of 2 plus one foreign destination gives two
				// errors.
				if (dest.size() > 1) errors.add("Destination slot value is greater than 1: " + dest.size());
				for (rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent destComponent : dest) {
					if (!components.contains(destComponent)) {
						rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent destApp = null;
						// Only other applications are scanned, and the first one whose component
						// set holds the destination is named in the message.
						for (final rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent otherApp : outer.applications) {
							if (otherApp != application && outer.components.get(otherApp).contains(destComponent)) {
								destApp = otherApp;
								break;
							}
						}
						String error;
						if (destApp != null) {
							error = "Destination is a component in another application: " + destApp.name.val();
						}
						else {
							error = "Destination is a component outside any application";
						}
						errors.add(error);
					}
				}
			}
			// Each binding lands in exactly one of the two collections, chosen by whether any
			// error was recorded.
			if (errors.size() > 0) {
				invalidBindings.put(b, errors);
			}
			else {
				validBindings.add(b);
			}
		}
		if (component instanceof rs.sol.zaldato.server.guiconfiguration.components.GUISearchPanelComponent) {
			final rs.sol.zaldato.server.guiconfiguration.components.GUISearchPanelComponent searchForm = (rs.sol.zaldato.server.guiconfiguration.components.GUISearchPanelComponent) component;
			int dynamicDestsSize = (int) searchForm.dynamicBindingDest.size();
			// The search panel's own subtree is walked breadth-first, with the shared counter and
			// this panel's destination count handed to the counting visitor.
			if (dynamicDestsSize > 0) {
				rs.sol.zaldato.server.guiconfiguration.helpers.GUITraversal.breadthFirst(searchForm, new DynamicInputBindingCounter(dynamicBindings, dynamicDestsSize));
			}
		}
	}
}
