/*
 * Collects a recipient name, phone, region and street address, then either creates a new address
 * or edits an existing one, depending on whether an "entity" was passed in. onCreateView reads
 * that entity. initModule fills the form from it and seeds the three region ids, and
 * onActivityResult replaces the ids and region text when a region is picked. The save button
 * checks the fields in order and sends an add or edit request. success parses the reply and, on
 * status 1, returns RESULT_OK to the caller and finishes.
 */
package com.selletec.shareflowers.activity.my.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.AddAddressResult;
import com.selletec.shareflowers.pub.result.AddressResult;
import com.selletec.shareflowers.pub.result.Result;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.ViewTools;

public class AddAddressActivity extends MyActivityBase {
    /**
     * Province, city and district ids in that order; all three zero means no region has been
     * chosen yet.
     */
    private int ids[] = new int[3];
    private AddressResult entity;// 是修改地址才有的实体

    @Override
    public void onCreateView(Bundle bundle) {
        setContentView(R.layout.activity_add_address);
        setDarkStatusTextColor(true);
        // Read from the activity's own bundle field rather than the parameter; null selects create
        // mode throughout the class.
        entity = (AddressResult) this.bundle.getSerializable("entity");
    }

    @Override
    public void initModule() {
        setBackBtn();
        if (entity == null) {
            setMyTitle("新建地址");
        } else {
            setMyTitle("编辑地址");
            ViewTools.setStringToEditText(this, R.id.name_edit, entity.getName());
            ViewTools.setStringToEditText(this, R.id.phone_edit, entity.getPhone());
            // The region label is the merged address with the street part and all spaces removed,
            // e.g. merged "A B C Rd1" with address "Rd1" gives "ABC".
            ViewTools.setStringToTextView(this, R.id.region_text, entity.getMerge_address().replace(entity.getAddress(), "").replace(" ", ""));
            ViewTools.setStringToEditText(this, R.id.detail_edit, entity.getAddress());
            ids[0] = entity.getProvince_id();
            ids[1] = entity.getCity_id();
            ids[2] = entity.getDistrict_id();
        }
        setRightButton("保存");

        // Tapping the region text opens the region picker, whose answer is read in
        // onActivityResult.
        ViewTools.setViewClickListener(this, R.id.region_text, this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setSpecialListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.region_text://选择所在地区
                entrance.toRegionSelectActivity(1);
                break;
            case R.id.title_right_text://保存
                String name = ViewTools.getStringFromEdittext(this, R.id.name_edit);
                // Checks run in form order and stop at the first failure, so only one toast shows
                // per tap.
                if (name.equals("")) {
                    showShortToast("请输入收货人姓名");
                    return;
                }

                String phone = ViewTools.getStringFromEdittext(this, R.id.phone_edit);
                if (phone.equals("")) {
                    showShortToast("请输入联系方式");
                    return;
                }

                // The region counts as missing only when every id is zero.
                if ((ids[0] == 0) && (ids[1] == 0) && (ids[2] == 0)) {
                    showShortToast("请选择所在地区");
                    return;
                }
                String address = ViewTools.getStringFromEdittext(this, R.id.detail_edit);
                if (address.equals("")) {
                    showShortToast("请输入详细地址");
                    return;
                }
                showDialog();
                if (entity == null) {
                    // New addresses go through addAddress, while edits also pass the existing
                    // entity's id; either reply comes back to success under its own tag.
                    connect.addAddress(name, phone, ids[0], ids[1], ids[2], address, this);
                } else {
                    connect.editAddress(entity.getId(), name, phone, ids[0], ids[1], ids[2], address, this);
                }
                break;
        }
        super.onClick(v);
    }

    @Override
    public void success(int tag, String body) {
        switch (tag) {
            case MConnect.ADD_ADDRESS://添加地址
                dismissDialog();
                try {
                    AddAddressResult parseResult = MGson.fromJson(body, AddAddressResult.class);
                    showShortToast(parseResult.getInfo());
                    if (parseResult.getStatus() == 1) {
                        Intent intent = new Intent();
                        // The created address is returned under "addressData", the same key the
                        // order screen reads when an address comes back.
                        intent.putExtra("addressData", parseResult.getData());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.EDIT_ADDRESS://修改地址
                dismissDialog();
                try {
                    Result parseResult = MGson.fromJson(body, Result.class);
                    showShortToast(parseResult.getInfo());
                    if (parseResult.getStatus() == 1) {
                        // An edit returns no data; the caller only learns that something changed.
                        setResult(RESULT_OK);
                        finish();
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
                        // Reads the picked region's label from "region" and replaces the whole id
                        // array with the one under "ids".
                        ViewTools.setStringToTextView(this, R.id.region_text, data.getStringExtra("region"));
                        ids = data.getIntArrayExtra("ids");
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
