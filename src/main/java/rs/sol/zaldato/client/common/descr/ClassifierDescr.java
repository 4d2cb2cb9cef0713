/*
 * Describes a model classifier. conformsTo walks the directParents graph depth-first, and the
 * debugger string is the last segment of the fully qualified name.
 */
package rs.sol.zaldato.client.common.descr;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.common.Model;

public class ClassifierDescr extends MElementDescr {

	private static final long serialVersionUID = 772138605785156755L;
	
	public List<ClassifierDescr> directParents = new ArrayList<ClassifierDescr>();
	
	/**
	 * Returns true when the argument equals this classifier or any ancestor reached through
	 * directParents, and stops at the first match. The test calls the argument's equals, and the
	 * base Descr.equals throws.
	 */
	public boolean conformsTo(ClassifierDescr classifier) {
		if (classifier.equals(this)) return true;
		for (ClassifierDescr p : directParents) {
			if (p.conformsTo(classifier)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("Classifier [")
				.append(fqName)
				.append("]")
				.toString();
	}
	
	@Override
	public String getStringForDebugger() {
		// Looks up the full name for fqName and splits it. split treats the splitter as a regular
		// expression.
		String[] splited = Model.FQNAMES.get(fqName).split(Properties.FQNAME_SPLITTER);
		
		return new StringBuilder(splited[splited.length - 1]).toString();
	}

}
