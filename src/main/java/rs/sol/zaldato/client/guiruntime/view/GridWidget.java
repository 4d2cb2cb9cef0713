/*
 * Grid view built from rows, each row a list of widgets.
 */
package rs.sol.zaldato.client.guiruntime.view;

import java.util.List;

public interface GridWidget extends Widget, SpinningWaitWidget {
	public void addRow(List<Widget> rowWidgets);

	/**
	 * Inserts a row at the given position instead of appending it.
	 */
	public void addRowByIndex(int index, List<Widget> rowWidgets);

	public void removeRow(int rowIndex);

	public void clearRows();

	/**
	 * Selection identifies a row by its ElementWidget, not by its index.
	 */
	public void selectRow(ElementWidget elementWidget);

	public void deselectRow(ElementWidget elementWidget);
	

}
