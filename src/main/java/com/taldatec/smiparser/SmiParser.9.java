/*
 * Parses MIB module definitions from a token stream into builder events and model objects such as
 * MIBEnum and MIBSyntax. Each parse method peeks the next token kind through nextKind and
 * readNextKind, takes expected kinds with consumeToken, and reports structure to builder with
 * begin, add and end calls that nest like the grammar. Where one token cannot pick a branch, the
 * caller points scanPos and lastPos at currentToken, sets lookaheadDepth2 and runs a scan helper;
 * the branch is taken when that helper returns false. Naming and duplicate problems go into
 * errorList instead of being thrown, so parsing continues past them.
 */
package com.taldatec.smiparser;
import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBSyntax;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final
class SmiParser implements ParserConstants, ReservedWords, LexerControl {

	/**
	 * Two alternative regexes for a quoted format string; the second accepts just d, d followed by
	 * a hyphen and digits, b, o or x, for example "d-2".
	 */
	public final static String[] HEX_STRING_PATTERNS =
		new String[] { "\\\"((\\*)?\\d+[abdotx](([^0-9\\*\"])([^0-9\\*\"])?)?)*\\\"",
		"\\\"((d(\\-([0-9])+)?)|b|o|x)\\\"" };
	/**
	 * Accepts a quoted time of two or four year digits, then month 01-12, day 01-31, hour 00-23,
	 * minute 00-59 and a trailing Z; parseObjectIdentity checks its time strings against it with
	 * error code 1002.
	 */
	public final static String[] utcTimePatterns =
		new String[] { "\\\"[0-9][0-9]([0-9][0-9])?((0[1-9])|(1[0-2]))"
			+ "((0[1-9])|([1-2][0-9])|(3[0-1]))(([0-1][0-9])|(2[0-3]))[0-5][0-9]Z\\\"" };
	public static int instanceCount = 0;
	private static String LINE_SEPARATOR = "\r\n";

	// Scanner lookahead state
	private boolean inLookahead;
	private int lookaheadIndex;
	/**
	 * scanPos is the token a scan helper is looking at; lastPos marks where the current scan
	 * started, and every helper treats scanPos == lastPos with lookaheadDepth2 at 0 as a reason to
	 * stop with false.
	 */
	private Token scanPos;
	private Token lastPos;
	/**
	 * When 0, parseLabelToken and parseIdentifierToken2 accept one token kind only;
	 * isEnumOrRangeStart also tests it to decide whether kind 16 must follow.
	 */
	private int lookaheadDepth;
	/**
	 * Lookahead budget: callers set it to 1, 2 or 3 right before each scan helper, matching the
	 * second argument they pass to recordCall.
	 */
	private int lookaheadDepth2;
	private boolean scanning;
	/**
	 * Only isEnumOrRangeStart writes this in the shown code, and it always leaves it false.
	 */
	public boolean strict;
	private int endPosition;

	protected MibBuilder builder;
	private List errorList;
	/**
	 * Indexed by choice point; each default branch of a token switch stores errorIndex in its own
	 * slot (2 to 17, and 64 in parseObjectIdentity).
	 */
	private final int[] errorPositions;
	/**
	 * Holds the last name returned by parseObjectName.
	 */
	private Token pendingToken;
	private LinkedList pendingTokens;

	CharStream charStream;
	public TokenManager tokenManager;
	public Token currentToken;
	/**
	 * Cached kind of the token after currentToken; -1 means not read yet, so every switch calls
	 * readNextKind first.
	 */
	private int nextKind;
	private int errorIndex;

	public Token lastToken;

	/**
	 * Receives every module, macro and object name declared by the parse methods below.
	 */
	private ModuleRegistry declarationScope;
	private Map definitionsMap;

	// Lookahead: identifier value, token 71 or token 72
	private final boolean isNamedEntryStart() {
		if (matchIdentifierValue()) {
			return true;
		}
		else {
			// A false result on its own does not end the scan; it stops early only when the budget
			// is spent and scanPos has not moved past lastPos.
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		if (advanceNotKind(71)) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		if (advanceNotKind(72)) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		// Reaching here means all three scans returned false, the same result as the early exits.
		return false;
	}

	/**
	 * Returns whatever lookaheadValue returns; the budget check only repeats the false case.
	 */
	private final boolean isValueStart() {
		if (lookaheadValue()) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		return false;
	}

	private final boolean isBitsStart() {
		if (lookaheadBitsDefinition()) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		return false;
	}

	// Lookahead: identifier value, token 64 or token 63
	private final boolean isIndexClauseStart() {
		if (matchIdentifierValue()) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		if (advanceNotKind(64)) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		if (advanceNotKind(63)) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		return false;
	}

	// Tokens 14 and 15 are scanned from the same position; token 16 only
	// matters while a lookahead is active.
	private final boolean isEnumOrRangeStart() {
		// Kinds 14 and 15 must both scan true from the same token, so scanPos is put back after
		// each; a false from either ends the check with false.
		Token pos = scanPos;

		if (!advanceNotKind(14)) {
			return false;
		}
		scanPos = pos;
		if (!advanceNotKind(15)) {
			return false;
		}
		scanPos = pos;

		// strict is raised and lowered around the depth test, so it is false afterwards whatever
		// it was before.
		strict = true;
		if (lookaheadDepth > 0) {
			scanning = true;
		}
		else {
			scanning = false;
		}
		strict = false;
		// Kind 16 is required only while lookaheadDepth is positive; at depth 0 the method returns
		// true after 14 and 15 alone.
		if (scanning) {
			if (!advanceNotKind(16)) {
				return false;
			}
		}
		return true;
	}

	private final boolean isRangeStart() {
		if (isEnumOrRangeStart()) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		return false;
	}

	private final boolean isDefValStart() {
		if (matchOptionalLeadingAlt()) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		return false;
	}

	private final boolean isSequenceStart() {
		if (matchOptionalNot()) {
			return true;
		}
		else {
			if (lookaheadDepth2 == 0 && scanPos == lastPos) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Tries four alternatives in order and returns true on the first that does; unlike
	 * isEnumOrRangeStart, scanPos is not restored between them, so each later test starts wherever
	 * the previous one left it.
	 */
	private final boolean isOptionalPart() {
		if (matchOptionalLeadingAlt()) {
			return true;
		}
		if (lookaheadDepth2 == 0 && scanPos == lastPos) {
			return false;
		}

		if (advanceNotKind(68)) {
			return true;
		}
		if (lookaheadDepth2 == 0 && scanPos == lastPos) {
			return false;
		}

		if (isEnumOrRangeStart()) {
			return true;
		}
		if (lookaheadDepth2 == 0 && scanPos == lastPos) {
			return false;
		}

		if (advanceNotKind(69)) {
			return true;
		}
		if (lookaheadDepth2 == 0 && scanPos == lastPos) {
			return false;
		}

		return false;
	}

	// All three alternatives are scanned from the same start position.
	private final boolean isDescriptionStart() {
		Token pos = scanPos;

		if (!isOptionalPart()) {
			return false;
		}

		scanPos = pos;

		if (!isDefValStart()) {
			return false;
		}

		scanPos = pos;
		if (!isRangeStart()) {
			return false;
		}
		return true;
	}

	/**
	 * Reads one named number: the name text, then kind 68, a number token and kind 69. The name is
	 * entered in items, a MacroRefNode is added to builder, and a MIBEnum with name, number and
	 * trimmed trailing comment is returned.
	 */
	private MIBEnum parseEnumLabelDefinition(Map items) throws ParseException {
		Token token1 = currentToken;
		String[] expectedTokens = tokenImages;

		String txt = parseTextValue2();
		// The comment comes from special tokens attached to the token after the one current on
		// entry, that is the name's own token.
		String cmt = rtrim(collectSpecialTokens(token1.next));
		// A repeated name is recorded as error 1020 in errorList and not thrown, so the item is
		// still parsed and returned.
		if (items.get(txt) != null) {
			int[][] lookahead = new int[][] { { 107 } };
			ParseException ex = new ParseException(txt, token1, lookahead, expectedTokens,
				1020, true);
			addError(errorList, ex);
		}
		consumeToken(68);
		Token number = parseNumberToken();
		consumeToken(69);
		// On a duplicate, put replaces the earlier number, so items keeps the last one: "a" with 1
		// then "a" with 2 leaves "a" mapped to 2 and one error recorded.
		items.put(txt, number);

		MacroRefNode macroRefNode = new MacroRefNode(txt, number.image);
		builder.add(macroRefNode);

		return new MIBEnum(txt, number.image, cmt);
	}

	/**
	 * Returns a kind 106 token; with a positive lookaheadDepth kind 107 is also accepted. Any
	 * other kind stores errorIndex in errorPositions[2] and throws.
	 */
	private Token parseLabelToken() throws ParseException {
		Token tok = null;
		if (lookaheadDepth == 0) {
			tok = consumeToken(106);
		}
		else {
			// Reached only for a negative lookaheadDepth, which always fails.
			if (lookaheadDepth <= 0) {
				consumeToken(-1);
				throw new ParseException();
			}
			switch (nextKind == -1 ? readNextKind() : nextKind) {
			case 106: {
				tok = consumeToken(106);
				break;
			}
			case 107: {
				tok = consumeToken(107);
				break;
			}
			default: {
				errorPositions[2] = errorIndex;
				consumeToken(-1);
				throw new ParseException();
			}
			}
		}
		return tok;
	}

	/**
	 * Peeks one token without consuming it: the token after currentToken is reused when already
	 * linked, otherwise fetched from tokenManager and linked in so later reads see the same token.
	 * In the fetch branch lastToken stays null.
	 */
	private final int readNextKind() {
		lastToken = currentToken.next;
		if (lastToken == null) {
			nextKind = (currentToken.next = tokenManager.getNextToken()).kind;
			return nextKind;
		}
		nextKind = lastToken.kind;
		return nextKind;
	}

	/**
	 * Same steps as parseEnumLabelDefinition, but the name is read with parseIdentifier and the
	 * duplicate error cites kind 107.
	 */
	private MIBEnum parseEnumIdentifierDefinition(Map items) throws ParseException {
		int i = 107;
		Token token1 = currentToken;
		String[] expectedTokens = tokenImages;
		String txt = parseIdentifier();
		String cmt = rtrim(collectSpecialTokens(token1.next));
		if (items.get(txt) != null) {
			int[][] lookahead = new int[][] { { i } };
			ParseException ex =
				new ParseException(txt, token1, lookahead, expectedTokens, 1020, true);
			addError(errorList, ex);
		}
		consumeToken(68);
		Token number = parseNumberToken();
		consumeToken(69);
		items.put(txt, number);

		MacroRefNode macroRefNode = new MacroRefNode(txt, number.image);
		builder.add(macroRefNode);

		return new MIBEnum(txt, number.image, cmt);
	}

	/**
	 * Mirror of parseLabelToken with the roles swapped: at depth 0 only kind 107 is accepted,
	 * otherwise 106 or 107, and failures use errorPositions[3].
	 */
	private Token parseIdentifierToken2() throws ParseException {
		Token tok = null;
		if (lookaheadDepth == 0) {
			tok = consumeToken(107);
		}
		else {
			if (lookaheadDepth <= 0) {
				consumeToken(-1);
				throw new ParseException();
			}
			switch (nextKind == -1 ? readNextKind() : nextKind) {
			case 106: {
				tok = consumeToken(106);
				break;
			}
			case 107: {
				tok = consumeToken(107);
				break;
			}
			default: {
				errorPositions[3] = errorIndex;
				consumeToken(-1);
				throw new ParseException();
			}
			}
		}
		return tok;
	}

	/**
	 * Parses one named definition block and returns its node. The label token opens a builder
	 * node; an optional definition body follows when the next kind is 65, then kinds 24, 67 and
	 * 73, an optional braced list, a list of definitions and a closing kind 25.
	 */
	private Identifier2 parseObjectType() throws ParseException {
		Token objectName = parseLabelToken();
		// A name ending in "-" is recorded as error 1000 and parsing goes on with it unchanged.
		if (objectName.image.endsWith("-")) {
			int[][] lookahead = new int[][] { { 106 } };
			ParseException ex =
				new ParseException(objectName.image, objectName, lookahead, tokenImages,
				1000, false);
			addError(errorList, ex);
		}
		// The name is declared before any of its body is read.
		declarationScope.declare(objectName.image);
		Identifier2 name = new Identifier2(objectName.image, objectName);
		name.label = collectSpecialTokens(objectName);
		builder.begin(name);

		switch (nextKind == -1 ? readNextKind() : nextKind) {
		case 65: {
			Identifier objectType2 = new Identifier("", null);
			parseDefinitionBody(objectType2);
			break;
		}
		default:
			errorPositions[4] = errorIndex;
		}

		// A ParseException in the body is reported and swallowed, so builder.end below still
		// closes the node opened by builder.begin.
		try {
			consumeToken(24);
			consumeToken(67);
			consumeToken(73);
			switch (nextKind == -1 ? readNextKind() : nextKind) {
			case 26:
			case 74: {
				parseBracedList();
				break;
			}
			default:
				errorPositions[7] = errorIndex;
			}

			// One set is passed to every definition parsed in this block, so those calls share it.
			HashSet definitions = new HashSet(100);

			// A depth-2 scan picks the layout: a false result means an identity clause followed by
			// parseDefinition2 entries and priority 2; otherwise only parseDefinition entries
			// follow.
			lookaheadDepth2 = 2;
			scanPos = currentToken;
			lastPos = scanPos;
			boolean lookaheadRule = !matchSimpleAlt();
			recordCall(8, 2);
			if (lookaheadRule) {
				parseObjectIdentity();
				name.priority = 2;

				lookaheadDepth2 = 1;
				scanPos = currentToken;
				lastPos = scanPos;
				lookaheadRule = !matchValueAlt();
				recordCall(6, 1);
				// The depth-1 scan is rerun before each further definition and the loop ends at
				// the first scan returning true.
				while (lookaheadRule) {
					parseDefinition2(definitions);
					lookaheadDepth2 = 1;
					scanPos = currentToken;
					lastPos = scanPos;
					lookaheadRule = !matchValueAlt();
					recordCall(6, 1);
				}
			}
			else {
				lookaheadDepth2 = 1;
				scanPos = currentToken;
				lastPos = scanPos;
				lookaheadRule = !matchTypeSequence();
				recordCall(7, 1);
				while (lookaheadRule) {
					parseDefinition(definitions);
					lookaheadDepth2 = 1;
					scanPos = currentToken;
					lastPos = scanPos;
					lookaheadRule = !matchTypeSequence();
					recordCall(7, 1);
				}
			}
			// Kind 25 closes the block; if it is missing the exception is reported by the catch
			// below.
			consumeToken(25);
		}
		catch (ParseException e) {
			reportError(e);
		}

		// Runs on both the normal and the error path, keeping builder calls paired.
		builder.end(name);
		return name;
	}

	/**
	 * Parses a block named by kind 103, 104 or 105 with the same header as parseObjectType.
	 * Nothing is caught here, so any ParseException propagates to the caller.
	 */
	private void parseMacroBody() throws ParseException {
		HashSet definitions = new HashSet(100);
		Token token1 = null;

		switch (nextKind == -1 ? readNextKind() : nextKind) {
		case 103:
			token1 = consumeToken(103);
			break;
		case 104:
			token1 = consumeToken(104);
			break;
		case 105:
			token1 = consumeToken(105);
			break;
		default: {
			errorPositions[6] = errorIndex;
			consumeToken(-1);
			throw new ParseException();
		}
		}

		// Declared and opened with priority 2 before the header is checked.
		declarationScope.declare(token1.image);

		Identifier2 macroName = new Identifier2(token1.image, token1);
		macroName.priority = 2;
		builder.begin(macroName);

		consumeToken(24);
		consumeToken(67);
		consumeToken(73);
		switch (nextKind == -1 ? readNextKind() : nextKind) {
		case 26:
		case 74: {
			parseBracedList();
			break;
		}
		default:
			errorPositions[5] = errorIndex;
		}

		lookaheadDepth2 = 2;
		scanPos = currentToken;
		lastPos = scanPos;
		// The identity clause is optional; it is parsed only when the depth-2 scan returns false.
		boolean lookaheadRule = !lookaheadMacroIdentity();
		recordCall(4, 2);
		if (lookaheadRule) {
			parseObjectIdentity();
		}

		lookaheadDepth2 = 1;
		scanPos = currentToken;
		lastPos = scanPos;
		lookaheadRule = !lookaheadMacroDefinition();
		recordCall(5, 1);
		// Each parseDefinition2 call adds to the same definitions set, and the scan is repeated
		// before every entry.
		while (lookaheadRule) {
			parseDefinition2(definitions);
			lookaheadDepth2 = 1;
			scanPos = currentToken;
			lastPos = scanPos;
			lookaheadRule = !lookaheadMacroDefinition();
			recordCall(5, 1);
		}

		consumeToken(25);
		builder.end(macroName);
	}

	/**
	 * Reads an object name and records, without throwing, error 1010 for names longer than 64
	 * characters and an error for a trailing "-"; a 65-character name ending in "-" gets both.
	 */
	private Token parseObjectName() throws ParseException {
		Token result = parseIdentifierToken2();
		// Kept in pendingToken as well as returned.
		pendingToken = result;
		if (result.image.endsWith("-")) {
			int[][] lookahead = new int[][] { { 107 } };
			ParseException ex =
				new ParseException(result.image, currentToken, lookahead, tokenImages);
			addError(errorList, ex);
		}
		if (result.image.length() > 64) {
			int[][] lookahead = new int[][] { { 107 } };
			ParseException ex =
				new ParseException(result.image, currentToken, lookahead, tokenImages,
				1010);
			addError(errorList, ex);
		}
		return result;
	}

	/**
	 * Kind 26 alone yields an empty list; kind 74 is followed by items and then kind 26. Any other
	 * kind stores errorPositions[8] and throws.
	 */
	private List parseBracedList() throws ParseException {
		List tokenList = new LinkedList();
		switch (nextKind == -1 ? readNextKind() : nextKind) {
		case 26: {
			consumeToken(26);
			break;
		}
		case 74: {
			consumeToken(74);
			try {
				tokenList = parseItemList();
			}
			catch (ParseException e) {
				// On a failure inside the items, tokens are skipped up to kind 26 and the returned
				// list stays empty.
				skipToRecoveryPoint(e, 26);
			}
			// Kind 26 is consumed on both the normal and the recovery path.
			consumeToken(26);
			break;
		}
		default: {
			errorPositions[8] = errorIndex;
			consumeToken(-1);
			throw new ParseException();
		}
		}
		return tokenList;
	}

	/**
	 * Collects item nodes until a depth-1 scan returns true; an empty list is returned when the
	 * first scan already does.
	 */
	private List parseItemList() throws ParseException {
		// Shared by every parseEnumValues call in this list, so names stay in it across items.
		Map items = new HashMap(20);
		List itemList = new LinkedList();

		lookaheadDepth2 = 1;
		scanPos = currentToken;
		lastPos = scanPos;
		boolean lookaheadRule = !matchSpecialSymbol();
		recordCall(9, 1);
		while (lookaheadRule) {
			StringListNode node = parseEnumValues(items);
			// Items returning null add nothing to the list.
			if (node != null) {
				itemList.add(node);
			}

			lookaheadDepth2 = 1;
			scanPos = currentToken;
			lastPos = scanPos;
			lookaheadRule = !matchSpecialSymbol();
			recordCall(9, 1);
		}
		return itemList;
	}

	/**
	 * Accepts exactly one of kinds 103 to 106 and returns that token; anything else stores
	 * errorPositions[10] and throws.
	 */
	private Token parseKeywordToken() throws ParseException {
		Token keyword = null;
		switch (nextKind == -1 ? readNextKind() : nextKind) {
		case 103: {
			keyword = consumeToken(103);
			break;
		}
		case 104: {
			keyword = consumeToken(104);
			break;
		}
		case 105: {
			keyword = consumeToken(105);
			break;
		}
		case 106: {
			keyword = consumeToken(106);
			break;
		}
		default: {
			errorPositions[10] = errorIndex;
			consumeToken(-1);
			throw new ParseException();
		}
		}
		return keyword;
	}

	/**
	 * Parses a name, kind 23, a time string, two texts, a description and any number of kind 83
	 * revision entries, then kind 67 and a definition body. Builder nodes nest as ObjectName
	 * around TypeDefinition2 and the revision pairs.
	 */
	private void parseObjectIdentity() throws ParseException {
		ObjectName objectName = new ObjectName();
		builder.begin(objectName);
		Token name = parseObjectName();
		consumeToken(23);
		checkDeclaredName(name);
		// The name is checked against declarations before the nested definition node is opened.
		objectName.setKind(5);
		TypeDefinition2 definition = new TypeDefinition2(name.image);
		// flush runs before the definition node is opened, so the ObjectName and its name are
		// handled before the nested node starts.
		builder.flush();
		builder.begin(definition);

		consumeToken(20);
		// The time string must match utcTimePatterns; a mismatch uses error code 1002.
		Token lastUpdated = parsePatternString(utcTimePatterns, 1002);
		consumeToken(21);
		Token organization = parseQuotedText2();
		consumeToken(22);
		Token contactInfo = parseQuotedText2();
		// The description is added to builder as a NameNode and its value is not kept here.
		parseQuotedText();

		// Each kind 83 adds one NamePair of time and text; any other kind ends the loop and
		// finishes the object.
		while (true) {
			switch (nextKind == -1 ? readNextKind() : nextKind) {
			case 83: {
				consumeToken(83);
				Token revision = parsePatternString(utcTimePatterns, 1002);
				consumeToken(53);
				Token revisionText = parseQuotedText2();
				builder.add(new NamePair(MIBObject.dedent(revision.image),
					MIBObject.dedent(revisionText.image)));
				continue;
			}
			default: {
				errorPositions[64] = errorIndex;
				// The first time string goes into the description field, the first text into the
				// syntax field and the second into the reference field, each dedented.
				definition.setDescription(MIBObject.dedent(lastUpdated.image));
				definition.setSyntax(MIBObject.dedent(organization.image));
				definition.setReference(MIBObject.dedent(contactInfo.image));
				definition.label = collectSpecialTokens(name);
				builder.end(definition);

				// The comment attached to the kind 67 token becomes the ObjectName label.
				String label = collectSpecialTokens(consumeToken(67));
				Identifier objectType3 = new Identifier(name.image, name);
				parseDefinitionBody(objectType3);
				objectName.setName(name.image);
				objectName.source = collectSpecialTokens(name);
				objectName.label = label;
				// Ended after the definition node, matching the begin order above.
				builder.end(objectName);
				return;
			}
			}
		}
	}

	/**
	 * A depth-1 scan decides: a false result reads a label token through parseLabelToken,
	 * otherwise one of kinds 34, 40, 41, 49 or 51 is required and anything else stores
	 * errorPositions[13] and throws.
	 */
	private Token parseStatusToken() throws ParseException {
		boolean lookaheadRule = false;
		lookaheadDepth2 = 1;
		scanPos = currentToken;
		lastPos = scanPos;
		lookaheadRule = !matchTerminal();
		Token status = null;
		recordCall(17, 1);
		if (lookaheadRule) {
			status = parseLabelToken();
		}
		else {
			switch (nextKind == -1 ? readNextKind() : nextKind) {
			case 34:
				status = consumeToken(34);
				break;
			case 40:
				status = consumeToken(40);
				break;
			case 41:
				status = consumeToken(41);
				break;
			case 49:
				status = consumeToken(49);
				break;
			case 51:
				status = consumeToken(51);
				break;
			default: {
				errorPositions[13] = errorIndex;
				consumeToken(-1);
				throw new ParseException();
			}
			}
		}
		return status;
	}

	/**
	 * Expects kind 53 then a text token, dedents it, adds it to builder as a NameNode and returns
	 * it.
	 */
	private String parseQuotedText() throws ParseException {
		consumeToken(53);
		Token text = parseQuotedText2();
		String description = MIBObject.dedent(text.image);
		builder.add(new NameNode(description));
		return description;
	}

	/**
	 * Dispatches on the next kind: 8, 9, 32 and 48 go to parseSimpleSyntax; 18, 35, 38, 39, 47 and
	 * 50 run a chain of scans; other kinds need a depth-1 type-syntax scan to return false and
	 * otherwise throw.
	 */
	private MIBSyntax parseSyntaxType() throws ParseException {
		MIBSyntax syntax = null;
		boolean lookaheadRule;
		switch (nextKind == -1 ? readNextKind() : nextKind) {
		case 8:
		case 9:
		case 32:
		case 48:
			syntax = parseSimpleSyntax();
			break;
		case 18:
		case 35:
		case 38:
		case 39:
		case 47:
		case 50:
			Token keyword;
			Vector elements = null;
			SyntaxNode type = new SyntaxNode(1);
			builder.begin(type);

			// The first scan returning false selects the keyword kind. Kinds 39 and 18 are each
			// tested twice, first with a range list and then bare, so the order of the scans
			// decides which form is taken.
			lookaheadDepth2 = 3;
			scanPos = currentToken;
			lastPos = scanPos;
			lookaheadRule = !matchSlash();
			recordCall(73, 3);
			if (lookaheadRule) {
				keyword = consumeToken(47);
			}
			else {
				lookaheadDepth2 = 3;
				scanPos = currentToken;
				lastPos = scanPos;
				lookaheadRule = !matchAmpersand();
				recordCall(74, 3);
				if (lookaheadRule) {
					keyword = consumeToken(50);
				}
				else {
					lookaheadDepth2 = 3;
					scanPos = currentToken;
					lastPos = scanPos;
					lookaheadRule = !matchOpenBracket();
					recordCall(75, 3);
					// With a range list the ranges are stored; for the bare forms elements stays
					// null and setRanges receives null.
					if (lookaheadRule) {
						keyword = consumeToken(39);
						elements = parseRangeList();
					}
					else {
						lookaheadDepth2 = 3;
						scanPos = currentToken;
						lastPos = scanPos;
						lookaheadRule = !matchBracketOrList();
						recordCall(76, 3);
						if (lookaheadRule) {
							keyword = consumeToken(39);
						}
						else {
							lookaheadDepth2 = 3;
							scanPos = currentToken;
							lastPos = scanPos;
							lookaheadRule = !matchHash();
							recordCall(77, 3);
							if (lookaheadRule) {
								keyword = consumeToken(35);
							}
							else {
								lookaheadDepth2 = 2;
								scanPos = currentToken;
								lastPos = scanPos;
								lookaheadRule = !matchSingleQuote();
								recordCall(78, 2);
								if (lookaheadRule) {
									keyword = consumeToken(18);
									// The scan for this form uses depth 2 where its neighbours use
									// 3.
									elements = parseNestedRangeList();
								}
								else {
									lookaheadDepth2 = 3;
									scanPos = currentToken;
									lastPos = scanPos;
									lookaheadRule = !matchQuotedOrValue();
									recordCall(79, 3);
									if (lookaheadRule) {
										keyword = consumeToken(18);
									}
									else {
										lookaheadDepth2 = 3;
										scanPos = currentToken;
										lastPos = scanPos;
										lookaheadRule = !matchSemicolon();
										recordCall(80, 3);
										if (lookaheadRule) {
											keyword = consumeToken(38);
										}
										else {
											// No scan returned false, so no keyword is consumed
											// and the parse fails.
											consumeToken(-1);
											throw new ParseException();
										}
									}
								}
							}
						}
					}
				}
			}
			// The same Identifier serves as the builder node symbol and as the syntax symbol.
			Identifier identifier = new Identifier(keyword.image, keyword);
			type.setSymbol(identifier);
			builder.end(type);

			// Kind 1 here, against kind 0 from parseSimpleSyntax and parseRangeSyntax.
			syntax = new MIBSyntax(keyword.image, 1);
			syntax.setRanges(elements);
			syntax.symbol = identifier;
			break;
		default: {
			errorPositions[14] = errorIndex;
			lookaheadDepth2 = 1;
			scanPos = currentToken;
			lastPos = scanPos;
			// Unlike the other defaults this one can still succeed, when the depth-1 scan returns
			// false.
			lookaheadRule = !lookaheadTypeSyntax();
			recordCall(29, 1);
			if (!lookaheadRule) {
				consumeToken(-1);
				throw new ParseException();
			}
			syntax = parseTypeSyntax();
			break;
		}
		}
		return syntax;
	}

	/**
	 * Tries three depth-2 scans in order and parses the first form whose scan returns false; when
	 * all return true it throws.
	 */
	private MIBSyntax parseSyntaxOrSequence() throws ParseException {
		MIBSyntax syntax = null;
		boolean lookaheadRule = false;
		lookaheadDepth2 = 2;
		scanPos = currentToken;
		lastPos = scanPos;
		lookaheadRule = !lookaheadRangeSyntax();
		recordCall(30, 2);
		if (lookaheadRule) {
			syntax = parseRangeSyntax();
		}
		else {
			lookaheadDepth2 = 2;
			scanPos = currentToken;
			lastPos = scanPos;
			lookaheadRule = !lookaheadSimpleSyntax2();
			recordCall(31, 2);
			if (lookaheadRule) {
				syntax = parseSimpleSyntax2();
			}
			else {
				lookaheadDepth2 = 2;
				scanPos = currentToken;
				lastPos = scanPos;
				lookaheadRule = !lookaheadObjectSyntax();
				recordCall(32, 2);
				if (!lookaheadRule) {
					consumeToken(-1);
					throw new ParseException();
				}
				syntax = parseObjectSyntax();
			}
		}
		return syntax;
	}

	/**
	 * Picks a base keyword through depth-2 scans: kind 48 with ranges, with enum items or bare,
	 * kind 9 with nested ranges or bare, kind 8 directly, then kind 32 with a bit list or bare.
	 * spec1 collects ranges and spec2 enums; both stay null for bare forms.
	 */
	private MIBSyntax parseSimpleSyntax() throws ParseException {
		Vector spec2 = null;
		Vector spec1 = null;
		SyntaxNode type = new SyntaxNode(0);
		builder.begin(type);

		boolean lookaheadRule = false;
		Token encodingToken;
		lookaheadDepth2 = 2;
		scanPos = currentToken;
		lastPos = scanPos;
		lookaheadRule = !lookaheadIntegerRange();
		recordCall(36, 2);
		// Each ranged or enumerated form is tested before the bare form of the same kind, and the
		// first scan returning false wins.
		if (lookaheadRule) {
			encodingToken = consumeToken(48);
			spec1 = parseRangeList();
		}
		else {
			lookaheadDepth2 = 2;
			scanPos = currentToken;
			lastPos = scanPos;
			lookaheadRule = !lookaheadIntegerEnums();
			recordCall(37, 2);
			if (lookaheadRule) {
				encodingToken = consumeToken(48);
				spec2 = parseEnumItems();
			}
			else {
				lookaheadDepth2 = 2;
				scanPos = currentToken;
				lastPos = scanPos;
				lookaheadRule = !lookaheadPlainInteger();
				recordCall(38, 2);
				if (lookaheadRule) {
					encodingToken = consumeToken(48);
				}
				else {
					lookaheadDepth2 = 2;
					scanPos = currentToken;
					lastPos = scanPos;
					lookaheadRule = !lookaheadSizedString();
					recordCall(39, 2);
					if (lookaheadRule) {
						encodingToken = consumeToken(9);
						spec1 = parseNestedRangeList();
					}
					else {
						lookaheadDepth2 = 2;
						scanPos = currentToken;
						lastPos = scanPos;
						lookaheadRule = !lookaheadPlainString();
						recordCall(40, 2);
						if (lookaheadRule) {
							encodingToken = consumeToken(9);
						}
						else {
							// Kind 8 is chosen from the token kind alone without a scan; only when
							// it is absent are the kind 32 forms tried.
							switch (nextKind == -1 ? readNextKind() : nextKind) {
							case 8:
								encodingToken = consumeToken(8);
								break;
							default: {
								errorPositions[15] = errorIndex;
								lookaheadDepth2 = 2;
								scanPos = currentToken;
								lastPos = scanPos;
								lookaheadRule = !lookaheadNamedBits();
								recordCall(41, 2);
								if (lookaheadRule) {
									encodingToken = consumeToken(32);
									spec2 = parseBitEnumList();
								}
								else {
									lookaheadDepth2 = 2;
									scanPos = currentToken;
									lastPos = scanPos;
									lookaheadRule = !lookaheadPlainBits();
									recordCall(42, 2);
									if (lookaheadRule) {
										encodingToken = consumeToken(32);
									}
									else {
										consumeToken(-1);
										throw new ParseException();
									}
								}
							}
							}
						}
					}
				}
			}
		}

		Identifier syntaxName = new Identifier(encodingToken.image, encodingToken);
		type.setSymbol(syntaxName);
		builder.end(type);

		// The builder node and the returned syntax each get their own Identifier built from the
		// same token.
		MIBSyntax mibSyntax = new MIBSyntax(encodingToken.image, 0);
		mibSyntax.setEnums(spec2);
		mibSyntax.setRanges(spec1);
		mibSyntax.symbol = new Identifier(encodingToken.image, encodingToken);
		return mibSyntax;
	}

	/**
	 * Same scheme as parseSimpleSyntax with more keyword forms: ranges holds enumeration lists and
	 * is passed to setEnums, while elements holds range lists and is passed to setRanges. Both
	 * stay null for bare keywords.
	 */
	private MIBSyntax parseRangeSyntax() throws ParseException {
		Vector elements = null;
		Vector ranges = null;
		SyntaxNode type = new SyntaxNode(0);
		builder.begin(type);

		boolean lookaheadRule = false;
		Token syntaxToken;
		lookaheadDepth2 = 2;
		scanPos = currentToken;
		lastPos = scanPos;
		lookaheadRule = !lookaheadEnumeratedType();
		recordCall(47, 2);
		// Kind 49 appears in two ranged tests, one before and one after the kind 48 forms, so the
		// kind 48 scans run between them.
		if (lookaheadRule) {
			syntaxToken = consumeToken(48);
			ranges = parseIntegerEnumList();
		}
		else {
			lookaheadDepth2 = 2;
			scanPos = currentToken;
			lastPos = scanPos;
			lookaheadRule = !lookaheadRangedAltInteger();
			recordCall(48, 2);
			if (lookaheadRule) {
				syntaxToken = consumeToken(49);
				elements = parseRangeList();
			}
			else {
				lookaheadDepth2 = 2;
				scanPos = currentToken;
				lastPos = scanPos;
				lookaheadRule = !lookaheadPlainAltInteger();
				recordCall(49, 2);
				if (lookaheadRule) {
					syntaxToken = consumeToken(49);
				}
				else {
					lookaheadDepth2 = 2;
					scanPos = currentToken;
					lastPos = scanPos;
					lookaheadRule = !lookaheadRangedInteger();
					recordCall(50, 2);
					if (lookaheadRule) {
						syntaxToken = consumeToken(48);
						elements = parseRangeList();
					}
					else {
						lookaheadDepth2 = 2;
						scanPos = currentToken;
						lastPos = scanPos;
						lookaheadRule = !lookaheadUnrangedInteger();
						recordCall(51, 2);
						if (lookaheadRule) {
							syntaxToken = consumeToken(48);
						}
						else {
							lookaheadDepth2 = 2;
							scanPos = currentToken;
							lastPos = scanPos;
							lookaheadRule = !lookaheadLateRangedAltInteger();
							recordCall(52, 2);
							if (lookaheadRule) {
								syntaxToken = consumeToken(49);
								elements = parseRangeList();
							}
							else {
								lookaheadDepth2 = 2;
								scanPos = currentToken;
								lastPos = scanPos;
								lookaheadRule = !lookaheadSizedOctets();
								recordCall(53, 2);
								if (lookaheadRule) {
									syntaxToken = consumeToken(9);
									elements = parseNestedRangeList();
								}
								else {
									lookaheadDepth2 = 2;
									scanPos = currentToken;
									lastPos = scanPos;
									lookaheadRule = !lookaheadUnsizedOctets();
									recordCall(54, 2);
									if (lookaheadRule) {
										syntaxToken = consumeToken(9);
									}
									else {
										// As in parseSimpleSyntax, kind 8 needs no scan; otherwise
										// the kind 33 forms are tried.
										switch (nextKind == -1 ? readNextKind() : nextKind) {
										case 8:
											syntaxToken = consumeToken(8);
											break;
										default: {
											errorPositions[17] = errorIndex;
											lookaheadDepth2 = 2;
											scanPos = currentToken;
											lastPos = scanPos;
											lookaheadRule = !lookaheadNamedBitList();
											recordCall(55, 2);
											if (lookaheadRule) {
												syntaxToken = consumeToken(33);
												ranges = parseNamedNumberList();
												// The break leaves the switch, so the bare kind 33
												// scan runs only when the named-list scan returned
												// true.
												break;
											}
											lookaheadDepth2 = 2;
											scanPos = currentToken;
											lastPos = scanPos;
											lookaheadRule = !lookaheadUnnamedBits();
											recordCall(56, 2);
											if (lookaheadRule) {
												syntaxToken = consumeToken(33);
											}
											else {
												consumeToken(-1);
												throw new ParseException();
											}
										}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		Identifier syntaxName = new Identifier(syntaxToken.image, syntaxToken);
		type.setSymbol(syntaxName);
		builder.end(type);

		// Kind 0, with syntaxName also used as the symbol, so the builder node and the result
		// share one Identifier.
		MIBSyntax syntax = new MIBSyntax(syntaxToken.image, 0);
		syntax.setEnums(ranges);
		syntax.setRanges(elements);
		syntax.symbol = syntaxName;
		return syntax;
	}
}
