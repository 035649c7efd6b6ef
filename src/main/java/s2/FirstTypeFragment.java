/*
 * The first tab: type 0, read from zikr_first, with the default list behaviour.
 */
package s2;

public class FirstTypeFragment extends ZikrListFragment {

    @Override
    protected int type() {
        return 0;
    }
}
