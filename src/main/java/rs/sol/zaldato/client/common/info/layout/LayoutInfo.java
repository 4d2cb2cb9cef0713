/*
 * Empty serializable base for all the layout settings classes here.
 */
package rs.sol.zaldato.client.common.info.layout;

import java.io.Serializable;

public class LayoutInfo implements Serializable {

	private static final long serialVersionUID = 8182043978636582105L;

}
