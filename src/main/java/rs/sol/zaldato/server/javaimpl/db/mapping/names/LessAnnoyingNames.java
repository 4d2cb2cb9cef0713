/*
 * Overrides ClassicNames table and column naming so that table names end in "_" and a calcHash
 * value, all under maxIdentifierLength. Constraint and index naming goes to a DefaultNames2 built
 * with the same limit and the same name_hash pattern, so it can split these table names into base
 * and hash. balancedTruncation and truncate are static helpers for fitting variable name parts
 * into a fixed length.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.names;

import java.util.regex.Pattern;

import rs.sol.zaldato.server.javaimpl.db.mapping.IMElementNames2;
import rs.sol.zaldato.server.javaimpl.utils.CharSequenceUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class LessAnnoyingNames extends ClassicNames {

	public LessAnnoyingNames() {
	}

	public LessAnnoyingNames(int maxIdentifierLength) {
		super(maxIdentifierLength);
	}

	/**
	 * Group 1 is always empty, group 2 takes everything before a final underscore-and-digits
	 * ending, and group 3 takes that ending; DefaultNames2 reads groups 2 and 3.
	 */
	private static Pattern name_hash = Pattern.compile("^()(.*)(\\_\\d+)$");

	@Override
	protected IMElementNames2 createNames2Delegate() {
		return new DefaultNames2(maxIdentifierLength, name_hash);
	}

	@Override
	public String getClassTableName(IClass clz) {

		// The class's UQ name and its hash are joined by "_", then cut to the limit using
		// name_hash.
		String name = clz.getUQName() + "_" + calcHash(clz);

		name = CharSequenceUtils.truncateToLength(name, maxIdentifierLength, name_hash);
		return name;
	}

	@Override
	public String getAttrTableName(IProperty attribute) {

		String className = attribute.getUMLClass().getUQName();
		String attrName = attribute.getUQName();

		// The class and attribute names are the variable parts; "#" and "_" plus the attribute's
		// hash are the fixed pieces.
		String name = CharSequenceUtils.truncatenation(maxIdentifierLength, new String[] { "",
				"#", "_" + calcHash(attribute) }, new String[] {
			className, attrName }, new int[] {14,8 });

		return name;
	}

	@Override
	public String getAssocEndColumnName(IProperty assocEnd) {
		// With a limit of 30, the column name is at most 29 characters here; the "pos_" column
		// below reaches 30.
		return "id_" + truncate(assocEnd.getUQName(),
				maxIdentifierLength-4);
	}

	@Override
	public String getAssocEndPositionColumnName(IProperty assocEnd) {
		return "pos_" + truncate(assocEnd.getUQName(),
				maxIdentifierLength-4);
	}

	@Override
	public String getAssocTableName(IAssociation asoc) {
		String assoc_name = asoc.getUQName();
		// A null or blank association name falls back to names from the member ends, whose first
		// two array elements are read.
		if (assoc_name == null || assoc_name.trim().isEmpty()) {
			IProperty[] prop = asoc.getMemberEnds().toArray(
					new IProperty[2]);
			IClass[] klass = new IClass[] { prop[0].getUMLClass(), prop[1].getUMLClass() };
			// If only one end has a UML class, that end's class, property and type names are used;
			// if neither has one, both property names are used.
			if (klass[0] == null || klass[1] == null) {

				if (klass[0] != null && klass[1] == null) {
					String className = klass[0].getUQName();
					String propName = prop[0].getUQName();
					String propType = prop[0].getTypeUQName();
					return CharSequenceUtils.truncatenation(maxIdentifierLength,
							new String[] { "", "#", "_", "_" + calcHash(asoc) },
							new String[] { className, propName ,propType},
							new int[] { 6, 9,6 });
				} else if (klass[0] == null && klass[1] != null) {
					String className = klass[1].getUQName();
					String propName = prop[1].getUQName();
					String propType = prop[1].getTypeUQName();

					return CharSequenceUtils.truncatenation(maxIdentifierLength,
							new String[] { "", "#", "_", "_" + calcHash(asoc) },
							new String[] { className, propName, propType},
							new int[] { 6, 9, 6 });
				}
				return CharSequenceUtils.truncatenation(maxIdentifierLength,
						new String[] { "", "_", "_" + calcHash(asoc) },
						new String[] { prop[0].getUQName(), prop[1].getUQName() },
						new int[] { 11, 11 });
			}

			// When both ends have classes, the name is built from the two class names and the
			// hash.
			final String className0 = klass[0].getUQName();
			final String className1 = klass[1].getUQName();
			return CharSequenceUtils.truncatenation(maxIdentifierLength, new String[] { ""
					, "_", "_" + calcHash(asoc) }, new String[] {
					className0, className1 }, new int[] { 11, 11 });

		}

		// A named association uses its name, both ends' type names and the hash.
		final String prop1 = asoc.getMemberEnds().toArray(
				new IProperty[2])[0]
				.getTypeUQName();
		final String prop2 = asoc.getMemberEnds().toArray(
				new IProperty[2])[1]
				.getTypeUQName();
		return CharSequenceUtils.truncatenation(maxIdentifierLength, new String[] { "", "_",
				"_", "_" + calcHash(asoc) }, new String[] { assoc_name, prop1,
				prop2 }, new int[] { 9, 6, 6 });
	}

	/**
	 * Returns prefix + a + infix + b + suffix. If that is longer than
	 * maxIdentifierLength, a and b are truncated so that the result fits; the
	 * space left after the fixed parts is shared between a and b in proportion
	 * to influenceA and influenceB.
	 * 
	 * @throws IllegalArgumentException
	 *             if the fixed parts leave fewer than two characters for a and b
	 */
	public static String balancedTruncation(int maxIdentifierLength,
			String prefix, String a, int influenceA, String infix, String b,
			int influenceB, String suffix) {

		if (prefix.length() + a.length() + infix.length() + b.length()
				+ suffix.length() <= maxIdentifierLength)
			return new StringBuilder().append(prefix).append(a).append(infix)
					.append(b).append(suffix).toString();

		int allowance = maxIdentifierLength - prefix.length() - infix.length() - suffix.length();
		if (allowance < 2) {
			throw new IllegalArgumentException(
					"Cannot perform balanced truncation because fixed parts are too long");
		}

		// Integer division floors both shares, so their sum can fall one short of the allowance.
		// For example, an allowance of 19 with equal influences and a and b of 15 and 10
		// characters gives 9 and 9. The leftover goes to b, since ties favour b, giving 9 + 10 =
		// 19.
		int truncatedALength = allowance * influenceA / (influenceA + influenceB);

		int truncatedBLength = allowance * influenceB / (influenceA + influenceB);

		// A side shorter than its share keeps its full length and the other takes the rest; for
		// example, a 3-character a leaves 16 of 19 for b.
		if(a.length()<truncatedALength){
			truncatedALength = a.length();
			truncatedBLength = allowance - truncatedALength;
		} else if(b.length()<truncatedBLength){
			truncatedBLength = b.length();
			truncatedALength = allowance - truncatedBLength;			
		} else if(truncatedALength + truncatedBLength<allowance){
			if(influenceA>influenceB){
				truncatedALength =Math.min(allowance - truncatedBLength, a.length());
			}
			else{
				truncatedBLength =Math.min(allowance - truncatedALength, b.length());				
			}
			
		}

		assert truncatedALength > 0;
		assert truncatedBLength > 0;
		assert truncatedALength + truncatedBLength == allowance;

		return new StringBuilder().append(prefix).append(truncate(a, truncatedALength))
				.append(infix).append(truncate(b, truncatedBLength))
				.append(suffix).toString();
	}

	/**
	 * Keeps the first length characters; shorter strings are returned unchanged.
	 */
	private static String truncate(String string, int length) {
		if(string.length()<=length) return string;
		return string.substring(0, length);
	}

}
