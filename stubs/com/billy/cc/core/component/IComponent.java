// Stand-in for the CC component bus (not served): a component that CC calls are routed to by its name.
package com.billy.cc.core.component;

public interface IComponent {
    String getName();

    /** Handles cc; true if the result was (or will be) sent with CC.sendCCResult. */
    boolean onCall(CC cc);
}
