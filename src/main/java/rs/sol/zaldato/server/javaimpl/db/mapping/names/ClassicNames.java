/*
 * Builds database table and column names for UML model elements. Class, interface, attribute and
 * association tables get a fixed prefix, the element's unqualified name and a numeric suffix from
 * calcHash, and are then passed with maxIdentifierLength and tableNamePattern to
 * CharSequenceUtils.truncateToLength. calcHash builds the number by feeding values through
 * chainHash, recursing into types and member ends for unnamed elements. Column names are fixed
 * strings or the element name, with "c_" prepended to names that isKeyword reports. Index,
 * foreign-key and primary-key names are forwarded to the names2 delegate, which gets the same
 * limit and pattern.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.names;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rs.sol.zaldato.server.javaimpl.db.mapping.IMElementNames;
import rs.sol.zaldato.server.javaimpl.db.mapping.IMElementNames2;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.FKConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Index;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;
import rs.sol.zaldato.server.javaimpl.utils.CharSequenceUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * Creates names for model elements.
 *
 */
public class ClassicNames implements IMElementNames, IMElementNames2 {

	/**
	 * Prepended by getAttrColumnName to names that isKeyword reports, e.g. "size" becomes
	 * "c_size".
	 */
	private static final String KEYWORD_DISAMBIGUATION_PREFIX = "c_";
	/**
	 * Each of these four prefixes also appears literally in the first group of tableNamePattern; a
	 * new prefix not added there would not be matched by stripPrefix or by the pattern handed to
	 * truncateToLength.
	 */
	public static final String CLASS_TABLE_PREFIX = "s_cls_";
	public static final String ASSOC_TABLE_PREFIX = "s_assoc_";
	public static final String ATTR_TABLE_PREFIX = "s_attr_";
	public static final String INTERFACE_TABLE_PREFIX = "s_int_";

	/**
	 * Receives every index, FK and PK naming call; built once in the constructor by
	 * createNames2Delegate.
	 */
	private final IMElementNames2 names2;
	/**
	 * Limit passed to every truncation in this class and to the delegate.
	 */
	public final int maxIdentifierLength;

	/**
	 * Takes the limit from the dialect that SQLDialectFactory returns when the object is
	 * constructed.
	 */
	public ClassicNames() {
		this(SQLDialectFactory.instance().getSQLDialect().getMaxIdentifierLength());
	}

	public ClassicNames(int maxIdentifierLength) {
		this.maxIdentifierLength = maxIdentifierLength;
		// createNames2Delegate runs inside the constructor, so an override in a subclass executes
		// before that subclass's own field initializers and must not rely on them.
		names2 = createNames2Delegate();
	}

	protected IMElementNames2 createNames2Delegate() {
		return new DefaultNames2(maxIdentifierLength, tableNamePattern);
	}

	/**
	 * Group 1 is one of the four table prefixes, group 2 the name body and group 3 an underscore
	 * plus decimal digits; "s_cls_Person_123" splits into "s_cls_", "Person" and "_123".
	 */
	public static final Pattern tableNamePattern = Pattern
			.compile("^(s_cls_|s_int_|s_attr_|s_assoc_)(.*)(_\\d+)$");

	/** Hashing multiplier (prime number) */
	protected static final int m = 37;
	/** Hashing modulus (prime number) */
	protected static final int n = 999983;

	// Normal column names
	private static final String OWNER_ID_COL = "owner_id";
	/**
	 * Fixed column names shared by every attribute table for the owner reference, position and
	 * value.
	 */
	private static final String IDX_COL = "idx";
	private static final String VALUE_COL = "value";

	@Override
	public String getAssocTableName(IAssociation assoc) {

		// The name is prefix + unqualified name + "_" + calcHash(assoc), so associations with the
		// same name but different FQNames usually differ only in the number.
		StringBuilder name = new StringBuilder(ASSOC_TABLE_PREFIX);
		String assocUQName = assoc.getUQName();
		name.append(assocUQName);
		name.append("_");
		name.append(calcHash(assoc));

		String fullName = CharSequenceUtils.truncateToLength(name.toString(), maxIdentifierLength,
				tableNamePattern);
		return fullName;
	}

	@Override
	public String getAttrTableName(IProperty attribute) {
		StringBuilder tableName = new StringBuilder(ATTR_TABLE_PREFIX);

		// The owner is cast to INamedElement, so an attribute whose owner is not one throws
		// ClassCastException; the hash is taken from the attribute itself, not from the owner.
		INamedElement owner = (INamedElement) attribute.getOwner();
		String ownerName = owner.getUQName();
		String attrName = attribute.getUQName();
		tableName.append(ownerName).append("_").append(attrName);

		tableName.append("_").append(calcHash(attribute));

		String fullName = CharSequenceUtils.truncateToLength(tableName.toString(), maxIdentifierLength,
				tableNamePattern);
		return fullName;
	}

	@Override
	public String getAttrColumnName(IProperty attribute) {
		String propName = attribute.getUQName();
		// The keyword check runs before the length cut, so the two characters of "c_" count toward
		// the limit.
		if (isKeyword(propName)) {
			propName = KEYWORD_DISAMBIGUATION_PREFIX + propName;
		}

		if (propName.length() > maxIdentifierLength) {
			// A plain cut with no hash, so two long names that share their first
			// maxIdentifierLength characters yield the same column name.
			propName = propName.substring(0, maxIdentifierLength); // TODO: Use ellipsis + signature
		}

		return propName;
	}

	@Override
	public String getClassTableName(IClass clz) {
		String fullName;

		// Interfaces and classes differ only in prefix; both use the same calcHash value.
		if (clz.isInterface()) {
			fullName = new StringBuilder(INTERFACE_TABLE_PREFIX).append(clz.getUQName()).append("_")
					.append(calcHash(clz)).toString();
		} else {
			fullName = new StringBuilder(CLASS_TABLE_PREFIX).append(clz.getUQName()).append("_")
					.append(calcHash(clz)).toString();
		}

		fullName = CharSequenceUtils.truncateToLength(fullName, maxIdentifierLength,
				tableNamePattern);
		return fullName;
	}

	/**
	 * @return hash value of hash(base, x). Works like hash chaining. Recomputes hash with every
	 * round to reduce number of collisions for interchanged items.
	 */
	protected static long chainHash(long base, long next) {

		// m * base stays within long range because every call from calcHash passes base 0 or an
		// earlier result in [0, n); the remainder keeps the sign of next, so a negative hashCode
		// gives a negative value here.
		long hash = (m * base % n + next) % n;
		// Avoid negative hashes
		while (hash < 0)
			hash += n;
		return hash;
	}

	/**
	 * @return hash value for an element. Recursive calculation, descends via aggregation bonds
	 * until primitives are reached.
	 */
	public static long calcHash(INamedElement el) {
		// If they have names, names are significant in hashing
		if (isNameSignificant(el)) {
			// A named element's hash depends only on its FQName, never on its type or member ends.
			return chainHash(0, el.getFQName().hashCode());
		}

		/*
		 * Unnamed elements: an association is hashed together with its member ends, a property
		 * together with the hash value of its type.
		 */
		if (el instanceof IAssociation) {
			IAssociation as = (IAssociation) el;
			// Member ends are chained in the iteration order of getMemberEnds, so the same ends in
			// another order give a different hash.
			long hash = chainHash(0, el.getFQName().hashCode());
			for (IProperty prop : as.getMemberEnds()) {
				long subHash = calcHash(prop);
				hash = chainHash(hash, subHash);
			}

			return hash;
		} else {
			if (el instanceof IProperty) {
				IProperty prop = (IProperty) el;
				long hash = chainHash(0, el.getFQName().hashCode());
				// Recurses into the type; a type that is unnamed and is neither an association nor
				// a property ends at the exception below.
				long subHash = calcHash(prop.getType());
				hash = chainHash(hash, subHash);
				return hash;
			}
		}

		// Reached only for an unnamed element that is neither IAssociation nor IProperty.
		throw new RuntimeException("Cannot calculate hash for element: " + el);
	}

	protected static boolean isNameSignificant(INamedElement el) {
		// Null and empty unqualified names both count as unnamed and send calcHash to the
		// structural branches.
		if (el.getUQName() != null && !el.getUQName().isEmpty())
			return true;
		return false;
	}

	/**
	 * Matching is case-sensitive except for "file", which matches in any case: "File" is a keyword
	 * here, "Start" is not.
	 */
	public boolean isKeyword(String identifier) {
		if ("start".equals(identifier))
			return true;
		if ("size".equals(identifier))
			return true;
		if ("rows".equals(identifier))
			return true;
		if ("row".equals(identifier))
			return true;
		if ("columns".equals(identifier))
			return true;
		if ("column".equals(identifier))
			return true;
		if ("identifier".equals(identifier))
			return true;
		if ("file".equalsIgnoreCase(identifier))
			return true;
		if ("data".equals(identifier))
			return true;
		if ("date".equals(identifier))
			return true;
		if ("index".equals(identifier))
			return true;

		return false;
	}

	/**
	 * Removes s_cls_, s_int_, s_attr_ and s_assoc_ prefixes from table names.
	 */
	@Deprecated
	public static String stripPrefix(Table table) {
		String name = table.getName();
		Matcher matcher = tableNamePattern.matcher(name);
		// The hash suffix is kept: "s_attr_Person_name_42" becomes "Person_name_42"; a name that
		// does not match is returned unchanged.
		if (matcher.matches()) {
			return matcher.group(2) + matcher.group(3);
		}

		return name;
	}

	/**
	 * Removes id_ and ae_ prefixes from column names.
	 */
	@Deprecated
	public static String stripPrefix(Column col) {
		String name = col.getName();

		// "id_" is checked first, so a name that starts with it loses only that prefix.
		if (name.startsWith("id_"))
			return name.substring("id_".length());
		if (name.startsWith(AE_COLUMN_PREFIX))
			return name.substring(AE_COLUMN_PREFIX.length());

		return col.getName();
	}

	@Override
	public String getIdColumnName(IClass cls) {
		// Every class table uses the same id column name, whatever the class.
		return "id";
	}

	@Override
	public String getAttrOwnerIDColumn(IProperty attr) {
		return OWNER_ID_COL;
	}

	@Override
	public String getAttrPositionColumn(IProperty attr) {
		return IDX_COL;
	}

	@Override
	public String getAttrValueColumn(IProperty attr) {
		return VALUE_COL;
	}

	/**
	 * Same three-group layout as tableNamePattern, with "ae_" as the prefix and a third group that
	 * is always empty.
	 */
	private static final Pattern aeColPattern = Pattern.compile("^(ae_)(.*)()$");

	public static final String AE_COLUMN_PREFIX = "ae_";
	public static final String POS_COLUMN_PREFIX = "idx_";

	@Override
	public String getAssocEndColumnName(IProperty assocEnd) {
		String aeName = assocEnd.getUQName();
		// With a limit of 30, truncateToLength is given 30 - 1 - 3 - 1 = 25, and the position
		// column later adds the four characters of "_idx".
		String colName = AE_COLUMN_PREFIX + aeName;

		// Leave room for the "_idx" suffix of the position column
		colName = CharSequenceUtils.truncateToLength(colName, maxIdentifierLength - 1
				- IDX_COL.length() - 1, aeColPattern);

		return colName;
	}

	@Override
	public String getAssocEndPositionColumnName(IProperty assocEnd) {
		// Built from the already truncated end column name, so both columns of one end share the
		// same stem.
		return getAssocEndColumnName(assocEnd) + "_" + IDX_COL;
	}

	@Override
	public String getCompositeIndexName(Column aeCol1, Column aeCol2, IProperty assocEnd1,
			IProperty assocEnd2) {
		// This and all following naming methods forward their arguments unchanged to names2.
		return names2.getCompositeIndexName(aeCol1, aeCol2, assocEnd1, assocEnd2);
	}

	@Override
	public String getCompositeIndexName(Column assocEndCol, Column hostId, IProperty assocEnd) {
		return names2.getCompositeIndexName(assocEndCol, hostId, assocEnd);
	}

	@Override
	public String getFKNameForAssocEnd(Column assocEndCol, FKConstraint fk, IProperty assocEnd) {
		return names2.getFKNameForAssocEnd(assocEndCol, fk, assocEnd);
	}

	@Override
	public String getFKNameForAttrOwnerID(Column ownerIdCol, FKConstraint fk, IProperty attr) {
		return names2.getFKNameForAttrOwnerID(ownerIdCol, fk, attr);
	}

	@Override
	public String getFKNameForSpecialization(Column id, FKConstraint fk, IClass cls, IClass parentCls) {
		return names2.getFKNameForSpecialization(id, fk, cls, parentCls);
	}

	@Override
	public String getIndexNameForAssocEnd(Column aeCol, IProperty assocEnd) {
		return names2.getIndexNameForAssocEnd(aeCol, assocEnd);
	}

	@Override
	public String getIndexNameForAttrOwnerId(Index.Type type, Column ownerIdCol, IProperty attr) {
		return names2.getIndexNameForAttrOwnerId(type, ownerIdCol, attr);
	}

	@Override
	public String getIndexNameForAttrValue(Index.Type type, Column column, IProperty attr) {
		return names2.getIndexNameForAttrValue(type, column, attr);
	}

	@Override
	public String getPKName(Table table, IClass cls) {
		return names2.getPKName(table, cls);
	}

}
