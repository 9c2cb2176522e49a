package com.lorneren.openapi;

import java.util.List;

/**
 * A customer-service ticket: the role it is about, its text and the URLs of its images.
 */
public class CustomerServiceOrderConfig {
    private RoleInfo roleInfo;
    private String content;
    private List<String> imageUrls;

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    @Override
    public String toString() {
        return "CustomerServiceOrderConfig{" +
                "roleInfo=" + roleInfo +
                ", content='" + content + '\'' +
                ", imageUrls=" + imageUrls +
                '}';
    }
}
