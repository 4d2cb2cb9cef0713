/*
 * Format styles that DateTimeTextInfo maps onto factory formats; CUSTOM uses a pattern.
 */
package rs.sol.zaldato.client.common.info.element;

public enum DateTimeFormatInfo {
    SHORT, MEDIUM, LONG, FULL, CUSTOM
}
