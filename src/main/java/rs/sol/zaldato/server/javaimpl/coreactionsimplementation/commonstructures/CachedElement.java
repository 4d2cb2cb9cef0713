/*
 * Base for serializable cache entries, holding read and modified flags that subclasses and callers
 * set.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

import java.io.Serializable;

public abstract class CachedElement implements Serializable {

	private static final long serialVersionUID = -7069061504266361919L;
	
	public boolean isRead = false;
	
	public boolean isModified = false;

}
