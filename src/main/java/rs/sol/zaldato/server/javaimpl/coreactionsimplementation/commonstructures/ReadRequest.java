/*
 * Wraps one cached element that was read, so the log can keep it in its read set; built only
 * through newReadRequest, which rejects a null element.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

public class ReadRequest extends UpdateRequest {

	protected ReadRequest() {}
	
	public boolean isObjectRead = false;
	public VersionedCachedElement readElem; 
	
	/**
	 * Never asks to be dropped, whatever request follows.
	 */
	@Override
	public boolean acceptNewRequest(UpdateRequest ur) {
		return true;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName()+
               "["+
               readElem+
               "]";
	}

	public static ReadRequest newReadRequest(VersionedCachedElement readElem) {
		if (readElem == null) throw new IllegalArgumentException("readElem should not be null");
		
		ReadRequest  req = new ReadRequest();
		req.readElem = readElem;

		return req;
	}

	
}
