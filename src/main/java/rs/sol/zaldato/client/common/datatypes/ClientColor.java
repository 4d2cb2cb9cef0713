package rs.sol.zaldato.client.common.datatypes;

import java.io.Serializable;

/**
 * A color kept as one int in ARGB order ([alpha][red][green][blue], a byte each). Written as
 * #RRGGBB when opaque and as #AARRGGBB otherwise; fromString reads both forms back.
 */
public class ClientColor implements Serializable {

	private static final long serialVersionUID = 1739468206392521458L;

	private static final int ALPHA_MASK = 0xFF000000;
	private static final int MASK = 0xFF;

	public int argb;

	public ClientColor() {
		this(0);
	}

	public ClientColor(int argb) {
		this.argb = argb;
	}

	/**
	 * Parses "#RRGGBB" (opaque) or "#AARRGGBB", with or without the '#', in either case.
	 * 
	 * @throws IllegalArgumentException
	 *             if s is not in one of these forms
	 */
	public static ClientColor fromString(String s) {
		String hex = s.trim();
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		// The length check comes first, so a three-digit form such as #FFF is rejected. The regex
		// also rejects a leading + or -, which parseLong would accept.
		if ((hex.length() != 6 && hex.length() != 8) || !hex.matches("[0-9a-fA-F]+")) {
			throw new IllegalArgumentException("Color must be given as #RRGGBB or #AARRGGBB: " + s);
		}
		// Parsed as a long because eight hex digits can exceed Integer.MAX_VALUE. The cast keeps
		// the low 32 bits, so "FF000000" gives a negative int.
		int value = (int) Long.parseLong(hex, 16);
		if (hex.length() == 6) {
			// Six digits carry no alpha, so they are made opaque: 0x112233 becomes 0xFF112233.
			value |= ALPHA_MASK;
		}
		return new ClientColor(value);
	}

	public int getARGB() {
		return argb;
	}

	public int getAlpha() {
		// The unsigned shift keeps the sign bit from spreading, so alpha 0xFF comes out as 255.
		return (argb >>> 24) & MASK;
	}

	public int getRed() {
		// A signed shift is enough here, because the mask drops the copied sign bits.
		return (argb >> 16) & MASK;
	}

	public int getGreen() {
		return (argb >> 8) & MASK;
	}

	public int getBlue() {
		return argb & MASK;
	}

	/**
	 * "#RRGGBB" in upper case for an opaque color, "#AARRGGBB" otherwise.
	 */
	public String getHexFormat() {
		StringBuilder sb = new StringBuilder("#");
		// An opaque color leaves out alpha, so it round-trips through the six-digit form of
		// fromString.
		if (getAlpha() != MASK) {
			appendHexByte(sb, getAlpha());
		}
		appendHexByte(sb, getRed());
		appendHexByte(sb, getGreen());
		appendHexByte(sb, getBlue());
		// Integer.toHexString writes lower case, so the whole text is raised here.
		return sb.toString().toUpperCase();
	}

	/**
	 * "#rrggbb" in lower case, for CSS; alpha is left out (CSS takes it as opacity).
	 */
	public String getHexForCSS() {
		StringBuilder sb = new StringBuilder("#");
		appendHexByte(sb, getRed());
		appendHexByte(sb, getGreen());
		appendHexByte(sb, getBlue());
		return sb.toString();
	}

	private static void appendHexByte(StringBuilder sb, int b) {
		// toHexString adds no leading zero: without this, 0x0A would print as "a" and break the
		// fixed two-digit width.
		if (b < 0x10) sb.append('0');
		sb.append(Integer.toHexString(b));
	}

	public String toString() {
		return getHexFormat();
	}

	public boolean equals(Object obj) {
		return obj instanceof ClientColor && ((ClientColor) obj).argb == argb;
	}

	public int hashCode() {
		return argb;
	}
}
