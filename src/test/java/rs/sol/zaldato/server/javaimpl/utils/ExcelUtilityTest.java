package rs.sol.zaldato.server.javaimpl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rs.sol.TestModels;

/**
 * The sample workbook main writes, run as the README runs it; main writes test.xls into the
 * working directory, so it runs in a JVM of its own in a temporary folder.
 */
public class ExcelUtilityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainWritesTwoSheetsWithHeaderAndDataRow() throws Exception {
		StringBuilder out = new StringBuilder();
		// The printed output is the failure message, so a non-zero status shows what main wrote.
		assertEquals(out.toString(), 0, TestModels.runMain(tmp.getRoot(), out, ExcelUtility.class.getName()));
		// Read from the temporary folder, which is where main's working directory was.
		try (FileInputStream in = new FileInputStream(new File(tmp.getRoot(), "test.xls"))) {
			HSSFWorkbook wb = new HSSFWorkbook(in);
			assertEquals(2, wb.getNumberOfSheets());
			assertEquals("Alpha", wb.getSheetName(0));
			assertEquals("Beta", wb.getSheetName(1));
			HSSFSheet alpha = wb.getSheetAt(0);
			HSSFRow header = alpha.getRow(0), data = alpha.getRow(1);
			// Cells are zero-based: cell 2 of the header holds C3, cell 1 of the data row holds
			// V2.
			assertEquals("C1", header.getCell(0).getStringCellValue());
			assertEquals("C3", header.getCell(2).getStringCellValue());
			assertEquals("V2", data.getCell(1).getStringCellValue());
			// Only the header row is styled bold.
			assertTrue(header.getCell(0).getCellStyle().getFont(wb).getBold());
			// The second sheet is created but given no rows.
			assertEquals(0, wb.getSheetAt(1).getPhysicalNumberOfRows());
		}
	}
}
