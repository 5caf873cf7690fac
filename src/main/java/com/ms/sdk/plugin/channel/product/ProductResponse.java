package com.ms.sdk.plugin.channel.product;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.math.BigDecimal;

/**
 * A product of the platform's product list; the amount is in yuan.
 */
public class ProductResponse {
    private String productName;
    /**
     * Stays zero when the JSON has no amount; a JSON null amount sets null.
     */
    private BigDecimal amount = BigDecimal.ZERO;

    /**
     * One product from its JSON, or the first of a JSON list of products.
     */
    public static ProductResponse createFromString(String json) {
        JsonElement element = JsonParser.parseString(json);
        if (element.isJsonArray()) {
            // Only the first product is used; an empty list throws IndexOutOfBoundsException.
            element = element.getAsJsonArray().get(0);
        }
        return new Gson().fromJson(element, ProductResponse.class);
    }

    public String getProductName() {
        return productName;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
