/*
 * Serializable record of a fixed list of descriptions delivered to one destination slot; the list
 * starts empty.
 */
package rs.sol.zaldato.client.common.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;

public class ComponentFixedInputInfo implements Serializable {

	private static final long serialVersionUID = 8067218542648160118L;
	
	public String destSlot;
	public List<Descr> list = new ArrayList<Descr>();
}
