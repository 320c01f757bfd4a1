/*
 * Runs the membership purchase screen: it loads the product list, lets the user pick a product and
 * a payment method, checks the input, and starts the payment. The product list comes back on the
 * main thread through the EventBus subscriber VipBus after getRootVipList requests it. A payment
 * goes through PayInterface.pay with this activity registered as the PayDao callback. Success
 * comes either through onPaySuccess or through a posted PayEvent, and both show the same dialog
 * that returns RESULT_OK. onDestroy removes this activity from PayDao and from the bus.
 */
package com.elnorex.phonelocation.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.PayInterface;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.adapter.ProductAdapter;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

public class PayActivity extends BaseActivity implements View.OnClickListener, PayDao.PayCallback, IWXAPIEventHandler {
    private RecyclerView recyclerView;

    private IWXAPI api;

    private TextView tvDes;
    private TextView tvPrice;
    private TextView tvName;

    private Button payButton;
    private AppCompatCheckBox cbWechat;
    private AppCompatCheckBox cbAliy;
    private float payMoney;

    private ProductAdapter productAdapter;
    private RelativeLayout wechatPayContainer;
    private RelativeLayout aliyPayContainer;
    private AppCompatEditText etPhone;

    @Override
    protected void initView() {
        // Registration must come before getRootVipList below, or the product-list event could be
        // posted with no subscriber to receive it.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("开通会员");
        recyclerView = findViewById(R.id.recycler);
        payButton = findViewById(R.id.pay_btn);
        cbAliy = findViewById(R.id.cbAliy);
        etPhone = findViewById(R.id.etPhone);
        cbWechat = findViewById(R.id.cbWechat);
        wechatPayContainer = findViewById(R.id.wechatPayContainer);
        aliyPayContainer = findViewById(R.id.aliyPayContainer);
        tvName = findViewById(R.id.tvName);
        tvDes = findViewById(R.id.tvDes);
        tvPrice = findViewById(R.id.tvPrice);

        payButton.setOnClickListener(this);
        cbAliy.setOnClickListener(this);
        cbWechat.setOnClickListener(this);

        initWechatPay();
        initRecyclerView();

        // An empty "wxappId" config value hides the WeChat option and, for now, selects Alipay.
        boolean disableWechat = TextUtils.isEmpty(CacheUtils.getLoginData().getConfig("wxappId", ""));
        wechatPayContainer.setVisibility(disableWechat ? View.GONE : View.VISIBLE);
        cbAliy.setChecked(disableWechat);
        cbWechat.setChecked(!disableWechat);

        boolean disableAliPay = CacheUtils.getLoginData().getConfigBoolean("disableAlipay", false);
        aliyPayContainer.setVisibility(disableAliPay ? View.GONE : View.VISIBLE);
        // These calls override the WeChat block above. With both methods available, Alipay ends up
        // checked (aliy true, wechat false). With only Alipay disabled, WeChat ends up checked.
        cbAliy.setChecked(!disableAliPay);
        cbWechat.setChecked(disableAliPay);

        // Without this, the block above would leave WeChat checked even though its container is
        // hidden. Clearing both makes payVip stop at its payment-method check.
        if (disableWechat && disableAliPay) {
            //都不可用
            cbAliy.setChecked(false);
            cbWechat.setChecked(false);
        }

        getRootVipList();
    }

    private void initRecyclerView() {
        productAdapter = new ProductAdapter(this);
        recyclerView.setAdapter(productAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void getRootVipList() {
        // The spinner shown here is hidden in VipBus when the list event arrives, whether or not
        // the list is empty.
        showProgress();
        PayInterface.getProductList();
    }

    /**
     * EventBus picks this method by its parameter type, so a posted List is delivered here on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void VipBus(List<ProductVO> vos) {
        // The first product is marked as the checked one before setData, so the adapter draws it
        // as selected. The button is made clickable again because showGetDataFail turned that off.
        if (vos != null && 0 < vos.size()) {
            productAdapter.setCheckedProduct(vos.get(0));
            productAdapter.getCheckedProduct().setChecked(true);
            setData(vos);
            payButton.setClickable(true);
        } else {
            showGetDataFail();
        }
        hideProgress();
    }

    private void setData(List<ProductVO> products) {
        if (productAdapter != null) {
            productAdapter.setDatas(products);
        }
    }

    private void showGetDataFail() {
        // The pay button is made unclickable here until a retry loads the list.
        payButton.setClickable(false);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("初始化数据失败，请重试！")
                .setCancelable(true)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getRootVipList();

                    }

                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_pay2;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initWechatPay() {
    }

    @Override
    public void onClick(View v) {
        // The two checkboxes act as a radio pair. A click forces the clicked box on and the other
        // off, so clicking a box that is already checked leaves it checked.
        switch (v.getId()) {
            case R.id.cbAliy:
                cbAliy.setChecked(true);
                cbWechat.setChecked(false);
                break;
            case R.id.cbWechat:
                cbWechat.setChecked(true);
                cbAliy.setChecked(false);
                break;

            case R.id.pay_btn:
                payVip();
                break;
        }
    }

    /**
     * 校验输入后发起支付
     */
    private void payVip() {
        // The checks run in order: network, phone number, payment method, then selected product.
        // The first one that fails stops the payment.
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!AppValidationMgr.isPhone(etPhone.getText().toString().trim())) {
            T.showShort(this, "请输入联系手机");
            // The red background marks an invalid phone number. The else branch puts the normal
            // background back once the number passes.
            etPhone.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_bg));
            return;
        } else {
            etPhone.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_bg));
        }

        if (!cbAliy.isChecked() && !cbWechat.isChecked()) {
            Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        }

        // This line is reached only when at least one box is checked. Alipay takes priority;
        // otherwise WeChat is used.
        PayTypeEnum pte = cbAliy.isChecked() ? PayTypeEnum.ALIPAY_APP : PayTypeEnum.WXPAY_APP;
        // The callback is registered before the product check, so it may be set even when the
        // method returns without paying. onDestroy clears it either way.
        PayDao.getInstance().setPayCallback(this);
        if (productAdapter == null || productAdapter.getCheckedProduct() == null) {
            Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
            return;
        }
        PayInterface.pay(this, productAdapter.getCheckedProduct(), pte, etPhone.getText().toString().trim());
    }

    @Override
    public void onPayStartGetPayInfo() {

    }

    @Override
    public void onPayStopGetPayInfo() {

    }

    @Override
    public void onPaySuccess() {
        showPaySuccessDialog();
    }

    private void showPaySuccessDialog() {
        // The dialog cannot be cancelled, so the only way out is the button, which returns
        // RESULT_OK to the caller and closes the screen.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("开通成功")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK);
                        finish();

                    }

                })
                .show();
    }

    @Override
    public void onPayError(final String message, String errorMsg) {

    }

    @Override
    public void onDestroy() {
        //清理回调和activity,防止内存泄漏
        PayDao.getInstance().setActivity(null).setPayCallback(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResp(BaseResp resp) {

    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Any PayEvent posted on the bus counts as a successful payment here. Its contents are not
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEvent payEvent) {
        showPaySuccessDialog();
    }
}
