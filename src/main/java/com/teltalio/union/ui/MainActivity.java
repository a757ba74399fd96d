/*
 * The tabbed home screen that first decides, from login and business-area state in
 * UnionApplication, whether to go to login, fetch the business-area list, or build the bottom
 * tabs. Once built, a RadioGroup of buttons drives the TabHost, with lastSelectId tracking the
 * last button that switched tabs so that redirects can restore the selection. A storage permission
 * check comes before the version-update check, and a denial leads to the app settings page. Each
 * resume refreshes the business-area settings whenever an area ID is stored.
 */
package com.teltalio.union.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.Shopping.MarketActivity;
import com.teltalio.union.Shopping.ShoppingActivity;
import com.teltalio.union.address.PersonCenterActivity;
import com.teltalio.union.application.App;
import com.teltalio.union.application.MainController;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.BusinessAreaAccount;
import com.teltalio.union.enity.User;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.login.LoginSelectBusinessArea;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.Updatecontroller;
import com.teltalio.union.view.CommomDialog;
import com.teltalio.union.zyht.R;
import com.teltalio.util.PermissionManager;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends TabActivity {
	// 定义TabHost对象
	public static TabHost mTabHost;
	/**
	 * Set to true only in onCreate on API 21+ and never reset in this class, so it stays true for
	 * the process once any instance has been created on such a device.
	 */
	public static boolean isHightPhoneVersion = false;
	/**
	 * Returns the static TabHost, which stays null until some instance reaches the tab-building
	 * branch of onCreate.
	 */
	public static TabHost getmTabHost() {
		return mTabHost;
	}

	/**
	 * Uses a plain intent with no "shoppingcar" extra, so the home tab is the one selected.
	 */
	public static void lanuch(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	/** 应用程序的上下文对象 **/
	private Context mContext;

	// TabHost的TabWidget对象
	private TabWidget tabWidget;

	/**
	 * Number of apps from MainController.getApps. It picks the tab-building branch, and the screen
	 * width is divided by it to get each button's width.
	 */
	int size;

	/** 记录上一次选中的按钮ID **/
	private int lastSelectId = R.id.main_home;

	/** main_activity_items容器控件 **/
	private RadioGroup main_radio;

	/** 获取商圈列表的任务 **/
	private CustomerAsyncTask task;

	/**
	 * Created lazily by updateVersion so that repeated permission grants reuse one controller. It
	 * is stopped in onDestroy.
	 */
	private Updatecontroller updatecontroller;

	private boolean isEnd = false;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lays the content behind the system bars and colours the status bar half-transparent and
		// the navigation bar transparent. resetMainRadioHeight later raises the bottom bar above a
		// navigation bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			isHightPhoneVersion = true;
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.half_transparent));
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
		// Registered before the routing branch, so even instances that finish immediately are
		// recorded as the main activity.
		UnionApplication.mainActivity = this;
		mContext = this;

		final Intent intent = getIntent();

		// Login is required only when there is neither a stored business-area ID nor a login.
		if (StringUtil.isEmpty(UnionApplication.getBusinessAreaID()) && !UnionApplication.isLogin()) {
			// 未登录情况下进入主界面，跳回到登陆界面
			LoginActivity.OnLoginActivity(this);
			finish();
		} else if (!UnionApplication.is2SelectBusinessArea()) {
			// 已登录并且还没选择商圈，进入商圈列表
			getBusnessAreaList();
			// The activity finishes right after starting the task, yet the task's callbacks still
			// use this activity's progress dialog and mContext for the toast.
			finish();
		} else {
			//初始化主界面，判断是否有新版本
			setContentView(R.layout.main_activity);
			// The TabHost must be fetched here because init adds its tabs to mTabHost.
			mTabHost = getTabHost();

			// 获取TabWidget对象
			tabWidget = mTabHost.getTabWidget();

			// 是否显示分割线
			tabWidget.setStripEnabled(false);

			main_radio = (RadioGroup) findViewById(R.id.main_radio);
			if (UnionApplication.hasNavigationBar(this)) {
				resetMainRadioHeight(main_radio);
			}

			// init runs first because the listener it installs is what the shop check relies on.
			// Example: the extra "shopping" gives setCurrentTab(2), then check(main_shop) fires
			// the listener, since main_shop differs from the initial main_home, and lastSelectId
			// becomes main_shop.
			String Shop = intent.getStringExtra("shoppingcar");
			init();
			if ("shopping".equals(Shop)) {
				mTabHost.setCurrentTab(2);
				main_radio.check(R.id.main_shop);
			} else {
				mTabHost.setCurrentTab(0);
			}
			// When this returns false, the update check runs only from onRequestPermissionsResult
			// after a grant.
			if (PermissionManager.verifyStoragePermissions(this,
					this.permissions)) {
				updateVersion();
			}
		}
	}

	private void updateVersion(){
		if (null == updatecontroller) {
			updatecontroller = new Updatecontroller(mContext);
		}
		updatecontroller.CheckNewVersionIsToday();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] premissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, premissions, grantResults);
		// Only PermissionManager's request code is handled. A denial or an empty result opens a
		// dialog that leads to the app's settings page.
		switch (requestCode) {
			case PermissionManager.REQUEST_CODE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					updateVersion();
				} else {
					// Uses the dialog style from the pay plugin's resources. onCloseListener opens
					// the app details settings page only when the user confirms.
					CommomDialog commomDialog = new CommomDialog(MainActivity.this, com.teltalio.payplugin.R.style.dialog, "是否到(权限管理)中允许(读写手机内存)权限,否则无法更新新版本", onCloseListener);
					commomDialog.show();
				}

				break;
			}
		}
	}
	/**
	 * Builds an intent for this app's system details page, flagged as a new task. API 9+ uses the
	 * public settings action with a package: URI, and API 8 and below target the settings app's
	 * InstalledAppDetails class with the package as an extra. Together the two conditions cover
	 * every API level.
	 */
	private Intent getAppDetailSettingIntent() {
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
		}
		return localIntent;
	}

	/**
	 * Replaces the bar's XML layout with a RelativeLayout bottom-aligned bar 200 raw pixels high.
	 * Its bottom margin equals the navigation bar height, so the buttons sit above that bar. The
	 * navigation bar is turned black on API 21+, which overrides the transparent colour set in
	 * onCreate.
	 */
	private void resetMainRadioHeight(RadioGroup group) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 200);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.setMargins(0, 0, 0, UnionApplication.getNavigationBarHeight(this));
		group.setLayoutParams(lp);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(Color.BLACK);
		}
	}

	protected void getBusnessAreaList() {
		// The task is built once and reused, so its res field carries over between runs until
		// doInBack overwrites it.
		if (task == null) {
			task = new CustomerAsyncTask(this) {

				Response res = null;

				@Override
				public void onPrepare() {
					super.onPrepare();
					MainActivity.this.showProgress("正在获取商圈列表");
				}

				@Override
				public void doInBack() {
					try {
						UnionApi unionApi = new UnionApi(MainActivity.this.mContext, UnionApplication.baseUrl);
						res = unionApi.getUserBusinessAreaList(UnionApplication.getUserAccount());
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.errorMessage = e.getMessage();
					}
				}

				@SuppressLint("NewApi")
				@Override
				public void onPosExcute() {
					MainActivity.this.cancelProgress();
					if (res.flag == Response.FLAG.FAIL) {

						MainActivity.this.showToastMessage(res.errorMessage);

					} else {
						JSONArray jsonArray = (JSONArray) res.data;
						// A null list from getList is reported as a user-info error, and the
						// selection screen is not opened.
						businessAreaAccounts = (ArrayList<BusinessAreaAccount>) BusinessAreaAccount.getList(jsonArray);

						if (null == businessAreaAccounts) {
							MainActivity.this.showToastMessage("获取用户信息错误");
						} else {
							// Stores false for the selection flag, then opens the selection screen
							// with the fetched accounts.
							UnionApplication.onSaveIs2SelectBusinessArea(false);
							LoginSelectBusinessArea.lanuch(MainActivity.this.mContext, businessAreaAccounts);
						}
					}
				}

			};
		}

		task.excute();
	}

	/**
	 * Created once on first use and then shown or dismissed again on later calls.
	 */
	protected ProgressDialog mProgress;

	protected void showProgress(String msg) {
		// Exceptions are swallowed, so a dialog that cannot be shown, for example on a finishing
		// window, does not crash. A null or empty message keeps whatever text the dialog already
		// had.
		try {
			if (this.mProgress == null) {
				this.mProgress = new ProgressDialog(this);
				this.mProgress.setCanceledOnTouchOutside(false);
			}
			this.mProgress.show();
			if ((msg != null) && (msg.length() > 0)) {
				this.mProgress.setMessage(msg);
			}
		} catch (Exception e) {
		}
	}

	protected void cancelProgress() {
		try {
			if (this.mProgress != null) {
				this.mProgress.dismiss();
			}
		} catch (Exception e) {
		}
	}

	protected void showToastMessage(String errorMessage) {
		Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
	}

	/**
	 * 初始化底部导航栏Tab
	 */
	private void init() {

		// Both branches add the same four activities in the same order, so tab indexes 0 to 3 are
		// home, P2P, market and personal centre either way. Only the indicator labels of the last
		// two tabs differ.
		List<App> apps = MainController.getApps(this);
		size = apps.size();
		if (size == 4) {
			mTabHost.addTab(mTabHost
					.newTabSpec("TAG1")
					.setIndicator("0")
					.setContent(
							new Intent(this, UnionActivity.class)));
			mTabHost.addTab(mTabHost
					.newTabSpec("TAG2")
					.setIndicator("1")
					.setContent(
							new Intent(this, ToP2PActivity.class)));
			mTabHost.addTab(mTabHost.newTabSpec("TAG3").setIndicator("2")
					.setContent(new Intent(this, MarketActivity.class)));

			mTabHost.addTab(mTabHost
					.newTabSpec("TAG4")
					.setIndicator("3")
					.setContent(
							new Intent(this,
									PersonCenterActivity.class)));

		} else {
			mTabHost.addTab(mTabHost
					.newTabSpec("TAG1")
					.setIndicator("0")
					.setContent(
							new Intent(this, UnionActivity.class)));

			mTabHost.addTab(mTabHost
					.newTabSpec("TAG2")
					.setIndicator("1")
					.setContent(
							new Intent(this, ToP2PActivity.class)));

			mTabHost.addTab(mTabHost.newTabSpec("TAG3").setIndicator("1")
					.setContent(new Intent(this, MarketActivity.class)));

			mTabHost.addTab(mTabHost
					.newTabSpec("TAG4")
					.setIndicator("2")
					.setContent(
							new Intent(this,
									PersonCenterActivity.class)));
		}

		int footerHeight = getResources().getDimensionPixelSize(R.dimen.footers);

		// Integer division. For example, a 1080-pixel screen with 4 apps gives 270-pixel buttons.
		int itemWidth = UnionApplication.SCREEN_WIDTH / size;
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(itemWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		RadioButton rb;
		for (int i = 0; i < size; i++) {
			App app = apps.get(i);
			rb = (RadioButton) LayoutInflater.from(this).inflate(
					R.layout.main_activity_item, null);

			Drawable drawable = getResources().getDrawable(app.iconId);
			int itemDrawableWidth = drawable.getMinimumWidth();
			int itemDrawableHeight = drawable.getMinimumHeight();
			// 图标高度取底栏高度的三分之一，宽度按比例缩放
			int lineHeight = footerHeight / 3;
			// The icon height is a third of the footer and its width keeps the aspect ratio, with
			// 20 pixels added to each. For example, a footer of 150 and a 64x64 icon give
			// lineHeight 50 and bounds of 70x70.
			drawable.setBounds(0, 0, itemDrawableWidth * lineHeight / itemDrawableHeight + 20, lineHeight + 20);

			rb.setLayoutParams(param);
			rb.setText(app.name);
			rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			// The app's id becomes the button id, and the listener compares it against
			// R.id.main_home, main_p2p, main_shop and main_my.
			rb.setId(app.id);
			rb.setCompoundDrawables(null, drawable, null, null);
			main_radio.addView(rb);
		}

		// The initial check happens before the listener is attached, so it does not switch tabs.
		main_radio.check(lastSelectId);
		main_radio
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Re-checking the current lastSelectId is ignored, which is how toP2P's
						// restore leaves the tab unchanged. Both size branches map the ids
						// identically. P2P never changes the tab, and the "my" tab needs a login.
						if (checkedId != lastSelectId) {

							if (size == 4) {
								if (checkedId == R.id.main_home) {
									mTabHost.setCurrentTab(0);
									lastSelectId = checkedId;
								} else if (checkedId == R.id.main_p2p) {
									toP2P();
								} else if (checkedId == R.id.main_shop) {
									mTabHost.setCurrentTab(2);
									lastSelectId = checkedId;

								} else if (checkedId == R.id.main_my) {
									if (UnionApplication.isLogin()) {
										mTabHost.setCurrentTab(3);
										lastSelectId = checkedId;
									} else {
										main_myGotoLogin();
									}

								}
							} else {
								if (checkedId == R.id.main_home) {
									mTabHost.setCurrentTab(0);
									lastSelectId = checkedId;
								} else if (checkedId == R.id.main_p2p) {
									toP2P();
								} else if (checkedId == R.id.main_shop) {
									mTabHost.setCurrentTab(2);
									lastSelectId = checkedId;

								} else if (checkedId == R.id.main_my) {
									if (UnionApplication.isLogin()) {
										mTabHost.setCurrentTab(3);
										lastSelectId = checkedId;
									} else {
										main_myGotoLogin();
									}

								}
							}
						}
					}
				});
	}

	/**
	 * Sets isPlogin so that the next onResume can reset the selection after the login screen,
	 * which is started with request code 18.
	 */
	private void main_myGotoLogin() {
		isPlogin = true;
		startActivityForResult(new Intent(this, LoginActivity.class), 18);
	}

	private boolean isPlogin = false;

	private void gotoLogin() {
		startActivity(new Intent(this, LoginActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the business-area settings on every resume while an area ID is stored.
		if (!UnionApplication.getBusinessAreaID().equals("")) {
			getBusinessAreaSetting();
		}
		// main_my is still the checked button after the login redirect. Setting lastSelectId to
		// main_my and then checking home therefore fires the listener, which switches to tab 0 and
		// stores main_home.
		if (isPlogin) {
			isPlogin = false;
			lastSelectId = R.id.main_my;
			main_radio.check(R.id.main_home);
		}
	}

	/**
	 * When logged in, starts the P2P plugin with the member ID, P2P account ID and server IP;
	 * otherwise it opens login. Either way the previous button is re-checked, and the listener
	 * ignores it because it equals lastSelectId.
	 */
	private void toP2P() {
		if (UnionApplication.isLogin()) {
			// 启动插件
			User mLoginUser = UnionApplication.getCurrentUser();
			String P2PAccountID = mLoginUser.getP2PAccountID();
			// p2p
			UnionApplication.instance.mP2P.start(mLoginUser.getMemberID(), P2PAccountID,UnionApplication.serverIP,this);

		} else {
			// 登录
			startActivity(new Intent(this, LoginActivity.class));
		}
		main_radio.check(lastSelectId);
	}

	/**
	 * Restores the previous selection before opening the shopping screen, so the bar does not stay
	 * on the shop button.
	 */
	private void toShop() {
		main_radio.check(lastSelectId);
		startActivity(new Intent(this, ShoppingActivity.class));
	}

	/**
	 * Opens the personal centre or the login screen depending on login state, then restores the
	 * previous button.
	 */
	private void toMine() {
		if (UnionApplication.isLogin()) {
			startActivity(new Intent(this,
					PersonCenterActivity.class));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		main_radio.check(lastSelectId);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		// 按返回键时弹出退出提示对话框
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
				&& event.getAction() != KeyEvent.ACTION_UP) {
			showQuitDialog();
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	/**
	 * 退出
	 */
	private void showQuitDialog() {
		// Confirming calls UnionApplication.exit. Cancel only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出提示").setMessage("确定退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UnionApplication.exit();
					}
				}).setNegativeButton("取消", null).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 is handled here, where it stores the returned P2P account ID on the
		// current user. The login result for code 18 is handled through isPlogin in onResume
		// instead.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				String p2pID = data.getStringExtra("p2pAccountID");
				UnionApplication.getCurrentUser().setP2PAccountID(p2pID);
			}
		}
	}

	/**
	 * Built once in getBusinessAreaSetting and reused on every resume.
	 */
	CustomerAsyncTask baSetTask = null;
	/**
	 * Passed to PermissionManager.verifyStoragePermissions before the update check.
	 */
	private String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE"};

	/** 权限提示对话框：确认后跳转到应用详情设置页 **/
	private CommomDialog.OnCloseListener onCloseListener = new CommomDialog.OnCloseListener() {
		@Override
		public void onClick(Dialog dialog, boolean confirm) {
			if (confirm) {
				startActivity(getAppDetailSettingIntent());
				dialog.dismiss();
			}
		}
	};

	private void getBusinessAreaSetting() {
		if (null == baSetTask) {
			baSetTask = new CustomerAsyncTask(this) {

				Response res = null;

				@Override
				public void doInBack() {
					UnionApi unionApi = new UnionApi(MainActivity.this,
							UnionApplication.baseUrl);
					res = unionApi
							.getBusinessAreaSetting(UnionApplication.getBusinessAreaID());
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();

					if (res.flag == Response.FLAG.FAIL) {
						// Prefixing "" turns a null error message into the text "null" rather than
						// passing null to the toast.
						MainActivity.this.showToastMessage("" + res.errorMessage);
					} else {
						JSONObject jsonObject = (JSONObject) res.data;
						// The settings object is handed to UnionApplication to be stored.
						UnionApplication.onSaveBusinessAreaSetting(jsonObject);
					}
				}

			};
		}

		baSetTask.excute();

	}

	private ArrayList<BusinessAreaAccount> businessAreaAccounts = null;

	@Override
	protected void onDestroy() {
		// Stops the update controller and dismisses any progress dialog before the activity is
		// torn down.
		if (updatecontroller != null) {
			updatecontroller.stopUpate();
		}
		cancelProgress();
		super.onDestroy();
	}
}
