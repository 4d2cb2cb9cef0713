/*
 * Reads an XMI model document with dom4j and turns its packages, classes, enumerations, data
 * types, associations and properties into model objects that are then added to a Repository. Each
 * reader is used once: parse runs four visitor passes in a fixed order over the same document. The
 * passes share the stereotype table, the id-to-element map and the package sets held by the outer
 * object: stereotypes are collected first, then domain packages are selected (unless everything
 * counts as domain), then elements are created, then types, parents and tagged values are linked.
 * After the passes the built-in root classifiers are looked up, single inheritance is checked and
 * parentless classifiers get a default parent. Most problems are collected in a list and thrown
 * together, and the new packages reach the repository only when that list is empty.
 */
package rs.sol.zaldato.modelreader2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.reflection.ZaldaToAssociation;
import rs.sol.zaldato.server.javaimpl.reflection.ZaldaToClass;
import rs.sol.zaldato.server.javaimpl.reflection.ZaldaToEnumeration;
import rs.sol.zaldato.server.javaimpl.reflection.ZaldaToEnumerationLiteral;
import rs.sol.zaldato.server.javaimpl.reflection.ZaldaToPackage;
import rs.sol.zaldato.server.javaimpl.reflection.ZaldaToPrimitiveType;
import rs.sol.zaldato.server.javaimpl.reflection.ZaldaToProperty;
import rs.sol.zaldato.server.uml.commonimplementation.reflection._NamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackageableElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.concepts.reflection.VisibilityKind;

/**
 * NOTE: This parser supports only single-inheritance model-based repositories.
 */
@SuppressWarnings("rawtypes")
public class ModelReader {

	/**
	 * Multiplicity used when an element has no MultiplicityRange: attributes default to exactly
	 * 1..1, association ends to a lower bound of 0 and an upper bound of -1.
	 */
	public static final int defaultLowerBoundForAttributes = 1;
	public static final int defaultUpperBoundForAttributes = 1;
	public static final int defaultLowerBoundForAssociationEnds = 0;
	public static final int defaultUpperBoundForAssociationEnds = -1;
	
	private final Repository repository;
	/**
	 * When true, SecondPass is skipped and every package is treated as interesting in the later
	 * passes.
	 */
	private final boolean everythingIsDomain;

	/**
	 * Set by the first parse; a second read on the same object throws IllegalStateException,
	 * because the maps and sets below are never cleared.
	 */
	private boolean used;
	private boolean ignoreMissingAttrTypes;
	
	/**
	 * Problems found during the passes and checks are added here instead of being thrown at once,
	 * so that one read can report all of them in a single exception.
	 */
	private List<Exception> errors = new LinkedList<Exception>();

	
	/**
	 * The repository is consulted for packages and classifiers that already exist, and it receives
	 * the new top-level packages at the end of parse.
	 */
	public ModelReader(Repository repository, boolean everythingIsDomain) {
		super();
		this.repository = repository;
		this.everythingIsDomain = everythingIsDomain;
	}

	public ModelReader(Repository repository) {
		this(repository, false);
	}

	
	/**
	 * Only takes effect if called before read, because FourthPass reads the flag while it resolves
	 * attribute types.
	 */
	public void setIgnoreMissingAttrTypes(boolean ignoreMissingTypes)
	{
		ignoreMissingAttrTypes = ignoreMissingTypes;
	}

	
	/**
	 * Each read overload builds its own SAXReader and passes the parsed document to parse, so all
	 * three share the single-use guard.
	 */
	public void read(InputStream inputStream) throws Exception {
		SAXReader reader = new SAXReader(); 
		// Do not resolve external entities
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parse(reader.read(inputStream));
	}

	public void read(URL url) throws Exception {
		SAXReader reader = new SAXReader(); 
		// Do not resolve external entities
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parse(reader.read(url));
	}

	public void read(String path) throws Exception {
		File file = new File(path);
		// Fails early with the path when it is missing, is a directory or cannot be read.
		if (!file.exists() || !file.isFile() || !file.canRead()) {
			throw new FileNotFoundException(path);
		}
		SAXReader reader = new SAXReader();
		// Do not resolve external entities
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parse(reader.read(file));
	}

	private void parse(Document document) {
		if (used) {
			throw new IllegalStateException();
		}
		used = true;
		
		// The order matters: ThirdPass needs the stereotype table from FirstPass and the package
		// sets from SecondPass, and FourthPass needs every element that ThirdPass put into map.
		new FirstPass().run(document);
		if (!everythingIsDomain) {
			new SecondPass().run(document);
		}
		new ThirdPass().run(document);
		new FourthPass().run(document);

		try {
			// Each built-in root must resolve. The first one that is missing throws
			// NoSuchElementException, which skips both hierarchy checks and is recorded as an
			// error.
			objectOfClass = getClassifier("rs::sol::ZaldaTo::server::BuiltInDomains::Common::ObjectOfClass");
			instanceOfEnumeration = getClassifier("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::InstanceOfEnumeration");
			instanceOfPrimitiveType = getClassifier("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::InstanceOfPrimitiveType");
			instanceOfDataType = getClassifier("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::InstanceOfDataType");
			
			ensureSingleInheritance();
			ensureHierarchy();
		} catch (NoSuchElementException e) {
			errors.add(e);
		}

		if (!errors.isEmpty()) {
			throwDelayedExceptions();
		}
		
		// Reached only when no error was recorded. Only packages that ThirdPass marked for adding
		// are passed in, and packages nested inside them are not passed separately.
		for (IPackage pck: packagesToAdd) {
			repository.add(pck);
		}
	}

	
	public static final Logger logger = Logger.getLogger(ModelReader.class);
	
	/**
	 * Logs each collected error with its stack trace, then throws one RuntimeException whose
	 * message lists every error message on its own line.
	 */
	private void throwDelayedExceptions() {
		StringBuilder sb = new StringBuilder();
		for (Exception e: errors) {
			sb.append(e.getMessage()).append('\n');
			logger.error(e.getMessage(), e);
		}
		throw new RuntimeException("The following errors occured while reading XMI file:\n" + sb.toString());
	}

	/**
	 * Built-in roots resolved after the passes; ensureHierarchy uses them as default parents, and
	 * the checks skip objectOfClass and instanceOfDataType.
	 */
	private IClassifier objectOfClass;
	private IClassifier instanceOfEnumeration;
	private IClassifier instanceOfPrimitiveType;
	private IClassifier instanceOfDataType;

	/**
	 * Prefers a classifier already in the repository. Otherwise it scans every element created
	 * during this read and compares fully qualified names, so a match is found only if ThirdPass
	 * created it.
	 */
	private IClassifier getClassifier(String qualifiedName) {
		IClassifier result = repository.getClassifier(qualifiedName);
		if (null != result) {
			return result;
		} else {
			for (IMElement e: map.values()) {
				if (e instanceof IClassifier) {
					IClassifier classifier = (IClassifier) e;
					if (qualifiedName.equals(classifier.getFQName())) {
						return classifier;
					}
				}
			}
		}
		throw new NoSuchElementException("Cannot find classifier: " + qualifiedName);
	}

	/**
	 * Walks the packages to be added and all packages nested in them, using the list as a stack.
	 * It counts each classifier's direct parents that are not interfaces, so a class may realize
	 * many interfaces but may extend only one non-interface parent. For example, parents {A, B,
	 * interface I} give a count of 2 and an error.
	 */
	private void ensureSingleInheritance() {
		LinkedList<IPackage> queue = new LinkedList<IPackage>(packagesToAdd);
		while (!queue.isEmpty()) {
			IPackage pck = queue.removeFirst();
			for (IPackageableElement e: pck.getPackagedElements()) {
				if (e instanceof IPackage) {
					queue.addFirst((IPackage) e);
				} else if (e != objectOfClass && e != instanceOfDataType) {
					if (e instanceof IClassifier) {
						IClassifier cls = (IClassifier) e;
						int count = 0;
						for (IClassifier p: cls.getDirectParents()) {
							if (!(p instanceof IClass && ((IClass) p).isInterface())) {
								count++;
							}
						}
						if (count > 1) {
							errors.add(new Exception("Classifier has more than one direct parent: " + cls));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Gives every parentless classifier in the packages being added a default parent based on its
	 * kind, and links the parent back to the child. A class with no generalization ends up under
	 * objectOfClass. Associations are skipped. Any other classifier kind raises AssertionError,
	 * which is not collected in errors.
	 */
	private void ensureHierarchy() {
		// objectOfClass itself must have no parents; if it does, this is recorded as an error and
		// the walk still goes on.
		if (objectOfClass.getDirectParents().size() > 0) {
			errors.add(new RuntimeException("Class " + "rs::sol::ZaldaTo::server::BuiltInDomains::Common::ObjectOfClass" + " is not the root of the class hierarchy"));
		}
		LinkedList<IPackage> queue = new LinkedList<IPackage>(packagesToAdd);
		while (!queue.isEmpty()) {
			IPackage pck = queue.removeFirst();
			for (IPackageableElement e: pck.getPackagedElements()) {
				if (e instanceof IPackage) {
					queue.addFirst((IPackage) e);
				} else if (e != objectOfClass && e != instanceOfDataType && (e instanceof IClassifier)) {
					if (!(e instanceof IAssociation)) {
						IClassifier cls = (IClassifier) e;
						if (cls.getDirectParents().isEmpty()) {
							IClassifier parent;
							if (cls instanceof IClass) {
								parent = objectOfClass;
							} else if (cls instanceof IEnumeration) {
								parent = instanceOfEnumeration;
							} else if (cls instanceof IPrimitiveType) {
								parent = instanceOfPrimitiveType;
							} else {
								throw new AssertionError(cls);
							}
							cls.getDirectParents().add(parent);
							parent.getDirectChildren().add(cls);
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Maps an element's xmi.id to the name of the stereotype applied to it; filled by FirstPass
	 * and read by every later pass.
	 */
	private Map<String, String> stereotypes = new HashMap<String, String>();
	/**
	 * Maps xmi.id to the model element built for it, or to the existing repository classifier
	 * reused for it. References such as namespace, owner, type, parent and client are resolved
	 * through this map.
	 */
	private Map<String, IMElement> map = new HashMap<String, IMElement>();

	/**
	 * domainPackages holds the ids of packages stereotyped "domain" and of everything nested under
	 * them; interestingPackages adds every ancestor of such a package, so that the path down to a
	 * domain package is still built.
	 */
	private Set<String> domainPackages = new HashSet<String>();
	private Set<String> interestingPackages = new HashSet<String>();

	/**
	 * packagesToAdd holds the packages to be handed to the repository; newPackages holds the
	 * packages created during this read, as opposed to existing repository packages that were
	 * reused.
	 */
	private List<IPackage> packagesToAdd = new ArrayList<IPackage>();
	private Set<IPackage> newPackages = new HashSet<IPackage>();

	
	private class FirstPass extends XMIVisitor {

		@Override
		public void visitStereotype(Element element) {
			// extendedElement holds the ids of the stereotyped elements separated by spaces, and
			// each id gets this stereotype name; a later stereotype for the same id replaces the
			// earlier one.
			String name = element.attributeValue("name");
			String ext = element.attributeValue("extendedElement");
			for (String id: ext.split(" ")) {
				stereotypes.put(id, name);
			}
			super.visitStereotype(element);
		}
		
	}
	
	private class SecondPass extends XMIVisitor {
		
		@Override
		public void visitPackage(Element element) {
			visitPackage(element, false);
		}

		/**
		 * Walks nested packages itself and returns whether this package or any package below it is
		 * a domain package. For example, with A containing a domain package B that contains C,
		 * domainPackages becomes {B, C} and interestingPackages becomes {A, B, C}.
		 */
		private boolean visitPackage(Element element, boolean inDomain) {
			String id = element.attributeValue("xmi.id");
			if ("domain".equalsIgnoreCase(stereotypes.get(id))) {
				inDomain = true;
			}
			if (inDomain) {
				domainPackages.add(id);
			}
			
			boolean hasDomain = inDomain;
			Element ownedElements = (Element) element.selectSingleNode("UML:Namespace.ownedElement");
			if (null != ownedElements) {
				for (Element child: ownedElements.elements()) {
					String name = child.getQualifiedName();
					if (name.equals("UML:Package")) {
						// The recursive call comes before the || so it always runs; with the
						// operands swapped, sibling packages after the first domain hit would
						// never be visited.
						hasDomain = visitPackage(child, inDomain) || hasDomain;
					}
				}
			}
			if (hasDomain) {
				interestingPackages.add(id);
			}
			return hasDomain;
		}

	}
	
	private class ThirdPass extends XMIVisitor {
		
		@Override
		public void visitAssociation(Element element) {
			String id = element.attributeValue("xmi.id");
			
			ZaldaToAssociation assoc = new ZaldaToAssociation();
			assoc.setName(element.attributeValue("name"));
			assoc.setStereotype(stereotypes.get(id));
			assoc.setVisibility(getVisibility(element.attributeValue("visibility")));
			// The owning package must already be in map, so the package element has to be visited
			// before the associations it contains.
			ZaldaToPackage owningPackage = (ZaldaToPackage) map.get(element.attributeValue("namespace"));
			assoc.setOwningPackage(owningPackage);
			owningPackage.getPackagedElements().add(assoc);
			
			map.put(id, assoc);

			super.visitAssociation(element);
		}

		@Override
		public void visitAssociationEnd(Element element) {
			String id = element.attributeValue("xmi.id");
			
			ZaldaToProperty assocEnd = new ZaldaToProperty();
			assocEnd.setName(element.attributeValue("name"));
			assocEnd.setStereotype(stereotypes.get(id));
			assocEnd.setVisibility(getVisibility(element.attributeValue("visibility")));
			// Attribute values are compared without regard to case: "frozen" makes the end
			// read-only, "classifier" makes it static, and "composite" and "ordered" set the
			// matching flags. Boolean.parseBoolean gives true only for the text "true", ignoring
			// case.
			assocEnd.setReadOnly("frozen".equalsIgnoreCase(element.attributeValue("changeability")));
			assocEnd.setStatic("classifier".equalsIgnoreCase(element.attributeValue("ownerScope")));
			assocEnd.setAttribute(false);
			assocEnd.setNavigable(Boolean.parseBoolean(element.attributeValue("isNavigable")));
			assocEnd.setCompositeAggregation("composite".equalsIgnoreCase(element.attributeValue("aggregation")));
			assocEnd.setOrdered("ordered".equalsIgnoreCase(element.attributeValue("ordering")));
			assocEnd.setUnique(false);
				
			// The association is found through map, so its ends have to be visited after the
			// association element.
			ZaldaToAssociation assoc = (ZaldaToAssociation) map.get(element.attributeValue("association"));
			assocEnd.setAssociation(assoc);
			assoc.getMemberEnds().add(assocEnd);
			
			Element mulRangeElement = (Element) element.selectSingleNode("UML:AssociationEnd.multiplicity/UML:Multiplicity/UML:Multiplicity.range/UML:MultiplicityRange");
			if (null != mulRangeElement) {
				// A negative lower bound is raised to 0; for example, lower="-1" gives 0. The
				// upper bound is stored as parsed.
				assocEnd.setLowerBound(Math.max(Integer.parseInt(mulRangeElement.attributeValue("lower")), 0));
				assocEnd.setUpperBound(Integer.parseInt(mulRangeElement.attributeValue("upper")));
			} else {
				assocEnd.setLowerBound(defaultLowerBoundForAssociationEnds);
				assocEnd.setUpperBound(defaultUpperBoundForAssociationEnds);
			}
			
			map.put(id, assocEnd);
			super.visitAssociationEnd(element);
		}

		@Override
		public void visitAttribute(Element element) {
			String id = element.attributeValue("xmi.id");

			// While an enumeration's children are visited, its attributes become literals.
			// Literals are not stored in map, which is how FourthPass.visitAttribute recognizes
			// and skips them.
			if (inEnumeration) {
				
				ZaldaToEnumerationLiteral literal = new ZaldaToEnumerationLiteral();
				literal.setName(element.attributeValue("name"));
				literal.setStereotype(stereotypes.get(id));
				literal.setVisibility(getVisibility(element.attributeValue("visibility")));
				ZaldaToEnumeration enumeration = (ZaldaToEnumeration) map.get(element.attributeValue("owner"));
				literal.setEnumeration(enumeration);
				enumeration.getOwnedLiterals().add(literal);
				
			} else {
				
				ZaldaToProperty attr = new ZaldaToProperty();
				attr.setName(element.attributeValue("name"));
				attr.setStereotype(stereotypes.get(id));
				attr.setVisibility(getVisibility(element.attributeValue("visibility")));
				attr.setReadOnly("frozen".equalsIgnoreCase(element.attributeValue("changeability")));
				attr.setStatic("classifier".equalsIgnoreCase(element.attributeValue("ownerScope")));
				attr.setAttribute(true);
				attr.setNavigable(true);
				
				// The owner must already be in map as a ZaldaToClass, which holds because
				// visitClass visits a class's children only after registering it.
				ZaldaToClass cls = (ZaldaToClass) map.get(element.attributeValue("owner"));
				attr.setClass(cls);
				cls.addOwnedProperty(attr);

				Element mulRangeElement = (Element) element.selectSingleNode("UML:StructuralFeature.multiplicity/UML:Multiplicity/UML:Multiplicity.range/UML:MultiplicityRange");
				if (null != mulRangeElement) {
					attr.setLowerBound(Math.max(Integer.parseInt(mulRangeElement.attributeValue("lower")), 0));
					attr.setUpperBound(Integer.parseInt(mulRangeElement.attributeValue("upper")));
				} else {
					attr.setLowerBound(defaultLowerBoundForAttributes);
					attr.setUpperBound(defaultUpperBoundForAttributes);
				}
				
				Element initialValueElement = (Element) element.selectSingleNode("UML:Attribute.initialValue/UML:Expression");
				if (initialValueElement != null) {
					attr.setInitialValue(initialValueElement.attributeValue("body"));
				}
				
				map.put(id, attr);

			}
			
			super.visitAttribute(element);
		}

		/**
		 * Set by visitClass only around the visit of an enumeration's children, so it tells
		 * visitAttribute that the current attribute belongs to an enumeration.
		 */
		boolean inEnumeration;
		
		@Override
		public void visitClass(Element element, boolean isInterface, boolean isException) {
			String id = element.attributeValue("xmi.id");

			String stereotype = stereotypes.get(id);

			ZaldaToPackage owningPackage = (ZaldaToPackage) map.get(element.attributeValue("namespace"));
			String name = element.attributeValue("name");
			String qualifiedName = _NamedElement.getQualifiedName(owningPackage, name);

			// A classifier with the same qualified name in the repository is reused. Its child
			// elements are not visited, so its attributes are not created again.
			IClassifier classifier = (IClassifier) repository.getModelElement(qualifiedName);
			if (classifier != null) {

				map.put(id, classifier);

			} else {

				// A stereotype of "enumeration" or "dataType" (ignoring case), or one of the
				// built-in qualified names, decides the kind of object created. Data types are
				// created without visiting their children.
				if ("enumeration".equalsIgnoreCase(stereotype)) {
					
					ZaldaToEnumeration enumeration = new ZaldaToEnumeration();
					enumeration.setName(name);
					enumeration.setStereotype(stereotype);
					enumeration.setVisibility(getVisibility(element.attributeValue("visibility")));
					enumeration.setOwningPackage(owningPackage);
					enumeration.setAbstract(Boolean.parseBoolean(element.attributeValue("isAbstract")));
					owningPackage.getPackagedElements().add(enumeration);
					
					map.put(id, enumeration);
					
					inEnumeration = true;
					super.visitClass(element, isInterface, isException);
					inEnumeration = false;
					
				} else if ("dataType".equalsIgnoreCase(stereotype)) {
					
					ZaldaToPrimitiveType pt = new ZaldaToPrimitiveType();
					pt.setName(name);
					pt.setStereotype(stereotype);
					pt.setVisibility(getVisibility(element.attributeValue("visibility")));
					pt.setOwningPackage(owningPackage);
					owningPackage.getPackagedElements().add(pt);
					
					map.put(id, pt);
					
				} else if ("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::InstanceOfDataType".equals(qualifiedName)) {
					
					ZaldaToPrimitiveType pt = new ZaldaToPrimitiveType();
					pt.setName(name);
					pt.setStereotype(stereotype);
					pt.setVisibility(getVisibility(element.attributeValue("visibility")));
					pt.setOwningPackage(owningPackage);
					owningPackage.getPackagedElements().add(pt);
					
					map.put(id, pt);
					
				} else if ("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::InstanceOfPrimitiveType".equals(qualifiedName)) {
					
					ZaldaToPrimitiveType pt = new ZaldaToPrimitiveType();
					pt.setName(name);
					pt.setStereotype(stereotype);
					pt.setVisibility(getVisibility(element.attributeValue("visibility")));
					pt.setOwningPackage(owningPackage);
					owningPackage.getPackagedElements().add(pt);
					
					map.put(id, pt);
					
				} else if ("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::InstanceOfEnumeration".equals(qualifiedName)) {
					
					ZaldaToEnumeration enumeration = new ZaldaToEnumeration();
					enumeration.setName(name);
					enumeration.setStereotype(stereotype);
					enumeration.setVisibility(getVisibility(element.attributeValue("visibility")));
					enumeration.setOwningPackage(owningPackage);
					enumeration.setAbstract(Boolean.parseBoolean(element.attributeValue("isAbstract")));
					owningPackage.getPackagedElements().add(enumeration);
					
					map.put(id, enumeration);
					
				} else {
					
					ZaldaToClass cls = new ZaldaToClass();
					cls.setName(name);
					cls.setStereotype(stereotype);
					cls.setVisibility(getVisibility(element.attributeValue("visibility")));
					cls.setAbstract(Boolean.parseBoolean(element.attributeValue("isAbstract")));
					cls.setInterface(isInterface);
					cls.setException(isException);
					cls.setOwningPackage(owningPackage);
					owningPackage.getPackagedElements().add(cls);
	
					map.put(id, cls);
	
					super.visitClass(element, isInterface, isException);

				}
				
			}
		}

		@Override
		public void visitPackage(Element element) {
			String id = element.attributeValue("xmi.id");

			// Packages that are not interesting are skipped without visiting their contents, so
			// classes outside the domain path are never created.
			if (everythingIsDomain || interestingPackages.contains(id)) {
				ZaldaToPackage nestingPackage = (ZaldaToPackage) map.get(element.attributeValue("namespace"));
				String name = element.attributeValue("name");
				String qualifiedName = _NamedElement.getQualifiedName(nestingPackage, name);
				
				boolean addToRepository = false, visitClassesOnly = true;
				// An existing repository package is reused. Then visitClassesOnly stays true, the
				// package is not put into newPackages, and it is not queued for adding.
				ZaldaToPackage pck = (ZaldaToPackage) repository.getPackage(qualifiedName);
				
				if (pck == null) {
					pck = new ZaldaToPackage();
					pck.setName(name);
					pck.setStereotype(stereotypes.get(id));
					pck.setVisibility(getVisibility(element.attributeValue("visibility")));
					if (nestingPackage != null) {
						pck.setNestingPackage(nestingPackage);
						nestingPackage.getPackagedElements().add(pck);
						// A new package is queued only if it is top-level or if its parent already
						// exists in the repository. New packages nested inside other new packages
						// reach the repository through their parent.
						addToRepository = repository.getPackage(nestingPackage.getFQName()) != null;
					} else {
						addToRepository = true;
					}
					newPackages.add(pck);
					visitClassesOnly = false;
				}
				// The package is put into map before its contents are visited, so the children can
				// resolve it through their namespace attribute.
				map.put(id, pck);
				acceptPackage(element, !everythingIsDomain && !domainPackages.contains(id), visitClassesOnly);
				if (addToRepository) {
					packagesToAdd.add(pck);
				}
			}

		}
	}

	
	private class FourthPass extends XMIVisitor {
		
		@Override
		public void visitPackage(Element element) {
			String id = element.attributeValue("xmi.id");
			
			if (everythingIsDomain || interestingPackages.contains(id)) {
				ZaldaToPackage pck = (ZaldaToPackage) map.get(id);
				// Packages reused from the repository are passed with the second flag set to true,
				// and new packages with it set to false; packages that were not interesting are
				// skipped.
				acceptPackage(element, !newPackages.contains(pck), false);
			}
		}
		
		@Override
		public void visitAbstraction(Element element) {
			// The supplier becomes a parent of the client. The link is added only when both ends
			// were created or reused in this read; otherwise the element is passed over without an
			// error.
			IClassifier parent = (IClassifier) map.get(element.attributeValue("supplier"));
			IClassifier child = (IClassifier) map.get(element.attributeValue("client"));
			
			if (parent != null && child != null) {
				child.getDirectParents().add(parent);
				parent.getDirectChildren().add(child);
			}

			super.visitAbstraction(element);
		}

		@Override
		public void visitAssociationEnd(Element element) {
			ZaldaToProperty property = (ZaldaToProperty) map.get(element.attributeValue("xmi.id"));
			ZaldaToClass cls = (ZaldaToClass) map.get(element.attributeValue("type"));
			property.setType(cls);
			// The navigable opposite end becomes a property of this end's type class, so each
			// class owns the ends it can navigate to.
			if (property.isAssociationEnd()) {
				ZaldaToProperty opposite = (ZaldaToProperty) property.getOpposite();
				if (opposite.isNavigable()) {
					opposite.setClass(cls);
					cls.addOwnedProperty(opposite);
				}
				// An unnamed end takes its type's name with the first letter lowered; for example,
				// a type named Customer gives the end the name customer.
				if (property.getUQName().equals("")) {
					String s = cls.getUQName();
					s = Character.toLowerCase(s.charAt(0)) + s.substring(1);
					property.setName(s);
				}
			}
			
			super.visitAssociationEnd(element);
		}
		
		@Override
		public void visitAttribute(Element element) {
			ZaldaToProperty property = (ZaldaToProperty) map.get(element.attributeValue("xmi.id"));
			
			/* This property belongs to enumeration, so it's already processed */
			if (property == null) {
				return;
			}

			IType type = (IType) map.get(element.attributeValue("type"));
			if (type != null) {
				property.setType(type);
			} else {
				if (!ignoreMissingAttrTypes) {
					// A missing type is recorded as an error unless
					// setIgnoreMissingAttrTypes(true) was called, in which case the attribute is
					// left without a type.
					errors.add(new Exception("Type " + element.attributeValue("type") + " not found for attribute: " + property));
				}
			}
			
			super.visitAttribute(element);
		}

		@Override
		public void visitGeneralization(Element element) {
			IClassifier parent = (IClassifier) map.get(element.attributeValue("parent"));
			IClassifier child = (IClassifier) map.get(element.attributeValue("child"));
			if (parent != null && child != null) {
				child.getDirectParents().add(parent);
				parent.getDirectChildren().add(child);
			}
			
			super.visitGeneralization(element);
		}

		@Override
		public void visitTaggedValue(Element element) {
			// The tagged value is applied through reflection, so any element class with a public
			// setTaggedValue(String, String) receives it. A lookup or invocation failure is
			// recorded as an error, and tags on unknown elements are ignored.
			IMElement modelElement = map.get(element.attributeValue("modelElement"));
			if (modelElement != null) {
				String tag = element.attributeValue("tag");
				String value = element.attributeValue("value");
				try {
					Method setTaggedValue = modelElement.getClass().getMethod("setTaggedValue", String.class, String.class);
					setTaggedValue.invoke(modelElement, tag, value);
				} catch (Exception e) {
					errors.add(new Exception("Error setting tagged value for: " + modelElement, e));
				}
			}
		}
		
	}

	/**
	 * The match is exact and case-sensitive, so "Public" is rejected. Any other value throws
	 * IllegalArgumentException directly instead of being added to errors.
	 */
	private static VisibilityKind getVisibility(String s) {
		if (s.equals("public")) {
			return VisibilityKind.v_public;
		} else if (s.equals("protected")) {
			return VisibilityKind.v_protected;
		} else if (s.equals("private")){
			return VisibilityKind.v_private;
		} else if (s.equals("package")){
			return VisibilityKind.v_package;
		} else {
			throw new IllegalArgumentException();
		}
	}

}
