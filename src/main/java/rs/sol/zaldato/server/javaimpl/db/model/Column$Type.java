package rs.sol.zaldato.server.javaimpl.db.model;

/** Possible types for values stored in the columns */
public enum Column$Type {
    /**
     * FK_LONG is a separate constant, so a foreign-key id column can be told apart from a plain
     * LONG.
     */
    INT, LONG, TEXT, REAL, DECIMAL, DATETIME, DATE, TIME, BOOLEAN, FK_LONG, BLOB
};
