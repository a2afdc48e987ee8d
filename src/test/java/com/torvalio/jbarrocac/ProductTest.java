/*
 * Drives the product pages and the detail screen through the running app. A catalogue with four
 * products covers a full product, one without id, one with an empty name and one without name. It
 * checks the detail fields, survival across recreation, closing, sharing, the article WebView's
 * link and error handling online and offline, the embedded HTML, and the error view for a product
 * without a name.
 */
package com.torvalio.jbarrocac;

import static com.torvalio.jbarrocac.CatalogTest.writeCatalogue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torvalio.jbarrocac.Base.MainActivity;
import com.torvalio.jbarrocac.Catalog.CatalogDetailFragment;
import com.torvalio.jbarrocac.Catalog.Classes.CatalogViewPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void writeProducts() throws Exception {
        // Four products: 0 has every field but the image, 1 has only a name, 2 has an id and an
        // empty name, and 3 has only an id.
        writeCatalogue("[{categoria:'Urnas',products:["
                + "{id:'7',nome:'Carvalho',texto:'<p>Em <b>carvalho</b></p>',dataPublicacao:'1 &amp; 2',"
                + "urlArtigo:'https://artigo.example/7',textoEmbedded:'<i>Medidas</i>'},"
                + "{nome:'Pinho'},{id:'9',nome:''},{id:'10'}]}]");
    }

    /** Starts the app and shows the product page at the index. */
    private View showProduct(int index) {
        // Keeps the controller so a test can recreate the activity later.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.catalog_categories_viewpager);
        // Jumps straight to the page without animation; the idle that follows lets the pager
        // create and lay out that page.
        pager.setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        return ((CatalogViewPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Shows the product page at the index and taps its card. */
    private View openProduct(int index) {
        // Taps the first card child of the page's list, and the idle then commits the fragment
        // transaction that the click started.
        View page = showProduct(index);
        ((RecyclerView) page.findViewById(R.id.schedule_events_recyclerView)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(CatalogDetailFragment.TAG).getView();
    }

    private static View child(ViewGroup parent, Class<?> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Compares exact classes, so an AppCompatImageButton, such as the toolbar's navigation
            // button, does not match ImageView, and the reverse also holds.
            if (parent.getChildAt(i).getClass() == type) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void cardOpensTheDetailWithTheProductAndCloseReturnsToTheCatalogue() {
        View detail = openProduct(0);

        assertEquals("Carvalho", ((TextView) detail.findViewById(R.id.titulo)).getText().toString());
        // The stored "1 &amp; 2" appears as "1 & 2", so the date is shown as decoded HTML.
        assertEquals("1 & 2", ((TextView) detail.findViewById(R.id.published_date)).getText().toString());
        // The markup in texto is rendered, leaving only its text; trim drops whitespace around the
        // paragraph.
        assertEquals("Em carvalho", ((TextView) detail.findViewById(R.id.texto)).getText().toString().trim());
        // Product 0 has no image URL, yet a drawable is still set on the image view.
        assertNotNull(((ImageView) detail.findViewById(R.id.imagem)).getDrawable());

        // After recreation the detail fragment is restored from the back stack with the same
        // title, and the navigation button then removes it.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        detail = activity.getSupportFragmentManager().findFragmentByTag(CatalogDetailFragment.TAG).getView();
        assertEquals("Carvalho", ((TextView) detail.findViewById(R.id.titulo)).getText().toString());
        child(detail.findViewById(R.id.toolbar), AppCompatImageButton.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(CatalogDetailFragment.TAG));
    }

    @Test
    public void shareSendsTheTitleAndTheLinkOfTheId() {
        // The share control is the toolbar's plain ImageView; its click starts a chooser titled
        // "Partilhar" wrapping a SEND intent with the name and a link ending in the id.
        View share = child(openProduct(0).findViewById(R.id.toolbar), ImageView.class);
        share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Partilhar", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Carvalho", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/7"));

        // Product 1 has no id, and its toolbar has no share control.
        assertNull(child(openProduct(1).findViewById(R.id.toolbar), ImageView.class));

        // Product 2 has an id but an empty name; its share control exists, yet a click starts
        // nothing.
        child(openProduct(2).findViewById(R.id.toolbar), ImageView.class).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static WebResourceRequest tap(String url, boolean mainFrame) {
        // A minimal request standing in for a tap on a link, with the URL and whether it is for
        // the main frame.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void articleLoadsAndItsLinksOpenOutsideOnlineOrShowTheOfflineMessage() {
        WebView article = openProduct(0).findViewById(R.id.embedded);
        // The article WebView loads the product's urlArtigo.
        assertEquals("https://artigo.example/7", shadowOf(article).getLastLoadedUrl());
        // A main-frame link is opened outside the app with an ACTION_VIEW intent carrying its URL.
        shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, tap("https://artigo.example/8", true));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://artigo.example/8", view.getDataString());
        // With activity checking on, a URL that no installed app resolves starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, tap("sem-app:8", true));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An error for a sub-resource, not the main frame, leaves the page as it is and loads no
        // replacement data.
        shadowOf(article).getWebViewClient().onReceivedError(article, tap("https://artigo.example/7.png", false), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "not found"; }
        });
        assertNull(shadowOf(article).getLastLoadData());

        // An error reported through the older callback for the article's own URL replaces the page
        // with the offline message.
        shadowOf(article).getWebViewClient().onReceivedError(article, -2, "no host", "https://artigo.example/7");
        assertTrue(shadowOf(article).getLastLoadData().data.startsWith("Está Offline"));

        Context context = RuntimeEnvironment.getApplication();
        // With no active network, a link tap on a newly opened detail starts nothing and shows the
        // offline message instead.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        article = openProduct(0).findViewById(R.id.embedded);
        shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, tap("https://artigo.example/8", true));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(article).getLastLoadData().data.startsWith("Está Offline"));
    }

    @Test
    public void embeddedHtmlIsShown() {
        WebView embedded = openProduct(0).findViewById(R.id.texto_embedded);
        // The embedded HTML is passed through loadDataWithBaseURL unchanged.
        assertEquals("<i>Medidas</i>", shadowOf(embedded).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void productWithoutANameShowsTheErrorViewAndNoCard() {
        // Product 3 has no name: its page shows the error view and hides the card list.
        View page = showProduct(3);
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.schedule_events_recyclerView).getVisibility());
    }
}
