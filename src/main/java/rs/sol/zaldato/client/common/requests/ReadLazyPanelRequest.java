/*
 * Component request to read a lazy panel of the component given by descr; the annotation marks it
 * as not isolated and not committing.
 */
package rs.sol.zaldato.client.common.requests;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;

@ZaldatoRequestOptions(isolated = false, commit = false)
public class ReadLazyPanelRequest extends ComponentRequest {

	private static final long serialVersionUID = -4058091471908145971L;
	
	public ReadLazyPanelRequest() {}
	
	public ReadLazyPanelRequest(ClassInstanceDescr descr) {
		this.object = descr;
	}

}
