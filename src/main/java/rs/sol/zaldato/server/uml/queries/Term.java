/*
 * Base of the query terms that form a navigation forest: object terms as roots, slot terms as
 * children reached through a property. The static hop methods resolve a property and build the
 * matching slot term under a parent. collectAllTerms walks the forest depth-first and throws when
 * a term is reached twice, which is how a forest is verified; the deprecated isTree and
 * isForestOfTrees wrap it as booleans. Visitor interfaces let callers act on every term or on each
 * concrete kind.
 */
package rs.sol.zaldato.server.uml.queries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;

public abstract class Term {

	/**
	 * Filled by subclasses; SimpleQueryDefinition.setTermMultiplicities may overwrite it.
	 */
	protected IMultiplicityElement multiplicity;
	protected String alias;

	public abstract IType getType();

	public IMultiplicityElement getMultiplicity() {
		return multiplicity;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	// fluent API
	public <T extends Term> T as(String name) {
		setAlias(name);
		// unchecked cast here!
		return (T) this;
	}

	public abstract <T extends Term> T getParent();

	public abstract boolean hasChildren();

	public abstract List<? extends Term> getChildren();

	public abstract void addChild(SlotTerm child);

	/**
	 * Matches children by property equality; returns an empty immutable list when none match and
	 * otherwise allocates the list only on the first match.
	 */
	public List<SlotTerm> getChildren(IProperty prop) {
		List<SlotTerm> result = null;
		for (Term c : getChildren()) {
			if (c instanceof SlotTerm && ((SlotTerm) c).getMyProperty().equals(prop)) {
				if (result == null)
					result = new ArrayList<>(1);
				result.add((SlotTerm) c);
			}
		}
		if (result == null)
			return Collections.emptyList();
		return result;
	}

	/**
	 * Resolves the property by name (owned property first, otherwise the single
	 * matching property) and creates a slot term for it under the given parent.
	 */
	static SlotTerm hop(Term parent, IClass startClass, String propertyUQName) {
		IProperty property = null;
		if ((property = startClass.getOwnedProperty(propertyUQName)) == null) {
			List<IProperty> properties = startClass.getProperties(propertyUQName);
			if (properties != null && properties.size() == 1) {
				property = properties.get(0);
			}
			if (property == null)
				throw new IllegalArgumentException("Property " + propertyUQName + " not found in " + startClass);
		}

		return hop(parent, startClass, property);
	}

	/**
	 * Creates an association end or attribute term for the property under the
	 * given parent.
	 */
	static SlotTerm hop(Term parent, IClass startClass, IProperty property) {
		SlotTerm slotTerm;
		if (property.isAssociationEnd()) {
			slotTerm = new AssocEndTerm(parent, property);
		} else if (property.isAttribute()) {
			slotTerm = new AttributeTerm(parent, property);
		} else {
			throw new IllegalArgumentException(property + " is not an attribute or an association end");
		}
		return slotTerm;
	}

	/**
	 * A hop from a subclass is valid, since only conformance to the property's owning class is
	 * tested.
	 */
	static boolean isValidHop(IType startClass, IProperty hopProperty) {
		return startClass.conformsTo(hopProperty.getUMLClass());
	}

	@Deprecated
	public static boolean isTree(Term root) {
		return isForestOfTrees(Collections.singletonList(root));
	}

	@Deprecated
	public static boolean isForestOfTrees(Term... roots) {
		return isForestOfTrees(Arrays.asList(roots));
	}

	@Deprecated
	public static boolean isForestOfTrees(Collection<? extends Term> roots) {
		return isForestOfTrees(roots, null);
	}

	/**
	 * @param roots       roots of the terms forest
	 * @param outAllTerms an "out" parameter: if the graph is a forest of trees, it
	 *                    is filled with all the Terms, otherwise is left untouched
	 * @return true if the graph is a forest of trees
	 */
	@Deprecated
	public static boolean isForestOfTrees(Collection<? extends Term> roots, Set<? super Term> outAllTerms) {
		try {
			Set<Term> allTerms = collectAllTerms(roots);
			if (outAllTerms != null)
				outAllTerms.addAll(allTerms);
			return true;
		} catch (InvalidGraphFormException e) {
			return false;
		}
	}

	/**
	 * Returns the set of all terms, or throws InvalidGraphFormException if some
	 * term is reached more than once.
	 * 
	 * @param roots roots of the terms forest
	 * @return set of all terms
	 * @throws InvalidGraphFormException
	 */
	public static Set<Term> collectAllTerms(Collection<? extends Term> roots) throws InvalidGraphFormException {
		Set<Term> visited = new HashSet<>();
		depthFirstTraversal(roots, new SimpleVisitor<InvalidGraphFormException>() {

			@Override
			public void visitTerm(Term term) throws InvalidGraphFormException {
				if (visited.contains(term)) {
					throw new InvalidGraphFormException();
				}
				visited.add(term);
			}

		});
		return visited;
	}

	/**
	 * Only object and association-end terms are checked; attribute terms use the adapter's empty
	 * method.
	 */
	@Deprecated
	public static class ReachabilityCheck extends VisitorAdapter<RuntimeException> {

		@Override
		public void visitObjectTerm(ObjectTerm t) {
			checkIfChildrenAreReachable(t, t.getMyClass(), t.getChildren());
		}

		@Override
		public void visitAssocEndTerm(AssocEndTerm t) {
			checkIfChildrenAreReachable(t, t.getScopeClass(), t.getChildren());
		}

		private void checkIfChildrenAreReachable(Term t, IClass termClass, List<SlotTerm> children) {
			for (SlotTerm child : children) {
				if (Term.isValidHop(termClass, child.getMyProperty()) == false)
					throw new QueriesException(t + ": " + child.getMyProperty() + " is not reachable from " + termClass);
			}

		}

	}

	public interface SimpleVisitor<X extends Exception> {
		void visitTerm(Term term) throws X;
	}

	public interface Visitor<X extends Exception> {

		void visitObjectTerm(ObjectTerm t) throws X;

		void visitAssocEndTerm(AssocEndTerm t) throws X;

		void visitAttributeTerm(AttributeTerm t) throws X;

	}

	public static <X extends Exception> void depthFirstTraversal(Term root, SimpleVisitor<X> visitor) throws X {
		depthFirstTraversal(Collections.singletonList(root), visitor);
	}

	/**
	 * The roots are copied into the work list; children are inserted at the front, so a whole
	 * subtree is visited before the next sibling. There is no visited set, so a cyclic graph ends
	 * only if the visitor throws.
	 */
	public static <X extends Exception> void depthFirstTraversal(Collection<? extends Term> roots,
			SimpleVisitor<X> visitor) throws X {
		LinkedList<Term> depthFirstTraversal = new LinkedList<>(roots);

		while (!depthFirstTraversal.isEmpty()) {
			Term current = depthFirstTraversal.pop();
			visitor.visitTerm(current);
			if (current.hasChildren()) {
				depthFirstTraversal.addAll(0, current.getChildren());
			}
		}
	}

	public <X extends Exception> void accept(SimpleVisitor<X> visitor) throws X {
		visitor.visitTerm(this);
	}

	public abstract <X extends Exception> void acceptDF(Visitor<X> visitor) throws X;

	public abstract <X extends Exception> void acceptSingle(Visitor<X> visitor) throws X;

	/**
	 * Empty implementations, so a subclass overrides only the kinds it handles.
	 */
	public static class VisitorAdapter<X extends Exception> implements Visitor<X> {

		@Override
		public void visitObjectTerm(ObjectTerm t) throws X {
		}

		@Override
		public void visitAssocEndTerm(AssocEndTerm t) throws X {
		}

		@Override
		public void visitAttributeTerm(AttributeTerm t) throws X {
		}

	}

}
