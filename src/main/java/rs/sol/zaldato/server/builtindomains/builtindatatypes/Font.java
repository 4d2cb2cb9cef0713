/*
 * Holds a font style as an ordered map of whitelisted CSS properties. It is parsed from and
 * rendered to a "key: value;" string, and that string is also its SQL literal, its serialized
 * value and its column encoding through DefaultHandler. The static helpers turn individual
 * property values into layout numbers: sizes in millimetres, alignment fractions and AWT style
 * bits. Relative size units are resolved against reference sizes supplied in a Context.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractStringEncodedDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;
import rs.sol.zaldato.server.javaimpl.utils.EscapeUtils;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class Font extends InstanceOfPrimitiveType {

    public static final String FQ_TYPE_NAME =
            "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Font";
    public static final IPrimitiveType CLASSIFIER =
            Repository.getRepository().getPrimitiveType(FQ_TYPE_NAME);
    /**
     * Insertion order decides the order of getCSSString output, but equals and hashCode use map
     * equality, so two fonts with the same entries in a different order are equal.
     */
    private final Map<String, String> cssPropertyValues;

    public Font() {
        setDataType(CLASSIFIER);
        cssPropertyValues = new LinkedHashMap<>();
    }

    /**
     * Keys not in cssProperties are silently dropped, so a copy made through this constructor can
     * never hold a non-whitelisted key.
     */
    public Font(Map<String, String> cssPropertyValues) {
        this();
        for (Map.Entry<String,String> e: cssPropertyValues.entrySet()) {
            if (Font.cssProperties.contains(e.getKey())) {
                this.cssPropertyValues.put(e.getKey(), e.getValue());
            }
        }
    }

    public String get(String cssProperty) {
        return cssPropertyValues.get(cssProperty);
    }

    /**
     * Fonts are treated as values: a known property yields a new Font and leaves this one
     * unchanged, while an unknown property returns this same instance.
     */
    public Font with(String cssProperty, String value) {
        if (Font.cssProperties.contains(cssProperty)) {
            Font copy = new Font(cssPropertyValues);
            copy.cssPropertyValues.put(cssProperty, value);
            return copy;
        } else {
            return this;
        }
    }

    /**
     * Only declarations terminated by ';' are matched, so "color: red; font-size: 12pt" yields
     * just color. The key group stops at the colon and keeps any trailing spaces, so "color :
     * red;" gives the key "color ", which fails the whitelist. A repeated key overwrites the value
     * but keeps its first position.
     */
    public static Font fromCSSString(String cssString) {
        Matcher m = Font.regex.matcher(cssString);
        Font font = new Font();
        while (m.find()) {
            String key = m.group(1);
            String value = m.group(2);
            if (cssProperties.contains(key)) {
                font.cssPropertyValues.put(key, value);
            }
        }
        return font;
    }

    @Override
    public boolean isEqualTo( IClassifierInstance ci) throws RequestFailedException {
        return equals(ci);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Font) {
            Font other = (Font) obj;

            return cssPropertyValues.equals(other.cssPropertyValues);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return cssPropertyValues.hashCode();
    }

    @Override
    public String toString() {
        return getCSSString();
    }

    @Override
    public String getSQLString() {
        // The value is escaped before it is quoted, so quotes inside property values cannot end
        // the literal.
        return EscapeUtils.quoteSQL(EscapeUtils.escapeSQL(getCSSString()));
    }

    /**
     * Each entry is written as "key: value; ", and the final space is trimmed: {color=red} gives
     * "color: red;", which fromCSSString reads back. An empty map gives "".
     */
    public String getCSSString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : cssPropertyValues.entrySet()) {
            sb.append(e.getKey())
                    .append(": ").append(e.getValue())
                    .append("; ");
        }
        if (sb.length() > 1) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    @Override
    public String getValue() {
        return getCSSString();
    }

    /**
     * A non-String argument fails with ClassCastException.
     */
    public static Font fromSerializable_2(Serializable ser) {
        return Font.fromCSSString((String)ser);
    }

    public static InstanceOfDataType fromSerializable(Serializable ser) {
        return fromSerializable_2(ser);
    }

    public static class DefaultHandler extends AbstractStringEncodedDataTypeHandler<Font> {

        @Override
        protected String encodeAsString(final Font value) {
            return value.getCSSString();
        }

        @Override
        protected Font decodeFromString(final IDataType context, String string) {
            return Font.fromCSSString(string);
        }

        /**
         * The column type is picked by the active SQL dialect from the attribute's max-length
         * tagged value.
         */
        @Override
        public String getSQLType(final IProperty attribute) {
            int maxLength = TaggedValues.getMaxLength(attribute);
            return SQLDialectFactory.instance().getSQLDialect().
                    getRelevantTextTypeForDataLength(maxLength);
        }
    }

    /**
     * Holds the reference sizes that toMillimeters multiplies by for relative units. They must be
     * in millimetres for the result to be millimetres. fullSize serves % and em, exSize serves ex,
     * and pxSize is the size of one pixel. A null field makes the matching unit fail.
     */
    public static class Context {

        protected Double fullSize;
        protected Double exSize;
        protected Double pxSize;

        public Context(Double fullSize, Double exSize, Double pxSize) {
            this.fullSize = fullSize;
            this.exSize = exSize;
            this.pxSize = pxSize;
        }

        public Double getFullSize() {
            return fullSize;
        }

        public Double getExSize() {
            return exSize;
        }

        public Double getPxSize() {
            return pxSize;
        }
    }

    public static final String COLOR = "color";
    public static final String FONT_SIZE = "font-size";
    public static final String FONT_FAMILY = "font-family";
    public static final String FONT_WEIGHT = "font-weight";
    public static final String FONT_STYLE = "font-style";
    public static final String TEXT_DECORATION = "text-decoration";
    public static final String TEXT_ALIGN = "text-align";
    public static final String VERTICAL_ALIGN = "vertical-align";
    public static final String BORDER_COLOR = "border-color";
    public static final String BORDER_WIDTH = "border-width";

    /**
     * The whitelist that every constructor, with() and fromCSSString check against. No other
     * property names are ever stored.
     */
    private static Set<String> cssProperties = new LinkedHashSet<>();

    static {
        cssProperties.add(COLOR);
        cssProperties.add(FONT_SIZE);
        cssProperties.add(FONT_FAMILY);
        cssProperties.add(FONT_WEIGHT);
        cssProperties.add(FONT_STYLE);
        cssProperties.add(TEXT_DECORATION);
        cssProperties.add(TEXT_ALIGN);
        cssProperties.add(VERTICAL_ALIGN);

        cssProperties.add(BORDER_COLOR);
        cssProperties.add(BORDER_WIDTH);
    }

    /**
     * Group 1 is the text before the first colon and group 2 is the text up to the next semicolon.
     * Surrounding whitespace stays inside the groups.
     */
    private static final Pattern regex = Pattern.compile("\\s*([^\\:]+)\\s*\\:\\s*([^\\;]+);");


    /**
     * The pattern matches the whole string: a number and a unit of letters or '%', e.g. " 12pt "
     * gives "12" and "pt". "12" alone has no unit and does not match.
     */
    public static final Pattern fontRegex = Pattern.compile("^\\s*([0-9\\.]+)\\s*([A-Za-z\\%]+)\\s*$");

    public static final double MILLIMETERS_PER_CM = 10.0;
    public static final double MILLIMETERS_PER_INCH = 25.4;
    /**
     * A pica is 1/6 inch and a point is 1/72 inch, so 12pt = 12 × 25.4 / 72 ≈ 4.233 mm.
     */
    public static final double MILLIMETERS_PER_PICA = MILLIMETERS_PER_INCH / 6;
    public static final double MILLIMETERS_PER_POINT = MILLIMETERS_PER_INCH / 72;

    /**
     * Absolute units (mm, cm, in, pc, pt) are compared case-insensitively and need no context.
     * Relative units (%, em, ex, px) are compared case-sensitively and need the matching Context
     * field. Any IllegalArgumentException, including a NumberFormatException from "1.2.3pt" or a
     * missing context, is rewrapped as "Malformed font-size". An unknown unit throws
     * IllegalStateException, which is not rewrapped.
     */
    public static double toMillimeters(String sizeString, Context context) {
        Matcher m = fontRegex.matcher(sizeString);
        if (m.find()) {
            try {
                double size = Double.parseDouble(m.group(1));
                String unitString = m.group(2);
                if (unitString.equalsIgnoreCase("mm")) {
                    return size;
                } else if (unitString.equalsIgnoreCase("cm")) {
                    return size * MILLIMETERS_PER_CM;
                } else if (unitString.equalsIgnoreCase("in")) {
                    return size * MILLIMETERS_PER_INCH;
                } else if (unitString.equalsIgnoreCase("pc")) {
                    return size * MILLIMETERS_PER_PICA;
                } else if (unitString.equalsIgnoreCase("pt")) {
                    return size * MILLIMETERS_PER_POINT;
                } else if (unitString.equals("%")) {
                    if (context == null || context.getFullSize() == null) {
                        throw new IllegalArgumentException("% unit is not supported in given context");
                    }
                    // With fullSize 4.0 mm, "150%" gives 150 × 4.0 / 100 = 6.0 mm.
                    return size * context.getFullSize() / 100.0;
                } else if (unitString.equals("em")) {
                    if (context == null || context.getFullSize() == null) {
                        throw new IllegalArgumentException("em unit is not supported in given context");
                    }
                    return size * context.getFullSize();
                } else if (unitString.equals("ex")) {
                    if (context == null || (context.getExSize() == null && context.getFullSize() == null)) {
                        throw new IllegalArgumentException("ex unit is not supported in given context");
                    }
                    if (context.getExSize() != null) {
                        return size * context.getExSize();
                    } else {
                        // Without an ex size, an ex is taken as half the full size: "2ex" with
                        // fullSize 4.0 gives 4.0 mm.
                        return size * context.getFullSize() * 0.5;
                    }
                } else if (unitString.equals("px")) {
                    if (context == null || context.getPxSize() == null) {
                        throw new IllegalArgumentException("px unit is not supported in given context");
                    }
                    return size * context.getPxSize();
                } else {
                    throw new IllegalStateException("Unsupported unit: " + unitString);
                }
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Malformed font-size: " + sizeString, e);
            }
        } else {
            throw new IllegalArgumentException("Malformed font-size: " + sizeString);
        }
    }

    /**
     * Horizontal and vertical keywords share one scale from 0.0 to 1.0, so "center" and "middle"
     * both give 0.5. Null and unrecognised values fall back to 0.0, the same as left/top.
     */
    public static double alignment(String alignment, Context context) {
        if (alignment == null) {
            return 0.0;
        } else if (alignment.equals("left")) {
            return 0.0;
        } else if (alignment.equals("center")) {
            return 0.5;
        } else if (alignment.equals("right")) {
            return 1.0;
        } else if (alignment.equals("top")) {
            return 0.0;
        } else if (alignment.equals("middle")) {
            return 0.5;
        } else if (alignment.equals("bottom")) {
            return 1.0;
        } else {
            return 0.0;
        }
    }

    /**
     * "bold" and "bolder" count as bold, and so does any integer weight of 600 or more ("600" is
     * bold, "500" is not). Non-numeric weights such as "normal" or "lighter" leave the text
     * non-bold. The result combines the AWT BOLD and ITALIC flags.
     */
    public static int awtFontStyle(String fontWeight, String fontStyle, Context context) {
        boolean bold = false;
        boolean italic = false;

        if (fontStyle != null && (fontStyle.equals("italic") || fontStyle.equals("oblique"))) {
            italic = true;
        }

        if (fontWeight != null) {
            if (fontWeight.equals("bold") || fontWeight.equals("bolder")) {
                bold = true;
            } else {
                try {
                    int weight = java.lang.Integer.parseInt(fontWeight);

                    if (weight >= 600) {
                        bold = true;
                    }
                } catch (NumberFormatException e) {
                    // ignore it.
                }

            }
        }

        if (bold || italic) {
            int ret = 0;

            if (bold) {
                ret |= java.awt.Font.BOLD;
            }
            if (italic) {
                ret |= java.awt.Font.ITALIC;
            }

            return ret;
        } else {
            return java.awt.Font.PLAIN;
        }
    }

    /**
     * Falls back to defaultFont only when this font has no value for the property. defaultFont may
     * be null only if the property is known to be present.
     */
    public static String getProperty(Font font, String propertyName, Font defaultFont) {
        String propertyValue = font.get(propertyName);
        if (propertyValue == null) {
            propertyValue = defaultFont.get(propertyName);
        }
        return propertyValue;
    }

    @Override
    public IClassifierInstance makeClone() throws ActionExecutionFailedException {
        // The copy gets its own map, so later changes to either font do not affect the other.
        return new Font(this.cssPropertyValues);
    }
}
