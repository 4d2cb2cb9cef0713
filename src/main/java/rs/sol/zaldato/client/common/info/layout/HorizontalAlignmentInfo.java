/*
 * Three horizontal alignment constants, used by cell layout settings and data.
 */
package rs.sol.zaldato.client.common.info.layout;

public enum HorizontalAlignmentInfo {
	LEFT, RIGHT, CENTER
}
