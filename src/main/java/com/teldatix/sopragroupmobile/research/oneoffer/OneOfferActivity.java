/*
 * Shows one job offer passed in the intent extras as three swipeable pages (summary, mission and
 * profile) under a header title that follows the visible page, and lets the user share the offer
 * or apply for it. onCreate copies the extras into fields, pulls every number out of the duration
 * text, builds the pager and prepares two store dialogs; the page fragments later read the fields
 * back through the public getters. The menu routes to Facebook, Twitter or email sharing, which
 * show a trophy toast once an app or chooser is launched. applyFor checks the profile saved in the
 * default shared preferences and, if it is complete, builds an HTML application mail whose
 * recipient depends on the contract type; otherwise it offers to open the profile screen.
 */
package com.teldatix.sopragroupmobile.research.oneoffer;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.customnavigation.CustomNavigationActivity;
import com.teldatix.sopragroupmobile.customnavigation.CustomPagerAdapter;
import com.teldatix.sopragroupmobile.customnavigation.viewpagerindicator.CirclePageIndicator;
import com.teldatix.sopragroupmobile.profil.ProfilActivity;
import com.teldatix.sopragroupmobile.research.CustomDialog;
import com.teldatix.sopragroupmobile.trophy.TrophyToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe qui affiche les détails d'une offre.
 */
public class OneOfferActivity extends CustomNavigationActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * Background container whose drawable is dithered in onCreate.
	 */
	private LinearLayout mCentralLinearLayout;
	/**
	 * Header title above the pager, set by initialisePaging and then by onPageSelected to match
	 * the visible page.
	 */
	private TextView mOneOfferTextView;

	private CustomPagerAdapter mPagerAdapter;
	private CirclePageIndicator mIndicator;

	/**
	 * Set when a matching share target is found; checked after the search to decide whether the
	 * store dialog is shown.
	 */
	private Boolean isTwitter = false;
	private Boolean isFacebook = false;

	// Informations de l'offre
	private String offerSopraAgencyName;
	/**
	 * Contract type from the "stage" extra; a non-empty value becomes the first page's title, and
	 * the exact value "Stage" sends applications to the internship address.
	 */
	private String offerMissionContract;
	/**
	 * Offer reference, used in shared links and in the application mail subject.
	 */
	private String offerMissionReference;
	/**
	 * Profile and mission hold HTML: the fragments render them with Html.fromHtml, and the share
	 * and mail bodies join them with two line breaks.
	 */
	private String offerProfil;
	private String offerMission;
	private String offerTitle;

	// Custom dialog
	private CustomDialog twitterAlert;
	/**
	 * Store dialogs, built once in onCreate and shown by the share methods when no matching app is
	 * installed.
	 */
	private CustomDialog.Builder twitterBuilder;

	private CustomDialog facebookAlert;
	private CustomDialog.Builder facebookBuilder;

	/**
	 * Resource strings loaded in onCreate: the email chooser title and the dialog button labels.
	 */
	private String shareDialog;
	private String yes;
	private String no;

	/**
	 * Every run of digits found in the "dureeStage" extra, in order; stays empty when that extra
	 * is missing or empty.
	 */
	private ArrayList<Integer> numbers = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_offer_main_layout);

		// Initialisation des composants de l'interface graphique
		this.mCentralLinearLayout = (LinearLayout) findViewById(R.id.one_offer_activity_central_linearlayout);
		// Works with the RGBA_8888 window format set in onAttachedToWindow.
		this.mCentralLinearLayout.getBackground().setDither(true);
		this.mOneOfferTextView = (TextView) findViewById(R.id.one_offer_activity_text_view);

		Bundle extras = getIntent().getExtras();

		// Without extras nothing below runs: the offer fields stay null, no pager is set up and
		// neither store dialog is built.
		if (extras != null) {
			// Les informations en provenance du Bundle
			this.offerMissionContract = extras.getString("stage");
			this.offerMissionReference = extras.getString("reference");
			this.offerSopraAgencyName = extras.getString("region");
			this.offerMission = extras.getString("mission");
			this.offerProfil = extras.getString("profil");
			this.offerTitle = extras.getString("title");

			// Pour la durée, on a besoin d'extraire le nombre de mois
			// uniquement par la suite
			if (extras.getString("dureeStage") != null
					&& !extras.getString("dureeStage").equals("")) {
				Log.d("durée", extras.getString("dureeStage"));
				// Each maximal digit run becomes one entry, e.g. "3 à 6 mois" gives [3, 6] and "6
				// mois" gives [6]; text with no digits adds nothing.
				Pattern p = Pattern.compile("\\d+"); // Le pattern à vérifier
				Matcher m = p.matcher(extras.getString("dureeStage")); // La
																		// chaine
																		// à
																		// vérifier
				for (; m.find();)
					numbers.add(Integer.parseInt(m.group()));

				for (int i = 0; i < numbers.size(); i++) {
					Log.d("nombre", "" + String.valueOf(numbers.get(i)));
				}
			}

			// Les fragments à affichers
			initialisePaging();

			// These strings serve both dialogs below and the chooser in shareByEmail.
			Resources res = getResources();
			shareDialog = res.getString(R.string.send_mail_with);
			yes = res.getString(R.string.yes);
			no = res.getString(R.string.no);

			// Dialogue pour le partage Twitter
			twitterBuilder = new CustomDialog.Builder(this);
			twitterBuilder.setTitle(getString(R.string.twitter_dialog_title));
			twitterBuilder.setMessage(getString(R.string.twitter_dialog_message));
			// Yes closes the dialog and opens the Twitter app's store listing; the flags keep that
			// screen out of the history and clear it when the task is reset.
			twitterBuilder.setPositiveButton(yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							Intent marketIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.twitter.android"));
							marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
								Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
							startActivity(marketIntent);		
						}
					});
			twitterBuilder.setNegativeButton(no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

			twitterAlert = twitterBuilder.create();

			// Dialogue pour le partage Facebook
			facebookBuilder = new CustomDialog.Builder(this);
			facebookBuilder.setTitle(getString(R.string.facebook_dialog_title));
			facebookBuilder.setMessage(getString(R.string.facebook_dialog_message));
			// Same flow as the Twitter dialog, pointing at the Facebook app's store listing
			// instead.
			facebookBuilder.setPositiveButton(yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							Intent marketIntent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id=com.facebook.katana"));
							marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
								Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
							startActivity(marketIntent);
						}
					});
			facebookBuilder.setNegativeButton(no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

			facebookAlert = facebookBuilder.create();

		}

	}

	// Initialisation de la pagination
	private void initialisePaging() {

		// The order here fixes the positions handled in onPageSelected: OneOfferResumeFragment at
		// 0, OneOfferMissionFragment at 1, OneOfferProfilFragment at 2. Pages get no arguments;
		// they read their data from this activity.
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this,
				OneOfferResumeFragment.class.getName()));
		fragments.add(Fragment.instantiate(this,
				OneOfferMissionFragment.class.getName()));
		fragments.add(Fragment.instantiate(this,
				OneOfferProfilFragment.class.getName()));

		// Uses the support fragment manager, matching the support-library Fragment pages.
		this.mPagerAdapter = new CustomPagerAdapter(
				super.getSupportFragmentManager(), fragments);
		ViewPager pager = (ViewPager) super
				.findViewById(R.id.one_offer_activity_central_viewpager);
		pager.setAdapter(this.mPagerAdapter);
		pager.setCurrentItem(0);

		// Si nous avons pu récupérer un type de stage (Stage ou contrat)
		if (!"".equals(this.offerMissionContract)) {
			// Nous l'affichons
			this.mOneOfferTextView.setText(offerMissionContract);
		} else {
			// sinon, nous affichons un texte par défaut
			this.mOneOfferTextView
					.setText(R.string.one_offer_resume_fragment_title);
		}

		// Page changes reach this activity through the indicator bound to the pager, so
		// onPageSelected can update the header.
		mIndicator = (CirclePageIndicator) findViewById(R.id.one_offer_activity_central_indicator);

		mIndicator.setViewPager(pager);
		mIndicator.setSnap(true);
		mIndicator.setOnPageChangeListener(this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Permet d'avoir une image de fond en dithering.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	// Notification du changement de page
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	// Scroll entre les différentes pages
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	// Getter
	public String getOfferSopraAgencyName() {
		return this.offerSopraAgencyName;
	}

	// Getter de l'état de l'offre (Stage ou Contract)
	public String getOfferMissionContract() {
		return this.offerMissionContract;
	}

	// Getter de la référence de l'offre
	public String getOfferMissionReference() {
		return this.offerMissionReference;
	}

	// Getter du profil de l'offre
	public String getOfferProfil() {
		return this.offerProfil;
	}

	// Getter de la mission de l'offre
	public String getOfferMission() {
		return this.offerMission;
	}

	// Getter du titre de l'offre
	public String getOfferTitle() {
		return this.offerTitle;
	}

	// Getter / Setter de l'objet Number (Durée du stage)
	public ArrayList<Integer> getNumbers() {
		// Returns the list itself, not a copy, so changes made by callers show up here.
		return this.numbers;
	}

	/**
	 * Replaces the list; a later getNumbers returns the new one.
	 */
	public void setNumbers(ArrayList<Integer> numbers) {
		this.numbers = numbers;
	}

	// Notifié lors de la selection de la page
	@Override
	public void onPageSelected(int position) {
		// Titles follow the page order set in initialisePaging; case 0 repeats its
		// contract-or-default rule, so going back to the first page restores the same title.
		switch (position) {
		case 0:
			if (!"".equals(offerMissionContract)) {
				mOneOfferTextView.setText(offerMissionContract);
			} else {
				mOneOfferTextView
						.setText(R.string.one_offer_resume_fragment_title);
			}
			break;
		case 1:
			mOneOfferTextView.setText(R.string.one_offer_mission_fragment_title);
			break;
		case 2:
			mOneOfferTextView.setText(R.string.one_offer_profil_fragment_title);
			break;

		default:
			break;
		}
	}

	// Partage de l'offre sur Facebook
	public void shareOnFacebook() {
		// Builds a plain-text share, searches the installed handlers for one whose activity class
		// name contains "facebook", and launches only that one.
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		String shareBody;

		// Before Honeycomb only the offer link is shared; from Honeycomb on, the title is followed
		// by the mission and profile with their HTML converted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			shareBody = "http://www.recruit.example/page.php?reference="
					+ offerMissionReference;
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		}
		else {
			// Joining the Spanned from Html.fromHtml to a String keeps only its text, so styling
			// is dropped; e.g. "<b>Java</b>" becomes "Java", and <br/> becomes a line break.
			shareBody = offerTitle
					+ "\n"
					+ Html.fromHtml(offerMission + "<br/><br/>" + offerProfil);
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		}

		// Flag 0 lists every matching activity; the loop stops at the first name that qualifies.
		List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(shareIntent, 0);

		for (final ResolveInfo app : activityList) {

			// rechercher facebook
			if ((app.activityInfo.name).contains("facebook")) {
				isFacebook = true;
				final ActivityInfo activity = app.activityInfo;
				final ComponentName name = new ComponentName(
						activity.applicationInfo.packageName, activity.name);

				shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// Setting the component makes the intent explicit, so no chooser appears and only
				// the found app opens; NEW_TASK starts it in its own task.
				shareIntent.setComponent(name);

				startActivity(shareIntent);
				// The share trophy (id 4, also used by the Twitter and email paths) shows as soon
				// as the app is launched, before anything is posted.
				TrophyToast.makeTextForTrophyId(this, R.string.custom_toast_share, 4).show();
				break;
			}

		}

		// si l'application n'existe pas
		if (!isFacebook) {
			Log.d("Activity Not Found", "No facebook");
			// With no handler matched, the store dialog built in onCreate is shown.
			facebookAlert.show();
		}
	}

	// Partage de l'offre sur Twitter
	public void shareOnTwitter() {

		// Shares the title, a blank line and the offer link with the Twitter post screen, if that
		// handler is installed.
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Some text");

		String shareBody = "http://www.recruit.example/page.php?reference="
				+ offerMissionReference;

		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, offerTitle
				+ "\n\n" + shareBody);
		List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(shareIntent, 0);

		for (final ResolveInfo app : activityList) {

			// Rechercher twitter
			if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {
				isTwitter = true;
				final ActivityInfo activity = app.activityInfo;
				final ComponentName name = new ComponentName(
						activity.applicationInfo.packageName, activity.name);

				shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				shareIntent.setComponent(name);

				startActivity(shareIntent);
				TrophyToast.makeTextForTrophyId(this, R.string.custom_toast_share, 4).show();
				break;
			}
		}

		// Si le package twitter n'est pas trouvé
		if (!isTwitter) {
			Log.d("Activity Not Found", "No twitter");
			twitterAlert.show();
		}

	}

	// Partage de l'offre par Email
	public void shareByEmail() {
		// Unlike the social shares, the user picks the mail app from a chooser titled with
		// shareDialog; the body is the mission and profile converted from HTML.
		Intent messageIntent = new Intent(android.content.Intent.ACTION_SEND);
		messageIntent.setType("message/rfc822");
		messageIntent.putExtra(Intent.EXTRA_SUBJECT, offerTitle);
		messageIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "@gmail.com" });
		messageIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(offerMission + "<br/><br/>" + offerProfil));

		startActivity(Intent.createChooser(messageIntent, shareDialog));
		// The trophy shows right after the chooser opens, whether or not a mail is sent.
		TrophyToast.makeTextForTrophyId(this, R.string.custom_toast_share, 4).show();

	}

	// Le profil est-il complet ?
	public boolean profileIsComplete() {

		// Complete means eight non-empty strings (first and last name, address, email, school
		// name, start, end and studies) and non-zero skill and language counts. Missing keys read
		// as empty or zero, so a profile never saved is incomplete; phone and job fields are
		// optional.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean profilCompleted = false;
		if (!sp.getString("firstname", "").equals("") &&
			!sp.getString("lastname", "").equals("") &&
			!sp.getString("address", "").equals("") &&
			!sp.getString("email", "").equals("") &&
			sp.getInt("nbSkill", 0) != 0 &&
			sp.getInt("nbLanguage", 0) != 0 &&
			!sp.getString("schoolName", "").equals("") &&
			!sp.getString("schoolStart", "").equals("") &&
			!sp.getString("schoolEnd", "").equals("") &&
			!sp.getString("studies", "").equals("") ) {
			profilCompleted = true;
		}
		return profilCompleted;
	}

	/* Déposer une candidature à l'offre */
	public void applyFor(View v) {
		// An incomplete profile leads to the popup, and no mail is built.
		if (profileIsComplete()) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(this);

			String userName = sp.getString("firstname", "") + " "
					+ sp.getString("lastname", "");

			String skillsList = "";

			// On écrit la liste des compétences
			int nbSkills = sp.getInt("nbSkill", 0);
			// Skills are stored under skill0 to skill{n-1}; each becomes an indented bullet line
			// ending in <br/>, so a count of 0 leaves the list empty.
			for (int i = 0; i < nbSkills; i++) {
				skillsList += "&nbsp;&nbsp;&nbsp;"
						+ getString(R.string.bullet_point)
						+ sp.getString("skill" + i, "") + "<br/>";
			}

			String languagesList = "";

			// On écrit la liste des langues
			int nbLanguages = sp.getInt("nbLanguage", 0);

			// Languages are joined with ", " and no trailing separator: with 3 languages only
			// indices 0 and 1 get a comma, giving "a, b, c".
			for (int i = 0; i < nbLanguages; i++) {
				languagesList += sp.getString("language" + i, "");

				if (i != nbLanguages - 1) {
					languagesList += ", ";
				}
			}

			// L'adresse du recruteur selon le type de contrat
			String receiverAddress;
			// Only the exact, case-sensitive value "Stage" picks the internship address; any other
			// contract type, including an empty one, goes to the job address.
			if (offerMissionContract.equals("Stage")) {
				receiverAddress = getString(R.string.recrut_internship_email);
			} else {
				receiverAddress = getString(R.string.recrut_job_email);
			}

			// Le sujet de l'email
			String subject = getString(R.string.recrut_start_of_email_subject)
					+ " " + offerMissionReference + " : " + offerTitle;

			// L'énoncé de l'email
			String mailContent = "<b>" + getString(R.string.profil_firstname_label) 
					+ "</b> " + sp.getString("firstname", "") 
					+ "<br/><b>" + getString(R.string.profil_lastname_label) 
					+ "</b> " + sp.getString("lastname", "") 
					+ "<br/><b>" + getString(R.string.profil_address_label) 
					+ "</b> " + sp.getString("address", "") 
					+ "<br/><b>" + getString(R.string.profil_email_label) 
					+ "</b> " + sp.getString("email", "") 
					+ "<br/><b>" + getString(R.string.profil_phone_label) 
					+ "</b> " + sp.getString("phone", "") 
					+ "<br/><br/><b>" + getString(R.string.last_school) 
					+ "</b>" + sp.getString("studies", "") + getString(R.string.at) 
					+ sp.getString("schoolName", "") + getString(R.string.from) 
					+ sp.getString("schoolStart", "") + getString(R.string.to)
					+ sp.getString("schoolEnd", "") + "<br/><br/><b>" 
					+ getString(R.string.last_company) + "</b>" 
					+ sp.getString("job", "") + getString(R.string.at) 
					+ sp.getString("company", "") + getString(R.string.from)
					+ sp.getString("jobStart", "") + getString(R.string.to) 
					+ sp.getString("jobEnd", "") 
					+ "<br/><br/><b>" + getString(R.string.profil_skill_label) + "</b> " + "<br/>" + skillsList 
					+ "<br/><b>" + getString(R.string.profil_language_label) 
					+ "</b> " + languagesList + "<br/><br/><br/>" + userName
					+ "<br/><br/><br/>"
					+ getString(R.string.recrut_email_content_1) + "<br/>"
					+ getString(R.string.recrut_email_content_2) + getString(R.string.app_name) + ".";
			
			// On créé l'intent de mail
			Intent messIntent = new Intent(android.content.Intent.ACTION_SEND);
			// message/rfc822 asks for mail apps; mailContent puts a bold label before each profile
			// value, and optional fields such as phone or company appear blank when not saved.
			messIntent.setType("message/rfc822");

			// Subject is the resource prefix, a space, the reference, " : " and the title, e.g.
			// prefix + " R42 : Developer".
			messIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			messIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { receiverAddress });
			messIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					Html.fromHtml(mailContent));

			
			// No chooser is used here. With no app to handle message/rfc822 nothing is sent and
			// no trophy is won.
			try {
				startActivity(messIntent);
				// Trophy id 3, distinct from the share trophy, shows only when startActivity did
				// not throw.
				TrophyToast.makeTextForTrophyId(this, R.string.custom_toast_apply_for, 3).show();
			}
			catch (ActivityNotFoundException ex) {
				Log.i("Unable to send an email with the current device", ex.getMessage());
			}
		}
		else
		{
			// On ouvre une pop-up indiquant qu'il faut que l'utilisateur complète son profil
	
			showUnableToApplyPopup();	
		}

	}
	
	/**
	 * Affiche une pop-up indiquant que la candidature ne peut pas être déposée
	 * (si le profil d'un utilisateur n'est pas complet par exemple).
	 */
	private void showUnableToApplyPopup() {		
		// A new dialog is built on each call; OK opens the profile screen through
		// startRootActivity and then dismisses, while Cancel only dismisses.
		CustomDialog.Builder alertDialogBuilder = new CustomDialog.Builder(this);
 
		// Titre de l'alerte
		alertDialogBuilder.setTitle(R.string.unable_to_apply_for_title)
		.setMessage(R.string.unable_to_apply_for_message)
		.setPositiveButton(R.string.unable_to_apply_for_ok,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				Intent profilIntent = new Intent(OneOfferActivity.this, ProfilActivity.class);
				startRootActivity(profilIntent);
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.unable_to_apply_for_cancel,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.dismiss();
			}
		});
 
		CustomDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items from one_offer_menu are handled in onOptionsItemSelected.
		getSherlock().getMenuInflater().inflate(R.menu.one_offer_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, handled or not, still goes on to the superclass, whose result is returned.
		if (item.getItemId() == R.id.menu_result_wheel) {
			showWheel(this);
		} else if (item.getItemId() == R.id.share_on_facebook) {
			shareOnFacebook();
		} else if (item.getItemId() == R.id.share_on_twitter) {
			shareOnTwitter();
		} else if (item.getItemId() == R.id.share_by_email) {
			shareByEmail();
		}

		return super.onOptionsItemSelected(item);
	}

	/** On listen les touches cliquées de la manette du Téléphone */
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key calls showWheel, as the menu_result_wheel item does, and returning
		// true marks the key as handled; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showWheel(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
