/*
 * The third tab: type 2, read from zikr_third, with the default list behaviour.
 */
package s2;

public class ThirdTypeFragment extends ZikrListFragment {

    @Override
    protected int type() {
        return 2;
    }
}
