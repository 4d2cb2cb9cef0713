/*
 * Result of reading a lazy panel: child component infos and their bindings, both starting as empty
 * lists so callers can add to them without null checks.
 */
package rs.sol.zaldato.client.common.requests;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.info.ComponentBindingInfo;
import rs.sol.zaldato.client.common.info.ComponentInfo;

public class LazyPanelResult implements Serializable {

	private static final long serialVersionUID = -3957945632317313747L;
	
	public List<ComponentInfo> children = new ArrayList<ComponentInfo>();

	public List<ComponentBindingInfo> bindings = new ArrayList<ComponentBindingInfo>();


}
