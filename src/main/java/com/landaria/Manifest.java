/*
 * Collects permission names as string constants in a nested permission class, so code can name
 * several Android system permissions and one push-service permission by field rather than by
 * repeating the literal text.
 */
package com.landaria;

public final class Manifest
{
	public static final class permission
	{
		//在SDCard中创建与删除文件权限
		public static final String MOUNT_UNMOUNT_FILESYSTEMS = "android.permission.MOUNT_UNMOUNT_FILESYSTEMS";

		//修改全局系统设置权限
		public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";

		//电源管理权限
		public static final String BATTERY_STATS = "android.permission.BATTERY_STATS";

		//权限android.permission.READ_LOGS用于读取系统底层日志的权限
		public static final String READ_LOGS = "android.permission.READ_LOGS";

		//个推权限
		public static final String xvrview = "getui.permission.GetuiService.com.xvrview";
	}
}
