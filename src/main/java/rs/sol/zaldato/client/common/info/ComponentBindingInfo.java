/*
 * Serializable record that links a source slot of a component to a slot on a destination
 * description.
 */
package rs.sol.zaldato.client.common.info;

import java.io.Serializable;

import rs.sol.zaldato.client.common.descr.Descr;

public class ComponentBindingInfo implements Serializable {

	private static final long serialVersionUID = -5134489062032975980L;
	
	public String sourceSlot;
	public String destSlot;
	public Descr dest;
	public String placeOfCreation;
}
