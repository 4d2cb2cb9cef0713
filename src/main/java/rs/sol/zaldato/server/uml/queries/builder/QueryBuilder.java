/*
 * Builds a SimpleQueryDefinition from a prototype query by copying, on demand, only the prototype
 * terms that are actually used. The prototype's navigation tree is indexed by alias. Callers set
 * parameter values, result columns, sort order and paging, and register Contribution objects.
 * buildQuery empties the condition list and lets each contribution add a condition, skipping any
 * whose parameter is absent or empty. It then assembles the select, from, where, order-by and
 * fetch parts. require is the shared path that copies a prototype term and its ancestors and
 * caches the copies in termMap. buildCountQuery reuses buildQuery and swaps the projection for a
 * count.
 */
package rs.sol.zaldato.server.uml.queries.builder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.queries.AssocEndTerm;
import rs.sol.zaldato.server.uml.queries.AttributeTerm;
import rs.sol.zaldato.server.uml.queries.BasicParameterValueStore;
import rs.sol.zaldato.server.uml.queries.Expression;
import rs.sol.zaldato.server.uml.queries.ObjectTerm;
import rs.sol.zaldato.server.uml.queries.ParameterValueStore;
import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;
import rs.sol.zaldato.server.uml.queries.Term;
import rs.sol.zaldato.server.uml.queries.TypeNotComparableException;
import rs.sol.zaldato.server.uml.queries.expressions.And;
import rs.sol.zaldato.server.uml.queries.expressions.Constant;
import rs.sol.zaldato.server.uml.queries.expressions.CountAll;
import rs.sol.zaldato.server.uml.queries.expressions.CountDistinct;
import rs.sol.zaldato.server.uml.queries.expressions.Equal;
import rs.sol.zaldato.server.uml.queries.expressions.GreaterOrEqual;
import rs.sol.zaldato.server.uml.queries.expressions.In;
import rs.sol.zaldato.server.uml.queries.expressions.LessOrEqual;
import rs.sol.zaldato.server.uml.queries.expressions.Like;
import rs.sol.zaldato.server.uml.queries.expressions.Parameter;
import rs.sol.zaldato.server.uml.queries.expressions.Variable;

public class QueryBuilder {
    /**
     * Shared by all contributions and attached to every built query. Values set by callers and the
     * derived patterns of prefix matches therefore travel with the query.
     */
    protected final ParameterValueStore parameterValues = new BasicParameterValueStore();
    /**
     * Aliases of result columns; insertion order fixes each column's index in
     * getColumnNameMapping.
     */
    protected final Set<String> selectClause = new LinkedHashSet<String>();
    /**
     * Every term of the prototype tree keyed by its alias, filled once in the constructor; require
     * rejects any alias missing here.
     */
    private final Map<String, Term> prototypeTermMap = new HashMap<String, Term>();
    private final SimpleQueryDefinition prototypeQuery;
    /**
     * Alias to type, seeded from the prototype; BaseContribution can add parameter names that
     * borrow a term's type.
     */
    private final Map<String, IType> typeMap = new HashMap<String, IType>();
    /**
     * Cache of copied terms by alias, so each alias is copied at most once per builder.
     */
    protected final Map<String, Term> termMap = new HashMap<String, Term>();
    /**
     * Copied root ObjectTerms, handed to the SimpleQueryDefinition constructor as its navigation
     * tree.
     */
    protected final List<ObjectTerm> navigationTree = new LinkedList<ObjectTerm>();
    /**
     * Conditions gathered during one build; emptied at the start of each buildQuery.
     */
    protected final List<Expression> whereClause = new LinkedList<Expression>();
    /**
     * Copied terms needing their own navigation entry, in the order they were first required.
     */
    protected final List<Term> fromClause = new LinkedList<Term>();
    /**
     * Copies whose prototypes the prototype query marks as nullable.
     */
    protected final Set<Term> nullable = new HashSet<Term>();
    protected final List<Contribution> contributions = new LinkedList<Contribution>();

    /**
     * Passed unchanged to query.fetch; buildCountQuery sets the same default pair of 0 and 0 on
     * the count query.
     */
    protected int fetchOffset = 0;
    protected int fetchSize = 0;
    protected String sortBy;
    protected boolean sortByDescending;

    protected final boolean useParameters = true;
    
    /**
     * Walks each prototype root depth first and fails with ExceptionInInitializerError if any term
     * lacks an alias or repeats one. Unique aliases are what let every later lookup work by name
     * alone.
     */
    protected QueryBuilder(SimpleQueryDefinition prototypeQuery) {
        this.prototypeQuery = prototypeQuery;
        for (ObjectTerm prototypeNavigationTreeRoot : prototypeQuery.getNavigationTree()) {
            Term.depthFirstTraversal(prototypeNavigationTreeRoot, new Term.SimpleVisitor<RuntimeException>() {
                @Override
                public void visitTerm(Term t) throws RuntimeException {
                    if (t.getAlias() == null) {
                        throw new ExceptionInInitializerError("Term " + t + " does not have alias");
                    }
                    if (prototypeTermMap.put(t.getAlias(), t) != null) {
                        throw new ExceptionInInitializerError("Duplicate alias " + t);
                    }
                    typeMap.put(t.getAlias(), t.getType());
                }
            });
        }
    }

    public void setParameters(Map<String, ? extends IClassifierInstance> parameters) {
        // The raw Iterator cast lets a map with a wildcard value type be read as
        // IClassifierInstance entries; each entry is copied into the store under its key.
        for (Iterator<Map.Entry<String,IClassifierInstance>> iterator = (Iterator) parameters.entrySet().iterator();iterator.hasNext();) {
            Map.Entry<String,IClassifierInstance> e = iterator.next();
            parameterValues.setParameterValue(e.getKey(), e.getValue());
        }
    }

    public void setMultivaluedParameters(Map<String, Collection<IClassifierInstance>> parameters) {
        for (Map.Entry<String, Collection<IClassifierInstance>> e : parameters.entrySet()) {
            parameterValues.setParameterValues(e.getKey(), e.getValue());
        }
    }

    public void setParameter(String key, IClassifierInstance value) {
        parameterValues.setParameterValue(key, value);
    }

    public void setMultivaluedParameter(String key, Collection<? extends IClassifierInstance> values) {
        parameterValues.setParameterValues(key, values);
    }

    public ParameterValueStore getParameterValues() {
        return parameterValues;
    }

    /**
     * A key already present keeps its original column position.
     */
    public void includeInResultOnce(String key) {
        if (!selectClause.contains(key)) {
            selectClause.add(key);
        }
    }

    public void includeInResultOnce(String... keys) {
        for (String key : keys) {
            includeInResultOnce(key);
        }
    }

    /**
     * The set holds at most one copy of a key, so the loop ends after a single removal.
     */
    public void excludeFromResultCompletely(String key) {
        while (selectClause.contains(key)) {
            selectClause.remove(key);
        }
    }

    public void setIncludedInResult(String key, boolean include) {
        if (include) {
            includeInResultOnce(key);
        } else {
            excludeFromResultCompletely(key);
        }
    }

    /**
     * Only stored here; the alias is resolved and its type checked when the query is built.
     */
    public void setOrderBy(String sortBy, boolean descending) {
        this.sortBy = sortBy;
        this.sortByDescending = descending;
    }

    /**
     * Contributions run before createQuery so the terms they require are already in navigationTree
     * when it is copied into the new query.
     */
    public SimpleQueryDefinition buildQuery() {
        // Only conditions are discarded; terms required by earlier builds stay in termMap and
        // fromClause and are reused.
        clear();
        for (Contribution c : contributions) {
            c.contribute();
        }
        SimpleQueryDefinition query = createQuery();

        appendSelect(query);
        appendFrom(query);
        appendWhere(query);
        appendOrderBy(query);
        query.fetch(fetchOffset, fetchSize);

        // Parameter expressions are resolved through this store, including the derived names added
        // by ContributePrefixMatch.
        query.setParameterValueStore(parameterValues);
        return query;
    }

    protected void clear() {
        whereClause.clear();
    }

    protected SimpleQueryDefinition createQuery() {
        // The roots are copied to an array, and distinctness is taken from the prototype.
        SimpleQueryDefinition query = new SimpleQueryDefinition(navigationTree.toArray(new ObjectTerm[0]));
        query.setDistinct(prototypeQuery.isDistinct());
        return query;
    }

    /**
     * Builds the full query and then swaps its projection for a count. A distinct query gets
     * CountDistinct over its first projected element, any other gets CountAll. Distinct is then
     * turned off, ordering is dropped and paging is reset to offset 0 and size 0.
     */
    public SimpleQueryDefinition buildCountQuery() {
        SimpleQueryDefinition query = buildQuery();
        if (query.isDistinct()) {
            CountDistinct countDistinct = createCountDistinct(query);
            query.getProjectionClause().clear();
            query.getProjectionClause().add(countDistinct);
        } else {
            query.getProjectionClause().clear();
            query.getProjectionClause().add(new CountAll());
        }
        query.setDistinct(false);

        query.getOrderByClause().clear();
        query.fetch(0, 0);

        return query;
    }

    protected CountDistinct createCountDistinct(SimpleQueryDefinition query) {
        // Requires at least one selected column and assumes the first one is a Variable; otherwise
        // the cast throws ClassCastException.
        Variable v = (Variable) query.getProjectionClause().get(0);
        return new CountDistinct(v);
    }

    /**
     * Columns are numbered from 0 in selection order; for example, aliases name then age map to
     * name=0 and age=1.
     */
    public Map<String, Integer> getColumnNameMapping() {
        LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
        int oqlColIndex = 0;

        for (String s : selectClause) {
            map.put(s, oqlColIndex++);
        }
        return map;
    }

    public List<String> getColumnNames() {
        List<String> list = new ArrayList<String>();

        for (String s : selectClause) {
            list.add(s);
        }
        return list;
    }

    public void clearColumnNames() {
        if (selectClause != null) {
            selectClause.clear();
        }
    }

    /**
     * Returns null for an unknown key; the cast assumes the recorded type is a classifier.
     */
    public IClassifier getTypeOf(String key) {
        return (IClassifier) typeMap.get(key);
    }

    /**
     * Each selected alias is required as nullable; an alias not in the prototype throws
     * IllegalArgumentException.
     */
    protected void appendSelect(SimpleQueryDefinition query) {
        for (String s : selectClause) {
            Term t = require(s, true);
            query.select(t);
        }
    }

    protected void appendFrom(SimpleQueryDefinition query) {
        query.getNavigationClause().addAll(fromClause);
        query.getNullable().addAll(this.nullable);
    }

    protected void appendWhere(SimpleQueryDefinition query) {
        // Two or more conditions are joined into one And, a single one is used as is, and none
        // leaves the query without a where part.
        if (whereClause.size() > 1) {
            query.where(new And(whereClause.toArray(new Expression[whereClause.size()])));
        } else if (whereClause.size() == 1) {
            query.where(whereClause.get(0));
        }
    }

    protected void appendOrderBy(SimpleQueryDefinition query) {
        if (sortBy != null) {
            Term t = require(sortBy, true);
            try {
                // A sort column of a non-comparable type is logged and dropped, and the query is
                // still built without ordering. The direction is passed as -1 when descending and
                // 0 otherwise.
                Expression.checkComparableType(t.getType(), "Type of the term " + t.getAlias() + " is not comparable (type=" + t.getType() + ")");
                query.orderBy(t, sortByDescending ? -1 : 0);
            } catch (TypeNotComparableException e) {
                log.warn("Invalid ORDER BY element supressed", e);
            }
        }
    }

    protected <T extends Term> T require(String alias) {
        return require(alias, false);
    }

    /**
     * Returns the cached copy if there is one. Otherwise it first requires the parent, so the new
     * copy can point at the parent's copy, and then builds a term of the same kind as the
     * prototype. The nullable flag is only passed up to the parent call; the nullable set is
     * filled from the prototype query's own nullable list.
     */
    protected <T extends Term> T require(String alias, boolean nullable) {
        final Term prototype = prototypeTermMap.get(alias);
        if (prototype == null) {
            throw new IllegalArgumentException("No term with alias \"" + alias + "\" exists in the prototype navigation tree.");
        }
        Term t;
        t = termMap.get(alias);
        if (t != null) {
            return (T) t;
        }

        final Term parent;
        if (prototype.getParent() != null) {
            // Recursion stops at a root ObjectTerm. For example, require("city") under address
            // under person first copies person, then address, then city.
            parent = require(prototype.getParent().getAlias(), nullable);
        } else {
            parent = null;
        }

        prototype.acceptSingle(new Term.Visitor<RuntimeException>() {
            @Override
            public void visitObjectTerm(ObjectTerm prototype) throws RuntimeException {
                // ObjectTerm copies have no parent and become roots of the new navigation tree.
                ObjectTerm t = (ObjectTerm) new ObjectTerm(prototype.getMyClass()).as(prototype.getAlias());
                navigationTree.add(t);
                termMap.put(t.getAlias(), t);
            }

            @Override
            public void visitAssocEndTerm(AssocEndTerm prototype) throws RuntimeException {
                // The association end copy is attached to the parent copy, not to the prototype
                // parent.
                AssocEndTerm t = (AssocEndTerm) new AssocEndTerm(parent, prototype.getMyProperty(), prototype.getScopeClass()).as(prototype.getAlias());
                termMap.put(t.getAlias(), t);
            }

            @Override
            public void visitAttributeTerm(AttributeTerm prototype) throws RuntimeException {
                AttributeTerm t = (AttributeTerm) new AttributeTerm(parent, prototype.getMyProperty()).as(prototype.getAlias());
                termMap.put(t.getAlias(), t);
            }
        });
        t = termMap.get(alias);
        // single-valued attributes are reached through their owner and need no own navigation entry
        if (!fromClause.contains(t) &&
                !((t instanceof AttributeTerm) && ((AttributeTerm) t).getMyProperty().isSingleValued())) {
            fromClause.add(t);
            if (prototypeQuery.getNullable().contains(prototype)) {
                this.nullable.add(t);
            }
        }
        return (T) t;
    }

    /**
     * Run once per buildQuery to add conditions to the where list.
     */
    public interface Contribution {

        void contribute();
    }

    /**
     * A non-static inner class, so subclasses read the outer builder's parameter store and write
     * its where list and type map. The one-argument constructor uses the parameter name as the
     * term alias.
     */
    public abstract class BaseContribution implements Contribution {
        protected BaseContribution(String paramName, String requireTermAlias) {
            this.paramName = paramName;
            this.requireTermAlias = requireTermAlias;
            setParameterTypeToTermType(paramName, requireTermAlias);
        }
        protected BaseContribution(String paramName) {
            this(paramName, paramName);
        }
        
        /**
         * When the names differ, the parameter name gets the term's type so getTypeOf works for
         * it. An alias missing from typeMap records null.
         */
        protected void setParameterTypeToTermType(String paramName, String requireTermAlias) {            
            if (!paramName.equals(requireTermAlias)) {
                typeMap.put(paramName, typeMap.get(requireTermAlias));
            }
        }

        protected String paramName;
        protected String requireTermAlias;
    }

    public class ContributePrefixMatch extends BaseContribution {
        public ContributePrefixMatch(String paramName, String requireTermAlias) {
            super(paramName, requireTermAlias);
        }
        public ContributePrefixMatch(String paramName) {
            super(paramName);
        }

        @Override
        public void contribute() {
            // The cast requires the stored value to be Text; a missing or empty value adds no
            // condition.
            Text value = (Text) parameterValues.getParameterValue(paramName);
            if ((value == null) || value.isEmpty()) {
                return;
            }
            AttributeTerm term = require(requireTermAlias);

            // the pattern is stored under a parameter name unique to this contribution
            String tempParamName = paramName + "_" + System.identityHashCode(this);
            parameterValues.setParameterValue(tempParamName, Text.fromString(Text.stringValue(value) + "%"));
            Expression whereContribution = new Like(new Variable(term), new Parameter(tempParamName, term.getType()));
            whereClause.add(whereContribution);
        }
    }

    @Deprecated
    public class ContributeSufixMatch
            extends QueryBuilder.BaseContribution {
        public ContributeSufixMatch(String paramName, String requireTermAlias) {
            super(paramName, requireTermAlias);
        }

        public ContributeSufixMatch(String paramName) {
            super(paramName);
        }

        /**
         * The pattern "%" plus the value is embedded as a Constant rather than bound as a
         * parameter.
         */
        public void contribute() {
            Text value = (Text) QueryBuilder.this.parameterValues.getParameterValue(this.paramName);
            if ((value == null) || (value.isEmpty())) {
                return;
            }
            AttributeTerm term = (AttributeTerm) QueryBuilder.this.require(this.requireTermAlias);

            Expression whereContribution = new Like(new Variable(term),
                    new Constant(new Text("%" + value.getValue())));
            QueryBuilder.this.whereClause.add(whereContribution);
        }
    }

    @Deprecated
    public class ContributeInfixMatch
            extends QueryBuilder.BaseContribution {
        public ContributeInfixMatch(String paramName, String requireTermAlias) {
            super(paramName, requireTermAlias);
        }

        public ContributeInfixMatch(String paramName) {
            super(paramName);
        }

        /**
         * Embeds "%value%" as a Constant, so the term matches when the value occurs anywhere in
         * it.
         */
        public void contribute() {
            Text value = (Text) QueryBuilder.this.parameterValues.getParameterValue(this.paramName);
            if ((value == null) || (value.isEmpty())) {
                return;
            }
            AttributeTerm term = (AttributeTerm) QueryBuilder.this.require(this.requireTermAlias);

            Expression whereContribution = new Like(new Variable(term),
                    new Constant(new Text("%" + value.getValue() + "%")));
            QueryBuilder.this.whereClause.add(whereContribution);
        }
    }

    public class ContributeEqual
            extends QueryBuilder.BaseContribution {
        public ContributeEqual(String paramName, String requireTermAlias) {
            super(paramName, requireTermAlias);
        }

        public ContributeEqual(String paramName) {
            super(paramName);
        }

        /**
         * Only checks that a value exists; the Equal condition binds it at execution through the
         * parameter of the same name.
         */
        public void contribute() {
            IDataTypeInstance value = (IDataTypeInstance) QueryBuilder.this.parameterValues.getParameterValue(this.paramName);
            if (value == null) {
                return;
            }
            Term term = QueryBuilder.this.require(this.requireTermAlias);

            Expression whereContribution = new Equal(new Variable(term), new Parameter(this.paramName, term.getType()));

            QueryBuilder.this.whereClause.add(whereContribution);
        }
    }

    public class ContributeGreaterOrEqual
            extends QueryBuilder.BaseContribution {
        public ContributeGreaterOrEqual(String paramName, String requireTermAlias) {
            super(paramName, requireTermAlias);
        }

        public ContributeGreaterOrEqual(String paramName) {
            super(paramName);
        }

        /**
         * Adds term greater than or equal to the named parameter when that parameter has a value.
         */
        public void contribute() {
            IDataTypeInstance value = (IDataTypeInstance) QueryBuilder.this.parameterValues.getParameterValue(this.paramName);
            if (value == null) {
                return;
            }
            Term term = QueryBuilder.this.require(this.requireTermAlias);
            Expression whereContribution = new GreaterOrEqual(new Variable(term),
                    new Parameter(this.paramName, term.getType()));
            QueryBuilder.this.whereClause.add(whereContribution);
        }
    }

    public class ContributeLessOrEqual
            extends QueryBuilder.BaseContribution {
        public ContributeLessOrEqual(String paramName, String requireTermAlias) {
            super(paramName, requireTermAlias);
        }

        public ContributeLessOrEqual(String paramName) {
            super(paramName);
        }

        /**
         * Adds term less than or equal to the named parameter when that parameter has a value.
         */
        public void contribute() {
            IDataTypeInstance value = (IDataTypeInstance) QueryBuilder.this.parameterValues.getParameterValue(this.paramName);
            if (value == null) {
                return;
            }
            Term term = QueryBuilder.this.require(this.requireTermAlias);
            Expression whereContribution = new LessOrEqual(new Variable(term),
                    new Parameter(this.paramName, term.getType()));
            QueryBuilder.this.whereClause.add(whereContribution);
        }
    }

    /**
     * Either bound may be null and is then left out, so an open range gives a single condition.
     * For example, from=10 and to=20 add term >= 10 and term <= 20, later joined by And.
     */
    public class ContributePseudoBetween
            implements QueryBuilder.Contribution {
        private QueryBuilder.ContributeGreaterOrEqual ge;
        private QueryBuilder.ContributeLessOrEqual le;

        public ContributePseudoBetween(String paramNameFrom,
                                       String paramNameTo,
                                       String requireTermAlias) {
            if (paramNameFrom != null) {
                this.ge = new QueryBuilder.ContributeGreaterOrEqual(paramNameFrom, requireTermAlias);
            }
            if (paramNameTo != null) {
                this.le = new QueryBuilder.ContributeLessOrEqual(paramNameTo, requireTermAlias);
            }
        }

        public void contribute() {
            if (this.ge != null) {
                this.ge.contribute();
            }
            if (this.le != null) {
                this.le.contribute();
            }
        }
    }

    public class ContributeSame
            extends QueryBuilder.BaseContribution {
        public ContributeSame(String paramName, String requireTermAlias) {
            super(paramName, requireTermAlias);
        }

        public ContributeSame(String paramName) {
            super(paramName);
        }

        /**
         * Same as ContributeEqual, but the value must be a class instance, matching the term to
         * one specific object.
         */
        public void contribute() {
            IClassInstance value = (IClassInstance) QueryBuilder.this.parameterValues.getParameterValue(this.paramName);
            if (value == null) {
                return;
            }
            Term term = QueryBuilder.this.require(this.requireTermAlias);

            Expression whereContribution = new Equal(new Variable(term), new Parameter(this.paramName, term.getType()));

            QueryBuilder.this.whereClause.add(whereContribution);
        }
    }

    public class ContributeIn
            extends QueryBuilder.BaseContribution {
        public ContributeIn(String paramName, String requireTermAlias) {
            super(paramName, requireTermAlias);
        }

        public ContributeIn(String paramNameAndRequireTermAlias) {
            super(paramNameAndRequireTermAlias, paramNameAndRequireTermAlias);
        }

        /**
         * The values are embedded directly in the In condition; an empty collection adds no
         * condition.
         */
        public void contribute() {
            Collection<IClassifierInstance> values = QueryBuilder.this.parameterValues.getParameterValues(this.paramName);
            if (values.size() <= 0) {
                return;
            }
            Term term = QueryBuilder.this.require(this.requireTermAlias);

            Expression whereContribution = new In(new Variable(term), values);
            QueryBuilder.this.whereClause.add(whereContribution);
        }
    }

    public class ContributeLike
            extends QueryBuilder.BaseContribution {
        public ContributeLike(String paramName, String requireTermAlias) {
            super(paramName, requireTermAlias);
        }

        public ContributeLike(String paramName) {
            super(paramName);
        }

        /**
         * The value is used as the pattern unchanged and typed as Text, so the caller supplies any
         * wildcards.
         */
        public void contribute() {
            Text value = (Text) QueryBuilder.this.parameterValues.getParameterValue(this.paramName);
            if ((value == null) || (value.isEmpty())) {
                return;
            }
            AttributeTerm term = (AttributeTerm) QueryBuilder.this.require(this.requireTermAlias);

            Expression whereContribution = new Like(new Variable(term), new Parameter(this.paramName, Text.CLASSIFIER));
            QueryBuilder.this.whereClause.add(whereContribution);
        }
    }

    public int getFetchOffset() {
        return fetchOffset;
    }

    public void setFetchOffset(int fetchOffset) {
        this.fetchOffset = fetchOffset;
    }

    public int getFetchSize() {
        return fetchSize;
    }

    public void setFetchSize(int fetchSize) {
        this.fetchSize = fetchSize;
    }

    /**
     * Used to report an ORDER BY column that was dropped because its type is not comparable.
     */
    private static Logger log = Logger.getLogger(QueryBuilder.class);
}
