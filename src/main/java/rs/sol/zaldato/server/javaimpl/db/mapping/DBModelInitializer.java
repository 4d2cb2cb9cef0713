package rs.sol.zaldato.server.javaimpl.db.mapping;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.modelreader2.ModelReader;
import rs.sol.zaldato.server.config.SupportedDatabase;
import rs.sol.zaldato.server.javaimpl.db.mapping.names.ClassicNames;
import rs.sol.zaldato.server.javaimpl.db.mapping.strategies.ClassicMElementMappingStrategies;
import rs.sol.zaldato.server.javaimpl.db.model.AssocTable;
import rs.sol.zaldato.server.javaimpl.db.model.AttrTable;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.ColConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.FKConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.IdentityConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.javaimpl.objectid.ClassicObjectIDMapping;
import rs.sol.zaldato.server.javaimpl.objectid.IObjectIDMapping;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;
import rs.sol.zaldato.server.javaimpl.utils.ResourceUtils;
import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.VisitorAdapter;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociationClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.DefaultReflectionVisitor;

/**
 * Generates physical data model for the ZaldaTo repository.
 *  
 * Class responsibilities: 
 * <UL>
 * <LI>Translate the UML schema defined in the repository to a corresponding Java object DB model.</LI>
 * </UL>
 */
@Deprecated
public class DBModelInitializer extends VisitorAdapter {
    public static final boolean CREATE_SYS_INSTANCES_TABLE = false;
    public static final boolean AUTO_INCREMENT_IN_ROOT_TABLE = false;

    private final Database db;
    private final Repository rep;
    private final ZaldaToDBMapper mapper;

    /** Constructs a new <code>DBModelInitializer</code> using the specified 
     * mapper (i.e. using specific mapping of model elements to Java objects).
     * 
     * @param mapper The mapper providing the database model, the source repository
     * and the mapping strategies used for generation of data model.
     */
    public DBModelInitializer(ZaldaToDBMapper mapper) {
        db = mapper.getDatabaseModel();
        rep = mapper.getRepository();
        this.mapper = mapper;
    }
    
    /** Set of visited classes and attributes where mappings have been generated. */
    private Set<Object> visited = new HashSet<Object>();
    
    /** Set of visited associations where mappings have been generated. */
    private Set<Object> visitedAssociations = new HashSet<Object>();
    
    public static void main(String[] args) {        
        try {
            // Create ZaldaToDBMapper and DBModelInitializer
            Repository rep = Repository.getRepository();
            Database db = Database.getInstance();
            new ModelReader(rep).read(ResourceUtils.findResource(args.length > 0 ? args[0] : "rs/sol/zaldato/server/zaldato-domains.xmi"));
            SQLDialectFactory.instance().init(SupportedDatabase.MYSQL);
            
            IMElementMappingStrategies ms = new ClassicMElementMappingStrategies();
            IMElementNames nm = new ClassicNames();
            IObjectIDMapping id = new ClassicObjectIDMapping();
            DataTypeHandlerMapping dthm = DataTypeHandlerMapping.createInstance();
            
            ZaldaToDBMapper m = new ZaldaToDBMapper(db, rep, ms, nm, id, dthm);
            new DBModelInitializer(m).run();			
            
            List<Table> tables = db.getTables();
            for(Table t : tables) {
                System.out.println(t.getName());
            }
            System.out.println("\n======================================\n");
            
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /** Generates physical model for all elements declared in the repository. */
    public void run() {
        DefaultReflectionVisitor visitor = new DefaultReflectionVisitor(this);
        
        // ObjectOfClass must be visited first so that the instance table exists before any other
        // class adds a foreign key to its primary key.
        IClass objectOfClassClass = rep.findClassByName(
                "rs::sol::ZaldaTo::server::BuiltInDomains::Common::ObjectOfClass");
        if(objectOfClassClass != null) {
        	// Generating data model for classes and attributes starts with
        	// ObjectOfClass, which is the root.
            objectOfClassClass.accept(visitor);
            
            // Add "t_disc", "version" and "lastModified" columns to the instance table
            Table root = mapper.getInstanceTable();
            // These columns are added only after the root has been visited. Adding them earlier
            // would fail because the instance table would not exist yet.
            Column t_disc = new Column(root, "t_disc", Column.Type.INT);
            Column ver = new Column(root, "version", Column.Type.LONG);
            if(root instanceof ClassTable) {
            	((ClassTable) root).setVersionColumn(ver);
            }
            ILastModifiedHandler lmdh = mapper.getLastModifiedHandler();
            // The last-modified handler is asked about the class whose table holds the column.
            new Column(root, "lastModified", lmdh.getColumnType(objectOfClassClass), lmdh.getSQLType(objectOfClassClass));
            t_disc.addConstraint(ColConstraint.NOT_NULL);
            ver.addConstraint(ColConstraint.NOT_NULL);
            
            // Then all other classes and their attributes are processed.
            for(IClass cls : rep.getAllClasses() ) {
                cls.accept(visitor);
            }
        } else {
            throw new IllegalStateException("Class rs::sol::ZaldaTo::server::BuiltInDomains::Common::ObjectOfClass not found in repository");
        }
    }

    public String getSQLType(IProperty attribute) {
        return mapper.getDataTypeHandlerMapping().getDataTypeHandler(attribute).getSQLType(attribute);
    }

    public Column.Type getColumnType(IType type) {
        if (type instanceof IClass) {
            return Column.Type.FK_LONG;
        } else {
            return mapper.getDataTypeHandlerMapping().getDataTypeHandler((IDataType) type).getColumnType();
        }
    }
    
    @Override
    public void visitClass(IClass cls) {
        // The visited set stops a class being mapped twice when it is reached both directly and
        // through a subclass, association or attribute; adding the table twice would duplicate it
        // in the database model.
        if(!visited.add(cls)) return;
        
        ClassTable tbl = new ClassTable(cls, mapper.getClassTableName(cls));
        setComment(tbl, cls);
        db.addTable(tbl);
        
        Column id = Column.ID.clone(tbl);
        
        boolean hasParentClass = false;
        List<IClassifier> directParents = cls.getDirectParents();        
        for(IClassifier parent : directParents) {
        	// Skip non-persistent interfaces
        	if(parent.isClass()) {
            	IClass parentCls = (IClass) parent;
        		if(parentCls.isInterface() && !TaggedValues.isPersistent(parentCls)) {
        			continue;
        		}    
                // Has a class among the direct parents
        		if(!parentCls.isInterface()) {
            		hasParentClass = true;
            	}
        		// The parent is visited first so that its class table exists before its first
        		// column is looked up for the foreign key.
        		parentCls.accept(this);
                // Column 0 of a class table is taken as its primary key, since Column.ID is cloned
                // before any other column is added.
                Column fkRefCol = mapper.getClassTable(parentCls).getColumnAt(0);
                id.addConstraint(new FKConstraint(fkRefCol));
            }
        }
        
        // A non-interface class with no class parent, or an interface with no parents at all, is a
        // hierarchy root and references the instance table. A class with a class parent references
        // that parent's key instead.
        if(!cls.isInterface() && !hasParentClass
            || cls.isInterface() && directParents.size() == 0) {
        	// Primitive class or persistent interface without parents.
        	
        	// ObjectOfClass is the root itself and gets no reference to the instance table.
        	if(mapper.isObjectOfClassClass(cls)) return;
        	
            id.addConstraint(new FKConstraint(mapper.getInstanceTable().getPKColumn()));            
        }
        // In all other cases (i.e. class that has any class among its parents) the parent
        // classes' PK is referenced instead and no foreign key to the instance table is added.
    }

    @Override
    public void visitAssociation(IAssociation assoc) {
        // Both visitAssociationEnd and visitAssociationClass can reach the same association, so
        // the guard keeps it to one table.
        if(!visitedAssociations.add(assoc)) return;
        
        AssocTable assocTable = new AssocTable(assoc, mapper.getAssocTableName(assoc));
        setComment(assocTable, assoc);
        db.addTable(assocTable);
        
        // Each end gets a foreign-key column and an INT position column that holds its order.
        for (IProperty assocEnd : assoc.getMemberEnds()) {
            assocEnd.getUQName();
            
            String colName = mapper.getNameMapping().getAssocEndColumnName(assocEnd);
            Column assocEndCol = new Column(assocTable, colName, Column.Type.FK_LONG);
            assocTable.setAssocEndCol(assocEnd, assocEndCol);
            
            String idxColName = mapper.getNameMapping().getAssocEndPositionColumnName(assocEnd);
            Column idxCol = new Column(assocTable, idxColName, Column.Type.INT);
            assocTable.setPositionCol(assocEnd, idxCol);
        }
        
        // Constraints are added only after the columns of all ends have been created.
        for (IProperty assocEnd : assoc.getMemberEnds()) {
            Column idxCol = assocTable.getPositionCol(assocEnd);
            idxCol.addConstraint(ColConstraint.NOT_NULL);
            Column assocEndCol = assocTable.getAssocEndCol(assocEnd);
            assocEndCol.addConstraint(ColConstraint.NOT_NULL);
            
            // Visit the participating classes and make FK to their PK
            IClass cls = (IClass) assocEnd.getType();
            // Visiting the end's type creates its class table if needed, so that its primary key
            // can be referenced. This assumes every end is typed by a class.
            cls.accept(this);
            Column fkValCol = mapper.getClassTable(cls).getColumnAt(0);
            assocEndCol.addConstraint(new FKConstraint(fkValCol));
        }
    }

    @Override
    public void visitAssociationClass(IAssociationClass assocCls) {
        // The class part gets a class table
        visitClass(assocCls);
        // The association part gets an association table
        visitAssociation(assocCls);
    }
    
    @Override
    public void visitAssociationEnd(IProperty assocEnd) {
        assocEnd.getAssociation().accept(this);
    }

    @Override
    public void visitAttribute(IProperty attr) {
        // An attribute is marked visited even when it is transitory, so it is checked only once.
        if(!visited.add(attr)) return;
        
        if(TaggedValues.isTransitory(attr)) return ;
        
        if( mapper.isAttributeStoredInItsClassTable(attr) ) {
            attributeInItsClassTable(attr);
        } else {
        	attributeInItsOwnTable(attr);
        }
    }

	private void attributeInItsClassTable(IProperty attr) {
		// No table is generated for the attribute, its values are stored
		// in a column of the class table of its owner class
        IClass ownerClass = attr.getUMLClass();
        ownerClass.accept(this);
        
        ClassTable classTable = mapper.getClassTable(ownerClass);
        Column.Type valueType = getColumnType(attr.getType());
        String valueSQLType = getSQLType(attr);
        Column column = new Column(classTable, mapper.getAttrColumnName(attr), valueType, valueSQLType);
        classTable.setPropertyColumn(attr, column);
	}

	private void attributeInItsOwnTable(IProperty attr) {
		AttrTable attrTable = new AttrTable(attr, mapper.getAttrTableName(attr));
		setComment(attrTable, attr);
		
		// Attribute tables have their own generated identity key, unlike class tables, whose keys
		// reference the instance table or a parent.
		Column id = Column.ID.clone(attrTable);
		id.addConstraint(new IdentityConstraint());
		
		db.addTable(attrTable);
		
		Column ownerIdCol = null;
		// Static attributes have no owner instance, so they get no owner column and no foreign key
		// to the class table.
		if (!attr.isStatic()) {
		    ownerIdCol = new Column(attrTable, mapper.getNameMapping().getAttrOwnerIDColumn(attr), Column.Type.FK_LONG);
		    attrTable.setOwnerClsInstanceIdCol(ownerIdCol);
		}
		
		Column positionCol = new Column(attrTable, mapper.getNameMapping().getAttrPositionColumn(attr), Column.Type.INT);
		attrTable.setPositionCol(positionCol);
		
		Column.Type valType = getColumnType(attr.getType());
		String valSQLType = getSQLType(attr);
		
		Column valCol = new Column(attrTable, mapper.getNameMapping().getAttrValueColumn(attr), valType, valSQLType);
		attrTable.setValueCol(valCol);
		
		// Owner ID references the owner class table; values are deleted together with the owner
		if (ownerIdCol != null) {
		    // This looks up the owner's class table without visiting the owner. The owner's table
		    // must already have been created.
		    Column fkOwnerCol = mapper.getClassTable(attr.getUMLClass()).getColumnAt(0);
	        FKConstraint fkConstr = new FKConstraint(fkOwnerCol);
	        fkConstr.setDeletePolicy(FKConstraint.FKDeletePolicy.CASCADE);
	        ownerIdCol.addConstraint(fkConstr);
	        ownerIdCol.addConstraint(ColConstraint.NOT_NULL);
		}
		
		// class types have value column referencing the row in the table of the value class
		if(valType == Column.Type.FK_LONG) {
		    IClass cls = (IClass) attr.getType();
		    cls.accept(this);
		    Column fkValCol = mapper.getClassTable(cls).getColumnAt(0);
		    valCol.addConstraint(new FKConstraint(fkValCol));
		}
	}

	@Override
	public void visitDataType(IDataType dt) {}
	// Data types are handled in the context where they are used (as attribute value columns)

	@Override
	public void visitEnumeration(IEnumeration enumeration) {}
	// Enumerations are handled in the context where they are used (as attribute value columns)

	@Override
	public void visitEnumerationLiteral(IEnumerationLiteral enumLiteral) {
        // see visitEnumeration()
	}

	@Override
	public void visitException(IClass ex) {
        // see visitClass()
	    if(TaggedValues.isPersistent(ex)) {
	        visitClass(ex);
	    }
	}

	@Override
	public void visitInterface(IClass intr) {
        if(TaggedValues.isPersistent(intr)) {
            visitClass(intr);
        }
	}

	@Override
	public void visitPackage(IPackage pck) {}
	// no tables are needed for packages

	@Override
	public void visitPrimitiveType(IPrimitiveType primitiveType) {}
	// primitive types are handled in the context where they are used (as attribute value columns)
	
    public static void setComment(AttrTable attrTable, IProperty attr) {
        attrTable.setComment(new StringBuilder()
            .append("Attribute ").append(attr.getFQName()).toString());
    }
    
    public static void setComment(Table tbl, IClass cls) {
        tbl.setComment(new StringBuilder()
            .append(cls.isInterface() ? "Interface " : "Class ").append(cls.getFQName()).toString());
    }
    
    public static void setComment(AssocTable assocTable, IAssociation assoc) {
        StringBuilder sb = new StringBuilder();
        sb.append(new StringBuilder().append("Association ").append(assoc.getFQName()).toString());
        // An empty or missing name gives, for example, "Association a::b(unnamed)".
        if(assoc.getUQName() == null || assoc.getUQName().isEmpty()) sb.append("(unnamed)");
        sb.append('\n');
        List<IProperty> ends = assoc.getMemberEnds();
        // The arrow notation is used only for binary associations
        if(ends.size() != 2) {
            for (IProperty end : ends) {
                sb.append(' ').append(assocEndComment(end)).append('\n');
            }
        } else {
            // For binary ends this renders as "a: A[1] <--> b: B[*]". Each arrow head marks a
            // navigable end and '-' marks a non-navigable one.
            sb.append(' ');
            sb.append(assocEndComment(ends.get(0)));
            sb.append(' ');
            if(isNavigable(ends.get(0)))
                sb.append('<');
            else
                sb.append('-');
            sb.append("--");
            if(isNavigable(ends.get(1)))
                sb.append('>');
            else
                sb.append('-');
            sb.append(' ');
            sb.append(assocEndComment(ends.get(1)));
        }
        assocTable.setComment(sb.toString());
    }

    public static boolean isNavigable(IProperty property) {
        // An association end that is not owned by its association is navigable
        if(property.getOwningAssociation() == null) return true;
        return false;
    }

    public static String assocEndComment(IProperty property) {
        String name = property.getUQName();
        if(name == null || name.isEmpty()) name = "(unnamed)";
        return new StringBuilder().append(name).append(": ")
                .append(property.getType().getUQName()).append("[")
                .append( Multiplicity.toString(property) ).append("]")
                .toString();
    }
}
