/*
 * Turns a product query's result into the list handed to the game's QueryProductCallback. A null
 * result means there are no queried products. The list is then rebuilt from the price map and the
 * known products through mergeProducts when SDKConfigs enables super products, or passed on as
 * given otherwise. A non-null result, even an empty one, is matched against the price map, and the
 * matches are cached by product id and appended after the known products.
 */
package com.lorneren.logic;

import android.app.Activity;

import com.lorneren.open.ProductInfo;
import com.lorneren.open.ProductQueringListener;
import com.lorneren.openapi.QueryProductCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class QueryFinishedListener implements ProductQueringListener {
    final SdkLogic sdkLogic;
    final Activity activity;
    final Map payMap;
    final List productList;
    final QueryProductCallback productCallback;

    QueryFinishedListener(SdkLogic logic, Activity activity, Map payMap, List productList, QueryProductCallback callback) {
        this.sdkLogic = logic;
        this.activity = activity;
        this.payMap = payMap;
        this.productList = productList;
        this.productCallback = callback;
    }

    public void onQueryFinished(List<ProductInfo> queriedProducts) {
        List products;
        if (queriedProducts == null) {
            if (SDKConfigs.load(this.activity).isUseSuperProduct()) {
                products = SdkLogic.buildFallbackProducts(this.sdkLogic, this.payMap, this.productList);
                SdkLogic.notifyQuerySuccess(this.sdkLogic, this.productCallback, products);
            } else {
                // With super products off, the known product list is passed as is, which may be
                // null.
                SdkLogic.notifyQuerySuccess(this.sdkLogic, this.productCallback, this.productList);
            }
        } else {
            // Example: two known products and three matched ones give a list of five, with the
            // known ones first. Only the three matched ones go into the cache, where a later
            // product with the same id replaces an earlier one.
            ArrayList merged = new ArrayList();
            if (this.productList != null) {
                merged.addAll(this.productList);
            }

            products = SdkLogic.matchQueriedProducts(this.sdkLogic, this.payMap, queriedProducts);
            // A null match result leaves the known products alone in the list and the cache
            // unchanged.
            if (products != null) {
                merged.addAll(products);

                for (ProductInfo product : (List<ProductInfo>) products) {
                    SdkLogic.getProductCache(this.sdkLogic).put(product.getProductId(), product);
                }
            }

            SdkLogic.notifyQuerySuccess(this.sdkLogic, this.productCallback, merged);
        }
    }
}
