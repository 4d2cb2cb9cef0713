package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

import java.io.Serializable;

import rs.sol.zaldato.server.javaimpl.factory.ISOLoistFactory;
import rs.sol.zaldato.server.javaimpl.factory.ZaldaToFactory;

/** Base class for all update requests. This class is abstract, deriving from this class, another class should define
 * the concrete type of update request that it models.
 * */
public abstract class UpdateRequest implements Serializable{
	/**
	 * Factory shared by every request subclass.
	 */
	protected static ISOLoistFactory fct = ZaldaToFactory.instance();

	private static final long serialVersionUID = 3317296512615815173L;
	/**
	 * A canceled request is still compared against the log but is never added to it.
	 */
	public boolean isCanceled = false;

	/**
	 * Decides whether this request stays in the log when the given new request is added.
	 * Returns false if this request should be dropped from the log.
	 */
	abstract public boolean acceptNewRequest(UpdateRequest ur);

}
