/*
 * Collects sets of model classes from the repository by visiting named packages with a reflection
 * visitor that adds each class it reaches. getClasses takes the GUIConfiguration and I18N packages
 * plus the Command and ElementDescriptor classifiers; getGUIConfigurationClassesAndDescendants
 * takes only GUIConfiguration. Both then walk down the classifier hierarchy of every collected
 * class and merge in the descendants found. getGUIConfigurationClasses skips that walk, and
 * getComponentClasses returns only non-abstract classes of three component subpackages as a list.
 */
package rs.sol.zaldato.server.guiconfiguration.helpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.uml.concepts.VisitorAdapter;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.DefaultReflectionVisitor;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.IClassifierVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.VisitorUtility;

@Deprecated
public class GUIClassesAndCommands {
	public static Set<IClass> getClasses() {
		final Set<IClass> classes = new HashSet<>();
		
		IPackage guiPackage = Repository.getRepository().getPackage("rs::sol::ZaldaTo::server::GUIConfiguration");
		guiPackage.accept(new DefaultReflectionVisitor(new VisitorAdapter() {			
			@Override
			public void visitClass(IClass cls) {				
				classes.add(cls);
			}			
		}));
		
		IPackage i18nPackage = Repository.getRepository().getPackage("rs::sol::ZaldaTo::server::I18N");
		i18nPackage.accept(new DefaultReflectionVisitor(new VisitorAdapter() {			
			@Override
			public void visitClass(IClass cls) {				
				classes.add(cls);
			}			
		}));
		
		classes.add(Command.CLASSIFIER);
		classes.add(ElementDescriptor.CLASSIFIER);
		
		// Descendants go into a separate set and are merged only after the loop, because adding to
		// the HashSet being iterated would make its iterator throw
		// ConcurrentModificationException.
		final Set<IClass> descendantClasses = new HashSet<>();
		
		IClassifierVisitorWithResult<Void> includeClass = new IClassifierVisitorWithResult<Void>() {
			@Override
			public Void visitClassifier(IClassifier cls) {
				// Only classifiers that are classes are kept, so the cast to IClass cannot fail;
				// other classifier kinds reached by the search are dropped.
				if (cls.isClass()) {
					descendantClasses.add((IClass)cls);
				}
				return null;
			}
		};
		
		for (IClass cls : classes) {
			VisitorUtility.breadthFirstSearchDownClassifierHierarchy(cls, includeClass);
		}
		
		// Any class reached both directly and as a descendant appears once, since both collections
		// are sets.
		classes.addAll(descendantClasses);
				
		return classes;
	}
	
	/**
	 * Same collection as getClasses but limited to the GUIConfiguration package, without I18N or
	 * the two built-in classifiers.
	 */
	public static Set<IClass> getGUIConfigurationClassesAndDescendants() {
		final Set<IClass> classes = new HashSet<>();
		
		IPackage guiPackage = Repository.getRepository().getPackage("rs::sol::ZaldaTo::server::GUIConfiguration");
		guiPackage.accept(new DefaultReflectionVisitor(new VisitorAdapter() {			
			@Override
			public void visitClass(IClass cls) {				
				classes.add(cls);
			}			
		}));				
		
		final Set<IClass> descendantClasses = new HashSet<>();
		
		IClassifierVisitorWithResult<Void> includeClass = new IClassifierVisitorWithResult<Void>() {
			@Override
			public Void visitClassifier(IClassifier cls) {
				if (cls.isClass()) {
					descendantClasses.add((IClass)cls);
				}
				return null;
			}
		};
		
		for (IClass cls : classes) {
			VisitorUtility.breadthFirstSearchDownClassifierHierarchy(cls, includeClass);
		}
		
		classes.addAll(descendantClasses);
				
		return classes;
	}
	
	public static Set<IClass> getGUIConfigurationClasses() {
		final Set<IClass> classes = new HashSet<>();
		
		IPackage guiPackage = Repository.getRepository().getPackage("rs::sol::ZaldaTo::server::GUIConfiguration");
		guiPackage.accept(new DefaultReflectionVisitor(new VisitorAdapter() {			
			@Override
			public void visitClass(IClass cls) {				
				classes.add(cls);
			}			
		}));
		
		return classes;
	}
	
	/**
	 * Returns a list in visit order, first Components, then ElementComponents, then
	 * NonVisualCompoments, all filled by one shared visitor.
	 */
	public static List<IClass> getComponentClasses() {
		final List<IClass> classes = new ArrayList<>();
		
		IPackage guiPackage1 = Repository.getRepository().getPackage("rs::sol::ZaldaTo::server::GUIConfiguration::Components");
		IPackage guiPackage2 = Repository.getRepository().getPackage("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents");
		IPackage guiPackage3 = Repository.getRepository().getPackage("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments");
		DefaultReflectionVisitor visitor = new DefaultReflectionVisitor(new VisitorAdapter() {			
			@Override
			public void visitClass(IClass cls) {
				// Abstract classes are skipped so the result holds only classes that can be
				// instantiated as components.
				if (cls.isAbstract()) return;
				
				classes.add(cls);
			}		
		});
		guiPackage1.accept(visitor);
		guiPackage2.accept(visitor);
		guiPackage3.accept(visitor);
				
		return classes;
	}
}
