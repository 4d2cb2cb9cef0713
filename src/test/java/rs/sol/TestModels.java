package rs.sol;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes the small XMI 1.1 models the tests run on: the framework's root classes
 * (BuiltInDomains::Common::ObjectOfClass, BuiltInDataTypes::InstanceOf*, Text) and a package
 * "shop" with the classes Customer (attribute name: Text) and Purchase, linked by an association.
 */
public class TestModels {

	/**
	 * ns is the xmi.id of the enclosing package or model, so it has to agree with where the
	 * content is nested.
	 */
	private static String pkg(String id, String name, String ns, String content) {
		return "<UML:Package xmi.id=\"" + id + "\" name=\"" + name + "\" namespace=\"" + ns + "\" visibility=\"public\">"
				+ "<UML:Namespace.ownedElement>" + content + "</UML:Namespace.ownedElement></UML:Package>\n";
	}

	private static String cls(String id, String name, String ns, String features) {
		return "<UML:Class xmi.id=\"" + id + "\" name=\"" + name + "\" namespace=\"" + ns + "\" visibility=\"public\" isAbstract=\"false\">"
				+ (features == null ? "" : "<UML:Classifier.feature>" + features + "</UML:Classifier.feature>") + "</UML:Class>\n";
	}

	private static String attr(String id, String name, String owner, String type) {
		return "<UML:Attribute xmi.id=\"" + id + "\" name=\"" + name + "\" owner=\"" + owner + "\" type=\"" + type
				+ "\" visibility=\"public\" changeability=\"changeable\" ownerScope=\"instance\"/>";
	}

	/**
	 * An upper of -1 is XMI's unbounded multiplicity, "*".
	 */
	private static String end(String id, String name, String assoc, String type, int lower, int upper) {
		return "<UML:AssociationEnd xmi.id=\"" + id + "\" name=\"" + name + "\" association=\"" + assoc + "\" type=\"" + type
				+ "\" visibility=\"public\" isNavigable=\"true\" aggregation=\"none\" ordering=\"unordered\" changeability=\"changeable\" ownerScope=\"instance\">"
				+ "<UML:AssociationEnd.multiplicity><UML:Multiplicity><UML:Multiplicity.range>"
				+ "<UML:MultiplicityRange lower=\"" + lower + "\" upper=\"" + upper + "\"/>"
				+ "</UML:Multiplicity.range></UML:Multiplicity></UML:AssociationEnd.multiplicity></UML:AssociationEnd>";
	}

	private static String gen(String id, String child, String parent, String ns) {
		return "<UML:Generalization xmi.id=\"" + id + "\" child=\"" + child + "\" parent=\"" + parent + "\" namespace=\"" + ns + "\" visibility=\"public\"/>\n";
	}

	/** The model as XMI text. */
	public static String shopModel() {
		// Text is made a data type by the dataType stereotype; the InstanceOf classes are tied
		// together by the two generalizations.
		String dataTypes = cls("dtInst", "InstanceOfDataType", "pDT", null)
				+ cls("ptInst", "InstanceOfPrimitiveType", "pDT", null)
				+ cls("enInst", "InstanceOfEnumeration", "pDT", null)
				+ cls("dtText", "Text", "pDT", null)
				+ gen("g1", "ptInst", "dtInst", "pDT")
				+ gen("g2", "enInst", "dtInst", "pDT")
				+ "<UML:Stereotype xmi.id=\"stDT\" name=\"dataType\" extendedElement=\"dtText\" visibility=\"public\"/>\n";
		String common = cls("ooc", "ObjectOfClass", "pCommon", null);
		// buyer is 0..1 and purchases is 0..*; the domain stereotype names both pBID and pShop,
		// separated by a space.
		String shop = cls("cCustomer", "Customer", "pShop", attr("aName", "name", "cCustomer", "dtText"))
				+ cls("cPurchase", "Purchase", "pShop", null)
				+ "<UML:Association xmi.id=\"asBuys\" name=\"buys\" namespace=\"pShop\" visibility=\"public\"><UML:Association.connection>"
				+ end("eBuyer", "buyer", "asBuys", "cCustomer", 0, 1)
				+ end("ePurchases", "purchases", "asBuys", "cPurchase", 0, -1)
				+ "</UML:Association.connection></UML:Association>\n"
				+ "<UML:Stereotype xmi.id=\"stDomain\" name=\"domain\" extendedElement=\"pBID pShop\" visibility=\"public\"/>\n";
		// Nests rs::sol::ZaldaTo::server::BuiltInDomains, each package naming its parent's id as
		// ns.
		String framework = pkg("pRs", "rs", "m",
				pkg("pSol", "sol", "pRs",
						pkg("pZ", "ZaldaTo", "pSol",
								pkg("pServer", "server", "pZ",
										pkg("pBID", "BuiltInDomains", "pServer",
												pkg("pCommon", "Common", "pBID", common)
												+ pkg("pDT", "BuiltInDataTypes", "pBID", dataTypes))))));
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<XMI xmi.version=\"1.1\" xmlns:UML=\"org.omg.xmi.namespace.UML\">\n<XMI.content>\n"
				+ "<UML:Model xmi.id=\"m\" name=\"shop model\" visibility=\"public\"><UML:Namespace.ownedElement>\n"
				+ framework + pkg("pShop", "shop", "m", shop)
				+ "</UML:Namespace.ownedElement></UML:Model>\n</XMI.content>\n</XMI>\n";
	}

	/**
	 * Runs a main class in a fresh JVM (the tools share static singletons and call System.exit)
	 * with the test class path, in the given working directory; returns the exit status and puts
	 * stdout and stderr together into output.
	 */
	public static int runMain(File dir, StringBuilder output, String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		// The child runs on the same Java installation as the test JVM.
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		// under Maven the test JVM's own class path is a manifest-only jar; surefire names the real one
		cmd.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		cmd.add(mainClass);
		cmd.addAll(Arrays.asList(args));
		// Stderr is merged into stdout, so a single stream carries all of the output.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		// Reads to the end before waitFor, so the child never blocks on a full pipe.
		output.append(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		return p.waitFor();
	}

	/** Writes the model to shop.xmi in the given directory. */
	public static File writeShopModel(File dir) throws IOException {
		File f = new File(dir, "shop.xmi");
		// Overwrites any shop.xmi already in the folder.
		Files.write(f.toPath(), shopModel().getBytes(StandardCharsets.UTF_8));
		return f;
	}
}
