/*
 * Number styles that NumberTextInfo maps onto GWT formats; CUSTOM uses a pattern.
 */
package rs.sol.zaldato.client.common.info.element;

public enum NumberFormatInfo {
    DECIMAL, PERCENT, SCIENTIFIC, CUSTOM
}
