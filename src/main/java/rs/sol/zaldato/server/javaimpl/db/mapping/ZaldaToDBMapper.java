/*
 * Builds and holds the mapping from a UML model repository to a relational database model: which
 * table each class, association and attribute uses, and which columns belong to each property. The
 * static init installs one shared mapper and runs a fixed sequence of first and second passes over
 * classes, associations and attributes. Each pass asks a strategy, chosen per element, to
 * contribute or finalize its mapping; the strategy calls back into this mapper's addMapping
 * methods and lookups. Table names are resolved lazily, checked for clashes and cached, and the
 * mapper also hands out the handlers for object ids, data types, versions, type discriminators and
 * last-modified values.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.LastModifiedAsChar;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.TypeDiscriminatorAsInteger;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.VersionAsLong;
import rs.sol.zaldato.server.javaimpl.db.mapping.names.NullNames2;
import rs.sol.zaldato.server.javaimpl.db.model.AssocTable;
import rs.sol.zaldato.server.javaimpl.db.model.AttrTable;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.Index;
import rs.sol.zaldato.server.javaimpl.db.model.MappedTable;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.javaimpl.objectid.IObjectIDGenerator;
import rs.sol.zaldato.server.javaimpl.objectid.IObjectIDMapping;
import rs.sol.zaldato.server.javaimpl.sql.BasicQueryBuilder;
import rs.sol.zaldato.server.javaimpl.sql.IQueryBuilder;
import rs.sol.zaldato.server.javaimpl.utils.BuiltInDataTypes;
import rs.sol.zaldato.server.uml.concepts.AssociationUtils;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.IClassifierVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.VisitorUtility;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

public class ZaldaToDBMapper {

	@Deprecated
	static public final String ID_COLUMN_NAME = "id";
	
	@Deprecated
	static public final String ALL_INSTANCES_TABLE_NAME = "s_sys_instances";

	@Deprecated
	static public final String TYPE_DISCRIMINATOR_COLUMN_NAME = "t_disc";
	
	@Deprecated
	static public final String OBJECT_VERSION_COLUMN_NAME = "version";
	
	@Deprecated
	static public final String LAST_MODIFIED = "lastModified";
	
	/**
	 * Null until the static init runs, so getInstance returns null before that.
	 */
	private static ZaldaToDBMapper instance;

	public static ZaldaToDBMapper getInstance() {
		return instance;
	}
	
	/**
	 * The instance is assigned before init runs, so any code reached from the mapping passes that
	 * calls getInstance already gets this mapper; calling this again replaces the instance and
	 * reruns every pass on the new mapper.
	 */
	public static void init(ZaldaToDBMapper mapper) {
		instance = mapper;
		instance.init();
	}
	
	/**
	 * All first passes run before any second pass, so each finalize call sees every table and
	 * column contributed by the first passes of classes, associations and attributes.
	 */
	public void init() {
		//0. Class
		for (IClass root : repository.getRootClasses()) {
			// The traversal starts once from each root class the repository returns, and the
			// visitor is applied to each classifier reached.
			VisitorUtility.breadthFirstSearchDownClassifierHierarchy(root,
					new IClassifierVisitorWithResult<Void>() {
				@Override
				public Void visitClassifier(IClassifier classifier) {
					// Classifiers that are not classes are passed over, and the visitor returns
					// null because no result is collected.
					if (classifier.isClass()) {
						IClass cls = (IClass) classifier;
						IClassMappingStrategy strategy = mappingStrategies.getClassMappingStrategy(cls);
						if (log.isDebugEnabled()) {
							log.debug("Mapping class: " + cls + " using " + strategy);
						}
						// ZaldaToDBMapper.this passes the enclosing mapper, not the anonymous
						// visitor, to the strategy.
						strategy.contributeClassMapping(cls, ZaldaToDBMapper.this);
					}
					return null;
				}
			});
		}
		//1. Association
		for (IAssociation assoc : repository.getAssociations()) {
			IAssociationMappingStrategy strategy = mappingStrategies.getAssociationMappingStrategy(assoc);
			if (log.isDebugEnabled()) {
				log.debug("Mapping association: " + assoc + " using " + strategy);
			}
			strategy.contributeAssociationMapping(assoc, this);
		}
		//2. Attribute
		for (IClass cls : repository.getClassesOnly()) {
			for (IProperty prop : cls.getOwnedProperties()) {
				if (prop.isAttribute()) {
					IAttributeMappingStrategy strategy = mappingStrategies.getAttributeMappingStrategy(prop);
					if (log.isDebugEnabled()) {
						log.debug("Mapping attribute: " + prop + " using " + strategy);
					}
					strategy.contributeAttributeMapping(prop, this);
				}
			}
		}
		//3. Attribute: 2nd pass
		for (IClass cls : repository.getClassesOnly()) {
			for (IProperty prop : cls.getOwnedProperties()) {
				if (prop.isAttribute()) {
					// The strategy is looked up again rather than kept from the first pass, so the
					// strategy lookup must give the same strategy for the same attribute in both
					// passes.
					IAttributeMappingStrategy strategy = mappingStrategies.getAttributeMappingStrategy(prop);
					if (log.isDebugEnabled()) {
						log.debug("Finalizing mapping for attribute: " + prop + " using " + strategy);
					}
					strategy.finalizeAttributeMapping(prop, this);
				}
			}
		}
		
		//4. Association: 2nd pass
		for (IAssociation assoc : repository.getAssociations()) {
			IAssociationMappingStrategy strategy = mappingStrategies.getAssociationMappingStrategy(assoc);
			if (log.isDebugEnabled()) {
				log.debug("Finalizing mapping for association: " + assoc + " using " + strategy);
			}
			strategy.finalizeAssociationMapping(assoc, this);
		}

		//5. Class: 2nd pass
		for (IClass root : repository.getRootClasses()) {
			VisitorUtility.breadthFirstSearchDownClassifierHierarchy(root, new IClassifierVisitorWithResult<Void>() {
				@Override
				public Void visitClassifier(IClassifier classifier) {
					if (classifier.isClass()) {
						IClass cls = (IClass) classifier;
						IClassMappingStrategy strategy = mappingStrategies.getClassMappingStrategy(cls);
						if (log.isDebugEnabled()) {
							log.debug("Finalizing mapping for class: " + cls + " using " + strategy);
						}
						strategy.finalizeClassMapping(cls, ZaldaToDBMapper.this);
					}
					return null;
				}
			});
		}
	}
	
	/**
	 * A null class yields null. On first request the name comes from the name mapping, is checked
	 * against tables already in the database model, and is cached. For example, if the first call
	 * for a class computes a name that no table has yet, that name is cached and later calls
	 * return it without checking again.
	 */
	public String getClassTableName(IClass clz) {
		if (clz == null) {
			return null;
		}
		String fullName = classToTableName.get(clz);
		if (fullName == null) {
			fullName = nameMapping.getClassTableName(clz);
			checkTableNameForElement(fullName, clz);
			classToTableName.put(clz, fullName);
		}
		return fullName;
	}
	
	/**
	 * IMPL NOTE: return null only if the class is null or does not have a table 
	 */
	public ClassTable getClassTable(IClass clz) {
		// Null is returned both for a null class and when the database model has no table under
		// the mapped name.
		if (clz == null) return null;
		return (ClassTable) databaseModel.getTableByName(getClassTableName(clz));
	}
	
	/**
	 * Unlike getClassTableName there is no null guard, and the name is cached after the same clash
	 * check.
	 */
	public String getAssocTableName(IAssociation assoc) {
		String fullName = assocTableNames.get(assoc);
		if (fullName == null) {
			fullName = nameMapping.getAssocTableName(assoc);
			checkTableNameForElement(fullName, assoc);
			assocTableNames.put(assoc, fullName);
		}
		return fullName;
	}
	
	/**
	 * Any existing table with the same name is a clash. When that table is a MappedTable, the
	 * message also names the model element it was built for.
	 */
	public void checkTableNameForElement(String name, IMElement element) {
		Table table = databaseModel.getTableByName(name);
		if (table != null) {
			if (table instanceof MappedTable) {
				IMElement nameHolder = ((MappedTable)table).getModelElement();
				throw new ZaldaToException("Duplicate table name: " + name + 
						". Table for " + AssociationUtils.description(element) + " would have the same name as table for " +
						AssociationUtils.description(nameHolder));
			} else {
				throw new ZaldaToException("Duplicate table name: " + name + 
						". Table for " + AssociationUtils.description(element) + " would have the same name as another table.");
			}
		}
	}

	/**
	 * IMPL NOTE: return null only if the association does not have a table 
	 */
	public AssocTable getAssocTable(IAssociation assoc) {
		return (AssocTable) databaseModel.getTableByName(getAssocTableName(assoc));
	}

	/**
	 * The attribute and owner checks run before the cache lookup, so a bad property throws even if
	 * a name was cached for it earlier.
	 */
	public String getAttrTableName(IProperty attribute) {
		if (!attribute.isAttribute()) {
			throw new RuntimeException("Given property (" + attribute.getFQName() + ") is not an Attribute.");
		}
		if (!(attribute.getOwner() instanceof INamedElement)) {
			throw new RuntimeException("The owner of the attribute must be INamedElement");
		}
		String fullName = attrTableNames.get(attribute);
		if (fullName == null) {
			fullName = nameMapping.getAttrTableName(attribute);
			checkTableNameForElement(fullName, attribute);
			attrTableNames.put(attribute, fullName);
		}
		return fullName; 
	}
	
	public AttrTable getAttrTable(IProperty attribute) {
		return (AttrTable) databaseModel.getTableByName(getAttrTableName(attribute));
	}
	
	/**
	 * Only attributes that are single-valued and not static return true. Multi-valued attributes
	 * and static ones return false.
	 */
	public boolean isAttributeStoredInItsClassTable(IProperty attribute) {
		if (attribute.isSingleValued() && !attribute.isStatic()) {
			return true;
		}

		return false;
	}

	
	/**
	 * Unlike the table names, the column name is neither cached nor checked for clashes.
	 */
	public String getAttrColumnName(IProperty attribute) {
		if (!attribute.isAttribute()) {
			throw new RuntimeException("Given property (" + attribute.getFQName() + ") is not an Attribute.");
		}
		if (!(attribute.getOwner() instanceof INamedElement)) {
			throw new RuntimeException("The owner of the attribute must be INamedElement");
		}
		return nameMapping.getAttrColumnName(attribute);
	}
	
	/**
	 * IMPL NOTE: null only if not present
	 */
	public Column getAttrColumn(IProperty attribute) {
		// Requires the attribute's class to have a class table, because the result of
		// getClassTable is dereferenced directly.
		Table table = getClassTable(attribute.getUMLClass());
		return table.getColumnByName(getAttrColumnName(attribute));
	}
	
	@Deprecated
	public void acceptPrimitiveType(IDataType dType, IDataTypeVisitor visitor) {
		if(dType instanceof IEnumeration){
			visitor.visitEnumeration((IEnumeration) dType);
		}
		else if(dType instanceof IPrimitiveType){
			IPrimitiveType pType = (IPrimitiveType) dType;
			String pTypeName = pType.getUQName();
			if ("int".equalsIgnoreCase(pTypeName) || "integer".equalsIgnoreCase(pTypeName)) {
				visitor.visitInt(pType);
			} else if ("long".equalsIgnoreCase(pTypeName)) {
				visitor.visitLong(pType);
			}
			else if ("bool".equalsIgnoreCase(pTypeName) || "boolean".equalsIgnoreCase(pTypeName)) {
				visitor.visitBoolean(pType);
			} 
			else if ("text".equalsIgnoreCase(pTypeName) || "string".equalsIgnoreCase(pTypeName)) {
				visitor.visitText(pType);
			} else if ("float".equalsIgnoreCase(pTypeName) || "double".equalsIgnoreCase(pTypeName)  
					|| "real".equalsIgnoreCase(pTypeName) || "currency".equalsIgnoreCase(pTypeName)) {
				visitor.visitReal(pType);
			} else if ("datetime".equalsIgnoreCase(pTypeName) || "timestamp".equalsIgnoreCase(pTypeName)) {
				visitor.visitDateTime(pType);
			} else if ("date".equalsIgnoreCase(pTypeName)) {
				visitor.visitDate(pType);
			} else if ("time".equalsIgnoreCase(pTypeName)) {
				visitor.visitTime(pType);
			} else if ("timeinterval".equalsIgnoreCase(pTypeName)) {
				visitor.visitTime(pType);
			}	else if ("file".equalsIgnoreCase(pTypeName) || "picture".equalsIgnoreCase(pTypeName)) {
				visitor.visitFile(pType);
			} 
			else if ("color".equalsIgnoreCase(pTypeName)) {
				visitor.visitColor(pType);
			}
			else if ("font".equalsIgnoreCase(pTypeName)) {
				visitor.visitText(pType);
			} else {
				visitor.visitUnknownPrimitiveType(pType);
			}
		}
	}
	
	@Deprecated
	public boolean isObjectOfClassClass(IClass clz) {
		// Compares the fully qualified name with a fixed path, ignoring case.
		return clz.getFQName().equalsIgnoreCase("rs::sol::ZaldaTo::server::BuiltInDomains::Common::ObjectOfClass");
	}
	
	@Deprecated
	public Table getInstanceTable() {
		// If the repository finds no class under this name, getClassTable receives null and
		// returns null.
		return getClassTable(repository.findClassByName("rs::sol::ZaldaTo::server::BuiltInDomains::Common::ObjectOfClass"));
	}
	
	@Deprecated
	public Column getTypeDiscriminatorColumn() {
		return getInstanceTable().getColumnByName(TYPE_DISCRIMINATOR_COLUMN_NAME);
	}
	
	@Deprecated
	public Column getVersionColumn() {
		return getInstanceTable().getColumnByName(OBJECT_VERSION_COLUMN_NAME);
	}
	
	@Deprecated
	public Column getColumnLastModified() {
		return getInstanceTable().getColumnByName(LAST_MODIFIED);
	}
	
	private final Database databaseModel;
	private final Repository repository;
	private final IMElementMappingStrategies mappingStrategies;
	private final IMElementNames nameMapping;
	private final IMElementNames2 nameMapping2;
	private final IObjectIDMapping objectIDMapping;
	private final IDataTypeHandlerMapping dataTypeHandlerMapping;
	private final IVersionHandler versionHandler;
	private final ITypeDiscriminatorHandler typeDiscrHandler;
	private final ILastModifiedHandler lastModifiedHandler;

	/**
	 * Name caches, filled either lazily by the name getters or directly by addMapping.
	 */
	private Map<IClass, String> classToTableName = new HashMap<IClass, String>();
	private Map<IAssociation, String> assocTableNames = new HashMap<IAssociation, String>();
	private Map<IProperty, String> attrTableNames = new HashMap<IProperty, String>();	
	/**
	 * Maps each property to an unmodifiable set of its columns, kept in the order they were added.
	 */
	private Map<IProperty, Set<Column>> propertyMappings = new HashMap<IProperty, Set<Column>>();
	protected Logger log = Logger.getLogger(getClass());
	
	@Deprecated
	public static boolean indexAllAttributes = false;
	
	@Deprecated
	public static boolean autoIndexByType = true;
	
	/**
	 * Fully qualified names of built-in types that never get an index just because of their type.
	 */
	private static Set<String> typesThatAreNotAutoIndexed = new HashSet<String>();
	static {
		typesThatAreNotAutoIndexed.add(BuiltInDataTypes.Boolean.getFQName());
		typesThatAreNotAutoIndexed.add(BuiltInDataTypes.File.getFQName());
		typesThatAreNotAutoIndexed.add(BuiltInDataTypes.Picture.getFQName());
		typesThatAreNotAutoIndexed.add(BuiltInDataTypes.Font.getFQName());
		typesThatAreNotAutoIndexed.add(BuiltInDataTypes.Color.getFQName());
	}
	
	public static Index.Type convertIndexType(TaggedValues.IndexType taggedValue) throws AssertionError {
		// A missing tagged value means the default index type.
		if (taggedValue == null) return Index.Type.DEFAULT;

		switch(taggedValue) {
		case DEFAULT:
			return Index.Type.DEFAULT;
		case NONUNIQUE:
			return Index.Type.NONUNIQUE;
		case UNIQUE:
			return Index.Type.UNIQUE;
		case BITMAP:
			return Index.Type.BITMAP;
		default:
			throw new AssertionError("Unexpected TaggedValues.IndexType enum value: " + taggedValue); 
		}
	}
	
	/**
	 * Either global flag can force indexing before tagged values are read. With the default flag
	 * values, an attribute whose type name is not in the excluded set returns true at once, while
	 * a Boolean attribute falls through to its tagged value.
	 */
	public static boolean isIndexed(IProperty attr) {
		if (indexAllAttributes || 
				(autoIndexByType && !typesThatAreNotAutoIndexed.contains(attr.getTypeFQName()))) {
			// auto-index all attributes whose type is not excluded from auto-indexing
			return true;
		}
		
		return TaggedValues.isIndexed(attr);
	}

	public static Index.Type getIndexType(IProperty attr) {
		// The tagged index type is converted, and an untagged attribute gets DEFAULT.
		return convertIndexType(TaggedValues.getIndexType(attr));
	}

	@Deprecated
	public ZaldaToDBMapper(Database db, Repository rep,
			IMElementMappingStrategies mappingStrategies, 
			IMElementNames nameMapping, 
			IObjectIDMapping objectIDHandler, 
			IDataTypeHandlerMapping dataTypeHandlers) {
		// Supplies default handlers: VersionAsLong, TypeDiscriminatorAsInteger built on the same
		// repository, and LastModifiedAsChar.
		this(db, rep, mappingStrategies, nameMapping, 
				objectIDHandler, dataTypeHandlers,
				new VersionAsLong(),
				new TypeDiscriminatorAsInteger(rep),
				new LastModifiedAsChar());
	}
	
	public ZaldaToDBMapper(Database db, Repository rep,
			IMElementMappingStrategies mappingStrategies, 
			IMElementNames nameMapping, 
			IObjectIDMapping objectIDHandler, 
			IDataTypeHandlerMapping dataTypeHandlers,
			IVersionHandler versionHandler, 
			ITypeDiscriminatorHandler typeDiscrHandler,
			ILastModifiedHandler lastModifiedHandler) {
		// Every argument is required, and each NullPointerException carries the name of the
		// parameter that was null.
		if (db == null) throw new NullPointerException("db");
		if (rep == null) throw new NullPointerException("rep");
		if (mappingStrategies == null) throw new NullPointerException("mappingStrategies");
		if (nameMapping == null) throw new NullPointerException("nameMapping");
		if (objectIDHandler == null) throw new NullPointerException("objectIDHandler");
		if (dataTypeHandlers == null) throw new NullPointerException("dataTypeHandlers");
		if (versionHandler == null) throw new NullPointerException("versionHandler");
		if (typeDiscrHandler == null) throw new NullPointerException("typeDiscrHandler");
		if (lastModifiedHandler == null) throw new NullPointerException("lastModifiedHandler");
		
		this.databaseModel = db;
		this.repository = rep;
		this.mappingStrategies = mappingStrategies;
		this.nameMapping = nameMapping;
		// When the name mapping does not also implement IMElementNames2, a NullNames2 is used
		// instead, so getNameMapping2 never returns null.
		this.nameMapping2 = nameMapping instanceof IMElementNames2? (IMElementNames2)nameMapping : new NullNames2();
		this.objectIDMapping = objectIDHandler;
		this.dataTypeHandlerMapping = dataTypeHandlers;
		this.versionHandler = versionHandler;
		this.typeDiscrHandler = typeDiscrHandler;
		this.lastModifiedHandler = lastModifiedHandler;
	}

	public IMElementNames getNameMapping() {
		return nameMapping;
	}
	
	public IMElementNames2 getNameMapping2() {
		return nameMapping2;
	}
	
	/**
	 * The class argument is ignored, so every class gets the same object-id mapping.
	 */
	public IObjectIDHandler getObjectIDHandler(IClass cls) {
		return objectIDMapping;
	}
	
	public IDataTypeHandlerMapping getDataTypeHandlerMapping() {
		return dataTypeHandlerMapping;
	}
	
	// -- BEGIN: Methods used during init for building mapping table ----------------------------------

	public void addMapping(IClass cls, ClassTable table) {
		// The table is registered and its name recorded directly. This bypasses the name mapping
		// and the clash check in getClassTableName, and later calls for the class return this
		// table's name.
		databaseModel.addTable(table);
		classToTableName.put(cls, table.getName());
	}
	
	public void addMapping(IAssociation assoc, AssocTable table) {
		databaseModel.addTable(table);
		assocTableNames.put(assoc, table.getName());
	}
	
	public void addMapping(IProperty attr, AttrTable table) {
		databaseModel.addTable(table);
		attrTableNames.put(attr, table.getName());
	}
	
	@Deprecated
	public void addMapping(IProperty property, Column column) {
		Set<Column> curr = propertyMappings.get(property);
		if (curr == null) {
			propertyMappings.put(property, Collections.singleton(column));
		} else {
			// found current columns; substitute existing Set with a new one
			Set<Column> newList = new LinkedHashSet<Column>(curr);
			newList.add(column);
			propertyMappings.put(property, Collections.unmodifiableSet(newList));
		}
	}
	
	// -- END: Methods used during init for building mapping table ----------------------------------

	
	// -- BEGIN: WHERE management ----------------------------------
	
	@Deprecated
	public Set<Column> getPropertyColumns(IProperty property) {
		// An unmapped property yields an empty set, never null.
		Set<Column> curr = propertyMappings.get(property);
		if (curr == null) {
			return Collections.emptySet();
		}
		return curr;
	}
	
	// -- END: WHERE management ----------------------------------
	
	/**
	 * @pre assoc.getMemberEnds().size() == 2
	 */
	public ClassTable getHostTable(IAssociation assoc) {		
		// Fewer than two member ends makes List.get throw. Only the first two ends are considered.
		List<IProperty> ends = assoc.getMemberEnds(); 
		final IProperty ae1 = ends.get(0);
		final IProperty ae2 = ends.get(1);

		ClassTable host = null;

		// An end wins when its class has a table that also holds a column for that end. The first
		// end is checked first, so it wins if both qualify, and null means neither end is stored
		// as a column.
		if (((host = getClassTable(ae1.getUMLClass())) != null) && (host.getColumn(ae1) != null)) {
			return host;
		}
		if (((host = getClassTable(ae2.getUMLClass())) != null) && (host.getColumn(ae2) != null)) {
			return host;
		}
		return null;
	}

	public Database getDatabaseModel() {
		return databaseModel;
	}

	public Repository getRepository() {
		return repository;
	}

	public IMElementMappingStrategies getMappingStrategies() {
		return mappingStrategies;
	}

	/**
	 * This getter and the next two return the same object, each seen through a different
	 * interface.
	 */
	public IObjectIDHandler getObjectIDHandler() {
		return objectIDMapping;
	}

	public IObjectIDGenerator getObjectIDGenerator() {
		return objectIDMapping;
	}
	
	public IObjectIDMapping getObjectIDMapping() {
		return objectIDMapping;
	}
	
	public IQueryBuilder newQueryBuilder() {
		// A new builder is created on each call, so builders are not shared between callers.
		return new BasicQueryBuilder();
	}
	
	public IVersionHandler getVersionHandler() {
		return versionHandler;
	}
	
	public ITypeDiscriminatorHandler getTypeDiscriminatorHandler() {
		return typeDiscrHandler;
	}
	
	public ILastModifiedHandler getLastModifiedHandler() {
		return lastModifiedHandler;
	}
	
}
