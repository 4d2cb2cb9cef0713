/*
 * Returns its stored list itself, not a copy; it is null if values was never set.
 */
package rs.sol.zaldato.client.common;

import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;

public class ValuesAsDescrResult extends ValuesResult {

	private static final long serialVersionUID = 3071807097626880669L;
	
	public List<Descr> values;
	
	@Override
	public List<Descr> getValuesAsDescr() {
		return values;
	}
	
}
