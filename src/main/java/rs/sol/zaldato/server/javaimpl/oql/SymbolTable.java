/*
 * Records the names a query defines in two maps: from-clause names bound to terms, and
 * select-clause names bound to expressions. Inserting a name already bound to a value fails, and
 * lookups give null for unknown names. Each table creates its own default name resolver.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import rs.sol.zaldato.server.uml.queries.Expression;
import rs.sol.zaldato.server.uml.queries.Term;

class SymbolTable {

    public SymbolTable() {
    }

    private INameResolver nameResolver = new DefaultNameResolver();

    /**
     * Insertion order is kept, so getAll and getAllNames list from entries in the order they were
     * defined.
     */
    private LinkedHashMap<String, Term> fromTable = new LinkedHashMap<String, Term>();

    private LinkedHashMap<String, Expression> selectTable = new LinkedHashMap<String, Expression>();

    public void insertFrom(String name, Term symbol, String input) throws OQLException {
        // The duplicate test looks at the stored value, so a name inserted with a null term counts
        // as undefined and can be inserted again.
        if (fromTable.get(name) != null) throw new DoubleDefinitionOQLException(name, input);
        fromTable.put(name, symbol);
    }

    public boolean isDefinedFrom(String name) {
        if (fromTable.get(name) != null) return true;
        return false;
    }

    public Term getFrom(String name) throws OQLException {
        Term term = fromTable.get(name);
        if (term != null) return term;
        return null;
    }
    
    public List<Term> getAll() {
    	// Returns a new list, so a caller changing it leaves the table untouched.
    	LinkedList<Term> ret = new LinkedList<Term>(fromTable.values());
    	return ret;
    }

    public List<String> getAllNames() {
    	LinkedList<String> ret = new LinkedList<String>();
    	for (String x : fromTable.keySet()) 
    		ret.add(x);
    	return ret;
    }

    public void insertSelect(String name, Expression symbol, String input) throws OQLException {
        if (selectTable.get(name) != null) throw new DoubleDefinitionOQLException(name, input);
        selectTable.put(name, symbol);
    }

    public boolean isDefinedSelect(String name) {
        if (selectTable.get(name) != null) return true;
        return false;
    }

    /**
     * An unknown name gives null rather than an exception.
     */
    public Expression getSelect(String name) throws OQLException {
        Expression expr = selectTable.get(name);
        if (expr != null) return expr;
        return null;
    }

    public INameResolver getNameResolver() {
        return nameResolver;
    }

}
