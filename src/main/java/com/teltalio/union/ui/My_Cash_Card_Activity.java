/*
 * Shows the member's withdrawal bank card and lets the member add or change it. On start, getData
 * fetches the card and either fills a locked form and shows its review status, or opens an empty
 * form for a new card. Edit mode unlocks the fields and shows two picker rows: the bank comes back
 * through onActivityResult, and the region is read from the static Cash_Provice and Cash_City in
 * onResume. Submitting calls judge first, which copies the fields into the *_txt strings; addBank
 * then validates those strings and sends either a bind or a change request. mBank, status and
 * bankCode are the state these steps share.
 */
package com.teltalio.union.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.Bank;
import com.teltalio.union.enity.BankCard;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.view.InputPasswordDialog;
import com.teltalio.union.zyht.R;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

/**
 * 我的提现卡
 */
public class My_Cash_Card_Activity extends BaseFragmentActivity implements View.OnClickListener, InputPasswordDialog.InputPayPasswdListener {

    private EditText name_yonghu;
    private EditText ID_number;
    private EditText Bank_card_number;
    private EditText Bank_branch;
    private EditText phone_number;
    private TextView yinhang_name;
    private EditText branch;
    private Button add_card_data;

    private TextView header_right_quxiao;
    private LinearLayout yinhang_addess;
    private LinearLayout yinhangkahao;
    private TextView cash_card_zhuangtai;
    private TextView cash_diqu;
    private static String TAG = "activity_cash_card";
    private ImageView header_right_iv;

    private String name_yonghu_txt;
    private String ID_number_txt;
    private String Bank_card_number_txt;
    private String Bank_branch_txt;
    private String phone_number_txt;
    private String yinhang_name_tex;
    private String branch_txt;
    private String cash_diqu_txt;
    private InputPasswordDialog dialog;


    /**
     * Empty means no region has been picked. These are static, so they outlive this activity and
     * are read both in onResume and when the request is built; setInfo clears them when it shows
     * the card's own region.
     */
    public static String Cash_Provice = "";
    public static String Cash_City = "";
    private String bankProvince, bankCity;
    ImageView header_left;

    /**
     * The card loaded from the server, or null when the member has none. It decides between
     * bindBank and changeBank, and it supplies the fallback region and the ID sent.
     */
    private BankCard mBank = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_card;
    }

    public static void lanuch(Context context) {
        Intent intent = new Intent(context, My_Cash_Card_Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both parts must be non-empty, so a province without a city is not shown; the leading
        // spaces are part of the displayed text.
        if (Cash_Provice.length() > 0 && Cash_City.length() > 0) {
            cash_diqu.setText("  " + Cash_Provice + " - " + Cash_City);
        }
    }

    @Override
    protected void initView() {
        super.setTitle("我的提现卡");
        header_right_iv = (ImageView) findViewById(R.id.header_right_iv);
        header_right_iv.setOnClickListener(this);
        add_card_data = (Button) findViewById(R.id.add_card_data);
        add_card_data.setOnClickListener(this);
        header_right_quxiao = (TextView) findViewById(R.id.header_right_quxiao);
        header_right_quxiao.setOnClickListener(this);
        yinhang_addess = (LinearLayout) findViewById(R.id.yinhang_addess);
        yinhang_addess.setOnClickListener(this);
        yinhangkahao = (LinearLayout) findViewById(R.id.yinhangkahao);
        yinhangkahao.setOnClickListener(this);
        header_left = (ImageView) findViewById(R.id.header_left);
        header_left.setOnClickListener(this);

        cash_diqu = (TextView) findViewById(R.id.cash_diqu);

        yinhang_name = (TextView) findViewById(R.id.yinhang_name);

        name_yonghu = (EditText) findViewById(R.id.name_yonghu);
        ID_number = (EditText) findViewById(R.id.ID_number);
        Bank_card_number = (EditText) findViewById(R.id.Bank_card_number);
        Bank_branch = (EditText) findViewById(R.id.Bank_branch);
        branch = (EditText) findViewById(R.id.branch);
        phone_number = (EditText) findViewById(R.id.phone_number);

        cash_card_zhuangtai = (TextView) findViewById(R.id.cash_card_zhuangtai);
        getData();

    }

    /**
     * When flag is 0 the error is toasted and an empty form opens in add mode. When a non-empty
     * JSON object comes back, the card is parsed and displayed. An empty or missing object toasts
     * and closes the screen instead.
     */
    private void getData() {
        UnionApplication.getCurrentUser().getUserAccount();

        getApi().getMBank(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(), new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("正在查询银行卡...");
                    }

                    @Override
                    public void onError(Object obj) {
                        cancelProgress();
                        if (obj != null) {
                            showToastMessage(obj.toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object obj) {
                        cancelProgress();
                        ApiResponse mResponse = (ApiResponse) obj;
                        if (mResponse.flag == 0) {
                            showToastMessage(mResponse.errorMessage);
                            kaiqi(0);
                        } else {
                            JSONObject jsonObject =  (JSONObject)mResponse.data;
                            if (jsonObject != null && jsonObject.length() > 0) {
                                mBank = BankCard.onParseResponse( (JSONObject)mResponse.data);
                                // The status is kept in a field because cancelEdit later redraws
                                // the screen from it without asking the server again.
                                status = Integer.parseInt(mBank.getStatus());
                                setInfo(Integer.parseInt(mBank.getStatus()));
                            } else {
                                showToastMessage(mResponse.errorMessage);
                                finish();
                            }
                        }
                    }
                });
    }
    /**
     * Maps the review status to its text and to whether the edit icon shows: 1 and 4 hide it,
     * while 2, 3 and any other value show it, so an unknown status behaves like 2. It then refills
     * every field from mBank, or leaves the screen when there is no card.
     */
    private void setInfo(int position) {
        switch (position) {
            case 1:
                cash_card_zhuangtai.setText("银行卡当前状态：银行卡正在审核中");
                header_right_iv.setVisibility(View.GONE);
                break;
            case 2:
                cash_card_zhuangtai.setText("银行卡当前状态：银行卡审核完成");
                header_right_iv.setVisibility(View.VISIBLE);
                break;
            case 3:
                cash_card_zhuangtai.setText("银行卡当前状态：银行卡审核失败请修改后提交");
                header_right_iv.setVisibility(View.VISIBLE);
              break;
            case 4:
                cash_card_zhuangtai.setText("银行卡当前状态：银行卡审核异常");
                header_right_iv.setVisibility(View.GONE);
                break;
            default:
                cash_card_zhuangtai.setText("银行卡当前状态：银行卡审核完成");
                header_right_iv.setVisibility(View.VISIBLE);
                break;
        }
        if (mBank != null) {
            name_yonghu.setText(mBank.getCardHolder());
            ID_number.setText(mBank.getIDs());
            Bank_card_number.setText(mBank.getBankCard());
            Bank_branch.setText(mBank.getFenHang());
            branch.setText(mBank.getZhiHang());
            phone_number.setText(mBank.getMobilePhone());

            // This text is never empty while a card exists, because of the " - " separator;
            // province "A" and city "B" give "A - B". That lets judge's region check pass without
            // a fresh pick.
            cash_diqu.setText(mBank.getProvince() + " - " + mBank.getCity());
            // The card's own region and bank are sent until others are picked.
            Cash_Provice = "";
            Cash_City = "";
            yinhang_name.setText(mBank.getBankName());
            // The stored code is sent as BankCode unless the bank picker later replaces it.
            bankCode = mBank.getBankCode();
        } else {
            doBack();
        }
    };

    private String bankCode;
    private static final int BANK_REQUESTCODE = 10;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The edit icon, the submit button and the cancel text switch between view and edit mode.
        // Of the two picker rows, yinhangkahao opens the region screen and yinhang_addess opens
        // the bank list for a result.
        if (id == R.id.header_right_iv) {
            kaiqi(1);
        } else if (id == R.id.add_card_data) {
            // judge must run before submit, because addBank reads only the *_txt fields that judge
            // fills.
            if (judge() == 1) {
                submit();
            }
        } else if (id == R.id.header_right_quxiao) {
            cancelEdit();
        } else if (id == R.id.yinhangkahao) {
            Intent changshi = new Intent(My_Cash_Card_Activity.this, Provice_Cash_Activity.class);
            startActivity(changshi);
        } else if (id == R.id.yinhang_addess) {
            Intent addess = new Intent(My_Cash_Card_Activity.this, BankActivity.class);
            startActivityForResult(addess, BANK_REQUESTCODE);
        } else if (id == R.id.header_left) {
            doBack();
        }
    }

    /**
     * Type 1 labels the form as a change and any other value as a new card. Both unlock the fields
     * and hide the edit icon, so the icon and the cancel text are never both visible.
     */
    private void kaiqi(int type) {
        if (type == 1) {
            cash_card_zhuangtai.setText("银行卡当前状态：修改银行卡");
        } else {
            cash_card_zhuangtai.setText("银行卡当前状态：新增银行卡");
        }

        add_card_data.setVisibility(View.VISIBLE);
        header_right_iv.setVisibility(View.GONE);
        header_right_quxiao.setVisibility(View.VISIBLE);
        yinhangkahao.setVisibility(View.VISIBLE);
        unlock();
    }

    private void submit() {
        addBank();
    }

    /**
     * Redraws the last loaded card over any edits. If no card was ever loaded, setInfo leaves the
     * screen, so cancelling a new card exits.
     */
    private void cancelEdit() {
        setInfo(status);
        add_card_data.setVisibility(View.GONE);
        header_right_iv.setVisibility(View.VISIBLE);
        header_right_quxiao.setVisibility(View.GONE);
        yinhang_addess.setVisibility(View.GONE);
        yinhangkahao.setVisibility(View.GONE);
        lock();
        showToastMessage("取消编辑");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Zero until a card is loaded, which setInfo treats as the default case.
     */
    int status;

    /**
     * The values validated here are the ones judge captured, not the live field contents, so judge
     * has to run first on every submit.
     */
    private void addBank() {
        String bankBName = yinhang_name_tex;
        String bankNum = Bank_card_number_txt;
        String bankFen = Bank_branch_txt;
        String bankZhi = branch_txt;
        String userName = name_yonghu_txt;
        String userPhone = phone_number_txt;
        String userIdNo = ID_number_txt;
        String userArea = cash_diqu_txt;
        String bankType = "2";
        // Both the city and the province test Cash_City alone: with no city picked, the card's own
        // province and city are sent, even if a province was picked.
        if (Cash_City.length() < 1) {
            bankCity = mBank.getCity();
        } else {
            bankCity = Cash_City;
        }

        if (Cash_City.length() < 1) {
            bankProvince = mBank.getProvince();
        } else {
            bankProvince = Cash_Provice;
        }

        // These checks are stricter than judge's non-empty tests: the card number, phone and ID
        // number must also pass the StringUtil format checks, and each failure marks the offending
        // field.
        if (TextUtils.isEmpty(bankBName)) {
            showToastMessage("请选择开户行");
            return;
        }

        if (StringUtil.isEmpty(bankNum)) {
            editTextShowError("请输入银行卡号", Bank_card_number);
            return;
        }

        if (!StringUtil.isBankCardNumber(bankNum)) {
            editTextShowError("请输入正确的银行卡号", Bank_card_number);
            return;
        }

        if (TextUtils.isEmpty(userName)) {
            editTextShowError("请输入姓名", name_yonghu);
            return;
        }

        if (!StringUtil.isPhoneNumber(userPhone)) {
            editTextShowError("请输入正确的手机号", phone_number);
            return;
        }

        if (!StringUtil.isIDs(userIdNo)) {
            editTextShowError("请输入正确的身份证号", ID_number);
            return;
        }

        if (TextUtils.isEmpty(userArea)) {
            showToastMessage("请选择开户地区");
            return;
        }

        // Stores the typed card number in a static field of ProfileExtractionActivity before the
        // request goes out, whatever its outcome.
        ProfileExtractionActivity.kahao = Bank_card_number.getText().toString();
        String id;
        // ID "0" goes with a new card; an existing card sends its own id, so the server can tell
        // which record to change.
        if (mBank == null) {
            id = "0";
        } else {
            id = mBank.getId();
        }

        // Pairs are joined with "& " and each value is inserted exactly as entered.
        String RequestParam = "CardNumber=" + bankNum +
                "& ZhiHang=" + bankZhi +
                "& FenHang=" + bankFen +
                "& Province=" + bankProvince +
                "& City=" + bankCity +
                "& CardHolder=" + userName +
                "& IDs=" + userIdNo +
                "& MobilePhone=" + userPhone +
                "& AccountType=" + bankType +
                "& BankCode=" + bankCode +
                "& ID=" + id;

        UnionApplication.getCurrentUser().getUserAccount();
        if (mBank == null) {
            getApi().bindBank(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
                    UnionApplication.getBusinessAreaID(), RequestParam,
                    new ApiListener() {
                        @Override
                        public void onStart() {
                            showProgress("正在绑定银行卡...");
                        }

                        @Override
                        public void onError(Object obj) {
                            cancelProgress();
                            if (obj != null) {
                                showToastMessage(obj.toString());
                            }
                        }

                        @Override
                        public void onCompelete(Object obj) {
                            cancelProgress();
                            ApiResponse mResponse = (ApiResponse) obj;
                            // Flag 0 keeps the screen open with the server message, flag 36 shows
                            // the message and leaves, and any other flag counts as success.
                            if (mResponse.flag == 0) {
                                showToastMessage(mResponse.errorMessage);
                            } else if (mResponse.flag == 36) {
                                showToastMessage(mResponse.errorMessage);
                                doBack();
                            } else{
                                // Only a successful bind sets a result; a change does not.
                                setResult(RESULT_OK);
                                showToastMessage("绑定成功!");
                                doBack();
                            }
                        }
                    });
        } else {
            getApi().changeBank(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
                    UnionApplication.getBusinessAreaID(), RequestParam,
                    new ApiListener() {
                        @Override
                        public void onStart() {
                            showProgress("正在修改银行卡...");
                        }

                        @Override
                        public void onError(Object obj) {
                            cancelProgress();
                            if (obj != null) {
                                showToastMessage(obj.toString());
                            }
                        }

                        @Override
                        public void onCompelete(Object obj) {
                            cancelProgress();
                            ApiResponse mResponse = (ApiResponse) obj;
                            if (mResponse.flag == 0) {
                                showToastMessage(mResponse.errorMessage);
                            } else if (mResponse.flag == 36) {
                                showToastMessage(mResponse.errorMessage);
                                doBack();
                            } else{
                                showToastMessage("修改成功!");
                                doBack();
                            }
                        }
                    });
        }

        // This reset runs as soon as the request is issued, whatever its outcome. After a failure
        // the fields stay read-only until the edit icon is tapped again.
        add_card_data.setVisibility(View.GONE);
        header_right_iv.setVisibility(View.VISIBLE);
        header_right_quxiao.setVisibility(View.GONE);
        yinhang_addess.setVisibility(View.GONE);
        yinhangkahao.setVisibility(View.GONE);
        lock();
    }

    /**
     * Makes the bank picker row visible and every text field focusable. Each field requests focus
     * in turn, so the last one, phone_number, ends up holding it.
     */
    private void unlock() {
        yinhang_addess.setVisibility(View.VISIBLE);
        name_yonghu.setFocusable(true);
        name_yonghu.setFocusableInTouchMode(true);
        name_yonghu.requestFocus();
        name_yonghu.requestFocusFromTouch();

        ID_number.setFocusable(true);
        ID_number.setFocusableInTouchMode(true);
        ID_number.requestFocus();
        ID_number.requestFocusFromTouch();

        Bank_card_number.setFocusable(true);
        Bank_card_number.setFocusableInTouchMode(true);
        Bank_card_number.requestFocus();
        Bank_card_number.requestFocusFromTouch();

        Bank_branch.setFocusable(true);
        Bank_branch.setFocusableInTouchMode(true);
        Bank_branch.requestFocus();
        Bank_branch.requestFocusFromTouch();

        branch.setFocusable(true);
        branch.setFocusableInTouchMode(true);
        branch.requestFocus();
        branch.requestFocusFromTouch();

        phone_number.setFocusable(true);
        phone_number.setFocusableInTouchMode(true);
        phone_number.requestFocus();
        phone_number.requestFocusFromTouch();
    }

    /**
     * In Android, setFocusable(false) also clears focusable-in-touch-mode, which undoes both flags
     * that unlock set. The picker rows are hidden by the callers, not here.
     */
    private void lock() {
        name_yonghu.setFocusable(false);
        ID_number.setFocusable(false);
        Bank_card_number.setFocusable(false);
        Bank_branch.setFocusable(false);
        branch.setFocusable(false);
        phone_number.setFocusable(false);

    }

    /**
     * Copies every field's text into its *_txt field, then returns 1 only when all eight are
     * non-empty. Otherwise it returns 0 and toasts the first empty one, checked in the order
     * shown.
     */
    private int judge() {
        int find = 0;
        name_yonghu_txt = name_yonghu.getText().toString();
        ID_number_txt = ID_number.getText().toString();
        Bank_card_number_txt = Bank_card_number.getText().toString();
        Bank_branch_txt = Bank_branch.getText().toString();
        phone_number_txt = phone_number.getText().toString();
        cash_diqu_txt = cash_diqu.getText().toString();
        yinhang_name_tex = yinhang_name.getText().toString();
        branch_txt = branch.getText().toString();

        if (name_yonghu_txt.length() < 1) {
            showToastMessage("请输入用户名");
        } else if (ID_number_txt.length() < 1) {
            showToastMessage("请输入身份证号");
        } else if (Bank_card_number_txt.length() < 1) {
            showToastMessage("请输入银行卡号");
        } else if (Bank_branch_txt.length() < 1) {
            showToastMessage("请输入银行分行");
        } else if (branch_txt.length() < 1) {
            showToastMessage("请输入银行支行");
        } else if (phone_number_txt.length() < 1) {
            showToastMessage("请输入预留手机号");
        } else if (yinhang_name_tex.length() < 1) {
            showToastMessage("请选择银行");
        } else if (cash_diqu_txt.length() < 1) {
            showToastMessage("请选择开户地点");
        } else {
            find = 1;
        }

        return find;
    }


    /**
     * The dialog is created once, with this activity as its listener, and reused on later calls.
     */
    private void showInputPwdDialog(Context act, String mStr) {
        if (dialog == null) {
            dialog = new InputPasswordDialog();
            dialog.setListener(this);
        }

        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any back-key event other than key-up, so both the press and repeats, goes to doBack and
        // is consumed. Only the release reaches the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() != KeyEvent.ACTION_UP) {
            doBack();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
    @Override
    public void ok(String paypassword) {
        showProgress("正在提交申请...");
        dialog.dismiss();
    }

    @Override
    public void cancel() {
        dialog.dismiss();
        doBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the bank list are handled. The chosen Bank replaces both the stored
        // code and the displayed bank name, which judge then reads as yinhang_name_tex.
        if (resultCode == RESULT_OK && BANK_REQUESTCODE == requestCode) {
            Bank b = (Bank) data.getSerializableExtra("result");
            if (b != null) {
                bankCode = b.getCode();
                yinhang_name.setText(b.getName());
            }
        }
    }
}
