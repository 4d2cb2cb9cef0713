/*
 * Base for clauses that translate OQL into a SimpleQueryDefinition, turning property names into
 * navigation terms ("hops") over the UML model. The query, SymbolTable and Operator are injected
 * through setters, and the table must be set before any hop method runs because every name lookup
 * goes through its name resolver. resolveHop first looks among the term's existing child slots so
 * that a repeated path reuses one term, and only creates a hop when none exists. Failures surface
 * as OQLExceptions that carry the property name's source location.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.queries.AssocEndTerm;
import rs.sol.zaldato.server.uml.queries.ObjectTerm;
import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;
import rs.sol.zaldato.server.uml.queries.SlotTerm;
import rs.sol.zaldato.server.uml.queries.Term;

/**
 * Base class for query clauses.
 * 
 */
abstract class Clause {
	
	protected Query query;
	protected SymbolTable table;
	protected Operator operator;

	/**
	 * Resolves a hop from <code>ObjectTerm</code> or <code>AssocEndTerm</code>.
	 *  
	 * @param term An existing term
	 * @param property Name of the property to hop to (dereference)
	 * @return Resulting term
	 * @throws OQLException 
	 */
	public Term resolveHop(Term term, String property, String oql, ISourceLocator propNameLoc)  {
		// The name is resolved against the term's type; an unknown name fails here with the name's
		// location instead of reaching createHop.
		IProperty prop = table.getNameResolver().resolveProperty(term.getType(), property);
		if (prop == null)
			throw new HopOQLException(oql, term, property, propNameLoc);
		return resolveHop(term, prop, property, oql, propNameLoc);
	}
	
	public Term resolveHop(Term term, IProperty prop, String property, String oql, ISourceLocator propNameLoc) {
		// Reuse rule: no existing child slot for this property creates a new hop, exactly one
		// returns that same term so that repeated paths share it, and two or more are ambiguous.
		List<SlotTerm> children = term.getChildren(prop);
		if (children.size() == 0)
			return createHop(term, prop, property, oql, propNameLoc);
		else if (children.size() == 1)
			return children.get(0);
		else {
			// Only children that have an alias are reported as alternatives, so the list can be
			// shorter than the child count, or even empty.
			List<String> aliases = new ArrayList<String>(children.size());
			for (SlotTerm t: children)
				if (t.getAlias() != null)
					aliases.add(t.getAlias());
			throw new AmbiguousNameOQLException(property, propNameLoc, aliases); 
		}
	}

	/**
	 * Resolves the property by name and creates a new hop from the term.
	 * 
	 * @throws OQLException 
	 */
	public Term createHop(Term term, String property, String oql, ISourceLocator propNameLoc)  throws OQLException {

		// Unlike resolveHop, this never consults existing children, so every call produces a new
		// hop.
		IProperty prop = table.getNameResolver().resolveProperty(term.getType(), property); 

		if (prop == null)
			throw new HopOQLException(oql, term, property, propNameLoc);
		return createHop(term, prop, property, oql, propNameLoc);
	}

	private Term createHop(Term term, IProperty prop, String property, 
			String oql, ISourceLocator propNameLoc)  {

		// Only object and association-end terms can be navigated, and any exception from hop is
		// replaced by a HopOQLException naming the property and its location; every other term
		// kind is a data value.
		if (term instanceof ObjectTerm) {
			try	{
				return ((ObjectTerm)term).hop(prop);
			}
			catch (Exception e)	{
				throw new HopOQLException(oql, (ObjectTerm)term, property, propNameLoc);
			}
		}
		else if (term instanceof AssocEndTerm) {
			try	{
				return ((AssocEndTerm)term).hop(prop);
			}
			catch (Exception e)	{
				throw new HopOQLException(oql, (AssocEndTerm)term, property, propNameLoc);
			}
		}
		else
			throw new DataTypeHopOQLException(term, oql);
	}

	/**
	 * Builds a hop whose target is narrowed to the class dclass. The property is looked up
	 * directly on the term's class rather than through the name resolver, while dclass does go
	 * through the resolver.
	 */
	public AssocEndTerm createHopWithDowncast(Term term, String property, String dclass, 
			String oql, ISourceLocator propNameLoc, ISourceLocator castLoc)
		throws OQLException 
	{
		
		if (term instanceof ObjectTerm) {
			try	{
				IProperty p = ((ObjectTerm)term).getMyClass().getProperty(property);
				if (p == null)
					throw new HopOQLException(oql, term, property, propNameLoc);
				IClass dc = table.getNameResolver().resolveClass(dclass);
				if (dc == null) throw new UndefinedOQLException(dclass, castLoc);
				return new AssocEndTerm(term, p, dc);
			}
			catch (AmbiguousNameOQLException e) {
				throw e.onLocation(castLoc);
			}
			catch (OQLException e) {
				throw e;
			}
			catch (Exception e)	{
				throw new HopOQLException(oql, (ObjectTerm)term, property, propNameLoc);
			}
		}
		else if (term instanceof AssocEndTerm) {
			try	{
				// Same steps as the ObjectTerm branch, except that the property is looked up on
				// the association end's scope class.
				IProperty p = ((AssocEndTerm)term).getScopeClass().getProperty(property);
				if (p == null)
					throw new HopOQLException(oql, term, property, propNameLoc);
				IClass dc = table.getNameResolver().resolveClass(dclass);
				if (dc == null) throw new UndefinedOQLException(dclass, castLoc);
				return new AssocEndTerm(term, p, dc);
			}
			catch (AmbiguousNameOQLException e) {
				throw e.onLocation(castLoc);
			}
			catch (OQLException e) {
				throw e;
			}
			catch (Exception e)	{
				throw new HopOQLException(oql, (AssocEndTerm)term, property, propNameLoc);
			}
		}
		else
			throw new DataTypeHopOQLException(term, oql);
	}
	
	/**
	 * Returns getAllProperties of the term's class or scope class; data-type terms have no
	 * properties and raise DataTypeHopOQLException.
	 */
	public List<IProperty> properties(Term term, String oql)
		throws OQLException 
	{
		
		if (term instanceof ObjectTerm) {
			return ((ObjectTerm)term).getMyClass().getAllProperties();
		}
		else if (term instanceof AssocEndTerm) {
			return ((AssocEndTerm)term).getScopeClass().getAllProperties();
		}
		else
			throw new DataTypeHopOQLException(term, oql);
	}
	
	public abstract void translate(SimpleQueryDefinition qdef)  
		throws OQLException;

	/**
	 * A base class for clause elements.
	 */
	protected abstract class Elem {
		
		/**
		 * 
		 * @param qdef UQL query definition under construction
		 * @throws OQLException 
		 */
		public abstract void translate(SimpleQueryDefinition qdef) throws OQLException;
		
	}
	
	/**
	 * This is a no-op here, so a clause that does not override it contributes nothing to a
	 * visitor's walk.
	 */
	public void accept(IExprVisitor<?> visitor)  {
	}
	
	public SymbolTable getSymbolTable() {
		return table;
	}

	public void setSymbolTable(SymbolTable table) {
		this.table = table;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	public Query getQuery() {
		return query;
	}

	public void setQuery(Query query) {
		this.query = query;
	}
	
}
