/*
 * Holds element infos and a context descriptor. getValuesAsDescr builds a new list of each
 * element's primaryDescr in the same order.
 */
package rs.sol.zaldato.client.common;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.element.ElementInfo;

public class ValuesAsInfoResult extends ValuesResult {

	private static final long serialVersionUID = -2360280297202993052L;
	
	public List<ElementInfo> values;
	public Descr contextDescr;

	@Override
	public List<Descr> getValuesAsDescr() {
		List<Descr> valuesAsDescr = new ArrayList<>();
		// A null values list throws here.
		for(ElementInfo elementInfo : values) {
			valuesAsDescr.add(elementInfo.primaryDescr);
		}
		return valuesAsDescr;
	}
	
}
