/*
 * Builds a catalogue detail screen from string arguments read in onCreateView; each is optional
 * and used only when non-empty. A listener on the collapsing app bar slides the content area up
 * over the header and shows the title only when the bar is fully collapsed. The toolbar gets a
 * close button and, when an id exists, a share button. The image loads through Picasso and HTML
 * text fields are shown as plain text. The article URL opens in a WebView that sends links to
 * other apps and shows an offline message on failure, and embedded HTML renders in a second
 * WebView.
 */
package com.torvalio.jbarrocac.Catalog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;
import com.torvalio.jbarrocac.Base.MainActivity;
import com.torvalio.jbarrocac.R;

public class CatalogDetailFragment extends Fragment {

    public static final String TAG = "CatalogDetailFragment";

    private View rootView;
    Context context;
    private Toolbar toolbar;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;

    private String id;
    private String image;
    private String title;
    private String description;
    private String text;
    private String text_embedded;
    private String app_article_url;
    private RecyclerView photos_container;
    private RelativeLayout audio_container;
    private String publish_date;

    /**
     * Sampled once in onCreateView and then read by the article WebView's client, so later
     * connectivity changes are not seen.
     */
    private boolean isConnected = true;

    public CatalogDetailFragment() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //get arguments
        Bundle bundle = this.getArguments();
        // getArguments() is used without a null check, so the fragment needs an argument bundle;
        // an absent key reads as null, which the checks below handle.
        id = bundle.getString("id");
        title = bundle.getString("title");
        description = bundle.getString("description");
        text = bundle.getString("text");
        app_article_url = bundle.getString("app_article_url");
        text_embedded = bundle.getString("text_embedded");
        image = bundle.getString("image");
        publish_date = bundle.getString("publish_date");

        rootView = inflater.inflate(R.layout.fragment_catalog_detail, container, false);

        context = this.getContext();

        isConnected = MainActivity.IsInternetAvailable(context);

        final RelativeLayout detail_content = rootView.findViewById(R.id.detail_content);
        // The listener captures this one params object and changes it on every offset change, then
        // sets it again so the layout picks up the new margin.
        final CoordinatorLayout.LayoutParams detail_content_layout_params = (CoordinatorLayout.LayoutParams) detail_content.getLayoutParams();

        final AppBarLayout appBarLayout = rootView.findViewById(R.id.appbar_layout);

        final CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(R.id.collapsing_toolbar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // isShow records whether the collapsed title is currently set, so the blank title is
            // applied once per expand rather than on every scroll step.
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // -1 means not yet measured: the total scroll range is read on the first callback
                // and kept for the later ones.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                int topMargin = -45;
                // -45 dp is converted to pixels on each call; at a density of 2 it becomes -90 px,
                // a negative top margin that pulls the content up over the header.
                topMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, topMargin,
                        getResources().getDisplayMetrics());

                // scrollRange + verticalOffset is how much of the header still shows. With
                // scrollRange 300 and topMargin -90, nothing changes until 90 px remain. From
                // there, newMargin = 1 - remaining runs from -89 at 90 px to 0 at full collapse,
                // so the overlap shrinks as the bar closes.
                if (scrollRange + verticalOffset <=  -topMargin ) {
                    Integer newMargin = 1 - (scrollRange + verticalOffset);
                    // At full collapse remaining is 0 and the formula gives 1, so the margin is
                    // pinned to 0 to leave no gap.
                    if (newMargin == 1)
                        newMargin = 0;

                    detail_content_layout_params.setMargins(0, newMargin,0,0);
                    detail_content.setLayoutParams(detail_content_layout_params);
                } else {
                    detail_content_layout_params.setMargins(0, topMargin,0,0);
                    detail_content.setLayoutParams(detail_content_layout_params);
                }


                // Zero remaining means fully collapsed, so the title appears; the first offset
                // after leaving that state blanks it with a single space.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(title);
                    isShow = true;
                } else if(isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });

        //set App Bar Layout
        toolbar = rootView.findViewById(R.id.toolbar);

        //add toolbar close/back button
        toolbar.setNavigationIcon(R.drawable.baseline_close_white_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        // The share button is built only when there is an id, because the shared link is made from
        // it. It is added to the toolbar in code, at the end side with a 36 px right margin.
        if (id != null && !id.isEmpty()) {
            //add toolbar share button
            ImageView shareImageView = new ImageView(context);
            shareImageView.setImageDrawable(getActivity().getDrawable(R.drawable.baseline_share_white_24));
            Toolbar.LayoutParams toolbar_button_layout_params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            toolbar_button_layout_params.setMargins(0, 0, 36, 0);
            toolbar_button_layout_params.gravity = Gravity.END;
            shareImageView.setLayoutParams(toolbar_button_layout_params);
            toolbar.addView(shareImageView);

            shareImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping shares the title as subject, and a fixed web address ending in the
                    // id as text, through a chooser; with no title the tap does nothing.
                    if (title != null && !title.isEmpty() ) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://www.funeral-home.example/noticias/" + id );
                        startActivity(Intent.createChooser(sendIntent, "Partilhar"));
                    }

                }
            });
        }



        final ImageView imageView = rootView.findViewById(R.id.imagem);

        // Picasso shows the placeholder while loading and on failure; with no image URL the
        // placeholder is set directly.
        if (image != null && !TextUtils.isEmpty(image)) {
            Picasso.with(context)
                    .load(image)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.placeholder);
        }

        if (title != null && !title.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.titulo))
                    .setText(title);
        }

        if (publish_date != null && !publish_date.isEmpty()) {
            // Html.fromHtml parses the markup and toString keeps only its text, so tags are
            // dropped and entities decoded before display.
            publish_date = Html.fromHtml(publish_date).toString();
            ((TextView) rootView.findViewById(R.id.published_date))
                    .setText(publish_date);
        }

        if (description != null && !description.isEmpty()) {
        }

        if (text != null && !text.isEmpty()) {
            // Same conversion as the date: the body is shown without formatting or links.
            text = Html.fromHtml(text).toString();
            ((TextView) rootView.findViewById(R.id.texto))
                    .setText(text);
        }


        // The article WebView is configured and loaded only when a URL is present; otherwise it is
        // left untouched.
        if (app_article_url != null && !app_article_url.isEmpty()) {

            final WebView asyncWebView = rootView.findViewById(R.id.embedded);

            //hides the scrollbar
            asyncWebView.setScrollbarFadingEnabled(false);
            asyncWebView.setVerticalScrollBarEnabled(false);

            //enable JavaScript
            asyncWebView.getSettings().setJavaScriptEnabled(true);
            asyncWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            asyncWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            asyncWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            // setMinimumHeight takes pixels, so 400 is not scaled for screen density.
            asyncWebView.setMinimumHeight(400);

            asyncWebView.setWebChromeClient(new WebChromeClient());
            // Passes the connectivity sampled earlier to the page, which sees it as the browser's
            // online state.
            asyncWebView.setNetworkAvailable(isConnected);

            asyncWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                     // While offline every navigation is replaced with a local message. Otherwise
                     // every link is opened outside the WebView through ACTION_VIEW (when an app
                     // opens it), and true keeps the WebView itself from loading it.
                     if (!isConnected) {
                         view.loadData("Está Offline" +
                                 "<br>Infelizmente não foi possível disponibilizar esta informação.", "text/html", "utf-8");
                         return true;
                     }

                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app opens this link, so it stays unopened.
                    }
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Only a failure of the page itself replaces it; a failed image or script
                    // leaves the loaded article shown.
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    Uri url = request.getUrl();
                    view.loadData("Está Offline" +
                            "<br>Infelizmente não foi possível disponibilizar esta informação.", "text/html", "utf-8");
                    // handleError loads the same offline message again, so the page ends up
                    // showing it whatever the error code.
                    handleError(view, error.getErrorCode(), error.getDescription().toString(), url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Uri url = Uri.parse(failingUrl);
                    view.loadData("Está Offline" +
                            "<br>Infelizmente não foi possível disponibilizar esta informação.", "text/html", "utf-8");
                    handleError(view, errorCode, description, url);
                }

                // The error code, description and URL are accepted but not read; every error shows
                // the same fixed message.
                private void handleError(WebView view, int errorCode, String description, Uri url) {
                    view.loadData("Está Offline" +
                            "<br>Infelizmente não foi possível disponibilizar esta informação.", "text/html", "utf-8");
                }

            });

            // A failure while starting the load is only logged, leaving the WebView blank.
            try {
                asyncWebView.loadUrl(app_article_url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (text_embedded != null && !text_embedded.isEmpty()) {
            WebView campaign_webview = rootView.findViewById(R.id.texto_embedded);
            // A plain WebViewClient makes links inside the embedded HTML load in this WebView
            // instead of leaving the app, unlike the article WebView above.
            campaign_webview.setWebViewClient(new WebViewClient());
            campaign_webview.getSettings().setJavaScriptEnabled(true);
            campaign_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            campaign_webview.getSettings().setPluginState(WebSettings.PluginState.ON);
            campaign_webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
            campaign_webview.setWebChromeClient(new WebChromeClient());
            // A null base URL means relative links and resources in the HTML have no base to
            // resolve against.
            campaign_webview.loadDataWithBaseURL(null, text_embedded, "text/html", "UTF-8", null);
        }

        return rootView;
    }
}
