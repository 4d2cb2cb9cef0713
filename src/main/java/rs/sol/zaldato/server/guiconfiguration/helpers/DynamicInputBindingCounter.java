/*
 * Counts bindings while walking a component tree: each element component whose kind is an input
 * kind adds a fixed amount to a counter that the caller shares with it.
 */
package rs.sol.zaldato.server.guiconfiguration.helpers;

import org.apache.commons.lang.mutable.MutableInt;

import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.elementcomponents.GUIElementComponent;
import rs.sol.zaldato.server.guiconfiguration.elementcomponents.GUIInputKind;

class DynamicInputBindingCounter implements GUITraversal.IGUIVisitor1 {
    private final int dynamicDestsSize;
    private final MutableInt dynamicBindings;

    DynamicInputBindingCounter(MutableInt dynamicBindings, int dynamicDestsSize) {
        this.dynamicBindings = dynamicBindings;
        this.dynamicDestsSize = dynamicDestsSize;
    }

    @Override
    public void visitComponent(GUIComponent component) {
        if ((component instanceof GUIElementComponent)
                && (((GUIElementComponent) component).kind.val() instanceof GUIInputKind)) {
            // The amount is the same for every input, so 3 inputs with 2 destinations raise the
            // counter by 6; the caller owns the MutableInt and reads it after the walk.
            this.dynamicBindings.add(this.dynamicDestsSize);
        }
    }
}
