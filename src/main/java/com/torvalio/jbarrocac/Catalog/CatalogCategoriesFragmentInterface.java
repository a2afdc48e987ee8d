/*
 * Declares one no-argument callback that catalogue page fragments implement.
 */
package com.torvalio.jbarrocac.Catalog;

public interface CatalogCategoriesFragmentInterface {

    public void fragmentBecameVisible();

}
