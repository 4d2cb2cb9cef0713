/*
 * Wraps an Apache POI HSSF workbook for writing simple .xls tables. createEmptyDocument makes a
 * document, and addNewSheet gives each sheet its own header and data cell styles. addRow writes a
 * row of string cells from a start column with one of those styles, then saveAs or flushTo writes
 * the workbook.
 */
package rs.sol.zaldato.server.javaimpl.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelUtility {
	public static class ExcelDocument {
		HSSFWorkbook excelWorkbook;
		
		private ExcelDocument(HSSFWorkbook wb){
			this.excelWorkbook = wb;
		}
		
		/**
		 * Each call creates new fonts and cell styles in the workbook, so styles are not shared
		 * between sheets.
		 */
		public ExcelSheet addNewSheet(String sheetName) {
			ExcelSheet es = new ExcelSheet(excelWorkbook.createSheet(sheetName));
			es.headerCellStyle = createHeaderCellStyle();
			es.dataCellStyle = createDataCellStyle();
			return es;
		}
		/**
		 * Writes to the given path, replacing any existing file.
		 */
		public void saveAs(String filename) throws IOException {
			FileOutputStream fos = new FileOutputStream(filename);
			excelWorkbook.write(fos);
			fos.close();
		}
		private HSSFCellStyle createHeaderCellStyle(){
			HSSFFont font = excelWorkbook.createFont();
			font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			HSSFCellStyle style = excelWorkbook.createCellStyle();
			
			style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			style.setBorderBottom(HSSFCellStyle.BORDER_MEDIUM);
			style.setBorderLeft(HSSFCellStyle.BORDER_MEDIUM);
			style.setBorderRight(HSSFCellStyle.BORDER_MEDIUM);
			style.setBorderTop(HSSFCellStyle.BORDER_MEDIUM);
			style.setFont(font);
			return style;
		}
		/**
		 * Returns the size of the workbook's serialized byte form.
		 */
		public int getLByteength(){
			return excelWorkbook.getBytes().length;
		}
		/**
		 * Data cells get thin borders and left alignment, while header cells get medium borders,
		 * centering and a bold font.
		 */
		private HSSFCellStyle createDataCellStyle(){
			HSSFFont font = excelWorkbook.createFont();
			font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			HSSFCellStyle style = excelWorkbook.createCellStyle();
			
			style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
			style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
			style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			style.setBorderRight(HSSFCellStyle.BORDER_THIN);
			style.setBorderTop(HSSFCellStyle.BORDER_THIN);
			return style;
		}
		public void flushTo(OutputStream output) throws IOException {
			excelWorkbook.write(output);
		}
	}

	public static class ExcelSheet {
		HSSFSheet mySheet;
		HSSFCellStyle headerCellStyle = null;
		HSSFCellStyle dataCellStyle = null;
		
		public ExcelSheet(HSSFSheet sheet){
			this.mySheet = sheet;
		}
		
		public HSSFRow createRow(int rowIdx){
			return mySheet.createRow(rowIdx);
		}
		/**
		 * 
		 * @param rownum Indicates spreadsheet row
		 * @param startCol Indicates which column in sheet should the row start at.
		 * @param values Values to insert
		 * @param isHeader Specifies should the row format be set to header format
		 */
		public void addRow(int rownum, int startCol, String[] values, boolean isHeader) {
			HSSFRow row = mySheet.createRow(rownum);
			int colCounter = 0;
			HSSFCell cell = null;
			for (String val : values) {
				// Values fill consecutive columns from startCol, so startCol 2 with three values
				// fills columns 2 to 4. The index is cast to short for this POI call.
				cell = row.createCell((short) (startCol + colCounter));
				cell.setCellValue( new HSSFRichTextString(val));
				// The styles stay null for sheets built with the public constructor instead of
				// addNewSheet, and those cells keep the default style.
				if(isHeader && headerCellStyle!=null){
					cell.setCellStyle(headerCellStyle);
				} else if(!isHeader && dataCellStyle!=null){
					cell.setCellStyle(dataCellStyle);
				}
				colCounter += 1;
			}
		}
		
	}
	public static ExcelDocument createEmptyDocument(){
		return new ExcelDocument(new HSSFWorkbook());
	}
	/**
	 * Writes test.xls to the working directory, with a styled header row and one data row on sheet
	 * Alpha and an empty sheet Beta.
	 */
	public static void main(String[] args) throws IOException {
		ExcelDocument doc = ExcelUtility.createEmptyDocument();
		ExcelSheet s1 = doc.addNewSheet("Alpha");
		s1.addRow(0, 0, new String[]{"C1","C2","C3"}, true);
		s1.addRow(1, 0, new String[]{"V1","V2","V3"}, false);
		doc.addNewSheet("Beta");
		doc.saveAs("test.xls");
	}
}
