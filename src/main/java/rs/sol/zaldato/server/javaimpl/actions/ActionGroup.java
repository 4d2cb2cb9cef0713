/*
 * Nests groups of actions that share one JDBC connection. Each group links to at most one parent
 * and one nested group, forming a chain, and getConnection walks up to the outermost group, which
 * opens the connection lazily from the DB manager and owns it. Only the outermost group commits,
 * while rollback acts on the shared connection from any level. close unlinks a nested group from
 * its parent and closes the connection only on the outermost group.
 */
package rs.sol.zaldato.server.javaimpl.actions;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.db.DBException;
import rs.sol.zaldato.server.javaimpl.db.DBFactory;
import rs.sol.zaldato.server.javaimpl.db.IDBManager;
import rs.sol.zaldato.server.uml.concepts.runtime.IRTElement;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;
import rs.sol.zaldato.server.uml.coreactions.IllegalActionGroupNestingException;

public class ActionGroup {

	private boolean isolated;
	private boolean constrained;

	private boolean transaction;

	private ActionGroup parentActionGroup = null;
	private ActionGroup nestedActionGroup = null;	
	private Connection connection;
	private IDBManager dbManager;

    /**
     * Kept per group; getModifiedElements gives a read-only view of it.
     */
    private List<IRTElement> modifiedElements = new LinkedList<>();

    public ActionGroup(ActionGroup parentAction, boolean constrained, boolean isolated, boolean transaction)
			throws IllegalActionGroupNestingException {


		this.constrained = constrained;
		this.isolated = isolated;
		this.transaction = transaction;

        // If the parent already has a nested group, chain throws and the constructor ends before
        // fetching a DB manager.
        if (parentAction != null)
            parentAction.chain(this);

        dbManager = DBFactory.getInstance().getDBManager();
    }

    public ActionGroup(ActionGroup parentAction)
			throws IllegalActionGroupNestingException {
        this(parentAction, false, false, false);
    }

    public boolean isIsolated() {
		return isolated;
	}

	public void setIsolated(boolean isolated) {
		this.isolated = isolated;
	}

	public boolean isConstrained() {
		return constrained;
	}

	public void setConstrained(boolean constrained) {
		this.constrained = constrained;
	}

	public ActionGroup getParentActionGroup() {
		return parentActionGroup;
	}

	public ActionGroup getNestedActionGroup() {
		return nestedActionGroup;
	}

	public boolean isTransaction() {
		return transaction;
	}

	public void setTransaction(boolean transaction) {
		this.transaction = transaction;
	}

    public List<IRTElement> getModifiedElements() {
        return Collections.unmodifiableList(modifiedElements);
    }

    public boolean addToModifiedElements(IRTElement element) {
        return modifiedElements.add(element);
    }

	/**
	 * Keeps a strict chain: throws if this group already has a nested group or the given group
	 * already has a parent, setting both groups on the exception; otherwise links the two groups
	 * in both directions.
	 */
	public void chain(ActionGroup nestedActionGroup)
			throws IllegalActionGroupNestingException {

		String msg;

		if (this.nestedActionGroup != null) {
			msg = "This action group already has chained nested action";

			IllegalActionGroupNestingException iagne;
			iagne = new IllegalActionGroupNestingException(msg);
			iagne.setParentGroup(this);
			iagne.setNestedGroup(nestedActionGroup);

			throw iagne;
		}

		if (nestedActionGroup.parentActionGroup != null) {
			msg = "Given action group already has parent action";

			IllegalActionGroupNestingException iagne;
			iagne = new IllegalActionGroupNestingException(msg);
			iagne.setParentGroup(this);
			iagne.setNestedGroup(nestedActionGroup);

			throw iagne;
		}

		this.nestedActionGroup = nestedActionGroup;
		nestedActionGroup.parentActionGroup = this;
	}

	/**
	 * A nested group only unlinks itself and leaves the shared connection open for its parent. The
	 * outermost group closes its connection if open, and the finally block clears the field even
	 * if closing fails, so a later getConnection opens a new connection.
	 */
	public void close() throws SQLException {
		if (parentActionGroup != null) {
			parentActionGroup.nestedActionGroup = null;
			parentActionGroup = null;
		} else {
			try {
                if (this.connection != null &&
                    !this.connection.isClosed())
                    this.connection.close();
            } finally {
			    this.connection = null;                
            }
		}
	}

	/**
	 * True only if this group is constrained and no ancestor is; for a chain A (constrained) then
	 * B (constrained), only A returns true.
	 */
	public boolean isOutermostConstrainedGroup() {
		if (!constrained)
			return false;

		for (ActionGroup parent = parentActionGroup; parent != null; parent = parent.parentActionGroup) {
			if (parent.isConstrained())
				return false;
		}

		return true;
	}

	public boolean isOutermostGroup() {
		if (parentActionGroup == null)
			return true;

		return false;
	}

	/**
	 * Nested groups do nothing here, so their work becomes permanent only when the outermost group
	 * commits.
	 */
	public void commit() throws CoreActionExecutionFailedException {
		if (isOutermostGroup()) {
			try {
				getConnection().commit();
			} catch (Exception e) {
				throw new CoreActionExecutionFailedException("Could not commit action group", e);
			}
		}
	}

	public void rollback() throws CoreActionExecutionFailedException {		
		try {
			// Goes through getConnection, so from a nested group it rolls back the outermost
			// connection and undoes the whole chain's work since the last commit.
			getConnection().rollback();
		} catch (Exception e) {
			throw new CoreActionExecutionFailedException("Could not rollback action group", e);
		}
	}

	public Connection getConnection() throws DBException {		
		try
		{
			if (parentActionGroup != null)
				return parentActionGroup.getConnection();
			
			if (connection == null) {
				connection = getDBAdapter().getConnection();
				// An isolated outermost group turns auto-commit off, so its statements wait for
				// commit or rollback; otherwise each statement commits on its own. Nested groups
				// use the parent's connection, so their isolated flag is not consulted here.
				connection.setAutoCommit(!isIsolated());
			}				
		}
		catch (SQLException se)
		{
			throw new DBException(se);
		}
		return connection;		
	}
	
	private IDBManager getDBAdapter()
	{
		return dbManager;
	}

}
