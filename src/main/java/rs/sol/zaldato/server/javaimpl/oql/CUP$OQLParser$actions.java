/*
 * Builds the in-memory model of a query as an LR parser reduces each grammar rule. The parser
 * passes in the rule's action number and its symbol stack. do_action reads that rule's right-hand
 * symbols from the stack, assembles a value and returns it wrapped in a new Symbol for the rule's
 * left-hand side. The values are terms, lists, clauses, SimpleQuery, composite queries and IExpr
 * trees. Values grow upward: projection, navigation, sort and constant lists are extended in
 * place, clauses are combined into a SimpleQuery, and queries are joined by union and projection
 * rules. Case 0 then hands the finished Query to $START and ends parsing. The only state held here
 * is the owning parser, whose symbol factory creates every result symbol.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java.util.LinkedList;
import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

/**
 * Keeps no parse state between calls: each do_action call works only on the stack it is handed.
 * One instance can therefore serve every reduction of the parser it belongs to.
 */
class CUP$OQLParser$actions {
	/**
	 * Owning parser. It is read only to reach its symbol factory, which wraps each rule's value
	 * together with the positions of the rule's first and last symbols.
	 */
	private final OQLParser parser;
	/**
	 * Empty setup hook. No action depends on anything prepared before the first reduction, so
	 * nothing needs to run here.
	 */
	public void user_init()
			{}
	/**
	 * The parser must be non-null, because every case except the default calls
	 * parser.getSymbolFactory() before returning.
	 */
	CUP$OQLParser$actions(OQLParser parser){
		this.parser = parser;
	}

	/**
	 * actNum picks the rule being reduced. stack holds Symbol objects, and top is the index of the
	 * topmost one, so peek() and elementAt(top) are the same symbol. For a rule with n right-hand
	 * symbols, the first one is elementAt(top-(n-1)). The method only reads the stack and never
	 * pops it. The new symbol takes its left position from the first right-hand symbol and its
	 * right position from the last, so its span covers the whole rule. Wrong value types raise
	 * ClassCastException, and bad limit text raises NumberFormatException; both propagate through
	 * the declared Exception.
	 */
	public final Symbol CUP$OQLParser$do_action(int actNum, 
			lr_parser lrParser,
			Stack stack,
			int top)
			throws Exception
		{
			// Every case ends in a return, so no case falls into the next. Action numbers outside
			// 0 to 131 reach the default branch.
			switch (actNum)
				{
		        // Accepting rule: the completed query sits one below the top, and the topmost
		        // symbol only supplies the right edge of the span.
		        case 0: {
		          Object result = null;
	int start_valleft = ((Symbol)stack.elementAt(top-1)).left;
	int start_valright = ((Symbol)stack.elementAt(top-1)).right;
	Query start_val = (Query)((Symbol) stack.elementAt(top-1)).value;
		result = start_val;
              // The start symbol gets id 0 and carries the finished Query as its value. The caller
              // of the parse receives it from here.
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("$START",0, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
	          // Tells the driver to stop after this reduction. The symbol is already built, so
	          // returning it afterwards still delivers the result.
	          lrParser.done_parsing();
            return resultSymbol;
		          }
		
		        // A multi-part query followed by an optional order-by and an optional
		        // limit/offset. That is three symbols, from top-2 to top.
		        case 1: {
		          Query result = null;
	int queryleft = ((Symbol)stack.elementAt(top-2)).left;
	int queryright = ((Symbol)stack.elementAt(top-2)).right;
	Query query = (Query)((Symbol) stack.elementAt(top-2)).value;
	int orderByleft = ((Symbol)stack.elementAt(top-1)).left;
	int orderByright = ((Symbol)stack.elementAt(top-1)).right;
	OrderClause orderBy = (OrderClause)((Symbol) stack.elementAt(top-1)).value;
	int limitAndOffsetleft = ((Symbol)stack.peek()).left;
	int limitAndOffsetright = ((Symbol)stack.peek()).right;
	String[] limitAndOffset = (String[])((Symbol) stack.peek()).value;
		
    // Assigned even when orderBy is null, so a query without an order-by ends up with a null
    // orderBy field. The back-link from the clause to its query is set only when a clause exists,
    // because case 19 yields null for an absent order-by.
    query.orderBy = orderBy;
    if (orderBy != null) {
        orderBy.setQuery(query);
    }
    // limitAndOffset is never null: case 20 passes on an array from cases 56 to 61, and case 21
    // supplies an empty one. It may hold 0, 1 or 2 entries, which is why length is checked before
    // each index. For example, {} changes nothing, {"10"} sets fetchSize to 10, and {null, "20"}
    // sets only fetchOffset to 20. {"10","20"} sets both.
    if (limitAndOffset.length >= 1 && limitAndOffset[0] != null) {
        // Index 0 is always the size, whatever order the keywords had in the text, because cases
        // 58 and 59 both store {size, offset}. Text that is not a valid int throws
        // NumberFormatException out of the parse.
        query.fetchSize = Integer.parseInt(limitAndOffset[0]);
    }
    if (limitAndOffset.length >= 2 && limitAndOffset[1] != null) {
        // Index 1 is the offset. Cases 60 and 61 fill it while leaving index 0 null, so an offset
        // can be given without a size.
        query.fetchOffset = Integer.parseInt(limitAndOffset[1]);
    }
    result = query;
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("query",0, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // A plain select query becomes a multi-part query as is. The SimpleQuery passes
		        // through unchanged, which works because the result variable is typed as Query.
		        case 2: {
		          Query result = null;
	int queryleft = ((Symbol)stack.peek()).left;
	int queryright = ((Symbol)stack.peek()).right;
	SimpleQuery query = (SimpleQuery)((Symbol) stack.peek()).value;
		result = query;
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("multiPartQuery",1, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Six right-hand symbols, from top-5 to top. The projection is at top-4 and the
		        // inner query at top-1. The other four positions are tokens that carry no value
		        // used here.
		        case 3: {
		          Query result = null;
	int projectionleft = ((Symbol)stack.elementAt(top-4)).left;
	int projectionright = ((Symbol)stack.elementAt(top-4)).right;
	SelectClause projection = (SelectClause)((Symbol) stack.elementAt(top-4)).value;
	int queryleft = ((Symbol)stack.elementAt(top-1)).left;
	int queryright = ((Symbol)stack.elementAt(top-1)).right;
	Query query = (Query)((Symbol) stack.elementAt(top-1)).value;
		
    // The new query comes from CompositeQuery.selectFrom1, which applies the outer projection to
    // the inner query. No FROM, WHERE or ORDER BY of the outer level is involved in this rule.
    result = CompositeQuery.selectFrom1(projection, query);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("multiPartQuery",1, ((Symbol)stack.elementAt(top-5)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // An inner query enclosed by two symbols, at top-2 and top. The query is passed on
		        // unchanged, so the enclosure only groups and adds no node.
		        case 4: {
		          Query result = null;
	int queryleft = ((Symbol)stack.elementAt(top-1)).left;
	int queryright = ((Symbol)stack.elementAt(top-1)).right;
	Query query = (Query)((Symbol) stack.elementAt(top-1)).value;
		
    result = query;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("multiPartQuery",1, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Left-recursive union: the left operand is the multi-part query built so far. So
		        // A, B, C fold as unionDistinct(unionDistinct(A, B), C). The operator symbol at
		        // top-1 is never read, which is fine because cases 7 to 9 give it no value.
		        case 5: {
		          Query result = null;
	int unionleft = ((Symbol)stack.elementAt(top-2)).left;
	int unionright = ((Symbol)stack.elementAt(top-2)).right;
	Query union = (Query)((Symbol) stack.elementAt(top-2)).value;
	int partleft = ((Symbol)stack.peek()).left;
	int partright = ((Symbol)stack.peek()).right;
	Query part = (Query)((Symbol) stack.peek()).value;
		
    result = CompositeQuery.unionDistinct(union, part);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("multiPartQuery",1, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Same shape as case 5 but with unionAll. Because both rules share the
		        // left-recursive operand, a chain that mixes the two operators still nests
		        // strictly left to right.
		        case 6: {
		          Query result = null;
	int unionleft = ((Symbol)stack.elementAt(top-2)).left;
	int unionright = ((Symbol)stack.elementAt(top-2)).right;
	Query union = (Query)((Symbol) stack.elementAt(top-2)).value;
	int partleft = ((Symbol)stack.peek()).left;
	int partright = ((Symbol)stack.peek()).right;
	Query part = (Query)((Symbol) stack.peek()).value;
		
    result = CompositeQuery.unionAll(union, part);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("multiPartQuery",1, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Operator markers carry a null value; only their positions matter. Case 7 spans
		        // one token, while cases 8 and 9 span two. Case 10 is the two-token form whose
		        // result feeds case 6.
		        case 7: {
		          Object result = null;
		
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("unionDistinctOperator",16, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 8: {
		          Object result = null;
		
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("unionDistinctOperator",16, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 9: {
		          Object result = null;
		
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("unionDistinctOperator",16, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 10: {
		          Object result = null;
		
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("unionAllOperator",15, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Six symbols, from top-5 to top. The leading one, at top-5, contributes only its
		        // left position. The optional parts arrive as null when absent (cases 13, 15 and
		        // 17) and are handed to the SimpleQuery constructor as is.
		        case 11: {
		          SimpleQuery result = null;
	int selectleft = ((Symbol)stack.elementAt(top-4)).left;
	int selectright = ((Symbol)stack.elementAt(top-4)).right;
	SelectClause select = (SelectClause)((Symbol) stack.elementAt(top-4)).value;
	int fromleft = ((Symbol)stack.elementAt(top-3)).left;
	int fromright = ((Symbol)stack.elementAt(top-3)).right;
	FromClause from = (FromClause)((Symbol) stack.elementAt(top-3)).value;
	int whereleft = ((Symbol)stack.elementAt(top-2)).left;
	int whereright = ((Symbol)stack.elementAt(top-2)).right;
	WhereClause where = (WhereClause)((Symbol) stack.elementAt(top-2)).value;
	int groupByleft = ((Symbol)stack.elementAt(top-1)).left;
	int groupByright = ((Symbol)stack.elementAt(top-1)).right;
	SelectClause groupBy = (SelectClause)((Symbol) stack.elementAt(top-1)).value;
	int havingleft = ((Symbol)stack.peek()).left;
	int havingright = ((Symbol)stack.peek()).right;
	WhereClause having = (WhereClause)((Symbol) stack.peek()).value;
		
        
    result = new SimpleQuery(select, from, where, groupBy, having);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("simpleQuery",2, ((Symbol)stack.elementAt(top-5)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Each optional clause either passes the present clause through or, in the empty
		        // alternative, yields null. In the empty case the rule has no symbols of its own,
		        // so both positions are borrowed from whatever symbol is currently on top.
		        case 12: {
		          WhereClause result = null;
	int clauseleft = ((Symbol)stack.peek()).left;
	int clauseright = ((Symbol)stack.peek()).right;
	WhereClause clause = (WhereClause)((Symbol) stack.peek()).value;
		
    result = clause;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("optionalWhereClause",9, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Empty alternative: no WHERE. The null reaches case 11 unchanged.
		        case 13: {
		          WhereClause result = null;
	
    result = null;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("optionalWhereClause",9, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 14: {
		          SelectClause result = null;
	int clauseleft = ((Symbol)stack.peek()).left;
	int clauseright = ((Symbol)stack.peek()).right;
	SelectClause clause = (SelectClause)((Symbol) stack.peek()).value;
		
    result = clause;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("optionalGroupByClause",5, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Empty alternative: no GROUP BY. The null reaches case 11 unchanged.
		        case 15: {
		          SelectClause result = null;
	
    result = null;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("optionalGroupByClause",5, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 16: {
		          WhereClause result = null;
	int clauseleft = ((Symbol)stack.peek()).left;
	int clauseright = ((Symbol)stack.peek()).right;
	WhereClause clause = (WhereClause)((Symbol) stack.peek()).value;
		
    result = clause;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("optionalHavingClause",10, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Empty alternative: no HAVING. The null reaches case 11 unchanged.
		        case 17: {
		          WhereClause result = null;
	
    result = null;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("optionalHavingClause",10, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 18: {
		          OrderClause result = null;
	int clauseleft = ((Symbol)stack.peek()).left;
	int clauseright = ((Symbol)stack.peek()).right;
	OrderClause clause = (OrderClause)((Symbol) stack.peek()).value;
		
    result = clause;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("optionalOrderByClause",12, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Empty alternative: no ORDER BY. Case 1 checks for this null before linking the
		        // clause to its query.
		        case 19: {
		          OrderClause result = null;
	
    result = null;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("optionalOrderByClause",12, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // A present limit/offset clause: the array from cases 56 to 61 passes through
		        // untouched.
		        case 20: {
		          String[] result = (String[])null;
	int clauseleft = ((Symbol)stack.peek()).left;
	int clauseright = ((Symbol)stack.peek()).right;
	String[] clause = (String[])((Symbol) stack.peek()).value;
		
    result = clause;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("optionalLimitAndOffsetClause",13, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 21: {
		          String[] result = (String[])null;
	
    // An empty array rather than null, because case 1 reads limitAndOffset.length without a null
    // check. With zero entries, neither fetchSize nor fetchOffset is touched.
    result = new String[] {};
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("optionalLimitAndOffsetClause",13, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Four forms of the select clause. Case 22 is a bare projection list. Case 23 is a
		        // list after one leading token. Case 24 is the same but marked distinct. Case 25
		        // is a single token meaning every column.
		        case 22: {
		          SelectClause result = null;
	int selectleft = ((Symbol)stack.peek()).left;
	int selectright = ((Symbol)stack.peek()).right;
	SelectClause select = (SelectClause)((Symbol) stack.peek()).value;
	    
    result = select;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("selectClause",3, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 23: {
		          SelectClause result = null;
	int selectleft = ((Symbol)stack.peek()).left;
	int selectright = ((Symbol)stack.peek()).right;
	SelectClause select = (SelectClause)((Symbol) stack.peek()).value;
		
    result = select;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("selectClause",3, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 24: {
		          SelectClause result = null;
	int selectleft = ((Symbol)stack.peek()).left;
	int selectright = ((Symbol)stack.peek()).right;
	SelectClause select = (SelectClause)((Symbol) stack.peek()).value;
		
    // Marks the very SelectClause object that the projection list built, so nothing is copied.
    select.distinct();
    result = select;

    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("selectClause",3, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 25: {
		          SelectClause result = null;
	
    // Case 25 has no list value to reuse. It makes a fresh clause and calls the no-argument
    // insertAll on it.
    SelectClause select = new SelectClause();
    select.insertAll();
    result = select;

    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("selectClause",3, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Starts the projection list: one new SelectClause holding the first term. Case 27
		        // then keeps adding to this same object for every further term.
		        case 26: {
		          SelectClause result = null;
	int termleft = ((Symbol)stack.peek()).left;
	int termright = ((Symbol)stack.peek()).right;
	SelectTerm term = (SelectTerm)((Symbol) stack.peek()).value;
		
    SelectClause select = new SelectClause();
    // An "all" term carries a Variable as its expression. Case 30 is the only rule here that sets
    // the flag, and it always builds the term from a Variable, so the cast matches. Other terms
    // are inserted with their optional alias, which may be null.
    if (term.isAll()) {
        select.insertAll((Variable) term.getExpression());
    } else {
        select.insert(term.getExpression(), term.getAlias());
    }
    result = select;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("projectionList",17, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // List, separator, term: three symbols. The term is appended to the existing
		        // clause object from top-2, so a list of n terms passes through one SelectClause.
		        case 27: {
		          SelectClause result = null;
	int selectleft = ((Symbol)stack.elementAt(top-2)).left;
	int selectright = ((Symbol)stack.elementAt(top-2)).right;
	SelectClause select = (SelectClause)((Symbol) stack.elementAt(top-2)).value;
	int termleft = ((Symbol)stack.peek()).left;
	int termright = ((Symbol)stack.peek()).right;
	SelectTerm term = (SelectTerm)((Symbol) stack.peek()).value;
		
    if (term.isAll()) {
        select.insertAll((Variable) term.getExpression());
    } else {
        select.insert(term.getExpression(), term.getAlias());
    }
    result = select;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("projectionList",17, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Three kinds of projection term. Case 28 is an expression without an alias and
		        // case 29 an expression followed by an alias. Case 30 is a variable followed by
		        // two symbols, flagged as an all-term.
		        case 28: {
		          SelectTerm result = null;
	int exprleft = ((Symbol)stack.peek()).left;
	int exprright = ((Symbol)stack.peek()).right;
	IExpr expr = (IExpr)((Symbol) stack.peek()).value;
		
        result = new SelectTerm(expr, null, false);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("projectionTerm",18, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 29: {
		          SelectTerm result = null;
	int exprleft = ((Symbol)stack.elementAt(top-1)).left;
	int exprright = ((Symbol)stack.elementAt(top-1)).right;
	IExpr expr = (IExpr)((Symbol) stack.elementAt(top-1)).value;
	int aliasleft = ((Symbol)stack.peek()).left;
	int aliasright = ((Symbol)stack.peek()).right;
	String alias = (String)((Symbol) stack.peek()).value;
		
    result = new SelectTerm(expr, alias, false);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("projectionTerm",18, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // The variable sits at top-2, with two tokens after it. The alias is null and the
		        // all flag is true, which makes cases 26 and 27 call insertAll on this variable.
		        case 30: {
		          SelectTerm result = null;
	int varleft = ((Symbol)stack.elementAt(top-2)).left;
	int varright = ((Symbol)stack.elementAt(top-2)).right;
	Variable var = (Variable)((Symbol) stack.elementAt(top-2)).value;
		
    result = new SelectTerm(var, null, true);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("projectionTerm",18, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // One leading token, then the navigation list. The resulting FromClause is passed
		        // on unchanged.
		        case 31: {
		          FromClause result = null;
	int fromleft = ((Symbol)stack.peek()).left;
	int fromright = ((Symbol)stack.peek()).right;
	FromClause from = (FromClause)((Symbol) stack.peek()).value;
	
    result = from;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("fromClause",6, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // First navigation term. A new FromClause receives the term's property list, alias
		        // and nullable flag, and cases 33 and 35 append to this same object.
		        case 32: {
		          FromClause result = null;
	int termleft = ((Symbol)stack.peek()).left;
	int termright = ((Symbol)stack.peek()).right;
	FromTerm term = (FromTerm)((Symbol) stack.peek()).value;
		
    FromClause from = new FromClause();
    from.insert(term.getTerm(), term.getAlias(), term.isNullable());
    result = from;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("navigationList",19, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // List, separator, term: three symbols. The term is inserted into the existing
		        // FromClause from top-2, which keeps the terms in source order.
		        case 33: {
		          FromClause result = null;
	int fromleft = ((Symbol)stack.elementAt(top-2)).left;
	int fromright = ((Symbol)stack.elementAt(top-2)).right;
	FromClause from = (FromClause)((Symbol) stack.elementAt(top-2)).value;
	int termleft = ((Symbol)stack.peek()).left;
	int termright = ((Symbol)stack.peek()).right;
	FromTerm term = (FromTerm)((Symbol) stack.peek()).value;
		
    from.insert(term.getTerm(), term.getAlias(), term.isNullable());
    result = from;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("navigationList",19, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // A term at top-1 followed by one marker symbol. The term is made nullable before
		        // the insert, because insert reads the flag at that moment.
		        case 34: {
		          FromClause result = null;
	int termleft = ((Symbol)stack.elementAt(top-1)).left;
	int termright = ((Symbol)stack.elementAt(top-1)).right;
	FromTerm term = (FromTerm)((Symbol) stack.elementAt(top-1)).value;
		
    // Must come before insert: insert takes isNullable() as it is then, so setting the flag
    // afterwards would not reach the FromClause.
    term.setNullable(true);
    FromClause from = new FromClause();
    from.insert(term.getTerm(), term.getAlias(), term.isNullable());
    result = from;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("navigationList",19, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Four symbols: the list at top-3, a separator, the term at top-1 and a marker on
		        // top. As in case 34, the term is flagged nullable before it joins the existing
		        // clause.
		        case 35: {
		          FromClause result = null;
	int fromleft = ((Symbol)stack.elementAt(top-3)).left;
	int fromright = ((Symbol)stack.elementAt(top-3)).right;
	FromClause from = (FromClause)((Symbol) stack.elementAt(top-3)).value;
	int termleft = ((Symbol)stack.elementAt(top-1)).left;
	int termright = ((Symbol)stack.elementAt(top-1)).right;
	FromTerm term = (FromTerm)((Symbol) stack.elementAt(top-1)).value;
		
    term.setNullable(true);
    from.insert(term.getTerm(), term.getAlias(), term.isNullable());
    result = from;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("navigationList",19, ((Symbol)stack.elementAt(top-3)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Every navigation term is a list of ClassProperty steps plus an optional alias.
		        // Case 36 is a single name with no cast and no alias; its source positions travel
		        // with the ClassProperty.
		        case 36: {
		          FromTerm result = null;
	int nameleft = ((Symbol)stack.peek()).left;
	int nameright = ((Symbol)stack.peek()).right;
	String name = (String)((Symbol) stack.peek()).value;
		
    LinkedList<ClassProperty> list = new LinkedList<>();
    list.add(new ClassProperty(name, null, nameleft, nameright));
    result = new FromTerm(list, null);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("navigationTerm",20, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Name, token, cast: three symbols. Both the name's and the cast's positions are
		        // stored, so later errors about either can point at the right text.
		        case 37: {
		          FromTerm result = null;
	int nameleft = ((Symbol)stack.elementAt(top-2)).left;
	int nameright = ((Symbol)stack.elementAt(top-2)).right;
	String name = (String)((Symbol) stack.elementAt(top-2)).value;
	int castleft = ((Symbol)stack.peek()).left;
	int castright = ((Symbol)stack.peek()).right;
	String cast = (String)((Symbol) stack.peek()).value;
		
    LinkedList<ClassProperty> list = new LinkedList<>();
    list.add(new ClassProperty(name, cast, nameleft, nameright, castleft, castright));
    result = new FromTerm(list, null);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("navigationTerm",20, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // A multi-step path from navigationProperty (cases 42 to 44). The list is used as
		        // is, without an alias.
		        case 38: {
		          FromTerm result = null;
	int listleft = ((Symbol)stack.peek()).left;
	int listright = ((Symbol)stack.peek()).right;
	LinkedList<ClassProperty> list = (LinkedList<ClassProperty>)((Symbol) stack.peek()).value;
		
    result = new FromTerm(list, null);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("navigationTerm",20, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Like case 36 but followed by an alias at top.
		        case 39: {
		          FromTerm result = null;
	int nameleft = ((Symbol)stack.elementAt(top-1)).left;
	int nameright = ((Symbol)stack.elementAt(top-1)).right;
	String name = (String)((Symbol) stack.elementAt(top-1)).value;
	int aliasleft = ((Symbol)stack.peek()).left;
	int aliasright = ((Symbol)stack.peek()).right;
	String alias = (String)((Symbol) stack.peek()).value;
		
    LinkedList<ClassProperty> list = new LinkedList<>();
    list.add(new ClassProperty(name, null, nameleft, nameright));
    result = new FromTerm(list, alias);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("navigationTerm",20, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Like case 37, with the cast at top-1 and the alias on top. That makes four
		        // symbols, from top-3 to top.
		        case 40: {
		          FromTerm result = null;
	int nameleft = ((Symbol)stack.elementAt(top-3)).left;
	int nameright = ((Symbol)stack.elementAt(top-3)).right;
	String name = (String)((Symbol) stack.elementAt(top-3)).value;
	int castleft = ((Symbol)stack.elementAt(top-1)).left;
	int castright = ((Symbol)stack.elementAt(top-1)).right;
	String cast = (String)((Symbol) stack.elementAt(top-1)).value;
	int aliasleft = ((Symbol)stack.peek()).left;
	int aliasright = ((Symbol)stack.peek()).right;
	String alias = (String)((Symbol) stack.peek()).value;
		
    LinkedList<ClassProperty> list = new LinkedList<>();
    list.add(new ClassProperty(name, cast, nameleft, nameright, castleft, castright));
    result = new FromTerm(list, alias);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("navigationTerm",20, ((Symbol)stack.elementAt(top-3)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Like case 38, with an alias after the path.
		        case 41: {
		          FromTerm result = null;
	int listleft = ((Symbol)stack.elementAt(top-1)).left;
	int listright = ((Symbol)stack.elementAt(top-1)).right;
	LinkedList<ClassProperty> list = (LinkedList<ClassProperty>)((Symbol) stack.elementAt(top-1)).value;
	int aliasleft = ((Symbol)stack.peek()).left;
	int aliasright = ((Symbol)stack.peek()).right;
	String alias = (String)((Symbol) stack.peek()).value;
		
    result = new FromTerm(list, alias);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("navigationTerm",20, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Starts a path of at least two steps: name, separator, property. The result is a
		        // new list [name, property]. For example, steps a, b, c reduce first to [a, b]
		        // here, and case 44 then adds c.
		        case 42: {
		          LinkedList<ClassProperty> result = null;
	int nameleft = ((Symbol)stack.elementAt(top-2)).left;
	int nameright = ((Symbol)stack.elementAt(top-2)).right;
	String name = (String)((Symbol) stack.elementAt(top-2)).value;
	int classPropertyleft = ((Symbol)stack.peek()).left;
	int classPropertyright = ((Symbol)stack.peek()).right;
	ClassProperty classProperty = (ClassProperty)((Symbol) stack.peek()).value;
		
    LinkedList<ClassProperty> list = new LinkedList<>();
    list.add(new ClassProperty(name, null, nameleft, nameright));
    list.add(classProperty);
    result = list;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("navigationProperty",25, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Five symbols: name at top-4, a token, cast at top-2, a separator, and the next
		        // property on top. The first step keeps its cast and both positions.
		        case 43: {
		          LinkedList<ClassProperty> result = null;
	int nameleft = ((Symbol)stack.elementAt(top-4)).left;
	int nameright = ((Symbol)stack.elementAt(top-4)).right;
	String name = (String)((Symbol) stack.elementAt(top-4)).value;
	int castleft = ((Symbol)stack.elementAt(top-2)).left;
	int castright = ((Symbol)stack.elementAt(top-2)).right;
	String cast = (String)((Symbol) stack.elementAt(top-2)).value;
	int classPropertyleft = ((Symbol)stack.peek()).left;
	int classPropertyright = ((Symbol)stack.peek()).right;
	ClassProperty classProperty = (ClassProperty)((Symbol) stack.peek()).value;
		
    LinkedList<ClassProperty> list = new LinkedList<>();
    list.add(new ClassProperty(name, cast, nameleft, nameright, castleft, castright));
    list.add(classProperty);
    result = list;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("navigationProperty",25, ((Symbol)stack.elementAt(top-4)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Extends the path in place: the list from top-2 gains one more step at its end.
		        // Three more steps therefore mean three appends to the same LinkedList.
		        case 44: {
		          LinkedList<ClassProperty> result = null;
	int listleft = ((Symbol)stack.elementAt(top-2)).left;
	int listright = ((Symbol)stack.elementAt(top-2)).right;
	LinkedList<ClassProperty> list = (LinkedList<ClassProperty>)((Symbol) stack.elementAt(top-2)).value;
	int classPropertyleft = ((Symbol)stack.peek()).left;
	int classPropertyright = ((Symbol)stack.peek()).right;
	ClassProperty classProperty = (ClassProperty)((Symbol) stack.peek()).value;
		
    list.add(classProperty);
    result = list;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("navigationProperty",25, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Alias after a leading token, spanning two symbols. Case 46 is the bare form,
		        // where the identifier alone is the alias.
		        case 45: {
		          String result = null;
	int identleft = ((Symbol)stack.peek()).left;
	int identright = ((Symbol)stack.peek()).right;
	String ident = (String)((Symbol) stack.peek()).value;
		
    result = ident;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("alias",21, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 46: {
		          String result = null;
	int identleft = ((Symbol)stack.peek()).left;
	int identright = ((Symbol)stack.peek()).right;
	String ident = (String)((Symbol) stack.peek()).value;
		
    result = ident;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("alias",21, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // One token, then the condition. The whole condition goes in as one expression, so
		        // AND and OR combinations live inside the IExpr tree, not as separate inserts.
		        case 47: {
		          WhereClause result = null;
	int exprleft = ((Symbol)stack.peek()).left;
	int exprright = ((Symbol)stack.peek()).right;
	IExpr expr = (IExpr)((Symbol) stack.peek()).value;
		
    // A fresh WhereClause per WHERE, so no clause is shared between queries.
    WhereClause where = new WhereClause();
    where.insert(expr);
    result = where;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("whereClause",7, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // The group-by items are parsed with the projection list rules, so they arrive as
		        // a SelectClause. The setGroupBy flag is what sets them apart from a select list.
		        case 48: {
		          SelectClause result = null;
	int listleft = ((Symbol)stack.peek()).left;
	int listright = ((Symbol)stack.peek()).right;
	SelectClause list = (SelectClause)((Symbol) stack.peek()).value;
		
        list.setGroupBy(true);
        result = list;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("groupByClause",4, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // HAVING reuses WhereClause. It is flagged with setHaving before the expression is
		        // inserted, so the clause knows its role by the time it holds a condition.
		        case 49: {
		          WhereClause result = null;
	int exprleft = ((Symbol)stack.peek()).left;
	int exprright = ((Symbol)stack.peek()).right;
	IExpr expr = (IExpr)((Symbol) stack.peek()).value;
		
    WhereClause having = new WhereClause();
    having.setHaving(true);
    having.insert(expr);
    result = having;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("havingClause",8, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // One leading token, then the sort criteria. The OrderClause passes through
		        // unchanged.
		        case 50: {
		          OrderClause result = null;
	int orderByleft = ((Symbol)stack.peek()).left;
	int orderByright = ((Symbol)stack.peek()).right;
	OrderClause orderBy = (OrderClause)((Symbol) stack.peek()).value;
		
    result = orderBy;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("orderByClause",11, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // First sort criterion: a new OrderClause. Case 52 appends further criteria to
		        // this same object in source order.
		        case 51: {
		          OrderClause result = null;
	int obeleft = ((Symbol)stack.peek()).left;
	int oberight = ((Symbol)stack.peek()).right;
	OrderClause.OrderExpr obe = (OrderClause.OrderExpr)((Symbol) stack.peek()).value;
		
    OrderClause orderBy = new OrderClause();
    orderBy.insert(obe);
    result = orderBy;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("sortCriteria",46, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // List, separator, criterion: three symbols. The existing clause at top-2 gains
		        // one entry.
		        case 52: {
		          OrderClause result = null;
	int orderByleft = ((Symbol)stack.elementAt(top-2)).left;
	int orderByright = ((Symbol)stack.elementAt(top-2)).right;
	OrderClause orderBy = (OrderClause)((Symbol) stack.elementAt(top-2)).value;
	int obeleft = ((Symbol)stack.peek()).left;
	int oberight = ((Symbol)stack.peek()).right;
	OrderClause.OrderExpr obe = (OrderClause.OrderExpr)((Symbol) stack.peek()).value;
		
    orderBy.insert(obe);
    result = orderBy;
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("sortCriteria",46, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // The second OrderExpr argument is a direction code. A bare expression (case 53)
		        // and one followed by one token (case 54) both get 0. Case 55, the expression with
		        // the other trailing token, gets -1.
		        case 53: {
		          OrderClause.OrderExpr result = null;
	int exprleft = ((Symbol)stack.peek()).left;
	int exprright = ((Symbol)stack.peek()).right;
	IExpr expr = (IExpr)((Symbol) stack.peek()).value;
		
    result = new OrderClause.OrderExpr(expr, 0);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("sortCriterion",47, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 54: {
		          OrderClause.OrderExpr result = null;
	int exprleft = ((Symbol)stack.elementAt(top-1)).left;
	int exprright = ((Symbol)stack.elementAt(top-1)).right;
	IExpr expr = (IExpr)((Symbol) stack.elementAt(top-1)).value;
		
    result = new OrderClause.OrderExpr(expr, 0);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("sortCriterion",47, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 55: {
		          OrderClause.OrderExpr result = null;
	int exprleft = ((Symbol)stack.elementAt(top-1)).left;
	int exprright = ((Symbol)stack.elementAt(top-1)).right;
	IExpr expr = (IExpr)((Symbol) stack.elementAt(top-1)).value;
		
    result = new OrderClause.OrderExpr(expr, -1);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("sortCriterion",47, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Limit clauses always become a String array with the size at index 0 and the
		        // offset at index 1, as read by case 1. Case 56 is a token plus a size, giving
		        // {size}.
		        case 56: {
		          String[] result = (String[])null;
	int sizeleft = ((Symbol)stack.peek()).left;
	int sizeright = ((Symbol)stack.peek()).right;
	String size = (String)((Symbol) stack.peek()).value;
		
    result = new String[] { size };
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("limitAndOffsetClause",14, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Two tokens and no number. The result is {null}, of length 1, so case 1 sets
		        // neither fetchSize nor fetchOffset.
		        case 57: {
		          String[] result = (String[])null;
	
    result = new String[1];
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("limitAndOffsetClause",14, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Size, token, offset in that order, spanning four symbols from top-3 to top.
		        case 58: {
		          String[] result = (String[])null;
	int sizeleft = ((Symbol)stack.elementAt(top-2)).left;
	int sizeright = ((Symbol)stack.elementAt(top-2)).right;
	String size = (String)((Symbol) stack.elementAt(top-2)).value;
	int offsetleft = ((Symbol)stack.peek()).left;
	int offsetright = ((Symbol)stack.peek()).right;
	String offset = (String)((Symbol) stack.peek()).value;
		
    result = new String[] { size, offset };
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("limitAndOffsetClause",14, ((Symbol)stack.elementAt(top-3)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Here the offset comes first in the text and the size is on top. The array is
		        // still built as {size, offset}, so case 1 needs no knowledge of the source order.
		        case 59: {
		          String[] result = (String[])null;
	int offsetleft = ((Symbol)stack.elementAt(top-2)).left;
	int offsetright = ((Symbol)stack.elementAt(top-2)).right;
	String offset = (String)((Symbol) stack.elementAt(top-2)).value;
	int sizeleft = ((Symbol)stack.peek()).left;
	int sizeright = ((Symbol)stack.peek()).right;
	String size = (String)((Symbol) stack.peek()).value;
		
    result = new String[] { size, offset };
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("limitAndOffsetClause",14, ((Symbol)stack.elementAt(top-3)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Offset without a size: index 0 stays null, so case 1 sets only fetchOffset. This
		        // is the two-symbol form.
		        case 60: {
		          String[] result = (String[])null;
	int offsetleft = ((Symbol)stack.peek()).left;
	int offsetright = ((Symbol)stack.peek()).right;
	String offset = (String)((Symbol) stack.peek()).value;
		
    result = new String[] { null, offset };
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("limitAndOffsetClause",14, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // The four-symbol form of an offset without a size. Only the offset at top is
		        // read, and the result is the same {null, offset} shape as case 60.
		        case 61: {
		          String[] result = (String[])null;
	int offsetleft = ((Symbol)stack.peek()).left;
	int offsetright = ((Symbol)stack.peek()).right;
	String offset = (String)((Symbol) stack.peek()).value;
		
    result = new String[] { null, offset };
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("limitAndOffsetClause",14, ((Symbol)stack.elementAt(top-3)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Top of the expression grammar. The node's position is set to the span of the
		        // expression just reduced, and only the outermost node of that span gets it here.
		        // A nested expression, such as one inside the enclosing symbols of case 101,
		        // passes through this rule on its own and so gets its own, narrower span.
		        case 62: {
		          IExpr result = null;
	int exprleft = ((Symbol)stack.peek()).left;
	int exprright = ((Symbol)stack.peek()).right;
	IExpr expr = (IExpr)((Symbol) stack.peek()).value;
		result = expr; 
        result.setLeft(exprleft); 
        result.setRight(exprright); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("expr",29, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Precedence ladder: or, and, equality, relation, additive, multiplicative, unary,
		        // primary. Each level either passes the lower level's node through unchanged or
		        // joins two nodes. The left operand is the same level, so operators associate
		        // left.
		        case 63: {
		          IExpr result = null;
	int exprleft = ((Symbol)stack.peek()).left;
	int exprright = ((Symbol)stack.peek()).right;
	IExpr expr = (IExpr)((Symbol) stack.peek()).value;
		result = expr; 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("orExpr",30, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 64: {
		          IExpr result = null;
	int expr1left = ((Symbol)stack.elementAt(top-2)).left;
	int expr1right = ((Symbol)stack.elementAt(top-2)).right;
	IExpr expr1 = (IExpr)((Symbol) stack.elementAt(top-2)).value;
	int expr2left = ((Symbol)stack.peek()).left;
	int expr2right = ((Symbol)stack.peek()).right;
	IExpr expr2 = (IExpr)((Symbol) stack.peek()).value;
		// Fixed operator code 5 for this level. For example, a, b, c joined by it nest as Expr(5,
		// Expr(5, a, b), c).
		result = new Expr(5, expr1, expr2); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("orExpr",30, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 65: {
		          IExpr result = null;
	int exprleft = ((Symbol)stack.peek()).left;
	int exprright = ((Symbol)stack.peek()).right;
	IExpr expr = (IExpr)((Symbol) stack.peek()).value;
		result = expr; 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("andExpr",31, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Binds tighter than case 64, because its operands come from equalityExpr. An
		        // expression like a or b and c therefore groups the and-pair first.
		        case 66: {
		          IExpr result = null;
	int expr1left = ((Symbol)stack.elementAt(top-2)).left;
	int expr1right = ((Symbol)stack.elementAt(top-2)).right;
	IExpr expr1 = (IExpr)((Symbol) stack.elementAt(top-2)).value;
	int expr2left = ((Symbol)stack.peek()).left;
	int expr2right = ((Symbol)stack.peek()).right;
	IExpr expr2 = (IExpr)((Symbol) stack.peek()).value;
		// Fixed operator code 4 for this level.
		result = new Expr(4, expr1, expr2); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("andExpr",31, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 67: {
		          IExpr result = null;
	int exprleft = ((Symbol)stack.peek()).left;
	int exprright = ((Symbol)stack.peek()).right;
	IExpr expr = (IExpr)((Symbol) stack.peek()).value;
		result = expr; 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("equalityExpr",32, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Binary form whose operator code comes from equalityOperator, cases 73 and 74.
		        // That Integer is passed straight into Expr.
		        case 68: {
		          IExpr result = null;
	int expr1left = ((Symbol)stack.elementAt(top-2)).left;
	int expr1right = ((Symbol)stack.elementAt(top-2)).right;
	IExpr expr1 = (IExpr)((Symbol) stack.elementAt(top-2)).value;
	int opleft = ((Symbol)stack.elementAt(top-1)).left;
	int opright = ((Symbol)stack.elementAt(top-1)).right;
	Integer op = (Integer)((Symbol) stack.elementAt(top-1)).value;
	int expr2left = ((Symbol)stack.peek()).left;
	int expr2right = ((Symbol)stack.peek()).right;
	IExpr expr2 = (IExpr)((Symbol) stack.peek()).value;
		result = new Expr(op, expr1, expr2); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("equalityExpr",32, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // A second equality form with a fixed code 9 instead of an operator symbol.
		        case 69: {
		          IExpr result = null;
	int expr1left = ((Symbol)stack.elementAt(top-2)).left;
	int expr1right = ((Symbol)stack.elementAt(top-2)).right;
	IExpr expr1 = (IExpr)((Symbol) stack.elementAt(top-2)).value;
	int expr2left = ((Symbol)stack.peek()).left;
	int expr2right = ((Symbol)stack.peek()).right;
	IExpr expr2 = (IExpr)((Symbol) stack.peek()).value;
		result = new Expr(9, expr1, expr2); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("equalityExpr",32, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // A variable followed by one token gives a single-operand node with code 20.
		        case 70: {
		          IExpr result = null;
	int varleft = ((Symbol)stack.elementAt(top-1)).left;
	int varright = ((Symbol)stack.elementAt(top-1)).right;
	Variable var = (Variable)((Symbol) stack.elementAt(top-1)).value;
		result = new Expr(20, var); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("equalityExpr",32, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Variable, token, then a term name as a String. This uses the Expr constructor
		        // that takes a Variable and a String, with no operator code.
		        case 71: {
		          IExpr result = null;
	int varleft = ((Symbol)stack.elementAt(top-2)).left;
	int varright = ((Symbol)stack.elementAt(top-2)).right;
	Variable var = (Variable)((Symbol) stack.elementAt(top-2)).value;
	int termleft = ((Symbol)stack.peek()).left;
	int termright = ((Symbol)stack.peek()).right;
	String term = (String)((Symbol) stack.peek()).value;
		result = new Expr(var, term); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("equalityExpr",32, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Variable, token, then a constant list from case 109. The list is wrapped in
		        // Constants and joined under code 8.
		        case 72: {
		          IExpr result = null;
	int varleft = ((Symbol)stack.elementAt(top-2)).left;
	int varright = ((Symbol)stack.elementAt(top-2)).right;
	Variable var = (Variable)((Symbol) stack.elementAt(top-2)).value;
	int constantsleft = ((Symbol)stack.peek()).left;
	int constantsright = ((Symbol)stack.peek()).right;
	LinkedList<Constant> constants = (LinkedList<Constant>)((Symbol) stack.peek()).value;
		result = new Expr(8, var, new Constants(constants)); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("equalityExpr",32, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Each equality operator reduces to its Integer code, 15 or 16. Case 68 reads that
		        // code from top-1.
		        case 73: {
		          Integer result = null;
		result = 15;
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("equalityOperator",41, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 74: {
		          Integer result = null;
		result = 16;
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("equalityOperator",41, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Relation level: either the additive expression passed through, or a binary node
		        // with a code from relationOperator (cases 78 to 81).
		        case 75: {
		          IExpr result = null;
	int exprleft = ((Symbol)stack.peek()).left;
	int exprright = ((Symbol)stack.peek()).right;
	IExpr expr = (IExpr)((Symbol) stack.peek()).value;
		result = expr; 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("relationExpr",33, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 76: {
		          IExpr result = null;
	int expr1left = ((Symbol)stack.elementAt(top-2)).left;
	int expr1right = ((Symbol)stack.elementAt(top-2)).right;
	IExpr expr1 = (IExpr)((Symbol) stack.elementAt(top-2)).value;
	int opleft = ((Symbol)stack.elementAt(top-1)).left;
	int opright = ((Symbol)stack.elementAt(top-1)).right;
	Integer op = (Integer)((Symbol) stack.elementAt(top-1)).value;
	int expr2left = ((Symbol)stack.peek()).left;
	int expr2right = ((Symbol)stack.peek()).right;
	IExpr expr2 = (IExpr)((Symbol) stack.peek()).value;
		result = new Expr(op, expr1, expr2); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("relationExpr",33, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Five symbols: three operands at top-4, top-2 and top, with a token between each
		        // pair. They are joined into one three-operand node with code 10.
		        case 77: {
		          IExpr result = null;
	int expr1left = ((Symbol)stack.elementAt(top-4)).left;
	int expr1right = ((Symbol)stack.elementAt(top-4)).right;
	IExpr expr1 = (IExpr)((Symbol) stack.elementAt(top-4)).value;
	int expr2left = ((Symbol)stack.elementAt(top-2)).left;
	int expr2right = ((Symbol)stack.elementAt(top-2)).right;
	IExpr expr2 = (IExpr)((Symbol) stack.elementAt(top-2)).value;
	int expr3left = ((Symbol)stack.peek()).left;
	int expr3right = ((Symbol)stack.peek()).right;
	IExpr expr3 = (IExpr)((Symbol) stack.peek()).value;
		result = new Expr(10, expr1, expr2, expr3); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("relationExpr",33, ((Symbol)stack.elementAt(top-4)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Relation operator codes 11 to 14, one per token, consumed by case 76.
		        case 78: {
		          Integer result = null;
		result = 13;
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("relationOperator",42, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 79: {
		          Integer result = null;
		result = 14;
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("relationOperator",42, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 80: {
		          Integer result = null;
		result = 11;
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("relationOperator",42, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 81: {
		          Integer result = null;
		result = 12;
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("relationOperator",42, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Additive level: left-recursive, so a chain like x, y, z nests as Expr(op2,
		        // Expr(op1, x, y), z).
		        case 82: {
		          IExpr result = null;
	int exprleft = ((Symbol)stack.peek()).left;
	int exprright = ((Symbol)stack.peek()).right;
	IExpr expr = (IExpr)((Symbol) stack.peek()).value;
		result = expr; 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("additiveExpr",34, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 83: {
		          IExpr result = null;
	int expr1left = ((Symbol)stack.elementAt(top-2)).left;
	int expr1right = ((Symbol)stack.elementAt(top-2)).right;
	IExpr expr1 = (IExpr)((Symbol) stack.elementAt(top-2)).value;
	int opleft = ((Symbol)stack.elementAt(top-1)).left;
	int opright = ((Symbol)stack.elementAt(top-1)).right;
	Integer op = (Integer)((Symbol) stack.elementAt(top-1)).value;
	int expr2left = ((Symbol)stack.peek()).left;
	int expr2right = ((Symbol)stack.peek()).right;
	IExpr expr2 = (IExpr)((Symbol) stack.peek()).value;
		result = new Expr(op, expr1, expr2); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("additiveExpr",34, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Additive operator codes 0 and 1. The unary operators in cases 93 and 94 produce
		        // the same two numbers.
		        case 84: {
		          Integer result = null;
		result = 0;
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("additiveOperator",43, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 85: {
		          Integer result = null;
		result = 1;
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("additiveOperator",43, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Multiplicative level: binds tighter than additive, because additive operands are
		        // reduced from here.
		        case 86: {
		          IExpr result = null;
	int exprleft = ((Symbol)stack.peek()).left;
	int exprright = ((Symbol)stack.peek()).right;
	IExpr expr = (IExpr)((Symbol) stack.peek()).value;
		result = expr; 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("multiplicativeExpr",35, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 87: {
		          IExpr result = null;
	int expr1left = ((Symbol)stack.elementAt(top-2)).left;
	int expr1right = ((Symbol)stack.elementAt(top-2)).right;
	IExpr expr1 = (IExpr)((Symbol) stack.elementAt(top-2)).value;
	int opleft = ((Symbol)stack.elementAt(top-1)).left;
	int opright = ((Symbol)stack.elementAt(top-1)).right;
	Integer op = (Integer)((Symbol) stack.elementAt(top-1)).value;
	int expr2left = ((Symbol)stack.peek()).left;
	int expr2right = ((Symbol)stack.peek()).right;
	IExpr expr2 = (IExpr)((Symbol) stack.peek()).value;
		result = new Expr(op, expr1, expr2); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("multiplicativeExpr",35, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Multiplicative operator codes 3, 2 and 17, from cases 88, 89 and 90. They are
		        // read by case 87.
		        case 88: {
		          Integer result = null;
		result = 3;
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("multiplicativeOperator",44, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 89: {
		          Integer result = null;
		result = 2;
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("multiplicativeOperator",44, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 90: {
		          Integer result = null;
		result = 17;
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("multiplicativeOperator",44, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Unary level: a primary passed through, or a prefix operator applied to another
		        // unary expression. Two prefixes therefore nest as Expr(op1, Expr(op2, x)).
		        case 91: {
		          IExpr result = null;
	int exprleft = ((Symbol)stack.peek()).left;
	int exprright = ((Symbol)stack.peek()).right;
	IExpr expr = (IExpr)((Symbol) stack.peek()).value;
		result = expr; 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("unaryExpr",36, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 92: {
		          IExpr result = null;
	int opleft = ((Symbol)stack.elementAt(top-1)).left;
	int opright = ((Symbol)stack.elementAt(top-1)).right;
	Integer op = (Integer)((Symbol) stack.elementAt(top-1)).value;
	int exprleft = ((Symbol)stack.peek()).left;
	int exprright = ((Symbol)stack.peek()).right;
	IExpr expr = (IExpr)((Symbol) stack.peek()).value;
		// The one-operand Expr constructor. The code comes from unaryOperator, cases 93 to 96.
		result = new Expr(op, expr); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("unaryExpr",36, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Unary operator codes 0, 1, 7 and 6, from cases 93 to 96.
		        case 93: {
		          Integer result = null;
		result = 0;
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("unaryOperator",45, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 94: {
		          Integer result = null;
		result = 1;
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("unaryOperator",45, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 95: {
		          Integer result = null;
		result = 7;
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("unaryOperator",45, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 96: {
		          Integer result = null;
		result = 6;
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("unaryOperator",45, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Primary forms: an aggregate or other expression node, a variable, a constant, a
		        // parameter, or an enclosed expression. Variable, Constant and Parametar values
		        // are used directly as IExpr.
		        case 97: {
		          IExpr result = null;
	int exprleft = ((Symbol)stack.peek()).left;
	int exprright = ((Symbol)stack.peek()).right;
	IExpr expr = (IExpr)((Symbol) stack.peek()).value;
		result = expr; 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("primaryExpr",37, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 98: {
		          IExpr result = null;
	int varleft = ((Symbol)stack.peek()).left;
	int varright = ((Symbol)stack.peek()).right;
	Variable var = (Variable)((Symbol) stack.peek()).value;
		result = var; 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("primaryExpr",37, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 99: {
		          IExpr result = null;
	int constantleft = ((Symbol)stack.peek()).left;
	int constantright = ((Symbol)stack.peek()).right;
	Constant constant = (Constant)((Symbol) stack.peek()).value;
		result = constant; 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("primaryExpr",37, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 100: {
		          IExpr result = null;
	int parleft = ((Symbol)stack.peek()).left;
	int parright = ((Symbol)stack.peek()).right;
	Parametar par = (Parametar)((Symbol) stack.peek()).value;
		result = par; 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("primaryExpr",37, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Enclosed expression: three symbols. The inner node passes on unchanged and the
		        // span widens to the enclosing symbols.
		        case 101: {
		          IExpr result = null;
	int exprleft = ((Symbol)stack.elementAt(top-1)).left;
	int exprright = ((Symbol)stack.elementAt(top-1)).right;
	IExpr expr = (IExpr)((Symbol) stack.elementAt(top-1)).value;
		result = expr; 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("primaryExpr",37, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Four symbols with no operand: code 101 with no argument. Case 104 uses the same
		        // code 101 but with a variable operand.
		        case 102: {
		          IExpr result = null;
		result = new Expr(101);
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("aggregateFunction",38, ((Symbol)stack.elementAt(top-3)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Five symbols, with the variable at top-1. The node gets code 100 and the
		        // variable as operand.
		        case 103: {
		          IExpr result = null;
	int varleft = ((Symbol)stack.elementAt(top-1)).left;
	int varright = ((Symbol)stack.elementAt(top-1)).right;
	Variable var = (Variable)((Symbol) stack.elementAt(top-1)).value;
		result = new Expr(100, var); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("aggregateFunction",38, ((Symbol)stack.elementAt(top-4)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 104: {
		          IExpr result = null;
	int varleft = ((Symbol)stack.elementAt(top-1)).left;
	int varright = ((Symbol)stack.elementAt(top-1)).right;
	Variable var = (Variable)((Symbol) stack.elementAt(top-1)).value;
		result = new Expr(101, var); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("aggregateFunction",38, ((Symbol)stack.elementAt(top-3)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Cases 105 to 108 share one shape: four symbols, with an expression at top-1.
		        // Each wraps it with its own code, from 102 to 105.
		        case 105: {
		          IExpr result = null;
	int exprleft = ((Symbol)stack.elementAt(top-1)).left;
	int exprright = ((Symbol)stack.elementAt(top-1)).right;
	IExpr expr = (IExpr)((Symbol) stack.elementAt(top-1)).value;
		result = new Expr(102, expr); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("aggregateFunction",38, ((Symbol)stack.elementAt(top-3)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 106: {
		          IExpr result = null;
	int exprleft = ((Symbol)stack.elementAt(top-1)).left;
	int exprright = ((Symbol)stack.elementAt(top-1)).right;
	IExpr expr = (IExpr)((Symbol) stack.elementAt(top-1)).value;
		result = new Expr(103, expr); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("aggregateFunction",38, ((Symbol)stack.elementAt(top-3)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 107: {
		          IExpr result = null;
	int exprleft = ((Symbol)stack.elementAt(top-1)).left;
	int exprright = ((Symbol)stack.elementAt(top-1)).right;
	IExpr expr = (IExpr)((Symbol) stack.elementAt(top-1)).value;
		result = new Expr(104, expr); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("aggregateFunction",38, ((Symbol)stack.elementAt(top-3)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 108: {
		          IExpr result = null;
	int exprleft = ((Symbol)stack.elementAt(top-1)).left;
	int exprright = ((Symbol)stack.elementAt(top-1)).right;
	IExpr expr = (IExpr)((Symbol) stack.elementAt(top-1)).value;
		result = new Expr(105, expr); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("aggregateFunction",38, ((Symbol)stack.elementAt(top-3)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Constant list: case 110 starts it with the opening token and the first constant,
		        // and case 111 appends after a separator. This case takes the list at top-1 with
		        // the closing token on top. One LinkedList object is grown in place the whole way.
		        case 109: {
		          LinkedList<Constant> result = null;
	int listleft = ((Symbol)stack.elementAt(top-1)).left;
	int listright = ((Symbol)stack.elementAt(top-1)).right;
	LinkedList<Constant> list = (LinkedList<Constant>)((Symbol) stack.elementAt(top-1)).value;
		result = list; 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("constants",39, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 110: {
		          LinkedList<Constant> result = null;
	int constantleft = ((Symbol)stack.peek()).left;
	int constantright = ((Symbol)stack.peek()).right;
	Constant constant = (Constant)((Symbol) stack.peek()).value;
		// The span starts at top-1, the opening token, so the list's position includes it.
		LinkedList<Constant> list = new LinkedList<>(); list.add(constant); result = list;  
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("beginConstants",40, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 111: {
		          LinkedList<Constant> result = null;
	int listleft = ((Symbol)stack.elementAt(top-2)).left;
	int listright = ((Symbol)stack.elementAt(top-2)).right;
	LinkedList<Constant> list = (LinkedList<Constant>)((Symbol) stack.elementAt(top-2)).value;
	int constantleft = ((Symbol)stack.peek()).left;
	int constantright = ((Symbol)stack.peek()).right;
	Constant constant = (Constant)((Symbol) stack.peek()).value;
		 // Mutates the list from top-2. For example, three constants give one list of size 3 after
		 // one case 110 and two case 111 reductions.
		 list.add(constant); result = list;  
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("beginConstants",40, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Each literal token becomes a Constant whose kind code is fixed per token. The
		        // literal text is kept as a String. Cases 112 and 113 both use kind 8.
		        case 112: {
		          Constant result = null;
	int literalleft = ((Symbol)stack.peek()).left;
	int literalright = ((Symbol)stack.peek()).right;
	String literal = (String)((Symbol) stack.peek()).value;
		result = new Constant(8, literal); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("constant",26, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 113: {
		          Constant result = null;
	int literalleft = ((Symbol)stack.peek()).left;
	int literalright = ((Symbol)stack.peek()).right;
	String literal = (String)((Symbol) stack.peek()).value;
		result = new Constant(8, literal); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("constant",26, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 114: {
		          Constant result = null;
	int literalleft = ((Symbol)stack.peek()).left;
	int literalright = ((Symbol)stack.peek()).right;
	String literal = (String)((Symbol) stack.peek()).value;
		result = new Constant(7, literal); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("constant",26, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 115: {
		          Constant result = null;
	int literalleft = ((Symbol)stack.peek()).left;
	int literalright = ((Symbol)stack.peek()).right;
	String literal = (String)((Symbol) stack.peek()).value;
		result = new Constant(6, literal); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("constant",26, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 116: {
		          Constant result = null;
	int literalleft = ((Symbol)stack.peek()).left;
	int literalright = ((Symbol)stack.peek()).right;
	String literal = (String)((Symbol) stack.peek()).value;
		result = new Constant(9, literal); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("constant",26, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 117: {
		          Constant result = null;
	int literalleft = ((Symbol)stack.peek()).left;
	int literalright = ((Symbol)stack.peek()).right;
	String literal = (String)((Symbol) stack.peek()).value;
		result = new Constant(10, literal); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("constant",26, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 118: {
		          Constant result = null;
	int literalleft = ((Symbol)stack.peek()).left;
	int literalright = ((Symbol)stack.peek()).right;
	String literal = (String)((Symbol) stack.peek()).value;
		result = new Constant(11, literal); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("constant",26, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 119: {
		          Constant result = null;
	int literalleft = ((Symbol)stack.peek()).left;
	int literalright = ((Symbol)stack.peek()).right;
	String literal = (String)((Symbol) stack.peek()).value;
		result = new Constant(12, literal); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("constant",26, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 120: {
		          Constant result = null;
	int literalleft = ((Symbol)stack.peek()).left;
	int literalright = ((Symbol)stack.peek()).right;
	String literal = (String)((Symbol) stack.peek()).value;
		result = new Constant(4, literal); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("constant",26, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Two symbols: a type name at top-1 and the literal on top. This uses the Constant
		        // constructor taking a type string, not a numeric kind.
		        case 121: {
		          Constant result = null;
	int typeleft = ((Symbol)stack.elementAt(top-1)).left;
	int typeright = ((Symbol)stack.elementAt(top-1)).right;
	String type = (String)((Symbol) stack.elementAt(top-1)).value;
	int literalleft = ((Symbol)stack.peek()).left;
	int literalright = ((Symbol)stack.peek()).right;
	String literal = (String)((Symbol) stack.peek()).value;
		result = new Constant(type, literal); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("constant",26, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // A literal with no text: kind 0 and a null value, built from one token.
		        case 122: {
		          Constant result = null;
		result = new Constant(0, null); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("constant",26, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Three symbols with the name in the middle. A Parametar holds just that name.
		        case 123: {
		          Parametar result = null;
	int identleft = ((Symbol)stack.elementAt(top-1)).left;
	int identright = ((Symbol)stack.elementAt(top-1)).right;
	String ident = (String)((Symbol) stack.elementAt(top-1)).value;
		result = new Parametar(ident); 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("parametar",27, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // A single name starts a variable as one ClassProperty with no cast. Its source
		        // positions are kept for later reporting.
		        case 124: {
		          Variable result = null;
	int termleft = ((Symbol)stack.peek()).left;
	int termright = ((Symbol)stack.peek()).right;
	String term = (String)((Symbol) stack.peek()).value;
		
    result = new Variable(new ClassProperty(term, null, termleft, termright));
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("variable",28, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Variable, separator, property: three symbols. The result is whatever addProperty
		        // returns.
		        case 125: {
		          Variable result = null;
	int varleft = ((Symbol)stack.elementAt(top-2)).left;
	int varright = ((Symbol)stack.elementAt(top-2)).right;
	Variable var = (Variable)((Symbol) stack.elementAt(top-2)).value;
	int propertyleft = ((Symbol)stack.peek()).left;
	int propertyright = ((Symbol)stack.peek()).right;
	ClassProperty property = (ClassProperty)((Symbol) stack.peek()).value;
		
    result = var.addProperty(property);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("variable",28, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // A property step without a cast, keeping the name's positions.
		        case 126: {
		          ClassProperty result = null;
	int nameleft = ((Symbol)stack.peek()).left;
	int nameright = ((Symbol)stack.peek()).right;
	String name = (String)((Symbol) stack.peek()).value;
		
    result = new ClassProperty(name, null, nameleft, nameright);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("classProperty",24, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Name, token, cast: three symbols. Both the name's and the cast's positions are
		        // kept.
		        case 127: {
		          ClassProperty result = null;
	int nameleft = ((Symbol)stack.elementAt(top-2)).left;
	int nameright = ((Symbol)stack.elementAt(top-2)).right;
	String name = (String)((Symbol) stack.elementAt(top-2)).value;
	int castNameleft = ((Symbol)stack.peek()).left;
	int castNameright = ((Symbol)stack.peek()).right;
	String castName = (String)((Symbol) stack.peek()).value;
		
    result = new ClassProperty(name, castName, nameleft, nameright, castNameleft, castNameright);
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("classProperty",24, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Qualified names are built by string joining. A single identifier passes through
		        // as is.
		        case 128: {
		          String result = null;
	int identleft = ((Symbol)stack.peek()).left;
	int identright = ((Symbol)stack.peek()).right;
	String ident = (String)((Symbol) stack.peek()).value;
		result = ident; 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("termName",22, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 129: {
		          String result = null;
	int termNameleft = ((Symbol)stack.elementAt(top-2)).left;
	int termNameright = ((Symbol)stack.elementAt(top-2)).right;
	String termName = (String)((Symbol) stack.elementAt(top-2)).value;
	int identleft = ((Symbol)stack.peek()).left;
	int identright = ((Symbol)stack.peek()).right;
	String ident = (String)((Symbol) stack.peek()).value;
		// Left-recursive joining. For example, a then b gives "a::b", and a further c gives
		// "a::b::c".
		result = termName + "::" + ident; 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("termName",22, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        // Cases 130 and 131 each reduce a different token to the same identifier symbol.
		        // Both pass the token's String through unchanged.
		        case 130: {
		          String result = null;
	int identleft = ((Symbol)stack.peek()).left;
	int identright = ((Symbol)stack.peek()).right;
	String ident = (String)((Symbol) stack.peek()).value;
		result = ident; 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("identifier",23, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		
		        case 131: {
		          String result = null;
	int identleft = ((Symbol)stack.peek()).left;
	int identright = ((Symbol)stack.peek()).right;
	String ident = (String)((Symbol) stack.peek()).value;
		result = ident; 
    
              Symbol resultSymbol = parser.getSymbolFactory().newSymbol("identifier",23, ((Symbol)stack.peek()), ((Symbol)stack.peek()), result);
            return resultSymbol;
		          }
		        // Reached only for an action number with no case here. The parse then stops with
		        // this exception instead of returning a symbol.
		        default:
					throw new Exception(
							"Invalid action number found in internal parse table");

				}
		}
}
