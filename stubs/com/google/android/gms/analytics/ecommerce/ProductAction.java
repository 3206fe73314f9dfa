package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' product action: its fields under the measurement protocol's
 * parameter names.
 */
public class ProductAction {
    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> m_Fields = new HashMap<String, String>();

    public ProductAction(String action) {
        m_Fields.put("&pa", action);
    }

    public ProductAction setTransactionId(String transactionId) {
        m_Fields.put("&ti", transactionId);
        return this;
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        m_Fields.put("&ta", affiliation);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        m_Fields.put("&tr", Double.toString(revenue));
        return this;
    }

    public Map<String, String> getFields() {
        return m_Fields;
    }
}
