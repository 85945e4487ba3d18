/*
 * Shows the details of one door service, loaded by its id, and leads to booking it. `initData`
 * requests the details, and the SERVICE_DETAIL reply fills the title, content, price and remark
 * and keeps the price. The post button sends a user without a saved token to login; otherwise it
 * opens the commit screen with the id and that price.
 */
package com.selletec.shareflowers.activity.doorService;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.ServiceDetailResult;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.ViewTools;

public class DoorServiceDetailActivity extends MyActivityBase {


    /**
     * Read from the bundle key "id"; it is used both for the detail request and as the service id
     * handed to the commit screen.
     */
    private int id;
    /**
     * Stays null until the detail reply succeeds, so a tap on the post button before that passes
     * null onward.
     */
    private String price;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_door_service_detail);
        setDarkStatusTextColor(true);

        id = bundle.getInt("id");
    }

    @Override
    public void initModule() {
        setBackBtn();
        ViewTools.setViewClickListener(this, R.id.post_btn, this);
    }

    @Override
    public void initData() {

        showDialog();
        connect.getServiceDetail(id, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.post_btn:

                // `TextUtils.isEmpty` treats a null token the same as an empty one, so both lead
                // to login.
                if (TextUtils.isEmpty(KiraHttp.getToken(this))) {
                    entrance.toLoginActivity(null);
                } else {
                    entrance.toDoorServiceCommitActivity(id, price);
                }
                break;
            default:
                break;
        }
        super.onClick(view);
    }

    @Override
    public void success(int tag, String json) {
        switch (tag) {
            // service detail
            case MConnect.SERVICE_DETAIL:
                dismissDialog();
                try {
                    ServiceDetailResult result = MGson.fromJson(json, ServiceDetailResult.class);
                    // Any other status leaves the page blank with no message.
                    if (result.getStatus() == 1) {
                        ServiceDetailResult.DataBean data = result.getData();
                        setMyTitle(data.getTitle());
                        ViewTools.setStringToTextView(this, R.id.content_text, data.getContent());
                        ViewTools.setStringToTextView(this, R.id.price_text, data.getPrice());

                        price = data.getPrice();

                        ViewTools.setStringToTextView(this, R.id.remark_text, data.getRemark());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;


        }
        super.success(tag, json);
    }

    @Override
    public void setSpecialListener() {

    }
}
