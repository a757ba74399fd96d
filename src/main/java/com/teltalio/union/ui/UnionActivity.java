/*
 * Home screen that locates the device, shows the saved city and fills a pull-to-refresh list with
 * paged data for that place. initView starts the location helper, whose result arrives in
 * onCompelete or onError; both store coordinates and lead to a load. A header pull resets the page
 * to 1 and a footer pull increments it, and both go through getData, whose single reused task
 * reads province, city, coordinates and page from fields and passes the JSON to putinfo.
 * UnionProcess holds the page counter, parsed rows and row views that MyAdapter delegates to.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.baidu.location.BDLocation;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teltalio.bean.BeanListener;
import com.teltalio.db.DBManager;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.fixpay.FixPayDetailActivity;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.model.UnionProcess;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.nearby.NearbyBaiDuMapActivity;
import com.teltalio.union.util.BaiDuLocation;
import com.teltalio.union.zyht.R;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;
import com.teltalio.util.ViewUtil;

import org.json.JSONObject;

public class UnionActivity extends Activity implements View.OnClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, BeanListener,
		AbsListView.OnScrollListener {

	/**
	 * Log tag passed to LogUtil in onActivityResult and onError.
	 */
	private String tag = "ContentFragment";

	private ListView list;
	private DBManager dm;
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * Starts true; onClick clears it before acting and ignores clicks while it is false. onResume
	 * sets it back and, when it was false, reloads the city label and data, so returning from any
	 * screen a click opened refreshes the list.
	 */
	private boolean ison = true;

	/**
	 * Last fix from the location helper, set in onLocationCompelete and read by the dialog's
	 * confirm button.
	 */
	BDLocation location;

	private TextView tvLocattion;
	private RelativeLayout headerView;
	private BaiDuLocation baiDuLocation = null;

	String userAccount = "";

	/**
	 * Both are sent with each data request as text; they stay 0.0 until a fix arrives, and a
	 * location error resets them to 0.0.
	 */
	private double Latitude;// 纬度
	private double Longitude;// 经度

	/**
	 * Read once when the activity object is built; initView takes the account from it only if a
	 * user was logged in then.
	 */
	User user = UnionApplication.getCurrentUser();
	public CustomerAsyncTask task;

	private BaseAdapter myAdapter = null;

	UnionProcess mUnionProcess = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_fragment);
		// On KitKat and later the status and navigation bars are made translucent, so the window
		// draws behind them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
		}  
		// Must exist before initView, since the adapter, scroll callbacks and page counter all go
		// through it.
		mUnionProcess = new UnionProcess(this);
		initView();
	}

	private void initView() {
		dm = DBManager.getInstance(this);

		tvLocattion = (TextView) findViewById(R.id.location);// 定位文本信息
		
		tvLocattion.setOnClickListener(this);
		findViewById(R.id.home_positioning_img).setOnClickListener(this);
		headerView = (RelativeLayout) findViewById(com.teltalio.payplugin.R.id.header);
		
		// When this flag is set the header gets a top margin equal to the status bar height, so it
		// is not drawn under the translucent status bar.
		if (MainActivity.isHightPhoneVersion) {
			RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			headerView.setLayoutParams(headLayoutParams);
			headerView.setGravity(Gravity.CENTER_VERTICAL);
			headLayoutParams.setMargins(0, ViewUtil.getStatusHeight(this), 0, 0);
		}

		setListView();

		if (user != null) {
			userAccount = user.getUserAccount();
		}

		// Location starts last, after the list exists, because its callback starts a header
		// refresh on mAbPullToRefreshView.
		baiDuLocation = new BaiDuLocation(getApplicationContext(), this);
		baiDuLocation.startLocation();
	}

	/**
	 * Shows the saved city with the 市 character removed, so 北京市 becomes 北京; a null or empty city
	 * shows 未知. Nothing happens before tvLocattion is bound.
	 */
	private void putLoacition() {
		String city = UnionApplication.onGetLocationAdrress().getCity();
		if (tvLocattion != null) {
			if (!"".equals(city) && city != null) {
				city = city.replace("市", "");
				tvLocattion.setText(city);
			} else {
				tvLocattion.setText("未知");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!ison) {
			putLoacition();
			getData();
		}
		ison = true;
	}

	/**
	 * Asks whether to switch to the located city when it differs from the saved one. Confirming
	 * saves the located province and city, the geo point and the fix, then updates the label and
	 * starts a header refresh; cancelling keeps the saved city. The label is updated before the
	 * dialog shows.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("当前城市和定位城市不一样,是否切换城市");

		builder.setTitle("提示");

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						String provice = location.getProvince();
						String city = location.getCity();
						UnionApplication.onSaveLocationAdrress(provice, city);
						// GeoPoint takes microdegrees as ints: a latitude of 31.23 becomes
						// 31230000.
						GeoPoint mGeoPoint = new GeoPoint(
								(int) (location.getLatitude() * 1E6),
								(int) (location.getLongitude() * 1E6));
						UnionApplication.onGetLocationAdrress().setGeoPoint(
								mGeoPoint);
						UnionApplication.onGetLocationAdrress().setBdLocation(
								location);
						putLoacition();
						mAbPullToRefreshView.headerRefreshing();

						dialog.dismiss();
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		putLoacition();
		builder.create().show();
	}

	/**
	 * Copied from the saved address at the start of each getData call and read by the task in its
	 * background step.
	 */
	private String provice;//
	private String city;//

	private void getData() {

		provice = UnionApplication.onGetLocationAdrress().getProvice();
		city = UnionApplication.onGetLocationAdrress().getCity();

		// One task is built and reused. It reads the provice, city, Latitude, Longitude and page
		// fields when it runs, so each call sends the current values.
		if (task == null) {
			task = new CustomerAsyncTask(this) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						res = new UnionApi(UnionActivity.this,
								UnionApplication.baseUrl,
								UnionApplication.getUserAccount(),
								UnionApplication.getBusinessAreaAccountID())
								.getHomeViewShowData(
										UnionApplication
												.getBusinessAreaAccountID(),
										UnionApplication
												.getBusinessAreaMemberID(),
										UnionApplication.getBusinessAreaID(),
										provice, city, Latitude + "",
										Longitude + "", mUnionProcess.page + "");
					} catch (PayException e) {
						// A failed call becomes a new Response carrying the exception message, so
						// onPosExcute has a non-null response to read.
						e.printStackTrace();
						res = new Response();
						res.errorMessage = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// Both indicators are finished whichever pull started the load.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					if (res.flag == Response.FLAG.FAIL) {
						Toast.makeText(UnionActivity.this, res.errorMessage,
								Toast.LENGTH_LONG).show();
						// Undoes a failed load-more's increment, as onError does.
						if (mUnionProcess.page > 1) {
							mUnionProcess.page--;
						}
					} else {
						JSONObject jsonObject = (JSONObject) res.data;
						putinfo(jsonObject);
					}

					// Footer loading stays enabled only while UnionProcess reports more pages;
					// setListView starts it disabled.
					mAbPullToRefreshView
							.setLoadMoreEnable(mUnionProcess.hasMore);
				}
			};
		}

		task.excute();
	}

	/**
	 * Values below 0.5 give the location label its drawable background; 0.5 and above make it
	 * transparent. The callers here pass only 0 or 1.
	 */
	public void changeHeader(float alph) {
		if (alph < 0.5) {
			tvLocattion.setBackgroundResource(R.drawable.bg_dingwei);
		} else {
			tvLocattion.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Page 1 replaces the data through put and installs a fresh adapter; later pages are added
	 * through parse and the existing adapter is notified, so a later page needs myAdapter from an
	 * earlier page-1 load.
	 */
	protected void putinfo(JSONObject jsonObject) {

		if (mUnionProcess.page == 1) {
			mUnionProcess.put(jsonObject);
			myAdapter = new MyAdapter();
			list.setAdapter(myAdapter);
		} else {
			mUnionProcess.parse(jsonObject);
			myAdapter.notifyDataSetChanged();
		}

		// With a head advert the title bar is transparent and the refresh view gets
		// ALIGN_PARENT_TOP; without one the bar is white and the rule is removed. Missing layout
		// params are created as MATCH_PARENT in both directions.
		if (mUnionProcess.isHeadAdvert()) {
			changeHeader(0);
			headerView.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mAbPullToRefreshView
					.getLayoutParams();
			if (param == null) {
				param = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				mAbPullToRefreshView.setLayoutParams(param);
			}
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			changeHeader(1);
			headerView.setBackgroundColor(Color.WHITE);

			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mAbPullToRefreshView
					.getLayoutParams();
			if (param == null) {
				param = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				mAbPullToRefreshView.setLayoutParams(param);
			}
			param.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
	}

	private void setListView() {
		// 获取PullToRefreshView布局
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);

		// 设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		// Load more stays off until the first response says there are more pages.
		mAbPullToRefreshView.setLoadMoreEnable(false);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		
		list = (ListView) findViewById(R.id.allNotesListList);
		list.setOnScrollListener(this);
		// The inflated header takes list position 0, so onScroll's firstVisibleItem <= 1 covers it
		// and the first data row.
		RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.all_notes_list_listview_head, null);
		list.addHeaderView(hearderViewLayout);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
		// Advances to the next page before loading; a failed load steps it back in onPosExcute or
		// onError, so going from page 1 to 2 and failing returns to 1.
		mUnionProcess.page++;
		getData();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Near the top the header turns transparent only when a head advert exists and is
		// otherwise left as it is; further down it is always white with a transparent label.
		if (firstVisibleItem <= 1) {
			if (mUnionProcess.isHeadAdvert()) {
				changeHeader(0);
				headerView.setBackgroundColor(Color.TRANSPARENT);
			}
		} else {
			changeHeader(1);
			headerView.setBackgroundColor(Color.WHITE);
		}
	}

	private void gotoLogin() {
		startActivity(new Intent(this, LoginActivity.class));
	}

	/**
	 * Hands every adapter call to mUnionProcess, so rows always reflect its current data.
	 */
	private class MyAdapter extends BaseAdapter {
		public int getViewTypeCount() {

			return mUnionProcess.getViewTypeCount();
		}

		public int getItemViewType(int position) {

			return mUnionProcess.getViewType(position);
		}

		public int getCount() {

			return mUnionProcess.getItemCount();
		}

		public Object getItem(int position) {

			return mUnionProcess.getItem(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is built only when none is recycled; because view types are reported, a
			// recycled view has the row's type, and fillData rebinds it every time.
			if (convertView == null) {
				convertView = mUnionProcess.getView(position);
			}

			mUnionProcess.fillData(convertView, position);
			return convertView;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.log(tag, "onActivityResult");
		// Only request code 0 with RESULT_OK is handled: the extra named data is taken as an order
		// id and its detail screen opened.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				String orderId = data.getStringExtra("data");
				FixPayDetailActivity.launch(this, orderId);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Location starts once, in initView, and is stopped on every pause.
		if (baiDuLocation != null) {
			baiDuLocation.stopLocation();
		}
	}

	public void onClick(View v) {
		// 防止重复点击，onResume 时复位
		if (ison) {
			ison = false;
		} else {
			return;
		}
		// A logged-out user is sent to login instead; ison stays false, so coming back reloads the
		// label and data.
		if (!UnionApplication.isLogin()) {
			gotoLogin();
			return;
		}
		switch (v.getId()) {

		case R.id.location:

			startActivityForResult(
					new Intent(this, LocationActivity.class),
					UnionApplication.CityNubs);

			break;

		case R.id.home_positioning_img:
			startActivity(new Intent(this, NearbyBaiDuMapActivity.class));
			break;
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// A header pull always restarts from page 1, which makes putinfo rebuild the adapter.
		mUnionProcess.page = 1;
		getData();
	}

	@Override
	public void onCompelete(String key, Object object) {
		// Only results keyed with BaiDuLocation.tag are handled; the fix is stored first, then a
		// header refresh is started.
		if (BaiDuLocation.tag.equals(key)) {
			onLocationCompelete(object);
			mAbPullToRefreshView.headerRefreshing();
		}
	}

	@Override
	public void onError(String key, String flag, String errorMessage) {
		// A location failure still loads data, with both coordinates zeroed and the saved city
		// used. Other keys end the header refresh and undo a load-more page step.
		if (key.equals(BaiDuLocation.tag)) {
			this.Latitude = 0.00;// 纬度
			this.Longitude = 0.00;// 经度
			String errorm = "无法获取位置，请打开GPS和网络或者检查定位权限！";
			Toast.makeText(this, errorm, Toast.LENGTH_LONG).show();
			getData();
			putLoacition();
		} else {
			LogUtil.log(tag, "推荐店铺onError： ");
			this.mAbPullToRefreshView.onHeaderRefreshFinish();
			if (mUnionProcess.page > 1) {
				mUnionProcess.page--;
			}
		}
	}

	@Override
	public void onStart(String key) {

	}

	/**
	 * Stores the fix's coordinates for requests and as the shared geo point and location. If the
	 * fix has an address, the located province and city are saved and shown when no city was saved
	 * or it is the same city; a different city opens the switch dialog.
	 */
	private void onLocationCompelete(Object object) {

		location = (BDLocation) object;

		this.Latitude = location.getLatitude();// 纬度
		this.Longitude = location.getLongitude();// 经度

		GeoPoint mGeoPoint = new GeoPoint(

		(int) (location.getLatitude() * 1E6),

		(int) (location.getLongitude() * 1E6));

		UnionApplication.onGetLocationAdrress().setGeoPoint(mGeoPoint);

		UnionApplication.onGetLocationAdrress().setBdLocation(location);

		if (location.hasAddr()) {// 有地址

			String provices = location.getProvince();// 获取定位省份

			String citys = location.getCity();// 获取定位城市

			String city = UnionApplication.onGetLocationAdrress().getCity();

			if (StringUtil.isEmpty(city) || city.equals(citys)) {// 第一次使用或定位城市与保存的地址相同
				UnionApplication.onSaveLocationAdrress(provices, citys);
				putLoacition();

			} else {
				dialog();
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
