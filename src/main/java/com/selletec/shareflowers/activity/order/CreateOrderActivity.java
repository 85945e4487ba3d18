/*
 * Shows the order confirmation for one product: image, chosen style, unit price, quantity, a
 * computed total and the delivery address. initData fills the product part from the bundle values
 * read in onCreateView and requests the address list. success shows the default address, or
 * onActivityResult shows one returned from the address screens, and both set addressId. The submit
 * button needs a nonzero addressId and sends the order. On status 1 it opens the order detail
 * screen for the returned trade number and finishes with RESULT_OK.
 */
package com.selletec.shareflowers.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.AddressListResult;
import com.selletec.shareflowers.pub.result.AddressResult;
import com.selletec.shareflowers.pub.result.CreateGoodsOrderResult;
import com.selletec.shareflowers.pub.result.GoodsDetailResult;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;

import java.math.BigDecimal;
import java.util.List;

public class CreateOrderActivity extends MyActivityBase {
    private GoodsDetailResult.DataBean data;
    /**
     * Display text of the chosen options, shown as it is; selectSkuValue is what createGoodsOrder
     * receives.
     */
    private String style;
    private String selectSkuValue;
    private int piece;
    /**
     * Id of the delivery address to order with; zero means none has been chosen or found, which
     * blocks submission.
     */
    private int addressId;
    /**
     * Set when the address list is non-empty, so the add-address button opens the manager instead
     * of the blank form.
     */
    private boolean isHasList;

    @Override
    public void onCreateView(Bundle bundle) {
        setDarkStatusTextColor(true);
        setContentView(R.layout.activity_create_order);
        data = (GoodsDetailResult.DataBean) this.bundle.getSerializable("data");
        style = this.bundle.getString("style");
        selectSkuValue = this.bundle.getString("selectSkuValue");
        piece = this.bundle.getInt("piece");
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("确认订单");
        ViewTools.setViewClickListener(this, R.id.add_address_layout, this);
        ViewTools.setViewClickListener(this, R.id.address_content_layout, this);
        ViewTools.setViewClickListener(this, R.id.post_btn, this);
    }

    @Override
    public void initData() {
        fb.display(findViewById(R.id.goods_img), data.getCover_image());
        ViewTools.setStringToTextView(this, R.id.name_text, data.getName());
        ViewTools.setStringToTextView(this, R.id.content_text, style);
        ViewTools.setStringToTextView(this, R.id.price_text, "¥ " + data.getPrice());
        ViewTools.setStringToTextView(this, R.id.piece_text, "数量" + piece);
        // Subtotal is unit price times quantity, rounded half-up to two decimals; e.g. price
        // "12.5" and piece 2 give 25.00.
        BigDecimal productPrice = new BigDecimal(data.getPrice()).multiply(new BigDecimal(piece)).setScale(2, BigDecimal.ROUND_HALF_UP);
        String freight = data.getFreight();
        BigDecimal productFreight;
        String totalProductPrice;
        if (!TextUtils.isEmpty(freight)) {
            productFreight = new BigDecimal(data.getFreight());
            // Freight is charged per piece: freight "3" with piece 2 adds 6.00, so the total above
            // becomes 31.00.
            productFreight = productFreight.multiply(new BigDecimal(piece)).setScale(2, BigDecimal.ROUND_HALF_UP);
            totalProductPrice = productFreight.add(productPrice).toString();
        } else {
            // With no freight value the total is the product subtotal alone.
            totalProductPrice = productPrice.toString();
        }
        ViewTools.setStringToTextView(this, R.id.total_text, "¥" + totalProductPrice);
        // The freight label shows the raw per-piece value, not the multiplied one used in the
        // total.
        ViewTools.setStringToTextView(this, R.id.tvOrderExpressFree, data.getFreight());
        showDialog();
        // The reply, handled under ADDRESS_LIST, picks the default address to show.
        connect.getAddressList(this);
    }

    @Override
    public void setSpecialListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address_layout://新建地址
                // With saved addresses the user chooses among them; with none the create form
                // opens directly.
                if (isHasList) {
                    entrance.toAddressManagerActivity();
                } else {
                    entrance.toAddAddressActivity(null);
                }
                break;
            case R.id.address_content_layout:
                entrance.toAddressManagerActivity();
                break;
            case R.id.post_btn:
                if (addressId == 0) {
                    showShortToast("请先添加地址信息");
                    return;
                } else {
                    showDialog();
                    // Sends the selected options, quantity, address id, product id and the
                    // optional remark text.
                    connect.createGoodsOrder(selectSkuValue, piece, addressId, data.getId(), ViewTools.getStringFromEdittext(this, R.id.mark_edit), this);
                }
                break;
        }
        super.onClick(v);
    }

    @Override
    public void success(int tag, String body) {
        switch (tag) {
            case MConnect.CREATE_GOODS_ORDER://创建订单
                dismissDialog();
                try {
                    CreateGoodsOrderResult parseResult = MGson.fromJson(body, CreateGoodsOrderResult.class);
                    showShortToast(parseResult.getInfo());
                    if (parseResult.getStatus() == 1) {

                        UsualTools.showPrintMsg("AYIT  " + "RESPONSE" + "  " + parseResult.getData().getTrade_no());

                        // The detail screen opens before this one finishes, so payment continues
                        // there for the new trade number.
                        entrance.toOrderDetailActivity(parseResult.getData().getTrade_no());
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.ADDRESS_LIST:
                dismissDialog();
                try {
                    AddressListResult parseresult = MGson.fromJson(body, AddressListResult.class);
                    if (parseresult.getStatus() == 1) {
                        List<AddressResult> list = parseresult.getData();
                        // An empty list leaves isHasList false and the add-address layout visible.
                        if (list.size() > 0) {
                            isHasList = true;
                            for (AddressResult entity : list) {
                                // Every row marked default overwrites the labels and addressId, so
                                // with several defaults the last one wins; with none, nothing
                                // changes.
                                if (entity.getIs_default() == 1) {//已经设置了默认地址
                                    ViewTools.setGone(this, R.id.add_address_layout);
                                    ViewTools.setVisible(this, R.id.address_content_layout);
                                    ViewTools.setStringToTextView(this, R.id.address_text, "收货地址：" + entity.getMerge_address());
                                    ViewTools.setStringToTextView(this, R.id.receiver_text, "收货人：" + entity.getName());
                                    ViewTools.setStringToTextView(this, R.id.phone_text, entity.getPhone());
                                    addressId = entity.getId();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        super.success(tag, body);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case ActivityEntrance.ADDRESS_CODE:
                        ViewTools.setGone(this, R.id.add_address_layout);
                        ViewTools.setVisible(this, R.id.address_content_layout);
                        // Both the manager's pick and a newly created address arrive under
                        // "addressData"; without it the labels and addressId keep their old
                        // values.
                        AddressResult entity = (AddressResult) data.getSerializableExtra("addressData");
                        if (entity != null) {
                            ViewTools.setStringToTextView(this, R.id.address_text, "收货地址：" + entity.getMerge_address());
                            ViewTools.setStringToTextView(this, R.id.receiver_text, "收货人：" + entity.getName());
                            ViewTools.setStringToTextView(this, R.id.phone_text, entity.getPhone());

                            addressId = entity.getId();
                        }
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
