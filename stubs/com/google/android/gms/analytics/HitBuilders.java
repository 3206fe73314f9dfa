package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' hit builders: each makes the hit's fields under the measurement
 * protocol's parameter names ("&t" the hit type, products as "&pr<n>..").
 */
public class HitBuilders {
    protected static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> m_Fields = new HashMap<String, String>();
        private int m_nProducts = 0;

        HitBuilder(String hitType) {
            m_Fields.put("&t", hitType);
        }

        public T set(String key, String value) {
            m_Fields.put(key, value);
            return self();
        }

        public T addProduct(Product product) {
            m_nProducts++;
            for (Map.Entry<String, String> field : product.getFields().entrySet()) {
                m_Fields.put("&pr" + m_nProducts + field.getKey(), field.getValue());
            }
            return self();
        }

        public T setProductAction(ProductAction action) {
            m_Fields.putAll(action.getFields());
            return self();
        }

        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(m_Fields);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public EventBuilder setValue(long value) {
            return set("&ev", Long.toString(value));
        }
    }
}
