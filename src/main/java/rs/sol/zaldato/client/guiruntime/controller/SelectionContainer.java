/*
 * Callbacks through which element controllers report selection changes to their owning container.
 */
package rs.sol.zaldato.client.guiruntime.controller;

public interface SelectionContainer {
    
    public void change(ElementController controller);
    
    public void unselect(ElementController controller);
    
}
