/*
 * Generates the Java source of a constants class of pin names from the GUI configuration package
 * of a UML model. It reads the model, then walks the package's classes with a visitor that writes
 * one constant per stereotyped pin property and gives each a short generated id. Two static maps
 * are then written, from fully qualified property names to ids and back. The visitor fills the
 * name map that both map writers read, so they must run after it.
 */
package rs.sol.zaldato.server.guiconfiguration.helpers;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.modelreader2.ModelReader;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.javaimpl.utils.ResourceUtils;
import rs.sol.zaldato.server.uml.concepts.VisitorAdapter;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

@Deprecated
public class GenerateComponentPins {
	
	public static final boolean DEBUG = false;
	
	private PrintWriter writer;
	
	/**
	 * Maps each pin property's fully qualified name to its generated id; the reverse map is
	 * written from these same entries.
	 */
	private Map<String, String> names = new HashMap<String, String>();
	
	// starts from zero
	private int next;
	
	/**
	 * Ids are the counter written in base 36, so 0 gives "0", 35 gives "z" and 36 gives "10". A
	 * name seen again gets a fresh id that replaces its old entry.
	 */
	private String makePinName(String fqName) {
		String pinName = Integer.toString(next++, 36);
		names.put(fqName, pinName);
		return pinName;
	}
	
	/**
	 * Turns camel case into upper snake case, adding an underscore only where an uppercase letter
	 * follows a lowercase one, so "inputPin" becomes "INPUT_PIN" while "ABCd" becomes "ABCD".
	 */
	private static String convert(String s) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isUpperCase(c) && i > 0 && Character.isLowerCase(s.charAt(i - 1))) result.append('_');
			result.append(Character.toUpperCase(c));
		}
		return result.toString();
	}
	
	private class Visitor extends VisitorAdapter {
		
		@Override
		public void visitPackage(IPackage pck) {
			for (IMElement el : pck.getPackagedElements()) {
				el.accept(this);
			}
		}
		
		@Override
		public void visitClass(IClass cls) {
			// Classes conforming to the command classifier produce no constants.
			if (cls.conformsTo(Command.CLASSIFIER)) return;
			List<String> lines = new ArrayList<String>();
			for (IProperty p : cls.getOwnedProperties()) {
				String stereotype = p.getStereotypeAsText();
				// A property without its own stereotype takes its association's stereotype when it
				// is an association end.
				if (stereotype == null && p.isAssociationEnd()) {
					stereotype = p.getAssociation().getStereotypeAsText();
				}
				if (stereotype == null) continue;
				boolean isPin = false;
				String suffix = null;
				if ("inputOutput".equals(stereotype)) {
					isPin = true;
					suffix = "IO";
				} else if ("relay".equals(stereotype)) {
					isPin = true;
					suffix = "R";
				} else if ("output".equals(stereotype) || "outputPin".equals(stereotype)) {
					isPin = true;
					suffix = "O";
				} else if ("input".equals(stereotype) || "inputPin".equals(stereotype)) {
					isPin = true;
					suffix = "I";
				}
				if (isPin) {
					// The constant name joins the converted property name, the converted class
					// name without its first three characters, and the direction suffix. A
					// property "value" with stereotype "input" gives "VALUE_", then the class
					// part, then "_I".
					lines.add(convert(p.getUQName()) + "_" + convert(cls.getUQName().substring(3)) + "_" + suffix + " = \"" + makePinName(p.getFQName()) + "\";");
				}
			}
			// Classes without pins write nothing, not even their header comment.
			if (!lines.isEmpty()) {
				writer.println("\t// " + cls.getUQName());
				for (String s : lines) {
					writer.println("\tpublic static final String " + s);
				}
				writer.println();
			}
		}
	}
	
	private void writeNamesMap() {
		writer.println("\tpublic static final Map<String, String> PIN_NAMES = new HashMap<String, String>();");
		writer.println();
		writer.println("\tstatic {");
		// The put lines follow HashMap iteration order, not the order in which pins were found.
		for (Map.Entry<String, String> e : names.entrySet()) {
			writer.println("\t\tPIN_NAMES.put(\"" + e.getKey() + "\", \"" + e.getValue() + "\");");
		}
		writer.println("\t}");
	}
	
	private void writeReverseNamesMap() {
		writer.println("\tpublic static final Map<String, String> PIN_IDS = new HashMap<String, String>();");
		writer.println();
		writer.println("\tstatic {");
		for (Map.Entry<String, String> e : names.entrySet()) {
			writer.println("\t\tPIN_IDS.put(\"" + e.getValue() + "\", \"" + e.getKey() + "\");");
		}
		writer.println("\t}");
	}

	private void run() throws Exception {
		// The model must be loaded into the repository before the package lookup below can find
		// anything.
		new ModelReader(Repository.getRepository(), false).read(ResourceUtils.findResource("rs/sol/zaldato/server/zaldato-domains.xmi"));
		
		// The output path is relative, so it resolves against the working directory and must be
		// run from the project root to land in the source tree.
		writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream("src/main/java/rs/sol/zaldato/client/common/GUIComponentPins.java"), "utf-8"));
		writer.println("package rs.sol.zaldato.client.common;");
		writer.println();
		writer.println("import java.util.*;");
		writer.println();
		writer.println("public class GUIComponentPins {");
		
		IPackage pck = Repository.getRepository().getPackage("rs::sol::ZaldaTo::server::GUIConfiguration");
		pck.accept(new Visitor());
		writeNamesMap();
		writeReverseNamesMap();
		writer.println("}");
		writer.close();
	}
	
	public static void main(String[] args) throws Exception {
		new GenerateComponentPins().run();
	}
}
