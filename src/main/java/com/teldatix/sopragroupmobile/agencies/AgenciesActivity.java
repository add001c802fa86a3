package com.teldatix.sopragroupmobile.agencies;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MyLocationOverlay;
import com.readystatesoftware.maps.TapControlledMapView;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.agencies.agencysearch.SearchAgencyActivity;
import com.teldatix.sopragroupmobile.agencies.augmentedreality.ARActivity;
import com.teldatix.sopragroupmobile.customnavigation.CustomNavigationActivity;
import com.teldatix.sopragroupmobile.dataloading.GroupInfos;
import com.teldatix.sopragroupmobile.dataloading.GroupInfosLoadedServiceListener;
import com.teldatix.sopragroupmobile.dataloading.LoadDataService;
import com.teldatix.sopragroupmobile.dataloading.LoadDataServiceBinder;
import com.teldatix.sopragroupmobile.dataloading.LoadDataStatus;
import com.teldatix.sopragroupmobile.research.CustomDialog;

import java.util.ArrayList;

/**
 * Shows the agencies as pins on a map. They come from the bound LoadDataService, either at once or
 * through the listener callback.
 */
public final class AgenciesActivity extends CustomNavigationActivity implements GroupInfosLoadedServiceListener, ServiceConnection
{

	private CustomItemizedOverlay<CustomOverlayItem> itemizedOverlay;
	private TapControlledMapView mapView;
	public final static String POIS_EXTRA_NAME ="pois";
	ArrayList<AgenciesWSResult> pois;
	private CustomDialog clientExceptionDialog;
	private LoadDataService loadDataService;
	private MyLocationOverlay myLocation;
	
	// ========================================================
	// Public Methods
	// ========================================================
	
	/** Initialise la carte, la centre sur la position de l'utilisateur au premier fix
	 * et se connecte au service de chargement des données pour afficher les agences.*/
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agencies);
		
		mapView = (TapControlledMapView) findViewById(R.id.map_view);
	    mapView.setBuiltInZoomControls(true);
	    // Starts empty so the augmented reality and search actions do nothing until agencies
	    // arrive.
	    pois= new ArrayList<AgenciesWSResult>();
	    
	    final MapController mapController = mapView.getController();

	    myLocation = new MyLocationOverlay(this, mapView);
	    // Runs only once, at the first location fix, and zooms to level 12.
	    myLocation.runOnFirstFix(new Runnable() {
	        public void run() {
	        	mapController.animateTo(myLocation.getMyLocation());
	        	mapController.setZoom(12);
	        }
	    });

	    mapView.getOverlays().add(myLocation);
	    myLocation.enableMyLocation();

	    // Filled and added to the map only in fillPoi().
	    itemizedOverlay = new CustomItemizedOverlay<CustomOverlayItem>(getResources().getDrawable(R.drawable.pin), mapView);
	    initAlertDialog();
	    //Lancement de l'initialisation du service de dataLoadings
	    Intent bindLoadDataServiceIntent = new Intent(this, LoadDataService.class);
		// Leads to onServiceConnected(). It is paired with unbindService() in onDestroy().
		bindService(bindLoadDataServiceIntent, this, Context.BIND_AUTO_CREATE);
	}

	/** Location updates run only while the map is on screen */
	@Override
	protected void onResume() {
		super.onResume();
		myLocation.enableMyLocation();
	}

	@Override
	protected void onPause() {
		myLocation.disableMyLocation();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A failed load leaves this screen among the service's listeners
		if(loadDataService != null){
			loadDataService.removeGroupInfosLoadedServiceListener(this);
		}
		//Quitte le service de dataLoadings
		unbindService(this);
		super.onDestroy();
	}
		
	/** Prépare la fenêtre de dialogue qui propose de recharger les agences
	 * lorsqu'une erreur est survenue lors de leur chargement.
	 */
	public void initAlertDialog() {
		CustomDialog.Builder clientExceptionBuilder = new CustomDialog.Builder(this);
			
		clientExceptionBuilder.setTitle(R.string.reload_agencies_loading_title);
		clientExceptionBuilder.setMessage(R.string.reload_agencies_loading_message);
		clientExceptionBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override public void onClick(final DialogInterface dialog, final int id) {
				dialog.dismiss();
				// The service may not be connected yet, in which case "yes" only closes the
				// dialog.
				if(loadDataService != null){
					loadDataService.retryLoadGroupDataIfNecessary();
				}
			}
		});
		
		clientExceptionBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override public void onClick(final DialogInterface dialog, final int id) {
				dialog.dismiss();
			}
		});
		
		// Built once and shown again after each failed load.
		clientExceptionDialog = clientExceptionBuilder.create();
	}
	
	
	/** Permet de replir les différentes agences (Pois = Point Of Interest) en latitude et longitude
	 * sur la map afin d'afficher le détail sur l'agence par l'intermédiaire d'un callout view, quand
	 * l'utilisateur clique sur un pin de la carte.
	 ***/
	public void fillPoi() {
		for(AgenciesWSResult poi : pois) {
			GeoPoint point = null;
			
			// Coordinates arrive as strings. A malformed or null value throws here.
			double agencyLatitude = Double.parseDouble(poi.getLatitude());
			double agencyLongitude = Double.parseDouble(poi.getLongitude());
			
			// GeoPoint takes microdegrees, so 48.8566 becomes 48856600.
			point = new GeoPoint((int)(agencyLatitude*1E6),(int)(agencyLongitude*1E6));
			CustomOverlayItem overlayitem = new CustomOverlayItem(point, poi);
			itemizedOverlay.addOverlayItem(overlayitem);
		}
		mapView.getOverlays().add(itemizedOverlay);
	}
	
	/** Lance l'activité de réalité augmentée, pour cela, il vérifie que la liste d'agence est bien remplie.*/
	public void launchAugmentedRealityActivity(View v) {
		if(pois.size() != 0) {
			Intent arIntent = new Intent(AgenciesActivity.this, ARActivity.class);
			// The list is passed whole as an extra, so its elements must be serializable.
			arIntent.putExtra(POIS_EXTRA_NAME, pois);
			startActivity(arIntent);
		}
	}
	
	/** Lance l'activité de recherche d'agence, pour cela, il vérifie que la liste d'agence est bien remplie.
	 * Une fois terminé, l'activité renvoie les cordonnées du point que l'on vient de séléctionné, ce point
	 * nous permet de recentre la map autour du point sélectionné. 
	 */
	private void launchResearchAgencyActivity() {
		if(pois.size() != 0) {
			final Intent searchAgencyIntent = new Intent(this, SearchAgencyActivity.class);
			searchAgencyIntent.putExtra(POIS_EXTRA_NAME, pois);
			startActivityForResult(searchAgencyIntent, START_RESEARCH_REQUEST_CODE);
		}
	}
	
	/**
	 * Used to recognise the search result in onActivityResult().
	 */
	public final static int START_RESEARCH_REQUEST_CODE = 2;
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == START_RESEARCH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// The search activity must return both coordinates as decimal strings.
			final double agencyLatitude = Double.parseDouble(data.getStringExtra("poiLatitude"));
			final double agencyLongitude = Double.parseDouble(data.getStringExtra("poiLongitude"));
			
			final GeoPoint geoPointPOIcenter = new GeoPoint((int)(agencyLatitude*1E6),(int)(agencyLongitude*1E6));
			// Recentres immediately without changing the zoom.
			mapView.getController().setCenter(geoPointPOIcenter);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// ========================================================
	// Inherited Methods
	// ========================================================
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSherlock().getMenuInflater().inflate(R.menu.agencies_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Every item, handled or not, is still passed to the superclass.
		if(item.getItemId() == R.id.menu_show_wheel)
			showWheel(this);
		else if(item.getItemId() == R.id.menu_search_agency)
			launchResearchAgencyActivity();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key opens the wheel and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showWheel(this);
		    return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Récupération simple du service
		loadDataService = ((LoadDataServiceBinder)service).getService();
		
		// If the data is already loaded, it is handled synchronously. Otherwise the activity
		// registers and asks the service to retry.
		if(loadDataService.getGroupInfos() != null){
			//Les informations sont déjà chargées par le service
			onGroupInfosLoaded(loadDataService.getGroupInfos(), LoadDataStatus.SUCCESS);
		} else {
			//S'inscrit à sa liste de listener pour
			//obtenir les agences quand elles sont téléchargées
			loadDataService.addGroupInfosLoadedServiceListener(this);
			loadDataService.retryLoadGroupDataIfNecessary();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		//nothing to do.
	}

	@Override
	public void onGroupInfosLoaded(GroupInfos groupInfos, LoadDataStatus loadDataStatus) {
		// Stub data counts as a success. Unregistering after success stops later loads from adding
		// the pins again. On failure the listener stays registered, so a retry from the dialog
		// arrives here.
		if((loadDataStatus == LoadDataStatus.STUB_LOADED || loadDataStatus == LoadDataStatus.SUCCESS)
				&& groupInfos != null){
			pois = groupInfos.getAgencies();
			fillPoi();
			loadDataService.removeGroupInfosLoadedServiceListener(this);
		}else{
			try{
				// The activity may already be finishing when this asynchronous callback runs.
				clientExceptionDialog.show();
			}catch(WindowManager.BadTokenException e){
				Log.v("Error occured : "+e.getClass().getSimpleName(), "This error happened when the dialog try to show it and the" +
					"user has closed the activity just after. Error catched to don't have a force close in the application.\n"+e.getMessage());
			}catch (IllegalStateException e) {
				Log.v("Error occured : "+e.getClass().getSimpleName(), "This error happened when the dialog try to show it and is" +
				"already closed. Error catched to don't have a force close in the application.\n"+e.getMessage());
			}
		}
		
	}
	
}
