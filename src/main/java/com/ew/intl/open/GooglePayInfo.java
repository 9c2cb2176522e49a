/*
 * Purchase record that round-trips through JSON. toJson writes all eleven fields under keys equal
 * to the field names, and fromJson reads the same keys back, so the two key lists must stay in
 * step or a field is lost on reload. tryTimes is the only numeric field and the only one with a
 * non-null default. toString shows just six fields.
 */
package com.ew.intl.open;

import org.json.JSONObject;

/**
 * A Google purchase waiting for the server's check. It is kept on disk as JSON until the server
 * confirms it, and counts the checks already tried.
 */
public class GooglePayInfo {

    private String serverId;
    private String token;
    private String order;
    private String googleOrder;
    private String realPrice;
    private String price;
    private String cpProductId;
    private String googleProductId;
    private String originalJson;
    private String signature;
    /**
     * Starts at 0 and also reads back as 0 when the key is missing or not a number; this class
     * never increments it, only setTryTimes changes it.
     */
    private int tryTimes;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getGoogleOrder() {
        return googleOrder;
    }

    public void setGoogleOrder(String googleOrder) {
        this.googleOrder = googleOrder;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCpProductId() {
        return cpProductId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    public String getGoogleProductId() {
        return googleProductId;
    }

    public void setGoogleProductId(String googleProductId) {
        this.googleProductId = googleProductId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getTryTimes() {
        return tryTimes;
    }

    public void setTryTimes(int tryTimes) {
        this.tryTimes = tryTimes;
    }

    /**
     * JSONObject.put with a null value removes the key, so null fields are simply absent; a record
     * with only order set becomes {"order":"...","tryTimes":0}.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("serverId", serverId);
            json.put("token", token);
            json.put("order", order);
            json.put("googleOrder", googleOrder);
            json.put("realPrice", realPrice);
            json.put("price", price);
            json.put("cpProductId", cpProductId);
            json.put("googleProductId", googleProductId);
            json.put("originalJson", originalJson);
            json.put("signature", signature);
            // Being an int, tryTimes is always written, even when 0.
            json.put("tryTimes", tryTimes);
        } catch (Exception e) {
            // only a non-finite number can fail here, and none is put
        }
        return json.toString();
    }

    /**
     * Text that is empty or not a JSON object gives null.
     */
    public static GooglePayInfo fromJson(String jsonStr) {
        // Null or empty text returns null before any parse is tried.
        if (jsonStr == null || jsonStr.isEmpty()) {
            return null;
        }
        JSONObject json;
        try {
            // Malformed text or a top-level array makes the constructor throw, and the catch turns
            // that into null, so a corrupt stored record looks the same as an absent one to the
            // caller.
            json = new JSONObject(jsonStr);
        } catch (Exception e) {
            return null;
        }
        GooglePayInfo info = new GooglePayInfo();
        // The null fallback makes a missing key read as null rather than "", matching toJson,
        // which omits null fields, so null survives the round trip. A non-string value is
        // converted to text, e.g. "price":4.99 reads as "4.99".
        info.setServerId(json.optString("serverId", null));
        info.setToken(json.optString("token", null));
        info.setOrder(json.optString("order", null));
        info.setGoogleOrder(json.optString("googleOrder", null));
        info.setRealPrice(json.optString("realPrice", null));
        info.setPrice(json.optString("price", null));
        info.setCpProductId(json.optString("cpProductId", null));
        info.setGoogleProductId(json.optString("googleProductId", null));
        info.setOriginalJson(json.optString("originalJson", null));
        info.setSignature(json.optString("signature", null));
        // optInt also parses a numeric string, so "3" gives 3, while "abc" or a missing key gives
        // the fallback 0.
        info.setTryTimes(json.optInt("tryTimes", 0));
        return info;
    }

    @Override
    public String toString() {
        // Leaves out token, originalJson, signature, serverId and realPrice, so those values do
        // not reach logs through this method.
        return "GooglePayInfo{order='" + order + '\'' + ", googleOrder='" + googleOrder + '\''
                + ", googleProductId='" + googleProductId + '\'' + ", cpProductId='" + cpProductId + '\''
                + ", price='" + price + '\'' + ", tryTimes=" + tryTimes + '}';
    }
}
