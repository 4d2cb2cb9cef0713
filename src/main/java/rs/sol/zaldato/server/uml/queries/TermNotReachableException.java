package rs.sol.zaldato.server.uml.queries;

/**
 * Helper class to trace why a Term is not reachable when semantically checking a Query
 * 
 *
 */
@SuppressWarnings("serial")
class TermNotReachableException extends QueriesException {
    /**
     * The term the semantic check could not reach, kept so the failure can be traced back to it.
     */
    private Term term;

    public TermNotReachableException(Term term) {
        this.term = term;
    }
    
    public TermNotReachableException(String msg, Term term) {
        super(msg);
        this.term = term;
    }
    
    public Term getTerm() {
        return term;
    }
}
