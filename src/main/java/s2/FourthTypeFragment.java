/*
 * Adds a level above the list: group is null while group names are shown, and it holds the chosen
 * name while that group's zikrs are shown. canHandleBack and handleBack let the host step back out
 * of the inner level.
 */
package s2;

import com.garvavan.model.ZikrInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the groups first; a tap on a group lists that group's zikrs until back is pressed.
 */
public class FourthTypeFragment extends ZikrListFragment {
    private final List<String> groups = new ArrayList<>();
    private String group;

    @Override
    protected int type() {
        return 3;
    }

    @Override
    protected void showFirstList() {
        // Starts at the group level, rebuilding the distinct names.
        handleBack();
    }

    @Override
    protected void onItemClick(int position) {
        if (group != null) {
            super.onItemClick(position);
            return;
        }
        // Only reached at the group level, so position indexes groups.
        group = groups.get(position);
        List<ZikrInfo> zikrs = new ArrayList<>();
        for (ZikrInfo zikrInfo : ZikrInfo.list(requireContext(), type())) {
            if (group.equals(zikrInfo.group)) {
                zikrs.add(zikrInfo);
            }
        }
        showZikrs(zikrs);
    }

    public boolean canHandleBack() {
        return group != null;
    }

    /**
     * Back to the list of groups.
     */
    public void handleBack() {
        group = null;
        groups.clear();
        for (ZikrInfo zikrInfo : ZikrInfo.list(requireContext(), type())) {
            // Distinct names in first-appearance order, so row order follows the data array.
            if (!groups.contains(zikrInfo.group)) {
                groups.add(zikrInfo.group);
            }
        }
        showLabels(groups);
    }
}
