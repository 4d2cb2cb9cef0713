/*
 * Link exception for a linked object missing from an association end, recording the end and the
 * position.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;

public class LinkedObjectNotFoundException extends LinkException {

	public long getPosition() {
		return position;
	}

	public CachedAssocEndInstance getAssocEnd() {
		return assocEnd;
	}

	private long position;

	private CachedAssocEndInstance assocEnd;

	public LinkedObjectNotFoundException(CachedAssocEndInstance assocEnd, long position) {
		// For position 3 the message reads "A linked object not found [pos=3, assocEnd=...]".
		super("A linked object not found [" + "pos=" + position + ", assocEnd=" + assocEnd + "]");
		this.position = position;
		this.assocEnd = assocEnd;
	}

}
