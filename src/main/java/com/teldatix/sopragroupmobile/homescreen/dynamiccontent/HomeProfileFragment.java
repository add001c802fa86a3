package com.teldatix.sopragroupmobile.homescreen.dynamiccontent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.profil.ProfilActivity;
import com.teldatix.sopragroupmobile.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The Class HomeProfileFragment. It contains the UI view of the first name, last name and picture of the user, based on 
 * its profile/CV data.
 */
public class HomeProfileFragment extends Fragment implements HomeFragment {
	
	/** The first name, as a <code>String</code> */
	private String firstName;
	
	/** The last name, as a <code>String</code> */
	private String lastName;
	
	/** The bitmap of the picture chosen by the user */
	private Bitmap bmp;
	
	/** The <code>Button</code> for the link to the profile page */
	private Button mButton1;
	
	/** The <code>ImageView</code> that will display the user picture */
	private ImageView mIconProfil1;
	
	/** The first <code>TextView</code> that will display the first name of the user */
	private TextView mTextView1;
	
	/** The second <code>TextView</code> that will display the last name of the user */
	private TextView mTextView2;
	
	/**
	 * Reads the picture and the names before the view exists. onActivityCreated only pushes them
	 * into the widgets.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		
		// Retrieve the user profile picture from the application files directory, or use the default one
		File pic = new File(getActivity().getApplicationContext().getFilesDir()+"/"+ProfilActivity.PICTURE_FILE_NAME);
		// Only a missing file falls back to the bundled default picture.
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(pic));
			bmp = BitmapFactory.decodeStream(in);
			in.close();
		} catch (FileNotFoundException e) {
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.user_default);
		} catch (IOException e) {
			// The picture is decoded; only its file failed to close
		}
		
		// Recover first and last names stored in shared preferences, empty if not existing
		firstName = preferences.getString("firstname", "");
		// Both keys default to "" so that an untouched profile is caught by the empty check in
		// onActivityCreated.
		lastName = preferences.getString("lastname", "");
		
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View fragmentView = inflater.inflate(R.layout.home_profile_fragment, container, false);
		return fragmentView;
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// TextView's creation and set the text font
		mTextView1 = (TextView) getView().findViewById(R.id.profile_fragment_textview1);
		mTextView1.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
		mTextView2 = (TextView) getView().findViewById(R.id.profile_fragment_textview2);
		mTextView2.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
		
		// Find the ImageView and display the picture retrieved before
		mIconProfil1 = (ImageView) getView().findViewById(R.id.profile_fragment_badge1);
		mIconProfil1.setImageBitmap(bmp);

		// If the user profile has not been filled
		if (firstName.equals("") && lastName.equals("")) {
			
			// Display a specific message to encourage the user to watch its profile
			mTextView2.setText(R.string.profil_not_filled);
			// Hide the first TextView, dedicated here to display the first name
			mTextView1.setVisibility(View.GONE);
		}
		// Else, as profile data has been filled
		else {
			
			// Display the two TextView related to the first and last name, and update their content
			mTextView1.setVisibility(View.VISIBLE);
			// A profile with only one name filled still takes this branch, and the other text view
			// then shows an empty string.
			mTextView1.setText(firstName);
			mTextView2.setText(lastName);
		}
		
		mButton1 = (Button) getView().findViewById(R.id.profile_fragment_button1);
		mButton1.setText(R.string.see_complete_profil);
		mButton1.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
		mButton1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Intent intentProfileActivity = new Intent(getActivity().getApplicationContext(), ProfilActivity.class);
				startActivity(intentProfileActivity);
			}
		});

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Left empty. Picture and names are read once in onCreate, so later changes show only when the
	 * fragment is created again.
	 */
	@Override
	public void onDataLoading() {
		
	}

	@Override
	public void onDataLoaded() {
		
	}
	

}
