/*
 * Holds the FROM clause, where each inserted path such as Person.address:Home as h becomes an
 * element. createQuery must run first: it builds each path's chain of terms in insertion order,
 * registers the last term under its name in the shared table, and collects the terms started from
 * a class as the roots of the new SimpleQueryDefinition. translate then adds each path's terms to
 * that query's navigation clause.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java.util.Iterator;
import java.util.LinkedList;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.queries.ObjectTerm;
import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;
import rs.sol.zaldato.server.uml.queries.Term;

/**
 * Reprezentuje from klase upita
 * 
 */
class FromClause extends Clause {

	private LinkedList<Elem> list;

	/**
	 * Gains an ObjectTerm only when a path's first segment names a class rather than an earlier
	 * FROM name.
	 */
	private LinkedList<ObjectTerm> roots = new LinkedList<ObjectTerm>();

	public FromClause() {
		super();
		list = new LinkedList<Elem>();
	}

	public SimpleQueryDefinition createQuery() throws OQLException {
		// Prvo se sve torke dodaju i dobijaju ID-ovi
		Iterator<Elem> iter = list.iterator();
		while (iter.hasNext()) {
			Elem elem = iter.next();
			if (elem instanceof FromTermElem) ((FromTermElem) elem).createTerm();
		}

		// trenutni upit ima samo korene -- od drugih se nista nece dobiti
		ObjectTerm[] term = new ObjectTerm[roots.size()];
		int i = 0;
		for (ObjectTerm x : roots)
			term[i++] = x;
		return new SimpleQueryDefinition(term);
	}

	@Override
	public void translate(SimpleQueryDefinition query) throws OQLException {
		Iterator<Elem> iter = list.iterator();
		while (iter.hasNext())
			iter.next().translate(query);

	}

	public void insert(LinkedList<ClassProperty> property, String alias, boolean nullable) throws OQLException {
		FromTermElem term = new FromTermElem(property, alias, nullable);
		if (term.property.size() == 0) throw new CompilerOQLException("Parsing term in navigation (FROM) clause");
		list.add(term);
	}

	private class FromTermElem extends Elem {

		private LinkedList<ClassProperty> property;
		private LinkedList<Term> terms;
		private String alias;
		private String name;
		private boolean nullable;

		public FromTermElem(LinkedList<ClassProperty> property, String alias, boolean nullable) {
			super();
			this.property = property;
			this.alias = alias;
			this.nullable = nullable;
			determineName();
		}

		/**
		 * The term name is the alias when given, else the last segment, so a.b.c without an alias
		 * is named c.
		 */
		private void determineName() {
			if (alias != null) {
				name = alias;
				return;
			}
			if (property.size() > 0) {
				name = property.getLast().getName();
				return;
			}
			name = property.getFirst().getName();
		}

		@Override
		public void translate(SimpleQueryDefinition query) throws OQLException {
			// Terms already in the navigation clause, such as a prefix shared with an earlier
			// path, are added once; nullable paths mark each newly added term nullable.
			for (Term t : terms) {
				if (!query.getNavigationClause().contains(t)) {
					query.from(t);
					if (nullable) query.nullable(t);
				}
			}
		}

		@SuppressWarnings("unused")
		public void createTerm() throws OQLException {
			Term tmp = null;

			if (property.size() < 1) throw new CompilerOQLException("Parsing term in navigation (FROM) clause");
			// FIXME: ne treba da se desi ovo!!!
			if (property.getFirst().getCast() != null)
				throw new SupportOQLException("Downcasting term from which starts navigation in navigation (FROM) clause");

			terms = new LinkedList<Term>();

			Iterator<ClassProperty> iter = property.iterator();

			// The first segment reuses a term defined by an earlier FROM element with that name;
			// otherwise it is resolved as a class and starts a new ObjectTerm root.
			if (iter.hasNext()) {
				ClassProperty classProperty = iter.next();
				if (table.isDefinedFrom(classProperty.getName())) tmp = table.getFrom(classProperty.getName());
				else {
					try {
						String className = classProperty.getName();
						IClass cls = table.getNameResolver().resolveClass(className);
						if (cls == null) throw new UndefinedOQLException(classProperty.getName(), classProperty.getNameLocator());
						tmp = new ObjectTerm(cls);
					} catch(AmbiguousNameOQLException e) {
						// Attaches the first segment's source position to the ambiguity error
						// before rethrowing.
						throw e.onLocation(classProperty.getNameLocator());
					} catch (OQLException e) {
						throw e;
					} catch (Exception e) {
						throw new UndefinedOQLException(classProperty.getName(), e, classProperty.getNameLocator());
					}
					if (tmp instanceof ObjectTerm) roots.add((ObjectTerm) tmp);
				}
				terms.add(tmp);
			}

			// Each later segment hops from the previous term, with a downcast when the segment has
			// one, so Person.address as a yields the terms Person and Person.address, the last
			// registered as a.
			while (iter.hasNext()) {
				ClassProperty classProperty = iter.next();
				if (classProperty.getCast() != null) {
					try {
						tmp = createHopWithDowncast(tmp, classProperty.getName(), classProperty.getCast(), input(), classProperty.getNameLocator(), classProperty.getCastLocator());
					} catch (OQLException e) {
						throw e;
					} catch (Exception e) {
						throw new HopOQLException(input(), tmp, classProperty.toString());
					}
				} else {
					tmp = createHop(tmp, classProperty.getName(), input(), classProperty.getNameLocator());
				}
				terms.add(tmp);
			}
			// ova linija moze izazvati problem ako se kao name upotrebi neki od
			// imena za koje svakako postoji alias --> nemoguce
			table.insertFrom(name, tmp, input());
			tmp.as(name);
		}

		private String input = null;

		/**
		 * Rebuilds the path text once for error messages and caches it, e.g. x.y:Sub as z.
		 */
		private String input() {
			if (input != null) return input;
			StringBuffer buf = new StringBuffer();
			for (ClassProperty x : property) {
				if (buf.length() > 0) buf.append('.');
				buf.append(x.getName());
				if (x.getCast() != null) {
					buf.append(':');
					buf.append(x.getCast());
				}
			}
			if (alias != null) {
				buf.append(" as ");
				buf.append(alias);
			}
			return input = buf.toString();
		}

	}
}
