/*
 * Lets the user buy a service: it loads products from the server into a single-choice list, lets
 * the user pick Alipay or WeChat, then posts the chosen product to a server endpoint that returns
 * signed payment data. For Alipay the signed string goes to the Alipay PayTask on a worker thread,
 * and the outcome returns to the main thread as an SDK_PAY_FLAG message handled by mHandler. For
 * WeChat the returned request is sent through the IWXAPI instance. The products list is shared by
 * reference with ProductAdapter, and the buy button reads the selection by row index. Helpers that
 * build and sign an Alipay order string on the device also live here.
 */
package com.melnovik.chat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.Result;
import com.alipay.SignUtils;
import com.alipay.sdk.app.PayTask;
import com.easemob.applib.model.Product;
import com.easemob.applib.model.ProductData;
import com.easemob.applib.model.ProductResult;
import com.easemob.applib.model.SignResult;
import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dranolia.chat.Constant;
import com.dranolia.chat.update.TLog;
import com.dranolia.chat.utils.CommonUtils;
import com.dranolia.chat.widget.ListViewNoScroll;
import com.melnovik.chat.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class PurchaseServieActivity extends BaseActivity {

    /**
     * Merchant identity and key material for the local order-string helpers: PARTNER and SELLER
     * are written into getOrderInfo(String, String, String), and RSA_PRIVATE is the key passed to
     * SignUtils in sign.
     */
    public static final String PARTNER = "";
    public static final String SELLER = "";
    public static final String RSA_PRIVATE = "";
    public static final String RSA_PUBLIC = "";

    /**
     * Message.what codes telling mHandler whether msg.obj holds the Alipay pay result string
     * (SDK_PAY_FLAG) or the Boolean from the account check (SDK_CHECK_FLAG).
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;

    private TextView doctorName;
    private Button payAction;
    private ListViewNoScroll listView;
    private ProductAdapter productAdapter;
    /**
     * Shared by reference with ProductAdapter; getProductList appends to it, and the buy button
     * maps checked row i to products.get(i), so its order must match the adapter's rows.
     */
    private ArrayList<Product> products = new ArrayList<Product>();
    private String name = null;
    private CheckBox cb_alipay, cb_wechat, cb_union;
    private TextView tv_purchase_protocol;

    /**
     * 定义支付类型
     */
    public static final int g_Pay_Type_AliPay = 1;
    /**
     * Both values drive the buy button's choice and the endpoint and response switches in
     * getOrderInfo(Product, int); any other value, such as 0, makes that method return without a
     * request.
     */
    public static final int g_Pay_Type_WechatPay = 2;

    /**
     * Built with the activity object; it is registered with the WeChat app id only just before
     * each payment request is sent.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    /**
     * Constructed with the activity on the main thread, so messages posted from the pay and check
     * worker threads are handled there, where Toasts, startActivity and finish may run.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay; Result parses the
                    // resultStatus field out of it.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PurchaseServieActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success the user moves to AccountDetailActivity and this screen
                        // closes, so Back does not lead to the purchase form again.
                        startActivity(new Intent(PurchaseServieActivity.this,AccountDetailActivity.class));
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PurchaseServieActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(PurchaseServieActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // msg.obj is the Boolean posted by check, so the Toast ends in true or false.
                    Toast.makeText(PurchaseServieActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_service);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText("购买服务");

        if (!CommonUtils.isNetWorkConnected(this)) {
            Utils.showToast(this, "网络不可用");
            finish();
        }
        // The caller's serviceName extra is shown as the heading above the products.
        name = getIntent().getStringExtra("serviceName");
        doctorName = (TextView) findViewById(R.id.doctorName);
        doctorName.setText(name);
        getProductList();
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        // The Alipay and WeChat boxes behave as one radio group: checking one clears the others,
        // and clicking a box that is already checked re-checks it, so a chosen method cannot be
        // cleared by clicking it again.
        cb_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cb_alipay.isChecked()) {
                    cb_wechat.setChecked(false);
                    cb_union.setChecked(false);
                } else {
                    cb_alipay.setChecked(true);
                }
            }
        });
        cb_wechat = (CheckBox) findViewById(R.id.cb_wechat);
        cb_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cb_wechat.isChecked()) {
                    cb_union.setChecked(false);
                    cb_alipay.setChecked(false);
                } else {
                    cb_wechat.setChecked(true);
                }
            }
        });
        cb_union = (CheckBox) findViewById(R.id.cb_union);
        // The cb_union option is refused: each click shows a notice and clears the box, so payType
        // can only end up as Alipay or WeChat.
        cb_union.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showToast(PurchaseServieActivity.this, "银联支付暂未开通!");
                if (cb_union.isChecked()) {
                    cb_union.setChecked(false);
                }
            }
        });
        tv_purchase_protocol = (TextView) findViewById(R.id.tv_purchase_protocol);
        tv_purchase_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PurchaseServieActivity.this, PurchaseProtocolActivity.class));
            }
        });
        listView = (ListViewNoScroll) findViewById(R.id.list);
        productAdapter = new ProductAdapter(products, this);
        listView.setAdapter(productAdapter);
        payAction = (Button) findViewById(R.id.btn_buy);
        payAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isNetWorkConnected(PurchaseServieActivity.this)) {
                    Product product = null;
                    // Selection is read from the row views, not from the adapter's state map;
                    // child i is taken to show products.get(i), and if several rows were checked
                    // the last one wins.
                    int j = listView.getCount();
                    for (int i = 0; i < j; i++) {
                        RadioButton rdoBtn = (RadioButton) listView.getChildAt(i).findViewById(R.id.cb);
                        if (rdoBtn.isChecked()) {
                            product = products.get(i);
                        }
                    }
                    int payType = 0;//0 invalid pay type
                    if (product != null) {
                        if (cb_alipay.isChecked()) {
                            payType = g_Pay_Type_AliPay;
                        } else if (cb_wechat.isChecked()) {
                            payType = g_Pay_Type_WechatPay;
                        } else{
                            // With neither method checked the click ends here without a message.
                            return;
                        }
                        getOrderInfo(product, payType);
                    } else {
                        Utils.showToast(PurchaseServieActivity.this, "未选择任何产品!");
                    }
                } else {
                    Utils.showToast(PurchaseServieActivity.this, getString(R.string.network_isnot_available));
                }
            }
        });
    }

    /**
     * Fetches the product catalogue with a GET and appends each returned product to products
     * before refreshing the list. A non-zero server code shows the server's message, passes the
     * code to Utils.checkLoginStatus and returns before the empty check below. Any other outcome
     * that leaves products empty, a null parse result included, closes the activity, as do network
     * failures and exceptions, since nothing can be bought without products.
     */
    public void getProductList() {
        if (!CommonUtils.isNetWorkConnected(this)) {
            Utils.showToast(this, getString(R.string.network_isnot_available));
        } else {
            Utils.RequestMethod(Constant.getProductActionUrl(), HttpRequest.HttpMethod.GET, new HttpRequestCallback<String>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String msg = responseInfo.result;
                    TLog.analytics(msg);
                    ProductResult productResult = Utils.parseCommonResult(msg, ProductResult.class);
                    if (productResult != null) {
                        int code = productResult.getCode();
                        if (code != 0) {
                            Utils.showToast(PurchaseServieActivity.this, productResult.getMsg());
                            Utils.checkLoginStatus(PurchaseServieActivity.this, code);
                            return;
                        } else {
                            ProductData data = productResult.getProductData();
                            if (data != null) {
                                Product[] productsArray = data.getProducts();
                                if (productsArray != null) {
                                    // Entries are appended to whatever products already holds, and
                                    // the adapter sees them through the shared list once notified.
                                    for (int i = 0, count = productsArray.length; i < count; i++) {
                                        products.add(productsArray[i]);
                                    }
                                    productAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    if (products.size() == 0) {
                        Utils.showToast(PurchaseServieActivity.this, "暂无相关产品!");
                        PurchaseServieActivity.this.finish();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Utils.showToast(PurchaseServieActivity.this, "网络异常,请检查网络后重试！");
                    PurchaseServieActivity.this.finish();
                }

                @Override
                public void onException(int statusCode) {
                    Utils.showToast(PurchaseServieActivity.this, "网络异常,请检查网络后重试！");
                    PurchaseServieActivity.this.finish();
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }
            });
        }
    }

    /**
     * Asks the server to create and sign an order for the product; the endpoint depends on type,
     * and an unknown type returns before any request is built. Description, name and the numeric
     * id go as POST body fields. On a zero response code the sign data is handed to the matching
     * SDK; after the WeChat request is sent this method does nothing further with the outcome.
     */
    public void getOrderInfo(Product product, final int type) {
        if (!CommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("description", product.getDescription());
            params.addBodyParameter("name", product.getName());
            params.addBodyParameter("pid", String.valueOf(product.getId()));
            String path;
            switch (type) {
                case g_Pay_Type_AliPay:
                    path = Constant.getAlipayActionUrl();
                    break;
                case g_Pay_Type_WechatPay:
                    path = Constant.getWechatPayActionUrl();
                    break;
                default:
                    return;
            }
            Utils.RequestMethod(path, params, HttpRequest.HttpMethod.POST, new HttpRequestCallback<String>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String msg = responseInfo.result;
                    // A response that cannot be parsed leaves result null and shows the generic
                    // data-error Toast below.
                    SignResult result = Utils.parseCommonResult(msg, SignResult.class);
                    TLog.analytics("pay->" + msg);
                    if (result != null) {
                        int code = result.getCode();
                        // A non-zero code is treated like in getProductList: the server's message
                        // is shown and the code goes to Utils.checkLoginStatus.
                        if (code != 0) {
                            Utils.showToast(PurchaseServieActivity.this, result.getMsg());
                            Utils.checkLoginStatus(PurchaseServieActivity.this, code);
                        } else{
                            switch (type) {
                                case g_Pay_Type_AliPay:
                                    // The server-supplied sign string is passed to the Alipay SDK
                                    // unchanged, so the local sign helpers are not used on this
                                    // path.
                                    if (result.getSignData() != null)
                                        pay(result.getSignData().getSign());
                                    break;
                                case g_Pay_Type_WechatPay:
                                    if (result.getSignData() != null && result.getSignData().getPayment() != null) {
                                        // The app id is registered immediately before sendReq, on
                                        // every payment, rather than once at start-up.
                                        msgApi.registerApp(Constant.WeChat_APP_ID);
                                        msgApi.sendReq(result.getSignData().getPayment());
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        Utils.showToast(PurchaseServieActivity.this, "数据错误");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    TLog.analytics("pay->onFailure:" + msg);
                    Utils.showToast(PurchaseServieActivity.this, getString(R.string.network_exception));
                }

                @Override
                public void onException(int statusCode) {
                    TLog.analytics("pay->onException:" + statusCode);
                    Utils.showToast(PurchaseServieActivity.this, getString(R.string.network_exception));
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

            });
        }
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay(final String payInfo) {
        // The blocking PayTask.pay call runs on its own thread, and its result string travels back
        // as an SDK_PAY_FLAG message for mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PurchaseServieActivity.this);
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
     * <p/>
     * 查询终端设备是否存在支付宝认证账户
     */
    public void check(View v) {
        // Same pattern as pay: the SDK query runs on a new thread and its boolean is boxed into
        // msg.obj for the SDK_CHECK_FLAG branch of mHandler.
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(PurchaseServieActivity.this);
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
     */
    public void getSDKVersion() {
        // Runs on the calling thread and only shows the SDK's version text in a Toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * create the order info. 创建订单信息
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

        // Each field is written as key="value" and joined by &, so a subject Gold and price 0.01
        // yield ...&subject="Gold"&body="..."&total_fee="0.01"...; this overload only returns
        // text, while the one taking a Product sends the network request.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
     */
    public String getOutTradeNo() {
        // Ten digits of month, day, hour, minute and second come first, then the decimal text of a
        // random int; keeping 15 characters leaves the time digits plus the first five characters
        // of that number, which may begin with a minus sign.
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
     * @param content 待签名订单信息
     */
    public String sign(String content) {
        // SignUtils signs the order text with RSA_PRIVATE; the result pairs with the fragment from
        // getSignType.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Returned as a ready key="value" fragment so it can be joined with & to a signed order
        // string.
        return "sign_type=\"RSA\"";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen, and the event is still handed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request codes 2000 and 3000 with RESULT_OK, the returned Intent becomes this
        // activity's own result and the screen closes; other codes or results only reach the
        // superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2000:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case 3000:
                    data.getIntExtra("flag", -1);
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Renders each product as a row with price, duration, unit and a radio button, and keeps its
     * own single selection in states, keyed by the position as a string. It holds the activity's
     * list by reference, so appended products appear after notifyDataSetChanged.
     */
    static class ProductAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<Product> mProducts;
        private Context mContext;

        /**
         * Position string to checked flag; the constructor seeds position 0 as true so the first
         * row starts selected, and getView adds a false entry for each other position it draws.
         */
        HashMap<String, Boolean> states = new HashMap<String, Boolean>();

        ProductAdapter(ArrayList<Product> products, Context context) {
            this.mContext = context;
            this.mProducts = products;
            this.mInflater = LayoutInflater.from(mContext);
            states.put(String.valueOf(0), true);
        }

        @Override
        public int getCount() {
            return mProducts.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the Product; callers index the product list themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convetView, ViewGroup viewGroup) {
            ViewHolder viewHolder;

            // Rows are inflated once and reused; the ViewHolder stored in the tag saves repeated
            // findViewById calls on recycled views.
            if (convetView == null) {
                convetView = mInflater.inflate(R.layout.row_product, null);
                viewHolder = new ViewHolder();
                viewHolder.duration = (TextView) convetView.findViewById(R.id.duration);
                viewHolder.price = (TextView) convetView.findViewById(R.id.price);
                viewHolder.day_unit = (TextView) convetView.findViewById(R.id.day_unit);
                viewHolder.ciclePic = (RadioButton) convetView.findViewById(R.id.cb);
                convetView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convetView.getTag();
            }

            long price = mProducts.get(position).getPrice();
            // The stored price is divided by 100 and truncated toward zero: 1999 shows as 19 and
            // 2000 as 20.
            long l_price = (long) (price / 100.0);
            viewHolder.price.setText(String.valueOf(l_price));
            String unit = mProducts.get(position).getDurationUnit();
            // DAY, YEAR and MONTH are shown as Chinese unit words and other units as received; a
            // null unit leaves whatever text the reused row view already had.
            if (unit != null) {
                if (unit.equals("DAY")) {
                    unit = "天";
                } else if (unit.equals("YEAR")) {
                    unit = "年";
                } else if (unit.equals("MONTH")) {
                    unit = "个月";
                }
                viewHolder.day_unit.setText(unit);
            }

            viewHolder.duration.setText(String.valueOf(mProducts.get(position).getDuration()));

            final RadioButton cb = viewHolder.ciclePic;
            viewHolder.ciclePic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing every known key and then storing the clicked row makes the choice
                    // exclusive: with states {0:true, 1:false, 2:false}, clicking row 2 gives
                    // {0:false, 1:false, 2:true}, and notifyDataSetChanged redraws every row from
                    // that map.
                    for (String key : states.keySet()) {
                        states.put(key, false);

                    }
                    states.put(String.valueOf(position), cb.isChecked());
                    notifyDataSetChanged();

                }
            });


            boolean res = false;
            // Missing and false entries both draw unchecked; setting the state on every bind is
            // needed because a reused view still carries the previous row's radio state.
            if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
                res = false;
                states.put(String.valueOf(position), false);

            } else
                res = true;

            viewHolder.ciclePic.setChecked(res);

            return convetView;
        }

        /**
         * Caches the four child views of one row so getView can rebind a reused view without new
         * lookups.
         */
        private class ViewHolder {
            public TextView duration;
            public TextView price;
            public TextView day_unit;
            public RadioButton ciclePic;
        }
    }
}
