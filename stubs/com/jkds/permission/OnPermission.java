// Stand-in for the com.jkds.permission runtime-permission library (not served by any registry): result callback.
package com.jkds.permission;

import java.util.List;

public interface OnPermission {

    void hasPermission(List<String> granted, boolean all);

    void noPermission(List<String> denied, boolean quick);
}
