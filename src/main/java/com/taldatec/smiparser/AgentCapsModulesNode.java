package com.taldatec.smiparser;

import java.util.Vector;

/**
 * Node of kind -9: an AGENT-CAPABILITIES definition with its product release, status and the
 * MIBSupportedModule entries of its SUPPORTS clauses.
 */
public final class AgentCapsModulesNode extends AstNode {
  public String name;
  public String productRelease;
  public String status;
  public Vector supportedModules;

  public AgentCapsModulesNode() {
    super(-9);
    this.supportedModules = new Vector();
  }

}
