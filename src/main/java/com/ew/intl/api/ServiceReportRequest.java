package com.ew.intl.api;

/**
 * A customer-service request to a path of its own (a report, an order complaint).
 */
public class ServiceReportRequest extends ApiRequest<Void> {

    public ServiceReportRequest(String service, String path) {
        super(0, service, path);
    }

    @Override
    protected Void parseData(Object data) {
        return null;
    }
}
