/*
 * Cell layout variant with no fields of its own, so it carries only alignment and spacing.
 */
package rs.sol.zaldato.client.common.info.layout;

public class HorizontalLayoutInfo extends CellLayoutInfo {

	private static final long serialVersionUID = 1594286475167176278L;

}
