/*
 * Fetches product prices. It extends BaseApi and gives it its path, cache key and parser. It
 * shares the "pay" path with PayRequest, but its key comes from its own class name, so the two
 * cache slots stay apart.
 */
package com.lorneren.api;

import com.lorneren.bean.ProductPrice;
import com.lorneren.util.JsonUtil;
import com.lorneren.util.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品价格查询接口: the answer's "products" array, keyed by product id in the server's order.
 */
class QueryProductsRequest extends BaseApi<Map<String, ProductPrice>> {
    private static final String TAG = Logger.makeTag(QueryProductsRequest.class.getName());

    public QueryProductsRequest(int protocol) {
        super(protocol);
    }

    @Override
    protected String getApiPath() {
        return "pay";
    }

    @Override
    protected String getCacheKey() {
        return TAG;
    }

    @Override
    protected Map<String, ProductPrice> parseResult(JSONObject json) throws Exception {
        // A LinkedHashMap keeps the order in which products are inserted.
        Map<String, ProductPrice> products = new LinkedHashMap<>();
        JSONArray array = json.optJSONArray("products");
        // An answer without a "products" array gives an empty map, not an error.
        if (array == null) {
            return products;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are skipped, so [{...}, 5] gives one product.
            if (item == null) {
                continue;
            }
            ProductPrice product = new ProductPrice();
            product.setProductId(JsonUtil.getString(item, "productid"));
            product.setPrice(JsonUtil.getString(item, "price"));
            product.setCurrency(JsonUtil.getString(item, "currency"));
            product.setName(JsonUtil.getString(item, "name"));
            product.setDescription(JsonUtil.getString(item, "description"));
            // A repeated product id replaces the earlier value but keeps the earlier position in
            // the map.
            products.put(product.getProductId(), product);
        }
        return products;
    }
}
