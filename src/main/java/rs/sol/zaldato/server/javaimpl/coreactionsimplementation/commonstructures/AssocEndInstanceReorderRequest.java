/*
 * Carries a request to reorder an association end's values between two absolute positions, held in
 * pos1 and pos2 for the slot in updatedAEI. Instances come from newRequest, which rejects a null
 * slot or a negative position, and acceptNewRequest returns true for every later request.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

@SuppressWarnings("unused")
public class AssocEndInstanceReorderRequest extends UpdateRequest {

    protected AssocEndInstanceReorderRequest() {
    }

    public long pos1 = -1;
    public long pos2 = -1;
    public CachedAssocEndInstance updatedAEI;

    @Override
    public boolean acceptNewRequest(UpdateRequest ur) {
        return true;
    }

    /**
     * Both positions must be zero or greater, so a tail marker or any other negative index throws
     * before a request exists; -1 in pos1 or pos2 therefore never comes from this factory.
     */
    public static AssocEndInstanceReorderRequest newRequest(CachedAssocEndInstance cae, long at1, long at2) {
        if (cae == null) {
            throw new IllegalArgumentException("cae should not be null");
        }
        if (at1 < 0) {
            throw new IllegalArgumentException("at1 should denote absolute position (TAIL_INDEX is not allowed here)");
        }
        if (at2 < 0) {
            throw new IllegalArgumentException("at2 should denote absolute position (TAIL_INDEX is not allowed here)");
        }
        AssocEndInstanceReorderRequest request = new AssocEndInstanceReorderRequest();
        request.updatedAEI = cae;
        request.pos1 = at1;
        request.pos2 = at2;
        return request;
    }
}
