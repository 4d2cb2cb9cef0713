/*
 * Produces SQL table aliases for query terms in Oracle queries. A term's own alias is reused when
 * it has one; otherwise the alias is a prefix followed by the next value of a counter inherited
 * from AliasSpace. Some prefixes share a counter, so the numbers under one prefix can skip.
 */
package rs.sol.zaldato.server.javaimpl.queries.oracle;

import rs.sol.zaldato.server.javaimpl.queries.AliasSpace;
import rs.sol.zaldato.server.uml.queries.AssocEndTerm;
import rs.sol.zaldato.server.uml.queries.AttributeTerm;
import rs.sol.zaldato.server.uml.queries.ObjectTerm;
import rs.sol.zaldato.server.uml.queries.Term;

/**
 * Specialization of {@link AliasSpace} for Oracle.
 */
public class OracleAliasSpace extends AliasSpace {
	public String getClassTableAlias(ObjectTerm t) {
		if (t.getAlias() != null) {
			return t.getAlias();
		}
		return (new StringBuilder("class")).append(classAliasSequence++).toString();
	}

	/**
	 * The parent alias and the term's own alias are ignored. Each call yields a new "at" name
	 * drawn from the same counter as the "attr" names.
	 */
	public String getAttributeInClassTableAlias(String parentAlias, AttributeTerm t) {
		return (new StringBuilder("at")).append(attrAliasSequence++).toString();
	}

	public String getAssocTableAlias(AssocEndTerm t) {
		// A restricted association end always gets a fresh numbered alias, even when it has an
		// alias of its own.
		if (t.getAlias() != null && !t.isRestricted()) {
			return t.getAlias();
		}
		return (new StringBuilder("assoc")).append(assocAliasSequence++).toString();
	}

	public String getDowncastTableAlias(AssocEndTerm t) {
		if (t.getAlias() != null) {
			return t.getAlias();
		}
		// This shares the class counter, so after "class0" the next downcast alias is "downcast1".
		return (new StringBuilder("downcast")).append(classAliasSequence++).toString();
	}

	public String getAttrTableAlias(AttributeTerm t) {
		if (t.getAlias() != null) {
			return t.getAlias();
		}
		return (new StringBuilder("attr")).append(attrAliasSequence++).toString();
	}

	/**
	 * The "sys_" prefix keeps these aliases apart from the class aliases of the same term. For
	 * example, alias "p" yields "sys_p".
	 */
	public String getSysTableAlias(ObjectTerm t) {
		if (t.getAlias() != null) {
			return (new StringBuilder("sys_")).append(t.getAlias()).toString();
		}
		return (new StringBuilder("sys_")).append(sysAliasSequence++).toString();
	}

	public String getSysTableAlias(AssocEndTerm t) {
		if (t.getAlias() != null) {
			return (new StringBuilder("sys_")).append(t.getAlias()).toString();
		}
		return (new StringBuilder("sys_")).append(sysAliasSequence++).toString();
	}

	public String getSysTableAlias(Term t) {
		if (t instanceof ObjectTerm) {
			return getSysTableAlias((ObjectTerm) t);
		}
		if (t instanceof AssocEndTerm) {
			return getSysTableAlias((AssocEndTerm) t);
		} else {
			// Terms that are neither object nor association-end terms always get a numbered alias.
			return (new StringBuilder("sys_")).append(sysAliasSequence++).toString();
		}
	}
}
