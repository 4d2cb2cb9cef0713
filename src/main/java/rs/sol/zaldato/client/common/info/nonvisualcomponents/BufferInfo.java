/*
 * Component description with a sendOnInit flag and an input list of descriptors that starts empty
 * rather than null. Each createDefaultController call returns a new BufferController built on this
 * instance.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.guiruntime.controller.BufferController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;

public class BufferInfo extends ComponentInfo {

	private static final long serialVersionUID = -2532575109703365756L;

	public boolean sendOnInit;
	
	public List<Descr> input = new ArrayList<Descr>();
	
	@Override
	public Controller createDefaultController() {
		return new BufferController(this);
	}
}
