/*
 * SDKManager.getProductList passes this callback straight to the manager, and it receives either
 * the products or an ErrorInfo.
 */
package com.lorneren.openapi;

import com.lorneren.open.ErrorInfo;
import com.lorneren.open.ProductInfo;

import java.util.List;

public interface QueryProductCallback {

    void onQuerySuccess(List<ProductInfo> products);

    void onQueryFailed(ErrorInfo errorInfo);
}
