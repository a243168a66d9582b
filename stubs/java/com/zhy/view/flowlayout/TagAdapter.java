// Stand-in for the zhy flowlayout library: the tags' data, their views and which start selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    final List<T> data;
    final Set<Integer> preselected = new HashSet<>();

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }

    public void setSelectedList(int... positions) {
        // Used only at the next setAdapter; zhy's adapter also redraws its layout.
        preselected.clear();
        for (int position : positions) {
            preselected.add(position);
        }
    }
}
