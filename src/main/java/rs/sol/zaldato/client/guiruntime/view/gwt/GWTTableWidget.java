/*
 * Shows a paged, sortable result table as a GWT panel and sends user actions back to a
 * ResultTableController. The controller first calls initHeader to define the columns. It then
 * fills cells with putWidget or putTextValue and sets the record ids and totals. Finally
 * renderTable builds a FlexTable: control panel in row 0, a hidden column-selection row in row 1,
 * the header in row 2, then the data rows and a footer. The shared header list's visibility flags
 * decide which columns are drawn and how clicked cell indexes map back to columns. Paging links,
 * header clicks and the page-size box all call back into the controller.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Hyperlink;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.ZaldatoClientMessages;
import rs.sol.zaldato.client.callback.LogAsyncCallback;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.ResultTableController;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;
import rs.sol.zaldato.client.guiruntime.view.TableWidget;
import rs.sol.zaldato.client.guiruntime.view.gwt.misc.TableWidgetClickHandler;
import rs.sol.zaldato.client.guiruntime.view.gwt.misc.TableWidgetValueChangedHandler;

public class GWTTableWidget extends VerticalPanel implements TableWidget, SpinningWaitWidget {
	
	/**
	 * Fixed width of the page-size caption, so the text box and count checkbox line up after it.
	 */
	private static final String PAGE_SIZE_PANEL_WIDTH = "160px";
	public static final String DEFAULT_TABLE_HEADER_CELL_STYLE = "table-header-cell";
	public static final String DEFAULT_NAVIGATION_BUTTON_STYLE_NAME = "gwt-Button";
	public static final String DEFAULT_NAVIGATION_CONTROL_STYLE_STYLE = "table-navigation-control";
	public static final String DEFAULT_TABLE_DATA_CELL_STYLE = "table-data-cell";
	public static final String DEFAUL_TABLE_STYLE_NAME = "table-primary-style";	
	public static final String DEFAULT_PAGGING_PANEL_STYLE = "table-navigation-panel";
	public static final String DEFAULT_PAGGING_LINK_STYLE = "table-navigation-links";
	public static final String DEFAULT_MOUSE_OVER_STYLE_NAME = "mouse-over";
	public static final String DEFAULT_TABLE_STATISTICS_STYLE_NAME = "table-stats";
	public static final String DEFAULT_SPINNING_WAIT_STYLE_NAME = "spinning_wait";
	public static final String DEFAULT_TABLE_FOOTER_STYLE_NAME = "table-footer";
	public static final String DEFAULT_TABLE_HEADER_ORDERING_ICON_STYLE_NAME = "table-header-ordering-icon";
	public static final String DEFAULT_TABLE_COMMAND_PANEL_STYLE_NAME = "table-command-panel";
	/**
	 * Fixed row positions in the rendered FlexTable. Data rows start at the first row after
	 * TABLE_HEADER_ROW_NUM, and the footer follows the last data row.
	 */
	public static final int COLUMN_SELECTION_ROW_NUM = 1;
	public static final int CONTROL_PANEL_ROW_NUM = 0;
	public static final int TABLE_HEADER_ROW_NUM = 2;

	
	/**
	 * Primary CSS style for each rendered table. setTablePrimaryStyle replaces it, but ignores
	 * null.
	 */
	private String primaryTableStyleName = DEFAUL_TABLE_STYLE_NAME;
	/**
	 * URL that downloadExportedResult logs and, when a result exists, navigates to.
	 */
	private String exportUrl = null;
	
	/**
	 * Gates the browser navigation in downloadExportedResult. The log call happens regardless.
	 */
	private boolean searchResultExists = false;
	
	/**
	 * One data row. Cells are indexed by header position, hidden columns included, because
	 * hRenderRow looks up header.get(i) for cell i.
	 */
	class TableRow {
		List<TableCell> cells = new ArrayList<TableCell>();
	}

	/**
	 * A cell widget with an optional CSS style. A null style stays null, and rendering then
	 * substitutes the default data or header style.
	 */
	class TableCell {
		Widget widget;
		String styleName;
		
		public TableCell() {}
		
		public TableCell(Widget w, String style) {
			widget = w;
			if (style != null) {
				styleName = style;
			} 
		}
	}
	
	/**
	 * Column metadata. In the shown code, ordering is only ever assigned null, ASC or DESC, which
	 * is what makes the == comparisons against the constants in this class work.
	 */
	class HeaderCell extends TableCell {
		String symbolicName;
		String displayName;
		String ordering = null;
		boolean visible = true;
		static final String ASC = "asc";
		static final String DESC = "desc";
		public boolean isVisible() {
			return visible;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		/**
		 * Keeps the names for rendering and the checkbox caption. The style argument is not
		 * stored, so styleName stays null and renderHeader falls back to
		 * DEFAULT_TABLE_HEADER_CELL_STYLE.
		 */
		public HeaderCell(String symbolicName, String displayName, String style) {
			super();
			final String sn = symbolicName;
			final String dn = displayName;;
			Label l = new Label(displayName);
			l.addMouseOverHandler(new MouseOverHandler() {
				
				@Override
				public void onMouseOver(MouseOverEvent event) {
					myTable.addStyleName(DEFAULT_MOUSE_OVER_STYLE_NAME);
					
				}
			});
			l.addMouseOutHandler(new MouseOutHandler() {
				
				@Override
				public void onMouseOut(MouseOutEvent event) {
					myTable.removeStyleName(DEFAULT_MOUSE_OVER_STYLE_NAME);
					
				}
			});
			widget = l;
			this.symbolicName = sn;
			this.displayName = dn;
		}

		public HeaderCell(Widget w, String style, String symbolicName) {
			super(w, style);
			this.symbolicName = symbolicName;
		}
		
		public void clearOrdering() {
			ordering = null;
		}

		/**
		 * Cycles null to ASC, ASC to DESC and DESC to ASC. So the first click on a column sorts
		 * ascending, the second descending, the third ascending again.
		 */
		public void switchOrdering() {
			if ((ordering != null) && (ordering != DESC)){
				ordering = DESC;
			} else {
				ordering = ASC;
			}
			
		}

		/**
		 * An unset ordering counts as descending. After switchOrdering, ordering is never null, so
		 * the controller gets the real direction.
		 */
		public boolean isDescending() {
			if (ordering == null) return true;
			if (ordering == DESC) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Returns an HTML character reference, which renderHeader shows through an HTML widget. It
		 * returns an empty string when the column is not sorted.
		 */
		public String getOrderingText() {
			if (ordering == null) return "";
			if (ordering == DESC) return "&#x2b06;";
			else return "&#x2b07;";
			
		}
	}

	/**
	 * One entry per column, in initHeader order. Index i here matches cell index i in every
	 * TableRow.
	 */
	private List<HeaderCell> header = new ArrayList<HeaderCell>();
	/**
	 * Rows collected by putWidget, drawn by renderResultData and emptied by clearData.
	 */
	private List<TableRow> dataRows = new ArrayList<TableRow>();
	private int numOfRows;

	/**
	 * Together with currFirstRecordId and totalRecords, fills the {0}, {1} and {2} placeholders in
	 * getCurrentSegmentInfo.
	 */
	private int currLastRecordId;

	private int currFirstRecordId;

	private int totalRecords;
	
	
	/**
	 * Tracks whether the column-selection row is shown. The select-columns link flips it, and
	 * reset sets it back to false.
	 */
	private boolean selectionVisible = false;
	/**
	 * Table built by the most recent hRenderTable. The click handlers resolve cells and rows
	 * against it at event time.
	 */
	private HTMLTable myTable = null;

	/**
	 * Widget behind the last paging or export click. It falls back to this panel after
	 * construction and reset.
	 */
	private Widget clickedWidget = this;
	private Widget controlPanel = null;
	private Widget lowerPaggingPanel = null;
	private Widget upperPaggingPanel = null;
	private Widget columnSelectionPanel = null;
	private Widget footer = null;
	private Label upperPageStatistics = null;
	private Label lowerPageStatistics = null;
	private TextBox pageSizeDefinitionBox = null;
	/**
	 * Visible-column position of the sorted column, compared in renderHeader with the visible
	 * index, not the header index. -1 means no sort marker.
	 */
	private int sortIndex = -1;

	/**
	 * Read once in the constructor to decide whether a Last link is built. After that, the
	 * checkbox changes only the segment text and getCountResults.
	 */
	private boolean doCountResults;
	
	public GWTTableWidget(boolean doCountResults) {
		this.doCountResults = doCountResults;
		initFixedParts();
		clickedWidget = this;
	}

	@Override
	public void setSearchResultExists(boolean val) {
		searchResultExists = val;
	}
	
	/**
	 * Order matters: both paging panels must exist before the command panel and footer embed them.
	 * Two separate panels are built because a GWT widget can have only one parent.
	 */
	protected void initFixedParts(){
		upperPaggingPanel = makePaggingLinkControls(DEFAULT_PAGGING_LINK_STYLE);
		lowerPaggingPanel = makePaggingLinkControls(DEFAULT_PAGGING_LINK_STYLE);
		controlPanel = hCreateCommandPanel();
		footer = hCreateFooter();
	}
	
	/**
	 * Rebuilds the columns as all visible and creates the page-size box and column-selection
	 * panel. It must run before renderTable and showPageSizeValue, which use them.
	 */
	@Override
	public void initHeader(List<String> symbolicColNames,
			List<String> displayColNames, String headerCellStyleName) {
		header.clear();
		FlowPanel p = new FlowPanel();
		HeaderCell hCell = null;
		CheckBox cBox = null;
		
		HorizontalPanel pageSizeDefinitionPanel = new HorizontalPanel();
		// The caption advertises 1-500. The box text goes unchecked to the controller's
		// setPageSize, which receives the raw string.
		Label l = new Label(ZaldatoClientMessages.get("ResultTable.pageSize.text") + " [" + 1 + "-" + 500 + "]:");
		l.setWidth(PAGE_SIZE_PANEL_WIDTH);
		pageSizeDefinitionPanel.add(l);
		pageSizeDefinitionBox = new TextBox();
		pageSizeDefinitionBox.setMaxLength(3);
		pageSizeDefinitionBox.addValueChangeHandler(new ValueChangeHandler<String>() {
			
			@Override
			public void onValueChange(ValueChangeEvent<String> event) {
				getTableController().setPageSize(event.getValue());
				
			}
		});
		pageSizeDefinitionPanel.add(pageSizeDefinitionBox);
		CheckBox chkCountResults = new CheckBox(ZaldatoClientMessages.get("ResultTable.countResults.text"));
		chkCountResults.setValue(doCountResults);
		// Changing this checkbox only updates the field. It does not add or remove the Last link
		// built at construction.
		chkCountResults.addValueChangeHandler(new ValueChangeHandler<Boolean>() {

			@Override
			public void onValueChange(ValueChangeEvent<Boolean> event) {
				doCountResults = event.getValue();
			}
			
		});
		pageSizeDefinitionPanel.add(chkCountResults);
		p.add(pageSizeDefinitionPanel);
		
		
		
		
		p.add(new Label(ZaldatoClientMessages.get("ResultTable.chooseColumns.text")));
		for (int i=0; i<symbolicColNames.size(); i++) {
			hCell = new HeaderCell(symbolicColNames.get(i), displayColNames.get(i), headerCellStyleName);
			cBox = new CheckBox(hCell.displayName);			
			cBox.setValue(hCell.isVisible());
			// The handler carries its checkbox and column index i, because the loop variable
			// cannot be read from the anonymous class.
			cBox.addValueChangeHandler(new TableWidgetValueChangedHandler(cBox, i) {
				
				@Override
				public void onValueChange(ValueChangeEvent<Boolean> event) {
					
					Integer colIdx = this.getIndex();
					boolean checked = this.getMyCheckBox().getValue();
					
					// at least one column must stay visible
					if (!checked){
						// The header still marks this column visible here, so more than one
						// visible column means another will remain. For example, with 2 visible
						// the uncheck is allowed; with 1 the checkbox is reset to checked.
						if (!isAllowedToInvisibleColumn()){
							this.getMyCheckBox().setValue(true);
							return;
						}						
					};
					// The new visibility shows only when renderTable next builds a table.
					header.get(colIdx).setVisible(this.getMyCheckBox().getValue());
				}
			});
			header.add(hCell);
			p.add(cBox);
		}
		columnSelectionPanel = p;
	}


	@Override
	public void showPageSizeValue(int pageSizeVal) {
		// Depends on initHeader having created pageSizeDefinitionBox.
		pageSizeDefinitionBox.setText(String.valueOf(pageSizeVal));
		
	}


	@Override
	public void setNumberOfRows(int numOfRows) {
		this.numOfRows = numOfRows;
	}
	
	@Override
	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
		
	}
	
	@Override
	public void setExportResultURL(String url) {
		exportUrl = url;
		
	}
	
	@Override
	public void clearData() {
		dataRows.clear();
		currFirstRecordId = 0;
		currLastRecordId = 0;
		totalRecords = 0;
	}
	
	
	/**
	 * Pads with empty rows and then inserts with List.add(col, ...). Cells must therefore arrive
	 * in column order for each row: a col beyond the current cell count throws, and an existing
	 * col shifts later cells right. For example, putWidget(2, 0, ...) on no rows creates rows 0 to
	 * 2. The widget passed in must be a GWT Widget for the cast to succeed.
	 */
	@Override
	public void putWidget(int row, int col,
			rs.sol.zaldato.client.guiruntime.view.Widget widget, String cellStyleName) {
		int numOfRows = dataRows.size();
		// pad with empty rows up to the requested row
		if (numOfRows <= row) {
			for (int i=0; i< row - numOfRows + 1; i++) {
				dataRows.add(new TableRow());
			}
		}
		TableRow tr = dataRows.get(row);
		tr.cells.add(col, new TableCell((Widget)widget, cellStyleName));
	}

	
	@Override
	public void putTextValue(int row, int col, String val, String cellStyleName) {
		// Wraps plain text in a GWTLabel and stores it through putWidget.
		GWTLabel label = new GWTLabel();
		label.setText(val);		
		putWidget(row, col, label, cellStyleName);		
	}

	
	@Override
	public void refresh(Info info) {
		
	}
	
	@Override
	public void setTablePrimaryStyle(String styleName) {
		if (styleName != null) {
			this.primaryTableStyleName = styleName;
		}
	}
	
	@Override
	public void reset() {
		// clear() removes the tables added by renderTable from this panel. clearData then drops
		// the data, while the header and its visibility survive.
		clear();
		clearData();
		clickedWidget = this;
		selectionVisible = false;
	}

	
	/**
	 * Logs the export URL to the server at INFO on every click. The browser only navigates when a
	 * search result has been flagged.
	 */
	protected void downloadExportedResult(){	
		ZaldaToApplication.service.log(Severity.INFO, exportUrl, new LogAsyncCallback());
			if(searchResultExists){
				Window.Location.assign(exportUrl);
			}
	}
	
	/**
	 * Export link on the left, lower statistics centred and the lower paging links on the right.
	 * It needs lowerPaggingPanel to exist already.
	 */
	protected Widget hCreateFooter(){
		HorizontalPanel footer = new HorizontalPanel();
		Anchor exportBtn = new Anchor(ZaldatoClientMessages.get(EXPORT_RESULT));
		
		exportBtn.addClickHandler(new TableWidgetClickHandler(exportBtn){
		
			@Override
			public void onClick(ClickEvent event) {
				clickedWidget = getMyWidget();
				downloadExportedResult();
			}
		});
		
		footer.add(exportBtn);
		footer.setCellHorizontalAlignment(exportBtn, HorizontalPanel.ALIGN_LEFT);
		footer.setCellVerticalAlignment(exportBtn, VerticalPanel.ALIGN_MIDDLE);
		
		lowerPageStatistics = hCreatePageStatistics();
		footer.add(lowerPageStatistics);
		footer.setCellHorizontalAlignment(lowerPageStatistics, HorizontalPanel.ALIGN_CENTER);
		footer.setCellVerticalAlignment(lowerPageStatistics, VerticalPanel.ALIGN_MIDDLE);
		
		
		footer.add(lowerPaggingPanel);
		footer.setCellHorizontalAlignment(lowerPaggingPanel, HorizontalPanel.ALIGN_RIGHT);
		footer.setCellVerticalAlignment(lowerPaggingPanel, VerticalPanel.ALIGN_MIDDLE);
		
		footer.setWidth("100%");
		return footer;
	}
	
	/**
	 * The initial text reflects the counters at creation time. hRenderTable overwrites it on each
	 * render.
	 */
	protected Label hCreatePageStatistics(){
		Label pageInfo = new Label(getCurrentSegmentInfo());
		
		pageInfo.setStylePrimaryName(DEFAULT_TABLE_STATISTICS_STYLE_NAME);
		pageInfo.setWidth("100%");
		return pageInfo;
	}
	
	/**
	 * Select-columns link, upper statistics and upper paging links in one full-width row. This
	 * becomes row 0 of every rendered table.
	 */
	protected Widget hCreateCommandPanel(){
		HorizontalPanel cmdPanel = new HorizontalPanel();
		cmdPanel.setSpacing(0);
		
		Anchor selectColumnsBtn = new Anchor(ZaldatoClientMessages.get(SELECT_COLUMNS)); 
		selectColumnsBtn.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {

				// The assignment inside the call flips selectionVisible and passes its new value.
				// When shown, the row height is set to the panel's measured height.
				myTable.getCellFormatter().setVisible(COLUMN_SELECTION_ROW_NUM, 0, selectionVisible = !selectionVisible);
				if (selectionVisible) {
					myTable.getCellFormatter().setHeight(COLUMN_SELECTION_ROW_NUM, 0, columnSelectionPanel.getOffsetHeight() + "px");
				}
				
			}
		});
		cmdPanel.add(selectColumnsBtn);
		cmdPanel.setCellHorizontalAlignment(selectColumnsBtn, HorizontalPanel.ALIGN_LEFT);
		
		
		HorizontalPanel ctrlPanel = new HorizontalPanel();
		ctrlPanel.add(cmdPanel);
		ctrlPanel.setCellHorizontalAlignment(cmdPanel, HorizontalPanel.ALIGN_LEFT);
		ctrlPanel.setCellVerticalAlignment(cmdPanel, HorizontalPanel.ALIGN_MIDDLE);
		
		upperPageStatistics = hCreatePageStatistics(); 
		ctrlPanel.add(upperPageStatistics);
		ctrlPanel.setCellHorizontalAlignment(upperPageStatistics, HorizontalPanel.ALIGN_CENTER);
		ctrlPanel.setCellVerticalAlignment(upperPageStatistics, VerticalPanel.ALIGN_MIDDLE);
		
		ctrlPanel.add(upperPaggingPanel);
		ctrlPanel.setCellHorizontalAlignment(upperPaggingPanel, HorizontalPanel.ALIGN_RIGHT);
		ctrlPanel.setCellVerticalAlignment(upperPaggingPanel, HorizontalPanel.ALIGN_MIDDLE);
		ctrlPanel.setWidth("100%");
		return ctrlPanel;

	}
	
	/**
	 * Walks cells by header index and skips hidden columns, packing visible cells into consecutive
	 * table columns. For example, visibility [true, false, true] with cells a, b, c puts a in
	 * column 0 and c in column 1. data must not be longer than header.
	 */
	protected void hRenderRow(HTMLTable table, int row, List<TableCell> data) {
		int colCnt = 0;
		for (int i=0; i<data.size(); i++){
			if (header.get(i).isVisible()){
				TableCell cell = data.get(i);
				table.setWidget(row, colCnt, cell.widget);
				String cellStyle = cell.styleName;
				if (cellStyle == null) {
					cellStyle = DEFAULT_TABLE_DATA_CELL_STYLE;
				}
				table.getCellFormatter().setStylePrimaryName(row, colCnt, cellStyle);
				colCnt++;
			}
		}
	}
	

	
	/**
	 * Spans all visible columns. The FlexTable cast relies on hRenderTable always creating a
	 * FlexTable.
	 */
	protected void renderControlPanel(HTMLTable table) {
		table.setWidget(CONTROL_PANEL_ROW_NUM, 0, controlPanel);
		((FlexTable)table).getFlexCellFormatter().setColSpan(CONTROL_PANEL_ROW_NUM, 0, getNumOfVisibleColumns());
		table.getCellFormatter().setVerticalAlignment(CONTROL_PANEL_ROW_NUM, 0, VerticalPanel.ALIGN_MIDDLE);		

		table.getCellFormatter().setStylePrimaryName(CONTROL_PANEL_ROW_NUM, 0, DEFAULT_TABLE_COMMAND_PANEL_STYLE_NAME);

	}

	/**
	 * Always starts hidden in a freshly built table. The select-columns link reveals it.
	 */
	protected void renderColumnSelectionPanel(HTMLTable table) {
		table.setWidget(COLUMN_SELECTION_ROW_NUM, 0, columnSelectionPanel);
		((FlexTable)table).getFlexCellFormatter().setColSpan(COLUMN_SELECTION_ROW_NUM, 0, getNumOfVisibleColumns());
		table.getCellFormatter().setStylePrimaryName(COLUMN_SELECTION_ROW_NUM, 0, DEFAULT_TABLE_COMMAND_PANEL_STYLE_NAME);
		table.getCellFormatter().setVisible(COLUMN_SELECTION_ROW_NUM, 0, false);
	}

	
	/**
	 * idx counts only visible columns, so it is both the table column and the value compared with
	 * sortIndex. For example, with the first column hidden, header entry 2 is drawn at idx 1.
	 */
	protected void renderHeader(HTMLTable table) {
		int idx = 0;
		for (HeaderCell h : header){
			if (h.isVisible()){
				HorizontalPanel fp = new HorizontalPanel();
				Label columnText = new Label(h.displayName);
				HTML sorting = new HTML((sortIndex == idx) ? h.getOrderingText() : "" );
				fp.add(columnText);
				fp.add(sorting);
				fp.setCellHorizontalAlignment(sorting, ALIGN_RIGHT);
				table.setWidget(TABLE_HEADER_ROW_NUM, idx, fp);
				String headerStyle = h.styleName;
				if (headerStyle == null) {
					headerStyle = DEFAULT_TABLE_HEADER_CELL_STYLE;
				}
				table.getCellFormatter().setStylePrimaryName(TABLE_HEADER_ROW_NUM, idx++, headerStyle);
			}
		}
	}
	
	protected void renderResultData(HTMLTable table) {
		// Appends after the rows already present, which is 3 after the header row. If there is no
		// data, one placeholder row is drawn.
		int row = table.getRowCount();
		if (!dataRows.isEmpty()) {
			for (TableRow tr : dataRows){
				hRenderRow(table, row++, tr.cells);
			}
		} else {
			hRenderRow(table, table.getRowCount(), hCreateEmptyResult());
		}
		
	}

	
	protected void renderFooter(HTMLTable table){
		// Placed after the last data row and spans the visible columns.
		int footerIdx = table.getRowCount();
		table.setWidget(footerIdx, 0, footer);
		((FlexTable)table).getFlexCellFormatter().setColSpan(footerIdx, 0, getNumOfVisibleColumns());
		table.getCellFormatter().setStylePrimaryName(footerIdx, 0, DEFAULT_TABLE_FOOTER_STYLE_NAME);
		table.getCellFormatter().setVerticalAlignment(footerIdx, 0, VerticalPanel.ALIGN_MIDDLE);
	}

	
	protected int getNumOfVisibleColumns(){
		int num = 0;
		for (HeaderCell h : header) {
			if (h.isVisible()) {
				num++;
			}
		}
		return num;
	}
	
	/**
	 * Maps a visible table column back to its HeaderCell. For example, visibility [false, true,
	 * true] with index 1 returns header entry 2. An index past the visible count yields null.
	 */
	protected HeaderCell getClickedHeaderCell(int index){
		int idx = 0;
		for (int i=0; i<header.size(); i++) {
			if (header.get(i).isVisible()){
				if (idx++ == index){
					return header.get(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * Reacts only to clicks on the header row. It clears the ordering of the other visible columns
	 * (hidden ones keep theirs), advances the clicked column and records its visible position. It
	 * then asks the controller to sort by the symbolic name and direction.
	 */
	private final ClickHandler TABLE_CLICK_HANDLER = new ClickHandler() {
		
		@Override
		public void onClick(ClickEvent event) {
			HTMLTable.Cell clicked = myTable.getCellForEvent(event);
			if (clicked.getRowIndex() == TABLE_HEADER_ROW_NUM) {
				HeaderCell clickedCell = getClickedHeaderCell(clicked.getCellIndex());
				for(int i=0; i<header.size(); i++) {
					if (header.get(i).isVisible() && !header.get(i).equals(clickedCell)) {
						header.get(i).clearOrdering();
					}
				}
				clickedCell.switchOrdering();
				sortIndex = clicked.getCellIndex();
				getTableController().sortValuesInColumn(clickedCell.symbolicName, clickedCell.isDescending());
			}
			
		}
	};

	/**
	 * Builds a brand-new FlexTable on each call after refreshing both statistics labels. The
	 * render order fixes rows 0 to 2 before the data and footer are appended by row count.
	 */
	private HTMLTable hRenderTable() {
		upperPageStatistics.setText(getCurrentSegmentInfo());
		lowerPageStatistics.setText(getCurrentSegmentInfo());
		
		myTable = new FlexTable();
		
		myTable.setCellSpacing(0);
		myTable.setCellPadding(0);
		
		myTable.setStylePrimaryName(primaryTableStyleName);
		myTable.addClickHandler(TABLE_CLICK_HANDLER);
		renderControlPanel(myTable);
		
		renderColumnSelectionPanel(myTable);
		
		renderHeader(myTable);
		
		renderResultData(myTable);
		
		renderFooter(myTable);
		return myTable;
	}
	
	
	@Override
	public void renderTable() {
		  // Appends the table below anything already in this panel. reset() is what empties the
		  // panel.
		  super.add(hRenderTable());
	}
	
	/**
	 * Hover events toggle the mouse-over style, and every other event, including clicks, goes to
	 * the default Hyperlink handling. sinkEvents is needed so the widget receives the hover events
	 * at all. The title is a message key.
	 */
	private Hyperlink makePaggingLink(String title) {
		Hyperlink link = new Hyperlink() {
		
			@Override
			public void onBrowserEvent(Event event) {
				if(Event.ONMOUSEOVER == event.getTypeInt()) {
					addStyleName(DEFAULT_MOUSE_OVER_STYLE_NAME);
				} else 	if (Event.ONMOUSEOUT == event.getTypeInt()) {
						removeStyleName(DEFAULT_MOUSE_OVER_STYLE_NAME);
				} else {
					super.onBrowserEvent(event);
				}
				
			}
			
		};
		link.setText(ZaldatoClientMessages.get(title));
		link.sinkEvents(Event.ONCLICK | Event.ONMOUSEOVER | Event.ONMOUSEOUT);
		return link;
	}

	/**
	 * Returns true only when more than one column is visible, so hiding one still leaves at least
	 * one.
	 */
	protected boolean isAllowedToInvisibleColumn(){
		int num = 0;
		for (HeaderCell hCell : header){
			if (hCell.isVisible()){
				num++;
			}
		}
		if (num > 1){
			return true;
		} return false;
	}
	
	
	/**
	 * Places a widget and an ordering image side by side, with the image carrying the
	 * ordering-icon style.
	 */
	protected Widget makeHeaderContent(Widget w, Image orderingImage){
		final HorizontalPanel fp = new HorizontalPanel();
		fp.setVerticalAlignment(HorizontalPanel.ALIGN_MIDDLE);
		fp.setSpacing(0);
		
		fp.add(w);
		fp.add(orderingImage);
		orderingImage.setStylePrimaryName(DEFAULT_TABLE_HEADER_ORDERING_ICON_STYLE_NAME);
		
		return fp;
	}
	
	/**
	 * Builds one "-" placeholder per visible column with a null style, so hRenderRow applies the
	 * default data style.
	 */
	protected List<TableCell> hCreateEmptyResult(){
		List<TableCell> emptyResult = new ArrayList<TableCell>();

		int numVisibleColumns = getNumOfVisibleColumns();
		for (int i=0; i<numVisibleColumns; i++) {
			emptyResult.add(new TableCell(new Label("-"), null));
		}
		return emptyResult;
	}
	
	/**
	 * Builds the First, Previous and Next links, plus Last only when counting was on at
	 * construction. Each link records itself as clickedWidget before calling the matching
	 * controller method. The panel gets the fixed panel style and each link gets styleName.
	 */
	private Widget makePaggingLinkControls(String styleName) {
		HorizontalPanel fp = new HorizontalPanel();
		fp.setStylePrimaryName(DEFAULT_PAGGING_PANEL_STYLE);
		
		Hyperlink link = makePaggingLink(PAGING_FIRST_TEXT);
		link.setTitle(ZaldatoClientMessages.get(PAGING_FIRST_TOOLTIP));
		link.addClickHandler(new TableWidgetClickHandler(link){
			@Override
			public void onClick(ClickEvent event) {
				clickedWidget = getMyWidget();
				getTableController().firstPage();
			}
			
		});
		link.setStylePrimaryName(styleName);
		fp.add(link);
		
		link = makePaggingLink(PAGING_PREVIOUS_TEXT);
		link.setTitle(ZaldatoClientMessages.get(PAGING_PREVIOUS_TOOLTIP));
		link.addClickHandler(new TableWidgetClickHandler(link){
			@Override
			public void onClick(ClickEvent event) {
				clickedWidget =getMyWidget();
				getTableController().previousPage();
			}
			
		});
		link.setStylePrimaryName(styleName);
		fp.add(link);
		
		link = makePaggingLink(PAGING_NEXT_TEXT);
		link.setTitle(ZaldatoClientMessages.get(PAGING_NEXT_TOOLTIP));
		link.addClickHandler(new TableWidgetClickHandler(link){
			@Override
			public void onClick(ClickEvent event) {
				clickedWidget = getMyWidget();
				getTableController().nextPage();
			}
			
		});
		link.setStylePrimaryName(styleName);
		fp.add(link);
		
		if (doCountResults) {
			link = makePaggingLink(PAGING_LAST_TEXT);
			link.setTitle(ZaldatoClientMessages.get(PAGING_LAST_TOOLTIP));
			link.addClickHandler(new TableWidgetClickHandler(link) {

				@Override
				public void onClick(ClickEvent event) {
					clickedWidget = getMyWidget();
					getTableController().lastPage();
				}
			});

			link.setStylePrimaryName(styleName);
			fp.add(link);
		}
		
		return fp;
	}

	
	/**
	 * Message keys resolved through ZaldatoClientMessages.get for link texts, tooltips and the
	 * segment text.
	 */
	private static final String SELECT_COLUMNS = "ResultTable.selectColumns";
	private static final String EXPORT_RESULT = "ResultTable.exportResult";
	private static final String PAGING_CURRENT_SEGMENT = "ResultTable.currentSegment";
	private static final String PAGING_CURRENT_SEGMENT_WITH_COUNT = "ResultTable.currentSegmentWithCount";
	private static final String PAGING_FIRST_TEXT = "ResultTable.first.text";
	private static final String PAGING_FIRST_TOOLTIP = "ResultTable.first.tooltip";
	private static final String PAGING_PREVIOUS_TEXT = "ResultTable.previous.text";
	private static final String PAGING_PREVIOUS_TOOLTIP = "ResultTable.previous.tooltip";
	private static final String PAGING_NEXT_TEXT = "ResultTable.next.text";
	private static final String PAGING_NEXT_TOOLTIP = "ResultTable.next.tooltip";
	private static final String PAGING_LAST_TEXT = "ResultTable.last.text";
	private static final String PAGING_LAST_TOOLTIP = "ResultTable.last.tooltip";

	/**
	 * The wait indicator is managed by GWTSpinningWaitManager against this panel.
	 */
	@Override
	public void openSpinningWait() {
		GWTSpinningWaitManager.open(this);
	}
	
	@Override
	public void closeSpinningWait() {
		GWTSpinningWaitManager.close(this);
	}

	public Controller myController;
	/**
	 * Assumes the controller set through setController is a ResultTableController. Otherwise the
	 * cast fails.
	 */
	protected ResultTableController getTableController() {
		return (ResultTableController)getController();
	}
	
	@Override
	public Controller getController() {
		return myController;
	}
	
	@Override
	public void setController(Controller controller) {
		myController = controller;
	}

	@Override
	public void setBeginningPageRecordId(int id) {
		currFirstRecordId = id;
	}
	
	@Override
	public void setLastPageRecordId(int id) {
		currLastRecordId = id;
	}
	
	/**
	 * Replaces {0} and {1} with the first and last record ids, and {2} with the total when
	 * counting. For example, 21, 40 and 135 fill a counted message as 21, 40, 135. Without
	 * counting, the message is chosen without the total.
	 */
	protected String getCurrentSegmentInfo() {
		String message  = null;
		if (doCountResults) {
			message = ZaldatoClientMessages.get(PAGING_CURRENT_SEGMENT_WITH_COUNT);
			message = message.replace("{2}", String.valueOf(totalRecords));
		} else {
			message = ZaldatoClientMessages.get(PAGING_CURRENT_SEGMENT);
		}
		message = message.replace("{0}", String.valueOf(currFirstRecordId));
		message = message.replace("{1}", String.valueOf(currLastRecordId));
		return message;
	}
	
	@Override
	public void setVisibility(boolean visible) {
		this.setVisible(visible);		
	}

	@Override
	public void resetSort() {
		// Clears only the header marker position. Each HeaderCell keeps its ordering, so the next
		// click on the same column continues its cycle.
		sortIndex = -1; 
	}

	@Override
	public boolean getCountResults() {
		return doCountResults;
	}


	@Override
	public void addStyle(String style) {
		// GWT dependent styles are added as the primary style name plus a dash and the given
		// suffix.
		this.addStyleDependentName(style);
	}


	@Override
	public void removeStyle(String style) {
		this.removeStyleDependentName(style);
	}
	
}
