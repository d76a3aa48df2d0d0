/*
 * Parses MIB module definitions by recursive descent over a token stream, building nodes on the
 * shared NodeStack builder between openMark and closeNode calls. parseDefinition picks which kind
 * of definition starts at currentToken by running bounded syntactic lookahead, then consumes the
 * tokens for that kind and fills in the nodes it opened. Each lookahead check follows the same
 * order: set lookaheadDepth2, copy currentToken into both scanPos and lastPos, call a helper, then
 * call recordCall with a rule number and the same depth. The lookaheadRule helpers move only
 * scanPos and reset it between alternatives, so currentToken does not advance during lookahead.
 * Problems that should not stop parsing go to errorList through reportError; other syntax errors
 * are either resynchronised on token kind 67 or discard the whole definition.
 */
package com.taldatec.smiparser;

import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.ObjectID;
import java.util.List;
import java.util.Set;

/**
 * Besides the parsing cursors, the instance holds the builder, the declaration scope and the error
 * sinks that parseDefinition and the lookahead helpers share. Only instanceCount is static, so it
 * is shared by every instance.
 */
public final class SmiParser implements ParserConstants, ReservedWords, LexerControl {
  /**
   * Regexes for quoted strings. The first matches a quoted run of items, each made of an optional
   * '*', digits, one of the letters a b d o t x, and up to two separator characters that are not
   * digits, '*' or a quote; for example "1x:" is one such item. The second matches exactly "d",
   * "d-" followed by digits such as "d-2", "b", "o" or "x".
   */
  public static final String[] HEX_STRING_PATTERNS = new String[] {
      "\\\"((\\*)?\\d+[abdotx](([^0-9\\*\"])([^0-9\\*\"])?)?)*\\\"",
      "\\\"((d(\\-([0-9])+)?)|b|o|x)\\\""
  };
  /**
   * Matches a quoted time of two or four year digits, then month 01-12, day 01-31, hour 00-23 and
   * minute 00-59, ending in Z. Each field is checked only against its own digit range, so day 31
   * is accepted in any month.
   */
  public static final String[] utcTimePatterns = new String[] {
      "\\\"[0-9][0-9]([0-9][0-9])?((0[1-9])|(1[0-2]))((0[1-9])|([1-2][0-9])|(3[0-1]))(([0-1][0-9])|(2[0-3]))[0-5][0-9]Z\\\""
  };
  /**
   * Static and never reset here, so every definition recorded by any instance takes the next
   * number. parseDefinition stores that number in the node's order field.
   */
  public static int instanceCount = 0;

  public Token lastToken;
  private final TokenNode[] callChains;

  /**
   * Slots indexed by choice point. Whenever a choice fails or an optional clause is skipped, the
   * current errorIndex is written into that choice's slot.
   */
  private final int[] errorPositions;

  private final int[] errorStates2;

  private int choiceIndex;

  /**
   * Holds the SEQUENCE type names registered while parsing. It is also passed to every
   * OidValue.resolve and getOid call, so OIDs are resolved against it.
   */
  private ModuleRegistry declarationScope;
  /**
   * Lookahead cursor. Each check starts it at currentToken, and helpers that try several
   * alternatives restore it to a saved token before each one.
   */
  private Token scanPos;
  private Token pendingToken;
  /**
   * Set together with scanPos before each check. A helper stops early when lookaheadDepth2 is zero
   * and scanPos has come back to this token.
   */
  private Token lastPos;
  /**
   * The lookahead limit for the current check: 3 when choosing the definition kind, 2 or 1 inside
   * the OBJECT-TYPE and DEFVAL rules.
   */
  private int lookaheadDepth2;
  private boolean scanning;
  /**
   * Collects errors that are reported without aborting, such as a missing INDEX or a duplicate
   * name.
   */
  private List errorList;
  public boolean strict;
  /**
   * Read only by lookaheadRuleAV, which scans different tokens depending on whether this value is
   * zero or positive.
   */
  private int lookaheadDepth;
  /**
   * Tree builder. openMark opens a node, pushNode adds a finished child, closeNode closes a node,
   * and closeMark abandons the innermost open node after an error.
   */
  protected NodeStack builder;
  CharStream charStream;
  public TokenSource tokenManager;
  public Token currentToken;
  /**
   * A value of -1 means the next token's kind has not been read yet. Every choice point therefore
   * uses nextKind if it is set and otherwise calls readNextKind.
   */
  private int nextKind, depth;

  /**
   * The position copied into errorPositions slots when a choice is skipped or fails.
   */
  private int errorIndex;

  // Parses one MIB definition and records its identifier in the given set.
  private void parseDefinition(final Set modules) throws ParseException {
    new Identifier("", null);
    // Outermost node for this definition. It is closed at the end only when an identifier was
    // found; the outer catch discards it with closeMark instead.
    ObjectName notify = new ObjectName();
    this.builder.openMark(notify);
    // Captured before anything is consumed, so a duplicate-name error points at the start of the
    // definition and not at its end.
    final Token identToken = this.currentToken;
    // Kept together with identToken so the duplicate-name error built at the end has the token
    // image table it needs.
    final String[] expectedChoices = tokenImages;
    this.builder.expectRoot();
    String comment;
    Token token;
    Identifier ident;
    try {
      // First alternative: a lookahead of up to 3 tokens decides whether an OBJECT-TYPE body
      // starts here. When it does not, control falls through the else chain to the next kinds.
      this.lookaheadDepth2 = 3;
      this.lastPos = this.scanPos = this.currentToken;
      final boolean detail = !this.isIndexClauseStart();
      this.recordCall(12, 3);
      if (detail) {
        Token nameToken;
        try {
          // The name is checked by checkIdentifier before any node is built. A ParseException
          // anywhere in this try is resynchronised by recover, and the OID value after it is still
          // parsed.
          nameToken = this.parseIdentifier();
          this.checkIdentifier(nameToken);
          // Definition type 1 marks this branch. The other branches use 2, 11 and 4, and the plain
          // OID assignment branch sets no type.
          notify.setDefinitionType(1);
          this.builder.expectRoot();
          final ObjectTypeNode objectType = new ObjectTypeNode(nameToken.image);
          this.builder.openMark(objectType);
          // Fixed keyword tokens 64 and 63 must follow the name in this order, before the syntax
          // clause.
          this.consumeToken(64);
          this.consumeToken(63);
          this.lookaheadDepth2 = 2;
          this.lastPos = this.scanPos = this.currentToken;
          // A 2-token lookahead chooses between a general syntax and the form built from tokens 45
          // and 44 followed by a type name.
          final boolean plainSyntax = !this.isSyntaxStart();
          this.recordCall(84, 2);
          MIBSyntax syntax;
          if (plainSyntax) {
            syntax = this.parseSyntax();
          } else {
            switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
              case 45: {
                this.consumeToken(45);
                this.consumeToken(44);
                final Token entryType = this.parseTypeName();
                // The element type name is registered as a sequence. The result is given kind 2,
                // which the INDEX check below tests for, so this syntax form is never flagged for
                // a missing INDEX.
                this.declarationScope.addSequence(entryType.image);
                this.builder.pushNode(new SequenceOfNode(entryType.image, entryType));
                syntax = new MIBSyntax(entryType.image, 2);
                break;
              }
              default: {
                this.errorPositions[31] = this.errorIndex;
                this.consumeToken(-1);
                throw new ParseException();
              }
            }
          }
          // Token 59 introduces the access clause. accessToken is saved so the INDEX/access
          // mismatch error can point at the access value.
          this.consumeToken(59);
          final Token accessToken = this.currentToken;
          final String[] accessChoices = tokenImages;
          Token accessValue;
          // Exactly one of the token kinds 28, 29, 42 or 52 is accepted as the access value;
          // anything else aborts the body.
          switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
            case 28:
              accessValue = this.consumeToken(28);
              break;
            case 29:
              accessValue = this.consumeToken(29);
              break;
            case 42:
              accessValue = this.consumeToken(42);
              break;
            case 52:
              accessValue = this.consumeToken(52);
              break;
            default: {
              this.errorPositions[40] = this.errorIndex;
              this.consumeToken(-1);
              throw new ParseException();
            }
          }
          // Only the text is kept; it is compared with "not-accessible" after the INDEX clause is
          // parsed.
          final String access = accessValue.image;
          this.consumeToken(62);
          Token statusValue;
          // The status clause, after token 62, accepts exactly one of the kinds 17, 19, 56 or 60.
          switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
            case 17:
              statusValue = this.consumeToken(17);
              break;
            case 19:
              statusValue = this.consumeToken(19);
              break;
            case 56:
              statusValue = this.consumeToken(56);
              break;
            case 60:
              statusValue = this.consumeToken(60);
              break;
            default: {
              this.errorPositions[42] = this.errorIndex;
              this.consumeToken(-1);
              throw new ParseException();
            }
          }
          final String status = statusValue.image;
          // The description and reference clauses are optional. When one is missing, the default
          // only records its errorPositions slot and parsing goes on.
          switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
            case 53: {
              this.parseDescription();
              break;
            }
            default:
              this.errorPositions[23] = this.errorIndex;
              break;
          }
          switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
            case 31:
              this.parseReference();
              break;
            default:
              this.errorPositions[24] = this.errorIndex;
              break;
          }
          boolean hasIndex;
          // The optional INDEX clause. Its items are added to a new IndexNode between braces 65
          // and 66, and hasIndex records whether the clause was present for the checks that
          // follow.
          switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
            case 54: {
              final IndexNode index = new IndexNode();
              this.builder.openMark(index);
              this.consumeToken(54);
              this.consumeToken(65);
              this.parseIndexItem(index);
              // Each comma (70) must be followed by another item. For "{ a, b, c }" the first item
              // is parsed before the loop, the loop consumes two commas and two items, and then
              // token 66 ends the list.
              indexItems:
              while (true) {
                switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                  case 70: {
                    this.consumeToken(70);
                    this.parseIndexItem(index);
                    break;
                  }
                  default: {
                    this.errorPositions[45] = this.errorIndex;
                    break indexItems;
                  }
                }
              }
              this.consumeToken(66);
              this.builder.closeNode(index);
              hasIndex = true;
              break;
            }
            default:
              this.errorPositions[25] = this.errorIndex;
              hasIndex = false;
              break;
          }
          // a table entry (a known SEQUENCE type) needs an INDEX clause
          if (!hasIndex && syntax.getKind() != 2 && this.declarationScope.getSequence(syntax.getName()) != null) {
            // The error names token kind 54 as the one expected and is reported rather than
            // thrown, so the object type is still built.
            final int[][] expected = { new int[1] };
            expected[0][0] = 54;
            this.reportError(this.errorList, new ParseException("", this.currentToken, expected, tokenImages, 1811, true));
          }
          // An INDEX clause requires the access image to be exactly "not-accessible"; otherwise an
          // error that expects kind 28 is reported at accessToken, and parsing still continues.
          if (hasIndex && !access.equals("not-accessible")) {
            final int[][] expected = { new int[1] };
            expected[0][0] = 28;
            this.reportError(this.errorList, new ParseException(accessToken, expected, accessChoices));
          }
          // Optional DEFVAL between braces 65 and 66. The accepted value form depends on the
          // syntax already parsed, and the branches below are tested in order, so the first one
          // that fits wins.
          switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
            case 55: {
              this.consumeToken(55);
              this.consumeToken(65);
              final DefValNode defVal = new DefValNode();
              this.builder.openMark(defVal);
              String value;
              // For syntax kind 3, lookaheads are tried in turn: an OID value in braces, a bits
              // list, empty braces "{}", and finally a single identifier, number or token 12/13.
              if (syntax.getKind() == 3) {
                this.lookaheadDepth2 = 2;
                this.lastPos = this.scanPos = this.currentToken;
                final boolean oidValue = !this.isBitsOidValueStart();
                this.recordCall(116, 2);
                if (oidValue) {
                  // parseOidValue leaves an OidValue as the builder's current node. It is resolved
                  // and then read back to format the text as "{ " + formatted OID + " }".
                  this.parseOidValue(new Identifier("", null));
                  ((OidValue) this.builder.currentNode()).resolve(this.declarationScope);
                  value = "{ " + ObjectID.format(((OidValue) this.builder.currentNode()).getOid(this.declarationScope)) + " }";
                } else {
                  this.lookaheadDepth2 = 2;
                  this.lastPos = this.scanPos = this.currentToken;
                  final boolean bitsList = !this.isBitsListStart();
                  this.recordCall(117, 2);
                  if (bitsList) {
                    value = this.parseBitsValue();
                  } else {
                    this.lookaheadDepth2 = 2;
                    this.lastPos = this.scanPos = this.currentToken;
                    final boolean emptyBraces = !this.isEmptyBracesStart();
                    this.recordCall(118, 2);
                    if (emptyBraces) {
                      this.consumeToken(65);
                      this.consumeToken(66);
                      value = "{}";
                    } else {
                      this.lookaheadDepth2 = 1;
                      this.lastPos = this.scanPos = this.currentToken;
                      final boolean singleValue = !this.isBitsValueStart();
                      this.recordCall(119, 1);
                      // If none of the earlier forms matched and a single value cannot start
                      // either, the DEFVAL is rejected.
                      if (!singleValue) {
                        this.consumeToken(-1);
                        throw new ParseException();
                      }
                      this.lookaheadDepth2 = 1;
                      this.lastPos = this.scanPos = this.currentToken;
                      final boolean nameValue = !this.isNameValueStart();
                      this.recordCall(114, 1);
                      Token valueToken;
                      if (nameValue) {
                        valueToken = this.parseIdentifier();
                      } else {
                        this.lookaheadDepth2 = 1;
                        this.lastPos = this.scanPos = this.currentToken;
                        final boolean numberValue = !this.isNumberValueStart();
                        this.recordCall(115, 1);
                        if (numberValue) {
                          valueToken = this.parseNumber();
                        } else {
                          switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                            case 12:
                              valueToken = this.consumeToken(12);
                              break;
                            case 13:
                              valueToken = this.consumeToken(13);
                              break;
                            default: {
                              this.errorPositions[84] = this.errorIndex;
                              this.consumeToken(-1);
                              throw new ParseException();
                            }
                          }
                        }
                      }
                      value = valueToken.image;
                      // When the syntax name equals BaseTypes.NAMES[2], the single name is also
                      // wrapped as a one-component OidValue and resolved against declarationScope;
                      // value keeps the plain name.
                      if (syntax.getName().equals(BaseTypes.NAMES[2])) {
                        final OidValue oid = new OidValue(new Identifier("", valueToken));
                        this.builder.openMark(oid);
                        this.builder.pushNode(new MacroReference(value, null));
                        this.builder.closeNode(oid);
                        oid.resolve(this.declarationScope);
                      }
                    }
                  }
                }
              } else if (syntax.hasEnums() && syntax.getName().equals(BaseTypes.NAMES[0])) {
                value = this.parseIdentifier().image;
              } else if (BaseTypes.isNumeric(syntax.getName()) && (!syntax.hasEnums() || !syntax.getName().equals(BaseTypes.NAMES[0]))) {
                value = this.parseNumber().image;
              } else if (syntax.getName().equals(BaseTypes.NAMES[9])) {
                Token valueToken;
                switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                  case 11:
                    valueToken = this.consumeToken(11);
                    break;
                  case 14:
                    valueToken = this.consumeToken(14);
                    break;
                  default: {
                    this.errorPositions[85] = this.errorIndex;
                    this.consumeToken(-1);
                    throw new ParseException();
                  }
                }
                value = valueToken.image;
              } else if (syntax.getName().equals(BaseTypes.NAMES[10])) {
                value = this.consumeToken(11).image;
              } else if (syntax.getName().equals(BaseTypes.NAMES[2])) {
                switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                  case 65: {
                    this.parseOidValue(new Identifier("", null));
                    ((OidValue) this.builder.currentNode()).resolve(this.declarationScope);
                    value = "{ " + ObjectID.format(((OidValue) this.builder.currentNode()).getOid(this.declarationScope)) + " }";
                    break;
                  }
                  default: {
                    this.errorPositions[86] = this.errorIndex;
                    this.lookaheadDepth2 = 1;
                    this.lastPos = this.scanPos = this.currentToken;
                    final boolean oidName = !this.isOidNameStart();
                    this.recordCall(120, 1);
                    if (!oidName) {
                      this.consumeToken(-1);
                      throw new ParseException();
                    }
                    final Token valueToken = this.parseIdentifier();
                    value = valueToken.image;
                    final OidValue oid = new OidValue(new Identifier("", valueToken));
                    this.builder.openMark(oid);
                    this.builder.pushNode(new MacroReference(value, null));
                    this.builder.closeNode(oid);
                    oid.resolve(this.declarationScope);
                    break;
                  }
                }
              } else if (syntax.getName().equals(BaseTypes.NAMES[12])) {
                this.lookaheadDepth2 = 2;
                this.lastPos = this.scanPos = this.currentToken;
                final boolean bitsValue = !this.isBitsDefValStart();
                this.recordCall(121, 2);
                if (bitsValue) {
                  value = this.parseBitsValue();
                } else {
                  switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                    case 65: {
                      this.consumeToken(65);
                      this.consumeToken(66);
                      value = "{}";
                      break;
                    }
                    default: {
                      this.errorPositions[87] = this.errorIndex;
                      this.consumeToken(-1);
                      throw new ParseException();
                    }
                  }
                }
              } else {
                // Fallback. A numeric or enumerated syntax that no earlier branch matched is an
                // error; any other syntax takes one literal token of kind 10 to 13.
                if (BaseTypes.isNumeric(syntax.getName()) || syntax.hasEnums()) {
                  this.consumeToken(-1);
                  throw new ParseException();
                }
                Token valueToken;
                switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
                  case 10:
                    valueToken = this.consumeToken(10);
                    break;
                  case 11:
                    valueToken = this.consumeToken(11);
                    break;
                  case 12:
                    valueToken = this.consumeToken(12);
                    break;
                  case 13:
                    valueToken = this.consumeToken(13);
                    break;
                  default: {
                    this.errorPositions[88] = this.errorIndex;
                    this.consumeToken(-1);
                    throw new ParseException();
                  }
                }
                value = valueToken.image;
              }
              // The DEFVAL node keeps only the text chosen above; the closing brace is consumed
              // after the node is closed.
              defVal.setValue(value);
              this.builder.closeNode(defVal);
              this.consumeToken(66);
              break;
            }
            default:
              this.errorPositions[26] = this.errorIndex;
              break;
          }
          // Status, access and syntax are stored only after the whole body has parsed, so a
          // ParseException leaves them unset.
          notify.setStatus(status);
          objectType.setAccess(access);
          objectType.syntax = syntax;
          this.builder.closeNode(objectType);
        } catch (ParseException e) {
          // recover is given token kind 67 as the resync target. nameToken is set to null so the
          // definition falls back to wrapToken(null).
          this.recover(e, 67);
          nameToken = null;
        }
        ident = this.wrapToken(nameToken);
        // Token 67 is consumed in both outcomes, and the special tokens attached to it become the
        // assignment comment before the OID value is parsed into ident.
        token = this.consumeToken(67);
        comment = collectSpecialTokens(token);
        this.parseOidValue(ident);
      } else {
        this.lookaheadDepth2 = 3;
        this.lastPos = this.scanPos = this.currentToken;
        // Second alternative: a body made of tokens 71 and 72, an enterprise, then optional
        // clauses, followed by an assigned number.
        final boolean svr = !this.isModuleStartLookahead();
        this.recordCall(13, 3);
        if (svr) {
          Object[] parsed;
          try {
            // parsed[1] holds the enterprise Identifier and parsed[0] the name token. parsed[0] is
            // written last, and parsed is set to null if anything in the body fails.
            parsed = new Object[2];
            final Token nameToken = this.parseIdentifier();
            this.checkIdentifier(nameToken);
            notify.setDefinitionType(2);
            final TrapTypeNode trap = new TrapTypeNode(nameToken.image, 2);
            this.builder.expectRoot();
            this.builder.openMark(trap);
            this.consumeToken(71);
            this.consumeToken(72);
            // The enterprise is parsed before the optional object list (token 82 with braces),
            // description and reference, and its name is stored on the trap node at the end.
            parsed[1] = this.parseEnterprise();
            switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
              case 82: {
                this.consumeToken(82);
                this.consumeToken(65);
                this.parseObjectList(false);
                this.consumeToken(66);
                break;
              }
              default:
                this.errorPositions[55] = this.errorIndex;
                break;
            }
            switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
              case 53: {
                this.parseDescription();
                break;
              }
              default:
                this.errorPositions[56] = this.errorIndex;
                break;
            }
            switch (this.nextKind == -1 ? this.readNextKind() : this.nextKind) {
              case 31:
                this.parseReference();
                break;
              default:
                this.errorPositions[57] = this.errorIndex;
                break;
            }
            trap.setEnterprise(((Identifier) parsed[1]).name);
            this.builder.closeNode(trap);
            parsed[0] = nameToken;
          } catch (ParseException e) {
            this.recover(e, 67);
            parsed = null;
          }
          ident = this.wrapToken(parsed == null ? null : (Token) parsed[0]);
          token = this.consumeToken(67);
          comment = collectSpecialTokens(token);
          // The number after token 67 is read even when the body failed, so the token stream stays
          // aligned, but an OID is built only when parsed is non-null.
          final Token trapNumber = this.parseUnsigned();
          if (parsed != null) {
            // the trap's OID is enterprise.0.number
            token = (Token) parsed[0];
            final OidValue oid = new OidValue(ident);
            this.builder.openMark(oid);
            this.builder.pushNode(new MacroReference(((Identifier) parsed[1]).name, null, token));
            // For an enterprise named e and trap number 5, the references pushed here are e, 0 and
            // 5, giving e.0.5.
            this.builder.pushNode(new MacroReference(null, "0"));
            this.builder.pushNode(new MacroReference(null, trapNumber.image));
            this.builder.closeNode(oid);
            oid.resolve(this.declarationScope);
          }
        } else {
          this.lookaheadDepth2 = 3;
          this.lastPos = this.scanPos = this.currentToken;
          // Third alternative: a named sequence definition (name, 67, 45, then items inside braces
          // 65/66). It has no OID and no assignment comment.
          final boolean couldBeOid = !this.isDefinitionStart();
          this.recordCall(14, 3);
          if (couldBeOid) {
            token = this.parseTypeName();
            this.checkIdentifier(token);
            ident = this.wrapToken(token);
            this.consumeToken(67);
            this.consumeToken(45);
            this.consumeToken(65);
            this.parseSequenceItems();
            this.consumeToken(66);
            // Registering the name here is what lets the getSequence lookup in the INDEX check of
            // a later definition recognise the type as a table entry.
            this.declarationScope.addSequence(token.image);
            notify.setDefinitionType(11);
            comment = null;
          } else {
            this.lookaheadDepth2 = 3;
            this.lastPos = this.scanPos = this.currentToken;
            // Fourth alternative: a name, token 8, token 67, and then an OID value.
            final boolean ignSpec = !this.isOidAssignmentStart();
            this.recordCall(15, 3);
            if (ignSpec) {
              final Token nameToken = this.parseIdentifier();
              this.checkIdentifier(nameToken);
              ident = this.wrapToken(nameToken);
              this.consumeToken(8);
              token = this.consumeToken(67);
              comment = collectSpecialTokens(token);
              // The OID value is wrapped around the token 67 just consumed, not around nameToken,
              // while ident stays the wrapped name.
              this.parseOidValue(this.wrapToken(token));
            } else {
              this.lookaheadDepth2 = 3;
              this.lastPos = this.scanPos = this.currentToken;
              // Last alternative: a type assignment. If its lookahead also fails, no definition
              // kind fits and the definition is rejected.
              final boolean listEnd = !this.isOidRefDefStart();
              this.recordCall(16, 3);
              if (!listEnd) {
                this.consumeToken(-1);
                throw new ParseException();
              }
              token = this.parseTypeAssignmentName();
              ident = this.wrapToken(token);
              this.consumeToken(67);
              notify.setDefinitionType(4);
              final TypeAssignment assignment = new TypeAssignment();
              this.builder.openMark(assignment);
              final MIBSyntax syntax = this.parseSyntax();
              this.builder.closeNode(assignment);
              // Type assignments carry no status clause of their own, so the fixed text
              // "undefined" is stored.
              notify.setStatus("undefined");
              assignment.syntax = syntax;
              comment = null;
            }
          }
        }
      }
    } catch (ParseException e) {
      // Abandons the outermost node opened at the start, hands the error to handleParseError, and
      // returns before modules is touched.
      this.builder.closeMark();
      this.handleParseError(e);
      return;
    }
    // Falls back to an identifier built from token when wrapping produced none, but only if that
    // token has a non-empty image.
    if (ident == null && token != null && token.image.length() > 0) {
      ident = new Identifier(token.image, token);
    }
    if (ident != null) {
      // A duplicate is reported with code 1020 but not rejected: the definition is still named,
      // numbered and closed. Adding an element the set already contains leaves the set unchanged.
      if (modules.contains(ident)) {
        this.reportError(this.errorList, new ParseException(ident.name, identToken, null, expectedChoices, 1020, true));
      }
      modules.add(ident);
      notify.setName(ident.name);
      notify.comment = collectSpecialTokens(ident.token);
      notify.assignmentComment = comment;
      // Takes the next value of the static counter and then increments it, so the first definition
      // recorded gets order 0.
      notify.order = new Integer(instanceCount++);
      notify.setToken(ident.token);
      this.builder.closeNode(notify);
    }
  }

  // Syntactic lookahead helpers: each scans ahead from scanPos.
  private final boolean lookaheadRuleAA() {
      // Returns true at once when advanceNotKind(68) returns true. Otherwise, with lookaheadDepth2
      // at zero and scanPos back at lastPos, the scan stops and returns false; in every other case
      // the result is parseNumberOrName's result. The other helpers below follow this same shape.
      if (!advanceNotKind(68)) {
          if (this.lookaheadDepth2 != 0 || this.scanPos != this.lastPos) {
              if (!parseNumberOrName()) {
                  return false;
              }
          } else {
              return false;
          }
      }
      return true;
  }

  private final boolean lookaheadRuleAB() {
      // Same shape as lookaheadRuleAA, starting with scanModuleHeader and continuing with
      // matchNumberOrNamed.
      if (!scanModuleHeader()) {
          if (this.lookaheadDepth2 != 0 || this.scanPos != this.lastPos) {
              if (!matchNumberOrNamed()) {
                  return false;
              }
          } else {
              return false;
          }
      }
      return true;
  }

  private final boolean lookaheadRuleAC() {
      // Same shape: token kind 49, then matchNumberOrNamed.
      if (!advanceNotKind(49)) {
          if (this.lookaheadDepth2 != 0 || this.scanPos != this.lastPos) {
              if (!matchNumberOrNamed()) {
                  return false;
              }
          } else {
              return false;
          }
      }
      return true;
  }

  private final boolean lookaheadRuleAD() {
      // Same shape, but both steps are single token kinds: 70 and then 94.
      if (!advanceNotKind(70)) {
          if (this.lookaheadDepth2 != 0 || this.scanPos != this.lastPos) {
              if (!advanceNotKind(94)) {
                  return false;
              }
          } else {
              return false;
          }
      }
      return true;
  }

  private final boolean lookaheadRuleAE() {
      // Same shape: scanModuleHeader, then matchOptionalNegated.
      if (!scanModuleHeader()) {
          if (this.lookaheadDepth2 != 0 || this.scanPos != this.lastPos) {
              if (!matchOptionalNegated()) {
                  return false;
              }
          } else {
              return false;
          }
      }
      return true;
  }

  private final boolean lookaheadRuleAF() {
      // Returns exactly what lookaheadRuleAd returns.
      if (!lookaheadRuleAd()) {
          return false;
      }
      return true;
  }

  private final boolean lookaheadRuleAG() {
      // Passes lookaheadListEnd's result through unchanged.
      if (!lookaheadListEnd()) {
          return false;
      }
      return true;
  }

  private final boolean lookaheadRuleAH() {
      // Passes scanTokenY's result through unchanged.
      if (!scanTokenY()) {
          return false;
      }
      return true;
  }

  private final boolean lookaheadRuleAI()
  {   Token savedTok = scanPos;

      // Tries eight alternatives, each starting again from savedTok. It returns false as soon as
      // one of them returns false and true only when all eight return true; after the last success
      // scanPos is left where matchOptionalType stopped.
      if (lookaheadRuleAE())
      {   scanPos = savedTok;
          if (lookaheadRuleAC())
          {   scanPos = savedTok;
              if (lookaheadRuleAB())
              {   scanPos = savedTok;
                  if (matchIdOrName())
                  {   scanPos = savedTok;
                      if (matchIdOrRange())
                      {   scanPos = savedTok;
                          if (matchTypeOrNumber())
                          {   scanPos = savedTok;
                              if (matchTypeOrName())
                              {   scanPos = savedTok;
                                  if (matchTypeOrRange())
                                  {   scanPos = savedTok;
                                      if (matchOptionalType())
                                      {   return true;
                                      }
                                  }
                              }
                          }
                      }
                  }
              }
          }
      }
      return false;
  }

  /**
   * Passes scanTypeU's result through unchanged.
   */
  private final boolean lookaheadRuleAJ()
  {   if (!scanTypeU())
      {   return false;
      }
      return true;
  }

  /**
   * lookaheadRuleAK, AL and AS all return scanModuleHeader's result unchanged.
   */
  private final boolean lookaheadRuleAK()
  {   if (!scanModuleHeader())
      {   return false;
      }
      return true;
  }

  private final boolean lookaheadRuleAL()
  {   if (!scanModuleHeader())
      {   return false;
      }
      return true;
  }

  /**
   * Same shape as lookaheadRuleAA: token kind 89, then scanGroupF.
   */
  private final boolean lookaheadRuleAM()
  {   if (!advanceNotKind(89))
      {   if (!(
                 this.lookaheadDepth2 == 0
                      &&
                 this.scanPos == this.lastPos
              ))
          {
              if (!scanGroupF())
              {   return false;
              }
          }
          else
          {   return false;
          }
      }
      return true;
  }

  /**
   * Same shape: scanModuleHeader, then matchNameOrColon.
   */
  private final boolean lookaheadRuleAN()
  {   if (!scanModuleHeader())
      {   if (!(
                 this.lookaheadDepth2 == 0
                      &&
                 this.scanPos == this.lastPos
              ))
          {
              if (!matchNameOrColon())
              {   return false;
              }
          }
          else
          {   return false;
          }
      }
      return true;
  }

  /**
   * Same shape: scanModuleHeader, then matchNumberOrNamed.
   */
  private final boolean lookaheadRuleAO()
  {   if (!scanModuleHeader())
      {   if (!(
                 this.lookaheadDepth2 == 0
                      &&
                 this.scanPos == this.lastPos
              ))
          {
              if (!matchNumberOrNamed())
              {   return false;
              }
          }
          else
          {   return false;
          }
      }
      return true;
  }

  /**
   * Two alternatives from the same saved token. It returns true only if both lookaheadRuleAM and
   * lookaheadRuleAK return true.
   */
  private final boolean lookaheadRuleAP()
  {   Token savedTok = scanPos;

      if (lookaheadRuleAM())
      {   scanPos = savedTok;
          if (lookaheadRuleAK())
          {   return true;
          }
      }
      return false;
  }

  /**
   * Same shape: scanModuleHeader, then matchOptionalComparison.
   */
  private final boolean lookaheadRuleAQ()
  {   if (!scanModuleHeader())
      {   if (!(
                 this.lookaheadDepth2 == 0
                      &&
                 this.scanPos == this.lastPos
              ))
          {
              if (!matchOptionalComparison())
              {   return false;
              }
          }
          else
          {   return false;
          }
      }
      return true;
  }

  /**
   * Same shape: scanModuleHeader, then scanTermZ.
   */
  private final boolean lookaheadRuleAR()
  {   if (!scanModuleHeader())
      {   if (!(
                 this.lookaheadDepth2 == 0
                      &&
                 this.scanPos == this.lastPos
              ))
          {
              if (!scanTermZ())
              {   return false;
              }
          }
          else
          {   return false;
          }
      }
      return true;
  }

  private final boolean lookaheadRuleAS()
  {   if (!scanModuleHeader())
      {   return false;
      }
      return true;
  }

  /**
   * Passes lookaheadRuleAP's result through unchanged.
   */
  private final boolean lookaheadRuleAT()
  {   if (!lookaheadRuleAP())
      {   return false;
      }
      return true;
  }

  /**
   * Five alternatives, each restarted from savedTok; it returns true only when all five return
   * true.
   */
  private final boolean lookaheadRuleAU()
  {   Token savedTok = scanPos;

      if (lookaheadRuleAR())
      {   scanPos = savedTok;
          if (lookaheadRuleAQ())
          {   scanPos = savedTok;
              if (lookaheadRuleAO())
              {   scanPos = savedTok;
                  if (lookaheadRuleAN())
                  {   scanPos = savedTok;
                      if (lookaheadRuleAL())
                      {   return true;
                      }
                  }
              }
          }
      }
      return false;
  }

  // The tokens to scan depend on whether an outer lookahead is active.
  private final boolean lookaheadRuleAV()
  {   Token savedTok = scanPos;

      this.strict = true;
      // With no outer lookahead (lookaheadDepth is 0), only token kind 107 is checked; a false
      // result from that check makes the whole rule false.
      scanning = lookaheadDepth == 0;
      this.strict = false;
      if (scanning)
      {   if (!advanceNotKind(107))
          {   return false;
          }
      }
      // scanPos is restored so the second test starts from the same token as the first.
      scanPos = savedTok;
      this.strict = true;
      scanning = lookaheadDepth > 0;
      this.strict = false;
      // With a positive lookaheadDepth, kinds 107 and 106 are each checked from the same start
      // token, and either returning false makes the rule false. A negative lookaheadDepth skips
      // both tests and returns true.
      if (scanning)
      {   Token innerTok = scanPos;
          if (!advanceNotKind(107))
          {   return false;
          }
          scanPos = innerTok;
          if (!advanceNotKind(106))
          {   return false;
          }
      }
      return true;
  }

  /**
   * lookaheadRuleAW tests only token kind 33, while lookaheadRuleAX below starts with the same
   * token and continues with matchOptionalComparison.
   */
  private final boolean lookaheadRuleAW()
  {   if (!advanceNotKind(33))
      {   return false;
      }
      return true;
  }

  private final boolean lookaheadRuleAX()
  {   if (!advanceNotKind(33))
      {   if (!(
                 this.lookaheadDepth2 == 0
                      &&
                 this.scanPos == this.lastPos
              ))
          {
              if (!matchOptionalComparison())
              {   return false;
              }
          }
          else
          {   return false;
          }
      }
      return true;
  }

  /**
   * lookaheadRuleAY tests only token kind 9, while lookaheadRuleAZ below adds matchNameOrColon.
   */
  private final boolean lookaheadRuleAY()
  {   if (!advanceNotKind(9))
      {   return false;
      }
      return true;
  }

  private final boolean lookaheadRuleAZ()
  {   if (!advanceNotKind(9))
      {   if (!(
                 this.lookaheadDepth2 == 0
                      &&
                 this.scanPos == this.lastPos
              ))
          {
              if (!matchNameOrColon())
              {   return false;
              }
          }
          else
          {   return false;
          }
      }
      return true;
  }

  /**
   * Same shape as lookaheadRuleAA: token kind 41, then matchNumberOrNamed.
   */
  private final boolean lookaheadRuleAa()
  {   if (!advanceNotKind(41))
      {   if (!(
                 this.lookaheadDepth2 == 0
                      &&
                 this.scanPos == this.lastPos
              ))
          {
              if (!matchNumberOrNamed())
              {   return false;
              }
          }
          else
          {   return false;
          }
      }
      return true;
  }

  /**
   * lookaheadRuleAb and lookaheadRuleAd both return matchOptionalLeadingAlt's result unchanged.
   */
  private final boolean lookaheadRuleAb()
  {   if (!matchOptionalLeadingAlt())
      {   return false;
      }
      return true;
  }

  /**
   * Same shape: token kind 40, then matchNumberOrNamed.
   */
  private final boolean lookaheadRuleAc()
  {   if (!advanceNotKind(40))
      {   if (!(
                 this.lookaheadDepth2 == 0
                      &&
                 this.scanPos == this.lastPos
              ))
          {
              if (!matchNumberOrNamed())
              {   return false;
              }
          }
          else
          {   return false;
          }
      }
      return true;
  }

  private final boolean lookaheadRuleAd()
  {   if (!matchOptionalLeadingAlt())
      {   return false;
      }
      return true;
  }

}
