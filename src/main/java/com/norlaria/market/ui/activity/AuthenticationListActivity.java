/*
 * Shows a product list built from one serializable payload passed under PRO. The payload is a
 * MainProductData when TYPE is "main" and a ProductData otherwise. The list section is made
 * visible and filled only when the payload holds at least one product. Tapping a child view of an
 * item asks ApiRequestUtils.goProDetail for that product, and the returned Disposable is disposed
 * in onDestroy.
 */
package com.norlaria.market.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlaria.market.R;
import com.norlaria.market.adapter.ProductAdapter;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.bean.MainProductData;
import com.norlaria.market.bean.MainProductList;
import com.norlaria.market.bean.ProductData;
import com.norlaria.market.bean.ProductInfo;
import com.norlaria.market.bean.ProductList;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class AuthenticationListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * PRO carries the payload and TYPE says which class it is; AuthenticationActivity sends PRO
     * without TYPE.
     */
    public static final String PRO = "product";
    public static final String TYPE = "type";
    private ProductData productData;
    private MainProductData mainProductData;
    private Disposable proDisposable;

    private LinearLayout llProduct;
    private RecyclerView rvProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_list);

        String type = getIntent().getStringExtra(TYPE);
        // Only the exact string "main" selects MainProductData; a missing or other TYPE casts the
        // payload to ProductData, so the caller must send a TYPE that matches the payload class.
        if (!TextUtils.isEmpty(type) && type.equals("main")) {
            mainProductData = (MainProductData) getIntent().getSerializableExtra(PRO);
        } else {
            productData = (ProductData) getIntent().getSerializableExtra(PRO);
        }

        initView();
        initListener();
    }

    private void initView() {
        llProduct = findViewById(R.id.ll_product);
        rvProduct = findViewById(R.id.rv_product);
        initData();
    }

    /**
     * Exactly one of the two fields is set in onCreate, so setProduct runs at most once. Every
     * level of the payload is null-checked, and an empty list leaves llProduct at its layout
     * visibility.
     */
    private void initData() {

        if (null != productData) {
            ProductList list = productData.getData();
            if (null != list) {
                List<ProductInfo> results = list.getData();
                if (null != results && results.size() > 0) {
                    setProduct(results);
                }
            }
        }

        if (null != mainProductData) {
            MainProductList mainProductList = mainProductData.getData();
            if (null != mainProductList) {
                List<ProductInfo> results = mainProductList.getList();
                if (null != results && results.size() > 0) {
                    setProduct(results);
                }
            }
        }
    }

    private void setProduct(List<ProductInfo> results) {
        llProduct.setVisibility(View.VISIBLE);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list the click handler indexes, so position maps directly to a
        // ProductInfo.
        ProductAdapter productAdapter = new ProductAdapter(R.layout.item_pro_info, results);
        rvProduct.setAdapter(productAdapter);
        productAdapter.setOnItemChildClickListener(((adapter, view1, position) -> {
            ProductInfo productInfo = results.get(position);
            if (null != productInfo) {
                String proId = productInfo.getId();
                // Each tap replaces proDisposable, so onDestroy disposes only the latest detail
                // request.
                proDisposable = ApiRequestUtils.goProDetail(this, proId);
            }
        }));
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SubscribeUtils.disposable(proDisposable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
        }
    }
}
