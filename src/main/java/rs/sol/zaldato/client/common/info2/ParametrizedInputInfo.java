/*
 * Supplies elements through a ParametrizedCollectionProvider, which gets the element list and an
 * input descriptor. It overrides no configure method, so it adds only the refresh pin inherited
 * from ElementInputInfo.
 */
package rs.sol.zaldato.client.common.info2;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.guiruntime.controller.ElementsProvider;
import rs.sol.zaldato.client.guiruntime.controller.ParametrizedCollectionProvider;

public class ParametrizedInputInfo extends ElementInputInfo {
	
	private static final long serialVersionUID = -6108865150345366184L;
	
	public List<ElementInfo> elements = new ArrayList<ElementInfo>();
	public Descr inputDescr;

	@Override
	public ElementsProvider createElementsProvider() {
		ParametrizedCollectionProvider pcp = new ParametrizedCollectionProvider();
		pcp.setElements(elements);
		pcp.setInput(inputDescr);
		return pcp;
	}

}
