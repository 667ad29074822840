/*
 * Helpers for push alerts and app state: one starts the push SDK and registers the service that
 * receives its messages, two test whether this app is in the foreground in different ways, and one
 * lists the manifest-declared classes of a package that really extend Activity. The methods are
 * static and independent of each other.
 */
package com.qq.xgdemo.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.renlavel.main.getui.Hzts323CustomIntentService;
import com.renlavel.main.getui.Hzts323CustomPushService;
import com.igexin.sdk.PushManager;
import com.talneto.entity.json.AlertOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AlarmUtils
{
	public static String GETUI_CID = "";
	public static String SETTING_PATH = "/sdcard/XVRView/setting.dat";
	public static boolean isRecived = true;

	public static void openPush(Context context)
	{
		// The push SDK is initialised with Hzts323CustomPushService first, then
		// Hzts323CustomIntentService is registered to receive message callbacks.
		PushManager.getInstance()
				.initialize(context,
						Hzts323CustomPushService.class);
		// 注册接收消息类
		PushManager.getInstance().registerPushIntentService(context,
				Hzts323CustomIntentService.class);
	}

	/**
	 * Scans the running processes for one named like this package, returning true on the first
	 * match with foreground importance; a null list or reaching the end returns false.
	 */
	public static boolean isAppOnForeground1(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		List runningProcesses = activityManager.getRunningAppProcesses();
		// The system can return null rather than an empty list, so without this guard the iterator
		// call would throw.
		if (runningProcesses == null)
		{
			Log.i("isBackground", "\ufffd\ufffd\ufffd\u06ba\ufffd\u0328");
			return false;
		}
		Iterator iterator = runningProcesses.iterator();
		// The loop ends only by returning, with false once the iterator is exhausted or true on a
		// match.
		while (true)
		{
			if (!iterator.hasNext())
			{
				Log.i("isBackground", "\ufffd\ufffd\ufffd\u06ba\ufffd\u0328");
				return false;
			}
			ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) iterator
					.next();
			// A process of this package that is only visible or cached does not count.
			if (processInfo.processName.equals(packageName)
					&& processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			{
				Log.i("isBackground", "\ufffd\ufffd\ufffd\ufffd\u01f0\u0328");
				return true;
			}
		}
	}

	/**
	 * Requests just the topmost task and compares its top activity's package with this app's; an
	 * empty task list or another package on top gives false.
	 */
	public static boolean isAppOnForeground(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		// Returns true only when the top activity belongs to this package.
		if (tasksInfo.size() > 0)
		{
			// 应用程序位于堆栈的顶层
			String shortClassName = tasksInfo.get(0).topActivity
					.getShortClassName(); // 获得当前的Activity
			Log.i("isAppOnForeground1", shortClassName);
			if (tasksInfo.get(0).topActivity.getPackageName().equals(context.getPackageName()))
			{
				Log.i("isBackground", "\ufffd\ufffd\ufffd\ufffd\u01f0\u0328");
				return true;
			}
		}
		Log.i("isBackground", "\ufffd\ufffd\ufffd\u06ba\ufffd\u0328");
		Log.i("isAppOnForeground1", "isAppOnForeground1:" + false);
		return false;
	}

	/**
	 * Loads each activity entry declared in the given package's manifest by name and keeps those
	 * assignable to Activity; classes that fail to load are logged and skipped.
	 */
	public static List<Class> getActivitiesClass(Context context,
			String packageName)
	{
		ArrayList activityClasses = new ArrayList();
		try
		{
			// 获得在AndroidManifest.xml中注册的所有Activity的信息
			PackageInfo packageInfo =
					context.getPackageManager().getPackageInfo(
							packageName, PackageManager.GET_ACTIVITIES);

			// The array is null when the package declares no activities, in which case the empty
			// list is returned.
			if (packageInfo.activities != null)
			{
				Log.d("getActivitiesClass", "Found "
						+ packageInfo.activities.length
						+ " activity in the AndrodiManifest.xml");

				for (ActivityInfo actInfo : packageInfo.activities)
				{
					try
					{
						// android.app.Activity 是祖父类，Activity的辈分高，所有继承它的都是Activity
						Class<Activity> activityClass = Activity.class;

						// 将Activity的子类class对象添加到一个集合中
						Class mClass = Class.forName(actInfo.name);
						// True for Activity itself or any subclass, so a declared name that
						// resolves to some other class is dropped.
						if (activityClass.isAssignableFrom(mClass))
						{
							activityClasses.add(mClass);
							Log.d("getActivitiesClass", actInfo.name + "...OK");
						}
					}
					catch (ClassNotFoundException e)
					{
						Log.d("getActivitiesClass", "Class Not Found:"
								+ actInfo.name);
					}
				}

				Log.d("getActivitiesClass", "Filter out, left "
						+ activityClasses.size() + " activity,"
						+ Arrays.toString(activityClasses.toArray()));
			}
		}
		catch (PackageManager.NameNotFoundException e1)
		{
			// The error is only printed, and the caller still receives the empty list created
			// above.
			e1.printStackTrace();
		}
		return activityClasses;
	}

	public static void initCustomPushNotificationBuilder(Context context,
			AlertOption alertOption)
	{

	}
}
