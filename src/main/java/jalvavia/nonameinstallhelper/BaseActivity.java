/*
 * Gives subclassing activities one-call helpers that show a text as a short or a long toast in
 * their own context.
 */
package jalvavia.nonameinstallhelper;

import android.app.Activity;
import android.widget.Toast;

public class BaseActivity extends Activity {

    protected void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
