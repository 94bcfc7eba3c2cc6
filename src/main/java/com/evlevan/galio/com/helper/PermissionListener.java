/*
 * Callback that PermissionHelper calls once both requested permissions are granted.
 */
package com.evlevan.galio.com.helper;

public interface PermissionListener {
	// 所有权限均已授予
	void allGranted();
}
