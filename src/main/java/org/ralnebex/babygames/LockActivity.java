/*
 * Declares an activity that adds nothing to Android's Activity.
 */
package org.ralnebex.babygames;

import android.app.Activity;

public class LockActivity extends Activity {
}
