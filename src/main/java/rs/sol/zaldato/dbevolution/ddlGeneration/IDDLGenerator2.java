/*
 * Extends the base DDL generator with one method per schema-evolution step, each taking the table
 * and columns an action carries and returning the command text.
 */
package rs.sol.zaldato.dbevolution.ddlGeneration;

import java.util.List;

import rs.sol.zaldato.server.javaimpl.db.IDDLGenerator;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

public interface IDDLGenerator2 extends IDDLGenerator {
	public String generateRenameCommand(Table table, String _renameto);
	public String generateAddColCommand(Table table, Column col);
	public String generateAddFKCommand(Table table, Column col);
	public String generateRemoveFKCommand(Column col);
	public String generateModifyColCommand(Table table, Column oldCol, Column newCol);
	public String generateRenameColCommand(Table table, Column col, String alias);
	public String generateDeleteColCommand(Table table, Column col);
	public String generateFilterCommand(Table t);
	/**
	 * Insert and list-based update return Object; DDLActionVisitor appends the result to a
	 * StringBuilder, which uses its string form.
	 */
	public Object generateInsertIntoCommand(List<String> newTableData, List<String> inserts,
			List<Boolean> areInsertsClmns, Table table);
	public Object generateUpdateCommand(List<String> tablesList, List<String> setLvalueList,
			List<String> setRvalueList, List<String> whereLvalueList, List<String> whereRvalueList);
	public int getMaxIdentifierLen();
	/**
	 * Table-only overload beside the list-based one above.
	 */
	public String generateUpdateCommand(Table t);

}
