/*
 * Shows a web page in a WebView with JavaScript enabled, and shows a progress bar while each page
 * loads. The WebViewClient shows the bar when a page starts and hides it when it finishes. Links
 * followed inside the page stay in this WebView.
 */
package garvelix.tokunbocars.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import garvelix.tokunbocars.R;

public class More extends Fragment {

    public More() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_more, container, false);

        WebView webView = view.findViewById(R.id.webview);
        ProgressBar progress = view.findViewById(R.id.progress);

        webView.getSettings().setJavaScriptEnabled(true);
        // A custom client keeps navigation inside the WebView and gives the page start and finish
        // callbacks used for the bar.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progress.setVisibility(View.GONE);
            }
        });
        webView.loadUrl("https://carsite.example/blog");

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
