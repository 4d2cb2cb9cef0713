/*
 * Base for logic components that have no widget; subclasses compute and send outputs, and
 * visibility changes are ignored.
 */
package rs.sol.zaldato.client.guiruntime.controller;

public abstract class LogicController extends ComponentController {
    public abstract void doLogicFunctionAndSend();

    @Override
    public void setVisible(boolean value) {
    }
}
