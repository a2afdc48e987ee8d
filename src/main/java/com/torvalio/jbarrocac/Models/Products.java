/*
 * Holds one product's text fields, read from a JSON object by key. The values are kept as plain
 * strings, and each field has a getter for the card and the detail screen. It is Serializable
 * because it is stored inside each category in the catalogue file.
 */
package com.torvalio.jbarrocac.Models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A product of the catalogue, with the fields that its card and its detail screen show; a field
 * missing from the JSON stays null.
 */
public class Products implements Serializable {
    /**
     * Fixed so that a stored catalogue stays readable across builds while the value is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String nome;
    private String descricao;
    private String texto;
    private String imagem;
    private String dataPublicacao;
    private String urlArtigo;
    private String textoEmbedded;

    /**
     * optString with a null fallback leaves a missing key as null; a present non-string value is
     * converted to its text form. For example, {nome:'Pinho'} gives a nome of "Pinho" and null for
     * every other field.
     */
    public Products(JSONObject json) {
        id = json.optString("id", null);
        nome = json.optString("nome", null);
        descricao = json.optString("descricao", null);
        texto = json.optString("texto", null);
        imagem = json.optString("imagem", null);
        dataPublicacao = json.optString("dataPublicacao", null);
        urlArtigo = json.optString("urlArtigo", null);
        textoEmbedded = json.optString("textoEmbedded", null);
    }

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getTexto() {
        return texto;
    }

    public String getImagem() {
        return imagem;
    }

    public String getDataPublicacao() {
        return dataPublicacao;
    }

    public String getUrlArtigo() {
        return urlArtigo;
    }

    public String getTextoEmbedded() {
        return textoEmbedded;
    }
}
