// Stand-in for the base activity of QMUI's arch module, which Maven Central does not serve.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AppCompat activity the app's screens extend.
 */
public class b extends AppCompatActivity {
}
