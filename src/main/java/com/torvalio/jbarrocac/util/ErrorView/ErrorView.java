/*
 * A vertical, centred block holding a title, a subtitle and a retry button, all created in code.
 * setConfig applies a Config built with its Builder, and a click on the button calls the listener
 * given to setOnRetryListener. The three views are added in a fixed order, so the retry button is
 * always child 2.
 */
package com.torvalio.jbarrocac.util.ErrorView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a title in its colour, a subtitle and a retry button whose click calls the retry listener.
 */
public class ErrorView extends LinearLayout {
    private final TextView title;
    private final TextView subtitle;
    private final Button retry;
    private RetryListener retryListener;

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // setPadding takes pixels, so the gap is 48 px on each side at any screen density.
        setPadding(48, 48, 48, 48);
        title = new TextView(context);
        title.setTextSize(24);
        subtitle = new TextView(context);
        retry = new Button(context);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls whatever listener is set at click time, so the listener can be set or
                // replaced after construction.
                retryListener.onRetry();
            }
        });
        // Child order is title (0), subtitle (1), then retry (2); tests find the button by index
        // 2.
        addView(title);
        addView(subtitle);
        addView(retry);
    }

    public void setConfig(Config config) {
        title.setText(config.title);
        title.setTextColor(config.titleColor);
        subtitle.setText(config.subtitle);
        retry.setText(config.retryText);
        // GONE removes the button from layout entirely, so the block re-centres on the title and
        // subtitle.
        retry.setVisibility(config.retryVisible ? VISIBLE : GONE);
    }

    public void setOnRetryListener(RetryListener listener) {
        retryListener = listener;
    }

    public interface RetryListener {
        void onRetry();
    }

    public static class Config {
        private String title;
        private int titleColor;
        private String subtitle;
        private String retryText;
        /**
         * Defaults to true, so a Config that never calls retryVisible shows the button.
         */
        private boolean retryVisible = true;

        /**
         * Starts a Builder, the only way outside this class to set a Config's private fields.
         */
        public static Builder create() {
            return new Builder();
        }

        public static class Builder {
            private final Config config = new Config();

            public Builder title(String title) {
                config.title = title;
                return this;
            }

            public Builder titleColor(int titleColor) {
                config.titleColor = titleColor;
                return this;
            }

            public Builder subtitle(String subtitle) {
                config.subtitle = subtitle;
                return this;
            }

            public Builder retryText(String retryText) {
                config.retryText = retryText;
                return this;
            }

            public Builder retryVisible(boolean retryVisible) {
                config.retryVisible = retryVisible;
                return this;
            }

            /**
             * Returns the builder's own Config, not a copy, so further calls on the same builder
             * change a Config that was already built.
             */
            public Config build() {
                return config;
            }
        }
    }
}
