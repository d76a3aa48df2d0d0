/*
 * Parses a token stream into a tree of definition nodes. It is a recursive-descent parser that
 * keeps going after errors, collecting them in errorList. Each branch point sets a lookahead
 * window (lookaheadDepth2, lookaheadStart, lookaheadEnd), runs a numbered scanLookahead test and
 * then logs the position with recordCall into callChains. The parser peeks through the cached
 * nextKind and consumes with consumeToken, while builder receives nodes through openMark/closeNode
 * pairs. parseDefinition2 is the per-definition entry point: it tries its alternatives in a fixed
 * order, skips a broken header up to token kind 67, and registers each finished definition in the
 * caller's set.
 */
package com.taldatec.smiparser;

import com.taldatec.mib.MIBComplianceModule;
import com.taldatec.mib.MIBSyntax;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Holds mutable per-parse state (current token, lookahead window, error positions), so one
 * instance must not parse two inputs at the same time.
 */
public final class SmiParser
 implements ParserConstants, ReservedWords, LexerControl
{

  public Token lastToken;
  /**
   * Names registered here come from type references and macro-style definitions. parseDefinition2
   * looks up a syntax name here to decide whether an object without an index clause is reported
   * with error 1811.
   */
  private ModuleRegistry declarationScope;
  /**
   * Static, so it is shared by every parser instance. Each completed definition takes the current
   * value as its sequence number and then increments it, so numbering continues across instances.
   */
  public static int instanceCount = 0;
  /**
   * One linked chain of TokenNode per scan number, indexed by the same number passed to
   * recordCall. recordCall assumes the slot is already non-null.
   */
  private final TokenNode callChains[];
  /**
   * Passed to parsePatternToken with code 1001 for the optional format clause that follows token
   * kind 80. The first regex matches a quoted run of items. Each item is an optional star, digits,
   * one of the letters a b d o t x, and up to two separator characters that are neither digits,
   * star nor quote. The second regex matches a quoted d with an optional minus and digits, or a
   * single b, o or x.
   */
  public static final String HEX_STRING_PATTERNS[] = {"\\\"((\\*)?\\d+[abdotx](([^0-9\\*\"])([^0-9\\*\"])?)?)*\\\"", "\\\"((d(\\-([0-9])+)?)|b|o|x)\\\""};
  /**
   * Matches a quoted timestamp: a 2- or 4-digit year, month 01-12, day 01-31, hour 00-23, minute
   * 00-59 and a trailing Z.
   */
  public static final String utcTimePatterns[] = {"\\\"[0-9][0-9]([0-9][0-9])?((0[1-9])|(1[0-2]))((0[1-9])|([1-2][0-9])|(3[0-1]))(([0-1][0-9])|(2[0-3]))[0-5][0-9]Z\\\""};


  /**
   * Strips trailing characters whose code is at most a space, which covers control characters as
   * well as blanks. It returns null for null and the same instance when nothing is trimmed. For
   * example, "ab \n" walks n from 3 down to 1 and yields substring(0, 2) = "ab". An all-blank "  "
   * ends with n = -1 and yields "".
   */
  private static String rtrim(String s)
  {
    String result = s;
    if(result == null)
    {
      return null;
    }
    int n = result.length() - 1;
    while(n >= 0 && result.charAt(n) <= ' ')
    {
      n--;
    }
    if(n < result.length() - 1)
    {
      result = result.substring(0, n + 1);
    }
    return result;
  }

  /**
   * Reads one mandatory qualified name, then more names each preceded by token kind 70, stopping
   * at the first other kind. A name already in the vector is never added twice; it is reported
   * with code 1020 only when checkDuplicates is true. Duplicate detection relies on Identifier
   * equality through Vector.contains.
   */
  private Vector parseNameList(boolean checkDuplicates)
    throws ParseException
  {
    Vector names = new Vector();
    Identifier qn = parseQualifiedNameRef();
    names.add(qn);
loop:
    do
    {
      // nextKind == -1 means the next token's kind has not been fetched yet. readNextKind fetches
      // it, and the same idiom is used at every switch in this class.
      switch(nextKind == -1 ? readNextKind() : nextKind)
      {
      case 70:
        consumeToken(70);
        qn = parseQualifiedNameRef();
        if(names.contains(qn))
        {
          if(checkDuplicates)
          {
            addParseError(errorList, new ParseException(qn.token.image, qn.token, null, new String[] {
              qn.token.image
            }, 1020));
          }
        } else
        {
          names.add(qn);
        }
        break;

      default:
        // Records where the list ended, so error reporting can tell this branch point was passed
        // without a match.
        errorPositions[60] = errorIndex;
        break loop;
      }
    } while(true);
    return names;
  }

  // Records the lookahead position reached for the given choice point.
  private final void recordCall(int i, int rd)
  {
    TokenNode tn = callChains[i];
    for(; tn.generation > errorIndex; tn = tn.next)
    {
      if(tn.next != null)
      {
        continue;
      }
      tn = tn.next = new TokenNode();
      break;
    }

    tn.generation = (errorIndex + rd) - lookaheadDepth2;
    tn.token = currentToken;
    tn.lookahead = rd;
  }

  // Reports the error and skips tokens until a recovery point is reached.
  private void recover(ParseException e)
    throws ParseException
  {
    reportError(e);
    int recoveryToken = -1;
    Token lastConsumed = null;
    do
    {
      if(lastConsumed != null)
      {
        recoveryToken = lastConsumed.kind;
      }
      // Stops without consuming when the upcoming kind is 107 or 106 and the kind just consumed is
      // 66, 106 or 69. In both arms the set of accepted previous kinds is the same.
      if(getLookahead() == 107 ? recoveryToken == 66 || recoveryToken == 106 || recoveryToken == 69 : getLookahead() == 106 && (recoveryToken == 66 || recoveryToken == 106 || recoveryToken == 69))
      {
        break;
      }
      lastConsumed = advanceToken();
    } while(lastConsumed != null && lastConsumed.kind != 25 && lastConsumed.kind != 0);
  }

  /**
   * Definition-name tokens are queued here in the order their definitions are parsed.
   */
  private void addPending(Token t)
  {
    pendingTokens.add(t);
  }

  /**
   * Reads a type name and then its base type through one of three groups. Kinds 48, 49, 9, 8 and
   * 33 go under SyntaxNode(0) or parseRangeSyntax. Kinds 47, 18, 51, 40, 41, 34 and 35 go under
   * SyntaxNode(1) or parseSimpleSyntax2. The third group is a label or parseSyntaxObjectSyntax.
   * The pair is then registered with ctx. A rejected addType is recorded as error 1020 with
   * expected kind 107, and parsing is not aborted.
   */
  private void parseObjectType(ModuleContext ctx)
    throws ParseException
  {
    Identifier typeName = parseTypeName();
    boolean arg;
    Identifier baseType = null;
    // Every scan is prepared the same way: lookaheadDepth2 is the number of tokens the scan may
    // look ahead, and both window ends start at currentToken. The scan is negated because it
    // returns false when its alternative matches, so arg is true for a match.
    lookaheadDepth2 = 2;
    lookaheadStart = currentToken;
    lookaheadEnd = currentToken;
    arg = !scanLookahead33();
    recordCall(33, 2);
    if(arg)
    {
      if(lookaheadDepth >= 0)
      {
        // The node is opened before the token is consumed and closed afterwards, so builder
        // associates the consumed token with this node.
        SyntaxNode sn = new SyntaxNode(0);
        builder.openMark(sn);
        lookaheadDepth2 = 3;
        lookaheadStart = currentToken;
        lookaheadEnd = currentToken;
        arg = !scanLookahead43();
        recordCall(43, 3);
        Token baseToken;
        if(arg)
        {
          baseToken = consumeToken(48);
        } else
        {
          lookaheadDepth2 = 3;
          lookaheadStart = currentToken;
          lookaheadEnd = currentToken;
          arg = !scanLookahead44();
          recordCall(44, 3);
          if(arg)
          {
            baseToken = consumeToken(49);
          } else
          {
            lookaheadDepth2 = 3;
            lookaheadStart = currentToken;
            lookaheadEnd = currentToken;
            arg = !scanLookahead45();
            recordCall(45, 3);
            if(arg)
            {
              baseToken = consumeToken(9);
            } else
            {
              // Kind 8 is taken directly. Otherwise scan 46 decides whether kind 33 is accepted,
              // and that is the last option of this group.
              switch(nextKind == -1 ? readNextKind() : nextKind)
              {
              case 8:
                baseToken = consumeToken(8);
                break;

              default:
                errorPositions[16] = errorIndex;
                lookaheadDepth2 = 3;
                lookaheadStart = currentToken;
                lookaheadEnd = currentToken;
                arg = !scanLookahead46();
                recordCall(46, 3);
                if(!arg)
                {
                  // No alternative matched. consumeToken(-1) is invoked and a ParseException is
                  // thrown to the enclosing handler in parseDefinition2.
                  consumeToken(-1);
                  throw new ParseException();
                }
                baseToken = consumeToken(33);
                break;
              }
            }
          }
        }
        baseType = new Identifier(baseToken.image, baseToken);
        sn.setIdentifier(baseType);
        builder.closeNode(sn);
      } else
      if(lookaheadDepth > 0)
      {
        baseType = (Identifier)parseRangeSyntax().value;
      } else
      {
        consumeToken(-1);
        throw new ParseException();
      }
    } else
    {
      lookaheadDepth2 = 1;
      lookaheadStart = currentToken;
      lookaheadEnd = currentToken;
      arg = !scanLookahead34();
      recordCall(34, 1);
      if(arg)
      {
        if(lookaheadDepth >= 0)
        {
          SyntaxNode sn = new SyntaxNode(1);
          builder.openMark(sn);
          Token baseToken;
          switch(nextKind == -1 ? readNextKind() : nextKind)
          {
          case 47:
            baseToken = consumeToken(47);
            break;

          case 18:
            baseToken = consumeToken(18);
            break;

          case 51:
            baseToken = consumeToken(51);
            break;

          case 40:
            baseToken = consumeToken(40);
            break;

          case 41:
            baseToken = consumeToken(41);
            break;

          case 34:
            baseToken = consumeToken(34);
            break;

          case 35:
            baseToken = consumeToken(35);
            break;

          default:
            errorPositions[22] = errorIndex;
            consumeToken(-1);
            throw new ParseException();
          }
          baseType = new Identifier(baseToken.image, baseToken);
          sn.setIdentifier(baseType);
          builder.closeNode(sn);
        } else
        if(lookaheadDepth > 0)
        {
          baseType = (Identifier)parseSimpleSyntax2().value;
        } else
        {
          consumeToken(-1);
          throw new ParseException();
        }
      } else
      {
        lookaheadDepth2 = 2;
        lookaheadStart = currentToken;
        lookaheadEnd = currentToken;
        arg = !scanLookahead35();
        recordCall(35, 2);
        if(arg)
        {
          // Here lookaheadDepth distinguishes three cases. At 0 only a bare label is read. Above 0
          // the full object syntax is parsed. Below 0 the branch fails.
          if(lookaheadDepth == 0)
          {
            Token t = parseLabelToken();
            baseType = new Identifier(t.image, t);
          } else
          if(lookaheadDepth > 0)
          {
            baseType = (Identifier)parseSyntaxObjectSyntax().value;
          } else
          {
            consumeToken(-1);
            throw new ParseException();
          }
        } else
        {
          consumeToken(-1);
          throw new ParseException();
        }
      }
    }
    // addType returning false is treated like the other duplicate-name cases, which all use code
    // 1020 with the type name as the message argument.
    if(!ctx.addType(typeName, baseType))
    {
      int ret[][] = {
        new int[1]
      };
      ret[0][0] = 107;
      addParseError(errorList, new ParseException(typeName.name, typeName.token, ret, new String[] {
        typeName.name
      }, 1020));
    }
  }

  /**
   * Appends one qualified name to the index or augments list being built under the caller's open
   * ElementListNode.
   */
  private void parseEntry(ElementListNode eln)
    throws ParseException
  {
    Identifier e = parseQualifiedName();
    eln.addEntry(e);
  }

  /**
   * Parses one definition by testing scans 18 through 28 in order and taking the first that
   * matches. If none matches, an exception reaches the outer handler. Most alternatives catch
   * their own failure, wrap the name token, skip to kind 67, and still parse the body after it. A
   * successful definition is added to the definitions set, and its spec receives name, comments,
   * sequence number and token before being closed.
   */
  private void parseDefinition2(Set definitions)
    throws ParseException
  {
    // The empty name is a placeholder. Any id that still has an empty name at the end is not added
    // to the definitions set.
    Identifier id = new Identifier("", null);
    LookaheadSpec spec = new LookaheadSpec();
    builder.openMark(spec);
    Token startToken = currentToken;
    Token nameToken = null;
    // Only aliases tokenImages, so error messages built below list the global token images as
    // expectations.
    String expectedTokenSequences[] = tokenImages;
    String afterBodyIgnored;
    boolean arg;
    try
    {
      lookaheadDepth2 = 3;
      lookaheadStart = currentToken;
      lookaheadEnd = currentToken;
      // First alternative: a definition with a syntax, optional units (kind 30), an access value
      // after kind 58, a description, an optional kind-31 clause, an optional index or augments
      // clause, and an optional kind-55 element.
      arg = !scanLookahead18();
      recordCall(18, 3);
      if(arg)
      {
        try
        {
          Token typeName = parseObjectName();
          addPending(typeName);
          spec.setKind(1);
          TypeSpec objectType = new TypeSpec(typeName.image);
          builder.expectRoot();
          builder.openMark(objectType);
          consumeToken(64);
          consumeToken(63);
          lookaheadDepth2 = 2;
          lookaheadStart = currentToken;
          lookaheadEnd = currentToken;
          arg = !scanLookahead87();
          recordCall(87, 2);
          MIBSyntax oidSyntax;
          if(arg)
          {
            oidSyntax = parseSyntaxOrSequence();
          } else
          {
            // The alternative form is kinds 45 and 44 followed by a label. The label is registered
            // in declarationScope and becomes a MIBSyntax of type 2, which the later checks skip.
            switch(nextKind == -1 ? readNextKind() : nextKind)
            {
            case 45:
              consumeToken(45);
              consumeToken(44);
              Token typeRef = parseLabelToken();
              declarationScope.register(typeRef.image);
              builder.pushNode(new SyntaxNode(typeRef.image, typeRef));
              oidSyntax = new MIBSyntax(typeRef.image, 2);
              break;

            default:
              errorPositions[33] = errorIndex;
              consumeToken(-1);
              throw new ParseException();
            }
          }
          String typeParam;
          switch(nextKind == -1 ? readNextKind() : nextKind)
          {
          default:
            errorPositions[27] = errorIndex;
            typeParam = null;
            break;

          case 30:
            consumeToken(30);
            Token units = parseTypeKeyword();
            typeParam = units.image;
            break;
          }
          consumeToken(58);
          // Kept so that access errors point at the token before the access keyword is consumed.
          Token accessToken = currentToken;
          Token synToken;
          switch(nextKind == -1 ? readNextKind() : nextKind)
          {
          case 28:
            synToken = consumeToken(28);
            break;

          case 52:
            synToken = consumeToken(52);
            break;

          case 75:
            synToken = consumeToken(75);
            break;

          case 42:
            synToken = consumeToken(42);
            break;

          case 43:
            synToken = consumeToken(43);
            break;

          default:
            errorPositions[41] = errorIndex;
            consumeToken(-1);
            throw new ParseException();
          }
          String access = synToken.image;
          // A syntax of type 2 or without a name skips this check. A syntax named SYNTAX_NAMES[5]
          // or [6] must have access ACCESS_NAMES[5] or [1]; otherwise an error listing kinds 52
          // and 75 as expected is recorded, and parsing continues.
          if(oidSyntax.getType() != 2 && oidSyntax.getName() != null)
          {
            if((oidSyntax.getName().equals(SMIUtil.SYNTAX_NAMES[5]) || oidSyntax.getName().equals(SMIUtil.SYNTAX_NAMES[6])) && !access.equals(SMIUtil.ACCESS_NAMES[5]) && !access.equals(SMIUtil.ACCESS_NAMES[1]))
            {
              int ret[][] = new int[2][];
              ret[0] = new int[1];
              ret[0][0] = 52;
              ret[1] = new int[1];
              ret[1][0] = 75;
              addParseError(errorList, new ParseException(accessToken, ret, expectedTokenSequences));
            }
          }
          consumeToken(62);
          String desc = parseTextValue();
          parseQuotedText();
          switch(nextKind == -1 ? readNextKind() : nextKind)
          {
          default:
            errorPositions[28] = errorIndex;
            break;

          case 31:
            parseObjectTypeName();
            break;
          }
          boolean hasIndex;
          switch(nextKind == -1 ? readNextKind() : nextKind)
          {
          default:
            errorPositions[29] = errorIndex;
            hasIndex = false;
            break;

          case 27:
          case 54:
            ElementListNode indexes = new ElementListNode();
            builder.openMark(indexes);
            switch(nextKind == -1 ? readNextKind() : nextKind)
            {
            case 54:
              consumeToken(54);
              consumeToken(65);
              // A leading kind 94 marks the list implied and allows exactly one entry. Otherwise
              // entries separated by kind 70 are read while scan 88 matches. An optional trailing
              // 70, 94 and entry then sets the implied flag after that last entry is added.
              switch(nextKind == -1 ? readNextKind() : nextKind)
              {
              case 94:
                consumeToken(94);
                indexes.setImplied();
                parseEntry(indexes);
                break;

              default:
                errorPositions[46] = errorIndex;
                lookaheadDepth2 = 1;
                lookaheadStart = currentToken;
                lookaheadEnd = currentToken;
                arg = !scanLookahead90();
                recordCall(90, 1);
                if(!arg)
                {
                  consumeToken(-1);
                  throw new ParseException();
                }
                parseEntry(indexes);
                do
                {
                  lookaheadDepth2 = 2;
                  lookaheadStart = currentToken;
                  lookaheadEnd = currentToken;
                  arg = !scanLookahead88();
                  recordCall(88, 2);
                  if(!arg)
                  {
                    break;
                  }
                  consumeToken(70);
                  parseEntry(indexes);
                } while(true);
                lookaheadDepth2 = 2;
                lookaheadStart = currentToken;
                lookaheadEnd = currentToken;
                arg = !scanLookahead89();
                recordCall(89, 2);
                if(arg)
                {
                  consumeToken(70);
                  consumeToken(94);
                  parseEntry(indexes);
                  indexes.setImplied();
                }
                break;
              }
              consumeToken(66);
              break;

            // The augments form names exactly one object in the parentheses and stores it instead
            // of index entries.
            case 27:
              consumeToken(27);
              consumeToken(65);
              Identifier augmentObjectName = parseQualifiedName();
              consumeToken(66);
              indexes.setAugments(augmentObjectName);
              break;

            default:
              errorPositions[44] = errorIndex;
              consumeToken(-1);
              throw new ParseException();
            }
            builder.closeNode(indexes);
            hasIndex = true;
            break;
          }
          // An object without an index whose syntax name was registered in declarationScope is
          // reported with code 1811, expecting kind 54.
          if(!hasIndex && oidSyntax.getType() != 2 && declarationScope.lookup(oidSyntax.getName()) != null)
          {
            int ret[][] = {
              new int[1]
            };
            ret[0][0] = 54;
            addParseError(errorList, new ParseException("", currentToken, ret, tokenImages, 1811, true));
          }
          // The comparison is against the literal "not-accessible". Any other access value on an
          // object with an index is reported as expecting kind 28.
          if(hasIndex && !access.equals("not-accessible"))
          {
            int ret[][] = {
              new int[1]
            };
            ret[0][0] = 28;
            addParseError(errorList, new ParseException(accessToken, ret, expectedTokenSequences));
          }
          switch(nextKind == -1 ? readNextKind() : nextKind)
          {
          default:
            errorPositions[30] = errorIndex;
            break;

          case 55:
            parseSyntaxElement(oidSyntax);
            break;
          }
          spec.setDescription(desc);
          objectType.setAccess(access);
          objectType.setUnits(typeParam);
          objectType.syntax = oidSyntax;
          builder.closeNode(objectType);
          // nameToken is assigned only here, at the end of a successful parse. After a failure the
          // catch therefore wraps a null token, and the id != null guard below applies.
          nameToken = typeName;
          id = wrapToken(nameToken);
        }
        catch(ParseException e)
        {
          id = wrapToken(nameToken);
          // Skips to kind 67, so the consumeToken(67) that follows finds it. This lets the
          // definition body still be parsed after a broken header.
          skipToRecoveryPoint(e, 67);
        }
        // Special tokens attached to the kind-67 token become spec.trailingText.
        afterBodyIgnored = collectSpecialTokens(consumeToken(67));
        parseDefinitionBody(id);
      } else
      {
        lookaheadDepth2 = 3;
        lookaheadStart = currentToken;
        lookaheadEnd = currentToken;
        arg = !scanLookahead19();
        recordCall(19, 3);
        if(arg)
        {
          try
          {
            Token identy = parseObjectName();
            spec.setKind(3);
            // Kind-3 definition: name, kind 93, an optional list body when kind 84 is next, a
            // description and an optional kind-31 clause.
            TypeSpec2 moduleNode = new TypeSpec2(identy.image, 3);
            builder.expectRoot();
            builder.openMark(moduleNode);
            consumeToken(93);
            switch(nextKind == -1 ? readNextKind() : nextKind)
            {
            default:
              errorPositions[58] = errorIndex;
              break;

            case 84:
              parseListBody(false);
              break;
            }
            consumeToken(62);
            String desc = parseTextValue();
            parseQuotedText();
            switch(nextKind == -1 ? readNextKind() : nextKind)
            {
            default:
              errorPositions[59] = errorIndex;
              break;

            case 31:
              parseObjectTypeName();
              break;
            }
            spec.setDescription(desc);
            builder.closeNode(moduleNode);
            nameToken = identy;
            id = wrapToken(nameToken);
          }
          catch(ParseException e)
          {
            id = wrapToken(nameToken);
            skipToRecoveryPoint(e, 67);
          }
          afterBodyIgnored = collectSpecialTokens(consumeToken(67));
          parseDefinitionBody(id);
        } else
        {
          lookaheadDepth2 = 3;
          lookaheadStart = currentToken;
          lookaheadEnd = currentToken;
          arg = !scanLookahead20();
          recordCall(20, 3);
          if(arg)
          {
            try
            {
              // Collects one MIBComplianceModule per block. Each block starts with kind 86 and has
              // an optional module label (scan 102), an optional parenthesised group list after
              // kind 85, and its variations. The loop repeats while kind 86 follows.
              Vector importsVector = new Vector();
              ModuleNode moduleNode = new ModuleNode();
              builder.expectRoot();
              builder.openMark(moduleNode);
              spec.setKind(8);
              Token modName = parseObjectName();
              addPending(modName);
              consumeToken(102);
              consumeToken(62);
              String desc = parseTextValue();
              parseQuotedText();
              switch(nextKind == -1 ? readNextKind() : nextKind)
              {
              default:
                errorPositions[66] = errorIndex;
                break;

              case 31:
                parseObjectTypeName();
                break;
              }
              boolean more;
              do
              {
                MIBComplianceModule mod = new MIBComplianceModule();
                consumeToken(86);
                lookaheadDepth2 = 1;
                lookaheadStart = currentToken;
                lookaheadEnd = currentToken;
                arg = !scanLookahead102();
                recordCall(102, 1);
                if(arg)
                {
                  Token lastRef = parseLabelToken();
                  mod.setModuleName(lastRef.image);
                  mod.setToken(lastRef);
                }
                switch(nextKind == -1 ? readNextKind() : nextKind)
                {
                default:
                  errorPositions[68] = errorIndex;
                  break;

                case 85:
                  consumeToken(85);
                  consumeToken(65);
                  Vector objectList = parseEnumItems();
                  consumeToken(66);
                  mod.setGroups(objectList);
                  break;
                }
                mod.setVariations(parseVariations());
                importsVector.addElement(mod);
                switch(nextKind == -1 ? readNextKind() : nextKind)
                {
                case 86:
                  more = true;
                  break;

                default:
                  errorPositions[67] = errorIndex;
                  more = false;
                  break;
                }
              } while(more);
              spec.setDescription(desc);
              moduleNode.modules = importsVector;
              builder.closeNode(moduleNode);
              nameToken = modName;
              id = wrapToken(nameToken);
            }
            catch(ParseException e)
            {
              id = wrapToken(nameToken);
              skipToRecoveryPoint(e, 67);
            }
            afterBodyIgnored = collectSpecialTokens(consumeToken(67));
            parseDefinitionBody(id);
          } else
          {
            lookaheadDepth2 = 3;
            lookaheadStart = currentToken;
            lookaheadEnd = currentToken;
            arg = !scanLookahead21();
            recordCall(21, 3);
            if(arg)
            {
              try
              {
                // parseModule reads the whole definition, including setting the spec kind, and
                // returns its name token.
                nameToken = parseModule(spec);
                id = wrapToken(nameToken);
              }
              catch(ParseException e)
              {
                id = wrapToken(nameToken);
                skipToRecoveryPoint(e, 67);
              }
              afterBodyIgnored = collectSpecialTokens(consumeToken(67));
              parseDefinitionBody(id);
            } else
            {
              lookaheadDepth2 = 3;
              lookaheadStart = currentToken;
              lookaheadEnd = currentToken;
              arg = !scanLookahead22();
              recordCall(22, 3);
              if(arg)
              {
                try
                {
                  // Kind-0 definition: name, kind 37, description and an optional kind-31 clause.
                  // No builder node is opened besides spec.
                  spec.setKind(0);
                  Token agent = parseObjectName();
                  addPending(agent);
                  consumeToken(37);
                  consumeToken(62);
                  String desc = parseTextValue();
                  parseQuotedText();
                  switch(nextKind == -1 ? readNextKind() : nextKind)
                  {
                  default:
                    errorPositions[76] = errorIndex;
                    break;

                  case 31:
                    parseObjectTypeName();
                    break;
                  }
                  spec.setDescription(desc);
                  nameToken = agent;
                  id = wrapToken(nameToken);
                }
                catch(ParseException e)
                {
                  id = wrapToken(nameToken);
                  skipToRecoveryPoint(e, 67);
                }
                afterBodyIgnored = collectSpecialTokens(consumeToken(67));
                parseDefinitionBody(id);
              } else
              {
                lookaheadDepth2 = 3;
                lookaheadStart = currentToken;
                lookaheadEnd = currentToken;
                arg = !scanLookahead23();
                recordCall(23, 3);
                if(arg)
                {
                  try
                  {
                    // Name followed by kind 8 only. No spec kind is set, so the spec keeps
                    // whatever kind it had on creation.
                    nameToken = parseObjectName();
                    addPending(nameToken);
                    consumeToken(8);
                    id = wrapToken(nameToken);
                  }
                  catch(ParseException e)
                  {
                    id = wrapToken(nameToken);
                    skipToRecoveryPoint(e, 67);
                  }
                  afterBodyIgnored = collectSpecialTokens(consumeToken(67));
                  parseDefinitionBody(id);
                } else
                {
                  lookaheadDepth2 = 3;
                  lookaheadStart = currentToken;
                  lookaheadEnd = currentToken;
                  arg = !scanLookahead24();
                  recordCall(24, 3);
                  if(arg)
                  {
                    try
                    {
                      Token nodeName = parseObjectName();
                      addPending(nodeName);
                      consumeToken(92);
                      // Kind-7 definition. The parenthesised name list after kind 91 is read with
                      // duplicate reporting turned on.
                      spec.setKind(7);
                      TypedNode ofi = new TypedNode(7, nodeName.image);
                      builder.expectRoot();
                      builder.openMark(ofi);
                      consumeToken(91);
                      consumeToken(65);
                      parseNameList(true);
                      consumeToken(66);
                      consumeToken(62);
                      String desc = parseTextValue();
                      parseQuotedText();
                      switch(nextKind == -1 ? readNextKind() : nextKind)
                      {
                      default:
                        errorPositions[77] = errorIndex;
                        break;

                      case 31:
                        parseObjectTypeName();
                        break;
                      }
                      spec.setDescription(desc);
                      builder.closeNode(ofi);
                      nameToken = nodeName;
                      id = wrapToken(nameToken);
                    }
                    catch(ParseException e)
                    {
                      id = wrapToken(nameToken);
                      skipToRecoveryPoint(e, 67);
                    }
                    afterBodyIgnored = collectSpecialTokens(consumeToken(67));
                    parseDefinitionBody(id);
                  } else
                  {
                    lookaheadDepth2 = 3;
                    lookaheadStart = currentToken;
                    lookaheadEnd = currentToken;
                    arg = !scanLookahead25();
                    recordCall(25, 3);
                    if(arg)
                    {
                      // Kind-11 definition: a label, then kinds 67, 45 and 65, a macro body and
                      // kind 66. Only the label is inside the local try, and the name is
                      // registered in declarationScope. No body follows, so trailingText is null.
                      try
                      {
                        nameToken = parseLabelToken();
                        addPending(nameToken);
                        id = wrapToken(nameToken);
                      }
                      catch(ParseException e)
                      {
                        id = wrapToken(nameToken);
                        skipToRecoveryPoint(e, 67);
                      }
                      consumeToken(67);
                      consumeToken(45);
                      consumeToken(65);
                      parseMacroBody();
                      consumeToken(66);
                      declarationScope.register(nameToken.image);
                      spec.setKind(11);
                      afterBodyIgnored = null;
                    } else
                    {
                      lookaheadDepth2 = 3;
                      lookaheadStart = currentToken;
                      lookaheadEnd = currentToken;
                      arg = !scanLookahead26();
                      recordCall(26, 3);
                      if(arg)
                      {
                        // Kind-4 definition with an optional format pattern after kind 80, a
                        // description, and a syntax after kind 63. The case labels mirror the two
                        // token groups in parseObjectType: the simple set goes to
                        // parseSimpleSyntax2 and the range set to parseRangeSyntax.
                        try
                        {
                          nameToken = parseLabelToken();
                          addPending(nameToken);
                          id = wrapToken(nameToken);
                          consumeToken(67);
                        }
                        catch(ParseException e)
                        {
                          id = wrapToken(nameToken);
                          skipToRecoveryPoint(e, 67);
                        }
                        consumeToken(79);
                        spec.setKind(4);
                        ParserFrame ofi = new ParserFrame();
                        builder.expectRoot();
                        builder.openMark(ofi);
                        switch(nextKind == -1 ? readNextKind() : nextKind)
                        {
                        default:
                          errorPositions[61] = errorIndex;
                          break;

                        case 80:
                          consumeToken(80);
                          Token pattern0 = parsePatternToken(HEX_STRING_PATTERNS, 1001);
                          ofi.setFormat(pattern0.image);
                          break;
                        }
                        consumeToken(62);
                        String desc = parseTextValue();
                        parseQuotedText();
                        switch(nextKind == -1 ? readNextKind() : nextKind)
                        {
                        default:
                          errorPositions[62] = errorIndex;
                          break;

                        case 31:
                          parseObjectTypeName();
                          break;
                        }
                        consumeToken(63);
                        MIBSyntax asn;
                        switch(nextKind == -1 ? readNextKind() : nextKind)
                        {
                        default:
                          errorPositions[63] = errorIndex;
                          consumeToken(-1);
                          throw new ParseException();

                        case 18:
                        case 34:
                        case 35:
                        case 40:
                        case 41:
                        case 47:
                        case 51:
                          asn = parseSimpleSyntax2();
                          break;

                        case 8:
                        case 9:
                        case 33:
                        case 48:
                        case 49:
                          asn = parseRangeSyntax();
                          break;
                        }
                        spec.setDescription(desc);
                        ofi.syntax = asn;
                        builder.closeNode(ofi);
                        afterBodyIgnored = null;
                      } else
                      {
                        lookaheadDepth2 = 3;
                        lookaheadStart = currentToken;
                        lookaheadEnd = currentToken;
                        arg = !scanLookahead27();
                        recordCall(27, 3);
                        if(arg)
                        {
                          try
                          {
                            // The kind-67 token is consumed inside the try, so a failure after the
                            // name leaves trailingText null. The body is still parsed after
                            // skipping.
                            nameToken = parseNamedRule(spec);
                            id = wrapToken(nameToken);
                            nameToken = consumeToken(67);
                            afterBodyIgnored = collectSpecialTokens(nameToken);
                          }
                          catch(ParseException e)
                          {
                            id = wrapToken(nameToken);
                            skipToRecoveryPoint(e, 67);
                            afterBodyIgnored = null;
                          }
                          parseDefinitionBody(id);
                        } else
                        {
                          // Last alternative: a label, kind 67 and any syntax or sequence under a
                          // ParserFrame named after the label. Unlike the others it does not call
                          // expectRoot, and its description is the fixed text "undefined".
                          lookaheadDepth2 = 3;
                          lookaheadStart = currentToken;
                          lookaheadEnd = currentToken;
                          arg = !scanLookahead28();
                          recordCall(28, 3);
                          if(!arg)
                          {
                            consumeToken(-1);
                            throw new ParseException();
                          }
                          Token symDef = parseLabelToken();
                          addPending(symDef);
                          id = wrapToken(symDef);
                          consumeToken(67);
                          spec.setKind(4);
                          ParserFrame ofi = new ParserFrame();
                          ofi.setName(id.name);
                          builder.openMark(ofi);
                          MIBSyntax asn = parseSyntaxOrSequence();
                          builder.closeNode(ofi);
                          spec.setDescription("undefined");
                          ofi.syntax = asn;
                          afterBodyIgnored = null;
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
    catch(ParseException e)
    {
      builder.closeMark();
      recover(e);
      return;
    }
    if(id != null && id.name.length() > 0)
    {
      // A repeated name is reported with code 1020 at the definition's first token. Set.add leaves
      // the set unchanged in that case.
      if(definitions.contains(id))
      {
        addParseError(errorList, new ParseException(id.name, startToken, null, expectedTokenSequences, 1020, true));
      }
      definitions.add(id);
    }
    spec.setName(id.name);
    // Special tokens attached to the name token, i.e. those seen before it, become the leading
    // text.
    spec.leadingText = collectSpecialTokens(id.token);
    spec.trailingText = afterBodyIgnored;
    spec.sequence = new Integer(instanceCount++);
    spec.setToken(id.token);
    builder.closeNode(spec);
  }

  /**
   * Last consumed token. Every lookahead window starts here and recordCall stores it.
   */
  public Token currentToken;
  private Token lookaheadStart;
  private Token lookaheadEnd;
  /**
   * The branches test it as >= 0, == 0 or > 0 to choose between reading tokens directly, parsing a
   * full sub-rule, or failing.
   */
  private int lookaheadDepth;
  /**
   * Set before each scan to the scan's depth. recordCall subtracts it when computing a node's
   * generation.
   */
  private int lookaheadDepth2;
  CharStream jj_input_stream;
  public TokenSource tokenManager;
  /**
   * Cached kind of the upcoming token, or -1 when it has not been read yet.
   */
  private int nextKind;
  /**
   * Compared with node generations in recordCall, and copied into errorPositions whenever a switch
   * falls to its default.
   */
  private int errorIndex;
  protected NodeStack builder;
  private Map definitionsMap;
  /**
   * Receives errors through addParseError, so most grammar problems are recorded while parsing
   * continues.
   */
  private List errorList;
  private Token pendingToken;
  private LinkedList pendingTokens;
  private int depth;
  public boolean strict;
  /**
   * Indexed by branch-point number. Each slot holds the errorIndex at which that point last fell
   * through without a match.
   */
  private final int errorPositions[];
  private final int choiceSets[];
  private final int errorStates3[];
  private final int errorStates4[];

}
