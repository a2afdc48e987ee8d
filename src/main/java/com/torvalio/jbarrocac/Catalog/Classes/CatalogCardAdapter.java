/*
 * Binds a single product to a single card: its image is loaded by Picasso with a placeholder, and
 * its name is set as the title. A tap copies the product's fields into a Bundle and adds a detail
 * fragment over the whole activity content. The fragment is put on the back stack, so Back removes
 * it and shows the catalogue again. The context must be a FragmentActivity, since the click casts
 * it to reach the fragment manager.
 */
package com.torvalio.jbarrocac.Catalog.Classes;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.torvalio.jbarrocac.Catalog.CatalogDetailFragment;
import com.torvalio.jbarrocac.Models.Products;
import com.torvalio.jbarrocac.R;

/**
 * One card for its product, its image and its name; a tap opens the product's detail screen over
 * the catalogue.
 */
public class CatalogCardAdapter extends RecyclerView.Adapter<CatalogCardAdapter.CardViewHolder> {
    /**
     * The one product this adapter shows; getItemCount always reports one item, so each position
     * binds this same product.
     */
    private final Products produto;
    private final Context context;

    public CatalogCardAdapter(Products produto, Context context) {
        this.produto = produto;
        this.context = context;
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        final ImageView imagem;
        final TextView titulo;

        CardViewHolder(View view) {
            super(view);
            imagem = view.findViewById(R.id.imagem);
            titulo = view.findViewById(R.id.titulo);
        }
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card view itself.
        return new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.catalog_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        // A null or empty image URL skips Picasso and shows the placeholder directly; a URL that
        // fails to load also ends on the placeholder through error().
        if (!TextUtils.isEmpty(produto.getImagem())) {
            Picasso.with(context)
                    .load(produto.getImagem())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.imagem);
        } else {
            holder.imagem.setImageResource(R.drawable.placeholder);
        }
        holder.titulo.setText(produto.getNome());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These keys are the arguments CatalogDetailFragment receives; a product field
                // that is null is stored as null under its key.
                Bundle bundle = new Bundle();
                bundle.putString("id", produto.getId());
                bundle.putString("title", produto.getNome());
                bundle.putString("description", produto.getDescricao());
                bundle.putString("text", produto.getTexto());
                bundle.putString("image", produto.getImagem());
                bundle.putString("publish_date", produto.getDataPublicacao());
                bundle.putString("app_article_url", produto.getUrlArtigo());
                bundle.putString("text_embedded", produto.getTextoEmbedded());
                CatalogDetailFragment detailFragment = new CatalogDetailFragment();
                // Adding to android.R.id.content puts the detail fragment over everything, and the
                // TAG lets it be found and popped by name.
                detailFragment.setArguments(bundle);
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, detailFragment, CatalogDetailFragment.TAG)
                        .addToBackStack(CatalogDetailFragment.TAG)
                        .commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
