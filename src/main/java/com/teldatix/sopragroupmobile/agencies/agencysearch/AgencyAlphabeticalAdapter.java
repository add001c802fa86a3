/*
 * Backs an alphabetical, filterable list of agencies with a letter header row before each group
 * and a section index for fast scrolling. The constructor and each filter result pass through
 * updateSectionsIndexerAndPOISList, which sorts the agencies, inserts one placeholder agency per
 * first letter and records where those headers sit. getView draws the recorded positions as
 * headers and every other position as a row with an arrow. The filter always searches a
 * header-free copy taken at construction.
 */
package com.teldatix.sopragroupmobile.agencies.agencysearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.agencies.AgenciesWSResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AgencyAlphabeticalAdapter extends ArrayAdapter<AgenciesWSResult> implements SectionIndexer {
    private Filter filter;
    private LayoutInflater inflater;
    /**
     * Maps each upper-cased first letter to the adapter position of its header row, counted after
     * the headers are inserted.
     */
    private HashMap<String, Integer> alphaIndexer;
    private String[] sections;
    private List<Integer> sectionsPosition;
    private Drawable listArrowRight;
    /**
     * The same list object passed to super, so the headers added to it and the filter's clear and
     * add calls are what getView and the indexer read.
     */
    private ArrayList<AgenciesWSResult> pois;
    public ArrayList<AgenciesWSResult> allItems;

    public AgencyAlphabeticalAdapter(Context context, int textViewResourceId, ArrayList<AgenciesWSResult> pois) {
        super(context, textViewResourceId, pois);
        this.pois = pois;
        // Created before headers are inserted, so the filter's copy holds only real agencies and a
        // search never matches a header row.
        this.filter = new POIFilter(this.pois);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pois = updateSectionsIndexerAndPOISList(this.pois);
        this.listArrowRight = context.getResources().getDrawable(R.drawable.list_arrow);
    }

    public ArrayList<AgenciesWSResult> updateSectionsIndexerAndPOISList(ArrayList<AgenciesWSResult> poisList) {
        Collections.sort(poisList);
        alphaIndexer = new HashMap<String, Integer>();
        for (int i = 0; i < poisList.size(); i++) {
            // Upper-cases in the French locale; an item whose toString is empty would throw here.
            String letter = poisList.get(i).toString().substring(0, 1).toUpperCase(Locale.FRENCH);
            if (!alphaIndexer.containsKey(letter)) {
                // The header position is the index in the sorted list plus one slot for each
                // header placed before it; for sorted Aix, Albi, Brest this gives A at 0 and B at
                // 2 + 1 = 3.
                int value = i + alphaIndexer.size();
                alphaIndexer.put(letter, value);
            }
        }
        Set<String> sectionLetters = alphaIndexer.keySet();
        // create a list from the set to sort
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionsPosition = new ArrayList<Integer>();
        for (int i = 0; i < sectionList.size(); i++) {
            // A placeholder agency whose city is the letter stands in for the header row.
            AgenciesWSResult fictitious = new AgenciesWSResult();
            fictitious.setCity(sectionList.get(i));
            // Inserting in ascending letter order keeps later offsets valid: A goes to 0, giving
            // [A, Aix, Albi, Brest], then B goes to 3, giving [A, Aix, Albi, B, Brest].
            poisList.add(alphaIndexer.get(sectionList.get(i)), fictitious);
            sections[i] = sectionList.get(i);
            sectionsPosition.add(alphaIndexer.get(sectionList.get(i)));
        }
        return poisList;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the section by matching the row's first letter, upper-cased as in the indexer,
        // against the sorted letters.
        String currentFirstChar = pois.get(position).toString().substring(0, 1).toUpperCase(Locale.FRENCH);
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].equals(currentFirstChar)) {
                return i;
            }
        }
        return 1;
    }

    @Override
    public int getPositionForSection(int section) {
        // A section index past the last letter maps to the final position in the adapter.
        if (section < sections.length) {
            return alphaIndexer.get(sections[section]);
        } else {
            return getCount() - 1;
        }
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        String currentPOIName = pois.get(position).toString();
        // Header rows are recognised by their recorded position, not by the item's content.
        if (sectionsPosition.contains(position)) {
            // A recycled header view is itself the header TextView, since findViewById matches a
            // view's own id; otherwise a fresh header is inflated.
            if (v != null && v.findViewById(R.id.header_text_view) != null) {
                v = v.findViewById(R.id.header_text_view);
            } else {
                v = inflater.inflate(R.layout.alphabetical_list_header, null);
            }
            ((TextView) v).setText(currentPOIName);
        } else {
            // Inflates a row when there is no view to recycle or the recycled one is a header.
            if (v == null || v.findViewById(R.id.row_text_view) == null) {
                v = inflater.inflate(R.layout.alphabetical_list_row, null);
            }
            TextView poiNameTextView = (TextView) v.findViewById(R.id.row_text_view);
            poiNameTextView.setCompoundDrawablesWithIntrinsicBounds(listArrowRight, null, null, null);
            poiNameTextView.setText(currentPOIName);
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    private class POIFilter extends Filter {
        private ArrayList<AgenciesWSResult> original;
        private ArrayList<AgenciesWSResult> filtered;

        public POIFilter(ArrayList<AgenciesWSResult> poisList) {
            this.original = new ArrayList<AgenciesWSResult>(poisList);
            this.filtered = new ArrayList<AgenciesWSResult>(poisList);
        }

        // Filter method to fill list view after search
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // We implement here the filter logic
            String prefix = constraint.toString().toLowerCase(Locale.FRENCH);
            ArrayList<AgenciesWSResult> originalList = new ArrayList<AgenciesWSResult>(this.original);

            // An empty query brings back every original agency.
            if (prefix == null || prefix.length() == 0) {
                results.values = originalList;
                results.count = originalList.size();
            } else {
                ArrayList<AgenciesWSResult> newList = new ArrayList<AgenciesWSResult>();
                int count = originalList.size();
                for (int i = 0; i < count; i++) {
                    AgenciesWSResult poi = originalList.get(i);
                    String poiName = poi.toString().toLowerCase(Locale.FRENCH);
                    if (poiName.contains(prefix)) {
                        newList.add(poi);
                    }
                }
                results.values = newList;
                results.count = newList.size();
            }
            return results;
        }

        // Publish results after the search
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Headers are rebuilt for the matched agencies before they reach the adapter, so the
            // section data follows the current rows.
            this.filtered = updateSectionsIndexerAndPOISList((ArrayList<AgenciesWSResult>) results.values);
            notifyDataSetChanged();
            // Empties and refills the adapter's backing list, the one pois refers to, so getView
            // and the indexer read the filtered rows.
            clear();
            int count = this.filtered.size();
            for (int i = 0; i < count; i++) {
                add((this.filtered.get(i)));
                notifyDataSetInvalidated();
            }
        }
    }
}
