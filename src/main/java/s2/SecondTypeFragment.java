/*
 * The second tab: type 1, read from zikr_second, with the default list behaviour.
 */
package s2;

public class SecondTypeFragment extends ZikrListFragment {

    @Override
    protected int type() {
        return 1;
    }
}
