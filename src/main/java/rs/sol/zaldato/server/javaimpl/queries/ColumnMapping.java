/*
 * Turns one column of a JDBC result row, addressed by a 1-based index, into a runtime instance.
 * Data-type and enumeration columns are read by a handler found once through the DB mapper.
 * Class-instance columns read an object id and ask CoreActions for a proxy, taking the class from
 * a type discriminator column, from the id itself, or from neither. NullMapping always yields
 * null. BasicPrecompiledQuery keeps a list of these as its select mapping.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import java.sql.ResultSet;
import java.sql.SQLException;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.UMLClassNotFound;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.coreactionsimp.CoreActions;
import rs.sol.zaldato.server.javaimpl.db.mapping.IDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.objectid.IObjectIDMapping;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public abstract class ColumnMapping {
    /**
     * JDBC columns are numbered from 1; the constructor rejects lower values, but the setter does
     * not check.
     */
    protected int sqlColumnIndex;
    
    public static class PrimitiveDataTypeAndEnumerationMapping extends ColumnMapping {
        protected IDataType type;
        protected IDataTypeHandler<IDataTypeInstance> handler;
        
        public PrimitiveDataTypeAndEnumerationMapping(IPrimitiveType type, int sqlColIdx, 
                ZaldaToDBMapper dbMapper) {
            super(sqlColIdx);
            this.type = type;
            // The handler is resolved once at construction, so each row read needs no lookup.
            this.handler = dbMapper.<IDataTypeInstance>getDataTypeHandlerMapping().getDataTypeHandler(type);
        }
        
        /**
         * Enumerations take the same path as primitives; both are stored as IDataType and read
         * through their handler.
         */
        public PrimitiveDataTypeAndEnumerationMapping(IEnumeration type, int sqlColIdx, 
                ZaldaToDBMapper dbMapper) {
            super(sqlColIdx);
            this.type = type;
            this.handler = dbMapper.<IDataTypeInstance>getDataTypeHandlerMapping().getDataTypeHandler(type);
        }

        @Override
        public IDataTypeInstance readValueFrom(ResultSet sqlResultSet)
                throws SQLException {
            IDataTypeInstance value = handler.readValue(type, sqlResultSet, sqlColumnIndex);
            
            return value;
        }
        
        @Override
        public String toString() {
            return new StringBuilder()
                .append(getClass().getSimpleName())
                .append("[")
                .append(type.getUQName())
                .append("]")
                .append("@").append(sqlColumnIndex).toString();
        }
    }

    /**
     * An index of 0 or less would never be valid for ResultSet access, so it fails early here.
     */
    public ColumnMapping(int sqlColumnIndex) {
        if (sqlColumnIndex < 1)
            throw new IllegalArgumentException("Column index must be >=1");

        this.sqlColumnIndex = sqlColumnIndex;
    }
    
    public abstract IClassifierInstance readValueFrom(ResultSet sqlResultSet) throws SQLException;
    
    public int getSQLColumnIndex() {
        return sqlColumnIndex;
    }
    
    public void setSQLColumnIndex(int sqlColumnIndex) {
        this.sqlColumnIndex = sqlColumnIndex;
    }
    
    public static class ClassInstanceMapping extends ColumnMapping {
        protected IClass type;
        protected IObjectIDMapping oidMapping;
        /**
         * 0 means no discriminator column; since real columns start at 1, 0 cannot clash with one.
         */
        protected int sqlColumnIndexForTypeDiscriminator = 0;
        /**
         * Set on every read, including to null when the row has no object, so it reflects only the
         * most recent row.
         */
        protected IObjectID lastObjectID;

        public ClassInstanceMapping(IClass type, int sqlColIdx, ZaldaToDBMapper dbMapper) {
            super(sqlColIdx);
            this.type = type;
            this.oidMapping = dbMapper.getObjectIDMapping();
        }
        
        @Override
        public IClassifierInstance readValueFrom(ResultSet sqlResultSet)
                throws SQLException {
            
            // This local shadows the field; the setter on the next line is what updates the field.
            IObjectID lastObjectID = oidMapping.readValue(sqlResultSet, sqlColumnIndex);
            setLastObjectID(lastObjectID);
            
            // A null oid means there is no object in this column of the row
            if (lastObjectID == null)
                return null;
            
            if (sqlColumnIndexForTypeDiscriminator == 0) {
                
                // Without a discriminator the class is unknown here, so null is passed and class
                // resolution is left to CoreActions.
                IClassInstance fromCache = CoreActions.INSTANCE.getClassInstanceProxy(lastObjectID, null, true);
                return fromCache;
            }
            
            else {
                // The discriminator holds a model id looked up in the repository; an id with no
                // class throws UMLClassNotFound. getInt yields 0 for SQL NULL.
                int td = sqlResultSet.getInt(sqlColumnIndexForTypeDiscriminator);
                IClass clasz = Repository.getRepository().findClassByModelId(td);
                if (clasz == null)
                    throw new UMLClassNotFound(lastObjectID);
                    
                return CoreActions.INSTANCE.getClassInstanceProxy(lastObjectID, clasz, false);
            }
        }
        
        public IObjectID getLastObjectID() {
            return lastObjectID; 
        }
        
        protected void setLastObjectID(IObjectID lastObjectID) {
            this.lastObjectID = lastObjectID;
        }
        
        public int getSQLColumnIndexForTypeDiscriminator() {
            return sqlColumnIndexForTypeDiscriminator;
        }
        
        public void setSQLColumnIndexForTypeDiscriminator(int sqlColumnIndexForTypeDiscriminator) {
            this.sqlColumnIndexForTypeDiscriminator = sqlColumnIndexForTypeDiscriminator;
        }

        @Override
        public String toString() {
            // For example, object id in column 2 and discriminator in column 3 print as
            // "ClassInstanceMapping[X]@(2,3)"; without a discriminator,
            // "ClassInstanceMapping[X]@2".
            return new StringBuilder()
                .append("ClassInstanceMapping").append("[").append(type.getUQName()).append("]")
                .append(
                    sqlColumnIndexForTypeDiscriminator > 0 ?
                    new StringBuilder().append("@(").append(sqlColumnIndex).append(",").append(sqlColumnIndexForTypeDiscriminator).append(")").toString() :
                    new StringBuilder().append("@").append(sqlColumnIndex).toString()).toString();
        }
    }
    
    public static class ClassInstanceMappingWithEmbeddedClassId extends ClassInstanceMapping {

        public ClassInstanceMappingWithEmbeddedClassId(IClass type,
                int sqlColIdx, ZaldaToDBMapper dbMapper) {
            super(type, sqlColIdx, dbMapper);
            // Only checked when assertions are enabled; otherwise a mapper without embedded class
            // ids passes.
            assert oidMapping.hasEmbeddedClassId();
        }
        
        @Override
        public IClassifierInstance readValueFrom(ResultSet sqlResultSet)
                throws SQLException {
            IObjectID lastObjectID = oidMapping.readValue(sqlResultSet, sqlColumnIndex);
            setLastObjectID(lastObjectID);
            
            // A null oid means there is no object in this column of the row
            if (lastObjectID == null)
                return null;
            
            
            // The class comes from the object id itself, so no extra column is read.
            IClass clasz = oidMapping.getClassOfObject(lastObjectID);
            if(clasz == null)
                throw new UMLClassNotFound(lastObjectID);
            
            return CoreActions.INSTANCE.getClassInstanceProxy(lastObjectID, clasz, false);
        }
        
        @Override
        public void setSQLColumnIndexForTypeDiscriminator(
                int sqlColumnIndexForTypeDiscriminator) {
            // Always throws, which keeps the discriminator index at 0 for this subclass.
            throw new UnsupportedOperationException("Type discriminator is not necessary, because classId should be embedded in objectId");
        }
    }
    
    public static class NullMapping extends ColumnMapping {

        /**
         * Still needs a valid index of at least 1 even though the column is never read.
         */
        public NullMapping(int sqlColumnIndex) {
            super(sqlColumnIndex);
        }

        @Override
        public IClassifierInstance readValueFrom(ResultSet sqlResultSet)
                throws SQLException {
            return null;
        }
        
    }
}
