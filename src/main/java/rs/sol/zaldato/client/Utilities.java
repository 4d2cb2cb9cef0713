/*
 * Helpers that pull single typed values out of lists of Descr, read CSS-like size strings, format
 * Descr lists as HTML and split delimited text. getDescr and the getSingle*Value methods look only
 * at the first element and return null when isEmpty reports a null or empty list, or when the
 * element or its value has another type. getMessageAsHTML escapes each element's debugger text and
 * can link class instances to the OQL servlet. All methods are static and share no state.
 */
package rs.sol.zaldato.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.datatypes.ClientTime;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.notifications.Notification;

public class Utilities {

    public static Descr getDescr(List<Descr> from) {

        if (isEmpty(from)) {
            return null;
        }

        return from.get(0);
    }

    public static DataTypeInstanceDescr getDataTypeInstanceDescr(
            List<Descr> from) {

        if (isEmpty(from)) {
            return null;
        }

        // A first element of any other Descr subtype gives null rather than a ClassCastException.
        if (from.get(0) instanceof DataTypeInstanceDescr) {
            return (DataTypeInstanceDescr) from.get(0);
        }

        return null;
    }

    public static Boolean getSingleBooleanValue(List<Descr> from) {

        if (isEmpty(from)) {
            return null;
        }

        Descr descr = from.get(0);

        // A null value fails instanceof, so a DataTypeInstanceDescr holding null also yields null
        // here and in the Integer, String and ClientTime variants below.
        if (descr instanceof DataTypeInstanceDescr
                && ((DataTypeInstanceDescr) descr).value instanceof Boolean) {

            return (Boolean) ((DataTypeInstanceDescr) descr).value;
        }

        return null;
    }

    public static Integer getSingleIntegerValue(List<Descr> from) {
        if (isEmpty(from)) {
            return null;
        }

        Descr descr = from.get(0);

        if (descr instanceof DataTypeInstanceDescr
                && ((DataTypeInstanceDescr) descr).value instanceof Integer) {

            return (Integer) ((DataTypeInstanceDescr) descr).value;
        }

        return null;
    }

    public static String getSingleStringValue(List<Descr> from) {

        if (isEmpty(from)) {
            return null;
        }

        Descr descr = from.get(0);

        if (descr instanceof DataTypeInstanceDescr
                && ((DataTypeInstanceDescr) descr).value instanceof String) {

            return (String) ((DataTypeInstanceDescr) descr).value;
        }

        return null;
    }

    public static ClientTime getSingleTimeValue(List<Descr> from) {

        if (isEmpty(from)) {
            return null;
        }

        Descr descr = from.get(0);

        if (descr instanceof DataTypeInstanceDescr
                && ((DataTypeInstanceDescr) descr).value instanceof ClientTime) {

            return (ClientTime) ((DataTypeInstanceDescr) descr).value;
        }

        return null;
    }

    public static List<Descr> getDescrList(List<Descr> from) {

        // A null list becomes a new empty ArrayList so callers can iterate without a check. A
        // non-null list is returned as the same instance, so changes made through the result reach
        // the caller's list.
        if (from == null) {
            return new ArrayList<Descr>();
        }

        return from;
    }

    public static List<Descr> asList(Descr o) {

        // Returns a mutable one-element ArrayList. A null argument gives a list holding null,
        // which isEmpty treats as non-empty.
        List<Descr> toReturn = new ArrayList<Descr>();
        toReturn.add(o);

        return toReturn;
    }

    public static List<Notification> asList(Notification o) {

        List<Notification> toReturn = new ArrayList<Notification>();
        toReturn.add(o);

        return toReturn;
    }

    public static double stringToSize(String s) {

        if (s == null) {
            throw new IllegalArgumentException();
        }

        int i;

        // Scans backwards past trailing letters, spaces and '%', stopping at the last other
        // character. For "12.5 px" it stops at '5' and parses "12.5". A string made only of such
        // characters, such as "px", returns 0.0. Leading text such as "w12px" reaches parseDouble
        // and throws NumberFormatException.
        for (i = s.length() - 1; i >= 0; --i) {
            char c = s.charAt(i);

            if (!Character.isLetter(c) && c != ' ' && c != '%') {
                break;
            }
        }

        if (i < 0) {
            return 0.0;
        }

        return Double.parseDouble(s.substring(0, i + 1).trim());
    }

    public static Style.Unit stringToUnits(String s) {
        if (s == null) {
            throw new IllegalArgumentException();
        }

        // Matching is by case-sensitive suffix, so "2EM" or a bare "10" falls through to the PX
        // default at the end.
        if (s.endsWith("em")) {
            return Style.Unit.EM;
        }

        if (s.endsWith("ex")) {
            return Style.Unit.EX;
        }

        if (s.endsWith("px")) {
            return Style.Unit.PX;
        }

        if (s.endsWith("%")) {
            return Style.Unit.PCT;
        }

        if (s.endsWith("cm")) {
            return Style.Unit.CM;
        }

        if (s.endsWith("mm")) {
            return Style.Unit.MM;
        }

        if (s.endsWith("in")) {
            return Style.Unit.IN;
        }

        if (s.endsWith("pt")) {
            return Style.Unit.PT;
        }

        if (s.endsWith("pc")) {
            return Style.Unit.PC;
        }

        return Style.Unit.PX;
    }

    public static boolean isEmpty(List<Descr> list) {
        return list == null || list.size() == 0;
    }

    public static double toMB(double fileSize) {
        // Divides by 1024 once, so 2048 gives 2.0. Zero and negative sizes come back unchanged.
        if (fileSize > 0) {
            fileSize = fileSize / 1024.0d;
        }

        return fileSize;
    }

    public static String getMessageAsHTML(List<Descr> message,
            boolean withLinksToOQLServlet) {
        String messageString = "";
        // A null list renders as the text "null" and an empty list as "empty", so the result is
        // never an empty string.
        if (message == null) {
            messageString = "null";
        } else if (message.size() == 0) {
            messageString = "empty";
        } else {
            StringBuilder messageBuilder = new StringBuilder();

            if (message != null) {
                for (Descr descr : message) {
                    // Only ClassInstanceDescr entries get links, built from the host page base URL
                    // plus "oql" and the instance id, and the link opens in a new window. Debugger
                    // text is HTML-escaped in both branches.
                    if (withLinksToOQLServlet
                            && descr instanceof ClassInstanceDescr) {
                        long id = ((ClassInstanceDescr) descr).id;
                        String href =
                                new OQLServletURLs.GWT(GWT
                                        .getHostPageBaseURL() + "oql", '?').show(id);
                        messageBuilder.append("<a href=\"" + href
                                + "\" target=\"_blank\">"
                                + SafeHtmlUtils.htmlEscape(descr.getStringForDebugger())
                                + "</a><BR>");
                    } else {
                        messageBuilder.append(SafeHtmlUtils.htmlEscape(descr.getStringForDebugger())
                                + "<BR>");
                    }
                }
            }
            String mbString = messageBuilder.toString();
            // Every entry ends with "<BR>", so cutting the last four characters drops only the
            // final separator. Entries "a" and "b" give "a<BR>b".
            messageString = mbString.substring(0, mbString.length() - 4);
        }
        return messageString;
    }

    public static String getLastSection(String sections, String regex) {

        // Null or empty input returns "" without splitting. String.split drops trailing empty
        // strings, so "a.b.c" with regex "\\." gives "c" and "a.b." gives "b".
        if (sections == null || sections.isEmpty()) {
            return "";
        }

        String[] splited = sections.split(regex);
        return splited[splited.length - 1];
    }

    public static String getBeforeLastSection(String sections, String regex) {

        if (sections == null || sections.isEmpty()) {
            return "";
        }

        String[] splited = sections.split(regex);

        // With a single section there is nothing before the last one, so "" is returned. "a.b.c"
        // split on "\\." gives "b".
        if (splited.length < 2) {
            return "";
        }

        return splited[splited.length - 2];
    }
}
