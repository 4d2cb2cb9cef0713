/*
 * Declares what the start screen supplies: old and new model names, an output file name, a
 * configuration name, error display, reset and disposal.
 */
package rs.sol.zaldato.dbevolution.gui;

public interface IBeginGui {
	public String getOldModName();
	public String getNewModName();
	public String getOutputFileName();
	public void showError(Exception e);
	public void dispose();
	public void reset();
	public String getConfFName();
}
