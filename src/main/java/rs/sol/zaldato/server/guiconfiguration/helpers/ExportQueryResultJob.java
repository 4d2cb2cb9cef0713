/*
 * Produces a spreadsheet download from a query result, with a header row of caller-supplied column
 * names followed by one row per tuple. The job holds either a ready result or a query definition
 * that is run only when writeTo is called. When a search result component is given, each cell is
 * built from that component's Name, Separator and Description feature texts. Otherwise a class
 * instance is written as its ID and any other value as its string form.
 */
package rs.sol.zaldato.server.guiconfiguration.helpers;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import rs.sol.zaldato.client.common.info.element.TextInfo;
import rs.sol.zaldato.server.guiconfiguration.components.GUISearchResultComponent;
import rs.sol.zaldato.server.i18n.ZaldatoServerMessages;
import rs.sol.zaldato.server.javaimpl.utils.ExcelUtility;
import rs.sol.zaldato.server.server.OneTimeDownload;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.queries.IQueryResult;
import rs.sol.zaldato.server.uml.queries.ITuple;
import rs.sol.zaldato.server.uml.queries.Queries;
import rs.sol.zaldato.server.uml.queries.QueryDefinition;

@Deprecated
public class ExportQueryResultJob extends OneTimeDownload {
	private IQueryResult result;
	private QueryDefinition query;
	private GUISearchResultComponent searchResultComponent;
	private String[] columnDisplayNames;

	public ExportQueryResultJob(GUISearchResultComponent src, QueryDefinition query, String[] columnDisplayNames) {
		this.searchResultComponent = src;
		this.query = query;
		this.result = null;
		this.columnDisplayNames = columnDisplayNames;
	}

	public ExportQueryResultJob(GUISearchResultComponent src, IQueryResult result, String[] columnDisplayNames) {
		this.searchResultComponent = src;
		this.query = null;
		this.result = result;
		this.columnDisplayNames = columnDisplayNames;
	}

	@Override
	public String getContentType() {
		return "application/vnd.ms-excel";
	}

	DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	protected String getUniqueId() {
		return new StringBuilder().append(df.format(new Date())).append("_").append(Thread.currentThread().getId())
				.toString();
	}

	@Override
	public String getFileName() {
		// The name is export-, then the timestamp in yyyy-MM-dd-HH-mm-ss, an underscore, the
		// current thread id and .xls, so two exports in the same second differ only when made on
		// different threads.
		return new StringBuilder().append("export-").append(getUniqueId()).append(".xls").toString();
	}

	@Override
	public void writeTo(OutputStream output) throws IOException {
		IQueryResult qr = (result != null) ? result : Queries.execute(query);

		ExcelUtility.ExcelDocument doc = exportToExcel(columnDisplayNames, qr);
		doc.flushTo(output);
	}

	protected ExcelUtility.ExcelDocument exportToExcel(String[] columnNames, IQueryResult qr) {
		int startCol = 0;
		ExcelUtility.ExcelDocument doc = ExcelUtility.createEmptyDocument();
		ExcelUtility.ExcelSheet sheet = doc.addNewSheet(ZaldatoServerMessages.get("Common.5000"));

		int rowCnt = 0;

		qr.getType().getTypeAt(0);
		// One slot per result column; the same array is refilled for every tuple.
		String[] rowValues = new String[qr.getType().getColumnCount()];
		// File headers
		sheet.addRow(rowCnt++, startCol, columnNames, true);

		IClassifierInstance ci = null;
		for (ITuple t : qr) {
			for (int i = 0; i < rowValues.length; i++) {
				ci = t.getClassifierInstanceAt(i);

				if (searchResultComponent != null) {
					StringBuilder sb;
					TextInfo textInfo;
					// Name
					textInfo = (TextInfo) FeatureInfoFactory.instance().get(ci, searchResultComponent, "Name");
					// Each present part is followed by a space and a missing part adds nothing;
					// for Name "Ana", no Separator and Description "x" the cell is "Ana x ".
					sb = new StringBuilder(textInfo == null ? "" : textInfo.getValue() + " ");
					// Separator
					textInfo = (TextInfo) FeatureInfoFactory.instance().get(ci, searchResultComponent, "Separator");
					sb.append(textInfo == null ? "" : textInfo.getValue() + " ");
					// Description
					textInfo = (TextInfo) FeatureInfoFactory.instance().get(ci, searchResultComponent,
							"Description");
					sb.append(textInfo == null ? "" : textInfo.getValue() + " ");

					rowValues[i] = sb.toString();
				} else {
					if (ci instanceof IClassInstance) {
						rowValues[i] = Long.toString(ci.getMyID());
					} else {
						// String.valueOf writes "null" for a missing value instead of failing.
						rowValues[i] = String.valueOf(ci);
					}
				}

			}
			sheet.addRow(rowCnt++, startCol, rowValues, false);
		}

		return doc;
	}
}
