/*
 * Shows the current user's promotion ID as a QR code (二维码) and shares it through WeChat. A radio
 * group switches the code between a promoter page link and an app download link. initView picks a
 * storage path, starts a background fetch of the share configuration into map, and renders the
 * default code. setBitmap rebuilds shareUrl, shows a screen-wide code and saves a white-backed
 * 180×180 copy. The share button opens a dialog that either shares directly with that copy or
 * hands the saved file path to SendShareActivity. shareText, shareUrl, map and mBitmap are shared
 * state that radio changes and the async task overwrite, so a share made before the fetch finishes
 * uses the local defaults.
 */
package com.teltalio.union.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltalio.model.BusinessAreaSetting;
import com.teltalio.model.response.Response;
import com.teltalio.systemdefine.Define;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManager;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.zyht.R;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.LogUtil;
import com.teltalio.util.QRCUtil;
import com.teltalio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要推广
 */

public class ProfileShareActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "ProfileShareActivity";
    /**
     * Appended to the directory chosen in initView. bmFilePath is static because the dialog passes
     * ProfileShareActivity.bmFilePath to SendShareActivity.
     */
    private static String QRName = "shareQR.png"; //默认保存为这个名字

    private ImageView iv_qr;
    private TextView profile_text;
    private ShareDialog shareDialog;
    private CustomerAsyncTask shareTask;
    /**
     * Side length of the on-screen code in pixels. 720 applies only until initView replaces it
     * with the screen width.
     */
    private int w = 720;
    private Bitmap bm = null;
    private String selfPromotionID = null;

    // 白底缩放后用于保存和分享的二维码
    private Bitmap mBitmap = null;

    /**
     * URL encoded in the code currently shown. Both share targets reuse it, so the shared link
     * matches the visible code.
     */
    private String shareUrl = "";
    private static String bmFilePath = "";
    /**
     * Share configuration from the server. It stays empty until the background task finishes, and
     * map.get returns null before then.
     */
    private Map<String,String> map = new HashMap<String,String>();

    @Override
    protected int getLayoutId() {
        return R.layout.profile_share;
    }

    @Override
    protected void initView() {
        setTitle("我要推广");
        // Set before any radio change, so a share made straight away uses the promoter text.
        shareText = getString(R.string.sharetext);
        iv_qr = (ImageView) findViewById(R.id.profile_qr);
        profile_text = (TextView) findViewById(R.id.profile_text);
        w = UnionApplication.SCREEN_WIDTH;
        ((RadioGroup) this.findViewById(R.id.profile_rg_title)).setOnCheckedChangeListener(this);
        findViewById(R.id.profile_tv_share).setOnClickListener(this);
        selfPromotionID = UnionApplication.getCurrentUser().getBAInfo().getSelfPromotionID();
        // Saves to external storage when it is mounted. Otherwise the file goes to the app's
        // private files directory.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            bmFilePath = Environment.getExternalStorageDirectory()+"/"+QRName;
        }else{
            bmFilePath = getApplicationContext().getFilesDir().getAbsolutePath()+"/"+QRName;
        }


        // Rendering does not wait for this fetch. Its result arrives later in onPosExcute.
        getData(selfPromotionID);
        //默认显示推广人二维码
        setBitmap(true);
    }

    /**
     * 设置二维码
     */
    private void setBitmap(boolean seleProfile){
        // With ID P1 and business area 3, the URL ends in
        // /union/phone.html?PromotionID=P1&BusinessAreaID=3. The other branch swaps the page for
        // apppromotion.html.
        if(seleProfile){
            shareUrl = getString(R.string.mallurl)+"/union/phone.html?PromotionID="+selfPromotionID+
                    "&BusinessAreaID="+UnionApplication.getBusinessAreaID();
            LogUtil.log(TAG, "shareUrl;" + shareUrl);
            bm = QRCUtil.CreateQRCCode(shareUrl, w, w);
            profile_text.setText("推广人号码："+selfPromotionID);
        }else{
            shareUrl = getString(R.string.mallurl)+"/union/apppromotion.html?PromotionID="+selfPromotionID+
                    "&BusinessAreaID="+UnionApplication.getBusinessAreaID();
            LogUtil.log(TAG, "shareUrl;" + shareUrl);
            bm = QRCUtil.CreateQRCCode(shareUrl, w, w);
            profile_text.setText("手机扫描二维码\n直接进入软件下载");
        }

        // Saves before display, so the file and mBitmap always hold the latest code.
        saveBtimap(bm);
        iv_qr.setBackgroundDrawable(new BitmapDrawable(bm));
    }

    private void saveBtimap(Bitmap bm){
        // Allocated once and reused on every radio change. eraseColor wipes the previous code
        // before redrawing.
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(180, 180, Bitmap.Config.RGB_565);
        }
        mBitmap.eraseColor(Color.WHITE);
        Canvas mCanvas = new Canvas(mBitmap);
        // Scales the whole source into 180×180. A 1080-pixel code is reduced six times on each
        // side.
        mCanvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()),
                new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), null);
        // Overwrites the same path each time.
        BMapUtil.saveAsFile(mBitmap,bmFilePath);
    }

    private void getData(final String promotionID) {
        shareTask = new CustomerAsyncTask(this) {
            // Written on the background thread and read in onPosExcute after it finishes.
            Response res;

            @Override
            public void doInBack() {
                res = getShoppingUnionApi().getConfiguration_Sharing(UnionApplication.getCurrentUser().getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),promotionID);
            }

            @Override
            public void onPosExcute() {
                super.onPosExcute();

                // Replaces map only when data is non-empty. Otherwise the earlier map is kept.
                if (!TextUtils.isEmpty(res.data.toString())) {
                    map = getShareInfo(res.data.toString());
                }
            }

        };
        shareTask.excute();
    }

    /**
     * Img comes from the top level, and title and content from the nested Info object. optString
     * yields "" for missing keys. Without Info, only Img is set. Malformed JSON is printed, and
     * the map is returned with whatever was put before the failure.
     */
    public static Map<String, String> getShareInfo(String jsonStr) {
        Map<String, String> map = new HashMap<String,String>();
        JSONObject reader;
        try {
            reader = new JSONObject(jsonStr);


            map.put("Img", reader.optString("Img"));
            JSONObject Info = reader.optJSONObject("Info");

            if (Info != null) {
                map.put("MemberPromotionTitle", Info.optString("MemberPromotionTitle"));
                map.put("MemberPromotionContent", Info.optString("MemberPromotionContent"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.profile_tv_share){
            if(StringUtil.isEmpty(selfPromotionID)){
                showMsg("获取不到推广人号码");
                return;
            }

            BusinessAreaSetting setting = UnionApplication.getBusinessAreaSetting();
            // Only an explicit null app ID blocks here. A null setting or an empty ID still opens
            // the dialog, and WeiXinShare rejects them later.
            if(setting != null && setting.getWXAppID() == null){
                showMsg("该会员不支持分享功能");
            }else{
                showShareDialog();
            }
        }
        // Skipped only by the early return for a missing ID, so the base class still sees all
        // other clicks.
        super.onClick(view);
    }

    /**
     * Overwritten both by radio changes and by showShareDialog.
     */
    String shareText = "";
    /**
     * 弹出分享框
     */
    private void showShareDialog() {
        // The server content replaces the promoter text once getData has completed; the download
        // text set by the radio selection stays.
        if (!StringUtil.isEmpty(map.get("MemberPromotionContent"))
                && ((RadioGroup) findViewById(R.id.profile_rg_title)).getCheckedRadioButtonId() != R.id.profile_down) {
            // Once replaced, the server content stays until a radio change resets shareText.
            shareText = map.get("MemberPromotionContent");
        }
        shareDialog = new ShareDialog(ProfileShareActivity.this, R.style.CustomProgressDialog, new ShareDialog.ShareDialogListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Set before the switch, so it is set even on cancel.
                    SendShareActivity.mShareModelType = Define.ShareModelType.Promertion;

                    switch (v.getId()) {
                        case R.id.share_cancel:
                            shareDialog.dismiss();
                            break;
                        case R.id.share_wechat0:// 微信
                            if (shareDialog != null) {
                                shareDialog.dismiss();
                            }
                            // Shares directly with mBitmap as the image.
                            WeiXinShare(shareText, shareUrl);
                            break;
                        case R.id.share_wechat1:
                            if (shareDialog != null) {
                                shareDialog.dismiss();
                            }
                            // Passes the saved file path rather than the bitmap. The title is null
                            // if the fetch has not completed.
                            SendShareActivity.launch(ProfileShareActivity.this, shareText, shareUrl, "wechatShare1", "", ProfileShareActivity.bmFilePath,map.get("MemberPromotionTitle"));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Log.i("aasd","shareText="+shareText);
        Log.i("aasd", "bmFilePath=" + bmFilePath);
        Log.i("aasd", "map=" + map);
        // Anchors the dialog at the bottom at full screen width. Both attributes are set before
        // show.
        shareDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        shareDialog.getWindow().getAttributes().width = UnionApplication.SCREEN_WIDTH;
        shareDialog.setTitle("分享到");
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
        shareDialog.setSinaGone();
        shareDialog.setMsgGone();
    }


    /**
     * 微信分享
     *
     * @param shareText
     * @param pingurl
     */
    private void WeiXinShare(String shareText, String pingurl) {
        WeiXinManager.ShareModel mShareModel = WeiXinManager.ShareModel.WeChat;
        BusinessAreaSetting setting = UnionApplication.getBusinessAreaSetting();
        if (setting == null || TextUtils.isEmpty(setting.getWXAppID())) {
            showMsg("系統未配置分享微信标识");
            return;
        }
        WeiXinManager mWeiXinManager = WeiXinManager.getInstance(setting.getWXAppID());
        // registCallBack returns the manager, which allows the chained share call. The title can
        // be null before the fetch completes.
        mWeiXinManager.registCallBack(mWxShareListener).share(ProfileShareActivity.this, mShareModel, map.get("MemberPromotionTitle"),"", shareText, pingurl, mBitmap);
        Log.i("aasd", "mShareModel=" + mShareModel);
    }

    /**
     * Every outcome calls finish_progress. Success and failure show a message, while cancel stays
     * silent.
     */
    private WeiXinListener mWxShareListener = new WeiXinListener() {

        @Override
        public void onError(int errCode, String errMsg) {
            finish_progress();
            showMsg("分享失败!");
        }

        @Override
        public void onCompelete() {
            showMsg("分享成功!");
            finish_progress();

        }

        @Override
        public void onCancel() {
            finish_progress();
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch resets the share text and regenerates the URL, code and saved file. Any
        // other id leaves everything unchanged.
        if(checkedId == R.id.profile_code){
            shareText = getString(R.string.sharetext);
            setBitmap(true);
        }else if(checkedId == R.id.profile_down){
            shareText = getString(R.string.share_download);
            setBitmap(false);
        }
    }
}
