/*
 * Runs the login screen: it checks the account and password, sends them through loginduamxin, then
 * saves the returned user and picks the next screen from business area data. The login reply goes
 * to onLoginSucess. That method either goes straight to gotoMain or asks getBusnessAreaList to
 * fetch the user's areas, which then opens the area selector or the main screen. The Findpassword
 * view asks LoginInterface to send a code. The reply comes back through the callback registered in
 * info(), which starts a MyCoun countdown that keeps that view disabled until it ends.
 */
package com.teltalio.union.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.ForcePromotionBean;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.enity.BusinessAreaAccount;
import com.teltalio.union.enity.User;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.ui.RegistActivity;
import com.teltalio.union.zyht.R;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登陆界面
 */
public class LoginShortMessageActivity extends BaseActivity {
	/**
	 * The target class travels as a serializable extra under "targetClass" and is read back in
	 * onCreate; param is copied in only when it holds at least one entry.
	 */
	public static void launch(Context context, Class targetClass, Bundle param) {
		Intent i = new Intent(context, LoginShortMessageActivity.class);
		if (targetClass != null) {
			i.putExtra("targetClass", targetClass);
		}
		if (param != null && param.size() > 0) {
			i.putExtras(param);
		}
		context.startActivity(i);

	}
	@Override
	protected int getLayoutId() {
		return R.layout.loginshortmessage;
	}
	@Override
	protected void doRight() {
		// 拜访注册页面
		startActivity(new Intent(this, RegistActivity.class));
	}
	/**
	 * Starts the screen with no extras, so targetClass read in onCreate is null.
	 */
	public static void OnLoginActivity(Context context) {
		Intent i = new Intent(context, LoginShortMessageActivity.class);
		context.startActivity(i);
	}
	private CustomerAsyncTask task;
	private String Shop = null;
	private Class targetClass;
	private Bundle params;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		targetClass = (Class) intent.getSerializableExtra("targetClass");
		// params holds every extra of the intent, including the "targetClass" entry itself.
		params = intent.getExtras();
		info();
	}

	@Override
	protected void doLeft() {
		super.doLeft();
		finish();
	}

	@Override
	protected void doBack() {
		super.doBack();
		// The "SystemSet" controller is cleared only when one is registered.
		if (ProcessController.getController("SystemSet")!=null) {
		ProcessController.clearController("SystemSet");
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// dispatchKeyEvent receives both the press and the release of the back key, so doBack runs
		// once for each before the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			doBack();
		}
		return super.dispatchKeyEvent(event);
	}
	Context mcContext;
	public EditText etUserAccount;
	private EditText etPasswd;
	private TextView Shortmessage;
	private TextView Findpassword;
	private String gt;
	private String challenge;
	private String success;
	private String new_captcha;

	@Override

	protected void initView() {
		this.Shop = getIntent().getStringExtra("loginshopping");
		findViewById(R.id.login_login).setOnClickListener(this);
		Shortmessage = (TextView) findViewById(R.id.Shortmessage);
		Shortmessage.setOnClickListener(this);
		mcContext = this;
		etUserAccount = (EditText) findViewById(R.id.login_userAccount);
		
		Findpassword = (TextView) findViewById(R.id.Findpassword);
		Findpassword.setOnClickListener(this);
		/**
		 * 忘记密码下划线
		 */
		Shortmessage.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		Shortmessage.getPaint().setAntiAlias(true);
		Findpassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		Findpassword.getPaint().setAntiAlias(true);
		etPasswd = (EditText) findViewById(R.id.login_passwd);
		// The keyboard's done action on the password field logs in; returning false leaves the
		// editor's own handling of the action in place.
		etPasswd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_DONE){
					doLogin();
				}
				return false;
			}
		});
		setRight("注 册",R.drawable.bg_header_right_login);
		setTitle(getResources().getString(com.geetest.sdk.R.string.app_name));
		// Only the completion callback does work, saving the returned JSON as the business area
		// settings; start and error are ignored. The account passed here is the one stored when
		// initView runs.
		forcePromotionBean = new ForcePromotionBean(this, new BeanListener() {
			@Override
			public void onStart(String key) {

			}

			@Override
			public void onError(String key, String flag, String errorMessage) {

			}

			@Override
			public void onCompelete(String key, Object object) {
				JSONObject jsonObject = (JSONObject) object;
				/**
				 * 保存商圈设置信息
				 */
				UnionApplication.onSaveBusinessAreaSetting(jsonObject);
			}
		}, UnionApplication.getUserAccount(), UnionApplication.baseUrl);
	}
	private ForcePromotionBean forcePromotionBean;
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		int viewId = view.getId();
		switch (viewId) {
		case R.id.login_login:
			// Hides the keyboard before the login request starts.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			doLogin();
			break;
			
		case R.id.Findpassword:
			loginInterface = LoginInterface.getInstance(this);
			// Only an account of exactly 11 characters is sent; for example 10 digits shows the
			// prompt instead. The send result arrives in gt3DialogSuccessResult.
			if (etUserAccount.getText().length()==11) {
				loginInterface.data_UserAccount(etUserAccount.getText().toString());
				loginInterface.sendCode();
			}else{
				showMsg("请输入完整的手机号");
			}
			break;
		case R.id.Shortmessage:
			 // Switches to LoginActivity and finishes this screen.
			 Intent intent=new Intent(this,LoginActivity.class);
			 startActivity(intent);
			 this.finish();
			break;
		default:
			break;
		}
	}
	private LoginInterface loginInterface;
	
	/**
	 * Of all the callbacks registered here, only gt3DialogSuccessResult does any work. An empty
	 * result is ignored.
	 */
	private void info() {
		LoginInterface loginInterface = LoginInterface.getInstance(LoginShortMessageActivity.this);
		loginInterface.setListener(new LoginInterface.CallBack() {
			
			public void initialization(boolean bool)  {
				
			}
			
			public void gtSetIsCustom() {
		
			}
			
			public void gt3AjaxResult(String result) {
		
			}
			
			public void gt3GetDialogResult(boolean status, String result) {
			
			}
			
			public void gt3DialogSuccessResult(String result) {
				Log.i("aasdv", "13 result= "+result);
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jobj=new JSONObject(result);
						// A missing key reads as "", so the reply is shown as a failure.
						String flag = jobj.optString("flag");
						String errorMessage = jobj.optString("errorMessage");
						// A flag of "1" starts a 60000 ms countdown ticking every 1000 ms and
						// disables Findpassword until MyCoun.onFinish. A bad JSON reply is only
						// printed.
						if ("1".equals(flag)) {
							showMsg("发送成功");
							myCoun = new MyCoun(60000, 1000);
							Findpassword.setEnabled(false);
							myCoun.start();
						}else {
							showMsg("发送失败 原因："+errorMessage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			public void gt3DialogReady() {
		
			}
			
			public void gt3DialogOnError(String error) {
			
			}
			
			public void gt3CloseDialog() {
			
			}
			
			public void gt3CancelDialog() {
			
				
			}
			
			public void gt3GetDialogResult(String result) {

				
			}

			public void gt3GeetestStatisticsJson() {
			
				
			}
			
			public void gt3FirstResult(JSONObject jsonObject) {
			
				
			}

			public void gt3SecondResult(String result) {
			
				
			}

			public void gt3FirstGo() {
			
				
			}
			
			//对此值未使用
			public void callback(int i) {
					
			}
			
			
			@Override
			public void captchaApi1(String result) {
				
			}
		});
	}
	private MyCoun myCoun;
	/**
	 * An empty account stops here with an error on that field. Otherwise isUnionLoginPasswd
	 * reports a bad password by throwing; its message is shown on the password field and no
	 * request is sent.
	 */
	private void doLogin() {
		String userAccount = etUserAccount.getText().toString();
		String passwd = etPasswd.getText().toString();
		if (TextUtils.isEmpty(userAccount)) {
			editTextShowError("用户名不能为空!", etUserAccount);
		}  else {
			try {
				StringUtil.isUnionLoginPasswd(passwd);
			} catch (Exception e) {
				editTextShowError(e.getMessage(), etPasswd);
				return;
			}
			getApi(false).loginduamxin(userAccount, passwd,
					UnionApplication.getBusinessAreaID(), new ApiListener() {

						@Override
						public void onStart() {
							showProgress("正在登录,请稍等...");

						}

						@Override
						public void onError(Object error) {
							cancelProgress();
							if (error != null) {
								showToastMessage(error.toString());
							}
						}

						@Override
						public void onCompelete(Object response) {
							cancelProgress();
							ApiResponse mResponse = (ApiResponse) response;
							// A flag of 0 shows the server's errorMessage. Any other flag treats
							// data as the user JSON.
							if (mResponse.flag == 0) {
								showToastMessage(mResponse.errorMessage);
							} else {
								onLoginSucess((JSONObject) mResponse.data);
							}
						}
					});
		}
	}

	/**
	 * 登陆成功
	 */
	private void onLoginSucess(JSONObject json) {
		// When parsing gives no user, a failure message is shown and nothing is saved.
		User user = User.onParseResponse(json);
		if (user == null) {
			showToastMessage("登录失败!用户信息错误");
		} else {
			UnionApplication.onSaveCurrentUser(user, json);

			// With no app-wide business area, the user's own area, else its area info, is used. If
			// there is neither, the server list decides the next screen.
			if (StringUtil.isEmpty(UnionApplication.BusinessAreaID)) {
				if (user.getBusinessAreaID() == null
						|| user.getBusinessAreaID().equals("")) {
					if (user.getBAInfo() == null || user.getBAInfo().equals("")) {
						getBusnessAreaList();
					} else {
						// gotoMain is called right after the promotion request is made. Its reply
						// is saved by the forcePromotionBean callback set up in initView.
						forcePromotionBean.getForcePromotion(user.getBAInfo().getBusinessAreaID());
						gotoMain();
					}
				} else {
					forcePromotionBean.getForcePromotion(user.getBusinessAreaID());
					gotoMain();
				}
			} else {
				/**
				 * 设置是否为
				 * 如果为'false'则跳转选择商圈,否则直接进入主页面
				 */
				UnionApplication.onSaveIs2SelectBusinessArea(true);
				/**
				 * 获取强推信息
				 */
				forcePromotionBean.getForcePromotion(UnionApplication.BusinessAreaID);
				gotoMain();
			}
		}
	}
	/**
	 * 获取商户商圈信息列表
	 */
	protected void getBusnessAreaList() {
		// The task is built once and reused on later calls.
		if (task == null) {
		task = new CustomerAsyncTask(this) {
			Response res=null;
				/**
				 * 获取商圈列表
				 */
				@Override
				public void onPrepare() {
					super.onPrepare();
					showProgress("正在获取商圈列表");
				}

				@Override
				public void doInBack() {
					try {
						// On PayException res keeps its earlier value, which is null on the first
						// run, so onPosExcute only hides the progress and returns.
						res = new UnionApi(
								LoginShortMessageActivity.this,
								UnionApplication.baseUrl)
								.getUserBusinessAreaList(UnionApplication
										.getUserAccount());
					} catch (PayException e) {
						e.printStackTrace();
					}
				}

				@SuppressLint("NewApi")
				@Override
				public void onPosExcute() {
					cancelProgress();
					if (res == null) {
						return;
					}
					if (res.flag == Response.FLAG.FAIL) {
						showToastMessage(res.errorMessage);
					} else {
						final JSONArray jsonArray = (JSONArray) res.data;
						businessAreaAccounts = (ArrayList<BusinessAreaAccount>) BusinessAreaAccount
								.getList(jsonArray);
						if (businessAreaAccounts == null) {
							showToastMessage("获取信息错误");
						} else {

							/**
							 * 统计已开通的商圈个数，如没有，则不用跳转到商圈选择页面，直接进入主页面
							 */
							int index = 1;
							for (int j = 0; j < businessAreaAccounts.size(); j++) {
								if (businessAreaAccounts.get(j)
										.isOpenBussinessArea()) {
									index += 1;
								}
							}
							/**
							 * 判断是否跳转到商圈选择页面
							 */
							if (index < 2) {
								gotoMain();
							} else {
								// Storing false marks that an area must still be chosen. The
								// selector receives the full list, including areas that are not
								// open.
								UnionApplication
										.onSaveIs2SelectBusinessArea(false);
								LoginSelectBusinessArea.lanuch(
										LoginShortMessageActivity.this,
										businessAreaAccounts);
								doBack();
							}
						}
					}

				}
			};
		}
		task.excute();
	}
	private ArrayList<BusinessAreaAccount> businessAreaAccounts = null;
	/**
	 * Any existing main activity is finished first. AdsShowed is then set to true and MainActivity
	 * is started with FLAG_ACTIVITY_CLEAR_TOP, and doBack clears the "SystemSet" controller.
	 */
	private void gotoMain() {
		if (UnionApplication.mainActivity != null) {
			UnionApplication.mainActivity.finish();
		}
		showToastMessage("登录成功");
		UnionApplication.AdsShowed = true;		
		Intent intent = new Intent(mcContext, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		doBack();
	}
	/**
	 * The countdown drives the Findpassword label while a sent code is pending.
	 */
	public class MyCoun extends CountDownTimer {
		public MyCoun(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label and re-enables the view so a new code can be requested.
			Findpassword.setText("发送验证码");
			Findpassword.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows the whole seconds left; for example 59500 ms shows 59.
			Findpassword.setText("获取动态码(" + millisUntilFinished / 1000 + ")");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is only set when Findpassword is clicked, so without a click Destroy is not
		// called here.
		if (loginInterface != null) {
			loginInterface.Destroy();
		}
		if (myCoun != null) {
			// Cancels a running countdown so its callbacks stop updating Findpassword after the
			// screen is gone.
			myCoun.cancel();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
