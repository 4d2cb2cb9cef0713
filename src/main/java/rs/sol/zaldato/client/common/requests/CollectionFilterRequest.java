/*
 * Component request sending a list of element descriptors to the component named by descr for
 * filtering. It adds no missing-object handling of its own.
 */
package rs.sol.zaldato.client.common.requests;

import java.util.List;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;

public class CollectionFilterRequest extends ComponentRequest {

	private static final long serialVersionUID = -649293381211589418L;
	
	public CollectionFilterRequest() {}

	public CollectionFilterRequest(ClassInstanceDescr descr, List<Descr> elements) {
		this.object = descr;
		this.elements = elements;
	}

	public List<Descr> elements;

}
