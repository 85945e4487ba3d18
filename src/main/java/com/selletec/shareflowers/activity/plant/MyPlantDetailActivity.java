/*
 * Shows one of the user's plant records and runs the actions on it. onCreateView takes id, type
 * and status from the launch bundle, initData asks for the detail, and success fills the screen
 * from the reply, replacing type and status with the server's values. Each action button either
 * sends a request at once or sets businessType and opens the scanner. The scanned text comes back
 * through onActivityResult, is checked by isPedestalQrUrl and fetched, and its reply is handled in
 * the SCAN case of success, which reads businessType and the stored detail. Successful changes
 * mark the result OK and then reload the detail or finish.
 */
package com.selletec.shareflowers.activity.plant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.entity.FlowerBean;
import com.selletec.shareflowers.pub.entity.FlowerpotBean;
import com.selletec.shareflowers.pub.result.MyPlantDetailResult;
import com.selletec.shareflowers.pub.result.PedestalImfResult;
import com.selletec.shareflowers.pub.result.Result;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.selletec.shareflowers.pub.util.AppUtil;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;

import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;

public class MyPlantDetailActivity extends MyActivityBase {
    /**
     * businessType stays 0 until a click sets it to 1 (feed), 2 (scan foster), 3 (cancel foster)
     * or 4 (return). It must still hold that value when the scan reply or the operate result
     * arrives, because both branch on it.
     */
    private int id,type,status,businessType;
    private AppUtil appUtil = new AppUtil();
    /**
     * data, flowerpot and flower stay null until a detail reply with status 1 arrives, which is
     * why several click handlers check for null first.
     */
    private MyPlantDetailResult.DataBean data;
    private FlowerpotBean flowerpot;
    private FlowerBean flower;
    /**
     * Set from a SCAN reply for a pedestal and handed to the bind-shelf screen.
     */
    private PedestalImfResult.DataBean pedestalData;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_plant_detail);
        if (bundle != null) {
            // These are starting values only; the detail reply overwrites type and status, while
            // id stays the key for every reload.
            id = bundle.getInt("id");
            type = bundle.getInt("type");
            status = bundle.getInt("status");
        }
    }

    @Override
    public void initModule() {
        ViewTools.setViewClickListener(this, R.id.title_left_btn, this);
        ViewTools.setViewClickListener(this,R.id.from_door_layout,this);
        ViewTools.setViewClickListener(this,R.id.from_scan_layout,this);
        ViewTools.setViewClickListener(this,R.id.scan_return_layout,this);
        ViewTools.setViewClickListener(this,R.id.feed_layout,this);
        ViewTools.setViewClickListener(this,R.id.cancel_foster_layout,this);
        ViewTools.setViewClickListener(this,R.id.bottom_layout2,this);
    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * Every reload goes through here, so the screen is rebuilt from the server reply after each
     * successful change.
     */
    private void getData(){
        showDialog();
        connect.getMyPlantDetail(id,this);
    }

    @Override
    public void setSpecialListener() {

    }

    @Override
    public void success(int requestCode, String json) {
        switch (requestCode) {
            case MConnect.MY_PLANT_DETAIL:
                dismissDialog();
                try {
                    // Any parse error, null field or bad number inside this try ends in the
                    // data-error toast, and the views keep whatever state they had before the
                    // throw.
                    MyPlantDetailResult result = MGson.fromJson(json, MyPlantDetailResult.class);
                    if (result.getStatus() == 1) {
                        data = result.getData();
                        type = data.getType();
                        status = data.getSale_status();

                        flowerpot = data.getFlowerpot();
                        flower = flowerpot.getFlower();

                        MyPlantDetailResult.DataBean.LastOrderBean last_order = data.getLast_order();
                        MyPlantDetailResult.DataBean.NewOrderBean new_order = data.getNew_order();
                        // Without a flower, the pot's own image and name are shown and the
                        // botanical lines are hidden.
                        if (flower == null) {
                            fb.display(findViewById(R.id.flower_img), flowerpot.getCover_image());
                            ViewTools.setStringToTextView(this, R.id.name_text, flowerpot.getName());
                            ViewTools.setGone(this,R.id.alias_text);
                            ViewTools.setGone(this,R.id.attribute_text);
                        } else {
                            fb.display(findViewById(R.id.flower_img), flower.getCover_image());
                            ViewTools.setStringToTextView(this, R.id.name_text, flower.getName() + " | " + flowerpot.getName());
                            ViewTools.setStringToTextView(this,R.id.alias_text,"（"+flower.getScientific_name()+"）");
                            String blossom = flower.getBlossom();
                            // A non-empty blossom gets a leading separator, so the line reads
                            // genera|season|blossom; an empty blossom leaves genera|season.
                            if (!blossom.equals("")){
                                blossom = "|"+blossom;
                            }
                            ViewTools.setStringToTextView(this,R.id.attribute_text,
                                    flower.getGenera()+"|"+appUtil.getSeason(flower.getSeason())+blossom);
                        }

                        //是否有花盆底座二维码
                        String flowerpot_no = data.getFlowerpot_no();     //花盆二维码
                        // Each QR row is shown only when its code is non-empty, and hidden on both
                        // null and "".
                        if(!TextUtils.isEmpty(flowerpot_no)){ //花盆二维码
                            ViewTools.setVisible(this,R.id.rl_flower_qrno);
                            ViewTools.setStringToTextView(this,R.id.tv_flower_qrno,flowerpot_no);
                        }else {
                            ViewTools.setGone(this,R.id.rl_flower_qrno);
                        }
                        String flowerpot_base_no = data.getFlowerpot_base_no();
                        if(!TextUtils.isEmpty(flowerpot_base_no)){ //底座二维码
                            ViewTools.setVisible(this,R.id.rl_base_qrno);
                            ViewTools.setStringToTextView(this,R.id.tv_base_qrno,flowerpot_base_no);
                        }else {
                            ViewTools.setGone(this,R.id.rl_base_qrno);
                        }

                        // Type 1 first hides the sell, rent and bottom views and shows door foster
                        // and feed. The status cases below then turn on only what they need, so a
                        // reload never keeps views from the previous render.
                        if (type == 1) {
                            ViewTools.setGone(this, R.id.bottom_layout1);
                            ViewTools.setGone(this, R.id.bottom_layout2);
                            ViewTools.setGone(this, R.id.send_imf_text);
                            ViewTools.setGone(this, R.id.sell_price_layout);
                            ViewTools.setGone(this, R.id.sell_period_layout);
                            ViewTools.setGone(this, R.id.cancel_foster_layout);
                            ViewTools.setVisible(this, R.id.from_door_layout);
                            ViewTools.setVisible(this, R.id.feed_layout);

                            // last_order must be present in this branch, because it is read before
                            // any check.
                            String total_amount = last_order.getTotal_amount();
                            String totalPrice = "";
                            // The amount computed from new_order wins over total_amount, and
                            // good_price is the last fallback. For example, with no deposit, a
                            // rent of 9.9 over cycle 2 gives "19.8".
                            if (new_order != null){
                                float rent = new_order.getRent();
                                int cycle = new_order.getCycle();
                                String deposit = new_order.getDeposit();
                                if (!TextUtils.isEmpty(deposit)){ //含押金
                                    // The rent goes in as its decimal text, so 9.9 stays 9.9 and
                                    // 5.0 stays 5. For example, a rent of 5 over cycle 3 plus a
                                    // deposit of "20" gives 35.
                                    BigDecimal rentPrice = new BigDecimal(String.valueOf(rent)).stripTrailingZeros();
                                    BigDecimal cycles = new BigDecimal(cycle);
                                    // A deposit that is not numeric text makes BigDecimal throw,
                                    // which ends in the data-error toast.
                                    BigDecimal depositPrice = new BigDecimal(deposit);
                                    totalPrice = cycles.multiply(rentPrice).add(depositPrice).toPlainString();
                                }else {
                                    BigDecimal rentPrice = new BigDecimal(String.valueOf(rent)).stripTrailingZeros();
                                    BigDecimal cycles = new BigDecimal(cycle);
                                    totalPrice = cycles.multiply(rentPrice).toPlainString();
                                }
                            }
                            if(!TextUtils.isEmpty(totalPrice)){
                                ViewTools.setStringToTextView(this, R.id.price_text, totalPrice + "元");
                            }else {
                                if (!TextUtils.isEmpty(total_amount)){
                                    ViewTools.setStringToTextView(this, R.id.price_text, total_amount + "元");
                                }else {
                                    ViewTools.setStringToTextView(this, R.id.price_text, last_order.getGood_price() + "元");
                                }
                            }

                            ViewTools.setStringToTextView(this, R.id.time_text, UsualTools.TimestampToDate(data.getCreatetime() + "", "yyyy/MM/dd"));
                            // While renting, new_order is read again and must be non-null.
                            if (data.getIs_renting() == 1) {  //是否公开出租(是否是出租中，1-出租中 0-未出租)
                                MyPlantDetailResult.DataBean.NewOrderBean bean = data.getNew_order();
                                String startTime = UsualTools.TimestampToDate(bean.getPaytime() + "", "yyyy/MM/dd");
                                // The end time adds the rented span in seconds to the pay time.
                                // For example, 2 cycles of 7 days add 2*7*86400 = 1209600.
                                String endTime = UsualTools.TimestampToDate((bean.getPaytime() + bean.getCycle() * flowerpot.getCycle_days() * 24 * 60 * 60)+"","yyyy/MM/dd");
                                ViewTools.setVisible(this,R.id.send_imf_text);
                                ViewTools.setVisible(this,R.id.sell_price_layout);
                                ViewTools.setStringToTextView(this,R.id.send_imf_text,"出租中");
                                ViewTools.setStringToTextView(this,R.id.sell_price,"每周期价格");
                                ViewTools.setVisible(this,R.id.sell_period_layout);
                                ViewTools.setGone(this,R.id.bottom_layout1);
                                //每周期价格
                                ViewTools.setStringToTextView(this,R.id.sell_price_text,flowerpot.getRent()+"元/"+flowerpot.getCycle_days()+"天");
                                //出租周期
                                ViewTools.setStringToTextView(this,R.id.sell_period_text,startTime+"-"+endTime
                                        +"，收入 "+bean.getCycle()*bean.getRent() +"元");

                            } else {
                                // Status 0 shows the first bottom bar. For a pot marked
                                // fosterable, it swaps door foster and feed for the cancel-foster
                                // button.
                                if (status == 0) { //未上架
                                    ViewTools.setVisible(this, R.id.bottom_layout1);

                                    if (flowerpot.getIs_foster() == 1) { //是否可以托管(0-否 1-是)
                                        ViewTools.setGone(this,R.id.from_door_layout);
                                        ViewTools.setGone(this,R.id.feed_layout);
                                        ViewTools.setVisible(this, R.id.cancel_foster_layout);
                                    }
                                } else if (status == 1) {//已上架未发货
                                    ViewTools.setVisible(this, R.id.send_imf_text);
                                    ViewTools.setVisible(this, R.id.sell_price_layout);
                                    ViewTools.setVisible(this, R.id.bottom_layout2);
                                    ViewTools.setGone(this, R.id.bottom_layout1);
                                    ViewTools.setStringToTextView(this, R.id.sell_price, "出售价格");
                                    ViewTools.setStringToTextView(this, R.id.sell_price_text, flowerpot.getPrice() + "元");
                                } else if (status == 2) {//租赁或托管中
                                    ViewTools.setVisible(this, R.id.send_imf_text);
                                    ViewTools.setVisible(this, R.id.sell_price_layout);
                                    ViewTools.setStringToTextView(this, R.id.sell_price, "价格/押金");
                                    ViewTools.setStringToTextView(this, R.id.sell_price_text, data.getPrice() + "元");
                                    ViewTools.setStringToTextView(this, R.id.sell_period_text, flowerpot.getRent() + "元" + flowerpot.getCycle_days() + "天，最少" + flowerpot.getMin_cycles() + "周期");
                                    ViewTools.setVisible(this, R.id.sell_period_layout);
                                    ViewTools.setVisible(this, R.id.bottom_layout2);
                                    ViewTools.setGone(this, R.id.bottom_layout1);

                                }
                            }

                        } else {
                            // For any other type, the price and time labels are reused to show the
                            // deposit and the rent from last_order, and the cycle goes in the
                            // period row.
                            ViewTools.setVisible(this, R.id.period_layout);

                            ViewTools.setStringToTextView(this, R.id.price, "押金");
                            ViewTools.setStringToTextView(this, R.id.time, "租金");
                            ViewTools.setStringToTextView(this, R.id.period_text, last_order.getCycle() + "");
                            ViewTools.setStringToTextView(this, R.id.price_text, last_order.getDeposit() + "元");
                            ViewTools.setStringToTextView(this, R.id.time_text, last_order.getRent() + "元");

                            ViewTools.setVisible(this, R.id.scan_return_layout);
                            ViewTools.setVisible(this, R.id.feed_layout);
                            ViewTools.setGone(this, R.id.cancel_foster_layout);

                            ViewTools.setGone(this, R.id.from_scan_layout);
                            ViewTools.setGone(this, R.id.line1);
                            ViewTools.setGone(this, R.id.from_door_layout);
                            // For a fosterable pot, feed is replaced by cancel foster, the same
                            // swap as for status 0 of type 1.
                            if (flowerpot.getIs_foster() == 1) {
                                ViewTools.setGone(this, R.id.feed_layout);
                                ViewTools.setVisible(this, R.id.cancel_foster_layout);
                            }
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.RETURN_FLOWERPOT:
                try {
                    dismissDialog();
                    // Only a status of 1 closes the screen with RESULT_OK; otherwise the server's
                    // message is shown and the screen stays.
                    Result result = MGson.fromJson(json, Result.class);
                    showShortToast(result.getInfo());
                    if (result.getStatus() == 1){
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.CANCEL_POST:
                dismissDialog();
                try {
                    Result result = MGson.fromJson(json, Result.class);
                    showShortToast(result.getInfo());
                    if (result.getStatus() == 1){
                        // After a successful cancel, the result is marked OK for the launching
                        // screen and the detail is fetched again so the buttons match the new
                        // status.
                        setResult(Activity.RESULT_OK);
                        getData();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.SCAN:  //获取二维码信息
                dismissDialog();
                try {
                    PedestalImfResult result = MGson.fromJson(json,PedestalImfResult.class);
                    UsualTools.showPrintMsg("AYIT  SCAN==>  "+json);
                    if (result.getStatus() == 1){
                        // Only a code whose related_type is 2 counts as a pedestal; anything else
                        // gets a toast asking for a pedestal scan.
                        if (result.getData().getRelated_type() == 2){ //花盆底座信息
                            UsualTools.showPrintMsg("AYIT  SCAN==> 22 "+json);
                            pedestalData = result.getData();
                            // This local name hides the field, so the field keeps the value set by
                            // the detail reply.
                            FlowerpotBean flowerpot = pedestalData.getRelated().getFlowerpot();
                            // Feed, scan foster and return need an empty pedestal, and open the
                            // bind-shelf screen with this record and the pedestal.
                            if (businessType == 1 || businessType == 2 || businessType == 4){ //托管  出租中
                                UsualTools.showPrintMsg("AYIT  SCAN==> 33 "+json);
                                if (flowerpot == null){ //该底座没有绑花盆
                                    entrance.toBindShelfActivity(businessType,data.getId(),data.getFlowerpot(),pedestalData);
                                }else {
                                    showShortToast("请扫描空的花盆底座");
                                }
                            }else {
                                // Cancel foster, or no purpose set, needs the pedestal that
                                // already holds this record's pot. Matching pot ids open the
                                // unlock screen with the pedestal's Bluetooth address; a different
                                // pot or an empty pedestal gets a toast.
                                PedestalImfResult.DataBean.RelatedBean related = pedestalData.getRelated();
                                if (related != null && related.getFlowerpot() != null){//该底座已绑花盆
                                    int scanFlowerpotId = related.getFlowerpot().getId();
                                    int thisFlowerpotId = data.getFlowerpot().getId();
                                    UsualTools.showPrintMsg("AYIT  SCAN==> 11 "+scanFlowerpotId+"    "+thisFlowerpotId);
                                    if(scanFlowerpotId == thisFlowerpotId){
                                        entrance.toUnlockActivity(2,pedestalData.getRelated().getBluetooth_mac(),null,thisFlowerpotId);
                                    }else {
                                        showShortToast("请扫描植物所在花盆底座二维码");
                                    }
                                }else {
                                    showShortToast("请扫描植物所在花盆底座二维码");
                                }
                            }

                        }else {
                            UsualTools.showPrintMsg("AYIT  SCAN==> 44 "+json);
                            showShortToast("请扫描花盆底座");
                        }
                    }else {
                        showShortToast(result.getInfo());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showDataErrorToast();
                }

                break;
            case MConnect.CANCEL_SHELF:
                dismissDialog();
                try {
                    Result result = MGson.fromJson(json,Result.class);
                    showShortToast(result.getInfo());
                    if (result.getStatus() == 1){
                        setResult(Activity.RESULT_OK);
                        getData();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        // The base class gets every reply after the local handling, including reply codes this
        // switch does not handle.
        super.success(requestCode, json);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.from_door_layout:  //上门托管
                // Mode 0 opens the foster-post screen for a door visit, with no scan.
                entrance.toPostActivity2(0,id,flowerpot,flower);
                break;
            case R.id.from_scan_layout:  //花盆没有托管才需要扫，有的话直接发带花盆的托管界面
                if (flowerpot == null){
                    showShortToast("请重新请求数据");
                    break;
                }
                // A pot already marked fosterable goes straight to the post screen with mode 1;
                // otherwise a pedestal scan comes first.
                if (flowerpot.getIs_foster() == 1){ //是否可以托管(0-否 1-是)
                    entrance.toPostActivity2(1,id,flowerpot,flowerpot.getFlower());
                }else {
                    businessType = 2;
                    entrance.toZxingActivity(1);  //扫码托管
                }
                break;
            case R.id.scan_return_layout:  //归还  先解绑   有底座的归还才需要解绑
                if (flowerpot == null){
                    showShortToast("请重新请求数据");
                    break;
                }
                // A fosterable pot is returned with a direct request using its pot and base ids;
                // otherwise a scan with purpose 4 comes first, and the screen finishes once the
                // operate screen reports success.
                if (flowerpot.getIs_foster() == 1){ //是否可以托管(0-否 1-是)
                    showDialog();
                    connect.returnFlowerpot(flowerpot.getId(),flowerpot.getFlowepot_base_id(),this);
                }else {
                    businessType = 4;
                    entrance.toZxingActivity(1);
                }
                break;
            case R.id.feed_layout:    //补给
                businessType = 1;
                entrance.toZxingActivity(1);
                break;
            case R.id.cancel_foster_layout:   //删除托管
                businessType = 3;
                entrance.toZxingActivity(1);
                break;
            case R.id.bottom_layout2:   //取消上架 || 删除出租
                if (data == null){
                    showShortToast("请重新请求数据");
                    break;
                }
                // The button's action depends on the status from the last reply: 1 cancels the
                // listing by good id, 2 removes the rental by record id, and any other status does
                // nothing.
                if (status == 1){   //取消上架
                    showDialog();
                    connect.cancelPost(data.getGood_id(),this);
                }else if (status == 2){  //删除出租
                    showDialog();
                    connect.cancelShelf(data.getId(),this);
                }
                break;
        }
        super.onClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are passed to the base class without being handled here.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case ActivityEntrance.POST_CODE:
                    setResult(Activity.RESULT_OK);
                    getData();
                    break;
                case ActivityEntrance.UNLOCK_CODE:
                    setResult(Activity.RESULT_OK);
                    getData();
                    break;
                case ActivityEntrance.PLANT_OPERATE_CODE:
                    setResult(Activity.RESULT_OK);
                    // After a return the record no longer applies here, so the screen closes
                    // instead of reloading.
                    if (businessType == 4){//归还，然后删除
                        finish();
                    }else {
                        getData();
                    }
                    break;
                case ActivityEntrance.SCAN_CODE:    //扫一扫
                    // This data is the returned Intent, which hides the field of the same name.
                    String qrcode = data.getStringExtra("result");
                    if (isPedestalQrUrl(qrcode)){
                        showDialog();
                        // The scanned address itself is requested, and its reply is handled in the
                        // SCAN case of success.
                        KiraHttp.connect(getApplicationContext(),qrcode,MConnect.SCAN,this);
                    }else {
                        showShortToast("非法二维码");
                        // This return skips the call to super.onActivityResult below for a
                        // rejected code.
                        return;
                    }
                    break;
                default:break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Accepts a string only when it parses as a URI whose scheme and host match the expected one
     * without regard to case, with no user info, the same port (both -1 when no port is written)
     * and a path that starts with the expected path. Null or unparseable input gives false.
     */
    private boolean isPedestalQrUrl(String qrcode) {
        if (qrcode == null) {
            return false;
        }
        try {
            URI expected = new URI("https://api.backend.example/qr");
            URI uri = new URI(qrcode);
            String path = uri.getPath();
            return expected.getScheme().equalsIgnoreCase(uri.getScheme())
                    && expected.getHost().equalsIgnoreCase(uri.getHost())
                    && uri.getRawUserInfo() == null
                    && uri.getPort() == expected.getPort()
                    && path != null && path.startsWith(expected.getPath());
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
