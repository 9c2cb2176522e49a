/*
 * Requests the product list from the init service and turns the answer's data into SdkProductInfo
 * entries, in the order the array gives them.
 */
package com.ew.intl.api;

import com.ew.intl.open.SdkProductInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's products with their prices, as a list (the answer's data is the array, or an object
 * holding it under "list").
 */
public class ProductListRequest extends ApiRequest<List<SdkProductInfo>> {

    public ProductListRequest(int protocol) {
        super(protocol, SERVICE_INIT, PROTOCOL_PATH);
    }

    @Override
    protected List<SdkProductInfo> parseData(Object data) throws Exception {
        JSONArray array;
        // Three shapes of data are handled: a bare array, no data at all, or an object holding the
        // array under "list". No data, or an object without "list", gives an empty result rather
        // than an error.
        if (data instanceof JSONArray) {
            array = (JSONArray) data;
        } else if (data == null) {
            array = new JSONArray();
        } else {
            array = asObject(data).optJSONArray("list");
            if (array == null) {
                array = new JSONArray();
            }
        }
        List<SdkProductInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Array slots that are not objects are skipped, so [{...}, 5, {...}] gives two
            // products.
            if (item != null) {
                list.add(SdkProductInfo.parse(item));
            }
        }
        return list;
    }
}
