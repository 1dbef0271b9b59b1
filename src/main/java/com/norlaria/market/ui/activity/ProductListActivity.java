/*
 * Lists the products of one category. The title and category id arrive as intent extras under
 * CATEGORY_TITLE and CATEGORY_ID. The id is sent through ApiRequestUtils.requestCategoryData, and
 * the JSON reply is parsed into a ProductList whose items fill a RecyclerView through
 * ProductAdapter. Tapping a child view of an item starts the detail request for that product. Both
 * subscriptions are held in fields so onDestroy can dispose them.
 */
package com.norlaria.market.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlaria.market.R;
import com.norlaria.market.adapter.ProductAdapter;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.bean.ProductInfo;
import com.norlaria.market.bean.ProductList;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.LocalJsonResultUtils;
import com.norlaria.market.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class ProductListActivity extends BaseActivity {
    /**
     * Extra keys that callers must use when they start this screen: the title is read in initView
     * and the id in initData.
     */
    public static final String CATEGORY_TITLE = "cat_title";
    public static final String CATEGORY_ID = "catId";
    private RecyclerView mRvProduct;
    private TextView tvTitle;
    private Disposable categoryDisposable;
    private Disposable goDetailDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        mRvProduct = findViewById(R.id.rv_product);
        String stringExtra = getIntent().getStringExtra(CATEGORY_TITLE);
        tvTitle.setText(stringExtra);
    }

    private void initData() {
        String catId = getIntent().getStringExtra(CATEGORY_ID);
        // The first lambda handles the reply and the second handles any error, which only shows a
        // network toast and leaves the list empty.
        categoryDisposable = ApiRequestUtils.requestCategoryData(catId)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    ProductList productList = LocalJsonResultUtils.JsonToObject(s, ProductList.class);
                    List<ProductInfo> data = productList.getData();
                    // If the reply has no data list, or the list is empty, the layout manager and
                    // adapter are never set and the list stays blank.
                    if (data != null && data.size() > 0) {
                        mRvProduct.setLayoutManager(new LinearLayoutManager(this));
                        ProductAdapter productAdapter = new ProductAdapter(R.layout.item_pro_info, data);
                        mRvProduct.setAdapter(productAdapter);

                        // position indexes the same list the adapter was built from, so
                        // data.get(position) gives the tapped product. Only the most recent detail
                        // request is held in goDetailDisposable.
                        productAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                            ProductInfo productInfo = data.get(position);
                            if (productInfo != null) {
                                goDetailDisposable = ApiRequestUtils.goProDetail(this, productInfo.getId());
                            }

                        });

                    }
                }, e -> {
                    showToast("网络异常，请稍后重试");
                });

    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(view -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the category request and the latest detail request when the screen is
        // destroyed, so their callbacks stop reaching this activity.
        SubscribeUtils.disposable(categoryDisposable,goDetailDisposable);
    }
}
