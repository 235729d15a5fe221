/*
 * Shows the doctor and service product passed in the launching Intent, lets the user choose Alipay
 * or WeChat Pay, and starts the payment. The buy button calls getOrderInfo(Product, int), which
 * posts the product to a server URL chosen by pay type. On a zero result code the server's signed
 * data goes either to pay(), which runs the Alipay PayTask on a worker thread and posts the raw
 * result to mHandler, or to the WeChat API through sendReq. mHandler and onResp turn outcomes into
 * toasts and close the activity on success. The string-based getOrderInfo, getOutTradeNo, sign and
 * getSignType build and sign an Alipay order string locally, while the buy flow takes its
 * signature from the server.
 */
package com.melnovik.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.Result;
import com.alipay.SignUtils;
import com.alipay.sdk.app.PayTask;
import com.easemob.applib.model.Doctor;
import com.easemob.applib.model.DoctorProduct;
import com.easemob.applib.model.Product;
import com.easemob.applib.model.SignResult;
import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.Utils;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dranolia.chat.Constant;
import com.dranolia.chat.update.TLog;
import com.dranolia.chat.utils.CommonUtils;
import com.melnovik.chat.R;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 服务费支付界面类
 */
public class OrderPurchaseServieActivity extends BaseActivity implements IWXAPIEventHandler {

    public static final String PARTNER = "";
    public static final String SELLER = "";
    public static final String RSA_PRIVATE = "";
    public static final String RSA_PUBLIC = "";
    /**
     * Message.what codes for mHandler: SDK_PAY_FLAG marks a message from pay() whose obj is the
     * Alipay result string, SDK_CHECK_FLAG one from check() whose obj is a Boolean.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Set only when the Intent carries a DoctorProduct extra, so product and doctor may stay null;
     * the code that reads them checks for null first.
     */
    private Product product;
    private TextView departments;
    private TextView hosptial;
    private TextView jobTitle;
    private TextView doctorName;
    private TextView introuction;
    private TextView price;
    private Doctor doctor;
    private CheckBox cb_alipay, cb_wechat, cb_union;
    private Button btn_buy;
    /**
     * Created while the activity object is constructed; registerApp is called again with the same
     * app ID right before each payment request is sent.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, Constant.WeChat_APP_ID);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_purchase_service);

        // The key "DoctorProduct" must match the extra name used by whichever screen starts this
        // activity.
        DoctorProduct doctorProduct = (DoctorProduct) getIntent().getSerializableExtra("DoctorProduct");
        if (doctorProduct != null) {
            product = doctorProduct.getProduct();
            doctor = doctorProduct.getDoctor();
        }

        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_title).setBackgroundColor(getResources().getColor(R.color.transparent));
        findViewById(R.id.viewline).setVisibility(View.GONE);
        // finish() only asks for the activity to close; onCreate still runs to its end, so the
        // views below are set up either way.
        if (!CommonUtils.isNetWorkConnected(OrderPurchaseServieActivity.this)) {
            Utils.showToast(OrderPurchaseServieActivity.this, "网络不可用");
            finish();
        }

        SelectableRoundedImageView iv_avatar = (SelectableRoundedImageView) findViewById(R.id.iv_avatar);
        // path stays null when doctor or its profile is missing; TextUtils.isEmpty treats null and
        // "" alike, so no image load starts and the layout's own avatar remains.
        String path = doctor != null && doctor.getProfile() != null ? doctor.getProfile().getMediumFace() : null;
        if (!TextUtils.isEmpty(path)){
            path = "http://download.example/" + path;
            Picasso.with(this).load(path).placeholder(R.drawable.default_avatar).into(iv_avatar);
        }

        hosptial = (TextView) findViewById(R.id.hosptial);
        departments = (TextView) findViewById(R.id.departments);

        jobTitle = (TextView) findViewById(R.id.jobTitle);
        hosptial = (TextView) findViewById(R.id.hosptial);
        jobTitle = (TextView) findViewById(R.id.jobTitle);
        doctorName = (TextView) findViewById(R.id.name);
        departments = (TextView) findViewById(R.id.departments);
        introuction = (TextView) findViewById(R.id.tv_introuction);
        price = (TextView) findViewById(R.id.tv_price);
        if (doctor != null) {
            hosptial.setText(doctor.getHospital());
            jobTitle.setText(doctor.getJobTitle());
            doctorName.setText(doctor.getProfile() != null ? doctor.getProfile().getName() : "");
            departments.setText(doctor.getDepartments());
            introuction.setText(doctor.getIntroduction());
        }
        if (product != null) {
            // The stored price is divided by 100 and the cast to int drops any fraction, so a
            // price of 15050 shows as 150.
            price.setText(String.valueOf((int) (product.getPrice() / 100L)));
        }

        // Alipay and WeChat act as a radio pair: checking one clears the others, and a click that
        // would uncheck it checks it again, so once either is chosen exactly one of the two stays
        // checked.
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        cb_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_alipay.isChecked()) {
                    cb_wechat.setChecked(false);
                    cb_union.setChecked(false);
                } else {
                    cb_alipay.setChecked(true);
                }
            }
        });

        // Same rule as the Alipay box with the roles swapped; both listeners read fields that are
        // assigned later in onCreate, which is fine because clicks only arrive after onCreate
        // returns.
        cb_wechat = (CheckBox) findViewById(R.id.cb_wechat);
        cb_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_wechat.isChecked()) {
                    cb_union.setChecked(false);
                    cb_alipay.setChecked(false);
                } else {
                    cb_wechat.setChecked(true);
                }
            }
        });
        // The union box always shows a not-available toast and unchecks itself, so it can never
        // stay selected and never leads to a payment.
        cb_union = (CheckBox) findViewById(R.id.cb_union);
        cb_union.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showToast(OrderPurchaseServieActivity.this, "银联支付暂未开通!");
                if (cb_union.isChecked()) {
                    cb_union.setChecked(false);
                }
            }
        });

        btn_buy = (Button) findViewById(R.id.btn_buy);
        btn_buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Connectivity is checked again at click time because it may have changed since
                // onCreate.
                if (!CommonUtils.isNetWorkConnected(OrderPurchaseServieActivity.this)) {
                    Utils.showToast(OrderPurchaseServieActivity.this, getString(R.string.network_isnot_available));
                    return;
                }
                if (product != null) {
                    int payType ;
                    if (cb_alipay.isChecked()) {
                        // The pay type must match the switch cases in getOrderInfo and in its
                        // onSuccess callback.
                        payType = PurchaseServieActivity.g_Pay_Type_AliPay;
                    } else if (cb_wechat.isChecked()) {
                        payType = PurchaseServieActivity.g_Pay_Type_WechatPay;
                    } else {
                        // With neither Alipay nor WeChat checked the click does nothing and shows
                        // no message.
                        return;
                    }
                    getOrderInfo(product, payType);
                } else {
                    Utils.showToast(OrderPurchaseServieActivity.this, "未选择任何产品!");
                    return;
                }

            }
        });
        // The arrow icon toggles the service-terms text between shown and gone and swaps its own
        // image to match the new state.
        final ImageView ivMore = (ImageView) findViewById(R.id.iv_more);
        final TextView tv_service_content = (TextView)findViewById(R.id.tv_service_content);
        String about= "服务费用包含内容：<br />提供医院科室门诊预约服务或者提供诊所面诊预约，引导患者到面诊地址就医。<br />注意事项：支付前最好电话咨询客服确认时间和地址，预约成功之后若订单取消，服务费用将扣除50% ；在就诊前24小时内取消订单，服务费用将扣除100% 。不保证就诊先后，请务必遵守医院的就诊秩序如遇医生临时停诊或者急诊，客服会在收到消息后立即与您联系，帮您预约其它同级别的医生或者延期订单。此价格仅为服务费用，不含医院收取的任何费用（如 挂号费 、 检查费用）此次服务费仅用于一次服务（不包含复诊）。温馨提示：请患者保持手机通畅带病历以及近期各项检查报告。";

        // Html.fromHtml turns the <br /> tags in the text into line breaks.
        tv_service_content.setText(Html.fromHtml(about));
        ivMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tv_service_content.getVisibility() == View.VISIBLE)
                {
                    ivMore.setImageResource(R.drawable.more_close);
                    tv_service_content.setVisibility(View.GONE);
                } else
                {
                    ivMore.setImageResource(R.drawable.more_open);
                    tv_service_content.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Posts the product's description, name and id as form fields to the URL for the chosen pay
     * type; an unknown type returns before any request, and without a network only a toast
     * appears.
     */
    public void getOrderInfo(Product product, int type) {
        if (!CommonUtils.isNetWorkConnected(OrderPurchaseServieActivity.this)) {
            Toast.makeText(OrderPurchaseServieActivity.this, R.string.network_isnot_available, Toast.LENGTH_SHORT)
                    .show();
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("description", product.getDescription());
            params.addBodyParameter("name", product.getName());
            params.addBodyParameter("pid", String.valueOf(product.getId()));
            String path ;
            switch (type){
                case PurchaseServieActivity.g_Pay_Type_AliPay:
                    path = Constant.getAlipayActionUrl();
                    break;
                case PurchaseServieActivity.g_Pay_Type_WechatPay:
                    //微信支付
                    path = Constant.getWechatPayActionUrl();
                    break;
                default:
                    return;
            }
            // The callback runs on the request library's callback path; only onSuccess, onFailure
            // and onException act, the other hooks are empty.
            Utils.RequestMethod(path, params , HttpRequest.HttpMethod.POST,
                    new HttpRequestCallback<String>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String msg = responseInfo.result;
                            SignResult result = Utils
                                    .parseCommonResult(msg, SignResult.class);
                            TLog.analytics("pay->" + msg);
                            // A null result means parseCommonResult could not turn the response
                            // into a SignResult, and only a generic data-error toast is shown.
                            if (result != null) {
                                int code = result.getCode();
                                // Any non-zero code shows the server's message and passes the code
                                // to Utils.checkLoginStatus, which gets the chance to react to
                                // login-related codes.
                                if (code != 0) {
                                    Utils.showToast(OrderPurchaseServieActivity.this, result.getMsg());
                                    Utils.checkLoginStatus(
                                            OrderPurchaseServieActivity.this, code);
                                } else {
                                    // Switches on the same type that picked the URL, so an Alipay
                                    // response's sign string goes to pay() and a WeChat response's
                                    // payment request goes to msgApi; missing sign data ends the
                                    // flow silently.
                                    switch (type){
                                        case PurchaseServieActivity.g_Pay_Type_AliPay:
                                            if (result.getSignData() != null){
                                                pay(result.getSignData().getSign());
                                            }
                                            break;
                                        case PurchaseServieActivity.g_Pay_Type_WechatPay:
                                            if (result.getSignData()!= null) {
                                                if (result.getSignData().getPayment() != null) {
                                                    // 微信支付
                                                    // Register app to WeChat client
                                                    msgApi.registerApp(Constant.WeChat_APP_ID);
                                                    // sendReq hands the prepared payment request from
                                                    // the server to the WeChat client; this method does
                                                    // not wait for the outcome.
                                                    msgApi.sendReq(result.getSignData().getPayment());
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            } else {
                                Utils.showToast(OrderPurchaseServieActivity.this, "数据错误");
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Both failure callbacks log the detail under the pay-> prefix and
                            // show the same network-exception toast to the user.
                            TLog.analytics("pay->onFailure:" + msg);
                            Utils.showToast(OrderPurchaseServieActivity.this,
                                    getString(R.string.network_exception));
                        }

                        @Override
                        public void onException(int statusCode) {
                            TLog.analytics("pay->onException:" + statusCode);
                            Utils.showToast(OrderPurchaseServieActivity.this,
                                    getString(R.string.network_exception));
                        }

                        @Override
                        public void onLoading(long count, long current,
                                boolean isUploading) {

                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen explicitly and still passes the key on to the superclass, whose
        // result is returned.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        // For request codes 2000 and 3000 the returned Intent is forwarded to this activity's
        // caller as RESULT_OK and the screen closes; other codes and non-OK results only reach the
        // superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2000:

                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case 3000:

                    int isPatientConfirm = data.getIntExtra("flag", -1);
                    setResult(RESULT_OK, data);
                    finish();
                    setResult(RESULT_OK, data);
                    finish();
                    break;

                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created during construction on the main thread, so the no-argument Handler is bound to the
     * main looper and handleMessage runs where toasts and startActivity are allowed; the worker
     * threads in pay() and check() rely on this.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Result parses the raw string returned by PayTask.pay and exposes its
                    // resultStatus for the checks below.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderPurchaseServieActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success the user goes to AccountDetailActivity and this screen
                        // closes; on the other outcomes it stays open so the user can retry.
                        Intent intent = new Intent(OrderPurchaseServieActivity.this,AccountDetailActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(OrderPurchaseServieActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(OrderPurchaseServieActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // msg.obj is the Boolean from check(), so the toast ends in true or false.
                    Toast.makeText(OrderPurchaseServieActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and its result
     * string is sent to mHandler with SDK_PAY_FLAG; payInfo is the server-provided sign string
     * from onSuccess.
     */
    public void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderPurchaseServieActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * check whether the device has authentication alipay account.
     * 查询终端设备是否存在支付宝认证账户
     * 
     */
    public void check(View v) {
        // Same worker-thread pattern as pay(): the blocking account check runs off the main thread
        // and its Boolean reaches mHandler with SDK_CHECK_FLAG.
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(OrderPurchaseServieActivity.this);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }

    /**
     * get the sdk version. 获取SDK版本号
     * 
     */
    public void getSDKVersion() {
        // Unlike pay() and check(), this runs on the calling thread and shows the Alipay SDK
        // version as a toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * create the order info. 创建订单信息
     * 
     */
    public String getOrderInfo(String subject, String body, String price) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm" + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Each value is wrapped in double quotes and joined with &, giving a string such as
        // partner="..."&seller_id="..."&out_trade_no="..."; sign() and getSignType() produce the
        // signature and sign_type pair in the same quoted form.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 获取外部订单号
     * 
     */
    public String getOutTradeNo() {
        // The key starts with ten digits for month, day, hour, minute and second, then appends a
        // random int of either sign and keeps the first 15 characters; appending 1234567890 keeps
        // only 12345, and a negative int puts its minus sign in the kept part.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }
    /**
     * sign the order info. 对订单信息进行签名
     * 
     * @param content
     *            待签名订单信息
     */
    public String sign(String content) {
        // Signs the order string with the RSA_PRIVATE key through SignUtils and returns whatever
        // that helper produces.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type. 获取签名方式
     * 
     */
    public String getSignType() {
        // Returns a complete key=value pair with the quoted value, in the same format as the
        // fields built by getOrderInfo(String, String, String).
        return "sign_type=\"RSA\"";
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        // In the WeChat SDK errCode 0 means success: the code is shown as a toast and the screen
        // closes, while any other code shows a failure toast and leaves it open; every code is
        // logged.
        if (resp.errCode == 0) {

            Toast.makeText(this, String.valueOf(resp.errCode), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
        Log.i("errCode==========", String.valueOf(resp.errCode));
    }

}
