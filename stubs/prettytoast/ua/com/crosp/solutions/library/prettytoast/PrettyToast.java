// Stand-in for the pretty-toast library's PrettyToast: a coloured Toast with Iconify icons.
package ua.com.crosp.solutions.library.prettytoast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.Iconify;

public class PrettyToast {
    private static final int COLOR_SUCCESS = 0xFF43A047;
    private static final int COLOR_ERROR = 0xFFE53935;
    private static final int COLOR_INFO = 0xFF1E88E5;

    public static void showSuccess(Context context, String msg, String leftIcon, String rightIcon, int duration) {
        show(context, msg, leftIcon, rightIcon, duration, COLOR_SUCCESS);
    }

    public static void showError(Context context, String msg, String leftIcon, String rightIcon, int duration) {
        show(context, msg, leftIcon, rightIcon, duration, COLOR_ERROR);
    }

    public static void showInfo(Context context, String msg, String leftIcon, String rightIcon, int duration) {
        show(context, msg, leftIcon, rightIcon, duration, COLOR_INFO);
    }

    private static void show(Context context, String msg, String leftIcon, String rightIcon, int duration, int color) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(dp(context, 16), dp(context, 12), dp(context, 16), dp(context, 12));
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(context, 8));
        layout.setBackground(background);

        addIcon(context, layout, leftIcon);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setPadding(dp(context, 8), 0, dp(context, 8), 0);
        layout.addView(text);
        addIcon(context, layout, rightIcon);

        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /** Adds the icon only when its key is known to a registered Iconify module. */
    private static void addIcon(Context context, LinearLayout layout, String key) {
        if (key == null || key.length() == 0 || Iconify.findIconForKey(key) == null) {
            return;
        }
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(new IconDrawable(context, key).color(Color.WHITE).sizeDp(24));
        layout.addView(icon);
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
