/*
 * OQL.flex -- scanner of the OQL query language (JFlex 1.9.1, de.jflex:jflex:1.9.1).
 *
 * To regenerate OQLScanner.java (it is committed, so the build needs no generator), from the
 * project root:
 *   java -cp jflex-1.9.1.jar:java-cup-runtime-11b-20160615-3.jar jflex.Main \
 *        -d src/main/java/rs/sol/zaldato/server/javaimpl/oql src/main/jflex/OQL.flex
 * The token numbers come from OQLSym.java, which CUP makes from src/main/cup/OQL.cup.
 *
 * Symbols carry character offsets: left is the offset of the token's first character and right
 * the offset just after its last one, so oql.substring(left, right) is the token's text. Keywords
 * are matched without regard to case; every token carries its text as value (the actions read it
 * for identifiers and literals, and a syntax error quotes it). A character that starts no token
 * raises a LexicalOQLException at its offset.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java_cup.runtime.Symbol;

%%

%class OQLScanner
%cupsym OQLSym
%cup
%unicode
%char
%caseless

%{
	private Symbol symbol(int type) {
		return symbol(type, yytext());
	}

	private Symbol symbol(int type, Object value) {
		return new Symbol(type, (int) yychar, (int) yychar + yylength(), value);
	}

	/**
	 * The text between the first and the last character of the token, with each doubled quote
	 * standing for one: 'it''s' gives it's.
	 */
	private String unquote(char quote) {
		String text = yytext();
		return text.substring(1, text.length() - 1).replace("" + quote + quote, "" + quote);
	}
%}

%eofval{
	return new Symbol(OQLSym.EOF, (int) yychar, (int) yychar, "end of query");
%eofval}

WhiteSpace = [ \t\r\n\f]+
Digit = [0-9]
Identifier = [:jletter:][:jletterdigit:]*
Exponent = [eE][+-]?{Digit}+

%%

{WhiteSpace}                    { /* skipped */ }

"SELECT"                        { return symbol(OQLSym.SELECT); }
"FROM"                          { return symbol(OQLSym.FROM); }
"WHERE"                         { return symbol(OQLSym.WHERE); }
"HAVING"                        { return symbol(OQLSym.HAVING); }
"AS"                            { return symbol(OQLSym.AS); }
"GROUP"{WhiteSpace}"BY"         { return symbol(OQLSym.GROUP_BY); }
"ORDER"{WhiteSpace}"BY"         { return symbol(OQLSym.ORDER_BY); }
"ASC"                           { return symbol(OQLSym.ASC); }
"DESC"                          { return symbol(OQLSym.DESC); }
"LIMIT"                         { return symbol(OQLSym.LIMIT); }
"OFFSET"                        { return symbol(OQLSym.OFFSET); }
"UNION"                         { return symbol(OQLSym.UNION); }
"ALL"                           { return symbol(OQLSym.ALL); }
"DISTINCT"                      { return symbol(OQLSym.DISTINCT); }
"UNIQUE"                        { return symbol(OQLSym.UNIQUE); }
"NULLABLE"                      { return symbol(OQLSym.NULLABLE); }

"AND"                           { return symbol(OQLSym.AND); }
"OR"                            { return symbol(OQLSym.OR); }
"NOT"                           { return symbol(OQLSym.NOT); }
"ABS"                           { return symbol(OQLSym.ABS); }
"IN"                            { return symbol(OQLSym.IN); }
"LIKE"                          { return symbol(OQLSym.LIKE); }
"BETWEEN"                       { return symbol(OQLSym.BETWEEN); }
"INSTANCEOF"                    { return symbol(OQLSym.INSTANCEOF); }
"IS"{WhiteSpace}"NULL"          { return symbol(OQLSym.IS_NULL); }
"NULL"                          { return symbol(OQLSym.NULL); }
"COUNT"                         { return symbol(OQLSym.COUNT); }
"MAX"                           { return symbol(OQLSym.MAX); }
"MIN"                           { return symbol(OQLSym.MIN); }
"SUM"                           { return symbol(OQLSym.SUM); }
"AVG"                           { return symbol(OQLSym.AVG); }
"MOD"                           { return symbol(OQLSym.MOD); }
"TRUE"                          { return symbol(OQLSym.TRUE); }
"FALSE"                         { return symbol(OQLSym.FALSE); }

"("                             { return symbol(OQLSym.LPAREN); }
")"                             { return symbol(OQLSym.RPAREN); }
","                             { return symbol(OQLSym.COMMA); }
"."                             { return symbol(OQLSym.DOT); }
"::"                            { return symbol(OQLSym.DCOLON); }
":"                             { return symbol(OQLSym.COLON); }
"#"                             { return symbol(OQLSym.HASH); }
"+"                             { return symbol(OQLSym.PLUS); }
"-"                             { return symbol(OQLSym.MINUS); }
"*"                             { return symbol(OQLSym.MUL); }
"/"                             { return symbol(OQLSym.DIV); }
"=" | "=="                      { return symbol(OQLSym.EQ); }
"!=" | "<>"                     { return symbol(OQLSym.NEQ); }
"<"                             { return symbol(OQLSym.LT); }
"<="                            { return symbol(OQLSym.LE); }
">"                             { return symbol(OQLSym.GT); }
">="                            { return symbol(OQLSym.GE); }

"0x"[0-9a-fA-F]+                 { return symbol(OQLSym.HEX_LITERAL); }
"0b"[01]+                       { return symbol(OQLSym.BINARY_LITERAL); }
"0"[0-7]+                       { return symbol(OQLSym.OCTAL_LITERAL); }
{Digit}+                        { return symbol(OQLSym.INTEGER_LITERAL); }
{Digit}+ "." {Digit}* | "." {Digit}+
                                { return symbol(OQLSym.DECIMAL_LITERAL); }
({Digit}+ ("." {Digit}*)? | "." {Digit}+) {Exponent}
                                { return symbol(OQLSym.REAL_LITERAL); }
'([^']|'')*'                    { return symbol(OQLSym.STRING_LITERAL, unquote('\'')); }

{Identifier}                    { return symbol(OQLSym.IDENTIFIER); }
\"([^\"]|\"\")*\"               { return symbol(OQLSym.QUOTED_IDENTIFIER, unquote('"')); }

[^]                             { throw new LexicalOQLException((int) yychar, yytext()); }
