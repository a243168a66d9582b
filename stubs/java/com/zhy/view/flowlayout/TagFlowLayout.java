// Stand-in for the zhy flowlayout library: a FlowLayout of tags from a TagAdapter. A tapped tag
// becomes the selected one (one at a time; tapping it again clears it), and the select listener
// hears the new selection.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private final Set<Integer> selected = new HashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        selected.clear();
        selected.addAll(adapter.preselected);
        for (int i = 0; i < adapter.data.size(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.data.get(i));
            addView(tag);
            if (selected.contains(i)) {
                adapter.onSelected(i, tag);
            } else {
                adapter.unSelected(i, tag);
            }
            tag.setOnClickListener(v -> select(position));
        }
    }

    private void select(int position) {
        if (selected.contains(position)) {
            selected.remove(position);
            adapter.unSelected(position, getChildAt(position));
        } else {
            // Unselects every other tag, so at most one stays selected; the zhy TagFlowLayout
            // allows any number unless setMaxSelectCount limits it.
            for (Integer old : selected) {
                adapter.unSelected(old, getChildAt(old));
            }
            selected.clear();
            selected.add(position);
            adapter.onSelected(position, getChildAt(position));
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(getChildAt(position), position, this);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }
}
