/*
 * Client-side exception that carries the descriptor of an object; getObject returns it unchanged.
 */
package rs.sol.zaldato.client.common;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;

public class ObjectNotFoundException extends ClientException {
	
	private static final long serialVersionUID = 8896302548895765200L;
	
	private ClassInstanceDescr descr;
	
	public ObjectNotFoundException(ClassInstanceDescr descr){
		super();
		this.descr = descr;
	}
	
	public ClassInstanceDescr getObject() {
		return descr;
	}

}
