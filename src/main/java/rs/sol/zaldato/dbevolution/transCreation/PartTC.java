package rs.sol.zaldato.dbevolution.transCreation;

/**
 * abstract class that defines the mechanism of complex transformation creation
 * 
 */
public abstract class PartTC {
	protected TransCreator tc;

	public PartTC(TransCreator tc) {
		this.tc = tc;
	}

	/**
	 * Runs the part from its start. When the part is resolved, it must call the creator's
	 * partDone.
	 */
	public abstract void run();

	public TransCreator getTc() {
		return tc;
	}

	/**
	 * Resets the part and runs it again.
	 */
	public abstract void restart();
}
