package rs.sol.zaldato.server.server;

/** Objects implementing this interface can be cloned in two passes.
 */
public interface ITwoPassCloneable {
    /**
     * Runs before cloneSecondPass, and both passes share the same manager.
     */
    void cloneFirstPass(TwoPassCloneManager mgr);
    void cloneSecondPass(TwoPassCloneManager mgr);
}
