/*
 * A visitor that turns the parsed tree into MIB objects, using the state kept by SmiMibBuilder:
 * current object, current syntax, module scope and symbol table. Each node is dispatched by kind
 * to a builder step before its children are visited. A module header (-4) selects that module's
 * symbol table, opens a scope and appends it to the Vector passed in. After the header's children
 * are done, the table's checks run and the default module id advances. importModule resolves an
 * import clause and registers the imported objects, qualifying names that clash.
 */
package com.taldatec.smiparser;

import com.taldatec.mib.MIBAgentCaps;
import com.taldatec.mib.MIBImport;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.MIBVariation;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public final class ModuleBuilder extends SmiMibBuilder {
    public ModuleBuilder(ModuleRegistry registry, int moduleId) {
        super(registry, moduleId);
    }

    @Override
    public final Object accept(AstNode node, Object modules) {
        try {
            // Until the first module header sets a scope, nodes are only traversed.
            if (this.moduleScope != null || node.getKind() == -4) {
                switch(node.getKind()) {
                    case -24:
                        // References and descriptions (-7) apply only while an object is being
                        // built.
                        if (this.currentObject != null) {
                            this.currentObject.setReference(node.toString());
                        }
                        break;
                    case -23:
                        this.handleIdentifier(new Identifier(node.toString(), node.getToken()));
                        break;
                    case -22:
                        // A type definition is only handled while the current object is a textual
                        // convention, because of the cast.
                        MIBTextualConvention convention = (MIBTextualConvention)this.currentObject;
                        TypeDefinition definition = (TypeDefinition)node;
                        convention.trimTrailing(definition.getText());
                        convention.setSyntax(definition.syntax);
                        this.currentSyntax = definition.syntax;
                        String typeName = convention.getTypeName();
                        String syntaxName = this.currentSyntax.getName();
                        this.identifierValues.get(typeName);
                        // Maps the convention's type name to its syntax name, replacing any
                        // earlier mapping.
                        this.identifierValues.put(typeName, syntaxName);
                        switch(this.currentSyntax.getBaseType()) {
                            case 2:
                            case 3:
                                // For base types 2 and 3, the syntax's userData is an Identifier,
                                // which is passed to the symbol table's addSymbol.
                                this.symbolTable.addSymbol((Identifier)this.currentSyntax.userData);
                                break;
                            default:
                                break;
                        }

                        // Registers the convention under its type name, replacing any earlier
                        // object with that name.
                        this.symbolTable.addModuleObject(convention.getTypeName(), convention);
                        break;
                    case -21:
                        this.handleSyntax((SyntaxNode)node);
                        break;
                    case -20:
                        this.handleIndexOrAugments((ImportList)node);
                        break;
                    case -19:
                        this.addRevision((NamePair)node);
                        break;
                    case -16:
                        this.handleSyntaxAssign((TypeSpec)node);
                        break;
                    case -15:
                        this.handleNotifyObjects((TypeSpec2)node);
                        break;
                    case -14:
                        this.handleIndex((ElementListNode)node);
                        break;
                    case -13:
                        // The name returned by importModule is added to the scope here as well.
                        this.moduleScope.addImport(this.importModule((StringListNode)node));
                        break;
                    case -11:
                        this.handleComplianceDescription((ModuleNode)node);
                        break;
                    case -9:
                        this.handleAgentCapsModules((AgentCapsModulesNode)node);
                        break;
                    case -8:
                        // A default value is only kept for object types, and is ignored for other
                        // objects.
                        if (this.currentObject instanceof MIBObjectType) {
                            ((MIBObjectType)this.currentObject).setDefValue(((TextNode)node).getText());
                        }
                        break;
                    case -7:
                        if (this.currentObject != null) {
                            this.currentObject.setDescription(((NameNode)node).getText());
                        }
                        break;
                    case -5:
                        this.storedFileName = ((LabelNode)node).getText();
                        break;
                    case -4:
                        this.symbolTable.selectModule(((Identifier2)node).getName(), this);
                        this.moduleScope = this.beginModule((Identifier2)node);
                        ((Vector)modules).addElement(this.moduleScope);
                        break;
                    case -3:
                        this.beginMib((TypeDefinition2)node);
                        break;
                    case -1:
                        // Cleared on every object definition, so a syntax does not carry over to
                        // the next object. Definitions with flags 11 are not built.
                        this.currentSyntax = null;
                        if (((ObjectName)node).getFlags() != 11) {
                            this.handleObjectDefinition((ObjectName)node);
                        }
                        break;
                    default:
                        break;
                }
            }

            // Children are visited even before a header, so headers nested deeper are still
            // reached.
            node.visitChildren(this, modules);
            switch(node.getKind()) {
                case -4:
                    // Runs only after all of the module's children, so the checks see every
                    // definition in it.
                    this.symbolTable.finishModules();
                    ++this.defaultModuleId;
                    break;
                default:
                    break;
            }

            return modules;
        } catch (Throwable thrown) {
            // Checked exceptions from the builder steps pass through unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected final String importModule(StringListNode node) throws SMIParseException {
        String moduleName = node.getValue();
        Vector items = node.getItems();
        // Loads the module from the repository unless the symbol table already knows it.
        if (!this.symbolTable.containsSymbol(moduleName) && !this.symbolTable.loadModule(moduleName, this.repository, false)) {
            // An SMI base module imports only for its macro bodies, which the lexer skips: an
            // import it can't load is left out.
            if (isBaseModule(this.currentModule.getName())) {
                // A base module skips an import it cannot load, without a report and without
                // recording it.
                return moduleName;
            }
            // Each module that cannot be resolved is reported once with code 1100, however often
            // it is imported.
            if (!this.unresolvedImports.contains(moduleName)) {
                this.unresolvedImports.add(moduleName);
                this.reportAtToken(node.getToken(), new Vector(Arrays.asList(new String[]{moduleName})), 1100, moduleName);
            }
        }

        // A non-null result is a module found in the listener's import graph that imports the name
        // asked for or the current module. It is reported with code 1101.
        String importingModule = this.symbolTable.findImport(moduleName, this.currentModule.getName());
        if (importingModule != null) {
            this.reportAtToken(node.getToken(), new Vector(Arrays.asList(new String[]{importingModule})), 1101, moduleName);
        }

        Enumeration enumeration = items.elements();

        while(enumeration.hasMoreElements()) {
            String itemName = (String)enumeration.nextElement();
            // Base types are skipped. Only objects that the named module defines are registered.
            if (!SMIUtil.isBaseType(itemName)) {
                MIBObject object = this.symbolTable.getObject(moduleName, itemName);
                if (object != null) {
                    Vector importedFrom = this.currentModule.getImportsFrom(itemName);
                    // The item is already imported from some module. If that is a different
                    // module, the earlier object is re-added under its own module-qualified name.
                    // The new object is then copied and named module.type, for example X.ifIndex
                    // when imported from X.
                    if (importedFrom.size() > 0) {
                        if (!importedFrom.contains(moduleName)) {
                            MIBObject existing = this.symbolTable.getObjectByName(itemName);
                            String existingModule = this.symbolTable.resolve(existing.getSequence());
                            if (existingModule != null) {
                                MIBObject qualified = existing.copy();
                                qualified.setName(existingModule + "." + qualified.getTypeName());
                                this.symbolTable.addModuleObject(itemName, qualified);
                            }
                        }

                        object = object.copy();
                        object.setName(moduleName + "." + object.getTypeName());
                    }

                    // Registers either the original object or its qualified copy.
                    this.symbolTable.registerObject(object);
                }
            }
        }

        // Keeps the module name, item list and source text of the import on the current module.
        MIBImport mibImport = new MIBImport(moduleName, items, node.text);
        this.currentModule.addImport(mibImport);
        ((ModuleRegistry)node.getRoot()).parseFile(this.currentModule.getName());
        this.moduleScope.addImport(moduleName);
        return moduleName;
    }

    @Override
    protected final void checkAgentCaps(MIBAgentCaps caps) {
    }

    @Override
    protected final void checkVariation(String name, MIBVariation variation, Token token) {
    }

    @Override
    protected final void checkObjectType(MIBObjectType type) {
    }

    // Rethrows checked exceptions from the builder callbacks without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the throwable is rethrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
