/*
 * Holds one catalogue category, its name and its product list, built from a JSON object. It is
 * Serializable because the app stores a list of these categories in its catalogue file.
 */
package com.torvalio.jbarrocac.Models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A catalogue category: its name and its products, kept in the app's catalogue file.
 */
public class CatalogCategories implements Serializable {
    /**
     * Keeps files written by earlier builds readable for as long as this value stays the same.
     */
    private static final long serialVersionUID = 1L;

    private String categoria;
    private ArrayList<Products> products = new ArrayList<>();

    public CatalogCategories() {
    }

    /**
     * getString and getJSONArray throw when "categoria" or "products" is missing, so one malformed
     * category fails the whole catalogue read.
     */
    public CatalogCategories(JSONObject json) throws JSONException {
        categoria = json.getString("categoria");
        JSONArray array = json.getJSONArray("products");
        for (int i = 0; i < array.length(); i++) {
            products.add(new Products(array.getJSONObject(i)));
        }
    }

    public String getCategoria() {
        return categoria;
    }

    public ArrayList<Products> getProducts() {
        return products;
    }
}
