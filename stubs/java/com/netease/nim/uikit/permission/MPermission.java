// Stand-in for the NetEase IM UIKit's MPermission: only its result callback type is used.
package com.netease.nim.uikit.permission;

public class MPermission {
    public interface OnPermissionResult {
        void ok(boolean granted);
    }
}
