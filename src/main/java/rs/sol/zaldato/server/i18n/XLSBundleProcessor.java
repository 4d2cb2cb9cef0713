/*
 * Turns old binary Excel workbooks, read with Apache POI HSSF, into Java .properties files, one
 * per bundle and locale. addXLS queues streams, each with a fallback bundle name. process reads
 * every sheet of every queued workbook into per-bundle, per-locale Properties and reference
 * formulas, resolves the references, then writes each file into the configured file repository.
 * While a sheet is parsed, the fields wb, defaultName, the column indices and columns hold the
 * state for the current workbook and header row, so each step depends on the fields set just
 * before it.
 */
package rs.sol.zaldato.server.i18n;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDataFormatter;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.CellType;

import rs.sol.zaldato.server.config.Config;

public class XLSBundleProcessor {
	
	/**
	 * A queued workbook stream together with the bundle name used for rows that name no bundle.
	 */
	private static class XLSInfo
	{
		String defaultName;
		InputStream inputStream; 
	}
	
	private List<XLSInfo> xls = new ArrayList<XLSBundleProcessor.XLSInfo>();
		
	/**
	 * Per bundle: reference formulas keyed by full key, and one Properties object per locale
	 * column.
	 */
	private static class BundleInfo
	{
		Map<String, String> references = new HashMap<>();
		Map<Locale, Properties> properties = new HashMap<>();
	}
	
	/**
	 * Bundles by name, shared by all workbooks, so rows from different files with the same bundle
	 * name merge; a later row with the same key and locale overwrites an earlier one.
	 */
	private Map<String, BundleInfo> map = new HashMap<>();	
	
	private HSSFWorkbook wb;
	private String defaultName;	
	private HSSFDataFormatter dataFormatter;
	/**
	 * Column indices from the current sheet's header row; -1 means the column is absent, and
	 * processHeaderRow resets them for each sheet.
	 */
	private int keyIndex;
	private int bundleIndex;
	private int referenceIndex;
	/**
	 * Locale for each locale column index of the current header row.
	 */
	private Map<Integer, Locale> columns = new HashMap<>();		
	
	public void addXLS(String defaultName, InputStream inputStream) {
		XLSInfo xi = new XLSInfo();
		xi.defaultName = defaultName;
		xi.inputStream = inputStream;
		xls.add(xi);		
	}
	
	/**
	 * References are resolved only after every workbook is parsed, so a reference can use keys
	 * from any sheet or file; files are written last, so they include the resolved keys.
	 */
	public void process() throws IOException
	{
		dataFormatter = new HSSFDataFormatter();
		
		//parses XLS
		for (XLSInfo xi: xls) {
			// The workbook and default name go into fields because processSheet and getPrefix read
			// them.
			wb = new HSSFWorkbook(new POIFSFileSystem(xi.inputStream));			
			defaultName = xi.defaultName;
			for (int i = 0; i < wb.getNumberOfSheets(); i++)
			{
				HSSFSheet sheet = wb.getSheetAt(i);
				processSheet(sheet);
			}
		}
		
		//process references
		for(BundleInfo i: map.values())
			processReferences(i);
		
		//write properties
		for (Map.Entry<String, BundleInfo> e: map.entrySet())
			writeProperties(e.getKey(), e.getValue());		
	}
	
	/**
	 * A reference such as "a+b" sets the key to the concatenated values of a and b in every locale
	 * that lacks the key. A key with a missing part stays unset.
	 */
	private void processReferences(BundleInfo i)
	{
		for (Map.Entry<String, String> e: i.references.entrySet())
		{
			String key = e.getKey();
			String[] references = e.getValue().split("\\+");
			for (Properties p: i.properties.values())
			{
				if (p.containsKey(key))
					continue;
				
				String value = "";
				for (String ref: references)
					value = value == null || p.getProperty(ref) == null ? null : value + p.getProperty(ref);
				
				if (value != null)
					p.setProperty(key, value);
			}					
		}	
	}
	
	private void writeProperties(String name, BundleInfo i) throws IOException
	{
		
		for (Map.Entry<Locale, Properties> e: i.properties.entrySet())
		{
			writeSingleProperties(name, e.getKey(), e.getValue());
		}		
	}
	
	private void writeSingleProperties(String name, Locale locale, Properties properties) throws IOException
	{		
		// For example, bundle "messages" with locale fr_FR gives messages_fr_FR.properties.
		String fileName = name + "_" + locale.toString() + ".properties";
		File f = new File(Config.getInstance().getFileRepository(), fileName);
		File base = new File(Config.getInstance().getFileRepository(), ".");
		// Bundle names come from spreadsheet cells, so the canonical path must stay inside the
		// repository; a name such as "../x" is refused with an IOException before any file is
		// opened.
		if (!f.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath()))
			throw new IOException("Invalid bundle name: " + name);
				
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), "utf-8"));
		
		// With a Writer, store writes characters beyond Latin-1 as they are instead of escaping
		// them, so the file is UTF-8 text.
		properties.store(writer, null);

		writer.close();
	}
	
	private String getValue(HSSFCell cell)
	{
		// A missing cell gives null, which callers treat like an empty value.
		if (cell == null)
			return null;
		
		// formatCellValue returns the text as it is displayed, so numbers keep their display
		// format instead of becoming doubles.
		return dataFormatter.formatCellValue(cell);
	}
	
	private void processSheet(HSSFSheet sheet)
	{
		String sheetPrefix = getPrefix(sheet);		
		
		// The header is the first row that contains a "key" column; rows before it are skipped.
		boolean firstRow = true;
		Iterator i = sheet.rowIterator();
		while (i.hasNext())
		{
			HSSFRow row = (HSSFRow)i.next();
			if (firstRow)
			{
				if (processHeaderRow(sheet, row))				
					firstRow = false;				
			}
			else
			{
				// Rows without a key are ignored.
				String key = getValue(row.getCell(keyIndex));
				if (key == null || key.isEmpty())
					continue;

				String bundleName = null;
				String prefix = null;
				if (bundleIndex != -1)
				{
					String bundleValue = getValue(row.getCell(bundleIndex));					
					if (bundleValue != null && !bundleValue.isEmpty()) {
						// A bundle cell such as "errors.login" splits at the first dot into bundle
						// "errors" and prefix "login", which replaces the sheet prefix; "errors"
						// alone keeps the sheet prefix.
						int dotIndex = bundleValue.indexOf('.');
						if (dotIndex != -1) {
							prefix = bundleValue.substring(dotIndex + 1);
							bundleValue = bundleValue.substring(0, dotIndex);
						}
						bundleName = bundleValue;
					}
				}
								
				
				// An empty or missing bundle cell falls back to the name given with the workbook.
				if (bundleName == null || bundleName.isEmpty())
					bundleName = defaultName;
				
				if (prefix == null)
					prefix = sheetPrefix;
				
				BundleInfo bundleInfo = getBundle(bundleName);
				
				if (!prefix.isEmpty())
					prefix = prefix + ".";
				
				// For example, sheet "Login" with key "title" gives "Login.title"; on a sheet
				// named default, the key stays "title".
				key = prefix + key;
				
				if (referenceIndex != -1)
				{
					String reference = getValue(row.getCell(referenceIndex));
					// Stored under the full prefixed key and resolved later in processReferences.
					if (reference != null && !reference.isEmpty())
						bundleInfo.references.put(key, reference);
				}
				
				Iterator<Map.Entry<Integer, Locale>> liSet = columns.entrySet().iterator();
				while (liSet.hasNext()) {
					Map.Entry<Integer, Locale> e = liSet.next();
					
					HSSFCell cell = row.getCell(e.getKey());
					
					if (cell == null) {
						continue;
					}
					
					// getValue formats any cell type, including numeric locale cells; a formula
					// cell gives its cached text, as getValue would give the formula itself.
					String value = cell.getCellTypeEnum() == CellType.FORMULA ? cell.getStringCellValue() : getValue(cell);
					// An empty locale cell adds nothing, so a reference can still fill that key
					// for that locale.
					if (value.isEmpty()) {
						continue;
					}
					
					Properties p = getProperties(bundleInfo, e.getValue());					
					p.setProperty(key, value);					
				}
			}			
		}
	}
	
	private String getPrefix(HSSFSheet sheet) {
		// The sheet name is trimmed, and "default" in any case means no prefix.
		String s = wb.getSheetName(wb.getSheetIndex(sheet)).trim();
		if (s.equalsIgnoreCase("default"))
			return "";
		else
			return s;				
	}
	
	private BundleInfo getBundle(String name) {
		BundleInfo i = map.get(name);
		if (i == null) {
			i = new BundleInfo();
			map.put(name, i);
		}
		return i;		
	}
	
	private Properties getProperties(BundleInfo bundleInfo, Locale locale) {
		Properties result = bundleInfo.properties.get(locale);
		if (result == null) {
			result = new Properties();
			bundleInfo.properties.put(locale, result);
		}		
		return result;
	}
	
	/**
	 * Resets the column state, then classifies each header cell. The texts key, reference, bundle
	 * and comment, in any case, are special columns. Every other text is a locale tag split at
	 * underscores into language, country and variant, and "_" alone means the root locale; for
	 * example, "sr_RS" gives Locale("sr","RS"). Returns true only when a key column exists, which
	 * marks this row as the header.
	 */
	private boolean processHeaderRow(HSSFSheet sheet, HSSFRow row)
	{
		keyIndex = -1;
		bundleIndex = -1;
		referenceIndex = -1;
		columns.clear();
				
		Iterator i = row.cellIterator();		
		while (i.hasNext())
		{			
			HSSFCell cell = (HSSFCell)i.next();
			String value = cell.getStringCellValue();			
			if (value.equalsIgnoreCase("key"))
			{
				keyIndex = cell.getColumnIndex();
				continue;
			}
			
			if (value.equalsIgnoreCase("reference"))
			{
				referenceIndex = cell.getColumnIndex();
				continue;
			}			 

			if (value.equalsIgnoreCase("bundle"))
			{
				bundleIndex = cell.getColumnIndex();
				continue;
			}
			
			if (value.equalsIgnoreCase("comment"))
				continue;
						
			Locale locale;
			
			if (value.equals("_"))
				locale = Locale.ROOT;
			else
			{
				// Parts after the third are dropped, and an empty text gives one empty part and so
				// a locale with an empty language.
				String[] parts = value.split("_");
				if (parts.length == 1)
				{
					locale = new Locale(parts[0]);
				}
				else if (parts.length == 2)
				{
					locale = new Locale(parts[0], parts[1]);
				}
				else
					locale = new Locale(parts[0], parts[1], parts[2]);
			}
			
			columns.put(cell.getColumnIndex(), locale);
		}
		
		if (keyIndex != -1)
			return true;
		else
			return false;		
	}
}
