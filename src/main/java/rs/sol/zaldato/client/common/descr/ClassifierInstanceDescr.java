/*
 * Runtime element description that records which classifier it is an instance of.
 */
package rs.sol.zaldato.client.common.descr;

public abstract class ClassifierInstanceDescr extends RTElementDescr {

	private static final long serialVersionUID = -4131129804871948882L;
	
	public ClassifierDescr classifier;
}
