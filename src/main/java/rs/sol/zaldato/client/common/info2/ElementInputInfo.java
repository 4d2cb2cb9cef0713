/*
 * Base for input modalities that build an ElementsProvider for a controller. Its configure enables
 * the refresh pin, which the overriding subclasses keep by calling super first.
 */
package rs.sol.zaldato.client.common.info2;

import java.io.Serializable;

import rs.sol.zaldato.client.guiruntime.controller.ElementsProvider;
import rs.sol.zaldato.client.guiruntime.controller.MultipleElementController;

public abstract class ElementInputInfo implements Serializable, PinConfigurator {

	private static final long serialVersionUID = 2381894450972086197L;

	public abstract ElementsProvider createElementsProvider();

	@Override
	public void configure(MultipleElementController toConfigure) {
		toConfigure.hasPinREFRESH_ELEMENTINPUT_I = true;
	}
	
}
