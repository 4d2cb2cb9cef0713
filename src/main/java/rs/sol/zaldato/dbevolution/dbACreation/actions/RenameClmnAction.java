/*
 * Describes renaming a column, with the new name given either by a new-schema column or directly
 * as a string.
 */
package rs.sol.zaldato.dbevolution.dbACreation.actions;

import rs.sol.zaldato.dbevolution.dbACreation.IDBActionVisitor;
import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

public class RenameClmnAction extends DBAction {

	private Column oc= null, nc = null;
	private String nn = null;
	public RenameClmnAction(MainProg mp, Table tbl, Column oldc, Column newc) {
		super(mp, tbl);
		oc = oldc;
		nc = newc;
	}
	/**
	 * Leaves nc null, which is how getNewCName knows to return nn instead.
	 */
	public RenameClmnAction(MainProg mp, Table classTable, Column oclmn, String deletedAttributeName) {
		super(mp, classTable);
		oc = oclmn;
		nn = deletedAttributeName;
	}

	@Override
	public void accept(IDBActionVisitor v) {
		v.renameClmnFunction(this);
	}

	public Column getOldClmn() { return oc; }
	public Column getNewClmn() { return nc; }
	/**
	 * Dereferences oc, so the old column must not be null.
	 */
	public String getOldCName() { return oc.getName();}
	public String getNewCName() {return nc==null? nn:nc.getName();}
	
	
}
