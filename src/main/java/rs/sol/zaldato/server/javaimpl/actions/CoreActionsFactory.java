/*
 * Eager singleton that holds an ICoreActions implementation set through setCoreActions;
 * getCoreActions returns null until that call.
 */
package rs.sol.zaldato.server.javaimpl.actions;

import rs.sol.zaldato.server.uml.coreactions.ICoreActions;

public class CoreActionsFactory {
    private static CoreActionsFactory coreActionsFactory = new CoreActionsFactory();

    private ICoreActions coreActions;

    public static CoreActionsFactory getInstance()
    {
        return coreActionsFactory;
    }

    private CoreActionsFactory() {

    }

    public ICoreActions getCoreActions() {
        return coreActions;
    }

    public void setCoreActions(ICoreActions coreActions) {
        this.coreActions = coreActions;
    }
}
