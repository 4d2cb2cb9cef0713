package rs.sol.zaldato.client.guiruntime.view;

public interface ElementWidget extends Widget, HasTooltipWidget, SpinningWaitWidget {
	public void setIconURL(String URL);

	public String getName();

	public void setName(String name);

	public String getDescription();

	public void setDescription(String description);

	public String getSeparator();

	public void setSeparator(String separator);

	/*
	 * Obelezi roditeljski gui element kao selektovani
	 */
	void select();

	/*
	 * Ukini obelezavanje roditeljskog gui elementa kao selektovanog
	 */
	void unselect();
}
