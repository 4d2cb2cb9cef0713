/*
 * Writes new objects into per-table CSV files and generates a control file and a batch script for
 * the sqlldr bulk loader, instead of sending rows to the database directly. connectToDatasource
 * opens the script. persistObject then maps each object's class to an ordered list of table
 * descriptors, builds one row per table and hands it to persistRecord. persistRecord gets a writer
 * per table and thread from getTableWriter, which creates the control file and script line on
 * first use. Link creation without index shifting is delegated to the superclass, and every
 * update, removal or destroy operation is rejected. disconnectFromDatasource closes all writers
 * and the script.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.object2relationalmapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.javaimpl.DTIdValuePair;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectPersistenceException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ZaldaToPersistenceException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.object2relationalmapper.csvadapter.DefaultCsvWriter;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.object2relationalmapper.csvadapter.ICsvWriter;
import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.model.AttrTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class CsvHybridPersistenceHandler extends DatabasePersistenceHandler{

	/**
	 * Shared by every rejected operation below, so callers see the same message whichever update
	 * they tried.
	 */
	private final String unsupportedFeatureMessage = "This opearion is not allowed when csv hybrid mode is active!";

	@Override
	public int upgradeObjectVersion(IObjectID objId, Version currentVersion, Date modified)
			throws ZaldaToPersistenceException {
		// Returns 0 without writing anything, so the version column keeps the value 1 that
		// persistObject writes for each new row.
		return 0;
	}

	@Override
	public void createLink(IAssociation assoc, IObjectID objID1, IProperty ae1, IObjectID objID2,
			IProperty ae2, long at1, long at2, boolean shiftIndex1, boolean shiftIndex2)
					throws ZaldaToPersistenceException {
		// If link is created with shiftIndex1 and/or shiftIndex2 the request is not valid.
		if (shiftIndex1 || shiftIndex2) {
			// Rejected before the superclass is called, so nothing is written for a shifting
			// request.
			throw new ZaldaToPersistenceException("Link creation request is not valid. Index shifting is not allowed.");
		}

		super.createLink(assoc, objID1, ae1, objID2, ae2, at1, at2, shiftIndex1, shiftIndex2);

	}

	@Override
	public void createUnidirectionalLink(IAssociation assoc, IObjectID objID1, IProperty ae,
			IObjectID objToLink, long at, boolean shiftIndex) throws ZaldaToPersistenceException {
		// If link is created with shiftIndex the request is not valid.
		if (shiftIndex) {
			throw new ZaldaToPersistenceException("Link creation request is not valid. Index shifting is not allowed.");
		}
		super.createUnidirectionalLink(assoc, objID1, ae, objToLink, at, shiftIndex);
	}

	/**
	 * Holds every generated file: the CSV data, the .ctl control files, the .bad files named in
	 * them, and the loader script.
	 */
	File transactionDirectory = null;
	/**
	 * Stays null until connectToDatasource opens it. getTableWriter and flushDataToDatasource
	 * write to it, so connectToDatasource must run before the first record is persisted.
	 */
	PrintWriter loadTableScript = null;
	/**
	 * A null username or password means printSQLLoaderInvokation falls back to the value from
	 * Config.
	 */
	private String dbUsername;
	private String dbPassword;

	/**
	 * @param transactionWorkDir
	 *            directory to save csv files in. one file per table and thread
	 * @throws java.io.UnsupportedEncodingException
	 * @throws java.io.FileNotFoundException
	 */
	public CsvHybridPersistenceHandler(File transactionWorkDir)
			throws UnsupportedEncodingException, FileNotFoundException {

		// Passes null credentials, so each loader line takes both the username and the password
		// from Config.
		this(transactionWorkDir, null, null);
	}
	
	/**
	 * @param transactionWorkDir
	 *            directory to save csv files in. one file per table and thread
	 * @param username
	 *            optional database username
	 * @param password
	 *            optional database password
	 * @throws java.io.UnsupportedEncodingException
	 * @throws java.io.FileNotFoundException
	 */
	public CsvHybridPersistenceHandler(File transactionWorkDir, String username, String password)
			throws UnsupportedEncodingException, FileNotFoundException {
		// Only stores the settings. No file is opened or created until connectToDatasource or the
		// first persisted record.
		super();
		this.transactionDirectory = transactionWorkDir;
		this.dbUsername = username;
		this.dbPassword = password;
	}
	
	static class Struct{
		List<Table> sortedTables;
	}

	/**
	 * @return content of control file if any
	 */
	protected String loadControlFileTemplate() {
		return "";
	}

	/**
	 * Prints one entry of the control file's column list. The caller supplies the separating
	 * commas and line breaks.
	 */
	protected void printColumnToList(PrintWriter pw, Column col) {
		pw.print(col.getName());
		if (col.holdsLOB()){
			// Gives LOB columns a 100000-character field and the same start and end markers that
			// prepareValue wraps around LOB values, so the loader can find where a LOB value ends.
			pw.print(" CHAR(100000) ENCLOSED BY '<startlob>\\'' AND '\\'<endlob>'");
		}
	}

	protected void printControlFileContent(PrintWriter pw, Table t, String csvFileName,
			List<Column> columns) {
		// To avoid redo logging we specify an unrecoverable load

		pw.println("UNRECOVERABLE LOAD DATA CHARACTERSET AL32UTF8");

		// Each record must end with the text <endrec> followed by a newline, not a bare newline.
		// Values can then contain line breaks without splitting a record.
		pw.println("INFILE '" + csvFileName + ".csv' \"str '<endrec>\\n'\"");
		pw.println("BADFILE '" + csvFileName + ".bad'");
		pw.println("APPEND INTO TABLE " + t.getName());
		pw.println("FIELDS TERMINATED BY \"|\" OPTIONALLY ENCLOSED \"'\" TRAILING NULLCOLS (");
		// Prints the first column without a leading comma and every later column after ",\n". For
		// columns ID and NAME the list reads "ID,\nNAME\n)".
		Iterator<Column> colIterator = columns.iterator();		
		if(colIterator.hasNext()){
			Column col = colIterator.next();
			printColumnToList(pw, col);
		}	
		while(colIterator.hasNext()){
			pw.println(",");
			Column col = colIterator.next();
			printColumnToList(pw, col);
		}
		pw.println();
		pw.println(")");		
	}

	protected void createCsvControlFile(String csvFileName, Table t, List<Column> columns)
			throws FileNotFoundException, UnsupportedEncodingException {
		PrintWriter csvControlFileWriter = null;
		// Placed next to the CSV file with the same base name, matching the INFILE and BADFILE
		// names printed inside it.
		File csvControlFile = new File(transactionDirectory, csvFileName + ".ctl");
		// We want to map each column to csv column

		try {
			// The writer is closed in the finally block even if printing fails, so the control
			// file handle is released.
			csvControlFileWriter = new PrintWriter(csvControlFile, getCsvFileEncoding());
			printControlFileContent(csvControlFileWriter, t, csvFileName, columns);
		} finally {
			if (csvControlFileWriter != null) {
				csvControlFileWriter.close();
			}
		}

	}

	/**
	 * Each loader line uses the user name and password passed to the constructor when given,
	 * otherwise the ones from Config.
	 */
	void printSQLLoaderInvokation(File controlFile) {
		// Appends one line per control file to the shared script. For control file PERSON_main.ctl
		// and user u with password p the line is "sqlldr userid=u/p DIRECT=YES
		// control=PERSON_main.ctl".
		StringBuilder sb = new StringBuilder();
		sb.append("sqlldr userid=").append(dbUsername != null ? dbUsername : Config.getInstance().getDbUsername())
		.append("/").append(dbPassword != null ? dbPassword : Config.getInstance().getDbPassword())
		.append(" DIRECT=YES control=").append(controlFile.getName());

		loadTableScript.println(sb.toString());
	}

	protected ICsvWriter getTableWriter(Table t, ColValPair[] columns) throws IOException {
		// The key combines the table name and the current thread's name. For table PERSON on
		// thread main the files are PERSON_main.csv, PERSON_main.ctl and PERSON_main.bad.
		String csvFileName = t.getName() + "_" + Thread.currentThread().getName();
		if (!mappedCsvOutputs.containsKey(csvFileName)) {
			File csvFile = new File(transactionDirectory, csvFileName + ".csv");
			// The control file and its script line are written only when the CSV file does not
			// exist yet, so a directory that already holds the file gets no second loader line for
			// it.
			if (!csvFile.exists()) {
				// The control file's column order comes from the first record written for this
				// table and thread. Every later record must list its values in the same column
				// order.
				List<Column> cols = new ArrayList<>();
				for (ColValPair c : columns) {
					cols.add(c.getCol());
				}
				createCsvControlFile(csvFileName, t, cols);
				printSQLLoaderInvokation(new File(transactionDirectory, csvFileName + ".ctl"));
			}
			CsvOutput out = new CsvOutput(csvFile, getCsvFileEncoding());
			// Cached so later records for the same table and thread reuse the open writer.
			// disconnectFromDatasource clears the cache and closes the writers.
			mappedCsvOutputs.put(csvFileName, out);
			return out.getCsvWriter();
		}
		return mappedCsvOutputs.get(csvFileName).getCsvWriter();

	}
		
	/**
	 * Turns one value into its CSV text. A null LOB becomes "<startlob>''<endlob>", and a null
	 * non-LOB value becomes an empty field, which the control file's TRAILING NULLCOLS setting
	 * lets the loader accept.
	 */
	protected String prepareValue(ColValPair val){
		String value =  val.getValue();
		Column col = val.getCol();
		StringBuilder sb = new StringBuilder();
		if (col.holdsLOB()){
			sb.append("<startlob>");
			sb.append(value != null ? value : "''");
			sb.append("<endlob>");
		}else{			
			sb.append(value != null ? value : "");
		}
		return sb.toString();		
	}

	@Override
	protected void persistRecord(Table t, ColValPair[] values) {
		// A null or empty record produces no row and does not create any file for the table.
		if (values == null || values.length == 0) {
			// Nothing to be done here
			return;
		}

		ICsvWriter pw = null;
		try {
			pw = getTableWriter(t, values);
		} catch (FileNotFoundException e) {
			// ZaldaToPersistenceException is unchecked, since this method declares no throws
			// clause. Each I/O failure while opening the files is wrapped in it and reaches the
			// caller unchanged.
			throw new ZaldaToPersistenceException(e);
		} catch (UnsupportedEncodingException e) {
			throw new ZaldaToPersistenceException(e);
		} catch (IOException e) {
			throw new ZaldaToPersistenceException(e);
		}

		if (values.length > 0) {				
			// Values are written in array order, which must match the column order fixed in the
			// table's control file.
			pw.writeFirstColumnValue(prepareValue(values[0]));
			for (int i = 1; i < values.length; i++) {
				// We do not want new line at the end of lines
				pw.appendColumnValue(prepareValue(values[i]));
			}		
			// We want new line at the end of lines
			pw.finishRow();
		}
	}
	
	/**
	 * Caches the ordered descriptors for each class, filled the first time findMappedTables sees
	 * that class.
	 */
	Map<IClass, List<TableDescriptor>> sortedTablesPerClassMap = new HashMap<IClass, List<TableDescriptor>>();
	/**
	 * Keyed by the table and thread file name built in getTableWriter. Its entries must stay open
	 * until disconnectFromDatasource closes them.
	 */
	Map<String, CsvOutput> mappedCsvOutputs = new ConcurrentHashMap<String, CsvOutput>();
	/**
	 * Keeps the first descriptor created for each table, across all classes. The TableDescriptor
	 * constructor fills it, not cacheTableMappings, which uses its own local map.
	 */
	Map<Table, TableDescriptor> mappedTableDescriptors = new HashMap<Table, CsvHybridPersistenceHandler.TableDescriptor>();

	/**
	 * Used for the CSV files, the control files and the loader script, and must match the
	 * character set the control file declares.
	 */
	protected String getCsvFileEncoding() {
		return "UTF-8";
	}
	
	/**
	 * Pairs a column with the attribute whose slot provides its value in persistObject.
	 */
	class ColumnDescriptor{
		Column c;
		IProperty attribute;
		public ColumnDescriptor(Column c, IProperty attr){
			this.c = c;
			this.attribute = attr;
		}
	}
	
	/**
	 * One table together with the columns persistObject fills from attributes, in the order they
	 * will be written after the primary key.
	 */
	class TableDescriptor{
		Table table;
		List<ColumnDescriptor> columnDescriptors = new ArrayList<ColumnDescriptor>();
		public TableDescriptor(Table t){
			this.table = t;
			// Registers only the first descriptor made for a table, so a later descriptor for the
			// same table does not replace it in the shared map.
			if (!mappedTableDescriptors.containsKey(t)){
				mappedTableDescriptors.put(t, this);
			}
		}
		public void addColumnDescriptor(Column c, IProperty attr){
			columnDescriptors.add(new ColumnDescriptor(c, attr));
		}		
	}
	
	protected List<TableDescriptor> cacheTableMappings(Table table, IClassifier cls){
		// Parent tables come first, in topological order, and the class's own table is appended
		// last. Attribute tables are added after them in the loop below.
		List<Table> sortedTables = Database.sortTopologically(table.getParentTables(), true);
		sortedTables.add(table);
		List<IProperty> allAttributes = cls.getAllAttributes();
		// Sort attributes so that column values are always written in the same sequence
		Collections.sort(allAttributes, new Comparator<IProperty>() {
			@Override
			public int compare(IProperty o1, IProperty o2) {
				return o1.getFQName().compareTo(o2.getFQName());				
			}
		});
		// This local map shadows the field of the same name. It covers only this class's tables
		// and is used to find the descriptor for each column.
		Map<Table, TableDescriptor> mappedTableDescriptors = new HashMap<Table, CsvHybridPersistenceHandler.TableDescriptor>();
		List<TableDescriptor> sortedTableDescriptors = new ArrayList<TableDescriptor>();
		for (Table t:sortedTables){
			TableDescriptor td = new TableDescriptor(t);
			sortedTableDescriptors.add(td);
			mappedTableDescriptors.put(t, td);
		}
		// Attributes stored in a hierarchy table add a column to that table's descriptor. For
		// example, class B extends A with attribute x in table A and attribute y in attribute
		// table T gives [A{x}, B{}, T{y}].
		for (IProperty p:allAttributes){
			AttrTable attTable = dbMapper.getAttrTable(p);
			if (attTable == null){
				Column attColumn = dbMapper.getAttrColumn(p);
				// The column's table must be the class table or one of its parents. Otherwise the
				// lookup returns null and adding the column fails.
				mappedTableDescriptors.get(attColumn.getTable()).addColumnDescriptor(attColumn, p);
			}else{
				TableDescriptor td = new TableDescriptor(attTable);
				// Add column for attribute table and attribute
				Column c = attTable.getColumnByName(p.getUQName()); 
				if (c==null){
					throw new IllegalArgumentException("Column wasn't found for attribute table.");
				}
				td.addColumnDescriptor(c, p);
				sortedTableDescriptors.add(td);
				mappedTableDescriptors.put(attTable, td);
			}
		}		
		return sortedTableDescriptors;
	}

	protected List<TableDescriptor> findMappedTables(IClass cls) {
		// Computed only on the first call for a class, so later objects of that class reuse the
		// same order and the files' column layout stays stable.
		if (!sortedTablesPerClassMap.containsKey(cls)) {
			Table classTable = dbMapper.getClassTable(cls);			
			List<TableDescriptor> sortedDescriptors = cacheTableMappings(classTable, cls);
			sortedTablesPerClassMap.put(cls, sortedDescriptors);
		}
		return sortedTablesPerClassMap.get(cls);
	}
	
	@Override
	public void connectToDatasource() throws ZaldaToPersistenceException {
		try {
			// Opened in append mode, so reconnecting to the same directory adds loader lines to
			// the existing script instead of overwriting it.
			this.loadTableScript = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
					new File(transactionDirectory, "sqlloader_script.bat"), true),
					getCsvFileEncoding()));
		} catch (UnsupportedEncodingException e) {
			throw new ZaldaToPersistenceException(e);
		} catch (FileNotFoundException e) {
			throw new ZaldaToPersistenceException(e);
		}

		super.connectToDatasource();
	}
	

	@Override
	protected long persistObject(CachedObject co, Connection con)
			throws ObjectPersistenceException {
		List<TableDescriptor> sortedTables = findMappedTables(co.getMyClass());	
		List<ColValPair> values = new ArrayList<ColValPair>();
		// The list always holds at least the class table, so index 0 exists. When that first table
		// is the instance table, it gets the fixed columns written here instead of attribute
		// columns.
		Table firstTable = sortedTables.get(0).table;
		boolean firstTableIsInstanceTable = firstTable.equals(dbMapper.getInstanceTable());
		if (firstTableIsInstanceTable){
			// The class must have a model ID in the repository. A null result fails when intValue
			// is called.
			Integer classId = Repository.getRepository().getClassModelID(co.getMyClass().getFQName());
			values.add(new ColValPair(dbMapper.getInstanceTable().getPKColumn(), co.myID.getValue()));
			values.add(new ColValPair(dbMapper.getInstanceTable().getColumnByName("t_disc"), classId.intValue()));
			values.add(new ColValPair(dbMapper.getInstanceTable().getColumnByName("version"), 1l));
			values.add(new ColValPair(dbMapper.getInstanceTable().getColumnByName("lastModified"), getCurrentTime(new Date()), false, true));
			persistRecord(firstTable, values.toArray(new ColValPair[0]));
		}
			
		// Skips the instance table in the loop, since its row was already written above.
		int startTable = firstTableIsInstanceTable ? 1: 0;
		
		for (int i=startTable; i < sortedTables.size(); i++){
			TableDescriptor tdesc = sortedTables.get(i);
			Table t = tdesc.table;
			
			// The list is reused for each table. Every row starts with the object's ID in that
			// table's primary key, so an object of class B above with ID 42 gives rows starting
			// with 42 in A, B and T.
			values.clear();
			values.add(new ColValPair(t.getPKColumn(), co.myID.getValue()));
			for (ColumnDescriptor cdesc:tdesc.columnDescriptors){
				CachedAttrValue cav = (CachedAttrValue) co.getSlot(cdesc.attribute);
				// Only the first value of the slot is written; a missing value is written as null.
				if (cav != null && cav.values != null && !cav.values.isEmpty()){
					values.add(new ColValPair(cdesc.c, cav.values.get(0).getSQLString(), false, false));
				}else{
					values.add(new ColValPair(cdesc.c, null, false, false));
				}
			}	
			persistRecord(t, values.toArray(new ColValPair[0]));
		}
		// One object is reported as persisted, even though it may have been split into several CSV
		// rows.
		return 1;
	}

	/**
	 * Owns one CSV file and its writer. disconnectFromDatasource closes the writer.
	 */
	static class CsvOutput {
		private File csvFile;
		private ICsvWriter writer;

		/**
		 * @return true if CSV file is empty
		 */
		public boolean isCsvFileEmpty() {
			// Measures the file on disk, so unflushed data in the writer is not counted.
			if (this.csvFile.length() == 0) {
				return true;
			} else {
				return false;
			}
		}

		public CsvOutput(File file, String encoding) throws IOException {
			csvFile = file;
			writer = new DefaultCsvWriter(file, encoding);
		}

		public void closeWriter() {
			if (writer != null) {
				// Flushes before closing. A close failure is only logged, so
				// disconnectFromDatasource still goes on to close the remaining outputs.
				writer.flush();
				try {
					writer.close();
				} catch (IOException e) {
					Logger.getLogger(getClass()).error(e.getMessage(), e);
				}
			}
		}
		public ICsvWriter getCsvWriter(){
			return writer;
		}

	}
	
	Logger log = Logger.getLogger(getClass());

	@Override
	public void disconnectFromDatasource() throws ZaldaToPersistenceException {
		// The superclass disconnects first. The CSV writers and the script are closed after it.
		super.disconnectFromDatasource();
		for (CsvOutput csvOut : mappedCsvOutputs.values()) {
			csvOut.closeWriter();
		}
		// Emptying the map makes getTableWriter open new outputs if records are persisted after a
		// later reconnect.
		mappedCsvOutputs.clear();
		if (loadTableScript != null){
			loadTableScript.close();
		}
	}

	@Override
	public void flushDataToDatasource() throws ZaldaToPersistenceException {
		// Only pushes buffered rows and script lines to disk, without calling the superclass. The
		// data reaches the database only when the generated script runs sqlldr.
		for (CsvOutput csvOut : mappedCsvOutputs.values()) {
			csvOut.getCsvWriter().flush();
		}
		loadTableScript.flush();
	}

	/********************************************************************************************/
	// All other operations are currently not supported!!!
	
	@Override
	public void addValueToClassInstanceAttributeValueAt(IObjectID objID, IProperty attribut,
			IDataTypeInstance val, long at) throws ZaldaToPersistenceException {
		// Every operation from here on throws before doing anything, so only inserts and links
		// without index shifting work in this mode.
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);

	}

	@Override
	public void clearClassInstanceAttributeValue(IClass cls, IObjectID objId, IProperty attribute)
			throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);

	}

	@Override
	public void destroyClassInstance(IClass cls, IObjectID objId)
			throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void setClassInstanceAttributeValue(IClass cls, IObjectID objId, IProperty attribute,
			List<IDataTypeInstance> val) throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void addValueToDataTypeInstanceAttributeValueAt(IAttributeValue av,
			IDataTypeInstance val, long at) throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void clearDataTypeInstanceAttributeValue(IAttributeValue av)
			throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);

	}

	@Override
	public void copyClassInstanceAttributeValue(Connection con, IAttributeValue avTo,
			IAttributeValue avFrom) throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void copyDataTypeInstanceAttributeValue(IAttributeValue avTo, IAttributeValue avFrom)
			throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public long createDataTypeInstance(IDataType dt) throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void destroyDataTypeInstance(IDataTypeInstance ci) throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public int destroyLink(IProperty aei1, IObjectID owner1, IProperty aei2, IObjectID owner2,
			long at1, long at2, boolean shiftIndex1, boolean shiftIndex2)
					throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public int destroyUnidirectionalLink(IAssociation assoc, IObjectID aeOwnerID,
			IProperty ae, long aeAt, IObjectID objToRemove, boolean shiftIndex)
					throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public int removeOneValueFromClassInstanceAttributeValue(IClass cls, IObjectID attrOwnerId,
			IProperty attribute, IDataTypeInstance val)
					throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void removeOneValueFromDataTypeInstanceAttributeValue(IAttributeValue av,
			IDataTypeInstance val) throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);

	}

	@Override
	public void removeValueFromClassInstanceAttributeValue(IClass cls, IObjectID ownerID,
			IProperty attribute, IDataTypeInstance val)
					throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public DTIdValuePair removeValueFromClassInstanceAttributeValueAt(IClass cls,
			IObjectID attrOwnerId, IProperty attribute, long at)
					throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void removeValueFromDataTypeInstanceAttributeValue(IAttributeValue av,
			IDataTypeInstance val) throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public DTIdValuePair removeValueFromDataTypeInstanceAttributeValueAt(IAttributeValue av,
			long at) throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void reorderValuesInClassInstanceAssociationEnd(IObjectID ownerId, IProperty assocEnd,
			long at1, long at2) throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void reorderValuesInClassInstanceAttributeValue(IObjectID ownerID, IProperty attribute,
			long at1, long at2) throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void reorderValuesInDataTypeInstanceAttributeValue(IAttributeValue av, long at1,
			long at2) throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);

	}

	@Override
	public void replaceValueInClassInstanceAssociationEnd(Connection con, IAssociationEndInstance ae,
			IClassInstance val, IClassInstance newVal)
					throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void replaceValueInDataTypeInstanceAttributeValue(IAttributeValue av,
			IDataTypeInstance val, IDataTypeInstance newVal)
					throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void setDataTypeInstanceAttributeValue(IAttributeValue av, List<IDataTypeInstance> val)
			throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}
	
}
