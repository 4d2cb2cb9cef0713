/*
 * Three vertical alignment constants, used by cell settings and table row data.
 */
package rs.sol.zaldato.client.common.info.layout;

public enum VerticalAlignmentInfo {
	TOP, BOTTOM, MIDDLE
}
