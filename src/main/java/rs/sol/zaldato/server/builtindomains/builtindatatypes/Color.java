package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.io.Serializable;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractIntEncodedDataTypeHandler;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

/**
 * See java.awt.Color
 *
 */
@SuppressWarnings("serial")
public class Color extends InstanceOfPrimitiveType {
	
	/**
	 * Resolved once when the class loads, so the repository must already know this type name by
	 * then.
	 */
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Color";
	public static final IPrimitiveType CLASSIFIER = Repository.getRepository().<IPrimitiveType> getPrimitiveType(FQ_TYPE_NAME);
	
	/* primitive type's members */
	
	/** Opaque alpha color component */
	public static final int OPAQUE = 0xFF;
	
	public static final int MIN = 0;
	
	public static final int MAX = 0xFF;
	
	/* internal representation */
	
	private static final int MASK = 0xFF;
	private static final int ALPHA_SHIFT = 24;
	private static final int RED_SHIFT = 16;
	private static final int GREEN_SHIFT = 8;
	private static final int BLUE_SHIFT = 0;
	private static final int ALPHA_MASK = MASK << ALPHA_SHIFT;
	private static final int RGB_MASK = ((MASK << RED_SHIFT) | (MASK << GREEN_SHIFT) | MASK);
	/**
	 * All 32 bits are set, which is -1 as a signed int.
	 */
	private static final int ARGB_MASK = 0xFFFFFFFF;
	
	/** 32-bit integer representation. */
	private final int argb;
	
	/** A BLACK color constant. */
	public static final Color BLACK = new Color(MIN, MIN, MIN);
	
	/** A WHITE color constant. */
	public static final Color WHITE = new Color(MAX, MAX, MAX);

	/**
	 * Creates a default WHITE color
	 */
	public Color() {
		// Opaque white, 0xFFFFFFFF, which is equal to WHITE.
		this(MAX, MAX, MAX, MAX);
	}
	
	/**
	 * Creates a new color with the given internal representation as a 32-bit
	 * integer, assuming argb format ([alpha]![red]![green]![blue]
	 * @param argb
	 */
	public Color(int argb) {
		// Stored as given with no validation. Every 32-bit value is a valid colour.
		setDataType(CLASSIFIER);
		this.argb = argb;
	}
	
	/**
	 * Creates a new color with given RGB values, and default opaque ALPHA
	 * component.
	 * @param red
	 * @param green
	 * @param blue
	 */
	public Color(int red, int green, int blue) {
		this(red, green, blue, OPAQUE);
	}
	
	/**
	 * Creates a new color with given RGBA values.
	 * @param red
	 * @param green
	 * @param blue
	 * @param alpha
	 */
	public Color(int red, int green, int blue, int alpha) {
		// No clamping: out-of-range components spill into neighbouring bytes. Alpha at or above
		// 0x80 makes the int negative, for example opaque white is -1.
		this((alpha << ALPHA_SHIFT)|(red << RED_SHIFT)|(green << GREEN_SHIFT)|(blue << BLUE_SHIFT));
	}
	
	/**
	 * Limit c between 0 and 0xFF
	 * @param c
	 * @return
	 */
	private static int limit(int c) {
		// Clamps to [0, 255]. For example, -5 becomes 0 and 300 becomes 255.
		return c < MIN ? MIN : c > MAX ? MAX : c;
	}

	@Override
	public boolean isEqualTo(IClassifierInstance ci)
			throws RequestFailedException {
		return equals(ci);
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof Color && this.argb == ((Color) obj).argb) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return argb;
	}

	@Override
	public IClassifierInstance makeClone()
			throws ActionExecutionFailedException {
		return new Color(argb);
	}

	@Override
	public String toString() {
		// Signed decimal ARGB, so opaque colours print as negative numbers. fromString parses this
		// same form back.
		return String.valueOf(argb);
	}
	
	/** @return red color component in the range [0, 255]. */
	public int getRed() {
		return (argb >> RED_SHIFT) & MASK;
	}
	
	/** @return green color component in the range [0, 255]. */
	public int getGreen() {
		return (argb >> GREEN_SHIFT) & MASK;
	}
	
	/** @return blue color component in the range [0, 255]. */
	public int getBlue() {
		return (argb >> BLUE_SHIFT) & MASK;
	}
	
	/** @return alpha component in the range [0, 255]. */
	public int getAlpha() {
		return (argb >> ALPHA_SHIFT) & MASK;
	}
	
	/** @return rgb component in the encoding of 0x0RGB. Alpha is zero. */
	public int getRGB() {
		return argb & RGB_MASK;
	}
	
	/** @return argb representation of the color [ALPHA][RED][GREEN][BLUE]. */
	public int getARGB() {
		return argb;
	}
	
	/** Returns a Color by given ARGB value. */
	public static Color ARGB(int i) {
		return new Color(i);
	}

	/** Returns a Color by given RGB value; bits above the lower 24 are ignored. */
	public static Color RGB(int rgb) {
		// After masking, the alpha byte is zero, so the XOR always sets it to 0xFF. For example,
		// 0x12345678 becomes 0xFF345678.
		return new Color((rgb & RGB_MASK) ^ ALPHA_MASK);
	}

	/** Factory method for Value creation */
	public static Color RGB(int r, int g, int b) {
		// Unlike the constructors, these factories clamp each component first.
		return new Color(limit(r),limit(g),limit(b));
	}
	
	/** Factory method for Value creation */
	public static Color RGBA(int r, int g, int b, int a) {
		return new Color(limit(r),limit(g),limit(b),limit(a));
	}

	/**
	 * Creates a color object from canonical rgb hexadecimal representation,
	 * format should be in #23FF89
	 * 
	 * @param rgb Hexadecimal rgb color representation
	 * @return
	 */
	public static Color fromHex(String rgb) {
		rs.sol.zaldato.client.common.datatypes.ClientColor argb = rs.sol.zaldato.client.common.datatypes.ClientColor.fromString(rgb);
		return new Color(argb.getARGB());
	}

	/**
	 * Represents rgb color component in hexadecimal lower case integer format
	 * suitable for css, format will be #RRGGBB lowercase
	 * 
	 * @return
	 */
	public String toCSSHexColor() {
		StringBuilder sb = new StringBuilder();
		sb.append('#');
		rs.sol.zaldato.server.javaimpl.utils.EscapeUtils.appendHexByte(sb,
				getRed());
		rs.sol.zaldato.server.javaimpl.utils.EscapeUtils.appendHexByte(sb,
				getGreen());
		rs.sol.zaldato.server.javaimpl.utils.EscapeUtils.appendHexByte(sb,
				getBlue());
		return sb.toString();
	}

	/**
	 * Converts non-opaque color to opaque one, only rgb components remain, alpha
	 * component is 255 (0xFF).
	 * 
	 * @return
	 */
	public Color opaque() {
		// & binds tighter than |, so the RGB bits are kept and the alpha byte is forced to 0xFF.
		return new Color(argb & RGB_MASK | ALPHA_MASK);
	}

	/**
	 * Return a instance with rgb components inverted, new rgb components will be
	 * 255-old.red,255-old.green,255-old.blue. Alpha remains the same.
	 * 
	 * @return
	 */
	public Color rgbInverse() {
		// Components are already in range, so the differences stay in [0, 255] and need no
		// clamping.
		return new Color(MAX - getRed(), MAX - getGreen(), MAX - getBlue(),
				getAlpha());
	}

	/**
	 * Returns Euclidean distance between the rgb components of two instances.
	 * 
	 * @param other
	 * @return
	 */
	public double rgbEuclideanDistance(Color other) {
		double dR = getRed() - other.getRed();
		double dG = getGreen() - other.getGreen();
		double dB = getBlue() - other.getBlue();
		return Math.sqrt(dR * dR + dG * dG + dB * dB);

	}

	/**
	 * Return Chebyshev distance between the rgb components of two instances.
	 * 
	 * @param other
	 * @return
	 */
	public int rgbMaxDeltaDistance(Color other) {
		int dR = Math.abs(getRed() - other.getRed());
		int dG = Math.abs(getGreen() - other.getGreen());
		int dB = Math.abs(getBlue() - other.getBlue());
		return Math.max(dR, Math.max(dG, dB));
	}

	/**
	 * Returns Manhattan distance between the rgb components of two instances.
	 * 
	 * @param other
	 * @return
	 */
	public int rgbManhattanDistance(Color other) {
		int dR = Math.abs(getRed() - other.getRed());
		int dG = Math.abs(getGreen() - other.getGreen());
		int dB = Math.abs(getBlue() - other.getBlue());
		return dR + dG + dB;
	}

	/**
	 * Approximate gray level (alpha = 0xFF) between 0 and 255
	 * 
	 * @return
	 */
	public int getGrayLevel() {
		// 0.31R + 0.60G + 0.09B
		int result = (31 * getRed() + 60 * getGreen() + 9 * getBlue()) / 100;
		// The weights sum to 100, so the result stays in [0, 255]. For example, white gives
		// 25500/100 = 255. Alpha is ignored.
		return result;
	}

	public Color withOpacity(int a) {
		// The RGB bits are kept and the alpha is clamped and shifted into the top byte. For
		// example, withOpacity(300) gives alpha 0xFF.
		return new Color(argb & RGB_MASK | (limit(a) << ALPHA_SHIFT));
	}

	@Override
	public java.lang.Integer getValue() {
		return argb;
	}
	
	public static Color fromSerializable_2(Serializable serializable) {
		return (Color) SerializationMapper.INSTANCE.deserialize(serializable);
	}

	public java.awt.Color toAWTColor() {
		return new java.awt.Color(getRed(), getGreen(), getBlue(), getAlpha());
	}

	public static Color fromString(String model2String) {
		// Expects the signed decimal form from toString, not hex. Use fromHex for "#RRGGBB".
		return new Color(java.lang.Integer.parseInt(model2String));
	}

	public static InstanceOfDataType fromSerializable(Serializable serializable) {
		return fromSerializable_2(serializable);
	}
	

	public static class DefaultHandler extends AbstractIntEncodedDataTypeHandler<Color> {
		
		@Override
		protected int encodeAsInt(Color value) {
			// Stored as the signed 32-bit ARGB value, so opaque colours are negative in the
			// column.
			return value.getARGB();
		}

		@Override
		protected Color decodeFromInt(int intValue) {
			return Color.ARGB(intValue);
		}
		
		

	}
	
	public static final class DefaultSerializationHandler implements SerializationHandler<Color, rs.sol.zaldato.client.common.datatypes.ClientColor> {

		@Override
		public rs.sol.zaldato.client.common.datatypes.ClientColor serialize(
				Color instance) {
			return new rs.sol.zaldato.client.common.datatypes.ClientColor(instance.argb);
		}

		@Override
		public Class<rs.sol.zaldato.client.common.datatypes.ClientColor> getSerializationClass() {
			return rs.sol.zaldato.client.common.datatypes.ClientColor.class;
		}

		@Override
		public Color deserialize(rs.sol.zaldato.client.common.datatypes.ClientColor value) {
			return new Color(value.getARGB());
		}
		
	}
	
}
