/*
 * Robolectric tests cover the game's activities. They check FIMainActivity's full-screen flags,
 * the TSH web dialog and its file chooser with each storage-permission outcome, and how activity
 * and permission results reach listeners. They also check that a tapped push message is handed
 * over on resume. setUp starts MainActivity and shows the TSH dialog with a base URL and token,
 * which later calls to getTSHybridDialogSingleton keep. tearDown dismisses every shown dialog so
 * windows do not reach the next test. findPage and chooseFile work on the WebView in the latest
 * dialog, and files records what its file callback receives.
 */
package com.garbelix.wrapper.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.bravetix.streamingasset.MainActivity;
import com.garbelix.operations.utils.Constant;
import com.garbelix.sdk.unity.FIMainActivity;
import com.garbelix.tsh.base.TSHybridDialog;
import com.garbelix.wrapper.sdk.push.GPCMessageMarker;
import com.garbelix.wrapper.sdk.tsh.TSHHelper;
import com.garbelix.wrapper.sdk.utils.webview.CommonWebViewLayout;
import com.melmerio.android.R;
import com.melmerio.android.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GameActivitiesTest {
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list. chooseFile's
     * callback adds to it and the assertions read it.
     */
    private final List<Object> files = new ArrayList<>();

    @Before
    public void setUp() {
        controller = TestHost.startGame();
        activity = controller.get();
        // This first call sets the URL and token. The tshPageLoads test shows that a later call
        // with empty strings keeps them.
        TSHHelper.getTSHybridDialogSingleton("https://ops.test/tsh", "sso-1").show(activity);
    }

    @After
    public void tearDown() {
        TestHost.dismissDialogs();
    }

    private WebView findPage() {
        // Reads the most recently shown dialog, so it only finds the page while the TSH dialog is
        // the latest one shown.
        FrameLayout content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return ((CommonWebViewLayout) content.getChildAt(0)).getWebView();
    }

    private void chooseFile() {
        // A null answer is recorded as 'none'; otherwise only the first Uri is kept.
        ValueCallback<Uri[]> callback = value -> files.add(value == null ? "none" : value[0]);
        // Calls the page's WebChromeClient directly, as a file input on the page would. What
        // follows depends on the storage permission.
        shadowOf(findPage()).getWebChromeClient().onShowFileChooser(findPage(), callback, null);
    }

    @Test
    public void fullScreenFlagsComeBackWhenTheBarsDo() {
        FIMainActivity game = Robolectric.buildActivity(FIMainActivity.class).setup().get();
        View decor = game.getWindow().getDecorView();
        game.setFullScreenWithSystemUi(game.getWindow(), true);
        int flags = decor.getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0 && (flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // Clearing the flags and dispatching the change acts as the bars coming back. The activity
        // is expected to restore exactly the earlier flags.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(flags, decor.getSystemUiVisibility());
    }

    @Test
    public void tshPageLoadsWithTheTokenAndEmptyValuesChangeNothing() {
        TSHybridDialog dialog = TSHHelper.getTSHybridDialogSingleton("", "");
        dialog.show(activity);
        // The empty URL and token leave the setUp values in place, so the page loads the base URL
        // with sso_token added as a query parameter. Clicking the second child of the page's
        // parent must then dismiss the dialog.
        assertEquals("https://ops.test/tsh?sso_token=sso-1", shadowOf(findPage()).getLastLoadedUrl());
        ((FrameLayout) findPage().getParent()).getChildAt(1).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void activityResultReachesTheListenerAndThePickedImageTheFileInput() {
        // Storage is already granted, so chooseFile goes straight to the image picker without
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        List<Integer> results = new ArrayList<>();
        activity.setActivityResultListener((requestCode, resultCode, data) -> results.add(requestCode));
        chooseFile();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The picker result goes to the file input and is also reported to the listener as
        // PICK_UP_SINGLE_IMAGE. The unrelated code 42 reaches only the listener, so results holds
        // both codes in that order and files holds only the picked Uri.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://images/1")));
        shadowOf(activity).callOnActivityResult(42, Activity.RESULT_OK, null);
        assertEquals(List.of(Constant.ACTIVITY_RESULT_CODE.PICK_UP_SINGLE_IMAGE, 42), results);
        assertEquals(List.of(Uri.parse("content://images/1")), files);
    }

    @Test
    public void permissionResultGoesToBothListenersThenTsh() {
        List<String> calls = new ArrayList<>();
        activity.setRequestPermissionResultListener((code, permissions, results) -> calls.add("instance"));
        USDKFixActivity.setRequestPermissionResultListenerForConvenient((code, permissions, results) -> calls.add("static"));
        chooseFile();
        // Without the grant, chooseFile asks for storage with REQUEST_CODE_ASK_PERMISSIONS.
        assertEquals(Constant.ACTIVITY_RESULT_CODE.REQUEST_CODE_ASK_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestCode);
        // With a rationale, the denial is treated as a plain refusal, so the chooser is answered
        // with null. The neverAsk test leaves the rationale unset and gets the settings dialog
        // instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        activity.onRequestPermissionsResult(Constant.ACTIVITY_RESULT_CODE.REQUEST_CODE_ASK_PERMISSIONS,
                new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // The instance listener is called before the one set through the static setter.
        assertEquals(List.of("instance", "static"), calls);
        assertEquals(List.of("none"), files);
        // The static listener is cleared so later tests do not add to this test's list.
        USDKFixActivity.setRequestPermissionResultListenerForConvenient(null);
    }

    @Test
    public void grantedPermissionOpensThePicker() {
        chooseFile();
        activity.onRequestPermissionsResult(Constant.ACTIVITY_RESULT_CODE.REQUEST_CODE_ASK_PERMISSIONS,
                new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
    }

    @Test
    public void neverAskShowsTheSettingsDialogRightToLeftInArabic() {
        // The default Locale is process-wide, so the finally block puts US back for the tests that
        // follow.
        Locale.setDefault(new Locale("ar"));
        try {
            chooseFile();
            activity.onRequestPermissionsResult(Constant.ACTIVITY_RESULT_CODE.REQUEST_CODE_ASK_PERMISSIONS,
                    new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals(View.LAYOUT_DIRECTION_RTL, dialog.getLayoutDirection());
            // The positive button opens the app's details settings, and the chooser is still
            // answered with null.
            dialog.findViewById(R.id.tv_positive).performClick();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
            assertEquals(List.of("none"), files);
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void resumeHandsATappedMessageOnceToTheGame() {
        List<String> opened = new ArrayList<>();
        GPCMessageMarker.setOnMessageOpenedListener(opened::add);
        // The first resume hands 'hello' to the listener and removes the extra from the intent.
        // The second pause and resume therefore find nothing, and the listener hears the message
        // once.
        controller.newIntent(new Intent().putExtra(GPCMessageMarker.EXTRA_PUSH_MESSAGE, "hello"));
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(List.of("hello"), opened);
        assertNull(activity.getIntent().getStringExtra(GPCMessageMarker.EXTRA_PUSH_MESSAGE));
    }
}
