/*
 * Home screen that opens either the file manager (pendingAction 0) or the archived list (1) after
 * a chain of permission checks. On API 33+ notification permission is checked first. Then a custom
 * dialog explains storage access, which is granted through all-files access on API 30+ or through
 * the READ and WRITE permissions below that. Every result callback that succeeds ends in
 * launchSelectedScreen. The screen also shows a native ad when online, reloads an interstitial on
 * each resume, offers a share/rate/privacy popup, and on back either shows a rating dialog or
 * finishes the task's activities.
 */
package com.pridanex.zipunzipfiles;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.binding.ActivityHomeBinding;
import app.binding.MainMenuBinding;
import app.binding.PermissionDialogBinding;

import com.pridanex.zipunzipfiles.util.AppPreferences;
import com.pridanex.zipunzipfiles.util.FileUtils;
import com.pridanex.zipunzipfiles.util.RatingHelper;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Map;

public class HomeActivity extends AppCompatActivity {
    /**
     * Set to true in onDestroy and never reset in this class. SplashActivity reads it to open home
     * without its delay.
     */
    public static boolean destroyed;
    /**
     * Set to true just before the all-files settings screen is launched. Nothing in this class
     * clears it.
     */
    public static boolean awaitingAllFilesAccess;
    /**
     * Filled by loadInterstitialAd and set back to null when loading fails or the ad is dismissed.
     * Null means showInterstitialAd does nothing.
     */
    private InterstitialAd interstitialAd;
    ActivityHomeBinding mainBinding;
    /**
     * Kept so the current native ad can be destroyed when a newer one replaces it and in
     * onDestroy.
     */
    private NativeAd nativeAd;

    AppPreferences preferences;
    PopupWindow popupMenu;
    MainMenuBinding popupBinding;
    Dialog permissionDialog;
    PermissionDialogBinding permissionDialogBinding;
    /**
     * Only assigned inside the button handlers' conditions, and only on API 33+ because of
     * short-circuit evaluation.
     */
    int permissionState;
    ActivityResultContracts.RequestPermission requestPermissionContract;
    ActivityResultLauncher<String> requestPermissionLauncher;
    ActivityResultContracts.RequestMultiplePermissions requestMultiplePermissionsContract;
    ActivityResultLauncher<String[]> requestMultiplePermissionsLauncher;

    Context context = this;
    String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Chosen screen, where 0 is the file manager and 1 is the archived list. It is set before the
     * permission chain starts so that the later result callbacks open the screen the user tapped.
     */
    int pendingAction = 0;
    /**
     * Registered in a field initializer, which is before the activity is started, as the Activity
     * Result API requires.
     */
    ActivityResultLauncher<Intent> allFilesAccessLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> this.onAllFilesAccessResult(result));

    /**
     * Set when all-files access was just granted, and consumed once by launchSelectedScreen so
     * that no interstitial follows.
     */
    boolean skipInterstitial = false;

    private void initHelpers() {
        this.preferences = new AppPreferences(this.context);
        // Static storage root kept in FileUtils for other screens.
        FileUtils.EXTERNAL_FILE = Environment.getExternalStorageDirectory();
        initPermissionDialog();
    }

    private void initPermissionDialog() {
        this.permissionDialogBinding = PermissionDialogBinding.inflate(getLayoutInflater());
        this.permissionDialog = new Dialog(this.context);
        // The window feature must be requested before setContentView.
        this.permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is full width with 50 px side margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(50, 0, 50, 0);
        this.permissionDialog.setContentView(this.permissionDialogBinding.getRoot(), params);
        this.permissionDialog.setCancelable(false);
        // A dim of 0.98 almost hides the screen behind the dialog.
        this.permissionDialog.getWindow().setDimAmount(0.98f);
        // This runs after setContentView so that the window spans the full width. The visible side
        // gaps come from the 50 px margins.
        this.permissionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.permissionDialog.getWindow().getAttributes().windowAnimations = R.style.animation2;
        // A transparent window lets the inflated layout's own background define the dialog's
        // shape.
        this.permissionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private boolean hasStoragePermission() {
        // On API 30+ only all-files access counts. Below that, both READ and WRITE runtime
        // permissions must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Only all-files access counts here. The legacy READ/WRITE grants are not checked on
            // this branch.
            return Environment.isExternalStorageManager();
        }
        return (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The result code is ignored, and access is checked again because the settings screen returns
     * either way. If access is still denied, nothing happens and the user has to tap again.
     */
    private void onAllFilesAccessResult(ActivityResult result) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            this.skipInterstitial = true;
            launchSelectedScreen();
        }
    }

    private void openSettingsFromSinglePermission(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // A "package:" URI opens this app's own details page in system settings.
        intent.setData(Uri.parse("package:" + this.context.getPackageName()));
        startActivity(intent);
    }

    private static void dismissSingleDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Handles the POST_NOTIFICATIONS request. When granted, it shows the storage explainer dialog
     * even if storage access is already held. When denied, a non-cancelable alert offers the
     * settings page, and nothing is opened.
     */
    private void onPermissionResult(Boolean granted) {
        if (!granted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.AlertDialogTheme);
            builder.setMessage("Please allow the permission or you can't use this application");
            builder.setCancelable(false);
            builder.setPositiveButton("Open settings", (dialogInterface, i) -> openSettingsFromSinglePermission(dialogInterface, i));
            builder.setNegativeButton("Later", (dialogInterface, i) -> dismissSingleDialog(dialogInterface, i));
            builder.show();
            return;
        }
        this.permissionDialog.show();
    }

    private void openSettingsFromMultiplePermissions(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + this.context.getPackageName()));
        startActivity(intent);
    }

    private static void dismissMultipleDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Any false value means at least one storage permission was denied. For example, READ true and
     * WRITE false shows the alert, while both true launches the chosen screen.
     */
    private void onMultiplePermissionsResult(Map results) {
        if (results.containsValue(Boolean.FALSE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.AlertDialogTheme);
            builder.setMessage("Please allow the permission or you can't use this application");
            builder.setCancelable(false);
            builder.setPositiveButton("Open settings", (dialogInterface, i) -> openSettingsFromMultiplePermissions(dialogInterface, i));
            builder.setNegativeButton("Later", (dialogInterface, i) -> dismissMultipleDialog(dialogInterface, i));
            builder.show();
            return;
        }
        launchSelectedScreen();
    }

    private void onNativeAdLoaded(NativeAd ad) {
        // The ad can arrive after the activity has started to go away. It is destroyed at once so
        // it isn't leaked.
        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
            ad.destroy();
            return;
        }
        NativeAd previousAd = this.nativeAd;
        if (previousAd != null) {
            // Only one native ad is held, and the older one is released before the replacement is
            // stored.
            previousAd.destroy();
        }
        this.nativeAd = ad;
        NativeAdView adView = (NativeAdView) getLayoutInflater()
                .inflate(R.layout.ad_unified, null);
        populateNativeAdView(ad, adView);
        this.mainBinding.tvNativeExit.setVisibility(View.GONE);
        // Whatever the placeholder held is replaced by the newly filled ad view.
        this.mainBinding.flAdPlaceholder.removeAllViews();
        this.mainBinding.flAdPlaceholder.addView(adView);
    }

    private void shareApp(View view) {
        this.popupMenu.dismiss();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        // The package name fills the %s, and the app name is joined in before formatting.
        intent.putExtra("android.intent.extra.TEXT", String.format(
                "Compress and extract files using " + getResources().getString(R.string.app_name) + " application. "
                        + "Click on the link to download now http://play.google.com/store/apps/details?id=%s",
                getPackageName()));
        startActivity(Intent.createChooser(intent, "Share using"));
    }

    private void rateApp(View view) {
        this.popupMenu.dismiss();
        new RatingHelper().initRating(this).showRatingDialog(this, false);
    }

    private void openPrivacyPolicy(View view) {
        this.popupMenu.dismiss();
        startActivity(new Intent(this.context, PolicyActivity.class));
    }

    private void showPopupMenu(View view) {
        // A new popup is built on every tap. Each menu action dismisses it first.
        this.popupMenu = new PopupWindow(this);
        // A background drawable is set so that touches outside the popup can dismiss it.
        this.popupMenu.setBackgroundDrawable(new BitmapDrawable());
        this.popupBinding = MainMenuBinding.inflate(getLayoutInflater());
        this.popupMenu.setContentView(this.popupBinding.getRoot());
        this.popupMenu.setFocusable(true);
        this.popupMenu.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupMenu.setOutsideTouchable(true);
        // Shown 20 px below the menu icon.
        this.popupMenu.showAsDropDown(view, 0, 20);
        this.popupBinding.btnShare.setOnClickListener(this::shareApp);
        this.popupBinding.btnRate.setOnClickListener(this::rateApp);
        this.popupBinding.btnPrivacy.setOnClickListener(this::openPrivacyPolicy);
    }

    private void openFileManager(View view) {
        this.pendingAction = 0;
        // Below API 33 the notification check is skipped, and the code goes straight to the
        // storage check. If storage is missing, the explainer dialog is shown, and its grant
        // button continues in checkStoragePermissionAndProceed. Otherwise the notification request
        // goes to onPermissionResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || (this.permissionState = ContextCompat.checkSelfPermission(this.context,
                "android.permission.POST_NOTIFICATIONS")) == PackageManager.PERMISSION_GRANTED) {
            if (!hasStoragePermission()) {
                this.permissionDialog.show();
            } else {
                launchSelectedScreen();
            }
        } else {
            this.requestPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
        }
    }

    private void openArchiveList(View view) {
        // Same flow as openFileManager, but the archived list is opened at the end.
        this.pendingAction = 1;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || (this.permissionState = ContextCompat.checkSelfPermission(this.context,
                "android.permission.POST_NOTIFICATIONS")) == PackageManager.PERMISSION_GRANTED) {
            if (!hasStoragePermission()) {
                this.permissionDialog.show();
            } else {
                launchSelectedScreen();
            }
        } else {
            this.requestPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
        }
    }

    private void dismissPermissionDialog(View view) {
        this.permissionDialog.dismiss();
    }

    private void dismissAndCheckPermissions(View view) {
        this.permissionDialog.dismiss();
        // The dialog is closed before any system permission UI or settings screen opens.
        checkStoragePermissionAndProceed();
    }

    private void populateNativeAdView(NativeAd ad, NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        // Headline and media are filled without null checks. The optional assets below are.
        adView.getMediaView().setMediaContent(ad.getMediaContent());
        if (ad.getBody() == null) {
            // Missing optional assets are made INVISIBLE so that the layout keeps its space. Only
            // the icon uses GONE.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }
        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }
        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }
        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }
        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (ad.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Registering the ad comes last, after every asset view has been assigned and filled.
        adView.setNativeAd(ad);
    }

    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.ads_native_id));
        builder.forNativeAd(this::onNativeAdLoaded);
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // Load failures are ignored, so the placeholder keeps its existing content.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }
        }).build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    private void setClickListeners() {
        this.permissionDialogBinding.imgCloseDialog.setOnClickListener(this::dismissPermissionDialog);
        this.permissionDialogBinding.btnGrantPermission.setOnClickListener(this::dismissAndCheckPermissions);
        this.mainBinding.imgMenu.setOnClickListener(this::showPopupMenu);
        this.mainBinding.btnGoToCompress.setOnClickListener(this::openFileManager);
        this.mainBinding.btnGoToExtract.setOnClickListener(this::openArchiveList);
    }

    private void checkStoragePermissionAndProceed() {
        // On API 30+, missing access opens the all-files settings screen, with the result in
        // onAllFilesAccessResult. Below 30, a missing READ or WRITE permission requests both, with
        // the result in onMultiplePermissionsResult. Otherwise the chosen screen opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                requestAllFilesAccess();
                return;
            }
        } else if (ContextCompat.checkSelfPermission(getApplicationContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getApplicationContext(),
                        "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            this.requestMultiplePermissionsLauncher.launch(this.storagePermissions);
            return;
        }
        launchSelectedScreen();
    }

    private void launchSelectedScreen() {
        // The interstitial is shown only for the file manager, and not right after all-files
        // access was granted. The flag is reset so that it skips only one launch. pendingAction 1
        // never shows one.
        startActivity(this.pendingAction == 0
                ? new Intent(this.context, FileManagerActivity.class)
                : new Intent(this.context, ArchivedListActivity.class));
        if (this.skipInterstitial) {
            this.skipInterstitial = false;
        } else if (this.pendingAction == 0) {
            showInterstitialAd();
        }
    }

    private void requestAllFilesAccess() {
        // Set before either launch, so it is true even if the first intent throws.
        awaitingAllFilesAccess = true;
        try {
            // The app-specific settings action with a package URI is tried first. If launching it
            // throws, the general all-files access list is opened without a package.
            Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
            this.allFilesAccessLauncher.launch(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
            this.allFilesAccessLauncher.launch(intent);
        }
    }

    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads asynchronously. Each call, made on every resume, replaces the stored ad when it
        // loads, and a failure clears it.
        InterstitialAd.load(this, getString(R.string.ads_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    void showInterstitialAd() {
        if (this.interstitialAd != null) {
            this.interstitialAd.show(this);
            // The callback is attached after show. Dismissal clears the field so the same ad is
            // not shown twice, and the next one is loaded on onResume.
            this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mainBinding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(this.mainBinding.getRoot());
        // The native ad area is shown and loaded only when a network is available.
        if (FileUtils.isNetworkAvailable(this)) {
            this.mainBinding.adLayout.setVisibility(View.VISIBLE);
            loadNativeAd();
        } else {
            this.mainBinding.adLayout.setVisibility(View.GONE);
        }
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // When showRatingDialog returns false, finishAffinity closes every activity of
                // this task below it.
                if (!new RatingHelper().initRating(HomeActivity.this).showRatingDialog(HomeActivity.this, true)) {
                    HomeActivity.this.finishAffinity();
                }
            }
        });
        initHelpers();
        // Both permission launchers are registered in onCreate, which is before the activity
        // starts. The contracts are also kept in fields.
        this.requestPermissionLauncher = registerForActivityResult(this.requestPermissionContract = new ActivityResultContracts.RequestPermission(), result -> onPermissionResult(result));
        this.requestMultiplePermissionsLauncher = registerForActivityResult(this.requestMultiplePermissionsContract = new ActivityResultContracts.RequestMultiplePermissions(), result -> onMultiplePermissionsResult(result));
        // This must follow initHelpers, because the listeners are set on the permission dialog's
        // binding that initHelpers creates.
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh interstitial is requested on every resume, so one is usually ready after
        // returning from another screen.
        loadInterstitialAd();
    }
}
