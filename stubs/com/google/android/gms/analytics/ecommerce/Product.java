package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' product: its fields under the measurement protocol's product
 * parameter names, which a hit builder numbers.
 */
public class Product {
    private final Map<String, String> m_Fields = new HashMap<String, String>();

    public Product setId(String id) {
        m_Fields.put("id", id);
        return this;
    }

    public Product setName(String name) {
        m_Fields.put("nm", name);
        return this;
    }

    public Product setCategory(String category) {
        m_Fields.put("ca", category);
        return this;
    }

    public Product setBrand(String brand) {
        m_Fields.put("br", brand);
        return this;
    }

    public Product setPrice(double price) {
        m_Fields.put("pr", Double.toString(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        m_Fields.put("qt", Integer.toString(quantity));
        return this;
    }

    public Map<String, String> getFields() {
        return m_Fields;
    }
}
