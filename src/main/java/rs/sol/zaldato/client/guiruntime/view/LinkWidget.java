/*
 * Link view contract with href, target, and caption setters, and an open action.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface LinkWidget extends Widget {
	public void open();

	public void setTarget(String target);

	public void setHref(String href);

	public void setCaption(String caption);
}
