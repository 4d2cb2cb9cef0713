/*
 * Finds the attribute by which each model class is ordered by default, and the direction, from the
 * class's DefaultOrderAttribute tagged value. When the class loads, a static initializer walks
 * every hierarchy from the repository's root classes and fills two caches. A class without a valid
 * tagged value of its own takes the entry of the first direct class parent that already has one.
 * getDefaultOrderByAttribute only reads these caches, so model changes made after loading are not
 * seen.
 */
package rs.sol.zaldato.modelreader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.IClassifierVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.VisitorUtility;

/**
 * Reads and caches default-order-by-attribute from tagged values.
 */
public class DefaultOrderAttributes {

	public static final int ASC = 0;
	public static final int DESC = 1;

	/**
	 * Returns the property by which the order should be applied, as well as the
	 * order defined inside. By default (and if nothing else is returned)
	 * attribute is sorted by ascending order.
	 * 
	 * @param out_direction
	 *            should contain DESC or ASC, if a property is returned
	 */
	public static IProperty getDefaultOrderByAttribute(IClass cls, int[] out_direction) {
		// Unknown classes, and classes without a default order, return null and leave
		// out_direction untouched.
		IProperty attr = defaultOrderAttributeCache.get(cls);
		if (attr != null && out_direction != null) {
			Integer order = defaultOrderCache.get(cls);
			if (order != null) {
				out_direction[0] = order;
			}
		}
		return attr;
	}

	/**
	 * Both caches always receive the same keys; the direction map stores ASC or DESC.
	 */
	private static Map<IClass, IProperty> defaultOrderAttributeCache = new HashMap<IClass, IProperty>();
	private static Map<IClass, Integer> defaultOrderCache = new HashMap<IClass, Integer>();
	private static Logger log = Logger.getLogger(DefaultOrderAttributes.class);
	static {
		// populate cache for each class in the hierarchy
		for (IClass root : Repository.getRepository().getRootClasses()) {
			VisitorUtility.breadthFirstSearchDownClassifierHierarchy(root, new IClassifierVisitorWithResult<Void>() {

				@Override
				public Void visitClassifier(IClassifier _cls) {
					if (_cls.isClass()) {
						IClass cls = ((IClass) _cls);
						// A fresh array starts at 0, which is ASC, so a tagged value with no
						// direction is recorded as ascending order.
						int[] ptr_direction = new int[1];
						IProperty attr = getDefaultOrderByAttribute0(cls, ptr_direction);
						if (attr != null) {
							defaultOrderAttributeCache.put(cls, attr);
							defaultOrderCache.put(cls, ptr_direction[0]);
						} else {
							// search in parents
							List<IClassifier> parents = cls.getDirectParents();
							if (parents != null) {
								for (IClassifier _parent : parents) {
									if (_parent.isClass()) {
										IClass parent = (IClass) _parent;
										IProperty parentAttr = defaultOrderAttributeCache.get(parent);
										if (parentAttr != null) {
											defaultOrderAttributeCache.put(cls, parentAttr);
											defaultOrderCache.put(cls, defaultOrderCache.get(parent));
											break;
										}
									}
								}
							}

						}
					}
					return null;
				}
			});
		}
	}

	/**
	 * Parses the tagged value with the shared regex. Group 1 is the property name; groups 4 and 5
	 * are non-null when an ascending or descending marker matched. The property is returned only
	 * if it resolves and is an attribute; otherwise a warning is logged and null is returned. When
	 * neither marker is present, out_direction is not written.
	 */
	public static IProperty getDefaultOrderByAttribute0(IClass cls, int[] out_direction) {
		String taggedValue = TaggedValues.getDefaultOrderAttributeAsString(cls);
		if (taggedValue != null) {
			Matcher matcher = TaggedValues.DefaultOrderAttributeRegex.matcher(taggedValue);
			if (matcher.find()) {
				String sortByPropName = matcher.group(1);
				String asc = matcher.group(4);
				String desc = matcher.group(5);
				try {
					IProperty sortByAttribute = getProperty(cls, sortByPropName);
					if (sortByAttribute.isAttribute()) {
						// all OK, return this attribute
						if (asc != null) {
							out_direction[0] = ASC;
						} else if (desc != null) {
							out_direction[0] = DESC;
						}
						return sortByAttribute;
					}
					log.warn("Tagged value DefaultOrderAttribute = \"" + taggedValue + "\", but " + sortByPropName + " is not an attribute in class " + cls.getFQName() + " or its ancestors. Ignored.");
				} catch (NoSuchElementException e) {
					log.warn("Tagged value DefaultOrderAttribute = \"" + taggedValue + "\", but there is no property named "+sortByPropName+" in class " + cls.getFQName() + " or its ancestors. Ignored.");
				}
			} else {
				log.warn("Could not parse tagged value DefaultOrderAttribute = \"" + taggedValue + "\". Expected formats: \"attribute\", \"attribute ASC\" or \"attribute DESC\". Ignored.");
			}
		}
		return null;
	}

	/**
	 * Names containing "::" are looked up across the whole repository. Simple names are searched
	 * up the hierarchy of cls by a visitor that reports each classifier's own property of that
	 * name. An unresolved name throws NoSuchElementException, which getDefaultOrderByAttribute0
	 * turns into a warning.
	 */
	private static IProperty getProperty(final IClass cls, final String propName) {
		IProperty prop = null;
		if (propName.contains("::")) { // fq name
			prop = Repository.getRepository().findPropertyByName(propName);
			if (prop == null)
				throw new NoSuchElementException("Property " + propName + " not found in repository.");
		} else { // simple name

			prop = VisitorUtility.breadthFirstSearchUpClassifierHierarchy(cls, new IClassifierVisitorWithResult<IProperty>() {

				@Override
				public IProperty visitClassifier(IClassifier cls) {
					IProperty prop = cls.getOwnedProperty(propName);
					return prop;
				}
			});
			if (prop == null) {
				throw new NoSuchElementException("Property " + propName + " not found in class " + cls);
			}
		}
		return prop;
	}

	private DefaultOrderAttributes() {
	}

}
