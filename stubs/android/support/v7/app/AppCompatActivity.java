// Stand-in for the support library's AppCompatActivity, whose served build needs resources that only Android's
// own build makes: a plain Activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
