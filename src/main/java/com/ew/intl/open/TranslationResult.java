/*
 * Carries one translation outcome, a success flag with either the translated text or an error
 * message; the flag starts false, so an unfilled result reads as failed.
 */
package com.ew.intl.open;

public class TranslationResult {

    /**
     * Only this flag tells success from failure; setting it does not clear text or errorMsg.
     */
    private boolean success;
    private String text;
    private String errorMsg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "TranslationResult{"
                + "success=" + success
                + ", text='" + text + '\''
                + ", errorMsg='" + errorMsg + '\''
                + '}';
    }
}
