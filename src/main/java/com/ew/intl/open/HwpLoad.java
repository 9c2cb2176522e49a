/*
 * Mutable holder of three ids that tie a Huawei purchase to a server, to the SDK's own order and
 * to a Huawei product. Setters store values unchecked and unset fields stay null. This class has
 * no JSON conversion; toString only formats the three ids as text.
 */
package com.ew.intl.open;

/**
 * The payload of a Huawei purchase: the server, the SDK order and the Huawei product.
 */
public class HwpLoad {

    private String serverId;
    private String sdkOrder;
    private String hwProductId;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getSdkOrder() {
        return sdkOrder;
    }

    public void setSdkOrder(String sdkOrder) {
        this.sdkOrder = sdkOrder;
    }

    public String getHwProductId() {
        return hwProductId;
    }

    public void setHwProductId(String hwProductId) {
        this.hwProductId = hwProductId;
    }

    @Override
    public String toString() {
        return "HwpLoad{"
                + "serverId='" + serverId + '\''
                + ", sdkOrder='" + sdkOrder + '\''
                + ", hwProductId='" + hwProductId + '\''
                + '}';
    }
}
