/*
 * Plain holder for one customer-service ticket: the caller sets the role, the text and a list of
 * image urls, and each getter hands back the stored reference unchanged. Nothing is validated, and
 * unset fields stay null.
 */
package com.ew.intl.open;

import com.ew.intl.bean.EwGameInfo;
import java.util.List;

/**
 * A customer-service ticket: the role it is about, its text and image urls.
 */
public class EwCustomerServiceOrderConfig {

    private EwGameInfo roleInfo;
    private String content;
    /**
     * Stored as the caller's own list, so later changes to that list show through getImageUrls and
     * toString.
     */
    private List<String> imageUrls;

    public EwGameInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(EwGameInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public String toString() {
        return "EwCustomerServiceOrderConfig{"
                + "roleInfo=" + roleInfo
                + ", content='" + content + '\''
                + ", imageUrls=" + imageUrls
                + '}';
    }
}
