/*
 * Runs a balance withdrawal form. initData sends two requests at once: MY_WALLET fills in the
 * balance text and enables the withdraw-all link, and TOCASH_IMF prefills the saved bank details
 * and the withdrawable amount. Five flags record which of the five form fields hold non-blank
 * text. Each TextWatcher updates its own flag and then checks all five, so post_btn is clickable
 * only when every field is filled. Submitting sends the TOCASH request. A reply with status 1
 * returns RESULT_OK to the launching activity and closes this screen.
 */
package com.selletec.shareflowers.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.MyWalletResult;
import com.selletec.shareflowers.pub.result.Result;
import com.selletec.shareflowers.pub.result.TocashImfResult;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.ViewTools;

public class TocashActivity extends MyActivityBase
{
    /**
     * Holds the withdrawable amount from the TOCASH_IMF reply. It stays null until that reply
     * arrives with status 1.
     */
    private String amount;
    /**
     * All five start false, so the submit button stays disabled until each field has received
     * non-blank text at least once.
     */
    private boolean isNameEdit, isCardNumEdit, isBankEdit, isBankChildEdit, isMoneyEdit;

    @Override
    public void onCreateView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_tocash);
        setDarkStatusTextColor(true);
    }

    @Override
    public void initModule()
    {
        setBackBtn();
        setMyTitle("余额提现");
    }

    @Override
    public void initData()
    {
        // One dialog covers both requests, and each reply's branch in success calls dismissDialog.
        showDialog();
        connect.getMyWallet(this);
        connect.getTocashImf(this);
    }

    @Override
    public void setSpecialListener()
    {
        // All five ids must be registered here, or the matching flag can never become true and the
        // button stays disabled.
        addTextChangedListener(R.id.name_edit);
        addTextChangedListener(R.id.card_number_edit);
        addTextChangedListener(R.id.bank_edit);
        addTextChangedListener(R.id.bank_child_edit);
        addTextChangedListener(R.id.tocash_money_edit);

    }



    private void addTextChangedListener(final int id)
    {
        // The id must name an EditText in activity_tocash, otherwise editText is null and adding
        // the listener throws.
        final EditText editText = this.findViewById(id);
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // Whitespace counts as empty, so a field holding only spaces trims to "" and
                // clears its flag.
                if (editText.getText().toString().trim().equals(""))
                {
                    switch (id)
                    {
                        case R.id.name_edit:
                            isNameEdit = false;
                            break;
                        case R.id.card_number_edit:
                            isCardNumEdit = false;
                            break;
                        case R.id.bank_edit:
                            isBankEdit = false;
                            break;
                        case R.id.bank_child_edit:
                            isBankChildEdit = false;
                            break;
                        case R.id.tocash_money_edit:
                            isMoneyEdit = false;
                            break;
                    }
                } else
                {
                    switch (id)
                    {
                        case R.id.name_edit:
                            isNameEdit = true;
                            break;
                        case R.id.card_number_edit:
                            isCardNumEdit = true;
                            break;
                        case R.id.bank_edit:
                            isBankEdit = true;
                            break;
                        case R.id.bank_child_edit:
                            isBankChildEdit = true;
                            break;
                        case R.id.tocash_money_edit:
                            isMoneyEdit = true;
                            break;
                    }

                }
                // The button state is rechecked on every change. For example, if four fields are
                // filled and the money field is blank, the button turns grey and its listener is
                // removed, so taps do nothing.
                if (isNameEdit && isCardNumEdit && isBankEdit && isBankChildEdit && isMoneyEdit)
                {
                    ViewTools.setBackgroundResource(TocashActivity.this, R.id.post_btn, R.mipmap.black_btn);
                    // The listener is set again on every keystroke while all fields are filled,
                    // which only replaces it with the same activity.
                    ViewTools.setViewClickListener(TocashActivity.this, R.id.post_btn, TocashActivity.this);
                } else
                {
                    ViewTools.setBackgroundResource(TocashActivity.this, R.id.post_btn, R.drawable.grey_circle);
                    ViewTools.setViewClickListener(TocashActivity.this, R.id.post_btn, null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
            }
        });
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.post_btn://提交
                // The values are read at tap time, so later edits are included.
                String name = ViewTools.getStringFromEdittext(TocashActivity.this, R.id.name_edit);
                String cardNum = ViewTools.getStringFromEdittext(TocashActivity.this, R.id.card_number_edit);
                String bankName = ViewTools.getStringFromEdittext(TocashActivity.this, R.id.bank_edit);
                String bankBranch = ViewTools.getStringFromEdittext(TocashActivity.this, R.id.bank_child_edit);
                String money = ViewTools.getStringFromEdittext(TocashActivity.this, R.id.tocash_money_edit);
                showDialog();
                // The server call takes the values in a different order from how they are read
                // above: money, bank name, card number, name, branch, then an empty sixth
                // argument. Keep this order when changing either side.
                connect.tocash(money, bankName, cardNum, name, bankBranch, "", this);
                break;
            // all_text reaches this handler only after a MY_WALLET reply with status 1 has set its
            // click listener.
            case R.id.all_text://全部提现
                // Fills the money field with the TOCASH_IMF amount, not the MY_WALLET balance
                // shown in the text.
                ViewTools.setStringToEditText(this, R.id.tocash_money_edit, amount);

        }
        // The super call runs for every id, including after the submit request has been sent.
        super.onClick(v);
    }

    @Override
    public void success(int stagId, String result)
    {
        switch (stagId)
        {
            case MConnect.MY_WALLET:
                // Each of the two startup replies dismisses the dialog, whichever of them arrives
                // first.
                dismissDialog();
                try
                {
                    MyWalletResult myWalletResult = MGson.fromJson(result, MyWalletResult.class);
                    // A null parse result or null data block throws here, and the catch below
                    // turns it into the data-error toast.
                    if (myWalletResult.getStatus() == 1)
                    {
                        MyWalletResult.DataBean dataBean = myWalletResult.getData();
                        // With an available amount of 12.50, the text reads 钱包余额¥12.50，.
                        ViewTools.setStringToTextView(this, R.id.balance_text, "钱包余额¥" + dataBean.getAvailable_amount() + "，");
                        ViewTools.setViewClickListener(this, R.id.all_text, this);

                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.TOCASH_IMF:
                dismissDialog();
                try
                {
                    TocashImfResult tocashImfResult = MGson.fromJson(result, TocashImfResult.class);
                    if (tocashImfResult.getStatus() == 1)
                    {
                        TocashImfResult.DataBean dataBean = tocashImfResult.getData();
                        // These four setters fill the form fields. Whether that updates the flags
                        // depends on whether ViewTools uses setText.
                        ViewTools.setStringToEditText(this, R.id.name_edit, dataBean.getName());
                        ViewTools.setStringToEditText(this, R.id.card_number_edit, dataBean.getCard_no());
                        ViewTools.setStringToEditText(this, R.id.bank_edit, dataBean.getBank_name());
                        ViewTools.setStringToEditText(this, R.id.bank_child_edit, dataBean.getBank_branch());
                        // A non-200-status reply leaves amount unchanged, so withdraw-all would
                        // insert the earlier value.
                        amount = dataBean.getAmount();

                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.TOCASH:
                dismissDialog();
                try
                {
                    Result result1 = MGson.fromJson(result, Result.class);
                    // The server's info message is shown for every status, so a failed withdrawal
                    // still shows its reason.
                    showShortToast(result1.getInfo());
                    if (result1.getStatus() == 1)
                    {
                        // The screen closes only on status 1. Any other status keeps the form open
                        // for another try.
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;

        }
        // Every reply, including tags not handled above, is passed on to the base class.
        super.success(stagId, result);
    }
}
