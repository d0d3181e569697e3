/*
 * Unity host activity with a helper for immersive full screen, which hides the status and
 * navigation bars through system UI visibility flags. The lifecycle overrides only call through to
 * the base activity.
 */
package com.garbelix.sdk.unity;

import android.os.Build;
import android.view.View;
import android.view.Window;

import com.garbelix.wrapper.unity.USDKFixActivity;

public class FIMainActivity extends USDKFixActivity {

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 通过SystemUi沉浸式
     *
     * @param window
     * @param focus
     */
    public void setFullScreenWithSystemUi(final Window window, final boolean focus) {
        int option = 0;
        // Below API 16 the option stays 0, so the call below sets no hiding flags at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            option = View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            option |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(option);
        if (focus) {
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Zero means the bars came back, for example after a swipe. The flags are
                    // reapplied with focus false, so no further listener is added and this first
                    // one stays registered.
                    if (visibility == 0) {
                        setFullScreenWithSystemUi(window, false);
                    }
                }
            });
        }
    }

}
