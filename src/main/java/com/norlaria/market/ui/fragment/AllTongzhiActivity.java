/*
 * Shows an order's installment plan on three swipeable tabs: one page for all entries and one page
 * each for the first two plan entries. The order number comes from the intent extra "Orderno" and
 * reaches all three fragments through a single shared Bundle. Once the pager and tabs are wired,
 * initDatate fetches the repayment plan and parses repayPlanList into beans. Here those beans are
 * used only to title the tabs, and the subscription is released in onDestroy.
 */
package com.norlaria.market.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.ui.fragment.zhangdan.AllFragment;
import com.norlaria.market.ui.fragment.zhangdan.FirstFragment;
import com.norlaria.market.ui.fragment.zhangdan.SecondFragment;
import com.norlaria.market.ui.fragment.zhangdan.TongjiBean;
import com.norlaria.market.ui.fragment.zhangdan.TongzhiFragmentAdapter;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.SubscribeUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.json.JSONArray;
import org.json.JSONObject;

/*分期信息*/
public class AllTongzhiActivity extends BaseActivity {
    TextView tv_title;
    TabLayout mTabLayout;
    ViewPager mViewPager;


    /**
     * Order number read from the intent; getStringExtra yields null when the extra is absent, and
     * that null is passed on unchanged to the fragments and the request.
     */
    String Orderno;
    /**
     * Kept so onDestroy can release the plan request's subscription.
     */
    private Disposable planDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_control);

        tv_title = findViewById(R.id.tv_title);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);

        Orderno = getIntent().getStringExtra("Orderno");

        // The title view doubles as a back control: a tap finishes the activity.
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ArrayList<Fragment> list = new ArrayList<>();
        FirstFragment fragment1 = new FirstFragment();
        SecondFragment messageFragment = new SecondFragment();


        AllFragment fragment=new AllFragment();

        // Insertion order fixes the page positions: 0 is AllFragment, 1 is FirstFragment and 2 is
        // SecondFragment, and the tab titles set in initDatate rely on this order.
        list.add(fragment);
        list.add(fragment1);
        list.add(messageFragment);

        // A single Bundle instance serves all three fragments, so each reads the same Orderno.
        Bundle bundle = new Bundle();
        bundle.putString("Orderno", Orderno);
        fragment1.setArguments(bundle);
        messageFragment.setArguments(bundle);
        fragment.setArguments(bundle);

        TongzhiFragmentAdapter fragmentAdapter = new TongzhiFragmentAdapter(getSupportFragmentManager());
        fragmentAdapter.setFragments(list);
        mViewPager.setAdapter(fragmentAdapter);


        // The response handler titles tabs 0 to 2 by index without null checks, so three tabs must
        // exist, matching the three pages.
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.setupWithViewPager(mViewPager);

        // Called only after the tabs exist, because the reply writes their titles.
        initDatate();
    }


    /**
     * The tabs change only when the reply's code equals 1; for any other code they keep the titles
     * they already had.
     */
    private void initDatate() {
        planDisposable = ApiRequestUtils.requestFenqiSHow(Orderno)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(json -> {
                    // An exception thrown inside this consumer, such as malformed JSON here or a
                    // missing key below, is routed by RxJava to the error consumer, which only
                    // logs it.
                    JSONObject response = new JSONObject(json);
                    if (JsonUtils.parseJsonInt(response, "code") == 1) {
                        Log.e("xibei","xibei");
                        JSONObject data = JsonUtils.parseJsonObject(response, "data");
                        JSONArray repayPlanList = JsonUtils.parseJsonArray(data, "repayPlanList");

                      List<  TongjiBean.DataBean.RepayPlanListBean> datas=new ArrayList<>();
                        datas.clear();
                        if (repayPlanList.length()>0){

                            // Every field is read with a strict getter that throws when the key is
                            // missing or not convertible, so one bad entry abandons the whole
                            // reply and no tab gets a title.
                            for (int i = 0; i < repayPlanList.length(); i++) {
                                JSONObject job= repayPlanList.getJSONObject(i);
                                TongjiBean.DataBean.RepayPlanListBean bean=new TongjiBean.DataBean.RepayPlanListBean();
                                bean.actualPeriod = job.getInt("actualPeriod");
                                bean.allRestRepay = job.getDouble("allRestRepay");
                                // getInt keeps only the integer part of a fractional number, so
                                // 99.5 becomes 99; principal, allRestRepay and repayMoney keep
                                // their decimals through getDouble.
                                bean.amount = job.getInt("amount");
                                bean.interest = job.getInt("interest");
                                bean.orderId = job.getString("orderId");
                                bean.overDueDay = job.getInt("overDueDay");
                                bean.overDueFee = job.getInt("overDueFee");
                                bean.period = job.getInt("period");
                                bean.principal = job.getDouble("principal");
                                bean.repaidAmount = job.getInt("repaidAmount");
                                bean.repayDay = job.getString("repayDay");
                                bean.repayMoney = job.getDouble("repayMoney");
                                bean.state = job.getInt("state");
                                datas.add(bean);
                            }
                        }

                        // Tab 0 is titled "All" whenever the code is 1, even if the plan list is
                        // empty.
                        mTabLayout.getTabAt(0).setText("全部");
                        // Tabs 1 and 2 are titled only for the plan entries there are.
                        if (datas.size() > 1) Log.e("应还",datas.get(1).getRepayDay());

                        if (datas.size() > 0) {
                            if (datas.get(0).getRepayDay().length()>7) {
                                // For a repayDay shaped like yyyy-MM-dd, substring(5, 7) takes the
                                // month characters, so a month field of 03 gives "03月应还". A value
                                // of seven characters or fewer is used whole in the else branch.
                                mTabLayout.getTabAt(1).setText(datas.get(0).getRepayDay().substring(5, 7)+"月应还");
                            }else {
                                mTabLayout.getTabAt(1).setText(datas.get(0).getRepayDay()+"应还");
                            }
                        }
                        // With only one plan entry, tab 2 keeps its previous title; with none,
                        // tabs 1 and 2 both do.
                        if (datas.size() > 1) {
                            if (datas.get(1).getRepayDay().length()>7) {
                                mTabLayout.getTabAt(2).setText(datas.get(1).getRepayDay().substring(5, 7)+"月应还");
                            }else {
                                mTabLayout.getTabAt(2).setText(datas.get(1).getRepayDay()+"应还");
                            }
                        }

                    }
                }, throwable -> Log.e("xibei","throwable---"+throwable.getLocalizedMessage()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The plan subscription is handed to SubscribeUtils.disposable here. This is the only
        // place it is released.
        SubscribeUtils.disposable(planDisposable);
    }
}
