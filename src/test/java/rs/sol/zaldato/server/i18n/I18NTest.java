/*
 * Writes small HSSF workbooks, runs them through XLSBundleProcessor, and reads back the properties
 * file it writes into the file repository for the default locale. The tests cover a reference to a
 * missing key, numeric and formula cells in a locale column, and key substitution by
 * TranslationUtility. The configuration is loaded once, before any test, because the file
 * repository comes from Config.
 */
package rs.sol.zaldato.server.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.server.ZaldatoConfiguration;

/**
 * Workbooks turned into bundles in the file repository, and keys translated in a text.
 */
public class I18NTest {

	@BeforeClass
	public static void configure() throws Exception {
		ZaldatoConfiguration.getInstance().configure("zaldato-config.xml");
	}

	/**
	 * The new row goes at the current physical row count, so rows are appended in order as long as
	 * the sheet has no gaps. A null cell is skipped, which leaves that column empty.
	 */
	private static void row(HSSFSheet sheet, String... cells) {
		HSSFRow row = sheet.createRow(sheet.getPhysicalNumberOfRows());
		for (int i = 0; i < cells.length; i++)
			if (cells[i] != null) row.createCell(i).setCellValue(cells[i]);
	}

	/** The properties that XLSBundleProcessor writes for the workbook's default locale. */
	private static Properties processed(HSSFWorkbook wb, String name) throws Exception {
		// The workbook is serialized to bytes and passed to the processor under the given name.
		// The output file is the name plus _.properties, and it is deleted after loading, even if
		// loading fails.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		Config.getInstance().getFileRepository().mkdirs();
		XLSBundleProcessor processor = new XLSBundleProcessor();
		processor.addXLS(name, new ByteArrayInputStream(out.toByteArray()));
		processor.process();

		File f = new File(Config.getInstance().getFileRepository(), name + "_.properties");
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(f)) {
			p.load(in);
		} finally {
			f.delete();
		}
		return p;
	}

	@Test
	public void referenceWithAMissingPartStaysUnset() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("default");
		// The header names the columns key, reference and the default locale _. Row b refers to
		// a+c, and because no row c exists, b gets no value at all.
		row(sheet, "key", "reference", "_");
		row(sheet, "a", null, "A");
		row(sheet, "b", "a+c");
		Properties p = processed(wb, "i18ntest");
		assertEquals("A", p.getProperty("a"));
		assertFalse(p.containsKey("b"));
	}

	@Test
	public void numberInALocaleColumnIsWrittenAsText() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("default");
		row(sheet, "key", "_");
		// Rows 1 and 2 are created directly below the header. The number 42 must come out as the
		// text 42, not 42.0, and the formula is evaluated first so that the cell holds the result
		// Hello for the processor to read.
		HSSFRow number = sheet.createRow(1);
		number.createCell(0).setCellValue("n");
		number.createCell(1).setCellValue(42);
		HSSFRow formula = sheet.createRow(2);
		formula.createCell(0).setCellValue("f");
		formula.createCell(1).setCellFormula("\"Hel\"&\"lo\"");
		new HSSFFormulaEvaluator(wb).evaluateFormulaCellEnum(formula.getCell(1));
		Properties p = processed(wb, "i18nnumbers");
		assertEquals("42", p.getProperty("n"));
		assertEquals("Hello", p.getProperty("f"));
	}

	@Test
	public void barAfterTheKeyIsText() {
		// The expected text shows ${Remove} replaced by Remove, with the bar and everything after
		// it left unchanged.
		assertEquals("Remove | done", TranslationUtility.translate("${Remove} | done"));
	}
}
