/*
 * Offers four actions for one health facility as plain buttons: a picture activity named in
 * resources, Google navigation, Street View and a not-available feedback dialog. onCreateView
 * reads the facility from the arguments and wires each button to one open method. The map methods
 * need both coordinates to be non-null and non-empty and otherwise show the no_coordinate error.
 */
package it.melvaro.claim.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogNoFunction;
import it.melvaro.claim.mobile.utils.Utils;

public class MenuDetailFallFragment extends MenuDetailFragment implements View.OnTouchListener{
	TextView labelView;
	boolean animation;
	int iSound;
	/**
	 * Set in onCreateView; the map methods read it, so they need the view to have been created.
	 */
	private CitrusStrutturaSanitaria struttura;
	private Button streetviewTitle,portamiTitle,picTitle,feedbackTitle;
	boolean animationFinished = false;

	public MenuDetailFallFragment() {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_maindetail_menu_linear, container, false);
		rootView.setOnTouchListener(this); 

		Bundle extras = getArguments();
		// The arguments must hold the facility serialized under the MenuDetailFragment string key;
		// with no arguments at all this line throws.
		struttura = (CitrusStrutturaSanitaria)extras.getSerializable(getResources().getString(R.string.MenuDetailFragment));

		streetviewTitle =(Button) rootView.findViewById(R.id.streetviewTitle);
		portamiTitle =(Button)rootView.findViewById(R.id.portamiTitle);
		picTitle =(Button)rootView.findViewById(R.id.picTitle);
		feedbackTitle =(Button)rootView.findViewById(R.id.feedbackTitle);

		picTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openPic(view);
			}
		});

		portamiTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openPortami(view);
			}
		});

		streetviewTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openStreetview(view);
			}
		});
		
		feedbackTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openFeedback(view);
			}
		});

		return rootView;	
	}

	public void openPic(View view){
		Class<? extends Activity> activityType = Activity.class;
		// Only the class of the instance Utils.forName returns for the PicActivity string is used,
		// as the target of an explicit intent.
		Activity picActivity = Utils.forName( activityType, getResources().getString(R.string.PicActivity));
		Intent intent = new Intent(getActivity(), picActivity.getClass());
		startActivity(intent);
	}
	
	/**
	 * Opens Street View at the facility's latitude and longitude; a null or empty value for either
	 * shows the error dialog instead.
	 */
	public void openStreetview(View view){
		if((struttura.getLatitude() != null && !"".equals(struttura.getLatitude())) && 
				struttura.getLongitude() != null && !"".equals(struttura.getLongitude()) ){
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("google.streetview:cbll=" + struttura.getLatitude() + "," + struttura.getLongitude() + "&cbp=1,99.56,,1,-5.27&mz=21"));
			startActivity(intent);
		}
		else{
			DialogError erDialog = new DialogError ();
			// Imposto il messaggio di errore
			Bundle args = new Bundle();
			args.putString("error", getResources().getString(R.string.no_coordinate));
			erDialog.setArguments(args);

			erDialog.show (getActivity().getSupportFragmentManager(), "errCon");
		}
	}
	
	/**
	 * Same coordinate check as openStreetview, but it starts Google navigation to the point.
	 */
	public void openPortami(View view){
		if((struttura.getLatitude() != null && !"".equals(struttura.getLatitude())) && 
				struttura.getLongitude() != null && !"".equals(struttura.getLongitude()) ){
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("google.navigation:q=" + struttura.getLatitude() + "," + struttura.getLongitude()));
			startActivity(intent);
		}
		else{
			DialogError erDialog = new DialogError ();
			// Imposto il messaggio di errore
			Bundle args = new Bundle();
			args.putString("error", getResources().getString(R.string.no_coordinate));
			erDialog.setArguments(args);

			erDialog.show (getActivity().getSupportFragmentManager(), "errCon");
		}
	}
	public void openFeedback(View view){
		workingProgress();
	}

	/**
	 * Returns false so touches on the root view are not consumed here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	private void workingProgress() {
    	DialogNoFunction nf = new DialogNoFunction();	   
    	nf.show(getActivity().getSupportFragmentManager(), null);		    	
    }

}
