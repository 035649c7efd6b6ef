/*
 * Adds nothing to common.BaseActivity.
 */
package m2;

public class BaseActivity extends common.BaseActivity {
}
