/*
 * Builds the form for posting an item either for rent (postType 1) or for sale, and shows a live
 * preview of what the seller earns and what goes to the platform. onCreateView reads the post type
 * and item beans from the host activity's intent bundle and hides the sections the type does not
 * use. For the sale layout it also requests the address list, and the reply fills in the default
 * address. Picture selection works on the static list PostActivity2.selectList: the camera and
 * album actions remove the add placeholder before launching, and onActivityResult redraws the grid
 * from that list. The public getters return the raw field text, and getAddressId returns the
 * chosen address.
 */
package com.selletec.shareflowers.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.multiPhoto.AlbumActivity;
import com.selletec.shareflowers.activity.post.PostActivity2;
import com.selletec.shareflowers.adapter.GridviewPictureAdapter;
import com.selletec.shareflowers.pub.base.MyFragmentBase;
import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.entity.FlowerBean;
import com.selletec.shareflowers.pub.entity.FlowerpotBean;
import com.selletec.shareflowers.pub.result.AddressListResult;
import com.selletec.shareflowers.pub.result.AddressResult;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.selletec.shareflowers.pub.util.PopWindowUtil;
import com.sellevia.kiralibrary.OpenCameraActivity;
import com.sellevia.kiralibrary.multiPhoto.utils.ImageItem;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.PermissionUtil;
import com.sellevia.kiralibrary.tools.SystemTools;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.sellevia.kiralibrary.view.MGridView;

import java.util.List;

public class PostFragment extends MyFragmentBase {

    /**
     * Root of the inflated layout; autoFee, the getters and every ViewTools lookup read from it,
     * so none of them may run before onCreateView.
     */
    private View view;
    /**
     * onCreateView shows the rent layout only for 1, while autoFee uses the sale formula only for
     * 0.
     */
    private int postType;  // 1-->租赁  0-->售卖
    private FlowerpotBean flowerpot;
    private FlowerBean flower;
    private MGridView gridView;
    private GridviewPictureAdapter adapter;
    /**
     * Camera/album popup; its item clicks come back to this fragment's onClick because the
     * fragment is registered as its listener.
     */
    private PopWindowUtil util;
    private PermissionUtil permissionUtil;
    /**
     * Set once the address list has at least one entry, even if none is default; it decides
     * whether the add-address row opens the manager or the add screen.
     */
    private boolean isHasList;
    /**
     * Id of the shown address; it stays 0 until a default address arrives in success() or one is
     * picked in onActivityResult.
     */
    private int addressId;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Bundle.getInt returns 0 for a missing "postType", so a bundle without it gets the sale
        // layout.
        Bundle bundle = UsualTools.getIntentBundle(getActivity());
        view = inflater.inflate(R.layout.fragment_post,null);
        postType = bundle.getInt("postType");
        flowerpot = (FlowerpotBean) bundle.getSerializable("flowerpot");
        flower = (FlowerBean) bundle.getSerializable("flower");
        gridView = view.findViewById(R.id.gridview);
        // The adapter is given the shared static list itself; deletions and additions change that
        // list and then call dataChange so the grid follows.
        adapter = new GridviewPictureAdapter(getActivity(),PostActivity2.selectList,fb);
        gridView.setAdapter(adapter);
        adapter.dataChange(PostActivity2.selectList);
        permissionUtil = new PermissionUtil(getActivity());

        if(postType == 1){  //出租信息
            ViewTools.setGone(view,R.id.more_imf_layout); //隐藏商品信息(其他)
            ViewTools.setGone(view,R.id.describe_edit);   //隐藏描述栏
            ViewTools.setGone(view,R.id.gridview_layout); //隐藏晒图列表
        }else {
            ViewTools.setGone(view,R.id.period_layout); //隐藏出租信息(租期等)
            ViewTools.setGone(view,R.id.period_num_layout); //隐藏周期
            ViewTools.setStringToTextView(view,R.id.price,"商品报价：");
            ViewTools.setViewClickListener(view,R.id.add_address_layout,this);
            ViewTools.setViewClickListener(view,R.id.address_content_layout,this);
            showDialog();
            // The reply arrives in success() as ADDRESS_LIST; the dialog shown above is dismissed
            // there.
            connect.getAddressList(this);
        }

        // The popup must be built before the grid can be clicked, since onItemClick shows it.
        util = new PopWindowUtil(getActivity());
        util.initPopWindow(this);
        util.setItemCameraClick(this);
        adapter.setMultiClickListener(new GridviewPictureAdapter.MultiClickListener() { //监听事件
            @Override
            public void onItemClick(int position) {
                // Click type 1 marks the add placeholder; taps on real pictures do nothing here.
                // Without write permission only the request is made, and the popup opens on the
                // next tap once it is granted.
                if(PostActivity2.selectList.get(position).getClickType() == 1){  //添加按钮
                    if(permissionUtil.isHasWriteExternalPermission()) {
                        util.showPopWindow(view);
                    }else {
                        permissionUtil.requestWriteExternalPermisson();
                    }
                }
            }

            @Override
            public void onDelClick(int position) {
                // Removes by adapter position, which matches the list index because the adapter
                // shows this same list.
                PostActivity2.selectList.remove(position);
                adapter.dataChange(PostActivity2.selectList);
            }
        });
        // Runs once before the watchers exist so the preview matches any text already in the
        // fields.
        autoFee();
        setPriceEditListener();
        return view;
    }

    /**
     * 设置输入框监听事件
     *      主要用于自动计算费用
     */
    private void setPriceEditListener() {
        // One watcher is shared by the three fields, and every edit recomputes from all three, not
        // only the one that changed.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    autoFee();
                } catch (NumberFormatException e) {
                    // not a number yet (a lone point) or a period past int range: the text stays
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        EditText editText1 = view.findViewById(R.id.rent_fee_edit);
        EditText editText2 = view.findViewById(R.id.price_edit);
        EditText editText3 = view.findViewById(R.id.period_num_edit);
        editText1.addTextChangedListener(textWatcher);
        editText2.addTextChangedListener(textWatcher);
        editText3.addTextChangedListener(textWatcher);
    }

    /**
     * 费用单价自动计算
     */
    private void autoFee()  {
        // The three strings are compared with "" below, so a field that was cleared counts as
        // missing.
        String standFee = ViewTools.getStringFromEdittext(view,R.id.rent_fee_edit);
        String price = ViewTools.getStringFromEdittext(view,R.id.price_edit);
        String period = ViewTools.getStringFromEdittext(view,R.id.period_num_edit);
        // A sale post needs only the price, a rent post all three fields; with a needed field
        // empty the previous text is left in place.
        if(price.equals("") || (postType != 0 && (standFee.equals("") || period.equals("")))) {
            return ;
        }
        // Non-numeric input, or a period beyond int range, throws NumberFormatException here,
        // which the text watcher catches.
        float p = Float.parseFloat(price);

        // Worked case: with price 100 and platform share r, the seller line shows 100*(1-r) and
        // the fee 100*r, each rounded to two places by stayTwo, so the two add back to the price
        // up to rounding.
        if(postType == 0) {
            ViewTools.setStringToTextView(view, R.id.auto_fee_text,
                    "1商品卖出可获得"+stayTwo(p*(1-AppConstant.PLATFORM_PS))+"元，"+
                            stayTwo(p*AppConstant.PLATFORM_PS)+"元需提供给平台作为手续费"+
                            "\n2发布商品到商城，运维人员上门回收商品并收取运费");
        }else {
            // The rent case deducts the combined share PLATFORM_PS+FLOWER_RACKS_PS from both
            // lines; rent income is unit fee times periods, e.g. fee 5 over 4 periods gives 20
            // split by that share. Either parse can throw into the watcher.
            float sf = Float.parseFloat(standFee);
            int num = Integer.parseInt(period);
            ViewTools.setStringToTextView(view, R.id.auto_fee_text,
                    "1商品卖出可获得"+stayTwo(p*(1-AppConstant.PLATFORM_PS-AppConstant.FLOWER_RACKS_PS))+"元，"+
                            stayTwo(p*(AppConstant.PLATFORM_PS+AppConstant.FLOWER_RACKS_PS))+"元需提供给平台作为手续费"+
                            "\n2出租"+num+"周期可获得"+stayTwo(sf*num*(1-AppConstant.PLATFORM_PS-AppConstant.FLOWER_RACKS_PS))+"元，"+
                            stayTwo(sf*num*(AppConstant.PLATFORM_PS+AppConstant.FLOWER_RACKS_PS))+"元需提供给平台作为手续费");

        }
    }
    /**
     * Formats a value to two decimal places through UsualTools.stayPoint for the preview text.
     */
    private String stayTwo(float value){
        return UsualTools.stayPoint(value,2);
    }

    /**
     * 获取最低租期
     * @return
     */
    public String getLeastPeriod() {
        // Like the other getters, returns the field text unchecked; it may be empty or
        // non-numeric.
        return ViewTools.getStringFromEdittext(view,R.id.period_num_edit);
    }

    /**
     * 获取租期单价
     * @return
     */
    public String getPeriodPrice(){
       return ViewTools.getStringFromEdittext(view,R.id.rent_fee_edit);
    }

    /**
     * 获取一个周期的天数
     * @return
     */
    public String getPeriodDays(){
        // days_edit has no watcher, so it never changes the fee preview.
        return ViewTools.getStringFromEdittext(view,R.id.days_edit);
    }

    /**
     * 获取商品描述信息
     * @return
     */
    public String getDescribe() {
        return ViewTools.getStringFromEdittext(view,R.id.describe_edit);
    }

    /**
     * 获取商品报价
     * @return
     */
    public String getPrice() {
        return ViewTools.getStringFromEdittext(view,R.id.price_edit);
    }

    public int getAddressId() {
        return addressId;
    }

    /**
     * 界面控件点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_popupwindows_camera: // 照相
                // Counts real pictures only, so the placeholder does not use up one of the
                // FOLDER_MAX_SIZE slots.
                int size = 0;
                for(ImageItem imageItem : PostActivity2.selectList){ //第一次进来会有一个默认的number-1,这里不算
                    if(imageItem.getClickType()!=1){
                        size++;
                    }
                }
                if(size >= PostActivity2.FOLDER_MAX_SIZE){
                    showShortToast("最多只能选择9张配图");
                }else {
                    // The placeholder is removed before the camera opens so the new photo,
                    // appended in onActivityResult, is not followed by it; break right after
                    // remove keeps the for-each from touching the changed list again.
                    for(ImageItem imageItem : PostActivity2.selectList){ //第一次进来会有一个默认的number-1,删除掉
                        if(imageItem.getClickType()==1){
                            PostActivity2.selectList.remove(imageItem);
                            break;
                        }
                    }
                    // The static flag is set before launching; request code 1001 is matched again
                    // in onActivityResult.
                    SystemTools.TAKE_PICTURE = true;
                    UsualTools.jumpActivityForResult(getActivity(), OpenCameraActivity.class,1001);
                    util.hidePopWindow();
                }
                break;
            // Unlike the camera path there is no count check here; the album gets maxSize and
            // album_flag 1, which onActivityResult expects back.
            case R.id.item_popupwindows_Photo:// 从相册中选择
                for(ImageItem imageItem : PostActivity2.selectList){ //第一次进来会有一个默认的number-1,删除掉
                    if(imageItem.getClickType()==1){
                        PostActivity2.selectList.remove(imageItem);
                        break;
                    }
                }
                Bundle bundles = new Bundle();
                bundles.putInt("album_flag", 1);
                bundles.putInt("maxSize", PostActivity2.FOLDER_MAX_SIZE);
                UsualTools.jumpActivityForResult(getActivity(), AlbumActivity.class,bundles,ActivityEntrance.ALBUM_CODE);
                util.hidePopWindow();
                break;
            // With no saved address the user goes straight to the add screen; otherwise to the
            // manager to pick one.
            case R.id.add_address_layout:
                if(isHasList) {
                    entrance.toAddressManagerActivity();
                }else {
                    entrance.toAddAddressActivity(null);
                }
                break;
            case R.id.address_content_layout:
                entrance.toAddressManagerActivity();
                break;
            default:
                break;
        }
        // The base class is also given every click, after this fragment's own handling.
        super.onClick(v);
    }

    /**
     * 请求成功
     *
     * @param what
     * @param result
     */
    @Override
    public void success(int what, String result) {
        switch (what) {
            case MConnect.ADDRESS_LIST:
                // Dismissed before parsing so the dialog also closes when the reply cannot be
                // read.
                dismissDialog();
                try {
                    AddressListResult addressListResult = MGson.fromJson(result, AddressListResult.class);
                    if (addressListResult.getStatus() == 1) {
                        List<AddressResult> addressResultList = addressListResult.getData();
                        // Every entry is scanned; if several are marked default the last one shown
                        // wins, and if none is, the add-address row stays visible.
                        if (addressResultList.size() > 0) {
                            isHasList = true;
                            for (AddressResult addressResult : addressResultList) {
                                if(addressResult.getIs_default() == 1) {
                                    ViewTools.setGone(view, R.id.add_address_layout);
                                    ViewTools.setVisible(view,R.id.address_content_layout);
                                    ViewTools.setStringToTextView(view, R.id.address_text, "收货地址：" + addressResult.getMerge_address());
                                    ViewTools.setStringToTextView(view, R.id.receiver_text, "收货人：" + addressResult.getName());
                                    ViewTools.setStringToTextView(view, R.id.phone_text,addressResult.getPhone());
                                    addressId = addressResult.getId();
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
        // The base class gets every reply, including ones this switch ignores.
        super.success(what, result);
    }

    /**
     * 跳转界面返回数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                // Nothing is added here; the grid is only redrawn from the shared list, and only
                // when the returned album_flag is 1.
                case ActivityEntrance.ALBUM_CODE:   //多选图片回来
                    if (data.getIntExtra("album_flag", 0) == 1) {
                        adapter.dataChange(PostActivity2.selectList);
                    }
                    break;
                case 1001: //拍照回来
                    // The photo path comes from the static SystemTools.PICTURE_PATH, not from the
                    // returned intent.
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImagePath(SystemTools.PICTURE_PATH);
                    PostActivity2.selectList.add(imageItem);
                    adapter.dataChange(PostActivity2.selectList);
                    break;
                case ActivityEntrance.ADDRESS_CODE: //地址
                    // The address section is shown before the null check, so a result without
                    // "addressData" switches layouts but keeps the old text and addressId.
                    ViewTools.setGone(view, R.id.add_address_layout);
                    ViewTools.setVisible(view,R.id.address_content_layout);
                    AddressResult addressResult = (AddressResult) data.getSerializableExtra("addressData");
                    if (addressResult != null) {
                        ViewTools.setStringToTextView(view, R.id.address_text, "收货地址：" + addressResult.getMerge_address());
                        ViewTools.setStringToTextView(view, R.id.receiver_text, "收货人：" + addressResult.getName());
                        ViewTools.setStringToTextView(view, R.id.phone_text,addressResult.getPhone());
                        addressId = addressResult.getId();
                    }
                    break;
            }
        }else {
            // On cancel the picture grid is still redrawn, because onClick already removed the
            // placeholder from the shared list.
            switch (requestCode){
                case ActivityEntrance.ALBUM_CODE:   //多选图片回来
                case 1001: //拍照回来
                    adapter.dataChange(PostActivity2.selectList);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
