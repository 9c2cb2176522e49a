package com.ew.intl.logic.image;

import java.util.Map;

/**
 * A signed-request helper that names its log tag through getTag.
 */
public abstract class BaseSignLogic extends BaseHelper {

    protected abstract String getTag();

    @Override
    protected String getLogTag() {
        return getTag();
    }

    protected String createSign(Map<String, Object> params) {
        return signParams(params);
    }
}
