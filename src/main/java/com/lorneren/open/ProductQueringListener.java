package com.lorneren.open;

import java.util.List;

/**
 * Answer of the channel's product query. A null list means the channel gave no products.
 */
public interface ProductQueringListener {

    void onQueryFinished(List<ProductInfo> products);
}
