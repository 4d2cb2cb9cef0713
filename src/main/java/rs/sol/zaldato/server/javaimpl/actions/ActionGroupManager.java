/*
 * Keeps the current action group for each thread. openGroup creates a group and chains it under
 * the thread's current group; closeCurrActionGroup makes the parent current again and then closes
 * the group. The singleton is created lazily without synchronization and can be replaced through
 * setInstance. Each openGroup needs a matching close on the same thread.
 */
package rs.sol.zaldato.server.javaimpl.actions;

import java.sql.SQLException;

import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;
import rs.sol.zaldato.server.uml.coreactions.IllegalActionGroupNestingException;

public class ActionGroupManager {
    private static ActionGroupManager instance;

    private ThreadLocal<ActionGroup> currActionGroup
        = new ThreadLocal<ActionGroup>();


    public static ActionGroupManager getInstance() {
        if (instance == null) {
            instance = new ActionGroupManager();
        }

        return instance;
    }

    public static void setInstance(ActionGroupManager instance) {
        ActionGroupManager.instance = instance;
    }

    private ActionGroupManager() {

    }

    public void openGroup(boolean constrained, boolean isolated, boolean transaction)
            throws IllegalActionGroupNestingException {

        // The group is created without a parent and chained afterwards; if chain throws, the
        // thread's current group stays unchanged.
        ActionGroup ag = new ActionGroup(null, constrained, isolated, transaction);

        ActionGroup currAG = currActionGroup.get();


        if (currAG != null) {
            currAG.chain(ag);
        }

        currActionGroup.set(ag);
    }

    public void closeCurrActionGroup() throws CoreActionExecutionFailedException {
        try {
            ActionGroup actionGroup = currActionGroup.get();
            // The parent is made current before close, because close clears the parent link.
            currActionGroup.set(actionGroup.getParentActionGroup());
            actionGroup.close();
        } catch (SQLException e) {
            throw new CoreActionExecutionFailedException(e);
        }
    }

    public ActionGroup getCurrentActionGroup() {
        ActionGroup ag = currActionGroup.get();

        if (ag == null)
            throw new RuntimeException("No ActionGroup has been opened");

        return ag;
    }

}
