/*
 * Adapter for an auto-complete field that shows a filtered, sorted subset of a list of strings. It
 * keeps two lists: mOriginalValues, a copy of the starting entries that every filter pass reads,
 * and fullList, the entries now shown, which getCount, getItem and the rows read. ArrayFilter
 * matches case-insensitive substrings and uses SoundSearcher.matchString only when no substring
 * matches. publishResults then replaces fullList with the result. Rows are drawn with black text.
 */
package com.elravia.beacon.map.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<String> implements
        Filterable {

    private ArrayList<String> fullList;
    private ArrayList<String> mOriginalValues;
    private ArrayFilter mFilter;

    public AutoCompleteAdapter(Context context, int textViewResourceId,
            int textViewResourceId2, List<String> objects) {
        super(context, textViewResourceId, textViewResourceId2, objects);
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        fullList = (ArrayList<String>) objects;
        // A separate copy, so later filter passes still start from every original entry after
        // fullList has been replaced by a narrower result.
        mOriginalValues = new ArrayList<String>(fullList);
    }

    @Override
    public int getCount() {
        // Counts fullList, not the superclass's list, so the count follows the last filter result.
        return fullList.size();
    }

    @Override
    public String getItem(int position) {
        return fullList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the row view built by the superclass is a TextView.
        TextView item = (TextView) super.getView(position, convertView, parent);
        item.setTextColor(Color.BLACK);
        return item;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused after that, so one filter instance serves the
        // adapter.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {
        private Object lock = null;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                synchronized (lock) {
                    mOriginalValues = new ArrayList<String>(fullList);
                }
            }

            // An empty or null constraint returns a copy of every original entry in its original
            // order, unsorted.
            if (constraint == null || constraint.length() == 0) {
                ArrayList<String> list = new ArrayList<String>(
                        mOriginalValues);
                results.values = list;
                results.count = list.size();
            } else {
                // Both sides are lowercased, so the constraint "caf" matches an entry "Main Cafe".
                String filterString = constraint.toString().toLowerCase();
                ArrayList<String> values = mOriginalValues;
                int count = values.size();
                ArrayList<String> newValues = new ArrayList<String>(count);

                String valueText;
                for (int i = 0; i < count; i++) {
                    valueText = values.get(i);
                    if (valueText.toLowerCase().contains(filterString)) {
                        newValues.add(valueText);
                    }
                }
                // No substring match: fall back to SoundSearcher matching
                if (newValues.size() == 0) {
                    for (int i = 0; i < count; i++) {
                        if (SoundSearcher.matchString(values.get(i),
                                filterString)) {
                            newValues.add(values.get(i));
                        }
                    }
                }
                // Natural String order, which is case-sensitive, so uppercase-initial entries sort
                // before lowercase ones.
                Collections.sort(newValues);
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                FilterResults results) {
          if (results.values!=null) {
            // Swapping fullList is what changes what getCount and getItem return.
            fullList = (ArrayList<String>) results.values;
          } else {
            fullList = new ArrayList<String>();
          }
            // A non-empty result refreshes the list; zero matches invalidates it instead.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
