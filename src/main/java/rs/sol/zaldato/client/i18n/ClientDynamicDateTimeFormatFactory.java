/*
 * Concrete factory that starts from DefaultDateTimeConstants and builds each requested format as a
 * ClientDynamicDateTimeFormat from the pattern and constants the base class supplies.
 */
package rs.sol.zaldato.client.i18n;

public class ClientDynamicDateTimeFormatFactory extends
		DynamicDateTimeFormatFactory {

	public ClientDynamicDateTimeFormatFactory() {

		super(new DefaultDateTimeConstants());
	}

	@Override
	protected DynamicDateTimeFormat newDynamicDateTimeFormat(String pattern,
			DynamicDateTimeConstants constants) {
		return new ClientDynamicDateTimeFormat(pattern, constants);
	}

}
