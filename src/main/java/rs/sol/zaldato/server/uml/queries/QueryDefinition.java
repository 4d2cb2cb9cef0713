/*
 * Abstract base for query definitions, with visitor hooks for the simple, union and count kinds.
 * It also serves as a fluent builder: ordering and paging setters return this so calls can be
 * chained. It implements ParameterValueStore by forwarding every parameter call to a replaceable
 * store, which starts as a BasicParameterValueStore. Running it sends the query through the static
 * Queries entry point, which must already hold an execution implementation.
 */
package rs.sol.zaldato.server.uml.queries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.queries.expressions.Variable;

public abstract class QueryDefinition implements ParameterValueStore {

    public QueryDefinition() {
        super();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Visitor support
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public static interface Visitor<X extends Exception> {

        void visitSimpleQueryDefinition(SimpleQueryDefinition simpleQuery) throws X;

        void visitUnion(Union unionQuery) throws X;

        void visitCount(Count countQuery) throws X;

    }

    /**
     * Every visit method does nothing, so a subclass overrides only the kinds it handles, and
     * other kinds are silently skipped.
     */
    public static class VisitorAdapter<X extends Exception> implements Visitor<X> {

        public void visitSimpleQueryDefinition(SimpleQueryDefinition simpleQuery) throws X {
        }

        public void visitUnion(Union unionQuery) throws X {
        }

        public void visitCount(Count countQuery) throws X {
        }

    }

    /**
     * Same three cases as Visitor, but each returns a value, which accept(VisitorWithResult)
     * passes back to the caller.
     */
    public static interface VisitorWithResult<R, X extends Exception> {

        R visitSimpleQueryDefinition(SimpleQueryDefinition simpleQuery) throws X;

        R visitUnion(Union unionQuery) throws X;

        R visitCount(Count countQuery) throws X;
    }

    public abstract <X extends Exception> void accept(Visitor<X> visitor) throws X;

    // Depth-first traversal
    public abstract <X extends Exception> void acceptDF(Visitor<X> visitor) throws X;

    public abstract <R, X extends Exception> R accept(VisitorWithResult<R, X> visitor) throws X;

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Validation
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public abstract QueryDefinition check();

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Identification
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public abstract ITupleType getResultType();

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Fetch
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    protected int fetchOffset;

    /**
     * Both fetch fields start at 0, and every setter below keeps them non-negative.
     */
    protected int fetchSize;

    public int getFetchOffset() {
        return fetchOffset;
    }

    public int getFetchSize() {
        return fetchSize;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // ParameterValueStore
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public void setParameterValue(String name, IClassifierInstance value) {
        // The store is only null after setParameterValueStore(null), since the field starts with a
        // new store. Each parameter method guards against that case in the same way.
        if (parameterValueStore == null) {
            throw new IllegalStateException("parameterValueStore was not set for this query definition");
        }
        parameterValueStore.setParameterValue(name, value);
    }

    public IClassifierInstance getParameterValue(String name) {
        if (parameterValueStore == null) {
            throw new IllegalStateException("parameterValueStore was not set for this query definition");
        }
        return parameterValueStore.getParameterValue(name);
    }

    /**
     * Holds the sort keys in the order they were added. The first element is the primary key.
     */
    protected List<OrderingElement> orderByClause = new ArrayList<OrderingElement>();

    /**
     * Each instance gets its own default store. Passing a shared store to setParameterValueStore
     * makes parameter values visible to every query that uses it.
     */
    protected ParameterValueStore parameterValueStore = new BasicParameterValueStore();

    public ParameterValueStore getParameterValueStore() {
        return parameterValueStore;
    }

    public void setParameterValueStore(ParameterValueStore parameterValueStore) {
        this.parameterValueStore = parameterValueStore;
    }

    /**
     * Returns the live list, so changes made by the caller change this query's ordering.
     */
    public List<OrderingElement> getOrderByClause() {
        return orderByClause;
    }

    public boolean hasParameterValue(String name) {
        if (parameterValueStore == null) {
            throw new IllegalStateException("parameterValueStore was not set for this query definition");
        }
        return parameterValueStore.hasParameterValue(name);
    }

    public Collection<IClassifierInstance> getParameterValues(String name) {
        if (parameterValueStore == null) {
            throw new IllegalStateException("parameterValueStore was not set for this query definition");
        }
        return parameterValueStore.getParameterValues(name);
    }

    public void setParameterValues(String name, Collection<? extends IClassifierInstance> values) {
        if (parameterValueStore == null) {
            throw new IllegalStateException("parameterValueStore was not set for this query definition");
        }
        parameterValueStore.setParameterValues(name, values);
    }

    /**
     * Appends after any existing terms, so repeated calls build one ordering:
     * orderBy(a).orderBy(b, DESC) gives [a ASC, b DESC]. A null element stops the loop, and
     * elements before it stay appended.
     */
    public QueryDefinition orderBy(OrderingElement... orderElements) {

        if (orderElements == null) {
            throw new IllegalArgumentException("orderElements should not be null");
        }

        for (OrderingElement oe : orderElements) {
            if (oe == null) {
                throw new IllegalArgumentException("orderElements must not contain null terms");
            }
            orderByClause.add(oe);
        }
        return this;
    }

    public QueryDefinition orderBy(Iterable<OrderingElement> orderElements) {

        if (orderElements == null) {
            throw new IllegalArgumentException("orderElements should not be null");
        }

        for (OrderingElement oe : orderElements) {
            if (oe == null) {
                throw new IllegalArgumentException("orderElements must not contain null terms");
            }
            orderByClause.add(oe);
        }
        return this;
    }

    /**
     * Validation is left to the OrderingElement constructor, which throws on a null expression or
     * a direction other than ASC or DESC.
     */
    public QueryDefinition orderBy(Expression expression, int direction) {
        OrderingElement oe = new OrderingElement(expression, direction);
        orderByClause.add(oe);
        return this;
    }

    public QueryDefinition orderBy(Expression expression) {
        OrderingElement oe = new OrderingElement(expression);
        orderByClause.add(oe);
        return this;
    }

    /**
     * The term is wrapped in a Variable expression, so ordering by a term works the same as
     * ordering by that expression.
     */
    public QueryDefinition orderBy(Term term, int direction) {
        return orderBy(new Variable(term), direction);
    }

    public QueryDefinition orderBy(Term term) {
        return orderBy(new Variable(term));
    }

    /**
     * Both arguments are checked before either is assigned, so a rejected call leaves the paging
     * unchanged. For example, fetch(20, 10) sets offset 20 and size 10, while fetch(20, -1) throws
     * and keeps the earlier values.
     */
    public QueryDefinition fetch(int fetchOffset, int fetchSize) {

        if (fetchOffset < 0) {
            throw new IllegalArgumentException("fetchOffset must be 0 or more");
        }

        if (fetchSize < 0) {
            throw new IllegalArgumentException("fetchSize must be 0 or more");
        }

        this.fetchOffset = fetchOffset;
        this.fetchSize = fetchSize;

        return this;
    }

    public QueryDefinition fetchSize(int fetchSize) {

        if (fetchSize < 0) {
            throw new IllegalArgumentException("fetchSize must be 0 or more");
        }

        this.fetchSize = fetchSize;

        return this;
    }

    public QueryDefinition fetchOffset(int fetchOffset) {
        if (fetchOffset < 0) {
            throw new IllegalArgumentException("fetchOffset must be 0 or more");
        }

        this.fetchOffset = fetchOffset;

        return this;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Execution
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public IQueryResult execute(ParameterValueStore parameters) {
        // The given store is used instead of this query's own store for this execution.
        return Queries.execute(this, parameters);
    }

    /**
     * Uses this query's own parameter store. It throws IllegalStateException if no execution
     * implementation has been set in Queries.
     */
    public IQueryResult execute() {
        return Queries.execute(this);
    }

    /**
     * Maps a column index to a display name. The setter replaces the whole map reference rather
     * than merging entries.
     */
    protected Map<Integer, String> columnNames = new HashMap<Integer, String>();

    public Map<Integer, String> getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(Map<Integer, String> columnNames) {
        this.columnNames = columnNames;
    }

    /**
     * Builds a new Union with this query and then part as operands. The receiver is not replaced,
     * so further chained calls apply to the returned Union.
     */
    public Union union(QueryDefinition part) {
        Union union = new Union();
        union.union(this);
        union.union(part);
        return union;
    }

}
