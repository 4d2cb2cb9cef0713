/*
 * Nesting failure for action groups that, besides the inherited message and cause, can carry the
 * parent and nested ActionGroup involved.
 */
package rs.sol.zaldato.server.uml.coreactions;

import rs.sol.zaldato.server.javaimpl.actions.ActionGroup;

public class IllegalActionGroupNestingException extends
		CoreActionExecutionFailedException {
	private static final long serialVersionUID = 4496093960710959154L;

	public IllegalActionGroupNestingException(String message, Throwable cause) {
		super(message, cause);
	}

	public IllegalActionGroupNestingException(String message) {
		super(message);
	}

	public IllegalActionGroupNestingException(Throwable cause) {
		super(cause);
	}

	/**
	 * No constructor sets these groups, so both stay null until the setters are called, and code
	 * reading them after a catch must handle null.
	 */
	private ActionGroup fParentGroup;
	private ActionGroup fNestedGroup;

	public ActionGroup getParentGroup() {
		return fParentGroup;
	}

	public void setParentGroup(ActionGroup parentGroup) {
		fParentGroup = parentGroup;
	}

	public ActionGroup getNestedGroup() {
		return fNestedGroup;
	}

	public void setNestedGroup(ActionGroup nestedGroup) {
		fNestedGroup = nestedGroup;
	}
}
