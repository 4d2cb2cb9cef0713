/*
 * Five direction constants, used by the dock layout data's direction field.
 */
package rs.sol.zaldato.client.common.info.layout;

public enum DockLayoutDirectionInfo {
	EAST, NORTH, SOUTH, WEST, CENTER;
}
