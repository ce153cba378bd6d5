/*
 * Named node whose name, title and subtitle can be set.
 */
package com.u117a.u856.scene.contract;

public interface GroupNode {
    String getName();

    void setSubtitle(String str);

    void setName(String str);

    void setTitle(String str);
}
