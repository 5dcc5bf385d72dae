/*
 * Collects and edits a delivery address form for a prize. The caller starts the page through
 * newIntent with a user id and a JSON string, and onCreate reads both back from the arguments.
 * onActivityCreated parses the JSON into a BiliLiveAwardInfo and fills in the fields. Tapping the
 * area row opens a province picker, whose result comes back through onActivityResult and replaces
 * the shared address field. Tapping submit checks the inputs in buildSubmitParams and uploads them
 * through LiveRoomApi; on success the page returns RESULT_OK to the caller and closes. A global
 * layout listener hides the submit button while the soft keyboard covers a large part of the
 * screen.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAward;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAwardInfo;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.address.Address;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

@Instrumented
public class EditAwardFragment extends BaseFragment implements View.OnClickListener ,NamedPage{
    /**
     * Copied from the fragment arguments in onCreate and sent back, as a string, with the other
     * submit parameters.
     */
    int mUserId;
    /**
     * Raw JSON from the arguments, which parseAwardInfo turns into the fill-in data; null or
     * unparsable input leaves the form empty.
     */
    String mAwardJson;

    /**
     * Created in onActivityCreated and shared by all four hint labels, so it must exist before
     * setHintSpans runs.
     */
    private ForegroundColorSpan hintSpan;
    private LiveRoomApi awardApi;
    /**
     * Province, city and area the form will submit. fillInfo sets it from the fill-in data, a
     * picker result replaces it, and buildSubmitParams reads it through this.address.
     */
    private Address address;

    EditText nameEdit;
    EditText phoneEdit;
    EditText addressEdit;
    EditText postCodeEdit;
    TextView areaText;
    TintTextView submitButton;

    TextView nameHintView;
    TextView phoneHintView;
    TextView addressHintView;
    TextView postCodeHintView;

    private static final String PAGE_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.center.LiveEditAwardFragment";
    private static final String RESERVED_KEY = StringDecoder.decode(new byte[]{});
    private static final String RESERVED_EXTRA = StringDecoder.decode(new byte[]{});
    private static final String RESERVED_VALUE = StringDecoder.decode(new byte[]{});
    public static final String KEY_ADDRESS =StringDecoder.decode(new byte[]{});

    /**
     * Packs the user id and award JSON into a Bundle whose keys must match the ones onCreate
     * reads. It then asks StubSingleFragmentActivity for an Intent that hosts this fragment.
     */
    public static Intent newIntent(Context context, int userId , String awardJson){
        Bundle b = new Bundle();
        b.putInt(StringDecoder.decode(new byte[]{}) , userId);
        b.putString(StringDecoder.decode(new byte[]{}) , awardJson);
        return StubSingleFragmentActivity.createIntent(context, EditAwardFragment.class , b);
    }

    /**
     * ADJUST_RESIZE lets the window shrink when the keyboard opens, and STATE_HIDDEN keeps the
     * keyboard closed on entry. The arguments must be present, as newIntent supplies them, or the
     * getInt call fails.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getActivity().setTitle(R.string.award_title_edit_award);
        Bundle arguments = getArguments();
        mUserId = arguments.getInt(StringDecoder.decode(new byte[]{}));
        mAwardJson = arguments.getString(StringDecoder.decode(new byte[]{}));
        awardApi = LiveRoomApi.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bili_live_fragment_edit_award, container, false);
        return view;
    }

    /**
     * Looks up every input and hint view for use from onActivityCreated on, which runs after this
     * method. Only the submit button and the area row get click handling, and both are routed to
     * onClick.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameEdit = (EditText) view.findViewById(R.id.name);
        phoneEdit = (EditText) view.findViewById(R.id.phone);
        addressEdit = (EditText) view.findViewById(R.id.address);
        postCodeEdit = (EditText) view.findViewById(R.id.post_code);
        areaText = (TextView) view.findViewById(R.id.area);
        submitButton = (TintTextView) view.findViewById(R.id.submit);
        nameHintView = (TextView) view.findViewById(R.id.name_hint);
        phoneHintView = (TextView) view.findViewById(R.id.phone_hint);
        addressHintView = (TextView) view.findViewById(R.id.address_hint);
        postCodeHintView = (TextView) view.findViewById(R.id.post_code_hint);
        submitButton.setOnClickListener(this);
        areaText.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View contentView = getActivity().findViewById(android.R.id.content);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentView.getRootView().getHeight();
                // The gap between the root view height and the bottom of the visible frame counts
                // as the keyboard height. With a 1920 px root, a visible bottom of 1100 and a 1080
                // px width, 820 exceeds 360 and the button is hidden.
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > r.width() / 3) {
                    submitButton.setVisibility(View.GONE);
                } else {
                    // Showing waits 200 ms while hiding is immediate, and each layout pass with
                    // the keyboard closed posts another runnable.
                    submitButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submitButton.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        });
        // The span has to be created before setHintSpans uses it. fillInfo then sets the shared
        // address before the user can submit.
        hintSpan = new ForegroundColorSpan(getResources().getColor(R.color.bili_live_award_hint_color));
        setHintSpans();
        BiliLiveAwardInfo awardInfo = parseAwardInfo();
        fillInfo(awardInfo);
        //打开页面focus
        nameEdit.requestFocus();
    }

    /**
     * Null data leaves every field blank and address null. Otherwise address is built even from
     * empty parts, but the area label is set only when the city is non-empty. Each filled EditText
     * has its cursor moved to the end of its text.
     */
    private void fillInfo(BiliLiveAwardInfo data){
        if(data != null){
            address = new Address(data.mUserProvince, data.mUserCity, data.mUserArea);
            if (!TextUtils.isEmpty(data.mUserName)) {
                nameEdit.setText(data.mUserName);
                nameEdit.setSelection(data.mUserName.length());
            }
            if (!TextUtils.isEmpty(data.mUserPhone)) {
                phoneEdit.setText(data.mUserPhone);
                phoneEdit.setSelection(data.mUserPhone.length());
            }
            if (!TextUtils.isEmpty(data.mUserCity)) {
                areaText.setText(address.toDisplayText());
            }
            if (!TextUtils.isEmpty(data.mUserAddress)) {
                addressEdit.setText(data.mUserAddress);
                addressEdit.setSelection(data.mUserAddress.length());
            }
            if (!TextUtils.isEmpty(data.mUserPostCode)) {
                postCodeEdit.setText(data.mUserPostCode);
                postCodeEdit.setSelection(data.mUserPostCode.length());
            }
        }
    }

    /**
     * Colors only the first character of each hint with the same hintSpan, so each hint string
     * needs at least one character or setSpan throws.
     */
    private void setHintSpans(){
        SpannableString staredNameHint = new SpannableString(getString(R.string.award_hint_name));
        staredNameHint.setSpan(hintSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameHintView.setText(staredNameHint);

        SpannableString staredPhoneHint = new SpannableString(getString(R.string.award_hint_phone));
        staredPhoneHint.setSpan(hintSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneHintView.setText(staredPhoneHint);

        SpannableString staredAddressHint = new SpannableString(getString(R.string.award_hint_address));
        staredAddressHint.setSpan(hintSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        addressHintView.setText(staredAddressHint);

        SpannableString staredPostCodeHint = new SpannableString(getString(R.string.award_hint_post_code));
        staredPostCodeHint.setSpan(hintSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        postCodeHintView.setText(staredPostCodeHint);
    }

    /**
     * Returns null when JsonUtils.parseObject gives null. Otherwise it reads seven entries, maps
     * each nested JSON string to a BiliLiveAward.InfoItem and keeps its value. An entry that
     * JsonParser.toBean turns into null becomes an empty string, so partly filled JSON still
     * yields an object.
     */
    private BiliLiveAwardInfo parseAwardInfo(){
        JSONObject rootObj = JsonUtils.parseObject(mAwardJson);
        if(rootObj == null){
            return null;
        }
        BiliLiveAwardInfo data = new BiliLiveAwardInfo();
        BiliLiveAward.InfoItem nameItem = JsonParser.toBean(rootObj.getString(StringDecoder.decode(new byte[]{})), BiliLiveAward.InfoItem.class);
        data.mUserName = nameItem != null ? nameItem.value : "";
        BiliLiveAward.InfoItem phoneItem = JsonParser.toBean(rootObj.getString(StringDecoder.decode(new byte[]{})), BiliLiveAward.InfoItem.class);
        data.mUserPhone = phoneItem != null ? phoneItem.value : "";
        BiliLiveAward.InfoItem addressItem = JsonParser.toBean(rootObj.getString(StringDecoder.decode(new byte[]{})), BiliLiveAward.InfoItem.class);
        data.mUserAddress = addressItem != null ? addressItem.value : "";
        BiliLiveAward.InfoItem provinceItem = JsonParser.toBean(rootObj.getString(StringDecoder.decode(new byte[]{})), BiliLiveAward.InfoItem.class);
        data.mUserProvince = provinceItem != null ? provinceItem.value : "";
        BiliLiveAward.InfoItem cityItem = JsonParser.toBean(rootObj.getString(StringDecoder.decode(new byte[]{})), BiliLiveAward.InfoItem.class);
        data.mUserCity = cityItem != null ? cityItem.value : "";
        BiliLiveAward.InfoItem areaItem = JsonParser.toBean(rootObj.getString(StringDecoder.decode(new byte[]{})), BiliLiveAward.InfoItem.class);
        data.mUserArea = areaItem != null ? areaItem.value : "";
        BiliLiveAward.InfoItem postCodeItem = JsonParser.toBean(rootObj.getString(StringDecoder.decode(new byte[]{})), BiliLiveAward.InfoItem.class);
        data.mUserPostCode = postCodeItem != null ? postCodeItem.value : "";

        return data;
    }

    /**
     * Handles only the picker request code 0x110 (272) sent by openAddressPicker, and only with
     * RESULT_OK and non-null data. A null Address extra keeps the previous address and label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0x110:
                    if(data != null){        //选择地址回调
                        address = (Address)data.getSerializableExtra(KEY_ADDRESS);
                        if(address != null){
                            areaText.setText(address.toDisplayText());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Records the click with ClickTracker and CrashTrail, then dispatches on the view id to submit
     * or to the address picker.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, EditAwardFragment.class);
        int id = v.getId();
        if (id == R.id.submit) {
            onSubmitClick();
        } else if (id == R.id.area) {
            openAddressPicker();
        }
    }

    public void onSubmitClick(){
        submitForm();
    }

    /**
     * The request code 0x110 here must match the case in onActivityResult, or the picked area is
     * dropped.
     */
    public void openAddressPicker(){
        Intent intent = ProvinceFragment.createIntent(getActivity());
        startActivityForResult(intent, 0x110);
    }


    /**
     * A null map means buildSubmitParams has already shown a toast, so nothing is sent.
     */
    private void submitForm(){
        Map<String , String> params = buildSubmitParams();
        if(params == null){
            return ;
        }
        awardApi.uploadAwardsInfo(params , new ApiCallback4<Void>(){

            @Override
            public void onError(Throwable t) {
                // A BiliApiException shows its own message; every other failure shows the generic
                // submit-failed text.
                if (t instanceof BiliApiException) {
                    ToastUtils.showShortToast(EditAwardFragment.this.getActivity(), t.getMessage());
                }else{
                    ToastUtils.showShortToast(EditAwardFragment.this.getContext(), getString(R.string.award_submit_failed));
                }
            }

            // On success the caller receives RESULT_OK with no data and this page finishes.
            @Override
            public void onDataSuccess(@Nullable Void data) {
                ToastUtils.showShortToast(EditAwardFragment.this.getActivity(), R.string.award_edit_success);
                getActivity().setResult(Activity.RESULT_OK , null);
                getActivity().finish();
            }

            // Answers isCancel with activityDie(), tying the callback to whether the host activity
            // is still alive.
            @Override
            public boolean isCancel() {
                return EditAwardFragment.this.activityDie();
            }
        });

    }

    //build form params
    private Map<String ,String> buildSubmitParams(){
        // Checks name, phone, area and address in that order, with each value trimmed first. It
        // stops at the first failure, showing a toast and returning null. Name must be 1 to 10
        // characters. Phone must be exactly 11 characters starting with "1", so the 10-character
        // "1234567890" fails. Address must be 5 to 60 characters, and the post code is not
        // checked, so it may be empty.
        String name = nameEdit.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            nameEdit.requestFocus();
            ToastUtils.showShortToast(getActivity() , R.string.award_name_null_tip);
            return null;
        }else if(name.length() > 10){
            nameEdit.requestFocus();
            ToastUtils.showShortToast(getActivity() , R.string.award_name_limit_tip);
            return null;
        }

        String phone = phoneEdit.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            phoneEdit.requestFocus();
            ToastUtils.showShortToast(getActivity() , R.string.award_phone_null_tip);
            return null;
        }else if(phone.length() != 11 || !phone.startsWith("1")){
            phoneEdit.requestFocus();
            ToastUtils.showShortToast(getActivity() , R.string.award_phone_format_tip);
            return null;
        }

        // Area is checked only through its label text, and no field gets focus here because the
        // label is filled by the picker.
        String area = areaText.getText().toString().trim();
        if(TextUtils.isEmpty(area)){
            ToastUtils.showShortToast(getActivity() , R.string.award_area_null_tip);
            return null;
        }

        // This local address hides the field of the same name, which is why province, city and
        // area below are read through this.address.
        String address = addressEdit.getText().toString().trim();
        if(TextUtils.isEmpty(address)){
            addressEdit.requestFocus();
            ToastUtils.showShortToast(getActivity() , R.string.award_address_null_tip);
            return null;
        }else if(address.length() < 5){
            addressEdit.requestFocus();
            ToastUtils.showShortToast(getActivity() , R.string.award_address_limit_tip);
            return null;
        }else if(address.length() > 60){
            addressEdit.requestFocus();
            ToastUtils.showShortToast(getActivity() ,R.string.award_address_len_limit_tip);
            return null;
        }

        String postCode = postCodeEdit.getText().toString().trim();

        // Besides the user id, the seven keys hold the trimmed name, phone, address and post code
        // and the three parts of the selected address.
        Map<String ,String> params = new HashMap<>();
        params.put("", String.valueOf(mUserId));
        params.put(StringDecoder.decode(new byte[]{}), name);
        params.put(StringDecoder.decode(new byte[]{}), phone);
        params.put(StringDecoder.decode(new byte[]{}), address);
        params.put(StringDecoder.decode(new byte[]{}), this.address.province);
        params.put(StringDecoder.decode(new byte[]{}), this.address.city);
        params.put(StringDecoder.decode(new byte[]{}), this.address.area);
        params.put(StringDecoder.decode(new byte[]{}), postCode);

        return params;
    }

    /**
     * Returns the fixed PAGE_NAME string for NamedPage.
     */
    @Override
    public String _getName() {
        try{return PAGE_NAME;}catch (Exception e) {}return null;
    }
}
