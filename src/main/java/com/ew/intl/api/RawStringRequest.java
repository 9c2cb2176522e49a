package com.ew.intl.api;

/**
 * A form posted to customer service as the caller made it (its own signature included, files
 * as parts); the answer's data is returned as text, e.g. the address of an uploaded image.
 */
public class RawStringRequest extends ApiRequest<String> {

    public RawStringRequest() {
        super(0, SERVICE_CS, "/service-api/abroad/upload");
    }

    @Override
    protected boolean isSigned() {
        return false;
    }

    @Override
    protected String parseData(Object data) {
        return data == null ? "" : String.valueOf(data);
    }
}
