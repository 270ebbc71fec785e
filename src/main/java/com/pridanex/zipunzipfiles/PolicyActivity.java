/*
 * Shows the bundled privacy policy HTML from the app's assets in a WebView. The shared toolbar is
 * reduced to a back button and a title, and the back button sends back through the activity's
 * back-press dispatcher.
 */
package com.pridanex.zipunzipfiles;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.ActivityPolicyBinding;

public class PolicyActivity extends AppCompatActivity {
    ActivityPolicyBinding binding;

    private void loadPolicyPage() {
        binding.toolbar.backButton.setVisibility(View.VISIBLE);
        binding.toolbar.titleText.setText("Privacy Policy");
        binding.toolbar.searchButton.setVisibility(View.GONE);
        binding.toolbar.newFolderButton.setVisibility(View.GONE);
        binding.toolbar.optionsButton.setVisibility(View.GONE);
        // JavaScript is enabled before loading, so the page's scripts run.
        binding.webPrivacy.getSettings().setJavaScriptEnabled(true);
        binding.webPrivacy.loadUrl("file:///android_asset/PP_Policy.html");
        binding.webPrivacy.getSettings();
        // The WebView background is set to the white color resource, which shows behind the page.
        binding.webPrivacy.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void onBackClicked(View view) {
        // Back goes through the dispatcher, so any registered callbacks run first. With none
        // registered, the activity finishes.
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void setupListeners() {
        this.binding.toolbar.backButton.setOnClickListener(this::onBackClicked);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.binding = ActivityPolicyBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        loadPolicyPage();
        setupListeners();
    }
}
