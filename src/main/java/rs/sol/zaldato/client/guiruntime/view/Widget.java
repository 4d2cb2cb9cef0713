/*
 * Base view contract shared by every widget in this package.
 */
package rs.sol.zaldato.client.guiruntime.view;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;

public interface Widget {
	// Osvezava prikaz na osnovu datog info objekta.
	public void refresh(Info info);

	/**
	 * setController and getController let a view reach the controller tied to it.
	 */
	public void setController(Controller controller);

	public Controller getController();

	public void setVisibility(boolean visibility);
	
	/**
	 * Style names are added and removed one at a time, separately from visibility.
	 */
	public void addStyle(String styleName);
	
	public void removeStyle(String styleName);
}
