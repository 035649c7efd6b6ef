/*
 * Base for the selection tabs: a subclass supplies type(), and the fragment builds a ListView,
 * fills it with that type's zikrs and routes taps to onItemClick. shown keeps the ZikrInfo list
 * behind the current rows so a row position can be turned back into a zikr.
 */
package s2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.garvavan.activity.ZikrSelectionActivity;
import com.garvavan.model.ZikrInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the selection screen: the list of its zikrs; a tap opens the selection dialog for a
 * fresh copy of that zikr.
 */
public abstract class ZikrListFragment extends Fragment {
    private ListView listView;
    private List<ZikrInfo> shown;

    protected abstract int type();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));
        // listView must exist before showFirstList, since every show call sets its adapter.
        showFirstList();
        return listView;
    }

    protected void showFirstList() {
        showZikrs(ZikrInfo.list(requireContext(), type()));
    }

    protected void showZikrs(List<ZikrInfo> zikrs) {
        shown = zikrs;
        List<String> labels = new ArrayList<>(zikrs.size());
        for (ZikrInfo zikrInfo : zikrs) {
            labels.add(zikrInfo.arabic + "\n" + zikrInfo.english);
        }
        showLabels(labels);
    }

    protected void showLabels(List<String> labels) {
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, labels));
    }

    protected void onItemClick(int position) {
        // The zikr is looked up again by id in a freshly read list, so the dialog gets default
        // numbers rather than the shown instance; the host must be a ZikrSelectionActivity.
        ZikrInfo fresh = ZikrInfo.list(requireContext(), type()).get(shown.get(position).id);
        ((ZikrSelectionActivity) requireActivity()).showSelectionDialog(fresh);
    }
}
