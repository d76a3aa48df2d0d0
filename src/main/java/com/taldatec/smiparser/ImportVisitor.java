/*
 * Walks the parsed tree and records, for each module, the names of the modules it depends on. Each
 * module header (kind -4) selects that module in the registry, starts a new ModuleInfo and appends
 * it to the Vector passed as data. Import clauses (-13), compliance entries (-11) and
 * agent-capability supported modules (-9) then add names to that info. Every node's children are
 * visited afterwards, so headers and clauses at any depth are found.
 */
package com.taldatec.smiparser;

import com.taldatec.mib.MIBComplianceModule;
import com.taldatec.mib.MIBSupportedModule;

import java.util.Vector;

public final class ImportVisitor implements NodeVisitor {
    private Vector infos = new Vector();
    protected ModuleInfo currentInfo = null;
    private ModuleRegistry moduleManager;

    @Override
    public final Object accept(AstNode node, Object data) {
        // Nodes before the first module header are only traversed, not recorded.
        if (this.currentInfo != null || node.getKind() == -4) {
            switch(node.getKind()) {
                case -13:
                    String imported = ((StringListNode)node).getValue();
                    // An SMI base module needs only the base modules it imports compiled before it:
                    // it imports from others only for its macro bodies, which the lexer skips.
                    if (!SmiMibBuilder.isBaseModule(this.currentInfo.getModuleName()) ||
                            SmiMibBuilder.isBaseModule(imported)) {
                        // This check keeps a base module's imports of modules that are not base
                        // modules out of the list.
                        this.currentInfo.addImport(imported);
                    }
                    break;
                case -11:
                    ModuleNode complianceNode = (ModuleNode)node;

                    for(int i = 0; i < complianceNode.elements.size(); ++i) {
                        MIBComplianceModule module = (MIBComplianceModule)complianceNode.elements.get(i);
                        // Compliance entries with a null or empty module name add nothing.
                        if (module.getModuleName() != null && module.getModuleName().length() > 0) {
                            this.currentInfo.addImport(module.getModuleName());
                        }
                    }
                    break;
                case -9:
                    AgentCapsModulesNode capsNode = (AgentCapsModulesNode)node;

                    for(int i = 0; i < capsNode.supportedModules.size(); ++i) {
                        MIBSupportedModule module = (MIBSupportedModule)capsNode.supportedModules.get(i);
                        if (module.getSupports() != null && module.getSupports().length() > 0) {
                            this.currentInfo.addImport(module.getSupports());
                        }
                    }
                    break;
                case -4:
                    // The registry must already hold a table under this name, because selectModule
                    // calls into the table it finds. No error handler is installed.
                    this.moduleManager.selectModule(((Identifier2)node).getName(), (ErrorHandler)null);
                    Identifier2 moduleNode = (Identifier2)node;
                    this.currentInfo = new ModuleInfo(moduleNode.getName());
                    ((Vector)data).addElement(this.currentInfo);
                    break;
                default:
                    break;
            }
        }

        node.visitChildren(this, data);
        return data;
    }

    public ImportVisitor(ModuleRegistry moduleManager) {
        this.moduleManager = moduleManager;
    }
}
