/*
 * Carries one payment request as fourteen strings set by the game, written to and read from an
 * Android Parcel so it can cross into another screen. The parcel format is positional:
 * writeToParcel writes the fields in a fixed order and the Parcel constructor reads them back in
 * that same order, with CREATOR as the entry point Android uses to rebuild instances. All values,
 * price and level included, stay strings here; nothing parses or checks them.
 */
package com.ew.intl.open;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment the game asks for: the product, its price, the game's order and the paying role. It is
 * Parcelable so the pay screen can take it in its intent and keep it across recreation.
 */
public class ZFConfig implements Parcelable {
    /**
     * Declaration order matches both the parcel write order and the read order, which keeps the
     * three lists easy to compare when a field is added.
     */
    private String productId;
    private String productName;
    /**
     * Price is kept as text, so a value like "4.99" passes through unchanged and no rounding
     * happens in this class.
     */
    private String price;
    private String currency;
    private String order;
    private String mark;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String level;
    private String vipLevel;
    private String combatValue;
    private String properties;

    public ZFConfig() {
    }

    /**
     * Reads strings in exactly the order writeToParcel writes them; swapping two reads, say roleId
     * and roleName, would give each field the other's value, and adding a field on one side only
     * shifts every later field by one.
     */
    protected ZFConfig(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        price = in.readString();
        currency = in.readString();
        order = in.readString();
        mark = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        level = in.readString();
        vipLevel = in.readString();
        combatValue = in.readString();
        properties = in.readString();
    }

    /**
     * Android needs this public static field to rebuild the object from a parcel, for example when
     * the pay screen reads it out of its intent.
     */
    public static final Creator<ZFConfig> CREATOR = new Creator<ZFConfig>() {
        @Override
        public ZFConfig createFromParcel(Parcel in) {
            return new ZFConfig(in);
        }

        @Override
        public ZFConfig[] newArray(int size) {
            // Returns an array of the given size with every slot null, as the Creator contract
            // expects.
            return new ZFConfig[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor, the only special content this value flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field is a plain string, so flags plays no part; a null string is written as null
        // and read back as null.
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(order);
        dest.writeString(mark);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(level);
        dest.writeString(vipLevel);
        dest.writeString(combatValue);
        dest.writeString(properties);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getCombatValue() {
        return combatValue;
    }

    public void setCombatValue(String combatValue) {
        this.combatValue = combatValue;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    @Override
    public String toString() {
        // Lists all fourteen fields quoted, so an unset field prints as 'null'.
        return "ZFConfig{"
                + "productId='" + productId + '\''
                + ", productName='" + productName + '\''
                + ", price='" + price + '\''
                + ", currency='" + currency + '\''
                + ", order='" + order + '\''
                + ", mark='" + mark + '\''
                + ", serverId='" + serverId + '\''
                + ", serverName='" + serverName + '\''
                + ", roleId='" + roleId + '\''
                + ", roleName='" + roleName + '\''
                + ", level='" + level + '\''
                + ", vipLevel='" + vipLevel + '\''
                + ", combatValue='" + combatValue + '\''
                + ", properties='" + properties + '\''
                + '}';
    }
}
