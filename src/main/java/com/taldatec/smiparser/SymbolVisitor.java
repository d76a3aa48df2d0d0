package com.taldatec.smiparser;

/**
 * A visitor that adds all symbols that can be found in a parse tree to a module registry.
 */
public final class SymbolVisitor
    implements NodeVisitor {
  private String     filterName = null;
  private ModuleRegistry registry;

  /**
   * Creates a new symbol visitor which adds all symbols found to the specified registry.
   *
   * @param registry a module registry instance.
   */
  public SymbolVisitor(ModuleRegistry registry) {
    this.registry = registry;
  }

  /**
   * Adds all symbols which are declared in the module with the specified name.
   *
   * @param registry   a module registry.
   * @param moduleName the name of the module.
   */
  public SymbolVisitor(ModuleRegistry registry, String moduleName) {
    this.registry = registry;
    filterName = moduleName;
  }

  @Override
  public final Object accept(AstNode node, Object obj) {
    boolean filter = false;

    // An Identifier2 node names a module; with a filter set, modules of another name are skipped
    // with their whole subtree.
    if (node instanceof Identifier2) {
      if (filterName != null && !filterName.equals(((Identifier2) node).getName())) {
        filter = true;
      } else {
        // Selects the module with no error handler, so symbols added below go into it.
        registry.selectModule(((Identifier2) node).getName(), (ErrorHandler) null);
      }
    } else if (node instanceof OidValue) {
      ((OidValue) node).resolve(registry);
    }
    // A filtered node yields null and its children are not visited.
    return filter ? null : node.visitChildren(this, obj);
  }
}
