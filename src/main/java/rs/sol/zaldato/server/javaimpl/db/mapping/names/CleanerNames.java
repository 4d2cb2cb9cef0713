/*
 * Builds database names from plain element names, with no prefixes or hash suffixes. Class tables
 * use the class name, attribute tables combine class and attribute names, and association tables
 * combine the names of the end classes and ends. Names in the case-insensitive keyword set get a
 * "_table" or "_attr" suffix, and every element name passes through the s hook first. Single names
 * are shortened with CharSequenceUtils.truncate, and multi-part names with
 * CharSequenceUtils.truncatenation using per-part separators and numbers. Index, FK and PK names
 * are forwarded to a DefaultNames2 whose pattern treats the whole name as its body.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.names;

import java.util.HashSet;
import java.util.Set;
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
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * <p>
 * Creates names for database elements without hash suffixes; names are built from the element
 * names and truncated to the maximal identifier length.
 * </p>
 *
 */
public class CleanerNames implements IMElementNames, IMElementNames2 {

	/**
	 * Max number of characters for table and column names.
	 */
	protected final int maxIdentifierLength;
	/**
	 * Built with "^()(.*)()$", whose first and third groups are always empty, matching names in
	 * this class that carry neither prefix nor hash suffix.
	 */
	protected final IMElementNames2 names2;

	public CleanerNames() {
		// The limit comes from the SQL dialect current at construction time.
		this(SQLDialectFactory.instance().getSQLDialect().getMaxIdentifierLength());
	}

	public CleanerNames(int maxIdentifierLength) {
		this.maxIdentifierLength = maxIdentifierLength;
		names2 = new DefaultNames2(maxIdentifierLength, Pattern.compile("^()(.*)()$"));
	}

	@Override
	public String getClassTableName(IClass clz) {
		String name = s(clz.getUQName());

		if (isKeyword(name)) {
			// Six characters are reserved for "_table", which is exactly six long; the keyword
			// check lowercases, so "Date" also gets the suffix.
			return CharSequenceUtils.truncate(name, maxIdentifierLength - 6) + "_table";
		} else {
			return CharSequenceUtils.truncate(name, maxIdentifierLength);
		}
	}

	/**
	 * Public, static and not final, so assigning it changes what every instance returns from then
	 * on.
	 */
	public static String ID = "id";

	@Override
	public String getIdColumnName(IClass cls) {
		return ID;
	}

	@Override
	public String getAttrColumnName(IProperty attribute) {
		String propName = s(attribute.getUQName());
		if (isKeyword(propName)) {
			// Five characters are reserved for "_attr"; here a suffix, not a prefix, marks the
			// keyword.
			propName = CharSequenceUtils.truncate(propName, maxIdentifierLength - 5) + "_attr";
		} else {
			propName = CharSequenceUtils.truncate(propName, maxIdentifierLength);
		}
		return propName;
	}

	private boolean isKeyword(String identifier) {
		// Lowercases before the lookup, so every entry matches in any case; a null identifier
		// throws NullPointerException.
		return keywords.contains(identifier.toLowerCase());
	}

	/**
	 * Shared by all instances and filled once by the static block below.
	 */
	private static Set<String> keywords = new HashSet<String>();
	static {
		keywords.add("start");
		keywords.add("size");
		keywords.add("rows");
		keywords.add("row");
		keywords.add("columns");
		keywords.add("column");
		keywords.add("identifier");
		keywords.add("file");
		keywords.add("data");
		keywords.add("date");
		keywords.add("index");
		keywords.add("desc");
		keywords.add("user");
		keywords.add("document");
		keywords.add("integer");
		keywords.add("real");
	}

	@Override
	public String getAssocTableName(IAssociation assoc) {
		// Assumes at least two member ends; only the first two are read.
		IProperty[] prop = assoc.getMemberEnds().toArray(new IProperty[2]);
		// getUMLClass may return null for either end, and which of the two is null picks the name
		// layout below.
		IClass[] klass = new IClass[] { prop[0].getUMLClass(), prop[1].getUMLClass() };

		// Two classes known: distinct classes pass class, end, class, end, while one class (a
		// self-association) passes the class once and then both end names. One class known: that
		// class, its end name and the end's type name. None: only the two end names with
		// separators "" and "_".
		if (klass[0] != null && klass[1] != null) {
			// Reference comparison, so two distinct IClass objects take the four-part layout even
			// when their names are equal.
			if (klass[0] != klass[1])
				return CharSequenceUtils.truncatenation(maxIdentifierLength, new String[] { "", "#", "_",
						"#" }, new String[] { s(klass[0].getUQName()), s(prop[0].getUQName()),
						s(klass[1].getUQName()), s(prop[1].getUQName()) }, new int[] { 6, 7, 6, 7 });
			else
				return CharSequenceUtils.truncatenation(maxIdentifierLength, new String[] { "", "#", "#" },
						new String[] { s(klass[0].getUQName()), s(prop[0].getUQName()),
								s(prop[1].getUQName()) }, new int[] { 6, 11, 11 });
		} else if (klass[0] != null && klass[1] == null)
			return CharSequenceUtils
					.truncatenation(maxIdentifierLength,
							new String[] { "", "#", "_" },
							new String[] { s(klass[0].getUQName()), s(prop[0].getUQName()),
									s(prop[0].getTypeUQName()) }, new int[] { 6, 16, 6 });
		else if (klass[0] == null && klass[1] != null)
			return CharSequenceUtils
					.truncatenation(maxIdentifierLength,
							new String[] { "", "#", "_" },
							new String[] { s(klass[1].getUQName()), s(prop[1].getUQName()),
									s(prop[1].getTypeUQName()) }, new int[] { 6, 16, 6 });
		else
			return CharSequenceUtils.truncatenation(maxIdentifierLength, new String[] { "", "_" },
					new String[] { s(prop[0].getUQName()), s(prop[1].getUQName()) },
					new int[] { 14, 14 });
	}

	@Override
	public String getAssocEndColumnName(IProperty assocEnd) {
		// Both end columns cut the name to maxIdentifierLength - 4, so the id column ("_id", 3
		// characters) and the position column ("_pos", 4) share the same stem.
		return CharSequenceUtils.truncate(s(assocEnd.getUQName()), maxIdentifierLength - 4) + "_id";
	}

	@Override
	public String getAssocEndPositionColumnName(IProperty assocEnd) {
		return CharSequenceUtils.truncate(s(assocEnd.getUQName()), maxIdentifierLength - 4) + "_pos";
	}

	@Override
	public String getAttrTableName(IProperty attribute) {
		// Uses the attribute's UML class, not its owner, with "#" as the separator between class
		// and attribute name.
		return CharSequenceUtils.truncatenation(maxIdentifierLength, new String[] { "", "#" },
				new String[] { s(attribute.getUMLClass().getUQName()), s(attribute.getUQName()) },
				new int[] { 21, 8 });
	}

	/**
	 * Like ID, these column-name fields are public, static and mutable.
	 */
	public static String OWNER_ID = "owner_id";

	@Override
	public String getAttrOwnerIDColumn(IProperty attr) {
		return OWNER_ID;
	}

	public static String VALUE = "value";

	@Override
	public String getAttrValueColumn(IProperty attr) {
		return VALUE;
	}

	public static String POS = "pos";

	@Override
	public String getAttrPositionColumn(IProperty attr) {
		return POS;
	}

	/**
	 * Every element name passes through here before use and is returned unchanged, so an override
	 * alters all element-derived names in this class.
	 */
	protected String s(String string) {
		return string;
	}

	@Override
	public String getCompositeIndexName(Column aeCol1, Column aeCol2, IProperty assocEnd1,
			IProperty assocEnd2) {
		// The remaining naming methods forward their arguments unchanged to names2.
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
