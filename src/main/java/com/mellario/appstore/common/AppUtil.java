/*
 * Static helpers for the store app, holding no instances and a little shared static state. The
 * largest path is installation: installApkEx checks the downloaded file and its signature, then
 * either opens the system installer or, when INSTALL_PACKAGES is held, calls the hidden
 * installPackage by reflection and receives the result on the static ipo observer. Other groups
 * format sizes and times, read streams into byte arrays, append records and logs to external
 * storage, back up the installed list by Java serialization, launch apps and list screens, and
 * reach hidden platform members by reflection. Static dialog fields let each listener dismiss its
 * own dialog, and a main-looper handler moves installed-list change notifications onto the UI
 * thread.
 */
package com.mellario.appstore.common;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.baseapi.application.IMainUIEntrance;
import com.mellario.appstore.business.FrameControl;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.listdata.GoodsNode;
import com.mellario.appstore.data.listdata.ListNode;
import com.mellario.appstore.data.listdata.TabNode;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.download.DatabaseManager;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.SaveDownloadInfo;
import com.mellario.appstore.download.WriteBuffer;
import com.mellario.appstore.fragment.AppSetListFragment;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.appstore.fragment.BaseListFragment;
import com.mellario.appstore.fragment.HomeTabFragment;
import com.mellario.appstore.fragment.StartPagesFragment;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.req.bean.AppInfoItem;
import com.mellario.appstore.ui.MainUIEntrance;
import com.mellario.appstore.ui.StoreUiFacade;
import com.mellario.appstore.widgets.CustomNotifyDialog;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.activity.ActivityStack;
import com.mellario.plugin.api.fragment.FGUtil;
import com.mellario.plugin.api.util.FeatureRegistryHolder;
import com.mellario.plugin.api.util.PluginUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.xmlpull.v1.XmlPullParser;

public final class AppUtil {
	private static final String TAG = AppUtil.class.getSimpleName();
	/**
	 * Shared decode options preferring RGB_565, two bytes per pixel and no alpha; the static block
	 * below sets this when the class loads.
	 */
	private static final BitmapFactory.Options OPTS = new BitmapFactory.Options();
	static {
		OPTS.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	/**
	 * Each dialog is kept in a static field so its listener can dismiss exactly the dialog it
	 * belongs to; opening a second dialog of the same kind replaces the field.
	 */
	private static CustomNotifyDialog installDialog = null;
	private static CustomNotifyDialog signatureDialog = null;
	private static CustomNotifyDialog noNetWork = null;
	/**
	 * Handler bound to the main looper: any message, whatever its what value, makes
	 * InstalledAppList notify its listeners on the UI thread, so background code such as the
	 * run-count update in startApp posts here.
	 */
	private static Handler _handler;

	static {
		_handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				InstalledAppList.getInstance().notyfyDataChanged();
			}
		};
	}

	public enum ParseBitmapType {
		file, stream
	}

	/**
	 * Returns the activity count of the foreground task, or 0 when another app's task is on top or
	 * the list is empty; only the first of the up to two returned tasks is examined.
	 */
	public static int activities() {
		int count = 0;
		Context context = StoreInfo.getContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(2);
		if (taskList != null && !taskList.isEmpty()) {
			ActivityManager.RunningTaskInfo rti = taskList.get(0);
			String topPackage = rti.topActivity.getPackageName();
			// only count activities when this app's task is on top
			if (topPackage.equals(context.getPackageName())) {
				count = rti.numActivities;
			}
		}
		return count;
	}

	/**
	 * Formats a byte count: under 1048576 it shows whole kilobytes by shifting right ten bits, so
	 * 512000 gives "500KB"; from 1048576 up it divides by 1048576 and uses the DownloadHelper.df
	 * format with an MB suffix.
	 */
	public static String buildEffictiveSize(int fileSize) {
		float val = fileSize / 1048576f;
		if (val < 1.0f) {
			return String.format(Locale.getDefault(), "%dKB", fileSize >> 10);
		}
		return DownloadHelper.df.format(val) + "MB";
	}

	/**
	 * True only for an AppNode on the first page whose state equals 6; other node types and other
	 * pages never match.
	 */
	public static boolean isRemoveApp(AbsNode item, boolean isFirstPage) {
		if ((item instanceof AppNode) && isFirstPage) {
			AppNode appNode = (AppNode) item;
			return appNode.getState() == 6;
		}
		return false;
	}

	/**
	 * Always true, so every canDownload check in this class passes.
	 */
	public static boolean canDownload() {
		return true;
	}

	/**
	 * Returns the external storage root only when its state is MEDIA_MOUNTED, else null; callers
	 * treat null as no storage, and checkStorageRom returns false for it.
	 */
	public static File getExternalStorageDirectory() {
		String sFile = Environment.getExternalStorageState();
		if (sFile != null && sFile.equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory();
		}
		return null;
	}

	public static boolean checkPhoneHavEnghStorage(long lengh) {
		return checkStorageRom(Environment.getDataDirectory(), lengh);
	}

	/**
	 * The sd card check goes through checkStorageRom as well and is false whenever the card is not
	 * mounted.
	 */
	public static boolean checkSdcardHavEnghStorage(long lengh) {
		return checkStorageRom(getExternalStorageDirectory(), lengh);
	}

	/**
	 * Null-safe close that prints and swallows an IOException, so it can run in finally blocks
	 * without replacing an earlier exception.
	 */
	public static void closeInputStream(InputStream ins) {
		if (ins != null) {
			try {
				ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void closeOutputStream(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks the launcher by broadcast to add a home-screen shortcut with the app name and icon; the
	 * duplicate extra set to false asks it not to add a second copy. The target intent uses
	 * NEW_TASK and CLEAR_TOP so tapping it brings up the given class as the task root.
	 */
	public static void createShortcut(Context context, Class<?> _class) {
		Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon);
		Intent myIntent = new Intent(context, _class);
		myIntent.setAction("android.intent.action.MAIN");
		myIntent.addCategory("android.intent.category.LAUNCHER");

		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		addIntent.putExtra("duplicate", false);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
		context.sendBroadcast(addIntent);
	}

	/**
	 * Inflates one tab indicator per title, in the given order; with no titles it returns null
	 * rather than an empty array, so callers must check for null.
	 */
	public static View[] createTitleView(Context context, String... titles) {
		View[] titleIndicateView;
		int length = titles.length;
		if (length <= 0) {
			titleIndicateView = null;
		} else {
			titleIndicateView = new View[length];
			for (int i = 0; i < length; i++) {
				titleIndicateView[i] = createTextView(context, titles[i]);
			}
		}
		return titleIndicateView;
	}

	private static View createTextView(Context context, String title) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_indicator, null);
		TextView tTitle = (TextView) view.findViewById(R.id.title);
		// Clears any compound drawables from the tab_indicator layout so only the title text
		// shows.
		tTitle.setCompoundDrawables(null, null, null, null);
		tTitle.setText(title);
		return view;
	}

	/**
	 * Broadcasts removal of the home-screen shortcut named after the app. The shortcut intent
	 * points at the package's launch activity; when the package has no launch intent or component,
	 * a class name built from the package name plus ".ActivityName" is used.
	 */
	public static void delShortcut(Context context) {
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		String title = context.getString(R.string.app_name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		String appClass = launch != null && launch.getComponent() != null ? launch.getComponent()
				.getClassName() : context.getPackageName() + ".ActivityName";
		ComponentName comp = new ComponentName(context.getPackageName(), appClass);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(comp));
		context.sendBroadcast(shortcut);
	}

	/**
	 * Removes every brace, then runs the text through Html.fromHtml so tags are dropped and
	 * entities decoded: "{a&amp;b}" becomes "a&b". Null or empty input returns an empty string.
	 */
	public static String escapeBrace(String braceIncluded) {
		if (!TextUtils.isEmpty(braceIncluded)) {
			braceIncluded = braceIncluded.replaceAll("[{}]", "");
			braceIncluded = Html.fromHtml(braceIncluded).toString();
			return braceIncluded;
		} else {
			return "";
		}
	}

	/**
	 * Reads a field by reflection through getField; any failure, including a missing field,
	 * returns null, so null cannot tell a failed read from a null value.
	 */
	public static Object get(Object one, String name, Class<?>... c) {
		Object o = null;
		try {
			Field f = getField(one, name, c);
			o = f.get(one);
		} catch (Exception ex) {
		}
		return o;
	}

	/**
	 * Returns the active network info, or null when the connectivity service or an active network
	 * is missing.
	 */
	public static NetworkInfo getActiveNetworkType() {
		ConnectivityManager connectivity = (ConnectivityManager) StoreInfo.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return null;
		} else {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info == null) {
				return null;
			}
			return info;
		}
	}

	/**
	 * Returns the app icon as a bitmap. A BitmapDrawable yields its bitmap directly; any other
	 * drawable is drawn onto a new ARGB_8888 bitmap at its intrinsic size, each side at least 1
	 * pixel because drawables without a fixed size report -1. Null arguments give null, and an
	 * unknown package throws NameNotFoundException.
	 */
	public static Bitmap getBitmapFromApp(PackageManager pm, String packageName)
			throws PackageManager.NameNotFoundException {
		PackageInfo pi;
		Bitmap bitmap = null;
		if (pm != null && packageName != null) {
			pi = pm.getPackageInfo(packageName, 0);
			if (pi != null) {
				Drawable icon = pi.applicationInfo.loadIcon(pm);
				if (icon instanceof BitmapDrawable) {
					bitmap = ((BitmapDrawable) icon).getBitmap();
				} else {
					bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
							Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					icon.draw(canvas);
				}
			}
		}

		return bitmap;
	}

	/**
	 * Encodes as UTF-8 and falls back to the platform default charset only if UTF-8 is reported
	 * unsupported; null input gives null.
	 */
	public static byte[] getBytes(String src) {
		byte[] bs = null;
		try {
			bs = src == null ? null : src.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			bs = src.getBytes();
		}
		return bs;
	}

	public static int getColor(int colorId) {
		return StoreInfo.getContext().getResources().getColor(colorId);
	}

	/**
	 * Parses a color state list from an XML resource id; any lookup or parse failure returns null.
	 */
	public static ColorStateList getColorStateList(int colorStateList) {
		try {
			XmlPullParser xrp = StoreInfo.getContext().getResources().getXml(colorStateList);
			ColorStateList textColorState = ColorStateList.createFromXml(StoreInfo.getContext()
					.getResources(), xrp);
			return textColorState;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Builds the label of the current position from the selected top tab: its name, plus ":" and
	 * the sub-tab name when that tab has more than one child and curIndex is in range. Tab "Games"
	 * with children [A, B] and curIndex 1 gives "Games:B"; an out-of-range top index gives a fixed
	 * label.
	 */
	public static String getCurrentPath(int curIndex) {
		int parentPos = HomeTabFragment.sCurrentTabIndex;
		StringBuilder sBuilder;
		if (parentPos < FrameControl.getInstance().getTabCount()) {
			sBuilder = new StringBuilder();
			sBuilder.append(FrameControl.getInstance().getTabName(parentPos));
			List<TabNode> subTab = FrameControl.getInstance().getChildTabs(parentPos);
			if (subTab != null && subTab.size() > 1 && curIndex < subTab.size()) {
				sBuilder.append(":");
				sBuilder.append(subTab.get(curIndex).getTabName());
			}
		} else {
			sBuilder = new StringBuilder("E首页");
		}
		return sBuilder.toString();

	}

	/**
	 * With a class given, the field is looked up on c[0] instead of the runtime class;
	 * getDeclaredField sees only fields declared by that exact class, so this reaches fields of a
	 * superclass. setAccessible opens private fields, and lookup failures propagate as exceptions.
	 */
	public static Field getField(Object one, String name, Class<?>... c) throws Exception {
		Field f = null;
		if ((c != null) && (c.length != 0)) {
			f = c[0].getDeclaredField(name);
		} else {
			f = one.getClass().getDeclaredField(name);
		}
		f.setAccessible(true);

		return f;
	}

	/**
	 * Returns every entry of the ignore_update preferences file.
	 */
	public static Map<String, ?> getIgnoreApp() {
		return getIgnoreSharedPreferences().getAll();
	}

	public static SharedPreferences getIgnoreSharedPreferences() {
		return StoreInfo.getContext().getSharedPreferences("ignore_update", Context.MODE_PRIVATE);
	}

	/**
	 * Returns 1 when the package is installed on internal storage, 0 when it may go external.
	 */
	public static byte getInsLoc(ApplicationInfo aInfo, PackageInfo packInfo) throws Exception {
		// installLocation is read from ApplicationInfo from API 9 on and from PackageInfo before
		// that; getField finds only public fields. The values follow the platform constants: -1
		// unspecified, 0 auto, 1 internal only, 2 prefer external. Auto and prefer external map to
		// 0, internal only and any other value to 1.
		Field installField;
		int installloc;

		if (Build.VERSION.SDK_INT >= 9) {
			installField = aInfo.getClass().getField("installLocation");
			installField.setAccessible(true);
			installloc = installField.getInt(aInfo);
		} else {
			installField = packInfo.getClass().getField("installLocation");
			installField.setAccessible(true);
			installloc = installField.getInt(packInfo);
		}
		if (-1 == installloc) {
			// unspecified: fall back to the system default install location
			int defLoc = invokeInstallLoc();
			// A system default of 2 returns 0; any other default, including the 0 that
			// invokeInstallLoc returns on failure, returns 1.
			if (2 == defLoc) {
				return 0;
			}
			return 1;
		}
		if (1 == installloc) {
			return 1;
		}

		if (0 == installloc) {
			return 0;
		}

		if (2 == installloc) {
			return 0;
		}
		return 1;
	}

	@SuppressWarnings("rawtypes")
	public static Method getMethod(final String name, final Class<?> which, final Class<?>... c) {
		Method method = null;
		try {
			method = which.getMethod(name, c);
			method.setAccessible(true);
		} catch (Exception ex) {
		}

		return method;
	}

	/**
	 * Truncated integer percentage of progress over file size: 250 of 1000 gives "25%", 999 of
	 * 1000 gives "99%". A zero file size returns "0%" without dividing, and the 100L factor makes
	 * the multiplication use long arithmetic.
	 */
	public static String getPercentText(GoodsNode info) {
		return (info.getFileSize() == 0 ? "0%" : (new StringBuilder(String.valueOf(info
				.getDownloadProgress() * 100L / info.getFileSize()))).append("%").toString());
	}

	/**
	 * Parses an APK file that need not be installed; the result is null when the file cannot be
	 * parsed.
	 */
	public static PackageInfo getPkgInfoByApk(String apkPath) {
		PackageManager pm = StoreInfo.getContext().getPackageManager();
		return pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
	}

	/**
	 * Builds a Resources object for an APK that is not installed, via the hidden AssetManager API.
	 */
	public static Resources getResources(String apkPath) throws ClassNotFoundException,
			IllegalArgumentException, SecurityException, InstantiationException,
			IllegalAccessException, InvocationTargetException, NoSuchMethodException {

		// AssetManager is created and given the APK path through reflection, since addAssetPath is
		// hidden; a Resources object is then built with this app's display metrics and
		// configuration so resources resolve for the current screen. Any reflection failure
		// propagates as one of the declared exceptions.
		String PathClassName = "android.content.res.AssetManager";
		Class amc = Class.forName(PathClassName);
		Object assetMagCore = amc.getConstructor().newInstance();
		Method assetPathMthod_addAssetPath = amc.getDeclaredMethod("addAssetPath", String.class);
		assetPathMthod_addAssetPath.invoke(assetMagCore, apkPath);
		Resources res = StoreInfo.getContext().getResources();
		return Resources.class
				.getConstructor(assetMagCore.getClass(), DisplayMetrics.class,
						Configuration.class)
				.newInstance(assetMagCore, res.getDisplayMetrics(), res.getConfiguration());
	}

	private static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Checks whether the launcher favorites provider has a row titled with the app name. The
	 * provider authority depends on the SDK level, below 8 the older one; the cursor is closed on
	 * both paths, and true means at least one matching row.
	 */
	public static boolean hasShortCut(Context context) {
		String url = null;
		if (getSystemVersion() < 8) {
			url = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			url = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Uri.parse(url), null, "title=?", new String[] { context
				.getString(R.string.app_name) }, null);

		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			return false;
		}
	}

	/**
	 * Offers to download the APK again when its file is gone. Confirming resets the node state to
	 * -1, records the status change, drops its free-flow entry keyed by package name followed
	 * directly by version code ("com.a" and 12 give "com.a12"), then starts the download service
	 * for the node.
	 */
	private static void showDialogForRedown(final Activity activity, final AppNode info) {
		installDialog = CustomNotifyDialog.confirmNormalDialog(activity, activity
				.getString(R.string.installfilenotexist), activity
				.getString(R.string.cancel_text), activity.getString(R.string.sure_text),
				new CustomNotifyDialog.NotifyDialogListener() {

					@Override
					public void onRightClick() {
						closeDialog(installDialog);
						info.setState(-1);
						DownloadAppList.getInstance().modifyStatus(info, true);
						DownloadAppList.mDownloadedFreeFlow.remove(info.getPackageName()
								+ info.getVersionCode());
						activity.startService(DownloadHelper.newIntent(info));
					}

					@Override
					public void onLeftClick() {
						closeDialog(installDialog);
					}

					@Override
					public boolean onKey(int keyCode, KeyEvent event) {
						return false;
					}

					@Override
					public void onClickSubtitle() {

					}
				});
		installDialog.show();
	}

	private static void closeDialog(CustomNotifyDialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Asks before uninstalling an installed copy whose signature differs from the downloaded APK.
	 * Confirming stores the node in Constants.sigSameMap under its package name and then opens the
	 * system uninstall screen.
	 */
	private static void showDialogForSignature(final Activity activity, final AppNode info) {
		signatureDialog = CustomNotifyDialog.confirmNormalDialog(activity, activity
				.getString(R.string.sameSignature), activity.getString(R.string.cancel_text),
				activity.getString(R.string.sure_text), new CustomNotifyDialog.NotifyDialogListener() {

					@Override
					public void onRightClick() {
						closeDialog(signatureDialog);
						Constants.sigSameMap.put(info.getPackageName(), info);
						uninstall(activity, info);
					}

					@Override
					public void onLeftClick() {
						closeDialog(signatureDialog);
					}

					@Override
					public boolean onKey(int keyCode, KeyEvent event) {
						return false;
					}

					@Override
					public void onClickSubtitle() {

					}
				});
		signatureDialog.show();
	}

	/**
	 * Shown when there is no network. The right button retries by asking the main UI entrance from
	 * the feature registry to load its frame again, logging a warning when none is registered; the
	 * left button and the back key close the dialog and finish the logo activity. onKey returns
	 * true for every key.
	 */
	public static void showDialogForNoNetWork(final Context context) {
		noNetWork = CustomNotifyDialog.confirmNET_WORKDialog(context,
				context.getString(R.string.no_network), context.getString(R.string.rest),
				context.getString(R.string.sure_text), new CustomNotifyDialog.NotifyDialogListener() {

					@Override
					public void onRightClick() {
						closeDialog(noNetWork);
						MainUIEntrance mainUIEntrance = (MainUIEntrance) FeatureRegistryHolder
								.getFeatureRegisry().queryFeature(IMainUIEntrance.class);
						if (mainUIEntrance != null) {
							mainUIEntrance.loadFrame();
						} else {
							Log.w("showDialogForNoNetWork", "want to reLoad Framwork,but fucking "
									+ "mainUIEntrance为空");
						}
					}

					@Override
					public void onLeftClick() {
						closeDialog(noNetWork);
						ActivityStack.getActivityStack().finishLogoActivity();
					}

					@Override
					public boolean onKey(int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							closeDialog(noNetWork);
							ActivityStack.getActivityStack().finishLogoActivity();
						}
						return true;
					}

					@Override
					public void onClickSubtitle() {

					}
				});
		noNetWork.show();
	}

	// 2 means "not checked yet"; otherwise holds the permission check result
	private static int IsSupportSilentInstall = 2;

	/**
	 * Checks INSTALL_PACKAGES once and caches the result, PERMISSION_GRANTED (0) or
	 * PERMISSION_DENIED (-1), so the sentinel 2 never collides with a real result; callers compare
	 * it with PERMISSION_GRANTED.
	 */
	public static int IsSupportBGInstall() {
		if (IsSupportSilentInstall == 2) {
			IsSupportSilentInstall = StoreInfo.getContext().checkCallingOrSelfPermission(
					Manifest.permission.INSTALL_PACKAGES);
			System.out.println("ret=====IsSupportBGInstall=======" + IsSupportSilentInstall);
		}
		return IsSupportSilentInstall;
	}

	/**
	 * Flag bits for the hidden installPackage call; they combine by OR, so a replacing install to
	 * external storage passes 2 | 8 = 10.
	 */
	private static final int INSTALL_REPLACE_EXISTING = 2;
	private static final int INSTALL_EXTERNAL = 8;
	/**
	 * Shared observer for silent installs. When one finishes it looks up the node that
	 * installApkEx registered with StoreUiFacade under the package name, logs result 3 for a
	 * negative return code and 2 otherwise, then forwards package, node and code to the facade
	 * broadcast. An unregistered package produces no log and no broadcast.
	 */
	static IPackageInstallObserver ipo = new IPackageInstallObserver.Stub() {
		public void packageInstalled(String packageName, int returnCode) throws RemoteException {
			StoreUiFacade storeUiFacade = StoreUiFacade.getInstance();
			if (storeUiFacade != null) {
				AppNode aInfo = (AppNode) storeUiFacade.QueryBackgroundInstallApplication(
						packageName, true);
				if (aInfo != null) {
					ActionLogger.buildInstallJSONObject(aInfo.getPath(), aInfo.getAppid(), aInfo.getName(),
							aInfo.getVersionCode(), returnCode < 0 ? 3 : 2, 2);
					storeUiFacade.BroadcastBackgroundInstallResultNotify(packageName, aInfo,
							returnCode);
				}
			}
		}
	};

	/**
	 * Installs silently through the hidden PackageManager.installPackage API.
	 */
	public static void backgroundInstall(Context context, String pkgName, String apkPath,
			IPackageInstallObserver ipo) {
		// A null context falls back to the plugin root context, so installApkEx can call this
		// without an activity.
		if (context == null) {
			context = PluginUtil.getRootContext();
		}
		int installFlags = 0;
		PackageManager pm = context.getPackageManager();
		try {
			// GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept; any
			// existing entry adds the replace flag, and a missing package only prints the
			// exception.
			PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
			if (pi != null) {
				installFlags |= INSTALL_REPLACE_EXISTING;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// less than 100 MB free internally: install to the sd card if mounted
		if (!AppUtil.checkPhoneHavEnghStorage(104857600)
				&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			installFlags |= INSTALL_EXTERNAL;
		}
		// The hidden installPackage is reached by reflection; the call returns before the install
		// ends and the outcome arrives on the observer. Failures here are only printed.
		try {
			File file = new File(apkPath);
			Method md = pm.getClass().getDeclaredMethod("installPackage", Uri.class,
					IPackageInstallObserver.class, int.class, String.class);
			md.invoke(pm, Uri.fromFile(file), ipo, installFlags, pkgName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes a package through the hidden deletePackage with flags 0; the result goes to the
	 * given observer, and reflection failures are only printed.
	 */
	public static void backgroundUnInstall(Context context, String pkgName,
			IPackageDeleteObserver ipo) {
		PackageManager pm = context.getPackageManager();
		try {
			Method md = pm.getClass().getDeclaredMethod("deletePackage", String.class,
					IPackageDeleteObserver.class, int.class);
			md.invoke(pm, pkgName, ipo, 0x00000000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats a byte size with about three significant digits and a K or M suffix. Sizes from
	 * 1024000 to 1048576 bytes print "1.0M". Otherwise the value is divided by 1024, or by 1048576
	 * above that, rounded, and padded with decimals to three characters: 7168 gives "7.00K",
	 * 512000 gives "500K", 2621440 gives "2.5M".
	 */
	public static String getAppSize(double appFileSize) {
		String appSize;
		float k = 1024f;
		float m = k * k;
		double size = appFileSize;
		if ((k * 1000f <= size) && (size <= m)) {
			appSize = "1.0M";
		} else {
			// k == 0 marks that the size is shown in megabytes
			if (size > m) {
				k = 0f;
			}
			if (0f != k) {
				m = k;
			}
			size = size / m;

			// MathContext(3) rounds half up to three significant digits, so 123.456 becomes 123
			// and 0.0048828125 becomes 0.00488.
			BigDecimal b = (new BigDecimal(size)).round(new MathContext(3));
			String suf = 0f != k ? "K" : "M";
			// p is the number of decimals that pads the text to three characters; text already
			// three or more characters long, such as "1.25", is used as it is.
			int p = 3 - b.toPlainString().length();
			if (p > 0) {
				appSize = String.format("%." + p + "f" + suf, b.doubleValue());
			} else {
				appSize = b.toPlainString() + suf;
			}
		}
		return appSize;
	}

	/**
	 * Starts installing a downloaded APK and returns true once an install has been started. A null
	 * node, or no activity when a silent install is not possible, returns false at once. A null
	 * path or missing file shows the redownload dialog, and a signature mismatch shows the
	 * uninstall dialog, each only with a live activity. Otherwise the start is logged with code 1
	 * and the install goes either silently through backgroundInstall or to the system installer
	 * screen.
	 */
	public static boolean installApkEx(AppNode info, Activity activity, boolean bBackGround) {
		boolean ret = false;
		if (info == null) {
			VLog.e(TAG, "installApk activity=" + activity + " info=" + info);
		} else {
			// A silent install needs the INSTALL_PACKAGES permission and either the bBackGround
			// request or the node's own silent flag.
			boolean silentInstall = IsSupportBGInstall() == PackageManager.PERMISSION_GRANTED
					&& (bBackGround || info.isSilentInstall()) ? true : false;
			if (activity == null && !silentInstall) {
				return ret;
			}
			if (info.getFilePath() == null) {
				if (activity != null && !activity.isFinishing()) {
					showDialogForRedown(activity, info);
				}
			} else {
				File temp = new File(info.getFilePath());
				if (temp == null || !temp.exists()) {
					if (activity != null && !activity.isFinishing()) {
						showDialogForRedown(activity, info);
					}
				} else {
					// Signatures count as matching unless the package is installed and its
					// signature differs from the APK's; an exception while reading leaves them
					// matching.
					boolean isSameSig = true;
					try {
						String sig1 = SigReader.readByPackageName(activity, info.getPackageName());
						if (sig1 != null) {
							isSameSig = sig1.equals(SigReader.readByPath(info.getFilePath()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!isSameSig) {
						if (activity != null && !activity.isFinishing()) {
							showDialogForSignature(activity, info);
						}
					} else {
						if (silentInstall) {
							ActionLogger.buildInstallJSONObject(info.getPath(), info.getAppid(), info.getName(),
									info.getVersionCode(), 1, 2);
							StoreUiFacade storeUiFacade = StoreUiFacade.getInstance();
							// The node is registered under its package name before the install
							// starts, so the ipo observer can find it when the result arrives.
							if (storeUiFacade != null) {
								storeUiFacade.AppendBackgroundInstallApplication(info
										.getPackageName(), info);
							}
							AppUtil.backgroundInstall(activity, info.getPackageName(),
									info.getFilePath(), ipo);
						} else {
							ActionLogger.buildInstallJSONObject(info.getPath(), info.getAppid(), info.getName(),
									info.getVersionCode(), 1, 0);
							// activity is not null here, because the early return above covers the
							// case with no activity and no silent install.
							activity.startActivity(buildInstallIntent(info));
						}
						ret = true;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Both overloads force the background request, so installs go silently whenever the permission
	 * is held.
	 */
	public static boolean installApk(AppNode info, Activity activity) {
		return installApkEx(info, activity, true);
	}

	/**
	 * The context is cast to Activity, so it must be an Activity or null; any other Context throws
	 * ClassCastException.
	 */
	public static void installApk(AppNode info, Context context) {
		installApkEx(info, (Activity) context, true);
	}

	public static boolean isCurrentThreadUiThread() {
		return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
	}

	/**
	 * True when the package manager knows the package; NameNotFoundException gives false.
	 */
	public static boolean isInstalled(String pkg) {
		try {
			return (StoreInfo.getContext().getPackageManager().getApplicationInfo(pkg, 0) != null);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Loads the icon of an APK file without installing it: the icon resource id comes from parsing
	 * the archive and the drawable from the Resources built by getResources. Any failure returns
	 * null.
	 */
	public static Drawable loadIconFromApk(String apkPath) {

		PackageInfo pi = getPkgInfoByApk(apkPath);
		if (pi != null) {
			try {
				return getResources(apkPath).getDrawable(pi.applicationInfo.icon);
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Any failure, including an unknown package, returns null.
	 */
	public static Drawable loadPkgIcon(String pkg) {
		PackageManager pm = StoreInfo.getContext().getPackageManager();

		try {
			return pm.getApplicationIcon(pkg);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Reads a whole asset into an array sized by available() and filled with a single read; an
	 * empty asset or any failure returns null, and the stream is closed in every case.
	 */
	public static byte[] readP(String name) {
		Log.d("Apputil", "readP");
		InputStream stream = null;
		byte[] ret = null;
		try {
			Log.d("Apputil", "getAssets(): " + StoreInfo.getContext().getAssets() + " ");

			stream = StoreInfo.getContext().getAssets().open(name);
			int len = stream.available();
			if (len > 0) {
				ret = new byte[len];

				stream.read(ret);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Apputil", "name " + name + e.getLocalizedMessage() + " Exception: "
					+ e.getMessage() + " ");

		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		return ret;
	}

	/**
	 * Rewrites the record file under Constants.LOG_INSTED_DIR on external storage: the old file is
	 * deleted and recreated, then one record per node is appended in one write. Each record holds
	 * the app id, the UTF-8 package name, the version code and the UTF-8 version name, the same
	 * layout saveDownInfoToDisk appends. Without mounted storage nothing is written.
	 */
	public static void saveDownInfosToDisk(Collection<AppNode> samInfoArray) throws IOException {
		if (samInfoArray != null) {
			File file = AppUtil.getExternalStorageDirectory();
			if (file != null) {
				File file1 = new File(file, Constants.LOG_INSTED_DIR);
				if (!file1.exists()) {
					file1.mkdirs();
				}
				File file2 = new File(file1, "record");
				if (file2.exists()) {
					file2.delete();
				}
				file2.createNewFile();
				final WriteBuffer dataMsg = new WriteBuffer();
				for (final AppNode samInfo : samInfoArray) {
					byte[] packName = samInfo.getPackageName().getBytes("utf-8");
					byte[] versionName = samInfo.getVersionName().getBytes("utf-8");
					dataMsg.putTagValInt(samInfo.getAppid());
					dataMsg.putTagValArray(packName);
					dataMsg.putTagValInt(samInfo.getVersionCode());
					dataMsg.putTagValArray(versionName);
				}
				dataMsg.sendDataAppend(file2);
			}
		}
	}

	/**
	 * Appends a single record to the same file, creating it if needed, so repeated calls build the
	 * file that saveDownInfosToDisk writes in one pass. Failures are only printed.
	 */
	public static void saveDownInfoToDisk(AppNode samInfo) {
		if (samInfo != null) {
			File file = AppUtil.getExternalStorageDirectory();
			if (file != null) {
				File file1 = new File(file, Constants.LOG_INSTED_DIR);
				if (!file1.exists()) {
					file1.mkdirs();
				}
				File file2 = new File(file1, "record");
				try {

					if (!file2.exists()) {
						file2.createNewFile();
					}
					byte[] packName = samInfo.getPackageName().getBytes("utf-8");
					byte[] versionName = samInfo.getVersionName().getBytes("utf-8");
					WriteBuffer dataMsg = new WriteBuffer();
					dataMsg.putTagValInt(samInfo.getAppid());
					dataMsg.putTagValArray(packName);
					dataMsg.putTagValInt(samInfo.getVersionCode());
					dataMsg.putTagValArray(versionName);
					dataMsg.sendDataAppend(file2);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * All saveLogToDisk overloads end in the three-argument one; exceptions become text through
	 * getExceptionStackTrace, and the default file suffix is "_log.data".
	 */
	public static void saveLogToDisk(Exception e) {
		AppUtil.saveLogToDisk(getExceptionStackTrace(null, e));
	}

	public static void saveLogToDisk(String log) {
		AppUtil.saveLogToDisk(log, "_log.data");
	}

	public static void saveLogToDisk(String head, Exception e) {
		AppUtil.saveLogToDisk(getExceptionStackTrace(head, e));
	}

	public static void saveLogToDisk(String log, String txt) {
		AppUtil.saveLogToDisk(log, txt, false);
	}

	/**
	 * Appends one line, the formatted current time, two spaces and the text, to a file named
	 * GlobalData.VERSION_NAME plus txt. The file goes in Constants.LOG_INSTED_DIR on external
	 * storage, or in the app cache directory when storage is not mounted. With rst set, a newly
	 * created file first gets a fixed column header line; an existing file never does. Errors are
	 * printed and the stream is always closed.
	 */
	public static void saveLogToDisk(String log, String txt, boolean rst) {
		VLog.v("saveLogToDisk:" + log);
		File file = AppUtil.getExternalStorageDirectory();
		File file1 = null;
		if (file != null) {
			file1 = new File(file, Constants.LOG_INSTED_DIR);
			if (!file1.exists()) {
				file1.mkdirs();
			}
		} else {
			file1 = StoreInfo.getContext().getCacheDir();
		}
		if (file1 != null) {
			FileOutputStream fos = null;
			try {
				File file2 = new File(file1, new StringBuilder(String.valueOf(GlobalData.VERSION_NAME))
						.append(txt).toString());
				byte[] rstInf = null;
				if (!file2.exists()) {
					file2.createNewFile();
					if (rst) {
						rstInf = "完成时间         文件大小      下载socket建立时间      下载使用时间      下载文件大小 <br/>"
								.getBytes("utf-8");
					}
				}
				fos = new FileOutputStream(file2, true);
				String date = Constants.SLOGDATAFORMAT.format(System.currentTimeMillis());

				if (rstInf != null) {
					fos.write(rstInf);
				}
				fos.write(new StringBuilder(date).append("  ").append(log).append('\n').toString()
						.getBytes("utf-8"));
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeOutputStream(fos);
			}
		}
	}

	/**
	 * Scales a pixel size between densities, rounding half up by adding half the source density
	 * before the integer division. Size 11 from 160 to 240 gives (2640 + 80) / 160 = 17 where the
	 * exact value is 16.5. A source density of 0 or equal densities return the size unchanged,
	 * which also avoids dividing by zero.
	 */
	public static int scaleFromDensity(int size, int sdensity, int tdensity) {
		if (sdensity == 0 || sdensity == tdensity) {
			return size;
		}

		return (size * tdensity + (sdensity >> 1)) / sdensity;
	}

	/**
	 * Writes a field by reflection through getField; any failure is ignored, so callers cannot
	 * tell whether the write happened.
	 */
	public static void set(Object one, String name, Object value, Class<?>... c) {
		try {
			Field f = getField(one, name, c);
			if (f != null) {
				f.set(one, value);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * setFlags replaces all paint flags, so both branches name anti-aliasing again; the off state
	 * uses LINEAR_TEXT_FLAG in place of the underline flag.
	 */
	public static void setUnderLine(TextView tv, boolean yes) {
		if (yes) {
			tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		} else {
			tv.getPaint().setFlags(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}
	}

	/**
	 * Does nothing for a null fragment or node; otherwise the fragment shows its signature dialog
	 * for the node.
	 */
	public static void showSameSignatureUninstalledDialog(AppNode info, BaseFragment fragment) {
		if (fragment == null || info == null) {
			return;
		}
		fragment.showDialog(IFlag.DIALOG_INSTALL_SIGNA_INSTALL_WHAT, info);
	}

	/**
	 * True when imageDisplayMode sorts after "0" as a string, for example "1", or when
	 * HttpUtil.connectState is 0; the comparison is lexicographic, not numeric.
	 */
	public static boolean spareFlux() {
		return SettingData.imageDisplayMode.compareTo("0") > 0
				|| HttpUtil.connectState == 0;
	}

	/**
	 * Both bulk actions only send their intent to the download service, which does the work.
	 */
	public static void startAllDownload() {
		if (canDownload()) {
			StoreInfo.getContext().startService(DownloadHelper.newStartAllDownloadIntent());
		}
	}

	/**
	 * Starts the app and logs the start with 0 on success or -1 on failure, showing a toast on
	 * failure. After a start, a pool thread increments the run count of the installed-list entry,
	 * stores it through updateRunInfo and posts to _handler, so list listeners are notified on the
	 * UI thread.
	 */
	public static void startApp(final AppNode info) {
		if (startApp(info.getPackageName())) {
			ActionLogger.buildStartJSONObject(info.getPath(), info.getAppid(),
					info.getName(), info.getVersionCode(), 0);
			ThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					VLog.i("更新应用启动信息");
					AppNode downloadinfo = InstalledAppList.S_INSTED_MAP
							.get(info.getPackageName());
					if (downloadinfo != null) {
						DatabaseManager.DownloadAppControl downloadAppControl = DatabaseManager.DownloadAppControl.getInstance();
						if (downloadAppControl != null) {
							downloadinfo.setRunCount(downloadinfo.getRunCount() + 1);
							downloadAppControl.updateRunInfo(downloadinfo);
							_handler.sendEmptyMessage(0);
						}
					}
				}
			});
		} else {
			ActionLogger.buildStartJSONObject(info.getPath(), info.getAppid(),
					info.getName(), info.getVersionCode(), -1);
			ToastUtil.showToast(PluginUtil.getRootContext(), R.string.no_app);
		}
	}

	/**
	 * Tries the package's launch intent first; no launch intent returns false at once. Only if
	 * starting it throws does it search all launcher activities for the first one in the package
	 * and start that with NEW_TASK; the loop stops after that first match whether or not the start
	 * worked.
	 */
	private static boolean startApp(String pkg) {
		Intent intent = getLaunchIntentForPackage(pkg);
		if (intent != null) {
			try {
				StoreInfo.getContext().startActivity(intent);
				return true;
			} catch (Exception ex) {
				List<AppNode> apps = new ArrayList<AppNode>();

				// fall back to the first launcher activity of the package
				Intent temp = new Intent(Intent.ACTION_MAIN);
				temp.addCategory(Intent.CATEGORY_LAUNCHER);

				PackageManager pManager = StoreInfo.getContext().getPackageManager();
				List<ResolveInfo> allapps = pManager.queryIntentActivities(temp,
						PackageManager.GET_ACTIVITIES);
				for (ResolveInfo resoInfo : allapps) {
					if (resoInfo.activityInfo.packageName.equals(pkg)) {
						ComponentName cn = new ComponentName(resoInfo.activityInfo.packageName,
								resoInfo.activityInfo.name);
						Intent start = new Intent();
						start.setComponent(cn);
						start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							StoreInfo.getContext().startActivity(start);
							return true;
						} catch (Exception e) {
						}
						break;
					}
				}
			}
		}
		return false;
	}

	public static void startOneDownload(AppNode info) {
		startOneDownload(info, true);
	}

	/**
	 * Starts a download only when neither the installed copy nor any download-list entry has a
	 * version code at least as high. Installed 5, listed 7, offered 6: the installed check passes,
	 * but 7 is not below 6, so nothing starts.
	 */
	public static void startOneDownloadAfterCheck(AppNode info) {
		if (info != null) {
			AppNode tmp = InstalledAppList.getInstance().get(info.getPackageName());
			if (tmp == null || tmp.getVersionCode() < info.getVersionCode()) {
				tmp = DownloadAppList.getInstance().getFromAllList(info.getPackageName());
				if (tmp == null || tmp.getVersionCode() < info.getVersionCode()) {
					startOneDownload(info, false);
				}
			}
		}
	}

	/**
	 * needCheck false skips canDownload. A download of this store's own package is marked with
	 * download type 1 before the service starts.
	 */
	public static void startOneDownload(AppNode info, boolean needCheck) {
		if (!needCheck || canDownload()) {
			if (info.getPackageName().equals(StoreInfo.getPackageName())) {
				info.setDownloadType(1);
			}
			StoreInfo.getContext().startService(DownloadHelper.newIntent(info));
		}

	}

	/**
	 * Reads an entity of known length into one exactly sized array. A length above
	 * Integer.MAX_VALUE or negative, which includes the -1 of an unknown length, throws
	 * DataException(100); a stream ending early throws IOException. Exceptions are printed and
	 * rethrown, the content stream is closed in every case, and a null entity throws
	 * NullPointerException.
	 */
	public static byte[] toByteArray(HttpEntity entity) throws Exception {
		if (entity == null) {
			throw new NullPointerException();
		}
		InputStream instream = null;
		byte[] temp = null;
		try {
			instream = entity.getContent();
			if (entity.getContentLength() > Integer.MAX_VALUE) {
				DataException e = new DataException(100);
				throw e;
			}
			int i = (int) entity.getContentLength();
			if (i < 0) {
				DataException e = new DataException(100);
				throw e;
			}
			temp = new byte[i];
			int count = 0;
			int offset = 0;
			while (count != -1 && offset < i) {
				count = instream.read(temp, offset, i - offset);
				if (count == -1) {
					throw new IOException("Unexpected end of stream");
				}
				offset += count;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (instream != null) {
				instream.close();
			}
		}
		return temp;
	}

	/**
	 * Copies the stream in 2046-byte chunks until end of stream, then closes it. An IOException is
	 * printed and the bytes read up to that point are returned.
	 */
	public static byte[] inputStreamToByte(InputStream in) {
		ByteArrayOutputStream o = null;
		try {
			o = new ByteArrayOutputStream();
			int size = 2 * 1023;
			byte[] buffer = new byte[size];
			int n = 0;
			while ((n = in.read(buffer, 0, size)) != -1) {
				o.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return (o == null) ? null : o.toByteArray();
	}

	/**
	 * Reads until end of stream; available() only sizes the first buffer, at least 32 bytes. Any
	 * exception is printed and null returned, and the stream is closed afterwards, where an
	 * IOException from close still propagates.
	 */
	public static byte[] toByteArray(InputStream instream) throws Exception {
		byte[] temp = null;
		try {
			int i = instream.available();
			if (i < 0) {
				DataException e = new DataException(100);
				throw e;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.max(i, 32));
			byte[] buf = new byte[4096];
			int count = 0;
			while ((count = instream.read(buf)) != -1) {
				bos.write(buf, 0, count);
			}
			temp = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (instream != null) {
				instream.close();
			}
		}
		return temp;
	}

	public static String trimSpecialEncode(String url) {
		if (!TextUtils.isEmpty(url)) {
			url = url.replaceAll("[\\.:/,%?&=<>|\"。，]", "");
		}
		return url;
	}

	/**
	 * Logs the uninstall with code 1 and opens the system uninstall screen for the package; it
	 * returns at once, so the outcome is not known here.
	 */
	public static void uninstall(Context context, AppNode info) {
		if (info != null) {
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:"
					+ info.getPackageName()));
			ActionLogger.buildUnInstallJSONObject(info.getPath(), info.getAppid(), info.getName() ,
					info.getVersionCode(), 1);
			context.startActivity(uninstallIntent);
		}
	}

	public static void updateAllDownload() {
		if (canDownload()) {
			StoreInfo.getContext().startService(DownloadHelper.newStartAllUpdateIntent());
		}
	}

	/**
	 * Formats seconds as minutes and two-digit seconds with no hour field: 125 gives "2:05" and
	 * 3725 gives "62:05".
	 */
	public static String wrap(long during) {
		long seconds = during % 60;
		long minutes = during / 60;

		return new StringBuilder().append(minutes).append(":")
				.append(seconds < 10 ? "0" + seconds : seconds).toString();
	}

	/**
	 * Any exception from the package manager is logged and returns null, the same result as a
	 * package with no launch activity.
	 */
	private static Intent getLaunchIntentForPackage(String pkg) {
		try {
			return StoreInfo.getContext().getPackageManager().getLaunchIntentForPackage(pkg);
		} catch (Exception e) {
			VLog.e(e.toString());
			return null;
		}
	}

	/**
	 * Asks the system package manager for its default install location through the hidden
	 * ActivityThread.getPackageManager; it is static, so the receiver passed to invoke is ignored.
	 * Any failure is printed and 0 returned.
	 */
	private static int invokeInstallLoc() {
		Class<?> ActivityThreadClass = null;
		int loc = 0;
		try {
			ActivityThreadClass = Class.forName("android.app.ActivityThread");
			Method getPackageManager = ActivityThreadClass.getMethod("getPackageManager");
			Object IPackageManager = getPackageManager.invoke(ActivityThreadClass);
			Class<? extends Object> IPackageManagerClass = IPackageManager.getClass();
			Method getInstallLocation = IPackageManagerClass.getMethod("getInstallLocation");
			loc = (Integer) getInstallLocation.invoke(IPackageManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loc;
	}

	/**
	 * Free space is available blocks times block size, and the check passes when lengh is at most
	 * that. With 4096-byte blocks and 25600 free there are 104857600 bytes, so a request of
	 * exactly 104857600 passes. A null path or a StatFs exception returns false.
	 */
	public synchronized static boolean checkStorageRom(File path, long lengh) {
		if (null == path) {
			return false;
		}
		try {
			StatFs mStat = new StatFs(path.getAbsolutePath());
			long blockSize = mStat.getBlockSize();
			long avaleCout = mStat.getAvailableBlocks();
			long val = avaleCout * blockSize;
			Log.i("hdt", "blockSize:" + blockSize + " avaleCout:" + avaleCout + " val:" + val
					/ 1024 / 1024 / 1024 + "G val:" + val / 1024 / 1024 + "M");
			return lengh <= val ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Formats an exception in the style of printStackTrace with <br/> after each line, optionally
	 * after head. For each cause, frames matching the end of the enclosing trace are counted
	 * backwards from the last frame and shown as "... n more": enclosing [A, B, C] and cause [X,
	 * B, C] print "at X" then "... 2 more". Each cause is compared with the trace printed just
	 * before it.
	 */
	static String getExceptionStackTrace(String head, Exception exception) {
		StackTraceElement[] currentStack;
		StringBuilder err = new StringBuilder();
		if (!TextUtils.isEmpty(head)) {
			err.append(new StringBuilder(head).append(" <br/>").toString());
		}
		err.append(exception.toString());

		StackTraceElement[] parentStack = exception.getStackTrace();

		if (parentStack != null) {
			for (StackTraceElement stackTraceElement : parentStack) {
				err
						.append("\tat " + stackTraceElement
								+ "<br/>");
			}
		}

		for (Throwable currentCause = exception.getCause(); currentCause != null; currentCause = currentCause
				.getCause()) {
			err.append("Caused by: ");
			err.append(currentCause + "<br/>");
			currentStack = currentCause.getStackTrace();
			// frames shared with the enclosing trace are collapsed into "... n more"
			int duplicates = 0;
			int parentIndex = parentStack.length;
			int currentIndex = currentStack.length;
			while (--currentIndex >= 0 && --parentIndex >= 0) {
				StackTraceElement parentFrame = parentStack[parentIndex];
				if (!(parentFrame.equals(currentStack[currentIndex])))
					break;
				duplicates++;
			}
			for (int i = 0; i < currentStack.length - duplicates; i++) {
				err
						.append("\tat " + currentStack[i]
								+ "<br/>");
			}
			if (duplicates > 0) {
				err.append("\t... " + duplicates + " more"
						+ "<br/>");
			}
			parentStack = currentStack;
		}
		return err.toString();
	}

	/**
	 * Reads the list written by backupInstalledList from the same path: external root,
	 * Constants.prePath, the package name and installed.bak. Each saved entry is copied field by
	 * field into a new AppNode. The result is null when storage is not mounted or the file is
	 * absent, and an empty list when reading fails, because the list is created before reading
	 * starts.
	 */
	public static List<AppNode> loadBackupInstalledList() {
		List<AppNode> lstBackup = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			StringBuffer backupFileBuf = new StringBuffer(Environment
					.getExternalStorageDirectory().getAbsolutePath());
			backupFileBuf.append(Constants.prePath);
			backupFileBuf.append(StoreInfo.getPackageName());
			backupFileBuf.append("/installed.bak");
			String backFilePath = backupFileBuf.toString();
			File backFile = new File(backFilePath);
			if(backFile.exists()){
				lstBackup = new ArrayList<AppNode>();
				if (lstBackup != null) {
					ObjectInputStream inStream = null;
					try {
						inStream = new ObjectInputStream(new FileInputStream(
								backFilePath)) {
							// Other apps can write this shared folder: only the classes that
							// backupInstalledList writes are read.
							@Override
							protected Class<?> resolveClass(ObjectStreamClass desc)
									throws IOException, ClassNotFoundException {
								if (!desc.getName().equals(ArrayList.class.getName())
										&& !desc.getName().equals(SaveDownloadInfo.class.getName())) {
									throw new InvalidClassException(desc.getName());
								}
								return super.resolveClass(desc);
							}
						};
						if(inStream != null){
							List<SaveDownloadInfo> saveList = (List<SaveDownloadInfo>)inStream.readObject();
							if(saveList != null){
								for(final SaveDownloadInfo SaveInfo : saveList){
									AppNode temp = new AppNode();
									if(temp != null){
										temp.setPackageName(SaveInfo.getPackageName());
										temp.setName(SaveInfo.getAppName());
										temp.setFileSize(SaveInfo.getFileSize());
										temp.setVersionCode(SaveInfo.getVersionCode());
										temp.setVersionName(SaveInfo.getVersionName());
										temp.setAppid(SaveInfo.getAppId());
										temp.setState(SaveInfo.getState());
										temp.setStar(SaveInfo.getStar());
										temp.setFilePath(SaveInfo.getPath());
										temp.setRunCount(SaveInfo.getRunCount());
										temp.setRunOrder(SaveInfo.getRunOrder());
										temp.setIsSelfDownload(SaveInfo.getIsSelfDownload());
										lstBackup.add(temp);
									}
								}
							}
							
							inStream.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						AppUtil.closeInputStream(inStream);
					}
				}
			}

		}
		return lstBackup;
	}

	/**
	 * Serializes the installed games to the backup file that loadBackupInstalledList reads,
	 * replacing any earlier file. Each node is cast to AppNode, so the list must hold only AppNode
	 * entries, and star is narrowed to a byte. An empty list writes nothing and leaves an older
	 * file in place; write failures are only printed.
	 */
	public static void backupInstalledList() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			StringBuffer backupFileBuf = new StringBuffer(Environment
					.getExternalStorageDirectory().getAbsolutePath());
			backupFileBuf.append(Constants.prePath);
			backupFileBuf.append(StoreInfo.getPackageName());
			backupFileBuf.append("/installed.bak");
			List<AbsNode> list = InstalledAppList.getInstance().getInstalledGame();
			List<SaveDownloadInfo> saveList = new ArrayList<SaveDownloadInfo>();
			for (final AbsNode info : list) {
				final AppNode temp = (AppNode) info;
				final SaveDownloadInfo save = new SaveDownloadInfo();
				save.setPackageName(temp.getPackageName());
				save.setAppName(temp.getName());
				save.setFileSize(temp.getFileSize());
				save.setVersionCode(temp.getVersionCode());
				save.setVersionName(temp.getVersionName());
				save.setAppId(temp.getAppid());
				save.setState(temp.getState());
				save.setStar((byte) temp.getStar());
				save.setPath(temp.getFilePath());
				save.setRunCount(temp.getRunCount());
				save.setRunOrder(temp.getRunOrder());
				save.setIsSelfDownload(temp.getIsSelfDownload());
				saveList.add(save);
			}

			if (saveList.size() > 0) {
				ObjectOutputStream oos = null;
				try {
					oos = new ObjectOutputStream(new FileOutputStream(
							backupFileBuf.toString()));
					oos.writeObject(saveList);
					oos.flush();
					oos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					AppUtil.closeOutputStream(oos);
				}
			}
		}
	}

	/**
	 * Launches StartPagesFragment through FGUtil with an empty intent; a null context does
	 * nothing.
	 */
	public static void showStartPagesAcitivity(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent();
		FGUtil.launchActivity(context, intent, StartPagesFragment.class.getCanonicalName());
	}
	
	public static String getDomainFromPeer(String peer) {
        String ret = null;
        if (peer == null || peer.length() == 0) {
            return ret;
        }
        peer = peer.toLowerCase();
        String prefix = "http://";
        String strDomain = peer;
        if (peer.startsWith(prefix)) {
            strDomain = peer.substring(prefix.length());
        }
        int endpos = strDomain.indexOf(':');
        if (endpos == -1) {
            endpos = strDomain.indexOf('/');
        }
        if (endpos > 0) {
            strDomain = strDomain.substring(0, endpos);
        }
        ret = strDomain;
        return ret;
    }

	/**
	 * Opens a list screen only for a node with a positive id and a name; the node itself must not
	 * be null.
	 */
	public static void gotoListAcitivity(Context context, AbsNode node) {
		if (context != null && node.getId() > 0 && node.getName() != null) {
			buildCategoryIntent(context, node, null);
		}
	}

	/**
	 * Builds the system installer intent for the node's file path as a file URI with the APK MIME
	 * type; NEW_TASK lets it start from a non-Activity context.
	 */
	public static Intent buildInstallIntent(AppNode info) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + info.getFilePath()),
				"application/vnd.android.package-archive");
		return intent;
	}

	/**
	 * Opens a list screen for a node, using the top activity on the stack as context when there is
	 * one. A ListNode marked as an app set opens AppSetListFragment, other nodes BaseListFragment;
	 * only ListNodes pass their description. Name, id and path go in as extras, and NEW_TASK
	 * replaces the intent's flags when the context is not an Activity.
	 */
	public static void buildCategoryIntent(Context context, AbsNode itemInfo, Intent intent) {
		Class<?> frag = null;
		if (intent == null) {
			intent = new Intent();
		}

		Activity activity = ActivityStack.getActivityStack().peek();
		if (activity != null) {
			context = activity;
		}

		if (itemInfo instanceof ListNode) {
			ListNode nodeInfo = (ListNode) itemInfo;
			if (nodeInfo.isAppSet()) {
				frag = AppSetListFragment.class;
			} else {
				frag = BaseListFragment.class;
			}
			if (frag != null) {
				intent.putExtra(BaseFragment.getRecommedStr(), nodeInfo.getDescription());
			}
		} else {
			frag = BaseListFragment.class;
		}

		if (frag != null) {
			if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.putExtra(BaseFragment.getTabNameStr(), itemInfo.getName());
			intent.putExtra(BaseFragment.getListIDStr(), itemInfo.getId());
			intent.putExtra(BaseFragment.getPathStr(), itemInfo.getPath());
		}
		FGUtil.launchActivity(context, intent, frag.getCanonicalName());
	}

	/**
	 * True when the foreground task's top package is one of the packages answering the HOME
	 * intent, so a launcher is in front; no running task gives false.
	 */
	public static boolean isHome(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		if (rti == null || rti.size() == 0) {
		    return false;
		}
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = context.getPackageManager();
	    Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
	      intent, PackageManager.MATCH_DEFAULT_ONLY);
	    for (ResolveInfo ri : resolveInfo) {
	      names.add(ri.activityInfo.packageName);
	    }
	    return names.contains(rti.get(0).topActivity.getPackageName());
	}

	/**
	 * Syncs the free-flow download records with the new list and deletes files no longer recorded.
	 */
	public static void checkFreeFlowApks(final List<AppNode> oldApps,
			final List<AppNode> newApps, final int type) {

		// Runs on a new thread and returns at once. Old entries with no new entry of the same
		// package and version code are deleted from the database; matched ones are removed from
		// newApps, so the caller's list ends up holding only additions, which are inserted with
		// type. Old [a v1, b v2] and new [b v2, c v3] delete a, drop b from new and insert c.
		new Thread() {
			public void run() {
				for (final AppNode app : oldApps) {
					int index = -1;
					for (AppNode a : newApps) {
						if (app.getPackageName().equals(a.getPackageName())
								&& app.getVersionCode() == a.getVersionCode()) {
							index = newApps.indexOf(a);
							break;
						}
					}
					if (index == -1) {
						DatabaseManager.DownloadAppControl.getInstance().delAppGetPath(app);
					} else {
						newApps.remove(index);
					}
				}

				if (newApps.size() > 0) {
					DatabaseManager.DownloadAppControl.getInstance().onlyInsertFreeFlowInfos(newApps, type);
				}
				// Then each file in the download directory whose name up to the first period is
				// not in the database list is deleted. A name with no period makes substring
				// throw, and the catch deletes that file too.
				String dir = GlobalData.getDownLocationMap().get(SettingData.downLocation);
				dir = dir + DownloadHelper.rootDir;
				File downDir = new File(dir);
				if (downDir.exists()) {
					File[] files = downDir.listFiles();
					ArrayList<String> apps = DatabaseManager.DownloadAppControl.getInstance()
							.selectappStringInfosFromTable();
					if (files != null) {
						for (File f : files) {
							try {
								if (!apps.contains(f.getName().substring(0,
										f.getName().indexOf(".")))) {
									f.delete();
								}
							} catch (Exception e) {
								f.delete();
							}
						}
					}
				}
			};
		}.start();
	}

	/**
	 * Returns without action for null arguments or a node whose ignored version is above 0. With
	 * HttpUtil.connectState 0 only a no-connection toast appears; otherwise the download service
	 * starts.
	 */
	public static void startDownloadApp(Context context, final AppNode item) {
		if (context == null || item == null) {
			return;
		}
		if (item.getIgnoreVersion() > 0) {
			return;
		}
		if (canDownload()) {
			if (HttpUtil.connectState == 0) {
				ToastUtil.showToast(context.getString(R.string.no_connect_hint));
			} else {
				context.startService(DownloadHelper.newIntent(item));
			}
		}
	}

	public static void gotoDetailedActivity(Context context, AppNode item) {
		BriefLauncher.launch(context, item);
	}

	/**
	 * Corner types 1 to 3 map to their drawables; any other type returns 0, meaning no resource.
	 */
	public static int getCornerResId(CompositeNode node) {
		int id = 0;
		switch (node.getCornerType()) {
		case 1:
			id = R.drawable.corner1;
			break;
		case 2:
			id = R.drawable.corner2;
			break;
		case 3:
			id = R.drawable.corner3;
			break;
		}
		return id;
	}


	/**
	 * Reports one installed app to the server, only for a logged-in user, as a one-element list
	 * with id, package and version code, sent with the account nickname and head id.
	 */
	public static void sendInstallApk(AppNode info) {
		if (info != null) {
			if (AccountUtil.isUserLoggedIn()) {
				ArrayList<AppInfoItem> list = new ArrayList<AppInfoItem>();
				AppInfoItem item = new AppInfoItem();
				item.setAppId(info.getAppid());
				item.setAppPackage(info.getPackageName());
				item.setAppVer(info.getVersionCode());
				list.add(item);
				VLog.i("DEBUG", "sendInstallApk,NAME:" + info.getName() + ",nickname:"
						+ AccountUtil.getNickname());
				DataService.getInstance().sendInstallApkInfo(AccountUtil.getNickname(),
						AccountUtil.getHeadId(), list);
			}
		}
	}

	/**
	 * Broadcasts a fixed action when the app is entered; sendAppExitBroadcast sends the matching
	 * exit action.
	 */
	public static void sendAppStartBroadcast(Context context) {
		Intent i = new Intent("com.mellario.mpgame.APP_ENTER");
		context.sendBroadcast(i);
	}

	public static void sendAppExitBroadcast(Context context) {
		Intent i = new Intent("com.mellario.mpgame.APP_EXIT");
		context.sendBroadcast(i);
	}
}
