/*
 * Shows a profile's skills and languages as chip-like labels, laid out in horizontal rows that
 * wrap inside two vertical lists, and lets the user add or remove them. On resume, fillViews
 * clears the lists and takes the counts from the activity's in-memory lists or from default shared
 * preferences. showSkills then builds each chip with getASkill and places it with addSkillInRow,
 * which starts a new row once a running width passes maxWidth. addSkill appends one entry typed
 * into an autocomplete field, and save rebuilds the in-memory lists from the chips before the
 * parent save runs. The running widths, maxWidth and the current row are shared by all these
 * methods, so showSkills must run before chips are added by hand.
 */
package com.teldatix.sopragroupmobile.profil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.utils.Utils;

import java.util.ArrayList;

public class ProfilFragmentSkill extends ProfilFragment 
{
	LinearLayout skillList;
	LinearLayout languageList;
	/**
	 * Running width in pixels of the current skill row, where each chip counts as its measured
	 * width plus 10. It is compared with maxWidth to decide when to wrap.
	 */
	private int widthSoFarSkills;
	private int widthSoFarLanguages;
	private Context applicationContext = null;
	/**
	 * Set only in showSkills, to the display width minus 120. Until then it is 0, so any chip
	 * placed earlier would exceed it and start its own row.
	 */
	private int maxWidth = 0;
	private LinearLayout skillLine;
	/**
	 * References taken from the activity in fillViews, and null until then. save clears and
	 * refills them from the chips.
	 */
	private ArrayList<String> skillsHM;
	private ArrayList<String> languagesHM;
	private Resources resources;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	
		return inflater.inflate( R.layout.profil_fragment_skill_layout, container, false );
	}

   	public void onActivityCreated(Bundle savedInstanceState)
   	{
   		super.onActivityCreated(savedInstanceState);
   		// The application context is used to build every chip and both autocomplete adapters.
   		applicationContext = getActivity().getApplicationContext();
   		resources = getActivity().getResources();
   		
   		TextView skillText = (TextView)getActivity().findViewById(R.id.profil_skill_label);
   		TextView langText = (TextView)getActivity().findViewById(R.id.profil_language_label);
   		
   		skillText.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
   		langText.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
   		
        skillList = (LinearLayout)getActivity().findViewById(R.id.skill_list);
        languageList = (LinearLayout)getActivity().findViewById(R.id.language_list);

        // Autocomplete suggestions come from these fixed string arrays, shown with the custom
        // dropdown row layout.
        String[] skillsArray = getResources().getStringArray(R.array.skills_array);
        String[] languagesArray = getResources().getStringArray(R.array.languages_array);
        
        ArrayAdapter<String> skillAdapter = new ArrayAdapter<String>(applicationContext, R.layout.custom_autocomplete_dropdown, skillsArray);
        AutoCompleteTextView skillAutocomplete = (AutoCompleteTextView)getActivity().findViewById(R.id.skill_autocomplete);
        skillAutocomplete.setAdapter(skillAdapter);
        
        ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(applicationContext, R.layout.custom_autocomplete_dropdown, languagesArray);
        AutoCompleteTextView languageAutocomplete = (AutoCompleteTextView)getActivity().findViewById(R.id.language_autocomplete);
        languageAutocomplete.setAdapter(languageAdapter);
        
   	}
   	
   	public void onResume()
   	{
   		// Chips are rebuilt on every resume, so they reflect the activity's current lists or the
   		// stored preferences.
   		fillViews();
   		super.onResume();
   	}
   	
   	public void showSkills(LinearLayout skillList, int nbSkills, SharedPreferences prefs, String type, boolean editionMode)
   	{
   		Display display = ((ProfilActivity)getActivity()).getDisplay();
   		// For example, a display 720 pixels wide gives a maxWidth of 600.
   		maxWidth = display.getWidth()-120;
        skillLine = new LinearLayout(applicationContext);
        LayoutParams params =     new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
   							            LayoutParams.WRAP_CONTENT);
   		params.setMargins(0, 0, 0, 5);
        skillLine.setLayoutParams(params);
   		skillLine.setGravity(Gravity.LEFT);
   		skillLine.setOrientation( LinearLayout.HORIZONTAL );
   		// The first row is added empty right away, so addSkillInRow always finds a last child to
   		// append to.
   		skillList.addView(skillLine);
   		// The rows are new, so the running width of this type starts again
   		if(type.equals("skill"))
   		{
   			widthSoFarSkills = 0;
   		}
   		else
   		{
   			widthSoFarLanguages = 0;
   		}
   		// Example with maxWidth 600 and chips measuring 200, 250 and 180: the running width goes
   		// to 210, then 470, then 660, so the third chip wraps to a new row.
   		for(int i=0; i<nbSkills; i++)
   		{
   			TextView skill = getASkill(prefs, i, type);
   			if(type.equals("skill"))
   	   		{
	   			// The extra 10 covers the chip's 5-pixel left and right margins.
	   			widthSoFarSkills += skill.getMeasuredWidth()+10;
	   			addSkillInRow(widthSoFarSkills, maxWidth, skillList, skill, "skill");
   	   		}
   	   		else
   	   		{
   	   			widthSoFarLanguages += skill.getMeasuredWidth()+10;
	   			addSkillInRow(widthSoFarLanguages, maxWidth, skillList, skill, "language");
   	   		}      			
   		}
   		// The autocomplete rows are shown only in edition mode. Each call sets both rows, so the
   		// language call repeats the skill call's setting.
   		if(editionMode)
   		{
   			((LinearLayout)getActivity().findViewById(R.id.skill_autocomplete_row)).setVisibility(View.VISIBLE);
   			((LinearLayout)getActivity().findViewById(R.id.language_autocomplete_row)).setVisibility(View.VISIBLE);
   		}
   		else
   		{
   			((LinearLayout)getActivity().findViewById(R.id.skill_autocomplete_row)).setVisibility(View.GONE);
   			((LinearLayout)getActivity().findViewById(R.id.language_autocomplete_row)).setVisibility(View.GONE);
   		}
   	}
   	
   	public TextView getASkill(SharedPreferences prefs, final int i, final String type)
   	{
   		TextView skill = new TextView(applicationContext);
   		skill.setBackgroundResource(R.drawable.skill_background);
   		skill.setTextColor(applicationContext.getResources().getColor(android.R.color.white));
   		// editionMode is inherited. In edition mode a chip shows its name followed by red removal
   		// text and removes itself when tapped.
   		if(editionMode)
   		{
   			String removeSkillText;
   			if(type.equals("skill"))
   			{
   		   		if(skillsHM.isEmpty())
   		   		{
   		   			// When the in-memory list is empty, the name is read from the prefs key
   		   			// "skill"+i, falling back to the index as text if the key is absent.
   		   			removeSkillText = prefs.getString("skill"+i, ""+i) 
   	  				+ "<font color='#" 
   	  				+ resources.getString(R.color.red_ribbon).substring(3)
   	  				+ "'>" 
   	  				+ getString(R.string.remove_skill_text)+"</font>";
   		   		}
   		   		else
   		   		{
   		   			removeSkillText = skillsHM.get(i) 
   	   	  				+ "<font color='#" 
   	   	  				+ resources.getString(R.color.red_ribbon).substring(3)
   	   	  				+ "'>" 
   	   	  				+ getString(R.string.remove_skill_text)+"</font>";
   		   		}
   			}
   			else
   			{
	   			if(languagesHM.isEmpty())
	   			{
	   				removeSkillText = prefs.getString("language"+i, ""+i) 
		  				+ "<font color='#" 
		  				+ resources.getString(R.color.red_ribbon).substring(3)
		  				+ "'>" 
		  				+ getString(R.string.remove_skill_text)+"</font>";
	   			}
	   			else
	   			{
	   				removeSkillText = languagesHM.get(i) 
	   	  				+ "<font color='#" 
	   	  				+ resources.getString(R.color.red_ribbon).substring(3)
	   	  				+ "'>" 
	   	  				+ getString(R.string.remove_skill_text)+"</font>";
	   			}
   			}

   			// SPANNABLE keeps the colored span that fromHtml produced.
   			skill.setText(Html.fromHtml(removeSkillText), BufferType.SPANNABLE);
   			
   			skill.setOnClickListener(
   	            new View.OnClickListener()
	   	        {
	   	        	public void onClick(View v)
	   	        	{	
	   	        		// The parent check keeps a chip that is already detached from being
	   	        		// removed again.
	   	        		if(v.getParent() != null)
	   	        		{
	   	        			if(type.equals("skill"))
	   	        			{
	   	        				String text = ((TextView)v).getText().toString();
	   	        				// Drops the last two characters to recover the name, the same
	   	        				// strip that save applies in edition mode. Math.max stops texts
	   	        				// shorter than two characters from producing a negative end index.
	   	        				String value = text.substring(0, Math.max(0, text.length() -2));
	   	        				((ProfilActivity)getActivity()).removeSkill(value);
	   	        			}
	   	        			else
	   	        			{
	   	        				String text = ((TextView)v).getText().toString();
	   	        				String value = text.substring(0, Math.max(0, text.length() -2));
	   	        				((ProfilActivity)getActivity()).removeLanguage(value);
	   	        			}
	   	        			
	       	        		((LinearLayout)v.getParent()).removeView(v);
	   	        		}
	   	        		
	   	        	}
	   	        }
	   		);
   		}
   		else
   		{
   			// In read-only mode the chip holds the plain name from a key such as "skill3" or
   			// "language0". Each shown name is also passed to the activity's add method.
   			skill.setText(prefs.getString(type+i, null));

   			if(type.equals("skill"))
   			{
   				((ProfilActivity)getActivity()).addSkill(skill.getText().toString());
   			}
   			else
   			{
   				((ProfilActivity)getActivity()).addLanguage(skill.getText().toString());
   			}	

   		}
   		skill.setTextSize(14);
   		skill.setPadding(5, 2, 5, 2);
	    LayoutParams params =     new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                  													  LayoutParams.WRAP_CONTENT);
	    params.setMargins(5, 0, 5, 0);
	    skill.setLayoutParams(params);
	    // Measuring with 0 specs (UNSPECIFIED) gives the text's natural size, which callers add to
	    // the running width before layout.
	    skill.measure(0, 0); //must call measure!
	    return skill;
   	}
   	public void addSkillInRow(int newWidthSoFar, int maxWidth, final LinearLayout skillList, TextView skill, final String type)
   	{
		// Wrap case: the chip would overflow the last row, so it opens a new row instead.
		if(newWidthSoFar > maxWidth)
   		{
			//create new line, add the missing skill
   			skillLine = new LinearLayout(applicationContext);
   			LayoutParams paramsLin =     new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
   																      LayoutParams.WRAP_CONTENT);
   			skillLine.setLayoutParams(paramsLin);
   			skillLine.setOrientation(LinearLayout.HORIZONTAL);
   			skillLine.setGravity(Gravity.LEFT);
   			LayoutParams params;
   			// A chip wider than a whole row may wrap its text and takes the full row width.
   			// Otherwise it keeps its measured size.
   			if(skill.getMeasuredWidth() > maxWidth)
   			{
   				skill.setSingleLine(false);
   				params =       new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
   																 	 LayoutParams.WRAP_CONTENT);
   			}
   			else
   			{
   				
   				params =  new LinearLayout.LayoutParams(skill.getMeasuredWidth(),
   						                  skill.getMeasuredHeight());

   			}
		    params.setMargins(0, 0, 0, 5);
		    skillLine.addView(skill, params);
   			// The new row goes at the end of the list, so chips that don't wrap are appended to it
   			// through getChildAt(count-1).
   			skillList.addView(skillLine);
   			if(type.equals("skill"))
   			{
   				// The running width restarts with only this chip. Continuing the example above:
   				// 660 exceeds 600, so the width becomes 180 + 10 = 190.
   				widthSoFarSkills = skill.getMeasuredWidth()+10;
   			}
   			else
   			{
   				widthSoFarLanguages = skill.getMeasuredWidth()+10;
   			}
   		}
   		else
   		{
   			// No wrap: the chip is appended to the list's last row with the same 5-pixel side
   			// margins that getASkill uses.
   			LinearLayout currentLine = (LinearLayout) skillList.getChildAt(skillList.getChildCount()-1);
   	   	    LayoutParams params1 =     new LinearLayout.LayoutParams(skill.getMeasuredWidth(),
   				              						   skill.getMeasuredHeight());
   	   		params1.setMargins(5, 0, 5, 0);
   	    	currentLine.addView(skill, params1);
   		}
   	}
   	/**
   	 * Handles both add buttons. Any view whose id is not the skill add button is treated as the
   	 * language add button.
   	 */
   	public void addSkill(final View v)
   	{
   	    TextView tv;
   	    if(v.getId() == R.id.skill_add_button)
   	    {
   	    	tv = (TextView) getActivity().findViewById(R.id.skill_autocomplete);
   	    }
   	    else
   	    {
   	    	tv = (TextView) getActivity().findViewById(R.id.language_autocomplete);
   	    }
   		
   		// matches needs the whole string to fit, so input of only whitespace is cleared. Empty
   		// input fits neither branch, so nothing is added.
   		if(tv.getText().toString().matches("\\s+"))
   		{
   			tv.setText("");
   		}
   		else if(tv.getText().toString().length()>0)
   		{
   	   	    TextView skill = new TextView(applicationContext);

   	   	    skill.setBackgroundResource(R.drawable.skill_background);
   	   	    skill.setTextColor(applicationContext.getResources().getColor(android.R.color.white));
   	   	    if(editionMode)
   	   	    {
	   	   	    skill.setOnClickListener(
	                    new View.OnClickListener()
   	                {
   	                	public void onClick(View v)
   	                	{	
   	                		// The handler reaches the list through the row's parent and uses the
   	                		// list's id to choose which activity list to update. A chip in neither
   	                		// list is only removed from its row.
   	                		if(v.getParent().getParent() != null)
   	                		{
   	                			LinearLayout chipList = (LinearLayout) v.getParent().getParent();
   	                			if(chipList.getId() == R.id.skill_list)
	   	   	        			{
	   	   	        				String text = ((TextView)v).getText().toString();
	   	   	        				String value = text.substring(0, text.length() -2);
	   	   	        				((ProfilActivity)getActivity()).removeSkill(value);
	   	   	        			}
	   	   	        			else if(chipList.getId() == R.id.language_list)
	   	   	        			{
	   	   	        				String text = ((TextView)v).getText().toString();
	   	   	        				String value = text.substring(0, text.length() -2);
	   	   	        				((ProfilActivity)getActivity()).removeLanguage(value);
	   	   	        			}
    	   	        			
   	       	        		((LinearLayout)v.getParent()).removeView(v);
   	   	        			}
   	                	}
   	                }
   	            );
   	   	    }
   	   		// Same name-plus-red-removal-text markup as getASkill, so save and the click handlers
   	   		// strip the same suffix.
   	   		String removeSkillText = tv.getText() 
   	  				+ "<font color='#" 
   	  				+ resources.getString(R.color.red_ribbon).substring(3)
   	  				+ "'>" 
   	  				+ getString(R.string.remove_skill_text)+"</font>";
   	   		skill.setText(Html.fromHtml(removeSkillText), BufferType.SPANNABLE);
   	   		skill.setTextSize(14);
   	   		skill.setPadding(5, 2, 5, 2);
   	   		
   	   		
   		    skill.measure(0, 0);

   	   		LayoutParams params =  new LinearLayout.LayoutParams(skill.getMeasuredWidth(),
   				                  						     skill.getMeasuredHeight());
   	   		params.setMargins(5, 0, 5, 0);
   	    	skill.setLayoutParams(params);
   	    	
   	    	// The running width grows before the wrap check. If the list is null, the width still
   	    	// grows but the chip is neither placed nor recorded, and the field keeps its text.
   	    	if(v.getId() == R.id.skill_add_button)
	   		{
   	    		widthSoFarSkills = widthSoFarSkills+skill.getMeasuredWidth()+10;
		    	if(skillList != null)
		    	{
		    		addSkillInRow(widthSoFarSkills, maxWidth, skillList, skill, "skill");
   	   	    		((ProfilActivity)getActivity()).addSkill(tv.getText().toString());
   	    			tv.setText("");
   	    		}
	   		}
   	    	else
   	    	{
	   	    	widthSoFarLanguages = widthSoFarLanguages+skill.getMeasuredWidth()+10;
		    	if(languageList !=null)
		    	{
		    		// The type "languages" differs from "language", but addSkillInRow only tests
		    		// for "skill", so either value resets the language width.
		    		addSkillInRow(widthSoFarLanguages, maxWidth, languageList, skill, "languages");
		    		((ProfilActivity)getActivity()).addLanguage(tv.getText().toString());
   	    			tv.setText("");
   	    		}
   	    	}
	    }
   	}
   	public void save()
   	{
   		int skillOffset = 0;
   		if(editionMode)
   		{
   			// In edition mode chips end with the removal text, so two characters are stripped.
   			// Read-only chips hold plain names and are kept whole.
   			skillOffset = 2;
   		}
   		ViewGroup line;
   		
   		// Emptied before it is refilled from the chips, in row order and then left to right.
   		skillsHM.clear();
   		if(skillList != null)
   		{
   			int i;
	   		for(i = 0; i < skillList.getChildCount();i++)
	   		{
	   			line = (ViewGroup)skillList.getChildAt(i);
	   			for (int j = 0; j < line.getChildCount(); j++) 
	   			{
	   				View child = line.getChildAt(j);
	   				// Only plain TextView chips are collected. AutoCompleteTextView and Button are
	   				// TextView subclasses, so they are excluded explicitly.
	   				if(child instanceof TextView && !(child instanceof AutoCompleteTextView) && !(child instanceof Button))
	   				{
	   					String content = ((TextView)child).getText().toString();
	   					// Math.max stops texts shorter than the offset from producing a negative
	   					// end index.
	   					content = content.substring(0, Math.max(0, content.length() - skillOffset));
	   					skillsHM.add(content);
	   				}
		   		}
			}	 
   		}
   		languagesHM.clear();
   		if(languageList != null)
   		{
			for(int i = 0; i < languageList.getChildCount(); i++)
			{
				line = (ViewGroup)languageList.getChildAt(i);
				for (int j = 0; j < line.getChildCount(); j++) 
				{
					View child = line.getChildAt(j);
					if(child instanceof TextView && !(child instanceof AutoCompleteTextView) && !(child instanceof Button))
					{
						String content = ((TextView)child).getText().toString();
	   					content = content.substring(0, Math.max(0, content.length() - skillOffset));
	   					languagesHM.add(content);
	   				}
		   		}
			}
   		}
   		// The parent save runs only after both lists are refilled.
   		super.save();
   	}
   	
    void fillViews()
    {
    	super.fillViews();
    	
    	// Returns after the parent's fillViews when there is no activity, or before
    	// onActivityCreated has set the list fields.
    	if((getActivity() == null) || (skillList == null) || (languageList == null))
    		return;
    	
   		// Keeps the first child of each list and removes every row after it. showSkills then adds
   		// fresh rows.
   		if(skillList.getChildCount() > 1)
   		{
   			skillList.removeViews(1, skillList.getChildCount()-1);
   		}
   		if(languageList.getChildCount() > 1)
   		{
   			languageList.removeViews(1, languageList.getChildCount()-1);
   		}
		int nbSkills = 0, nbLanguages = 0;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		// Must be assigned before showSkills, because getASkill reads these lists.
		skillsHM = ((ProfilActivity)getActivity()).getSkillsHM();
		languagesHM = ((ProfilActivity)getActivity()).getLanguagesHM();

		
		// In edition mode the counts come from the activity's in-memory lists, but only while one
		// of them is non-empty. Otherwise both counts are read from prefs, with 0 when the key
		// is absent.
		if(editionMode && !(skillsHM.isEmpty() && languagesHM.isEmpty()))
		{
			if(!skillsHM.isEmpty())
			{
				nbSkills = skillsHM.size();
			}
			if(!languagesHM.isEmpty())
			{
				nbLanguages = languagesHM.size();
			}

		}
		else
		{
			// Stored counts live under the keys "nbSkill" and "nbLanguage".
			nbSkills = prefs.getInt("nbSkill", 0);
			nbLanguages = prefs.getInt("nbLanguage", 0);
		}
		
		showSkills(skillList, nbSkills, prefs, "skill", editionMode);
		showSkills(languageList, nbLanguages, prefs, "language", editionMode);
    }
    
    /**
     * Adds nothing to the parent's handling of the mode change.
     */
    protected void onEditionModeChanged(boolean mode)
    {
    	super.onEditionModeChanged(mode);
    	
    }
}
