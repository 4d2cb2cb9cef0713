/*
 * Choices for what a command component does right away: nothing, check preconditions, or execute
 * the command.
 */
package rs.sol.zaldato.client.common.info;

public enum PerformImmediatelyInfo {
	NOTHING, CHECK_PRECONDITIONS, EXECUTE_COMMAND
}
