/*
 * Recursive-descent parser for SMI module text that builds a syntax tree on a NodeStack and
 * returns MIBSyntax and MIBEnum values for type clauses. At each choice point it either peeks the
 * next token kind through nextKind and readNextKind, or runs a trial lookahead from currentToken
 * after resetting scanPos, lastPos and lookaheadDepth. The alternatives are tried in a fixed order
 * and the first that fits wins. Every parse method opens a node on builder before consuming tokens
 * and closes it afterwards, so nodes nest the way the grammar does. parseElement is the entry
 * point and discards open nodes when parsing fails.
 */
package com.taldatec.smiparser;
import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBSyntax;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class SmiParser implements SmiParserInterface, SmiParserConstants, SmiParserTreeConstants {

	/**
	 * Regular expressions that each match a whole literal, the opening and closing double quotes
	 * included.
	 */
	public static final String HEX_STRING_PATTERNS[] = {
			"\\\"((\\*)?\\d+[abdotx](([^0-9\\*\"])([^0-9\\*\"])?)?)*\\\"", "\\\"((d(\\-([0-9])+)?)|b|o|x)\\\"" };

	/**
	 * The one pattern here is split over two string constants joined with +, and like the array
	 * above it must match the quotes as well.
	 */
	public static final String utcTimePatterns[] = {
			"\\\"[0-9][0-9]([0-9][0-9])?((0[1-9])|(1[0-2]))((0[1-9])|([1-2][0-9])|(3[0-1]))(([0-1][0-9])|"
					+ "(2[0-3]))[0-5][0-9]Z\\\"" };
	/**
	 * Static, so every parser instance reads and writes the same value.
	 */
	public static int counter = 0;
	private ModuleRegistry declarationScope;
	/**
	 * scanPos and lastPos form the cursor of a trial lookahead. Every choice point sets both to
	 * currentToken before calling a lookahead helper, so each trial starts at the same token
	 * however far the previous trial scanned.
	 */
	private Token scanPos;
	private Token lastPos;
	/**
	 * Number of tokens a trial may examine: 3 for the type-clause alternatives, 2 in
	 * parseSimpleSyntax2 and 1 in parseElement.
	 */
	private int lookaheadDepth;
	private boolean scanning;
	/**
	 * Tree under construction. On the normal path every openMark is paired with a closeNode, and
	 * parseElement clears or pops nodes when an exception escapes.
	 */
	protected NodeStack builder;
	/**
	 * Handed out as the same object by getPendingElements.
	 */
	private List errorList;
	/**
	 * Holds the last value passed to setLexicalState.
	 */
	private int depth;
	/**
	 * Set to 1 by reset.
	 */
	private int lookaheadDepth2;
	private Map definitionsMap;
	private boolean inLookahead;
	private int lookaheadIndex;
	InputCharStream inputStream;
	public ParserTokenManager tokenManager;
	/**
	 * Current token. This is the most recently read token from the input
	 * stream.
	 */
	public Token currentToken;
	/** Kind of the next token, -1 while it has not been read yet. */
	private int nextKind;
	/**
	 * Copied into errorPositions at a choice point where no alternative was taken.
	 */
	private int errorIndex;
	/** Records errorIndex where an alternative was not taken. */
	private final int[] errorPositions;
	private final int[] errorStates2;

	public boolean strict;

	/**
	 * Berechnet ein MIBSyntax Zwischenobjekt fuer einen ObjectSyntax.
	 * 
	 * @return MIBSyntax
	 */
	private MIBSyntax parseObjectSyntax() throws ParseException {
		// At most one of enumItems and rangeValues gets filled, depending on the alternative
		// taken. The other stays null and is passed on as null.
		Vector enumItems = null;
		Vector rangeValues = null;
		// Node kind 3 matches the kind given to the MIBSyntax built at the end.
		SyntaxNode marker = new SyntaxNode(3);
		builder.openMark(marker);
		Token typeName;
		// Lookahead Zaehler neu belegen:
		this.lookaheadDepth = 3;
		this.lastPos = this.scanPos = this.currentToken;
		// The branch is taken when the lookahead helper returns false. checkpoints is therefore
		// true exactly when this alternative fits, and any earlier alternative has already been
		// ruled out.
		boolean checkpoints = !(this.lookaheadObjectIntegerEnum());
		// recordCall runs after every trial, whatever its outcome, with a number unique to this
		// choice point and the depth used.
		this.recordCall(57, 3);
		if (checkpoints) {
			typeName = parseLabelToken();
			enumItems = parseIntegerEnumList();
		} else {
			// Neuer Lookahead:
			this.lookaheadDepth = 3;
			this.lastPos = this.scanPos = this.currentToken;
			checkpoints = !(this.lookaheadObjectNamedNumbers());
			this.recordCall(58, 3);
			if (checkpoints) {
				typeName = parseLabelToken();
				enumItems = parseNamedNumberList();
			} else {
				this.lookaheadDepth = 3;
				this.lastPos = this.scanPos = this.currentToken;
				checkpoints = !(this.lookaheadObjectRange());
				this.recordCall(59, 3);
				if (checkpoints) {
					typeName = parseLabelToken();
					rangeValues = parseRangeList();
				} else {
					this.lookaheadDepth = 3;
					this.lastPos = this.scanPos = this.currentToken;
					checkpoints = !(this.lookaheadObjectNestedRange());
					this.recordCall(60, 3);
					if (checkpoints) {
						typeName = parseLabelToken();
						rangeValues = parseNestedRangeList();
					} else {
						this.lookaheadDepth = 3;
						this.lastPos = this.scanPos = this.currentToken;
						checkpoints = !(this.lookaheadObjectLabel());
						this.recordCall(61, 3);
						// Last alternative: a bare label with neither an enumeration nor a range.
						if (checkpoints) {
							typeName = parseLabelToken();
						} else {
							// No alternative fit, so the method ends with a ParseException and
							// marker is left open.
							this.consumeToken(-1);
							throw new ParseException();
						}
					}
				}
			}
		}
		// Builder:
		Identifier symbol = new Identifier(typeName.image, typeName);
		marker.setSymbol(symbol);
		this.builder.closeNode(marker);
		// For example, a label followed by a range list yields a kind-3 MIBSyntax named by the
		// label's image, with enums null and the parsed ranges set.
		MIBSyntax syntax = new MIBSyntax(typeName.image, 3);
		syntax.setEnums(enumItems);
		syntax.setRanges(rangeValues);
		syntax.userData = symbol;
		return syntax;
	}

	/**
	 * Berechnet einen TypeSyntax zwischenobjekt.
	 * 
	 * @return MIBSyntax
	 */
	private MIBSyntax parseTypeSyntax() throws ParseException {
		Token typeName;
		Vector enumItems = null;
		Vector rangeValues = null;
		SyntaxNode marker = new SyntaxNode(3);
		builder.openMark(marker);
		// Lookahead:
		this.lookaheadDepth = 3;
		this.lastPos = this.scanPos = this.currentToken;
		// Nine alternatives are tried in this order. First a label with enumeration items, then
		// token 49 with ranges, then a label with ranges, nested ranges or a bit enumeration.
		// After that come the same three forms after parseStatusToken, and finally
		// parseStatusToken alone.
		boolean checkpoints = !(this.lookaheadTypeEnumItems());
		this.recordCall(64, 3);
		if (checkpoints) {
			typeName = this.parseLabelToken();
			enumItems = this.parseEnumItems();
		} else {
			// Neuer Lookahead:
			this.lookaheadDepth = 3;
			this.lastPos = this.scanPos = this.currentToken;
			checkpoints = !(this.lookaheadTypeKeywordRange());
			this.recordCall(65, 3);
			if (checkpoints) {
				// Here the name is the kind-49 token itself rather than a parsed label, so its
				// image names the syntax.
				typeName = this.consumeToken(49);
				rangeValues = this.parseRangeList();
			} else {
				this.lookaheadDepth = 3;
				this.lastPos = this.scanPos = this.currentToken;
				checkpoints = !(this.lookaheadTypeRange());
				this.recordCall(66, 3);
				if (checkpoints) {
					typeName = this.parseLabelToken();
					rangeValues = this.parseRangeList();
				} else {
					this.lookaheadDepth = 3;
					this.lastPos = this.scanPos = this.currentToken;
					checkpoints = !(this.matchIdOrName());
					this.recordCall(67, 3);
					if (checkpoints) {
						typeName = this.parseLabelToken();
						rangeValues = this.parseNestedRangeList();
					} else {
						this.lookaheadDepth = 3;
						this.lastPos = this.scanPos = this.currentToken;
						checkpoints = !(this.matchIdOrRange());
						this.recordCall(68, 3);
						if (checkpoints) {
							typeName = this.parseLabelToken();
							enumItems = this.parseBitEnumList();
						} else {
							this.lookaheadDepth = 3;
							this.lastPos = this.scanPos = this.currentToken;
							checkpoints = !(this.matchTypeOrNumber());
							this.recordCall(69, 3);
							if (checkpoints) {
								typeName = this.parseStatusToken();
								rangeValues = this.parseRangeList();
							} else {
								this.lookaheadDepth = 3;
								this.lastPos = this.scanPos = this.currentToken;
								checkpoints = !(this.matchTypeOrName());
								this.recordCall(70, 3);
								if (checkpoints) {
									typeName = this.parseStatusToken();
									rangeValues = this.parseNestedRangeList();
								} else {
									this.lookaheadDepth = 3;
									this.lastPos = this.scanPos = this.currentToken;
									checkpoints = !(this.matchTypeOrRange());
									this.recordCall(71, 3);
									if (checkpoints) {
										typeName = this.parseStatusToken();
										enumItems = this.parseBitEnumList();
									} else {
										this.lookaheadDepth = 3;
										this.lastPos = this.scanPos = this.currentToken;
										checkpoints = !(this.matchOptionalType());
										this.recordCall(72, 3);
										if (checkpoints) {
											// Bare status token, with both lists left null.
											typeName = this.parseStatusToken();
										} else {
											this.consumeToken(-1);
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
		// Built exactly as in parseObjectSyntax, so both produce kind-3 syntaxes and differ only
		// in the grammar they accept.
		Identifier symbol = new Identifier(typeName.image, typeName);
		marker.setSymbol(symbol);
		this.builder.closeNode(marker);
		MIBSyntax syntax = new MIBSyntax(typeName.image, 3);
		syntax.setEnums(enumItems);
		syntax.setRanges(rangeValues);
		syntax.userData = symbol;
		return syntax;
	}

	/**
	 * Berechnet die Syntax einer definierten SimpleSyntax als MIBSyntax Zwischenobjekt.
	 * 
	 * @return MIBSyntax
	 */
	private MIBSyntax parseSimpleSyntax2() throws ParseException {
		Token typeName;
		// Only ranges are collected: this syntax never carries enumerations.
		Vector rangeValues;
		// Scope erzeugen:
		SyntaxNode marker = new SyntaxNode(1);
		builder.openMark(marker);
		// Peeks the next token kind and reads it only while nextKind is still -1. A direct match
		// on 47 needs no lookahead.
		switch(nextKind == -1 ? readNextKind() : nextKind) {
			case 47:
				typeName = consumeToken(47);
				rangeValues = null;
				break;
			default:
				// Records where the direct switch failed before falling back to a trial lookahead.
				this.errorPositions[18] = this.errorIndex;
				this.lookaheadDepth = 2;
				this.lastPos = this.scanPos = this.currentToken;
				// The ranged form starting with kind 40 is tried before the bare 40 case below,
				// since both begin with the same token. Testing the bare case first would consume
				// 40 and leave the range list unparsed.
				boolean checkpoints = !(this.lookaheadFirstRangedType());
				this.recordCall(81, 2);
				if (checkpoints) {
					typeName = this.consumeToken(40);
					rangeValues = this.parseRangeList();
				} else {
					switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
						case 40:
							typeName = this.consumeToken(40);
							rangeValues = null;
							break;
						default:
							this.errorPositions[19] = this.errorIndex;
							this.lookaheadDepth = 2;
							this.lastPos = this.scanPos = this.currentToken;
							// The ranged form of 41 precedes the bare 41 case for the same reason.
							checkpoints = !(this.lookaheadSecondRangedType());
							this.recordCall(82, 2);
							if (checkpoints) {
								typeName = this.consumeToken(41);
								rangeValues = this.parseRangeList();
							} else {
								switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
									case 35:
										typeName = this.consumeToken(35);
										rangeValues = null;
										break;
									case 41:
										typeName = this.consumeToken(41);
										rangeValues = null;
										break;
									default:
										this.errorPositions[20] = this.errorIndex;
										this.lookaheadDepth = 2;
										this.lastPos = this.scanPos = this.currentToken;
										// Nested ranges after a kind-18 token are checked before
										// the bare 18 case in the innermost switch, again so that
										// the longer form is not cut short.
										checkpoints = !(this.mayStartClause());
										this.recordCall(83, 2);
										if (checkpoints) {
											typeName = this.consumeToken(18);
											rangeValues = this.parseNestedRangeList();
										} else {
											switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
												case 51:
													typeName = this.consumeToken(51);
													rangeValues = null;
													break;
												case 34:
													typeName = this.consumeToken(34);
													rangeValues = null;
													break;
												case 18:
													typeName = this.consumeToken(18);
													rangeValues = null;
													break;
												default:
													// No alternative fit at any level. errorPositions 18
													// to 21 have each been set on the way down.
													this.errorPositions[21] = this.errorIndex;
													this.consumeToken(-1);
													throw new ParseException();
											}
										}
								}
							}
					}
				}
		}
		Identifier symbol = new Identifier(typeName.image, typeName);
		marker.setSymbol(symbol);
		this.builder.closeNode(marker);
		// neue Syntax:
		MIBSyntax syntax = new MIBSyntax(typeName.image, 1);
		syntax.setRanges(rangeValues);
		syntax.userData = symbol;
		return syntax;
	}

	/**
	 * Übersetzt die Bit Enumerations.
	 */
	private Vector parseBitEnumList() throws ParseException {
		// Expects the opening token 65, then items separated by 70, then the closing token 66. The
		// list is never empty because the first item is parsed before the loop.
		this.consumeToken(65);
		// Hash Map fuer doppelte erkennnung:
		Map uniqueEnumerates = new HashMap(10);
		Vector foundItems = new Vector(3);
		foundItems.addElement(parseEnumLabelDefinition(uniqueEnumerates));
		// Loops while the next token is the separator 70. Any other kind ends the list and must
		// then be the closing 66.
		label_9: while(true) {
			switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
				case 70:
					break;
				default:
					break label_9;
			}
			this.consumeToken(70);
			foundItems.addElement(parseEnumLabelDefinition(uniqueEnumerates));
		}
		// Unlike the other list parsers, this one collects no trailing special tokens, so item
		// comments stay as the item parser set them.
		this.errorPositions[36] = this.errorIndex;
		this.consumeToken(66);
		return foundItems;
	}

	/**
	 * Enum species degfiniert.
	 * 
	 * @return Vector
	 * @exception ParseException
	 */
	private Vector parseNamedNumberList() throws ParseException {
		this.consumeToken(65);
		// Hash Map fuer doppelte erkennnung:
		Map uniqueEnumerates = new HashMap(10);
		Vector foundItems = new Vector(3);
		foundItems.addElement(parseEnumIdentifierDefinition(uniqueEnumerates));
		label_11: while(true) {
			switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
				case 70:
					break;
				default:
					break label_11;
			}
			this.consumeToken(70);
			foundItems.addElement(parseEnumIdentifierDefinition(uniqueEnumerates));
		}
		this.errorPositions[37] = this.errorIndex;
		// The closing token is kept because the special tokens attached to it supply the last
		// item's comment.
		Token closeBrace = this.consumeToken(66);
		String specs = this.collectSpecialTokens(closeBrace);
		specs = rtrim(specs);
		// Spec zuweisen:
		for(int index = 1; index < foundItems.size(); index++) {
			MIBEnum item = (MIBEnum)foundItems.elementAt(index - 1);
			MIBEnum next = (MIBEnum)foundItems.elementAt(index);
			item.setComment(next.getComment());
		}
		// letzte:
		if(foundItems.size() > 0) {
			((MIBEnum)foundItems.lastElement()).setComment(specs);
		}
		return foundItems;
	}

	/**
	 * Enum range species definiert.
	 * 
	 * @return Vector
	 * @exception ParseException
	 */
	private Vector parseEnumItems() throws ParseException {
		// Same shape as parseNamedNumberList, with parseEnumItem reading each entry and a larger
		// initial capacity.
		this.consumeToken(65);
		// Hash Map fuer doppelte erkennnung:
		Map uniqueEnumerates = new HashMap(10);
		Vector foundItems = new Vector(5);
		foundItems.addElement(parseEnumItem(uniqueEnumerates));
		label_14: while(true) {
			switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
				case 70:
					break;
				default:
					break label_14;
			}
			this.consumeToken(70);
			foundItems.addElement(parseEnumItem(uniqueEnumerates));
		}
		this.errorPositions[34] = this.errorIndex;
		Token closeBrace = this.consumeToken(66);
		String specs = this.collectSpecialTokens(closeBrace);
		specs = rtrim(specs);
		// Spec zuweisen:
		for(int index = 1; index < foundItems.size(); index++) {
			MIBEnum item = (MIBEnum)foundItems.elementAt(index - 1);
			MIBEnum next = (MIBEnum)foundItems.elementAt(index);
			item.setComment(next.getComment());
		}
		// Letzte Spec auch zuweisen.
		if(foundItems.size() > 0) {
			((MIBEnum)foundItems.lastElement()).setComment(specs);
		}
		return foundItems;
	}

	/**
	 * Verarbeitet Interger Enumerations.
	 * 
	 * @return Vector
	 * @exception ParseException
	 */
	private Vector parseIntegerEnumList() throws ParseException {
		// Same list and comment handling as parseEnumItems, reading each entry with
		// parseNamedNumber.
		this.consumeToken(65);
		// Hash Map fuer doppelte erkennnung:
		Map uniqueEnumerates = new HashMap(10);
		Vector foundItems = new Vector(5);
		foundItems.addElement(parseNamedNumber(uniqueEnumerates));
		label_16: while(true) {
			switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
				case 70:
					break;
				default:
					break label_16;
			}
			this.consumeToken(70);
			foundItems.addElement(parseNamedNumber(uniqueEnumerates));
		}
		this.errorPositions[35] = this.errorIndex;
		Token closeBrace = this.consumeToken(66);
		String specs = this.collectSpecialTokens(closeBrace);
		specs = rtrim(specs);
		// Spec zuweisen:
		for(int index = 1; index < foundItems.size(); index++) {
			MIBEnum item = (MIBEnum)foundItems.elementAt(index - 1);
			MIBEnum next = (MIBEnum)foundItems.elementAt(index);
			item.setComment(next.getComment());
		}
		// letzte Spec:
		if(foundItems.size() > 0) {
			((MIBEnum)foundItems.lastElement()).setComment(specs);
		}
		return foundItems;
	}

	/**
	 * Listet durch eine ElementList dureich.
	 * 
	 * @exception ParseException
	 */
	private void parseElementList() throws ParseException {
		// One ImportList node wraps all elements, and each validateDefinition call receives it
		// while it is the open node.
		ImportList exportList = new ImportList();
		this.builder.openMark(exportList);
		this.validateDefinition(exportList);
		// weitere Elemente, jeweils nach Token 70:
		label_18: while(true) {
			switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
				case 70:
					break;
				default:
					break label_18;
			}
			this.consumeToken(70);
			this.validateDefinition(exportList);
		}
		this.errorPositions[38] = this.errorIndex;
		this.builder.closeNode(exportList);
	}

	/**
	 * Fuehrt den Parser aus.
	 * 
	 * @param name wird als LabelNode eingetragen.
	 * @throws ParseException wenn der Inhalt nicht parsbar ist.
	 */
	@Override
	public final ModuleRegistry parseElement(String name) throws ParseException {
		// Holds the latest object type parsed. A leading macro sets it back to null, and only a
		// non-null value gets the trailing documentation below.
		Identifier2 objectType = null;
		boolean moduleOpen = true;
		// Opening order: module, then declarationScope, then a leaf LabelNode for name that is
		// opened and closed at once.
		ModuleRegistry module = new ModuleRegistry((byte) 0);
		builder.openMark(module);
		this.declarationScope = new ModuleRegistry();
		this.builder.openMark(this.declarationScope);
		LabelNode ln = new LabelNode(name);
		this.builder.openMark(ln);
		this.builder.closeNode(ln);
		// The inner try turns a ParseException into a reported error, so the nodes can still be
		// closed and declarationScope returned. The outer try handles anything that escapes after
		// that.
		try {
			try {
				// ObjectType oder MIB Macro
				this.lookaheadDepth = 1;
				this.lastPos = this.scanPos = this.currentToken;
				// With one token of lookahead, the input must start either with object types or
				// with a macro of kind 103, 104 or 105.
				boolean checkpoints = !(this.lookaheadObjectType());
				this.recordCall(3, 1);
				if(checkpoints) {
					objectType = this.parseObjectType();
					// Repeats as long as lookaheadNextObjectType returns false, which signals
					// another object type.
					label_1: while(true) {
						// Lookahead:
						this.lookaheadDepth = 1;
						this.lastPos = this.scanPos = this.currentToken;
						checkpoints = !(this.lookaheadNextObjectType());
						this.recordCall(0, 1);
						if(!checkpoints) {
							break label_1;
						}
						objectType = this.parseObjectType();
					}
				} else {
					switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
						case 103:
						case 104:
						case 105:
							this.parseMacroBody();
							objectType = null;
							// After a leading macro, further macros and object types may alternate
							// in any order.
							label_2: while(true) {
								this.lookaheadDepth = 1;
								this.lastPos = this.scanPos = this.currentToken;
								checkpoints = !(this.lookaheadNextDefinition());
								this.recordCall(1, 1);
								if(!checkpoints) {
									break label_2;
								}
								// Kinds 103, 104 and 105 leave the switch and reach the
								// parseMacroBody call after it.
								switch(this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
									case 103:
										break;
									case 105:
										break;
									case 104:
										break;
									default:
										this.errorPositions[0] = this.errorIndex;
										this.lookaheadDepth = 1;
										this.lastPos = this.scanPos = this.currentToken;
										checkpoints = !(this.lookaheadObjectTypeAlternative());
										this.recordCall(2, 1);
										if(!checkpoints) {
											this.consumeToken(-1);
											throw new ParseException();
										}
										// Oder ObjectType
										objectType = this.parseObjectType();
										// continue skips parseMacroBody, so an object type is
										// never also read as a macro.
										continue;
								}
								this.parseMacroBody();
							}
							break;
						default:
							this.errorPositions[1] = this.errorIndex;
							consumeToken(-1);
							throw new ParseException();
					}
				}
			} catch(ParseException parseError) {
				// The error is reported rather than rethrown and parsing stops at that point.
				// Nodes built before the error stay in the tree.
				reportError(parseError);
			}
			// Once module is closed, moduleOpen turns false, so the outer handler pops one node
			// instead of clearing the scope.
			this.builder.closeNode(module);
			moduleOpen = false;
			// next token gets us documentation comments.
			Token probe = advanceToken();
			if(probe != null && objectType != null) {
				// The special tokens before the next token become the alias of the last object
				// type, but only when a token exists and an object type was kept.
				objectType.alias = SmiParser.collectSpecialTokens(probe);
			}
			// declarationScope is closed last and handed to the caller.
			this.builder.closeNode(this.declarationScope);
			return this.declarationScope;
		} catch(Throwable error) {
			// If the failure came while module was still open, the whole scope is cleared;
			// otherwise only the top node is popped.
			if(moduleOpen) {
				this.builder.clearScope();
				moduleOpen = false;
			} else {
				this.builder.popNode();
			}
			// The throwable is rethrown with its own type. Anything that is neither a
			// RuntimeException nor a ParseException is cast to Error.
			if(error instanceof RuntimeException) {
				throw (RuntimeException) error;
			}
			if(error instanceof ParseException) {
				throw (ParseException) error;
			}
			throw (Error) error;
		} finally {
			if(moduleOpen) {
				this.builder.closeNode(module);
			}
		}
	}

	@Override
	public final List getPendingElements() {
		// Returns the errorList field itself rather than a copy.
		return this.errorList;
	}

	@Override
	public final void setLexicalState(int state) {
		// Stores the value in depth and changes nothing else.
		this.depth = state;
	}

	@Override
	public final void reset() {
		// Only lookaheadDepth2 is reset to 1. Token and other lookahead fields keep their values.
		this.lookaheadDepth2 = 1;
	}

}
