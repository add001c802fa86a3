package com.teldatix.sopragroupmobile.glossary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Adapter for glossary, it allows to show sort a HashMap in alphabetical order with sections for
 * each letter and enable fast scrolling.
 * 
 */
public class GlossaryAlphabeticalAdapter extends BaseExpandableListAdapter implements SectionIndexer,
        ExpandableListView.OnGroupExpandListener {

    /** Inflate the view used in the inflate list */
    private LayoutInflater inflater;

    /** List of all the words */
    private ArrayList<String> words;

    /** Hashmap that contains the definition of each word */
    private HashMap<String, String> dictionnary;

    /** Attributes used for sectionindexer */
    private String[] sections;

    /** Hashmap that contains that position of the first letter of each alphabetical section */
    private HashMap<String, Integer> alphaIndexer;

    /** Position of all sections in the list of words */
    private ArrayList<Integer> sectionsPosition;

    /** Position of the last group expanded */
    private int lastGroupExpanded;

    /** List view given by the {@link GlossaryActivity}, used to expand/collapse the owner view */
    private ExpandableListView listView;

    /** Drawable used to set arrow right on list rows */
    private Drawable listArrowRight;

    /** Drawable used to set arrow down on list rows */
    private Drawable listArrowDown;

    /**
     * Builds the row list: words sorted case-insensitively, with a one-letter header row before
     * each initial. Every key must be non-empty because its first character is read.
     */
    public GlossaryAlphabeticalAdapter(Context context, ExpandableListView listView,
            HashMap<String, String> dictionnary) {

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // -1 means no definition is expanded.
        lastGroupExpanded = -1;

        this.listView = listView;
        this.dictionnary = dictionnary;

        // We store all the words were are sorting them in case-insensitive order
        this.words = new ArrayList<String>(this.dictionnary.keySet());
        // Case-insensitive, so "apple" and "Banana" sort by letter rather than putting upper-case
        // words first.
        Collections.sort(this.words, String.CASE_INSENSITIVE_ORDER);

        // Processing the initials of the words and storing their positions
        this.alphaIndexer = new HashMap<String, Integer>();

        for (int i = 0; i < this.words.size(); i++) {
            // Initials are upper-cased with French rules, so lower- and upper-case words share one
            // section.
            String ch = this.words.get(i).substring(0, 1).toUpperCase(Locale.FRENCH);
            // The stored index adds the number of headers already counted, giving the word's
            // position once headers are inserted. Example: apple, avocado, banana give A at 0 and
            // B at 2 + 1 = 3.
            if (!this.alphaIndexer.containsKey(ch))
                this.alphaIndexer.put(ch, i + this.alphaIndexer.size());
        }

        // Building the section array
        Set<String> sectionLetters = this.alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        // Sections are sorted by letter; they are expected to follow the same order as the sorted
        // words.
        Collections.sort(sectionList);
        this.sections = new String[sectionList.size()];

        // Sorting the section array and adding section to array of words
        // Also storing the position of each section
        this.sectionsPosition = new ArrayList<Integer>();
        for (int i = 0; i < sectionList.size(); i++) {
            // Headers are inserted in ascending position, so each precomputed index already counts
            // the earlier headers. In the example the list becomes A, apple, avocado, B, banana.
            this.words.add(this.alphaIndexer.get(sectionList.get(i)), sectionList.get(i));
            this.sections[i] = sectionList.get(i);
            // These positions mark header rows; the adapter methods test them to tell headers from
            // words.
            this.sectionsPosition.add(this.alphaIndexer.get(sectionList.get(i)));
        }

        // Arrows setup to collapse/expand the list rows
        listArrowRight = context.getResources().getDrawable(R.drawable.list_arrow);
        listArrowDown = context.getResources().getDrawable(R.drawable.list_arrow_down);
        // 10000 is the highest drawable level, so a level-based drawable shows its full state.
        listArrowDown.setLevel(10000);
    }

    /**
     * A header row holds its own letter, so it maps to its own section. If no letter matches, the
     * result stays 1.
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the first letter of the word at the given position
        String currentFirstChar = this.words.get(position).substring(0, 1).toUpperCase(Locale.FRENCH);
        int result = 1;
        for (int i = 0; i < this.sections.length; i++) {
            if (this.sections[i].equals(currentFirstChar)) {
                result = i;
            }
        }
        return result;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the position of the given section, or the last position if not found

        int result = getGroupCount() - 1;
        // A section index beyond the array maps to the last row. Stored indices count header rows,
        // so they point at the header itself.
        if (section < this.sections.length) {
            result = this.alphaIndexer.get(this.sections[section]);
        }

        return result;
    }

    @Override
    public Object[] getSections() {
        // Returns the different sections in the list
        return this.sections;
    }

    /*************************************************************************************************
     * 
     * EXPANDABLELISTADAPTER METHODS
     * 
     *************************************************************************************************/

    public Object getGroup(int groupPosition) {
        // return the word at a given position
        return words.get(groupPosition);
    }

    /**
     * Header rows have no child and give null; word rows give their definition.
     */
    public Object getChild(int groupPosition, int childPosition) {
        // If the group of the child is not a section then we return the definition linked to the
        // word displayed at the group position.

        return sectionsPosition.contains(groupPosition) ? null : dictionnary.get(getGroup(groupPosition));
    }

    public int getGroupCount() {
        // Return the number of groups
        return words.size();
    }

    public int getChildrenCount(int groupPosition) {
        // Returns 1 or 0 whether if we have a header or not
        // e.g. with "A" we don't have a definition
        int result = 1;

        // Zero children keeps header rows from expanding.
        if (sectionsPosition.contains(groupPosition)) {
            result = 0;
        }
        return result;
    }

    /**
     * Ids are positions, so they change when rows change; hasStableIds reports false.
     */
    public long getGroupId(int groupPosition) {
        // Returning the position
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Return the child position
        return childPosition;
    }

    /**
     * Render the ui row at the specified position, either a Header or a row.
     * 
     * @param groupPosition
     *            position in the adapter data.
     * @param isExpanded
     *            true when the group is expanded.
     * @param convertView
     *            view reused when available.
     * @param parent
     *            parent view.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Retrieve the current word (e.g. "A")
        String currentWord = (String) getGroup(groupPosition);

        // We check if we are viewing a section
        if (sectionsPosition.contains(groupPosition)) {

            // If the convertView contains a section view we reuse it, else we create a new one
            if (convertView != null && convertView.findViewById(R.id.header_text_view) != null) {

                // The reused view is narrowed to the header TextView, which receives the text
                // below.
                convertView = convertView.findViewById(R.id.header_text_view);

            } else {

                convertView = inflater.inflate(R.layout.alphabetical_list_header, null);

            }

            // The header view is a TextView
            ((TextView) convertView).setText(currentWord);

        } else {

            // We are currently viewing a definition
            // If the convertView is not the right one we recreate one
            if (convertView == null || convertView.findViewById(R.id.row_text_view) == null) {

                // A header view lacks the row TextView, so it cannot be reused for a word.
                convertView = inflater.inflate(R.layout.alphabetical_list_row, null);

            }

            // Cast the current view as TextView
            TextView definitionToggleTextView = (TextView) convertView.findViewById(R.id.row_text_view);
            // A down arrow shows while the definition is open, a right arrow otherwise.
            definitionToggleTextView.setCompoundDrawablesWithIntrinsicBounds(isExpanded ? listArrowDown
                    : listArrowRight, null, null, null);
            definitionToggleTextView.setText(currentWord);
        }

        return convertView;

    }

    /**
     * Render the child view of a word
     * 
     * @param groupPosition
     *            position in the adapter data.
     * @param childPosition
     *            position of the child in group view.
     * @param isLastChild
     *            true when the child is the last in children list.
     * @param convertView
     *            view reused when available.
     * @param parent
     *            parent view.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // If the convertView is not a definition view we create a new one
        if (convertView == null || (convertView.findViewById(R.id.definition_text_view) == null)) {
            convertView = inflater.inflate(R.layout.glossary_definition_row, null);
        }

        //Set text of definition view
        TextView definitionView = (TextView) convertView.findViewById(R.id.definition_text_view);
        // Only word rows reach here, since header rows report no children.
        definitionView.setText(dictionnary.get(words.get(groupPosition)));

        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The child are not selectable
        return false;
    }

    @Override
    public boolean hasStableIds() {
        // We don't have Ids
        return false;
    }

    /*************************************************************************************************
     * 
     * ONGROUPEXPANDLISTENER METHODS
     * 
     *************************************************************************************************/

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapse all other definition and selecting the current one
        if (lastGroupExpanded != -1 && lastGroupExpanded != groupPosition)
            listView.collapseGroup(lastGroupExpanded);
        // Only one definition stays open: the previous one was collapsed just above.
        lastGroupExpanded = groupPosition;
        listView.setSelection(groupPosition);
    }
    
    /*************************************************************************************************
     * 
     * PUBLIC METHODS
     * 
     *************************************************************************************************/

    public void setInitialPositionTo(String keyword) {
        // The match is exact and case-sensitive; with no match the index stays 0, the first row.
        int keywordsIndex = 0;
        for(int i = 0; i< this.words.size(); i++) {
            if(words.get(i).equals(keyword)) {
                keywordsIndex = i;
                break;
            }
        }
        // Takes focus even in touch mode before the row is expanded.
        listView.requestFocusFromTouch();
        // expandGroup notifies onGroupExpand, which records this row as the open one and selects
        // it.
        listView.expandGroup(keywordsIndex);
    }
}
