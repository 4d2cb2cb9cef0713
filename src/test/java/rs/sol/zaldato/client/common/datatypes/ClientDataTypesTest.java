/*
 * Checks client value types: colour text round trips that keep the alpha byte, the exceptions that
 * bad colour and currency text raise, and a date whose month stays zero-based through
 * java.util.Date.
 */
package rs.sol.zaldato.client.common.datatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;

import org.junit.Test;

public class ClientDataTypesTest {

	@Test
	public void colorTextRoundTripKeepsAlpha() {
		ClientColor opaque = ClientColor.fromString("#23ff89");
		// A six-digit hex string parses as fully opaque, so the alpha byte is FF; getHexFormat
		// answers in upper case while getHexForCSS keeps the six digits in lower case.
		assertEquals(0xFF23FF89, opaque.getARGB());
		assertEquals("#23FF89", opaque.getHexFormat());
		assertEquals("#23ff89", opaque.getHexForCSS());

		ClientColor translucent = new ClientColor(0x40102030);
		assertEquals(0x40, translucent.getAlpha());
		// 0x40102030 has alpha 0x40, below FF, so equality after parsing getHexFormat shows that
		// the text form carries the alpha.
		assertEquals(translucent, ClientColor.fromString(translucent.getHexFormat()));
	}

	@Test
	public void badInputIsRejectedWithTheExceptionTheInputControllerCatches() {
		for (String s : new String[] { "", "#12345", "#GG0000" }) {
			try {
				ClientColor.fromString(s);
				fail(s);
			} catch (IllegalArgumentException expected) {
			}
		}
		for (String s : new String[] { "", "12,50", "1e", "NaN" }) {
			try {
				new ClientCurrency(s);
				fail(s);
			} catch (NumberFormatException expected) {
			}
		}
		assertEquals("-12.50", new ClientCurrency("-12.50").toString());
	}

	@Test
	public void dateKeepsZeroBasedMonthThroughJavaUtilDate() {
		ClientDate date = new ClientDate(2024, Calendar.FEBRUARY, 29);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date.toJavaUtilDate());
		assertEquals(Calendar.FEBRUARY, cal.get(Calendar.MONTH));
		assertEquals(29, cal.get(Calendar.DAY_OF_MONTH));
		assertEquals(date, new ClientDate(date.toJavaUtilDate()));
		assertEquals("2024-02-29", date.toString());
	}

}
