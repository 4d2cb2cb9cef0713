/*
 * Base for serializable value results; version starts at -1 until it is set.
 */
package rs.sol.zaldato.client.common;

import java.io.Serializable;
import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;

public abstract class ValuesResult implements Serializable {

	private static final long serialVersionUID = 8670012217028365909L;
	
	public long version = -1;
	
	public abstract List<Descr> getValuesAsDescr();
	
}
