/*
 * Describes a model property. For the debugger it shows its owner and its own name, taken from the
 * last two segments of its fully qualified name.
 */
package rs.sol.zaldato.client.common.descr;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.common.Model;

public class PropertyDescr extends MElementDescr {

	private static final long serialVersionUID = 2886886706286612542L;

	@Override
	public String toString() {
		return new StringBuilder("Property [")
			.append(fqName)
			.append("]")
			.toString();
	}
	
	@Override
	public String getStringForDebugger() {
		// Needs at least two segments. It returns the last two joined again with the splitter, so
		// segments a, b, c give b, the splitter, then c.
		String[] splited = Model.FQNAMES.get(fqName).split(Properties.FQNAME_SPLITTER);
		
		return new StringBuilder(splited[splited.length - 2])
				.append(Properties.FQNAME_SPLITTER)
				.append(splited[splited.length - 1])
				.toString();
	}
}
