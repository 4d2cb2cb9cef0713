/*
 * Base of every schema-change action, holding the MainProg and the target table; each subclass
 * implements accept by calling its own visitor method, so a visitor handles each action by type
 * without casts.
 */
package rs.sol.zaldato.dbevolution.dbACreation.actions;

import rs.sol.zaldato.dbevolution.dbACreation.IDBActionVisitor;
import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

public abstract class DBAction {

	private MainProg mp;
	protected Table table;
	protected String comment;
	public DBAction(MainProg mp, Table p_table, String p_comment ) {
		this.mp = mp;
		table = p_table;
		comment = p_comment;
	}
	public DBAction(MainProg mp, Table p_table ) { this(mp, p_table,"");}
	public abstract void accept(IDBActionVisitor visitor);
	public MainProg getMp() {
		return mp;
	}
	public Table getTable() {return table;}
}
