package com.ew.intl.util.permission;

/**
 * One permission to ask for, with the texts shown around the system request. A null or empty
 * text skips its dialog.
 */
public class PermissionDescriptor {
    private final String permission;
    private final String beforeTip;
    private final String rationaleTip;
    private final String missingTip;
    private final boolean requestBySdkAgain;
    private final boolean requestBySystemAgain;

    /**
     * @param beforeTip            shown before the system request
     * @param rationaleTip         shown after a refusal, before asking again
     * @param missingTip           shown when the permission stays refused, offering the settings
     * @param requestBySdkAgain    after a refusal, explain with the rationale tip and ask again
     * @param requestBySystemAgain after a refusal the system still allows asking about, ask again
     *                             without a tip
     */
    public PermissionDescriptor(String permission, String beforeTip, String rationaleTip, String missingTip,
                                boolean requestBySdkAgain, boolean requestBySystemAgain) {
        this.permission = permission;
        this.beforeTip = beforeTip;
        this.rationaleTip = rationaleTip;
        this.missingTip = missingTip;
        this.requestBySdkAgain = requestBySdkAgain;
        this.requestBySystemAgain = requestBySystemAgain;
    }

    public String getPermission() {
        return permission;
    }

    public String getBeforeTip() {
        return beforeTip;
    }

    public String getRationaleTip() {
        return rationaleTip;
    }

    public String getMissingTip() {
        return missingTip;
    }

    public boolean isRequestBySdkAgain() {
        return requestBySdkAgain;
    }

    public boolean isRequestBySystemAgain() {
        return requestBySystemAgain;
    }
}
