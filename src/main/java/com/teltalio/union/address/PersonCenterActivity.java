/*
 * Builds a personal-center screen whose list holds a single row inflated from the personcenter
 * layout, under a header with a settings button and a pull-to-refresh wrapper. Two background
 * requests feed that row. One decides whether the cash entry is shown and fetches its fee data
 * (balance, cashFree). The other reloads the user (user) on every resume and every pull. The
 * adapter's getView fills the row from user, login state and the business-area settings, and adds
 * a row for each configured third-party app. Taps on the row's entries open screens or login. A
 * tap whose view id is below the app-list size is run as a third-party app action.
 */
package com.teltalio.union.address;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.model.response.Response;
import com.teltalio.thirdapp.model.ThirdAppModel;
import com.teltalio.thirdapp.process.BaseThirdAppProcess;
import com.teltalio.thirdapp.process.ThirdAppProcessInterface;
import com.teltalio.union.Shopping.ShoppingMyOrderActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.customview.MyImageView;
import com.teltalio.union.enity.Free;
import com.teltalio.union.enity.MemberBusinessInfo;
import com.teltalio.union.enity.User;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.recharge.RechargeInputMoneyActivity;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.ui.ProfileExtractionActivity;
import com.teltalio.union.ui.ProfileShareActivity;
import com.teltalio.union.ui.ProfileUserInfoActivity;
import com.teltalio.union.ui.SystemSettingActivity;
import com.teltalio.union.ui.UserCardsActivity;
import com.teltalio.union.zyht.R;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the pull-to-refresh header listener and as the receiver of head-photo bitmaps loaded
 * through ImageUtils.displaycut.
 */
public class PersonCenterActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener ,ImageUtils.NeedCutBitmapListener{

	/**
	 * A single adapter instance. Calling setAdapter with it again makes the list inflate its one
	 * row afresh, which the code relies on to re-read balance.
	 */
	private MyAdapter adapter = new MyAdapter();
	private RelativeLayout title;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mList;
	private User user;
	private Context mContext;
	/**
	 * Recreated on each getWithdrawalJudgment call, whereas task below is created once and
	 * executed again on later calls.
	 */
	CustomerAsyncTask withdrawalTask;
	CustomerAsyncTask task;
	/**
	 * Parsed from the thirdapps string array. Its index order matters, because each generated
	 * third-party row uses its index as its view id.
	 */
	private List<ThirdAppModel> thirdAPPInfos;
	private String[] thirdAppStr;

	@Override
	protected int getLayoutId() {
		// The withdrawal-judgment request is started here, when the layout id is asked for, so it
		// begins before initView has set up the views.
		getWithdrawalJudgment();
		return R.layout.personmain;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// This cached user is shown until getData replaces it with the freshly parsed user.
		user = UnionApplication.getCurrentUser();

	}

	@Override
	protected void initView() {
		// Built here, before setListView, because getView reads thirdAPPInfos when it first
		// inflates the row.
		thirdAppStr = this.getResources().getStringArray(R.array.thirdapps);
		thirdAPPInfos= ThirdAppModel.getThirdAPPInfoList(thirdAppStr);
		title = (RelativeLayout) findViewById(R.id.layout_header);
		ImageView set = (ImageView) findViewById(R.id.SET);
		TextView header_center = (TextView) findViewById(R.id.header_center);
		RelativeLayout.LayoutParams header_centerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams setParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// On high-version phones the header grows by the status-bar height plus 90 and is padded
		// at the top by that height, so its content sits below the status bar. For example, a
		// status height of 72 gives a 162-high header with 72 of top padding.
		if (MainActivity.isHightPhoneVersion) {
			LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, UnionApplication.getStatusHeight(this) + 90);
			title.setLayoutParams(headParams);
			title.setPadding(0,UnionApplication.getStatusHeight(this),0,0);
			setParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			header_centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			set.setLayoutParams(setParams);
			header_center.setLayoutParams(header_centerParams);
		} else {
			setParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			setParams.addRule(RelativeLayout.CENTER_VERTICAL);
			header_centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			set.setLayoutParams(setParams);
			header_center.setLayoutParams(header_centerParams);
		}
		// Clicks on the settings icon are handled by the activity's own onClick at the bottom.
		set.setOnClickListener(this);
		setListView();

	}

	/**
	 * 1 shows the cash entry and 0 hides it. It starts at 1, so the entry is visible until a
	 * judgment fails.
	 */
	private int balance=1;
	private Free cashFree;
	/**
	 * Asks the server whether withdrawal is available for the current member and business area,
	 * then rebuilds the row to apply the answer.
	 */
	private void getWithdrawalJudgment(){
		withdrawalTask = new CustomerAsyncTask(this) {
			Response res;

			@Override
			public void doInBack() {
				res = getUnionApi().getJudgment_withdrawal(
						UnionApplication.getMemberID(),
						UnionApplication.getBusinessAreaAccountID(),
						UnionApplication.getBusinessAreaID());

			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				// Any flag other than SUCCESS sets balance to 0, and the cash entry is then
				// hidden.
				if (res.flag == Response.FLAG.SUCCESS) {
					balance = 1;
					// Kept so that a tap on the cash entry can pass it to
					// ProfileExtractionActivity as the "Free" extra.
					cashFree= Free.onParseFree((JSONObject)res.data);
				} else {
					balance= 0;
				}
				// Setting the adapter again makes the list build its row from scratch, so the
				// cash entry's visibility is read again with the new balance.
				adapter.notifyDataSetChanged();
				// The cash entry's visibility is set only when the row is inflated, so
				// notifyDataSetChanged alone would not apply a changed balance.
				mList.setAdapter(adapter);
			}
		};
		withdrawalTask.excute();

	}


	/**
	 * Reads the "RateInfo" object and copies its RT, R and F strings into one map. The map is
	 * added only after all three reads succeed, so any JSON error returns an empty list rather
	 * than a partial map.
	 */
	public static List<Map<String, String>> getRateInfoList(
			String jsonStr) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		JSONObject jsonOBJ;
		Map<String, String> map = new HashMap<String, String>();
		try {
			jsonOBJ = new JSONObject(jsonStr).getJSONObject("RateInfo");
			map.put("RT", jsonOBJ.getString("RT"));
			map.put("R", jsonOBJ.getString("R"));
			map.put("F", jsonOBJ.getString("F"));
			list.add(map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}


	private void setListView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		// Only the header pull is used, and loading more at the footer is switched off.
		mAbPullToRefreshView.setLoadMoreEnable(false);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mList = (ListView) findViewById(R.id.allNotesListList);
		// 设置顶端下拉出现的
		RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.all_notes_list_listview_head, null);
		// The header view is added before setAdapter, which older Android versions require for a
		// ListView.
		mList.addHeaderView(hearderViewLayout);
		mList.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the user each time the screen returns to the foreground, so changes made on
		// other screens appear.
		getData();

	}

	private void getData() {
		// The task object is built once and its excute is called again on every later refresh.
		if (task == null) {
			task = new CustomerAsyncTask(this) {
				Response res = null;

				@Override
				public void onPrepare() {
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					res = getNewApi().getUserInfo(
							UnionApplication.getBusinessAreaID(),
							UnionApplication.getBusinessAreaMemberID(), "0",
							null);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();

					// The refresh indicators are stopped whatever the response, so a failed
					// request does not leave the pull spinner running.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					// Every flag except FAIL is treated as usable data.
					if (res.flag != Response.FLAG.FAIL) {
						user = User.onParseResponse((JSONObject) res.data);
						if (user == null) {
							showToastMessage("获取用户信息错误");
						}
						// The parsed user is stored in the application even when parsing returned
						// null and the toast was shown.
						UnionApplication.onSaveCurrentUser(user,(JSONObject)res.data);
						adapter.notifyDataSetChanged();
					}

				}

			};
		}
		task.excute();
	}


	private void gotoLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Starts the P2P module with the logged-in member id, the P2P account id and the server
	 * address, and sends logged-out users to login.
	 */
	private void toP2P() {
		if (UnionApplication.isLogin()) {
			User mLoginUser = UnionApplication.getCurrentUser();
			String P2PAccountID = mLoginUser.getP2PAccountID();
			UnionApplication.instance.mP2P.start(mLoginUser.getMemberID(),
					P2PAccountID, UnionApplication.serverIP, this);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);	
		}
	}

	/**
	 * Supplies exactly one row, which holds the whole personal-center page. It also handles clicks
	 * on every entry in that row.
	 */
	class MyAdapter extends BaseAdapter implements View.OnClickListener {
		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are looked up and listeners attached only when the row is first inflated. A
			// recycled row reuses the holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater
						.from(getApplicationContext())
						.inflate(R.layout.personcenter,
								null);
				holder = new ViewHolder();
				holder.thridapp=(LinearLayout)convertView.findViewById(R.id.thridapp);
				holder.p2p = (RelativeLayout) convertView
						.findViewById(R.id.p2p);
				holder.title = (RelativeLayout) convertView
						.findViewById(R.id.title);
				holder.headImage = (MyImageView) convertView
						.findViewById(R.id.person_title);
				holder.title.setOnClickListener(this);
				holder.userName = (TextView) convertView
						.findViewById(R.id.person_name);
				holder.person_phone=(TextView) convertView
						.findViewById(R.id.person_phone);
				holder.cash=(RelativeLayout)convertView.findViewById(R.id.cash);
				// This visibility is decided only at inflation time. That is why a new balance
				// needs the adapter to be set again.
				if(balance==0){
					holder.cash.setVisibility(View.GONE);
				}
				holder.line=convertView.findViewById(R.id.line);
				holder.vitation=(RelativeLayout)convertView.findViewById(R.id.vitation);

				holder.red_stripe_lout=(LinearLayout)convertView.findViewById(R.id.red_stripe_lout);
				holder.red_stripe_lout.setOnClickListener(this);
				holder.invite_tv=(TextView)convertView.findViewById(R.id.invite_tv);
				holder.my_vitation_right=(ImageView)convertView.findViewById(R.id.my_vitation_right);

				convertView.findViewById(R.id.tv_login).setOnClickListener(this);
				convertView.findViewById(R.id.card).setOnClickListener(this);
				convertView.findViewById(R.id.cash).setOnClickListener(this);
				convertView.findViewById(R.id.vitation).setOnClickListener(this);
				convertView.findViewById(R.id.bill1).setOnClickListener(this);
				convertView.findViewById(R.id.userRecharge).setOnClickListener(
						this);
				convertView.findViewById(R.id.receiving_address)
						.setOnClickListener(this);

				holder.spIntegral = (TextView) convertView
						.findViewById(R.id.spIntegral);
				holder.csIntegral = (TextView) convertView
						.findViewById(R.id.csIntegral);
				convertView.findViewById(R.id.shopcar).setOnClickListener(this);
				convertView.findViewById(R.id.all_order).setOnClickListener(
						this);
				convertView.findViewById(R.id.p2p).setOnClickListener(this);
				holder.union_login = (RelativeLayout) convertView
						.findViewById(R.id.union_login);
				// The dynamic third-party rows are added once per inflation, so a recycled row
				// does not get them added again.
				getThirdAppItem(holder);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (user != null) {
				// Credits come from the business-area info when it exists, otherwise from the
				// user's own fields.
				if (user.getBAInfo() != null) {
					holder.spIntegral.setText(user.getBAInfo()
							.getSoloCredit());
					holder.csIntegral
							.setText(user.getBAInfo().getCredit());
					Log.i("aasdaa", "user.getBAInfo().getCredit()="
							+ user.getBAInfo().getCredit());
				} else {
					holder.spIntegral.setText(user.getSoloCredit());
					holder.csIntegral.setText(user.getCredit());
					Log.i("aasdaa", "user.getCredit()=" + user.getCredit());

				}

				holder.userName.setText(user.getName());
				holder.person_phone.setText(user.getMobilePhone());

			}
			// The red-stripe entry is shown only when the business-area setting RedGo is exactly
			// "1".
			if(UnionApplication.getBusinessAreaSetting().getRedGo().equals("1")){
				holder.red_stripe_lout.setVisibility(View.VISIBLE);
			}else{
				holder.red_stripe_lout.setVisibility(View.GONE);
			}
			// When logged out, the head image and the invitation entry are hidden and the login
			// prompt is shown instead.
			if (UnionApplication.isLogin()) {
				holder.union_login.setVisibility(View.GONE);
				holder.headImage.setVisibility(View.VISIBLE);
			} else {

				holder.union_login.setVisibility(View.VISIBLE);
				holder.vitation.setVisibility(View.GONE);
				holder.headImage.setVisibility(View.GONE);


			}

			if (UnionApplication.isLogin()) {
				// The P2P entry appears only for logged-in users whose business-area P2P setting
				// is "2".
				if (UnionApplication.getBusinessAreaSetting()
						.getUnionP2PSetting().equals("2")) {
					holder.p2p.setVisibility(View.VISIBLE);
				} else {
					holder.p2p.setVisibility(View.GONE);
				}
				if (UnionApplication.getCurrentUser().getBAInfo() != null
						&& UnionApplication.getCurrentUser().getBAInfo().isIsPromotion()) {
					holder.vitation.setVisibility(View.VISIBLE);
					// The invitation count is the number of subordinate members, or 0 when that
					// list is null.
					List<MemberBusinessInfo> subs=UnionApplication.getCurrentUser().getBAInfo().getmSubs();
					int vitationNum=0;
					if(subs!=null){
						vitationNum=subs.size();
					}
					holder.invite_tv.setText(""+vitationNum);
				}else{
					holder.vitation.setVisibility(View.GONE);
				}
			} else {
				holder.vitation.setVisibility(View.GONE);
				holder.p2p.setVisibility(View.GONE);
			}
			if(user!=null){
				// The head photo is loaded at 480 by 800 with a default image. Its bitmap comes
				// back to cutBitmap, which rounds it.
				ImageUtils.getInstace(mContext).displaycut(holder.headImage, user.getHeadPhoto(), 480,800,
						R.drawable.icon_my_head_default,
						R.drawable.icon_my_head_default,
						PersonCenterActivity.this);
			}


			return convertView;
		}
		/**
		 * Builds one clickable row per app whose type is "0" and whose action has a non-empty
		 * package name. Each row's id is its index in thirdAPPInfos, so with entries 0 and 2
		 * qualifying, the rows get ids 0 and 2.
		 */
		private void getThirdAppItem( ViewHolder holder){
			if(thirdAPPInfos.size()>0){
				for (int i = 0; i < thirdAPPInfos.size(); i++) {
					ThirdAppModel appInfo=thirdAPPInfos.get(i);
					if(appInfo.getType().equals("0")){
						if(!StringUtil.isEmpty(appInfo.getAction().getPname())){
							final RelativeLayout.LayoutParams params;
							holder.thridapp.setVisibility(View.VISIBLE);
							Resources resources=mContext.getResources();
							RelativeLayout relativeLayout=new RelativeLayout(mContext);
							params=new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,(int) resources.getDimension(R.dimen.person_center_item));
							// the row id is the index into thirdAPPInfos, used in onClick
							relativeLayout.setId(i);
							relativeLayout.setBackgroundResource(R.color.white);
							relativeLayout.setOnClickListener(this);
							relativeLayout.setLayoutParams(params);
							LogUtil.log("holderview", "RelativeLayout id------------" + relativeLayout.getId());

							TextView appName=new TextView(mContext);
							RelativeLayout.LayoutParams appNameParams=new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
							appNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
							appNameParams.setMargins((int) resources.getDimension(R.dimen.person_item_margin),0,0,0);
							appName.setText(appInfo.getName());
							appName.setTextColor(resources.getColor(R.color.personcenter_item_textcolor));
							appName.setTextSize(15);
							// The icon name is resolved to a drawable id by reflection, and
							// unknown names fall back to the default star drawable.
							Drawable drawable= resources.getDrawable(getImageResourceId(appInfo.getIcon()));
							appName.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
							appName.setCompoundDrawablePadding((int) resources.getDimension(R.dimen.person_item_drawable_padding));
							appName.setLayoutParams(appNameParams);
							relativeLayout.addView(appName);

							ImageView arrow_right=new ImageView(mContext);
							RelativeLayout.LayoutParams arrow_rightParams=new RelativeLayout.LayoutParams(
									(int) resources.getDimension(R.dimen.person_item_image),ViewGroup.LayoutParams.WRAP_CONTENT );
							arrow_rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
							arrow_rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							arrow_right.setScaleType(ImageView.ScaleType.CENTER);
							// Offsetting by 100 gives the arrow an id distinct from the row ids,
							// so the description can be placed LEFT_OF it.
							arrow_right.setId(i+100);
							arrow_right.setImageDrawable(resources.getDrawable(R.drawable.arrow_right));
							arrow_right.setLayoutParams(arrow_rightParams);
							relativeLayout.addView(arrow_right);

							TextView appDesc=new TextView(mContext);
							RelativeLayout.LayoutParams appDescParams=new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
							appDescParams.addRule(RelativeLayout.LEFT_OF, arrow_right.getId());
							appDescParams.addRule(RelativeLayout.CENTER_VERTICAL);
							appDesc.setGravity(Gravity.CENTER_VERTICAL);
							appDesc.setText(appInfo.getDesc());
							appDesc.setTextColor(resources.getColor(R.color.grey));
							appDesc.setTextSize(12);
							appDesc.setMaxLines(1);
							appDesc.setMaxEms(8);
							appDesc.setLayoutParams(appDescParams);
							relativeLayout.addView(appDesc);
							holder.thridapp.addView(relativeLayout);


							if(thirdAPPInfos.size()>0){
								View line=new View(mContext);
								LinearLayout.LayoutParams lineLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
								lineLayoutParams.setMargins(
										(int) resources.getDimension(R.dimen.person_item_paddinglfet)
										,0,0,0);
								line.setBackgroundColor(resources.getColor(R.color.personcenter_item_linecolor));
								line.setLayoutParams(lineLayoutParams);
								// A divider follows each qualifying row unless its index is the
								// last index of the whole list. With three entries where only 0
								// and 1 qualify, the row at 1 still gets a divider, because the
								// last index is 2.
								if(i!=thirdAPPInfos.size()-1){
									holder.thridapp.addView(line);
								}

							}

						}
					}

				}
			}
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tv_login) {
				gotoLogin();
			} else if (id == R.id.title) {
				if (UnionApplication.isLogin()) {
					ProfileUserInfoActivity.lanuch(mContext);
				} else {
					gotoLogin();
				}

			}
			else if (id == R.id.userRecharge) {
				if (UnionApplication.isLogin()) {
					String credit;
					// The recharge screen receives the business-area credit when it is non-empty,
					// otherwise the user's own credit.
					if (user.getBAInfo() != null && !TextUtils.isEmpty(user.getBAInfo().getCredit())) {
						credit = user.getBAInfo().getCredit();
					} else {
						credit = user.getCredit();
					}

					Intent intent = new Intent(PersonCenterActivity.this,
							RechargeInputMoneyActivity.class).putExtra(
							"credit", credit);
					startActivity(intent);
				} else {
					gotoLogin();
				}
			}  else if (id == R.id.cash) {
				if (UnionApplication.isLogin()) {
					Intent intent = new Intent(PersonCenterActivity.this, ProfileExtractionActivity.class);
					Bundle bundle = new Bundle();

					bundle.putSerializable("Free", cashFree);

					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					gotoLogin();
				}
			} else if (id == R.id.card) {
				if (UnionApplication.isLogin()) {
					Intent intent = new Intent(PersonCenterActivity.this,
							UserCardsActivity.class);
					startActivity(intent);
				} else {
					gotoLogin();
				}

			}  else if (id == R.id.vitation) {
				if (UnionApplication.isLogin()) {
					Intent intent = new Intent(PersonCenterActivity.this,
							ProfileShareActivity.class);
					startActivity(intent);
				} else {
					gotoLogin();
				}

			} else if (id == R.id.bill1) {
				if (UnionApplication.isLogin()) {
					Intent intent = new Intent(PersonCenterActivity.this,
							Bill.class);
					startActivity(intent);
				} else {
					gotoLogin();
				}

			} else if (id == R.id.shopcar) {
				if (UnionApplication.isLogin()) {
					// This activity is registered in the "shoppingcar" controller's cache before
					// the cart screen opens.
					ProcessController.getController("shoppingcar").addCache(
							PersonCenterActivity.this);
					Intent intent = new Intent(PersonCenterActivity.this,
							ShoppingCar.class);
					startActivity(intent);
				} else {
					gotoLogin();
				}
			} else if (id == R.id.receiving_address) {
				if (UnionApplication.isLogin()) {
					Intent intent = new Intent(PersonCenterActivity.this,
							AddressActivity.class);
					startActivity(intent);
				} else {
					gotoLogin();
				}
			} else if (id == R.id.all_order) {
				if (UnionApplication.isLogin()) {
					ShoppingMyOrderActivity.start(PersonCenterActivity.this,"","0");
				} else {
					gotoLogin();
				}
			} else if (id == R.id.p2p) {
				toP2P();
			}else if (id== R.id.red_stripe_lout) {
				if (UnionApplication.isLogin()) {
					ShoppingMyOrderActivity.start(PersonCenterActivity.this,"0","1");
				} else {
					gotoLogin();
				}
			}
			// After the fixed-id branches, any id below the app count is treated as the index of a
			// third-party row. Generated R.id values are far larger than these small indexes.
			if(id<thirdAPPInfos.size()){
				// When no process can be created for the app model, the tap does nothing.
				ThirdAppProcessInterface  process= BaseThirdAppProcess.createProcess(thirdAPPInfos.get(id));
				if(process!=null)
					process.doAction(mContext, thirdAPPInfos.get(id));
			}
		}

	}

	/**
	 * Caches the row's views so a recycled row can be refilled without new lookups.
	 */
	class ViewHolder {

		private LinearLayout thridapp;
		private MyImageView headImage;
		private TextView userName;
		private TextView person_phone;

		private TextView spIntegral;

		private TextView csIntegral;

		private RelativeLayout p2p;

		private RelativeLayout title;
		private RelativeLayout union_login;
		private LinearLayout red_stripe_lout;
		private RelativeLayout cash;
		private View line;
		private RelativeLayout vitation;
		private TextView invite_tv;
		private ImageView my_vitation_right;
	}

	/**
	 * Looks up a public static field of R.drawable by the trimmed name. A null name, a missing
	 * field or any other exception leaves the default star drawable id.
	 */
	public int getImageResourceId(String drawableName) {
		Field field;
		int resourceId=R.drawable.abc_btn_rating_star_off_mtrl_alpha;
		try {
			field = R.drawable.class.getField(drawableName.trim());
			resourceId=field.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resourceId;
	}






	/**
	 * When logged in, both requests are rerun and the adapter is set again; the spinner stops when
	 * getData's response arrives. When logged out, the spinner stops at once.
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {

		// 请求网络
		if (UnionApplication.isLogin()) {
			getWithdrawalJudgment();
			getData();
			adapter.notifyDataSetChanged();
			mList.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}

	}

	@Override
	public void cutBitmap(View view, Bitmap bitmap, String url) {
		// Crops the loaded head photo to a round bitmap before showing it.
		Bitmap bm = BMapUtil.toRoundBitmap(bitmap);
		((ImageView)view).setImageBitmap(bm);
	}

	@Override
	public void cutBitmapError(View view, int errCode) {
	// On a load error the default head image is set as the view's background.
	view.setBackground(getResources().getDrawable(R.drawable.icon_my_head_default));
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.SET){	
			// The "SystemSet" controller caches this activity before the settings screen opens.
			// Ids other than SET go to the base class.
			ProcessController.createController("SystemSet").addCache(this);
			Intent intent = new Intent(this, SystemSettingActivity.class);
			startActivity(intent);
		}
		else
			super.onClick(v);
	}

}
