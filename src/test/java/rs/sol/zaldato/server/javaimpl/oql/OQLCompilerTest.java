/*
 * Compiles OQL strings and inspects the resulting query definitions: projections and column names,
 * selection trees, navigation, grouping, union nesting, fetch size and offset, inferred parameter
 * types and literal values. It also checks the messages and character positions of syntax, lexical
 * and name errors. Several tests only require that the text compiles without an exception.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.Date;
import rs.sol.zaldato.server.guiconfiguration.layout.HorizontalAlignment;
import rs.sol.zaldato.server.server.ZaldatoConfiguration;
import rs.sol.zaldato.server.uml.queries.Queries;
import rs.sol.zaldato.server.uml.queries.QueryDefinition;
import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;
import rs.sol.zaldato.server.uml.queries.Union;
import rs.sol.zaldato.server.uml.queries.expressions.Constant;
import rs.sol.zaldato.server.uml.queries.expressions.Equal;
import rs.sol.zaldato.server.uml.queries.expressions.Or;
import rs.sol.zaldato.server.uml.queries.expressions.Parameter;

/**
 * Compiles OQL text, in the forms the OQL explorer's help shows, into query definitions over the
 * framework model, with the compiler the server installs when it starts from the shipped
 * zaldato-config.xml (no database is touched), as Queries.executeOQL and the explorer do.
 */
public class OQLCompilerTest {

	@BeforeClass
	public static void configure() throws Exception {
		// Runs once before all tests; it installs the compiler and loads the classes whose names
		// the queries use.
		ZaldatoConfiguration.getInstance().configure("zaldato-config.xml");
	}

	private static QueryDefinition compile(String oql) {
		// Each call compiles afresh; a single SELECT yields a SimpleQueryDefinition and UNION
		// yields a Union, so callers cast to the form they expect.
		return Queries.getOQLCompilerImpl().compileToQueryDefinition(oql);
	}

	/** The value of the constant on the right of "c.pos1 = ..." */
	private static Object compared(String constant) {
		SimpleQueryDefinition q = (SimpleQueryDefinition) compile("SELECT c FROM CmdReorderValuesInSlot c WHERE c.pos1 = " + constant);
		// Walks selection clause, then Equal, then its right operand, then the Constant's value;
		// the casts throw if the WHERE is not one comparison.
		return ((Constant) ((Equal) q.getSelectionClause()).getRight()).getValue();
	}

	@Test
	public void selectFromWhereOrderByLimitOffset() {
		SimpleQueryDefinition q = (SimpleQueryDefinition) compile(
				"select DISTINCT c.pos1 AS p, c.pos2 FROM CmdReorderValuesInSlot c\n"
				+ "WHERE c.pos1 > 2 AND NOT (c.pos2 = 3) OR c.pos1 BETWEEN 1 AND 5 ORDER BY p DESC, c.pos2 LIMIT 10 OFFSET 5");
		// DISTINCT matches even though the leading select keyword is lower case.
		assertTrue(q.isDistinct());
		assertEquals(2, q.getProjectionClause().size());
		// The alias p names the first column, and the second column, which has no alias, is named
		// by its own text.
		assertEquals("p", q.getColumnNames().get(0));
		assertEquals("c.pos2", q.getColumnNames().get(1));
		// An Or at the top shows that AND binds tighter than OR: (c.pos1 > 2 AND NOT ...) OR (...
		// BETWEEN 1 AND 5).
		assertTrue(q.getSelectionClause() instanceof Or);
		assertEquals(2, q.getOrderByClause().size());
		// LIMIT 10 becomes the fetch size and OFFSET 5 the fetch offset.
		assertEquals(10, q.getFetchSize());
		assertEquals(5, q.getFetchOffset());
	}

	@Test
	public void navigationQualifiedNamesAndNullableTerms() {
		// Package parts of the qualified class name are joined by ::; "c.input o NULLABLE" adds a
		// second navigation and the only nullable term.
		SimpleQueryDefinition q = (SimpleQueryDefinition) compile(
				"SELECT * FROM rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCloneObject AS c, c.input o NULLABLE");
		assertEquals(2, q.getNavigationClause().size());
		assertEquals(1, q.getNullable().size());
		// * gives one column for each of the two range variables, c and o.
		assertEquals(2, q.getProjectionClause().size());
		// A path used as the FROM source, with only o selected, gives one column.
		assertEquals(1, ((SimpleQueryDefinition) compile("SELECT o FROM CmdCloneObject.input o")).getProjectionClause().size());
		// c.* expands into that class's properties, more than three here.
		assertTrue(((SimpleQueryDefinition) compile("SELECT c.* FROM CmdRemoveValueFromSlot c")).getProjectionClause().size() > 3);
	}

	@Test
	public void conditions() {
		// Only needs to compile: LIKE, IN, IS NULL, INSTANCEOF, and ==, != and <> alongside the
		// plain =.
		compile("SELECT c FROM CmdOnSlot c WHERE c.propName LIKE 'a%' AND c.type IN ('x', 'y') AND c.propName IS NULL"
				+ " AND c INSTANCEOF CmdAddValueToSlot AND (c.type == 'a' OR c.type != 'b' OR c.type <> 'c')");
	}

	@Test
	public void aggregatesGroupByHaving() {
		SimpleQueryDefinition q = (SimpleQueryDefinition) compile(
				"SELECT c.type, COUNT(*), COUNT(c), COUNT(DISTINCT c), MAX(c.propName) FROM CmdOnSlot c GROUP BY c.type HAVING COUNT(*) > 1");
		// The grouping column plus four aggregates make five columns, and HAVING is held apart
		// from WHERE as the group selection clause.
		assertEquals(5, q.getProjectionClause().size());
		assertEquals(1, q.getGroupingClause().size());
		assertNotNull(q.getGroupSelectionClause());
		// MIN, SUM and AVG, including AVG over arithmetic, only need to compile.
		compile("SELECT MIN(r.pos1), SUM(r.pos1), AVG(r.pos2 * 2) FROM CmdReorderValuesInSlot r");
	}

	@Test
	public void unionsFoldLeftAndTakeOrderAndLimitAsAWhole() {
		// Three SELECTs fold to the left, giving Union(Union(c, d), e); ORDER BY and OFFSET after
		// the last part belong to the outer Union.
		Union u = (Union) compile("SELECT c FROM CmdOnSlot c UNION SELECT d FROM CmdOnSlot d UNION ALL SELECT e FROM CmdOnSlot e"
				+ " ORDER BY 1 LIMIT ALL OFFSET 3");
		assertEquals(2, u.getParts().size());
		assertTrue(u.getParts().get(0) instanceof Union);
		assertEquals(3, u.getFetchOffset());
		assertEquals(1, u.getOrderByClause().size());
	}

	@Test
	public void parametersTakeTheTypeOfWhatTheyAreComparedWith() {
		// Each #name# becomes one Parameter, typed from the other side of its comparison: r.pos1
		// and r.pos2 give Integer, and the LIKE against c.propName gives Text.
		Map<String, Parameter> parameters = Parameter.getParameters(compile(
				"SELECT c FROM CmdOnSlot c, CmdReorderValuesInSlot r WHERE r.pos1 = #p# AND r.pos2 BETWEEN #lo# AND #hi# AND c.propName LIKE #pat#"));
		assertEquals(4, parameters.size());
		assertEquals("Integer", parameters.get("p").getType().getUQName());
		assertEquals("Integer", parameters.get("hi").getType().getUQName());
		assertEquals("Text", parameters.get("pat").getType().getUQName());
	}

	@Test
	public void parametersOfEveryUnionPartAreFound() {
		// The nesting is Union(Union(a, b), c), so getParameters has to descend into the inner
		// union to find all three.
		Map<String, Parameter> parameters = Parameter.getParameters(compile(
				"SELECT c FROM CmdReorderValuesInSlot c WHERE c.pos1 = #a# UNION SELECT d FROM CmdReorderValuesInSlot d WHERE d.pos1 = #b#"
				+ " UNION SELECT e FROM CmdReorderValuesInSlot e WHERE e.pos1 = #c#"));
		assertEquals(3, parameters.size());
	}

	@Test
	public void literalForms() {
		// Decimal, hex (0x and x'..'), octal (leading 0) and binary (0b and b'..') spellings of 42
		// must all give a constant that prints as 42.
		for (String fortyTwo : new String[] { "42", "0x2A", "x'2A'", "052", "0b101010", "b'101010'" })
			assertEquals(fortyTwo, "42", compared(fortyTwo).toString());
		// A type keyword before quoted text gives the value that Date.fromString makes of that
		// text.
		SimpleQueryDefinition q = (SimpleQueryDefinition) compile("SELECT d FROM DateDescriptor d WHERE d.value = date '2024-01-31'");
		assertEquals(Date.fromString("2024-01-31"), ((Constant) ((Equal) q.getSelectionClause()).getRight()).getValue());
		// An enumeration's type name before a quoted literal name gives that enumeration constant.
		q = (SimpleQueryDefinition) compile("SELECT l FROM CellLayout l WHERE l.horizontalAlignment = HorizontalAlignment 'LEFT'");
		assertEquals(HorizontalAlignment.LEFT, ((Constant) ((Equal) q.getSelectionClause()).getRight()).getValue());
		// These forms only need to compile: time, timestamp and datetime, real with an exponent,
		// currency and decimal, booleans in either case, '' for a quote inside a string, and
		// double-quoted identifiers.
		compile("SELECT d FROM TimeDescriptor d WHERE d.value < time '12:30:00.000'");
		compile("SELECT d FROM DateTimeDescriptor d WHERE d.value >= timestamp '2024-01-31 12:30:00.000' OR d.value <= datetime '2024-01-31 12:30:00.000'");
		compile("SELECT d FROM RealDescriptor d WHERE d.value > 6.022E+23 OR d.value = 42.0 OR d.value = real '42.0'");
		compile("SELECT d FROM CurrencyDescriptor d WHERE d.value = currency '42.0' OR d.value = decimal '1.5'");
		compile("SELECT c FROM CmdRemoveValueFromSlot c WHERE c.removeAll = true AND c.removeFirst = FALSE AND c.type = 'it''s'");
		compile("SELECT \"c\".\"type\" FROM CmdOnSlot \"c\"");
	}

	@Test
	public void syntaxErrorNamesTheTokenAndItsPosition() {
		try {
			// Positions count from 0: "SELECT c FROM CmdOnSlot c WHERE c.type " covers 0 to 38, so
			// the first = is at 39 and the second at 41.
			compile("SELECT c FROM CmdOnSlot c WHERE c.type = = 1");
			fail();
		} catch (SyntaxOQLException e) {
			assertEquals("Illegal token = at position 41", e.getMessage());
		}
	}

	@Test
	public void lexicalErrorNamesTheCharacterAndItsPosition() {
		try {
			// 'a' covers 41 to 43 and a space follows, so the ; is at 45; the lexer rejects it
			// before the parser sees DROP.
			compile("SELECT c FROM CmdOnSlot c WHERE c.type = 'a' ; DROP");
			fail();
		} catch (LexicalOQLException e) {
			assertEquals("Illegal token ; at position 45", e.getMessage());
		}
	}

	@Test
	public void unknownNamesAreUndefinedAtTheirPlace() {
		try {
			compile("SELECT c FROM NoSuchClass c");
			fail();
		} catch (UndefinedOQLException e) {
			assertEquals("NoSuchClass", e.getName());
			// NoSuchClass starts at 14 and its 11 characters end at 24, so the right edge, 25, is
			// one past the last character.
			assertEquals(14, e.getLeft());
			assertEquals(25, e.getRight());
		}
		try {
			// With two range variables, c and d, the bare name type is reported at its first
			// character, 45.
			compile("SELECT c FROM CmdOnSlot c, CmdOnSlot d WHERE type = 'a'");
			fail();
		} catch (UndefinedOQLException e) {
			assertEquals(45, e.getLeft());
		}
	}
}
