/*
 * Shows a rotating selector wheel for one health facility and, for the sector the wheel points at,
 * a coloured balloon with the function name and a triangular arrow. Touches on the root view turn
 * the wheel image to the finger's angle, map that angle to one of four sectors and redraw the
 * balloon, and each move plays a click sound. Two releases in a row on the same sector, or a tap
 * on the balloon, start that sector's action: a not-available dialog, Google navigation, Street
 * View, or the activity named in resources. The selected index in functionActive is shared by the
 * touch handler, drawRect and the balloon's click listener.
 */
package it.melvaro.claim.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.melvaro.android.utils.ImageUtils;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogNoFunction;
import it.melvaro.claim.mobile.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MenuDetailBallonFragment extends MenuDetailFragment implements View.OnTouchListener{

	/**
	 * Base of the wheel; its top and bottom set how high the balloons sit above and below it.
	 */
	private ImageView baseRuota;
	/**
	 * Labels indexed like aClassActivity; drawRect shows the one at functionActive.
	 */
	private String[] functionsName;
	private SoundPool sp;
	/**
	 * Sound id returned by SoundPool.load, played on each move event.
	 */
	int iSound;
	TextView labelView;
	Location location;

	boolean isGPSEnabled = false;
	boolean isNetworkEnabled = false;
	boolean canGetLocation = false;
	boolean animation;

	/**
	 * Sector chosen by the latest touch; -1 until the first touch.
	 */
	private int functionActive = -1;
	/**
	 * Sector of the previous release; a release on that same sector again launches its action.
	 */
	private int lastFunctionActive = -1;
	/**
	 * Targets by sector index: null shows the not-available dialog, the StreetView and Navigator
	 * markers choose a map intent, and any other class is started as an activity.
	 */
	private ArrayList<Class<?>> aClassActivity = new ArrayList<Class<?>>();
	boolean animationFinished = false;
	/**
	 * Read from the fragment arguments in onCreateView; its latitude and longitude feed the map
	 * intents.
	 */
	private CitrusStrutturaSanitaria struttura;

	public MenuDetailBallonFragment() {
	}

	private  CGRect CGRectMake(int x, int y, int width, int height){
		CGRect r = new CGRect();
		r.origin.x=x;
		r.origin.y=y;
		r.size.width= width;
		r.size.height= height;
		return r;
	}

	/**
	 * Turns origin plus size into edges, e.g. origin (10,20) with size 30x40 gives left 10, top
	 * 20, right 40, bottom 60.
	 */
	private  Rect RectFromCGRect(CGRect cgRect){
		Rect r = new Rect();
		r.left=cgRect.origin.x;
		r.top=cgRect.origin.y;
		r.right=cgRect.origin.x+cgRect.size.width;
		r.bottom=cgRect.origin.y+cgRect.size.height;
		return r;

	}
	
	private CGPoint CGPointMake(int x,int y){
		CGPoint r = new CGPoint();
		r.x=x;
		r.y=y;
		return r;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Per l'animazione 
		animation = true;

		//////////////////////////////////////////
		//Serve per inizializzare il baloon
		functionActive = -1;
		lastFunctionActive = -1;

		// Nome della funzione
		functionsName = new String[5];
		functionsName[0] = "FEEDBACK MELVARO";
		functionsName[1] = "PORTAMI";
		functionsName[2] = "VEDI CON STRETVIEW"; 
		functionsName[3] = "PRENOTAZIONE ON-LINE"; 

		// Per ora
		Class<? extends Activity> activityType = Activity.class;
		// Only the class of the returned instance is kept, as the target for sector 3.
		Activity picActivity = Utils.forName( activityType, getResources().getString(R.string.PicActivity));

		// Cleared first so the list holds exactly these four entries, one per sector index 0 to 3.
		aClassActivity.clear();
		aClassActivity.add(null);
		aClassActivity.add(Navigator.class);
		aClassActivity.add(StreetView.class);
		aClassActivity.add(picActivity.getClass());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_detail_fragment, container, false);
		rootView.setOnTouchListener(this);

		Bundle extras = getArguments();
		// The arguments must carry the facility serialized under the MenuDetailFragment string
		// key; with no arguments at all this line throws.
		struttura = (CitrusStrutturaSanitaria)extras.getSerializable(getResources().getString(R.string.MenuDetailFragment));

		//Rotella selettore icone
		baseRuota = (ImageView)rootView.findViewById(R.id.base_selettore_icone);
		
		labelView = (android.widget.TextView)rootView.findViewById(R.id.balloon_title);

		// Lets the volume keys adjust the music stream that the click sound plays on.
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		//impostiamo stream e prinorita logica intorno invece alla priorita lineare ovvero con la priorit all'ultimo id inserito
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		iSound = sp.load(getActivity(), R.raw.ipod_click, 1); 

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The SoundPool made in onCreateView goes with its view.
		sp.release();
	}

	// Individua la funzione selezionata
	private Integer getFunctionByAngle(float angle) {
		// The selector is drawn 40 degrees off, and each function covers 90 degrees. For example,
		// 130 becomes (130-40)/90 = 1, and 85 becomes round(0.5) = 1; from 355 the count wraps to 0.
		float angleForFunction = 90;
		float position = Math.round((angle - 40) / angleForFunction);
		return (int) position % 4;
	}

	// Ruota il selettore
	private BigDecimal rotateSelettore(MotionEvent ev) {
		// Ruota
		ImageView ruotaSelettore = (ImageView) getView().findViewById(R.id.ruota_selettore);
		// The angle is measured from the touch point around the centre of ruota_selettore in its
		// parent, e.g. left 100 and width 200 give centre x 200.
		BigDecimal angle = new BigDecimal(ImageUtils.angleFromCenterPointByPosition(ev.getX(), ev.getY(), ruotaSelettore
				.getWidth()/2+ruotaSelettore.getLeft(), ruotaSelettore.getHeight()/2+ruotaSelettore.getTop()));
		// The image turns by the angle minus 40, the same offset getFunctionByAngle removes, so
		// the drawn pointer and the chosen sector agree.
		ImageUtils.rotate(ruotaSelettore, angle.floatValue()-40);
		return angle;
	}
	
	/**
	 * Acts only for ImageView or RelativeLayout views, and returns true in every case; consuming
	 * ACTION_DOWN is what lets the gesture's later move and up events arrive here.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		if((v instanceof ImageView) || (v instanceof RelativeLayout)){

			final int action = MotionEventCompat.getActionMasked(event);
			BigDecimal angle;

			// Switch sull'azione
			switch (action) {
				case MotionEvent.ACTION_UP:{
				
					// Ruota e individua la funzione
					angle = rotateSelettore(event);
					functionActive = getFunctionByAngle(angle.floatValue());

					/////////////////////////////////////////////////
					// Riclicco o clicco su altra funzione
					if(lastFunctionActive == functionActive){
						// Individua la classe da richiamare
						if(aClassActivity.get(functionActive) == null){
							// Index 0 has no target class, so the not-available dialog is shown.
							workingProgress();

						} else {
							// Without coordinates StreetView goes on to the check below, which shows
							// the error as the balloon does.
							if(aClassActivity.get(functionActive) == StreetView.class && struttura.getLatitude() != null && !"".equals(struttura.getLatitude())
									&& struttura.getLongitude() != null && !"".equals(struttura.getLongitude())){
								// Street View intent in the google.streetview scheme with the
								// facility's latitude and longitude.
								Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("google.streetview:cbll=" + struttura.getLatitude() + "," + struttura.getLongitude() + "&cbp=1,99.56,,1,-5.27&mz=21"));
								startActivity(intent);
							} else if(aClassActivity.get(functionActive) == Navigator.class || aClassActivity.get(functionActive) == StreetView.class){
								if((struttura.getLatitude() != null && !"".equals(struttura.getLatitude())) && 
										struttura.getLongitude() != null && !"".equals(struttura.getLongitude()) ){
									Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("google.navigation:q=" + struttura.getLatitude() + "," + struttura.getLongitude()));
									startActivity(intent);
								}
								else{
									DialogError erDialog = new DialogError ();
									// Imposto il messaggio di errore
									Bundle args = new Bundle();
									// Error text from the no_coordinate string, passed to the
									// dialog under the key error.
									args.putString("error", getResources().getString(R.string.no_coordinate));
									erDialog.setArguments(args);

									erDialog.show (getActivity().getSupportFragmentManager(), "errCon");
								}

							} else {
								// Any other class, here the one from PicActivity, is started as an
								// explicit activity.
								Intent intent = new Intent(getView().getContext(), aClassActivity.get(functionActive));
								startActivity(intent);
							}
						}
					} else {
						lastFunctionActive = functionActive;
					}
					// Redrawn on every release so the balloon follows the newly chosen sector.
					drawRect();
					break;
				}

				case MotionEvent.ACTION_MOVE:{
					
					angle = rotateSelettore(event);
					functionActive = getFunctionByAngle(angle.floatValue());

					/////////////////////////////////////////////////
					// Nuova funzione - ? segnale di move
					drawRect();
					// Full volume on both channels, no loop, normal rate; it repeats for every
					// move event.
					sp.play(iSound, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);

					break;
				}

				// ACTION_DOWN and other actions are only consumed.
				default:
					return true;
			}
		}
		return true;
	}
	
	/**
	 * Small integer size, point and rectangle holders that drawRect uses to place the balloon in
	 * pixels.
	 */
	class CGSize {
		int width, height;
	}
	class CGPoint{
		int x,y;
	}
	class CGRect{

		CGPoint origin = new CGPoint();
		CGSize size = new CGSize();
		public CGRect()
		{
		}
	}
	

	/**
	 * Rebuilds the balloon and arrow for functionActive inside main_menu_id, e.g. a 1000x1800
	 * parent gives a 400x200 balloon and rightX = 1000 - 10 - 400 = 590; the old balloon and arrow
	 * are removed before the new ones are added.
	 */
	private void drawRect() {
		
		RelativeLayout view = (RelativeLayout)getActivity().findViewById(R.id.main_menu_id);
		int width =(int) (view.getWidth()/(2.5));
		int height = view.getHeight()/9;

		// Draw all balloon
		int distanceFromBorder = 10;
		int distanceFromBall = 20;
		int arrowDist = distanceFromBorder+5;
		int arrowHeight = 30;
		int arrowWidth = 30;

		CGRect rootFrame = CGRectMake(0, 0, view.getWidth(), view.getHeight());
		int leftX = rootFrame.origin.x + distanceFromBorder;
		int rightX = rootFrame.size.width + rootFrame.origin.x - distanceFromBorder - width;
		// topY puts the balloon 20 px above the base wheel, bottomY 20 px below it.
		int topY = baseRuota.getTop() - distanceFromBall - height;
		int bottomY = baseRuota.getBottom() + distanceFromBall;

		CGPoint v0;
		CGPoint v1;
		CGPoint v2;
		v0=v1=v2=null;

		View balloonView = getActivity().getLayoutInflater().inflate(R.layout.balloon_view_item, view, false);
		// Reads functionActive when clicked, so it acts on the sector shown at that moment; unlike
		// the touch path, StreetView without coordinates shows the error here directly.
		balloonView.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				

				// Individua la classe da richiamare
				if(aClassActivity.get(functionActive) == null){
					workingProgress();

				} else {
					if(aClassActivity.get(functionActive) == StreetView.class){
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
						
					} else if(aClassActivity.get(functionActive) == Navigator.class){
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

					} else {
						Intent intent = new Intent(v.getContext(), aClassActivity.get(functionActive));
						startActivity(intent);
					}
				}
			} 
		}); 
		labelView = (android.widget.TextView)balloonView.findViewById(R.id.balloon_title);

		int iColor = Color.WHITE;
		CGRect frame = CGRectMake(balloonView.getLeft(), balloonView.getTop(),balloonView.getWidth(),balloonView.getHeight());
		CGRect labelViewFrame = CGRectMake(labelView.getLeft(), labelView.getTop(),labelView.getWidth(),labelView.getHeight());

		// Arrow view size, matching the 100x100 bitmap it will show.
		RelativeLayout.LayoutParams paramsAV = new RelativeLayout.LayoutParams(100,100);

		// Each case sets the balloon frame, the triangle corners inside the arrow bitmap, the
		// arrow position and the colour: sector 0 sits above right, 1 below right, 2 below left, 3
		// above left.
		switch (functionActive) {
		case 0:{
			frame = CGRectMake(rightX + arrowHeight, topY, width, height);
			v0 = CGPointMake(arrowHeight, 0);
			v1 = CGPointMake(arrowDist, arrowHeight);
			v2 = CGPointMake(arrowDist*3, 0);

			paramsAV.leftMargin = frame.origin.x;
			// Arrow sits just under the balloon, its tip at y 30 pointing down toward the wheel.
			paramsAV.topMargin = frame.origin.y + frame.size.height;
			labelViewFrame.origin.y = 0;
			iColor = Color.rgb(255, 85, 51);
			break;
		}
		case 1:{
			frame = CGRectMake(rightX + arrowHeight, bottomY - arrowHeight, width, height);
			v0 = CGPointMake(arrowDist, arrowHeight);
			v1 = CGPointMake(0, 0);
			v2 = CGPointMake(arrowHeight, arrowHeight);

			paramsAV.leftMargin = (frame.origin.x + width/3);
			// Arrow sits 30 px above the balloon, its tip at y 0 pointing up toward the wheel.
			paramsAV.topMargin = frame.origin.y - arrowHeight;
			labelViewFrame.origin.y = arrowHeight;
			iColor = Color.rgb(255, 136, 51);
			break;
		}
		case 2:{
			frame = CGRectMake(leftX - arrowWidth, bottomY - arrowWidth, width, height);
			v0 = CGPointMake(0, arrowHeight);
			v1 = CGPointMake(arrowDist, 0);
			v2 = CGPointMake(arrowHeight, arrowHeight);

			paramsAV.leftMargin = (frame.origin.x + frame.size.width/2+ arrowHeight);
			paramsAV.topMargin = frame.origin.y - arrowHeight;
			labelViewFrame.origin.y = 0;
			iColor = Color.rgb(255, 136, 51);
			break;
		}
		case 3:{
			frame = CGRectMake(leftX, topY, width, height);
			v0 = CGPointMake(0, 0);
			v1 = CGPointMake(30, arrowHeight);
			v2 = CGPointMake(arrowDist, 0);

			paramsAV.leftMargin = frame.origin.x + width/3;
			paramsAV.topMargin = frame.origin.y + frame.size.height;
			labelViewFrame.origin.y = arrowHeight;
			iColor = Color.rgb(255, 136, 51);
			break;
		}
		// Any other index leaves v0 to v2 null, so nothing is redrawn.
		default:
			break;
		}

		///////////////////////////////////////////////////////////////////
		//Draw balloon /////////////////////////////////////////////
		if(v0 != null && v1 != null && v2 != null){

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(frame.size.width,frame.size.height);
			Rect rect = RectFromCGRect(frame);
			params.leftMargin = rect.left;
			params.topMargin = rect.top;
			params.rightMargin = rect.right;
			params.bottomMargin = rect.bottom;

			balloonView.setLayoutParams(params);

			// Serve per la removeView
			View oldBalloon = null;
			// Keeps the last child with the balloon id, so at most one old balloon is removed per
			// call.
			for(int i=0; i< view.getChildCount();i++){
				View v = view.getChildAt(i);
				if(v.getId() == R.id.balloon_item_id){
					oldBalloon = v;
				} 
			}
			if(oldBalloon != null ){
				view.removeView(oldBalloon);
			}

			RelativeLayout.LayoutParams paramsR = new RelativeLayout.LayoutParams(frame.size.width,frame.size.height);
			paramsR.leftMargin = rect.left;
			paramsR.topMargin = rect.top;
			
			view.addView(balloonView,paramsR);

			// Transparent 100x100 bitmap; every corner lies within 0 to 45, so the triangle fits.
			Bitmap bm = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bm);

			Path pth = new Path();
			pth.moveTo(v0.x, v0.y);
			pth.lineTo(v1.x, v1.y);
			pth.lineTo(v2.x, v2.y);
			// Returning to v0 closes the triangle before it is filled.
			pth.lineTo(v0.x, v0.y);

			Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
			pt.setStyle(Paint.Style.FILL_AND_STROKE);
			pt.setStrokeWidth(2);
			pt.setColor(iColor);
			c.drawPath(pth, pt);
			ImageView img = (ImageView)getActivity().findViewById(R.id.arrowView);
			
			// A view that still has a parent cannot be added again, so it is detached before the
			// addView below.
			if (img.getParent() != null){
				((ViewGroup)img.getParent()).removeView(img);
			}
			img.setImageBitmap(bm);

			// Serve per la removeView
			View oldArrow = null;
			for(int i=0; i< view.getChildCount();i++){
				View v = view.getChildAt(i);
				if(v.getId() == R.id.arrowView){
					oldArrow = v;
				}
			}
			if(oldArrow != null ){
				view.removeView(oldArrow);
			}
			
			// labelView now refers to the new balloon's title.
			labelView.setText(functionsName[functionActive]);
			view.addView(img,paramsAV);
		}
	}
	
	/**
	 * Empty marker classes, only compared with entries of aClassActivity to pick a map intent;
	 * they are never started.
	 */
	private class StreetView{}
	private class Navigator{}
	
	/**
	 * Shows the not-available dialog with no tag.
	 */
	private void workingProgress() {
    	DialogNoFunction nf = new DialogNoFunction();	   
    	nf.show(getActivity().getSupportFragmentManager(), null);		    	
    }
	
}
