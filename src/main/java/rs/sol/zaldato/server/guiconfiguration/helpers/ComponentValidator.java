/*
 * Validates a component tree, collects each IllegalComponentStateException per component, and then
 * either throws one or logs them all, depending on the global strict setting. run validates the
 * root first and walks the parts only when the root is valid. Each visit validates a component's
 * parts, lets the parent check its parts as a group, and then recurses into them.
 */
package rs.sol.zaldato.server.guiconfiguration.helpers;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.IllegalComponentStateException;

@Deprecated
public class ComponentValidator {

	private GUIComponent source;
	private Map<GUIComponent, IllegalComponentStateException> exceptions = new HashMap<>();

	public ComponentValidator(GUIComponent source) {
		this.source = source;
	}

	private void visit(GUIComponent c) {
		Map<GUIComponent, IllegalComponentStateException> ex = new HashMap<>();
		// parts are filtered by whether an exception was recorded for them
		Iterable<GUIComponent> parts = new FilteredIterable<GUIComponent>(c.getParts()) {
			@Override
			protected boolean filter(GUIComponent c) {
				return ex.containsKey(c);
			}
		};
		for (GUIComponent k : parts) {
			try {
				k.validate();
			} catch (IllegalComponentStateException e) {
				ex.put(k, e);
			}
		}
		c.validateParts(parts, ex);
		exceptions.putAll(ex);
		for (GUIComponent k : parts) {
			visit(k);
		}
	}

	public void run() {
		try {
			source.validate();
		} catch (IllegalComponentStateException e) {
			exceptions.put(source, e);
			// skip validation of parts
			return;
		}
		visit(source);
	}

	public void logOrThrow() {
		// In strict mode the first entry reached is thrown; because the map is a HashMap, which
		// one that is does not follow the order in which the failures were found.
		for (Map.Entry<GUIComponent, IllegalComponentStateException> e : exceptions.entrySet()) {
			if (GUIConfig.instance().strict) {
				throw e.getValue();
			} else {
				logger.warn(new StringBuilder().append("Invalid part of type ")
						.append(e.getValue().getClass().getName()).append(" in component of type ")
						.append(this.getClass().getName()).toString(), e.getValue());
			}
		}
	}

	public final static Logger logger = Logger.getLogger(ComponentValidator.class);

}
