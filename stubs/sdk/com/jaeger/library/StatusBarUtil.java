// Stand-in for StatusBarUtil (com.jaeger.library), a status-bar helper no registry serves: the two
// calls the app makes (MainActivity, AboutActivity, PrivateActivity), done on the activity's window.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * 状态栏设为 color；statusBarAlpha（0~255）越大颜色越暗，0 为原色
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, statusBarAlpha));
    }

    /**
     * 状态栏图标和文字用浅色（适合深色的状态栏）
     */
    public static void setDarkMode(Activity activity) {
        Window window = activity.getWindow();
        // 取 decor view 会先建好它，之前调用（setContentView 之前）取不到 insets controller
        View decor = window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private static int darken(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        float factor = 1 - Math.min(alpha, 255) / 255f;
        int red = (int) (Color.red(color) * factor + 0.5f);
        int green = (int) (Color.green(color) * factor + 0.5f);
        int blue = (int) (Color.blue(color) * factor + 0.5f);
        return Color.argb(255, red, green, blue);
    }
}
