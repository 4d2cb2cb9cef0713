package rs.sol.zaldato.client.fragments;

/**
 * One piece of a long job that is split so the browser stays responsive between the pieces.
 */
public interface Fragment {

	/**
	 * Runs this piece and returns the fragment to run next, itself to run again, or null when the
	 * job is over.
	 */
	Fragment run();
}
