/*
 * Collects a marital status, an education level and a three-level address, then sends them in one
 * request. Two groups of check boxes are made single-choice by hand: each click checks one box,
 * clears the rest of its group and stores that box's label text. The address is chosen in three
 * steps through the base class pickers. Each level's callback stores an id for the request and a
 * name for display and checks, then opens the next level. On submit the stored labels are mapped
 * to numeric codes and the address and detail field are checked; success closes the screen.
 */
package com.norlaria.market.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseLevelThreeLinkageActivity;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.SubscribeUtils;
import com.norlaria.market.utils.ToastUtils;

import org.json.JSONObject;

//个人信息

public class PersonalActivity extends BaseLevelThreeLinkageActivity implements View.OnClickListener, BaseLevelThreeLinkageActivity.OnAddressSelectedListener, BaseLevelThreeLinkageActivity.OnAddressSelectedListener2, BaseLevelThreeLinkageActivity.OnAddressSelectedListener3 {
    private TextView mTvtitle,place;
    private CheckBox check1,check2,check3,check4,xlcheck1,xlcheck2,xlcheck3,xlcheck4,xlcheck5,xlcheck6,xlcheck7,xlcheck8,xlcheck9;
    private Button btn_next;
    /**
     * Label of the checked marital box; the default must equal one of the strings matched on
     * submit, where it maps to code 0.
     */
    private String hunying="未婚";
    /**
     * Marital code sent in the request, recomputed from hunying on every submit.
     */
    private int hy=0;

    private EditText place_details;

    /**
     * Education code sent in the request, recomputed from xueli on every submit; 20 is also the
     * code of the default label.
     */
    private int xl=20;
    /**
     * Label of the checked education box; the default maps to code 20.
     */
    private String xueli="大学本科";

    /**
     * Running address text: the province name after the first pick, then province plus city after
     * the second. The placeholder value also means nothing is chosen yet, which the submit check
     * tests.
     */
    private String name="请选择";
    /**
     * shenname2, shiname2 and quname2 hold the area ids that go into the request; they start
     * empty.
     */
    private String shenname2="";
    private String shiname2="";
    private String quname2="";



    /**
     * Names chosen at each address level, where 请选择 means not chosen; submit is refused while any
     * of them still holds it.
     */
    private String shenname3="请选择";
    private String shiname3="请选择";
    private String quname3="请选择";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        mTvtitle = findViewById(R.id.tv_title);
        check1=findViewById(R.id.check1);
        check2=findViewById(R.id.check2);
        check3=findViewById(R.id.check3);
        check4=findViewById(R.id.check4);

        xlcheck1=findViewById(R.id.xlcheck1);
        xlcheck2=findViewById(R.id.xlcheck2);
        xlcheck3=findViewById(R.id.xlcheck3);
        xlcheck4=findViewById(R.id.xlcheck4);
        xlcheck5=findViewById(R.id.xlcheck5);
        xlcheck6=findViewById(R.id.xlcheck6);
        xlcheck7=findViewById(R.id.xlcheck7);
        xlcheck8=findViewById(R.id.xlcheck8);
        xlcheck9=findViewById(R.id.xlcheck9);

        btn_next=findViewById(R.id.btn_next);
        place_details=findViewById(R.id.place_details);
        place=findViewById(R.id.place);

        mTvtitle.setText("个人信息");
        place.setOnClickListener(this);
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        check1.setOnClickListener(this);
        check2.setOnClickListener(this);
        check3.setOnClickListener(this);
        check4.setOnClickListener(this);
        xlcheck1.setOnClickListener(this);
        xlcheck2.setOnClickListener(this);
        xlcheck3.setOnClickListener(this);
        xlcheck4.setOnClickListener(this);
        xlcheck5.setOnClickListener(this);
        xlcheck6.setOnClickListener(this);
        xlcheck7.setOnClickListener(this);
        xlcheck8.setOnClickListener(this);
        xlcheck9.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        // Registers this activity for the base class's three address callbacks, one per level, so
        // each pick arrives in the matching onAddressSelected method.
        setOnAddressSelectedListener(this);
        setOnAddressSelectedListener2(this);
        setOnAddressSelectedListener3(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.btn_next:
                Log.e("提交的状态",hunying+xueli);
                //婚姻状态
                if (hunying.equals("未婚")){
                    hy=0;
                }else if (hunying.equals("已婚")){
                    hy=1;
                }else  if (hunying.equals("丧偶")){
                    hy=2;
                }else  if (hunying.equals("离异")){
                    hy=3;
                }
                //学历
                if (xueli.equals("大学本科")){
                    xl=20;
                }else if (xueli.equals("研究生")){
                    xl=10;
                }else  if (xueli.equals("大学专科")){
                    xl=30;
                }else  if (xueli.equals("中专或中技")){
                    xl=40;
                }else  if (xueli.equals("技术学校")){
                    xl=50;
                }else  if (xueli.equals("高中")){
                    xl=60;
                }else  if (xueli.equals("初中")){
                    xl=70;
                }else  if (xueli.equals("小学")){
                    xl=80;
                }else{
                    xl=90;
                }
                // All four checks show the same message. A new province resets the city and
                // district names to the placeholder, so submit stays blocked until the district is
                // picked again.
                if (name.equals("请选择")){
                    ToastUtils.showToastMessage(PersonalActivity.this,"请选择省市区");
                    return;
                }
                if (shenname3.equals("请选择")){
                    ToastUtils.showToastMessage(PersonalActivity.this,"请选择省市区");
                    return;
                }
                if (quname3.equals("请选择")){
                    ToastUtils.showToastMessage(PersonalActivity.this,"请选择省市区");
                    return;
                }
                if (shiname3.equals("请选择")){
                    ToastUtils.showToastMessage(PersonalActivity.this,"请选择省市区");
                    return;
                }
                // Trimmed, so text made only of spaces counts as empty.
                String place_details2=place_details.getText().toString().trim();
                if (place_details2.length()==0){
                    ToastUtils.showToastMessage(PersonalActivity.this,"请填写详细信息");
                    return;
                }
                // The arguments are positional: after the action string, only hy, xl, the three
                // area ids and the detail text carry data, and each empty string fills a field
                // this screen does not collect.
                ApiRequestUtils.requestPersoncomit("complete",hy,xl,"","","","","","","","","","","","","","","","",shenname2,shiname2,quname2,place_details2,"").compose(SubscribeUtils.switchSchedulers()).subscribe(data -> {
                        JSONObject contentObj = new JSONObject(data);
                        JsonUtils.parseJsonObject(contentObj, "data");
                        int resultCode = JsonUtils.parseResultCode(data);
                        String msgString = JsonUtils.parseJsonString(contentObj, "msg");
                        // The server's message is shown whatever the result; only code 1 closes
                        // the screen, and any other code adds a generic failure toast.
                        ToastUtils.showToastMessage(PersonalActivity.this, msgString);
                        if (resultCode==1){
                           finish();
                        }else{
                            showToast("个人信息提交失败");
                        }
                    }
                    , throwable -> {
                        // A failed request shows the same text as a result code other than 1 and
                        // leaves the screen open.
                        showToast("个人信息提交失败");
                    });
                break;
            case R.id.place:
                // Opens the first-level picker; its choice arrives in onAddressSelected, which
                // chains to the next levels.
                showPickerView();
                break;
            // Each marital case checks its own box and clears the other three. Setting true
            // explicitly keeps a box checked when the user taps it again, even though a tap on its
            // own would uncheck it.
            case R.id.check1:
                check1.setChecked(true);
                hunying=check1.getText().toString();
                check2.setChecked(false);
                check3.setChecked(false);
                check4.setChecked(false);
                break;
            case R.id.check2:
                check1.setChecked(false);
                check2.setChecked(true);
                check3.setChecked(false);
                check4.setChecked(false);
                hunying=check2.getText().toString();
                break;
            case R.id.check3:
                check1.setChecked(false);
                check2.setChecked(false);
                check3.setChecked(true);
                check4.setChecked(false);
                hunying=check3.getText().toString();
                break;
            case R.id.check4:
                check1.setChecked(false);
                check2.setChecked(false);
                check3.setChecked(false);
                check4.setChecked(true);
                hunying=check4.getText().toString();
                break;

            // Same pattern for the nine education boxes: the clicked box is checked, the other
            // eight are cleared, and xueli takes its text.
            case R.id.xlcheck1:
                xlcheck1.setChecked(true);
                xlcheck2.setChecked(false);
                xlcheck3.setChecked(false);
                xlcheck4.setChecked(false);
                xlcheck5.setChecked(false);
                xlcheck7.setChecked(false);
                xlcheck6.setChecked(false);
                xlcheck8.setChecked(false);
                xlcheck9.setChecked(false);
                xueli=xlcheck1.getText().toString();
                break;
            case R.id.xlcheck2:
                xueli=xlcheck2.getText().toString();
                xlcheck1.setChecked(false);
                xlcheck2.setChecked(true);
                xlcheck3.setChecked(false);
                xlcheck4.setChecked(false);
                xlcheck5.setChecked(false);
                xlcheck7.setChecked(false);
                xlcheck6.setChecked(false);
                xlcheck8.setChecked(false);
                xlcheck9.setChecked(false);
                break;
            case R.id.xlcheck3:
                xueli=xlcheck3.getText().toString();
                xlcheck1.setChecked(false);
                xlcheck2.setChecked(false);
                xlcheck3.setChecked(true);
                xlcheck4.setChecked(false);
                xlcheck5.setChecked(false);
                xlcheck7.setChecked(false);
                xlcheck6.setChecked(false);
                xlcheck8.setChecked(false);
                xlcheck9.setChecked(false);
                break;
            case R.id.xlcheck4:
                xlcheck1.setChecked(false);
                xlcheck2.setChecked(false);
                xlcheck3.setChecked(false);
                xlcheck4.setChecked(true);
                xlcheck5.setChecked(false);
                xlcheck7.setChecked(false);
                xlcheck6.setChecked(false);
                xlcheck8.setChecked(false);
                xlcheck9.setChecked(false);
                xueli=xlcheck4.getText().toString();
                break;
            case R.id.xlcheck5:
                xlcheck1.setChecked(false);
                xlcheck2.setChecked(false);
                xlcheck3.setChecked(false);
                xlcheck4.setChecked(false);
                xlcheck5.setChecked(true);
                xlcheck7.setChecked(false);
                xlcheck6.setChecked(false);
                xlcheck8.setChecked(false);
                xlcheck9.setChecked(false);
                xueli=xlcheck5.getText().toString();
                break;
            case R.id.xlcheck6:
                xlcheck1.setChecked(false);
                xlcheck2.setChecked(false);
                xlcheck3.setChecked(false);
                xlcheck4.setChecked(false);
                xlcheck5.setChecked(false);
                xlcheck7.setChecked(false);
                xlcheck6.setChecked(true);
                xlcheck8.setChecked(false);
                xlcheck9.setChecked(false);
                xueli=xlcheck6.getText().toString();
                break;
            case R.id.xlcheck7:
                xlcheck1.setChecked(false);
                xlcheck2.setChecked(false);
                xlcheck3.setChecked(false);
                xlcheck4.setChecked(false);
                xlcheck5.setChecked(false);
                xlcheck7.setChecked(true);
                xlcheck6.setChecked(false);
                xlcheck8.setChecked(false);
                xlcheck9.setChecked(false);
                xueli=xlcheck7.getText().toString();
                break;
            case R.id.xlcheck8:
                xlcheck1.setChecked(false);
                xlcheck2.setChecked(false);
                xlcheck3.setChecked(false);
                xlcheck4.setChecked(false);
                xlcheck5.setChecked(false);
                xlcheck7.setChecked(false);
                xlcheck6.setChecked(false);
                xlcheck8.setChecked(true);
                xlcheck9.setChecked(false);
                xueli=xlcheck8.getText().toString();
                break;
            case R.id.xlcheck9:
                xlcheck1.setChecked(false);
                xlcheck2.setChecked(false);
                xlcheck3.setChecked(false);
                xlcheck4.setChecked(false);
                xlcheck5.setChecked(false);
                xlcheck7.setChecked(false);
                xlcheck6.setChecked(false);
                xlcheck8.setChecked(false);
                xlcheck9.setChecked(true);
                xueli=xlcheck9.getText().toString();
                break;
        }
    }




    @Override
    public void onAddressSelected(String areaId, String areaName) {
        Log.e("选择地址", "areaId:" + areaId + "areaName"+areaName);
        name=areaName;
        shenname3=areaName;
        shenname2=areaId;
        shiname3="请选择";
        quname3="请选择";
        showPickerView2(areaId,areaName);
    }

    @Override
    public void onAddressSelected2(String areaId, String areaName) {
        Log.e("选择市", "areaId:" + areaId + "areaName"+areaName);
        shiname2=areaId;
        shiname3=areaName;
        // name becomes province plus city; for province A and city B it holds "AB".
        name=name+areaName;
        // The district picker receives the combined name, not only the city name.
        showPickerView3(areaId,name);
    }

    @Override
    public void onAddressSelected3(String areaId, String areaName) {
        Log.e("选择区", "areaId:" + areaId + "areaName"+areaName);
        quname2=areaId;
        quname3=areaName;
        // The shown address is province, city and district joined, while name itself keeps only
        // province and city.
        place.setText(name+areaName);
    }
}
