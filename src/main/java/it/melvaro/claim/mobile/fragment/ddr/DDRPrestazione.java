package it.melvaro.claim.mobile.fragment.ddr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.DateFormatUtils;
import it.melvaro.android.utils.PatologiaUtils;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CameraActivity;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.DDRPhotoPreviewActivity;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.ddr.ActivityDDRPager;
import it.melvaro.claim.mobile.activity.ddr.DDRDataSaverHandle;
import it.melvaro.claim.mobile.adapter.GridViewAdapter;
import it.melvaro.claim.mobile.adapter.PatologiaArrayAdapter;
import it.melvaro.claim.mobile.bean.CitrusCapitoloSpesaDDR;
import it.melvaro.claim.mobile.bean.CitrusDDR;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPatologia;
import it.melvaro.claim.mobile.bean.CitrusPrestazioneDDR;
import it.melvaro.claim.mobile.calendar.DialogCalendar;
import it.melvaro.claim.mobile.datasource.DataSourceNominativo;
import it.melvaro.claim.mobile.datasource.DataSourcePrestazioniDDR;
import it.melvaro.claim.mobile.dialog.DialogCameraGallery;
import it.melvaro.claim.mobile.dialog.DialogWarningPrescrizione;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.item.ImageItem;
import it.melvaro.claim.mobile.utils.MessageUtils;
import it.melvaro.claim.mobile.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe gestore della prima pagina di acquisizione dati relativa ad una prestazione;
 * permette l'acquisizione di tutti i dati necessari per identificare una prestazione.
 */
public class DDRPrestazione extends Fragment  implements CitrusDDRFragment, WebServiceConnector.EventDelegate {
	
	private final static String FUNCTION_NAME = "DDR_SELEZIONE_PRESTAZIONE";

	private static final int TAKEPIC_FOR_RESULT_PM = 1100;
	private static final int TAKEPIC_FOR_RESULT_PM_FROM_GALLERY = 1110;
	private static final int TAKEPIC_FOR_RESULT_CC = 1200;
	private static final int TAKEPIC_FOR_RESULT_CC_FROM_GALLERY = 1210;
	private static final int TAKEPIC_FOR_RESULT_TK = 1300;
	private static final int TAKEPIC_FOR_RESULT_TK_FROM_GALLERY = 1310;
	private static final int TAKEPIC_FOR_RESULT_FT = 1400;
	private static final int TAKEPIC_FOR_RESULT_FT_FROM_GALLERY = 1410;
	private static final int TAKEPIC_FOR_RESULT_AL = 1500;
	private static final int TAKEPIC_FOR_RESULT_AL_FROM_GALLERY = 1510;
	private static final int TAKEPIC_FOR_RESULT_CV = 1600;
	private static final int TAKEPIC_FOR_RESULT_CV_FROM_GALLERY = 1610;

	private static final int AVVISO_FOTO_PM = 1810; //numero della finestra da cui si vuole prendere in risultato
	private static final int AVVISO_FOTO_CC = 1820; //la scelta della foto
	private static final int AVVISO_FOTO_TK = 1830;
	private static final int AVVISO_FOTO_FT = 1840; 
	private static final int AVVISO_FOTO_AL = 1850; 
	private static final int AVVISO_FOTO_CV = 1860; 

	private DataSourcePrestazioniDDR dataSourcePrestazioniDDR;
	private CitrusNominativo profilo;
	private CitrusNominativo getProfilo(){
		// A profile in cache is reused only while Utils.cacheActive accepts it. Otherwise a server
		// call starts and this call returns null; ProfiloDelegate fills the field later.
		if(profilo==null){
			CacheMap cache = CacheMap.getInstance(getActivity());
			if(cache.getElement("PROFILO_CACHE")!=null
					&& Utils.cacheActive((CitrusNominativo) cache.getElement("PROFILO_CACHE"))){
				profilo = (CitrusNominativo) cache.getElement("PROFILO_CACHE");
			}
			else{
				getElementNominativo();
			}
		}
		return profilo;
	};
	private ArrayList<CitrusPrestazioneDDR> listPrestazioni;
	private ArrayList<ImageItem> imagesArray = new ArrayList<ImageItem>();
	private ArrayList<CitrusPatologia> listaPatologie;
	private LoaderDialog pd;
	private GridView gridView;
	private LinearLayout contenitore;
	private CitrusPatologia patologia;
	private int tipoVisitaBk=-1;
	private GridViewAdapter customGridAdapter;
	private Dialog dialog;
	private ActivityDDRPager activity;
	private DDRDataSaverHandle handler;
	private CitrusDDR ddr;
	private String appCategory;
	private CitrusCapitoloSpesaDDR capitoloSpesaDDR;
	private DDRPrestazione ddrPrestazione;
	//esito del controllo sulla data della fattura
	boolean isDataOk=false;
	private DataSourceNominativo dataSourceNominativo;
	private View rootView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CitrusApplication application = CitrusApplication.getApplication();
		appCategory = application.getResources().getString(R.string.APP_CATEGORY);
		// On first creation the services list and the profile are requested from the server, and
		// the conditions list is read from the bundled assets. On re-creation the three are read
		// from the saved Bundle without any network call.
		if(savedInstanceState==null){
			popolaPrestazioni();
			getProfilo();
			listaPatologie=(ArrayList<CitrusPatologia>)PatologiaUtils.caricaPatologie(getResources().getAssets());
		}else{
			profilo=(CitrusNominativo)savedInstanceState.get("profilo");
			listPrestazioni= (ArrayList<CitrusPrestazioneDDR>)savedInstanceState.get("prestazioni");
			listaPatologie = (ArrayList<CitrusPatologia>)savedInstanceState.get("patologia");
		}
	}


	/**
	 * Metodo che permette il caricamento degli elementi presenti nella maschera
	 * dopo aver istanziato la view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (ActivityDDRPager) getActivity();
		rootView = inflater.inflate(R.layout.ddr_fragment_prestazione, container, false);
		// Kept so that DDRExpandList, built inside the click listener where "this" is the
		// listener, receives this fragment.
		ddrPrestazione = this;
		rootView.setTag("DDR_TAG_1");

		//creo gli oggetti DialogCameraGallery che conterranno le opzioni di selezione della foto
		//sempre uguali per ogni pagella
		 DialogFragment avvisoFotoPM = new DialogCameraGallery(); // Camera DialogCameraGallery 
		 // Each document type has its own dialog so that its target request code tells
		 // onActivityResult which document the choice is for.
		 DialogFragment avvisoFotoCC = new DialogCameraGallery();
		 DialogFragment avvisoFotoTK = new DialogCameraGallery();
		 DialogFragment avvisoFotoFT = new DialogCameraGallery();
		 DialogFragment avvisoFotoAL = new DialogCameraGallery();
		 DialogFragment avvisoFotoCV = new DialogCameraGallery();
			 
		 //passo le requestCode delle finestre aperte dal tastoe foto, in risposta restituira'
		 // i dati alla classe da cui ha fatto esplodere la finestra
		 avvisoFotoPM.setTargetFragment(this, AVVISO_FOTO_PM);
		 avvisoFotoCC.setTargetFragment(this, AVVISO_FOTO_CC);
		 avvisoFotoTK.setTargetFragment(this, AVVISO_FOTO_TK);
		 avvisoFotoFT.setTargetFragment(this, AVVISO_FOTO_FT);
		 avvisoFotoAL.setTargetFragment(this, AVVISO_FOTO_AL);
		 avvisoFotoCV.setTargetFragment(this, AVVISO_FOTO_CV);
		 
		 // recupero il componente di tipo lista per la visualizzazione delle foto inviate
		 gridView = (GridView) rootView.findViewById(R.id.gridView);
		 // recupero il linearlayout
		 contenitore =  (LinearLayout) rootView.findViewById(R.id.galery_layout);
		 // creo l'adapter
		 customGridAdapter = new GridViewAdapter(getActivity(), R.layout.activity_grid_images, imagesArray);
		 gridView.setAdapter(customGridAdapter);
		 
		//nel caso in cui la piattaforma sia FSI4ALL nascondo le prescrizioni
		if ("FSI4ALL".equals(appCategory)) {
			 // FSI4ALL hides the condition field, and saveData skips the condition check for that
			 // platform.
			 rootView.findViewById(R.id.ddr_patologia_label).setVisibility(View.GONE);
			 rootView.findViewById(R.id.ddr_patologia_field).setVisibility(View.GONE);
		}
		 //inizializzo la lista di autocomplete della patologia
		 caricaPatologia(rootView);

		  // recupero i vari bottoni fotocamera, quando vengono premuti mostro la scelta tra fotocamera e galleria
		 Button foto_PM = (Button) rootView.findViewById(R.id.ddr_acquisisci_foto_PM);
		 Button foto_CC = (Button) rootView.findViewById(R.id.ddr_acquisisci_foto_CC);
		 Button foto_TK = (Button) rootView.findViewById(R.id.ddr_acquisisci_foto_TK);
		 Button foto_FT = (Button) rootView.findViewById(R.id.ddr_acquisisci_foto_FT);
		 Button foto_AL = (Button) rootView.findViewById(R.id.ddr_acquisisci_foto_AL);
		 Button foto_CV = (Button) rootView.findViewById(R.id.ddr_acquisisci_foto_CV);
		 // Every capture button and border starts hidden. They appear only after a service is
		 // chosen in abilitaPrestazioni.
		 foto_PM.setVisibility(View.GONE);
		 foto_CC.setVisibility(View.GONE);
		 foto_TK.setVisibility(View.GONE);
		 foto_FT.setVisibility(View.GONE);
		 foto_AL.setVisibility(View.GONE);
		 foto_CV.setVisibility(View.GONE);
		 
		 
		 rootView.findViewById(R.id.PM_border).setVisibility(View.GONE);
		 rootView.findViewById(R.id.CC_border).setVisibility(View.GONE);
		 rootView.findViewById(R.id.TK_border).setVisibility(View.GONE);
		 rootView.findViewById(R.id.FT_border).setVisibility(View.GONE);
		 rootView.findViewById(R.id.AL_border).setVisibility(View.GONE);
		 rootView.findViewById(R.id.CV_border).setVisibility(View.GONE);
		 
		 foto_PM.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// A click can arrive after the fragment is detached; without an activity there
					// is no fragment manager to show the dialog.
					if(getActivity()!=null)
						avvisoFotoPM.show(getActivity().getSupportFragmentManager(), "fotoVisita"); 
				}
			});
		 
		 foto_CC.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if(getActivity()!=null)
						avvisoFotoCC.show(getActivity().getSupportFragmentManager(), "fotoVisita"); 
				}
			});
		 
		 foto_TK.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if(getActivity()!=null)
						avvisoFotoTK.show(getActivity().getSupportFragmentManager(), "fotoVisita"); 
				}
			});
		 
		 foto_FT.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					if(getActivity()!=null)
						avvisoFotoFT.show(getActivity().getSupportFragmentManager(), "fotoVisita"); 
				}
			});
		 
		 foto_AL.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					if(getActivity()!=null)
						avvisoFotoAL.show(getActivity().getSupportFragmentManager(), "fotoVisita"); 
				}
			});
		 
		 foto_CV.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					if(getActivity()!=null)
						avvisoFotoCV.show(getActivity().getSupportFragmentManager(), "fotoVisita");
				}
			});
		

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Tapping toggles the selection. A dimmed picture with the delete icon is left out
				// of validation and of the saved document list.
				if(!imagesArray.get(position).isDeselected()){
					imagesArray.get(position).setDeselected(true);
					LinearLayout box= ((GridViewAdapter.ViewHolder) v.getTag()).box;
					box.setBackgroundColor(Color.parseColor("#FFFFFF"));
					ImageView chk= ((GridViewAdapter.ViewHolder) v.getTag()).chk;
					ImageView image= ((GridViewAdapter.ViewHolder) v.getTag()).image;
					AlphaAnimation alpha=  new AlphaAnimation(0.5F, 0.5F);
					alpha.setDuration(0); // Make animation instant
					alpha.setFillAfter(true); // Tell it to persist after the animation ends
					image.startAnimation(alpha);
					chk.setImageResource(R.drawable.icon_delete);
				}
				else{
					imagesArray.get(position).setDeselected(false);
					LinearLayout box= ((GridViewAdapter.ViewHolder) v.getTag()).box;
					// On reselection the box gets back the color of its document type stored in
					// the item.
					box.setBackgroundColor(getResources().getColor(imagesArray.get(position).getColor()));
					ImageView chk= ((GridViewAdapter.ViewHolder) v.getTag()).chk;
					chk.setImageResource(R.drawable.check);
					ImageView image= ((GridViewAdapter.ViewHolder) v.getTag()).image;
					AlphaAnimation alpha=  new AlphaAnimation(1, 1);
					alpha.setDuration(0); // Make animation instant
					alpha.setFillAfter(true); // Tell it to persist after the animation ends
					image.startAnimation(alpha);
				}					
			}
		});
		
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intentPreview=new Intent(getActivity(), DDRPhotoPreviewActivity.class);
				// The preview needs to know the source, because gallery pictures point to the
				// cached copy and camera pictures to the Uri returned by CameraActivity.
				if(imagesArray.get(position).isFromGallery()){
					intentPreview.putExtra("fromGallery", true);
				}
				else
					intentPreview.putExtra("fromGallery", false);
				intentPreview.putExtra("photo_preview", imagesArray.get(position).getUrl());
				getActivity().startActivity(intentPreview);
				// Returning true consumes the long press, so it does not also toggle the
				// selection.
				return true;
			}
			
		});

		//recupero il campo data fattura
		TextView data = (TextView) rootView.findViewById(R.id.ddr_data_fattura_field);
		final DialogFragment avviso = new DialogCalendar();//di configurazione del calendario
		final Bundle args = new Bundle();
		args.putBoolean(DialogCalendar.NO_NEXT, true);
		args.putBoolean(DialogCalendar.NO_PREV, false);
		args.putBoolean(DialogCalendar.SHOW_TIME, false);
		avviso.setArguments(args);
		// Request code 900 is the one onActivityResult reads back as the chosen invoice date.
		avviso.setTargetFragment(DDRPrestazione.this, CitrusConstants.CALENDAR_DATA);
		data.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View view) {
				if(getActivity()!=null){
				avviso.show(getActivity().getSupportFragmentManager(), "calendarDataOra");
				}
			}
		});
		
		//recupero prestazione
		TextView prestazione = (TextView) rootView.findViewById(R.id.ddr_prestazione_field);
		prestazione.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View view) {
				// The dialog is kept in a field because abilitaPrestazioni dismisses it after a
				// service is picked.
				dialog = new Dialog(getActivity());
				dialog.setContentView(R.layout.prestazione_exspandablelist);
				dialog.setTitle(R.string.presatzione_title);
				ScrollView scroll = (ScrollView)dialog.findViewById(R.id.exp_scroll);
				DDRExpandList expand = new DDRExpandList(getActivity(),ddrPrestazione,scroll);
				// The picker is shown only when createViewForPrestazioni reports that it built the
				// list.
				boolean result=expand.createViewForPrestazioni(listPrestazioni,0,(ViewGroup) dialog.findViewById(R.id.expandable_container));
				if(result){
					dialog.show();
				}
			}
		});
		//la tastiera resta nascosta all'apertura della pagina
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The keyboard stays closed when the page opens, so the first field tap does not raise it.
		return rootView;
	}

	/**
	 * Metodo che si occupa di fare la chiamata al server per recuperare le prestazioni e le visualizza all'interno di
	 * una expandable list
	 * 
	 */
	protected void popolaPrestazioni() {
		// Guards against a second request when the list is already loaded or restored.
		if(listPrestazioni==null){
			pd = new LoaderDialog(getActivity());
			pd.setEventDelegate(DDRPrestazione.this);
			pd.show();
			dataSourcePrestazioniDDR = new DataSourcePrestazioniDDR(DDRPrestazione.this);
			dataSourcePrestazioniDDR.call();
		}
	}



	/**
	 * Metodo che si occupa di scattare la foto 
	 * 
	 * @param requestCode
	 */
	public void fotoVisita(int requestCode) 
	{
		// The request code is kept so that onRequestPermissionsResult can start the same capture
		// again once the camera permission is granted.
		tipoVisitaBk=requestCode;
		if (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED)
		{
			// The explanation comes first, and the permission is asked only after the user
			// confirms. requestPermissions is called on the fragment, so its answer arrives in
			// this fragment's onRequestPermissionsResult.
			new AlertDialog.Builder(getActivity())
	        .setTitle(getActivity().getResources().getString(R.string.permissionNeeded))
	        .setMessage(getActivity().getResources().getString(R.string.permissionCamera))
	        .setPositiveButton(android.R.string.yes, (dialog, which) ->
			{
				// Prompt the user once explanation has been shown
	            requestPermissions(new String[]{Manifest.permission.CAMERA},
	            		CitrusConstants.PERMISSION_CAMERA);
	        })
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .show();
		}
		else
		{
			// create Intent to take a picture and return control to the calling application
			Intent intent = new Intent(getActivity(), CameraActivity.class);
			// The capture is started on the activity, not on the fragment. The result reaches this
			// fragment's onActivityResult with this request code only if ActivityDDRPager passes
			// it on.
			getActivity().startActivityForResult(intent, requestCode);
		}
	}

	/***
	 *  Metodo che restituisce l'immagine se e' stata scelta dalla galleria
	 *  
	 * @param requestCode 
	 */
	public void fromGallery(int requestCode) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		getActivity().startActivityForResult(intent, requestCode);
	}

	/**
	 * Prepara l'oggetto POJO capitolo di spesa ddr con i dati ricavati dalla
	 * maschera, controlla la correttezza dei dati inseriti e mostra gli errori 
	 * eventualmente
	 * 
	 * @return true se i dati sono corretti e sono stati salvati, false altrimenti
	 */
	@Override
	public boolean saveData() {
		// Which documents are required is read back from the visibility of the capture buttons
		// that abilitaPrestazioni sets. Changing those visibilities changes the validation rules.
		// The root view must exist when this runs.
		List<Integer> errorList = new ArrayList<Integer>();
		boolean error = false;
		Boolean obbligoPM, obbligoCC, obbligoTK,obbligoFT,obbligoCV=false;

		
		/*++++ recupero ogni elemento della pagina per effettuare i controlli ++++*/
		
		//verifico quali documenti sono richiesti dalla prestazione scelta
		if(rootView.findViewById(R.id.ddr_acquisisci_foto_PM).getVisibility()==View.VISIBLE)
			obbligoPM=true;
		else
			obbligoPM=false;
		if(rootView.findViewById(R.id.ddr_acquisisci_foto_CC).getVisibility()==View.VISIBLE)
			obbligoCC=true;
		else
			obbligoCC=false;
		
		if(rootView.findViewById(R.id.ddr_acquisisci_foto_TK).getVisibility()==View.VISIBLE)
			obbligoTK=true;
		else
			obbligoTK=false;
		
		if(rootView.findViewById(R.id.ddr_acquisisci_foto_FT).getVisibility()==View.VISIBLE)
			obbligoFT=true;
		else
			obbligoFT=false;
		
		if(rootView.findViewById(R.id.ddr_acquisisci_foto_CV).getVisibility()==View.VISIBLE)
			obbligoCV=true;
		
		 //booleani che indicano se per ciascun tipo di documento e' stata selezionata almeno una foto
		 boolean isPM=false, isCC=false, isTK=false,isFT=false,isCV=false;
		 
		// Text typed without picking a suggestion still becomes a CitrusPatologia that holds only
		// the description. Its code stays at whatever the bean starts with. An empty field gives
		// none, so the condition check below reports it; FSI4ALL hides the field and sends it empty.
		// A bean whose text was since edited or cleared in the field no longer stands for it.
		if(patologia!=null&&!((TextView) getView().findViewById(R.id.ddr_patologia_field)).getText().toString().equals(patologia.getDescPatologia()))
			patologia=null;
		if(patologia==null&&(((TextView) getView().findViewById(R.id.ddr_patologia_field)).length()>0||"FSI4ALL".equals(appCategory))){
			patologia=new CitrusPatologia();
			patologia.setDescPatologia(((TextView) getView().findViewById(R.id.ddr_patologia_field)).getText().toString());
		}
		String importo = ((TextView) rootView.findViewById(R.id.ddr_importo_field)).getText().toString();
		String piva = ((TextView) rootView.findViewById(R.id.ddr_piva_field)).getText().toString();
		String numFattura=((TextView) rootView.findViewById(R.id.ddr_num_fattura_field)).getText().toString();
		String importoBollo = ((TextView) rootView.findViewById(R.id.ddr_imp_bollo_field)).getText().toString();
		// The text written by the calendar result (request 900) is parsed with this "dd/MM/yyyy"
		// pattern, so both must keep the same format.
		Date dtFattura =  DateFormatUtils.dateFromString(((TextView) rootView.findViewById(R.id.ddr_data_fattura_field)).getText().toString(), "dd/MM/yyyy");

		//+++ controlli sui dati inseriti nella pagella +++
		
		//controllo data
		checkData(dtFattura);
		int countErr = 0;
		if(!isDataOk)
		{
			countErr++;
			error = true;
			errorList.add(R.string.error_dtFattura_fuoriPeriodo);
		}
		
		String ente = ((TextView) rootView.findViewById(R.id.ddr_ente_field)).getText().toString();
		String descrizione= ((TextView) rootView.findViewById(R.id.ddr_prestazione_field)).getText().toString();
		// The lookup walks listPrestazioni, so the list from the server call must have arrived
		// before saving.
		String codice=getCodicePrestazione(descrizione, listPrestazioni);
		
		//controllo se sono state scelte delle foto
		for(ImageItem imageItem:imagesArray){
			// Deselected pictures in the grid do not count toward any required document type.
			if(imageItem.getType().equals("PM")&&imageItem.isDeselected()==false){
				isPM=true;
			}
			if(imageItem.getType().equals("CC")&&imageItem.isDeselected()==false){
				isCC=true;
			}
			if(imageItem.getType().equals("TK")&&imageItem.isDeselected()==false){
				isTK=true;
			}
			if(imageItem.getType().equals("FT")&&imageItem.isDeselected()==false){
				isFT=true;
			}

			if(imageItem.getType().equals("CV")&&imageItem.isDeselected()==false){
				isCV=true;
			}

		}
		//se la prestazione scelta prevede la presenza della prescrizione medica
	    //e non e' stata acquisito viene mostrato un errore
		if(obbligoPM&&isPM==false){
			
				// For FSI4ALL a missing medical prescription sets error without raising countErr.
				// If it is the only problem, saveData shows the DialogWarningPrescrizione warning
				// instead of the blocking error list.
				error = true;
				errorList.add(R.string.error_PM);
				//nel caso in cui l'app sia FSI4ALL la prescrizione medica non e' obligatorio inserirla
				if(!"FSI4ALL".equalsIgnoreCase(appCategory))
					countErr++;
			
		}
		
		//se la prestazione prevede l'obbligo della relazione ma la foto non e' stata acquisita viene mostrato un errore
		if(obbligoCC && isCC==false)
		{
			countErr++;
			error = true;
			errorList.add(R.string.error_CC);
		}
		
		//se la prestazione prevede l'obbligo del ticket ma la foto non e' stata acquisita viene mostrato un errore
		if(obbligoTK && isTK==false)
		{
			countErr++;
			error = true;
			errorList.add(R.string.error_TK);
		}
	
		//se la prestazione prevede l'obbligo della fattura ma la foto non e' stata acquisita viene mostrato un errore
	    if(obbligoFT && isFT==false){
			countErr++;
			error = true;
			errorList.add(R.string.error_FT);
		}

		//se la prestazione prevede il titolo di studio del fisioterapista ma la foto non e' stata acquisita viene mostrato un errore
		if(obbligoCV && isCV==false){
			countErr++;
			error = true;
			errorList.add(R.string.error_CV);
		}
		
		//controllo che sia stata indicata una patologia
		if(patologia==null && !"FSI4ALL".equals(appCategory)){
			countErr++;
			error = true;
			errorList.add(R.string.error_patologia);
		}

		//controllo che sia stata scelta una prestazione
		if (codice == null || "".equals(codice)) {
			countErr++;
			error = true;
			errorList.add(R.string.error_prestazione);
		}
				
		//controllo che la partita iva sia stata messa ed in caso affermativo controllare piu' in basso che sia valida
		if("FSI4ALL".equalsIgnoreCase(appCategory)){
			//se l'app e' fsi4all il campo piva può anche essere vuoto
			if(piva!=null && !"".equalsIgnoreCase(piva)){
				int errorePiva=ControllaPIVA(piva);
				int erroreCF=ControllaCF(piva);
				// The field is accepted when either the VAT check or the fiscal-code check passes.
				// Only the VAT result is shown, because its non-zero value is itself the message
				// resource.
				if(errorePiva!=0&&erroreCF!=0){
					countErr++;
					error = true;
					// A non-zero value from ControllaPIVA is a string resource id and goes
					// straight into the message list. Resource ids are never 0, so 0 can stand for
					// "valid".
					errorList.add(errorePiva);
				}
			}		
		}
		else{
			// Outside FSI4ALL the field is mandatory: an empty string fails the VAT length test
			// and the 16-character pattern, so error_piva_max is reported.
			int errorePiva=ControllaPIVA(piva);
			int erroreCF=ControllaCF(piva);
			if(errorePiva!=0&&erroreCF!=0){
				countErr++;
				error = true;
				errorList.add(errorePiva);
			}
		}

		//controllo che l'importo sia stato messo e sia corretto
		if(importo==null || "".equals(importo)){
			countErr++;
			error = true;
			errorList.add(R.string.error_importo);
		}else if(Double.parseDouble(importo)>CitrusConstants.DDR_MAX_IMPORTO){
			countErr++;
			error = true;
			errorList.add(R.string.error_maxImporto);
		}
		
		//controllo che l'importo bollo sia stato messo e sia corretto
		if(importoBollo == null || "".equals(importoBollo)){
			//in assenza di importo bollo si usa 0
			importoBollo = "0.0";
		}
		else if(Double.parseDouble(importoBollo) < CitrusConstants.DDR_MIN_IMPORTO_BOLLO){
			countErr++;
			error = true;
			errorList.add(R.string.error_minImpBollo);
		}
		
		//controllo che sia stato messo il numero di fattura
		if(numFattura==null || "".equals(numFattura)){
			countErr++;
			error = true;
			errorList.add(R.string.error_numFattura);
		}
		
		
		//nel caso in cui c'erano degli errori viene mostrato un alertDialog bloccante
		if(error && countErr!=0)
		{
			MessageUtils.createAlertView(errorList, getActivity());
			return false;	
		}
		else if(error && countErr == 0)
		{
			//manca solo la prescrizione medica, non obbligatoria per FSI4ALL:
			//viene mostrato un avviso e l'utente resta nella maschera
			DialogWarningPrescrizione err = new DialogWarningPrescrizione();
			err.show(getActivity().getSupportFragmentManager(), "errorPic");
			return false;
		}
		// Reached only when every check passed; the fields are copied into a new CitrusDDR with a
		// single expense item.
		ddr = new  CitrusDDR();
		capitoloSpesaDDR=new CitrusCapitoloSpesaDDR();
			
		capitoloSpesaDDR.setDataFattura(dtFattura);
		capitoloSpesaDDR.setEnte(ente);
		
		// The same amount string that passed the parseDouble checks is parsed again here. "12.50"
		// is stored as 12.50 with scale 2.
		capitoloSpesaDDR.setImporto(new BigDecimal(importo));
		// An empty stamp duty was replaced with "0.0" above and skipped the minimum check, so it
		// is stored as 0.0.
		capitoloSpesaDDR.setImpBollo(new BigDecimal(importoBollo));
		capitoloSpesaDDR.setNumeroFattura(numFattura);
		capitoloSpesaDDR.setPartitaIva(piva);
		capitoloSpesaDDR.setPrescrizione(patologia.getDescPatologia());
		capitoloSpesaDDR.setCodPrescrizione(patologia.getCodPatologia());
		capitoloSpesaDDR.setCodice(codice);
		capitoloSpesaDDR.setDescrizione(descrizione);
		ArrayList<CitrusCapitoloSpesaDDR> prestazioni = new ArrayList<CitrusCapitoloSpesaDDR>();
		prestazioni.add(capitoloSpesaDDR);
		ddr.setPrestazioni(prestazioni);
		ArrayList<ImageItem> onlySelectImages=new ArrayList<ImageItem>();
		// Only pictures still selected in the grid are sent, and the document count below matches
		// them.
		for(ImageItem img : imagesArray){
			if(!img.isDeselected()){
				onlySelectImages.add(img);
			}
		}

		ddr.setListaDoc(onlySelectImages);
		ddr.setNumDoc(onlySelectImages.size());
		// The page data goes to the hosting activity obtained in onAttach, tagged with
		// FUNCTION_NAME.
		handler.saveDataFromPage(ddr, FUNCTION_NAME);
		return true;
	}

	/**
	 * Overriding delle azioni da compiere all'interno della activity nel momento in cui si ottengono i risultati
	 * dalla fotocamera o dalla selezione devi icone di acquisizione della foto
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		
		// Every request code handled below is distinct: camera xx00, gallery xx10, choice dialogs
		// 18x0, calendar 900. The branches are separate ifs rather than else-ifs, so a shared
		// value would run two branches.
		super.onActivityResult(requestCode, resultCode, data); 
		
		//immagini scelte dalla fotocamera per la prestazione
		if(requestCode==TAKEPIC_FOR_RESULT_PM){
			if(resultCode==Activity.RESULT_OK){
				// CameraActivity returns the captured pictures as an ArrayList<Uri> under the
				// "data" extra, one entry per shot.
				ArrayList<Uri> arrayUrl = (ArrayList<Uri>)data.getExtras().get("data");
				int index=0;
				for (Iterator<Uri> iteratorUrl = arrayUrl.iterator(); iteratorUrl.hasNext();) {
					Uri urlPhoto = iteratorUrl.next();
					// index numbers the pictures from 1 within this camera batch. A gallery pick
					// is always a single picture numbered 1.
					index++;			
					imagesArray.add(new ImageItem("",urlPhoto,"PM",R.color.red,false,index,false));
				}
				contenitore.setBackgroundResource(R.drawable.rectangle_bordo);
			}
			customGridAdapter.notifyDataSetChanged(); 
		}
		
		//immagine scelta dalla galleria per la prestazione
		if(requestCode==TAKEPIC_FOR_RESULT_PM_FROM_GALLERY){
			if(resultCode==Activity.RESULT_OK){
				try{
					BitmapFactory.Options options = new BitmapFactory.Options();
					// RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888. A 4000x3000
					// picture needs about 24 MB instead of 48 MB, which lowers the chance of the
					// OutOfMemoryError caught below.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inDither = true;
					//data.getData() è l'uri
					Bitmap photo = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()), null, options);
					// decodeStream returns null when the content cannot be decoded as an image.
					// This branch then returns before any cache file is created.
					if(photo==null){
						AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
						alertDialog.setTitle("ATTENZIONE");
						alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery));
						alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						alertDialog.show();
						return;
					}
					// get uri where the file has been saved
					Uri fileUri = AppCacheUtils.saveImageToCache(getActivity());
					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					//create a new file and get its outpustream
					File pictureFile = new File(fileUri.getPath());
					FileOutputStream fos = new FileOutputStream(pictureFile);
					//and save compressed photo to it
					photo.compress(Bitmap.CompressFormat.JPEG, 50, bs);
					// The pixels are freed as soon as the JPEG bytes exist; the bitmap must not be
					// used after this line.
					photo.recycle();
					fos.write(bs.toByteArray());
					fos.flush();
					fos.close();
					// The last argument marks the item as coming from the gallery, which the
					// long-click preview passes on as "fromGallery".
					imagesArray.add(new ImageItem("",fileUri,"PM",R.color.red,false,1,true));
				}catch (IOException e) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle("ATTENZIONE");
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				catch (NullPointerException e) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle("ATTENZIONE");
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				catch (OutOfMemoryError e) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle(getResources().getString(R.string.dialog_pic_foto_title));
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery_memory));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				// The gallery box gets its border after any picked picture, even when an error
				// dialog was shown.
				contenitore.setBackgroundResource(R.drawable.rectangle_bordo);
			}
			// The grid is refreshed even when the pick was cancelled; that only redraws the
			// current list.
			customGridAdapter.notifyDataSetChanged(); 
		}
		
		
		//immagini scelte dalla fotocamera per le ricette
		if(requestCode==TAKEPIC_FOR_RESULT_CC){
			if(resultCode==Activity.RESULT_OK){
				ArrayList<Uri> arrayUrl = (ArrayList<Uri>)data.getExtras().get("data");
				int index=0;
				for (Iterator<Uri> iteratorUrl = arrayUrl.iterator(); iteratorUrl.hasNext();) {
					Uri urlPhoto = iteratorUrl.next();
					index++;							
					imagesArray.add(new ImageItem("",urlPhoto,"CC",R.color.yellow,false,index,false));
					
				}
				contenitore.setBackgroundResource(R.drawable.rectangle_bordo);
			}
			customGridAdapter.notifyDataSetChanged(); 
		}
		
		//immagine scelta dalla galleria per le ricette
		if(requestCode==TAKEPIC_FOR_RESULT_CC_FROM_GALLERY){
			if(resultCode==Activity.RESULT_OK){
				try{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inDither = true;
				//data.getData() è l'uri
				Bitmap photo = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()), null, options);
				if(photo==null){
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle(getResources().getString(R.string.dialog_pic_foto_title));
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
					return;
				}
				// get uri where the file has been saved
				Uri fileUri = AppCacheUtils.saveImageToCache(getActivity());
				ByteArrayOutputStream bs = new ByteArrayOutputStream();
				//create a new file and get its outpustream
				File pictureFile = new File(fileUri.getPath());
				FileOutputStream fos = new FileOutputStream(pictureFile);
				//and save compressed photo to it
				photo.compress(Bitmap.CompressFormat.JPEG, 50, bs);
				photo.recycle();
				fos.write(bs.toByteArray());
				fos.flush();
				fos.close();
				imagesArray.add(new ImageItem("",fileUri,"CC",R.color.yellow,false,1,true));				
				}catch (IOException e) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle(getResources().getString(R.string.dialog_pic_foto_title));
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				catch (NullPointerException e) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle("ATTENZIONE");
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				catch (OutOfMemoryError e) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle(getResources().getString(R.string.dialog_pic_foto_title));
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery_memory));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				contenitore.setBackgroundResource(R.drawable.rectangle_bordo);
			}
			customGridAdapter.notifyDataSetChanged(); 
		}
		
		
		//immagini scelte dalla fotocamera per i ticket
		if(requestCode==TAKEPIC_FOR_RESULT_TK){
			if(resultCode==Activity.RESULT_OK){
				ArrayList<Uri> arrayUrl = (ArrayList<Uri>)data.getExtras().get("data");
				int index=0;
				for (Iterator<Uri> iteratorUrl = arrayUrl.iterator(); iteratorUrl.hasNext();) {
					Uri urlPhoto = iteratorUrl.next();
					index++;							
					imagesArray.add(new ImageItem("",urlPhoto,"TK",R.color.green,false,index,false));
				}
				contenitore.setBackgroundResource(R.drawable.rectangle_bordo);
			}
			customGridAdapter.notifyDataSetChanged(); 
		}
		
		//immagine scelta dalla galleria per i ticket
		if(requestCode==TAKEPIC_FOR_RESULT_TK_FROM_GALLERY){
			if(resultCode==Activity.RESULT_OK){
				try{
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inDither = true;
					//data.getData() è l'uri
					Bitmap photo = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()), null, options);
					if(photo==null){
						AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
						alertDialog.setTitle(getResources().getString(R.string.dialog_pic_foto_title));
						alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery));
						alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						alertDialog.show();
						return;
					}
					// get uri where the file has been saved
					Uri fileUri = AppCacheUtils.saveImageToCache(getActivity());
					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					//create a new file and get its outpustream
					File pictureFile = new File(fileUri.getPath());
					FileOutputStream fos = new FileOutputStream(pictureFile);
					//and save compressed photo to it
					photo.compress(Bitmap.CompressFormat.JPEG, 50, bs);
					photo.recycle();
					fos.write(bs.toByteArray());
					fos.flush();
					fos.close();
					imagesArray.add(new ImageItem("",fileUri,"TK",R.color.green,false,1,true));
				}catch (IOException e) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle(getResources().getString(R.string.dialog_pic_foto_title));
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				catch (NullPointerException e) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle("ATTENZIONE");
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				catch (OutOfMemoryError e) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle(getResources().getString(R.string.dialog_pic_foto_title));
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery_memory));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				contenitore.setBackgroundResource(R.drawable.rectangle_bordo);
			}
			customGridAdapter.notifyDataSetChanged(); 
		}
		
		//immagini scelte dalla fotocamera per le fatture
		if(requestCode==TAKEPIC_FOR_RESULT_FT){
			if(resultCode==Activity.RESULT_OK){
				ArrayList<Uri> arrayUrl = (ArrayList<Uri>)data.getExtras().get("data");
				int index=0;
				for (Iterator<Uri> iteratorUrl = arrayUrl.iterator(); iteratorUrl.hasNext();) {
					Uri urlPhoto = iteratorUrl.next();
					index++;						
					imagesArray.add(new ImageItem("",urlPhoto,"FT",R.color.blue,false,index,false));
					
				}
				contenitore.setBackgroundResource(R.drawable.rectangle_bordo);
			}
			customGridAdapter.notifyDataSetChanged(); 
		}
		
		//immagine scelta dalla galleria per le fatture
		if(requestCode==TAKEPIC_FOR_RESULT_FT_FROM_GALLERY){
			if(resultCode==Activity.RESULT_OK){
				try{
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inDither = true;
					//data.getData() è l'uri
					Bitmap photo = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()), null, options);
					if(photo==null){
						AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
						alertDialog.setTitle(getResources().getString(R.string.dialog_pic_foto_title));
						alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery));
						alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						alertDialog.show();
						return;
					}
					// get uri where the file has been saved
					Uri fileUri = AppCacheUtils.saveImageToCache(getActivity());
					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					//create a new file and get its outpustream
					File pictureFile = new File(fileUri.getPath());
					FileOutputStream fos = new FileOutputStream(pictureFile);
					//and save compressed photo to it
					photo.compress(Bitmap.CompressFormat.JPEG, 50, bs);
					photo.recycle();
					fos.write(bs.toByteArray());
					fos.flush();
					fos.close();
					imagesArray.add(new ImageItem("",fileUri,"FT",R.color.blue,false,1,true));
				}catch (IOException e) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle(getResources().getString(R.string.dialog_pic_foto_title));
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				catch (NullPointerException e) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle("ATTENZIONE");
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				catch (OutOfMemoryError e) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle(getResources().getString(R.string.dialog_pic_foto_title));
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery_memory));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				contenitore.setBackgroundResource(R.drawable.rectangle_bordo);
			}
			customGridAdapter.notifyDataSetChanged(); 
		}
		
		//immagini scelte dalla fotocamera per i CERTIFICATI TITOLO DI STUDIO VALIDI PER ACCESSO
		//ALLA PROFESSIONE DI FISIOTERAPISTA
		if(requestCode==TAKEPIC_FOR_RESULT_CV){
			if(resultCode==Activity.RESULT_OK){
				int index=0;
				// This branch checks the extras before casting, so a camera result without the
				// "data" list adds nothing.
				if(data.getExtras()!=null && data.getExtras().get("data")!=null){
					ArrayList<Uri> arrayUrl = (ArrayList<Uri>)data.getExtras().get("data");
					for (Iterator<Uri> iteratorUrl = arrayUrl.iterator(); iteratorUrl.hasNext();) {
						Uri urlPhoto = iteratorUrl.next();
						index++;			
						imagesArray.add(new ImageItem("",urlPhoto,"CV",R.color.gray,false,index,false));

					}
				}
				contenitore.setBackgroundResource(R.drawable.rectangle_bordo);
			}
			customGridAdapter.notifyDataSetChanged(); 
		}
		
		//immagine scelta dalla galleria per i CERTIFICATI TITOLO DI STUDIO VALIDI PER ACCESSO
		//ALLA PROFESSIONE DI FISIOTERAPISTA
		if(requestCode==TAKEPIC_FOR_RESULT_CV_FROM_GALLERY){
			if(resultCode==Activity.RESULT_OK){
				try{
					// This branch checks for a detached fragment or a result with no Uri up front,
					// so nothing is decoded in those cases.
					if(getActivity() != null && data != null && data.getData() != null)
					{
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						options.inDither = true;
						//data.getData() è l'uri
						Bitmap photo = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()), null, options);
						if(photo==null){
							AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
							alertDialog.setTitle(getResources().getString(R.string.dialog_pic_foto_title));
							alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery));
							alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									});
							alertDialog.show();
							return;
						}
						// get uri where the file has been saved
						Uri fileUri = AppCacheUtils.saveImageToCache(getActivity());
						ByteArrayOutputStream bs = new ByteArrayOutputStream();
						//create a new file and get its outpustream
						File pictureFile = new File(fileUri.getPath());
						FileOutputStream fos = new FileOutputStream(pictureFile);
						//and save compressed photo to it
						photo.compress(Bitmap.CompressFormat.JPEG, 50, bs);
						photo.recycle();
						fos.write(bs.toByteArray());
						fos.flush();
						fos.close();
						imagesArray.add(new ImageItem("",fileUri,"CV",R.color.gray,false,1,true));
					}
				}catch (IOException e) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle(getResources().getString(R.string.dialog_pic_foto_title));
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				catch (NullPointerException e) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle("ATTENZIONE");
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				catch (OutOfMemoryError e) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle(getResources().getString(R.string.dialog_pic_foto_title));
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery_memory));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				contenitore.setBackgroundResource(R.drawable.rectangle_bordo);
			}
			customGridAdapter.notifyDataSetChanged(); 
		}
		
		//immagini scelte dalla fotocamera per il documento AL
		if(requestCode==TAKEPIC_FOR_RESULT_AL){
			if(resultCode==Activity.RESULT_OK){
				ArrayList<Uri> arrayUrl = (ArrayList<Uri>)data.getExtras().get("data");
				int index=0;
				for (Iterator<Uri> iteratorUrl = arrayUrl.iterator(); iteratorUrl.hasNext();) {
					Uri urlPhoto = iteratorUrl.next();
					index++;			
					imagesArray.add(new ImageItem("",urlPhoto,"AL",R.color.gray,false,index,false));

				}
				contenitore.setBackgroundResource(R.drawable.rectangle_bordo);
			}
			customGridAdapter.notifyDataSetChanged(); 
		}
		
		//immagine scelta dalla galleria per il documento AL
		if(requestCode==TAKEPIC_FOR_RESULT_AL_FROM_GALLERY){
			if(resultCode==Activity.RESULT_OK){
				try{
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inDither = true;
					//data.getData() è l'uri
					Bitmap photo = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()), null, options);
					if(photo==null){
						AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
						alertDialog.setTitle(getResources().getString(R.string.dialog_pic_foto_title));
						alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery));
						alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						alertDialog.show();
						return;
					}
					// get uri where the file has been saved
					Uri fileUri = AppCacheUtils.saveImageToCache(getActivity());
					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					//create a new file and get its outpustream
					File pictureFile = new File(fileUri.getPath());
					FileOutputStream fos = new FileOutputStream(pictureFile);
					//and save compressed photo to it
					photo.compress(Bitmap.CompressFormat.JPEG, 50, bs);
					photo.recycle();
					fos.write(bs.toByteArray());
					fos.flush();
					fos.close();
					imagesArray.add(new ImageItem("",fileUri,"AL",R.color.gray,false,1,true));
				}catch (IOException e) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle(getResources().getString(R.string.dialog_pic_foto_title));
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				catch (NullPointerException e) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle("ATTENZIONE");
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				catch (OutOfMemoryError e) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle(getResources().getString(R.string.dialog_pic_foto_title));
					alertDialog.setMessage(getResources().getString(R.string.error_photo_gallery_memory));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				}
				contenitore.setBackgroundResource(R.drawable.rectangle_bordo);
			}
			customGridAdapter.notifyDataSetChanged(); 
		}
		
		
		//recupero la data scelta per la prestazione
		if(requestCode==CitrusConstants.CALENDAR_DATA && data != null){
			// The calendar dialog returns the chosen date as text, which is shown in the field
			// unchanged.
			String dataSelezionata=data.getStringExtra("DATA_SELEZIONATA");
			TextView  text=(TextView)getView().findViewById(R.id.ddr_data_fattura_field);
			text.setText(dataSelezionata);
		}
			
		//se si sceglie di scattare la foto per la prescrizione medica allora 
		//creo una intent che mi permette di scattare una foto passando attraverso la finestra custom
		if(requestCode==AVVISO_FOTO_PM){
			// With no result Intent, or any value other than "SI" or "GALLERY", the choice does
			// nothing.
			String pic_photo = "";
			if(data != null){
				pic_photo = data.getStringExtra("PIC_PHOTO");
			}
			// "SI" opens the camera and "GALLERY" opens the picker. Each answer maps to the
			// request code of the matching document type.
			if("SI".equalsIgnoreCase(pic_photo))
				fotoVisita(TAKEPIC_FOR_RESULT_PM);
			if("GALLERY".equalsIgnoreCase(pic_photo))
				fromGallery(TAKEPIC_FOR_RESULT_PM_FROM_GALLERY);
		}
		//se si sceglie di scattare la foto per il rapporto della prestazione allora 
		//creo una intent che mi permette di scattare una foto passando attraverso la finestra custom
		if(requestCode==AVVISO_FOTO_CC){
			String pic_photo = "";
			if(data != null){
				pic_photo = data.getStringExtra("PIC_PHOTO");
			}
			if("SI".equalsIgnoreCase(pic_photo))
				fotoVisita(TAKEPIC_FOR_RESULT_CC);
			if("GALLERY".equalsIgnoreCase(pic_photo))
				fromGallery(TAKEPIC_FOR_RESULT_CC_FROM_GALLERY);

		}
		
		
		//se si sceglie di scattare la foto per il ticket allora 
		//creo una intent che mi permette di scattare una foto passando attraverso la finestra custom
		if(requestCode==AVVISO_FOTO_TK){
			String pic_photo = "";
			if(data != null){
				pic_photo = data.getStringExtra("PIC_PHOTO");
			}
			if("SI".equalsIgnoreCase(pic_photo))
				fotoVisita(TAKEPIC_FOR_RESULT_TK);
			if("GALLERY".equalsIgnoreCase(pic_photo))
				fromGallery(TAKEPIC_FOR_RESULT_TK_FROM_GALLERY);
		}
		//se si sceglie di scattare la foto per la fattura allora creo una 
		//intent che mi permette di scattare una foto passando attraverso la finestra custom
		if(requestCode==AVVISO_FOTO_FT){
			String pic_photo = "";
			if(data != null){
				pic_photo = data.getStringExtra("PIC_PHOTO");
			}
			if("SI".equalsIgnoreCase(pic_photo))
				fotoVisita(TAKEPIC_FOR_RESULT_FT);
			if("GALLERY".equalsIgnoreCase(pic_photo))
				fromGallery(TAKEPIC_FOR_RESULT_FT_FROM_GALLERY);
		}
		//se si sceglie di scattare la foto per il documento AL allora creo una 
		//intent che mi permette di scattare una foto passando attraverso la finestra custom
		if(requestCode==AVVISO_FOTO_AL){
			String pic_photo = "";
			if(data != null){
				pic_photo = data.getStringExtra("PIC_PHOTO");
			}
			if("SI".equalsIgnoreCase(pic_photo))
				fotoVisita(TAKEPIC_FOR_RESULT_AL);
			if("GALLERY".equalsIgnoreCase(pic_photo))
				fromGallery(TAKEPIC_FOR_RESULT_AL_FROM_GALLERY);
		}
		
		//se si sceglie di scattare la foto per il certificato del titolo di studio allora creo una 
		//intent che mi permette di scattare una foto passando attraverso la finestra custom
		if(requestCode==AVVISO_FOTO_CV){
			String pic_photo = "";
			if(data != null){
				pic_photo = data.getStringExtra("PIC_PHOTO");
			}
			if("SI".equalsIgnoreCase(pic_photo))
				fotoVisita(TAKEPIC_FOR_RESULT_CV);
			if("GALLERY".equalsIgnoreCase(pic_photo)){
				fromGallery(TAKEPIC_FOR_RESULT_CV_FROM_GALLERY);
			}
		}
	}

	/**
	 * Metodo da implementare nella classe che permette di recuperare 
	 * l'istance del callback.In questo caso ddrDataSaverHandle
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement DDRDataSaverHandle, because saveData hands its result to it.
			// Any other host fails at attach time.
			handler = (DDRDataSaverHandle) activity;//cast per istanziare l'implementazione della classe già esistente
		}catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement DDRDataSaverHandle");
		}
	}

	/**
	 * The loader for the services call is already shown in popolaPrestazioni, so nothing is needed
	 * here.
	 */
	@Override
	public void startRequest() {
	}

	/**
	 * Metodo della classe che permette di fare l'override dei metodi di callback
	 * implementati nell'interfaccia EventDelegate
	 */
	@Override
	public void endSuccess() {
		// Until this runs, listPrestazioni is null and the service picker has nothing to show.
		listPrestazioni = (ArrayList<CitrusPrestazioneDDR>) dataSourcePrestazioniDDR.getResponse();
		pd.dismiss();
	}

	/**
	 * Metodo della classe che permette di fare l'override dei metodi di callback
	 * implementati nell'interfaccia EventDelegate
	 */
	@Override
	public void endWithError(String msg) {
		// The loader closes and the error shows; the service picker stays empty.
		pd.dismiss();
		if(getActivity()!=null)
			MessageUtils.createErrorView(R.string.generic_error, getActivity());
	}

	/**
	 * Metodo della classe che permette di fare l'override dei metodi di callback
	 * implementati nell'interfaccia EventDelegate
	 */
	@Override
	public void cancel() {
		// Invoked through the loader dialog set up in popolaPrestazioni, to stop the pending
		// services call.
		dataSourcePrestazioniDDR.cancel();
	}
	
	@Override
	public void setData() {
		//non implementato
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 *  metodo per il controllo della correttezza della partita iva
	 * @param pi
	 * @return R.string.error_piva_max, R.string.error_piva_char, R.string.error_piva_nonValida oppure 0 se valida
	 */
	private int ControllaPIVA(String pi) {
		// The length test runs first, so the digit loop and charAt(10) never read past the end. An
		// empty string fails here with error_piva_max.
		if (pi.length() != 11)
			return R.string.error_piva_max;
		int i;
		for (i = 0; i < 11; i++) {
			if (pi.charAt(i) < '0' || pi.charAt(i) > '9')
				return R.string.error_piva_char;
		}
		int s = 0;
		// Only indexes 0..9 take part in the sum; index 10 is the check digit compared below.
		for (i = 0; i <= 9; i += 2)
			s += pi.charAt(i) - '0';
		for (i = 1; i <= 9; i += 2) {
			// Doubling a digit gives at most 18. Taking off 9 gives its digit sum, e.g. 8 -> 16 ->
			// 7.
			int c = 2 * (pi.charAt(i) - '0');
			if (c > 9)
				c = c - 9;
			s += c;
		}
		// The last digit is a check digit. Even positions are added as they are. Odd positions are
		// doubled, with 9 taken off when the double passes 9. For "12345678903": 1+3+5+7+9 = 25,
		// and 4+8+3+7+0 = 22, so s = 47 and (10 - 7) % 10 = 3, which matches the last digit. The
		// outer % 10 turns a remainder of 0 into check digit 0 instead of 10.
		if ((10 - s % 10) % 10 != pi.charAt(10) - '0')
			return R.string.error_piva_nonValida;

		return 0;
	}
	
	/**
	 * 	Metodo per il controllo della correttezza del codice fiscale
	 * @param cf
	 * @return R.string.error_piva_nonValida: se il codice fiscale non è valido
	 * 	       0: altrimenti
	 */
	private int ControllaCF(String cf)
	{		
		// matches() needs the whole string to fit: 16 upper-case characters in the layout
		// letters(6) digits(2) letter digits(2) letter digits(3) letter, e.g. "AAAAAA00A00A000A".
		// Lower-case input does not match.
		Pattern pattern = Pattern.compile("[A-Z]{6}[0-9]{2}[A-Z]{1}[0-9]{2}[A-Z]{1}[0-9]{3}[A-Z]{1}");
		Matcher matcher = pattern.matcher(cf);
		if(matcher.matches()) return 0;
		else return R.string.error_piva_nonValida;
	}
	
	/**
	 * Metodo che avvia il recupero del profilo dell'utente autenticato
	 */
	private void getElementNominativo() {
		dataSourceNominativo = new DataSourceNominativo(new ProfiloDelegate());
		dataSourceNominativo.call();
	}
	
	/**
	 * Delegate della chiamata di recupero del profilo: salva in cache il profilo ottenuto
	 * o mostra un errore
	 */
	private class ProfiloDelegate implements WebServiceConnector.EventDelegate{
		private LoaderDialog loaderD= new LoaderDialog(getActivity());
		public ProfiloDelegate() {
			
		}
		

		@Override
		public void startRequest() {
			// A fresh loader is built for each request, bound to the current activity.
			loaderD= new LoaderDialog(getActivity());
			loaderD.setEventDelegate(this);
			loaderD.show();
		}

		@Override
		public void endSuccess() {
				profilo = dataSourceNominativo.getResponse();
				if(profilo!=null){
					// inizializzo la cache se recupero il profilo dalla chiamata
					CacheMap cache = CacheMap.getInstance(activity);
					// The cache timestamp is what Utils.cacheActive later uses to judge whether the
					// stored profile can be reused.
					profilo.setDataCache(new Date());
					cache.addElement("PROFILO_CACHE", profilo);		
				}
				loaderD.dismiss();
		}

		@Override
		public void cancel() {
			dataSourceNominativo.cancel();
		}
		
		@Override
		public void endWithError(String msg) {
			loaderD.dismiss();
			// The error is shown only while the fragment is attached, using whichever activity
			// reference is still available.
			if(isAdded() && (getActivity()!=null || activity != null)){
				if(getActivity()==null && activity != null){
					//messagge view
					MessageUtils.createErrorView(R.string.errore_profilo, activity);
				}
				else if(getActivity() != null){
					MessageUtils.createErrorView(R.string.errore_profilo, getActivity());
				}
			}
		}
	}
	
	/**
	 * verifico che la data della fattura sia presente e non successiva a quella odierna
	 * @param data
	 */
	private void checkData(Date data) {
		// Only a missing date or one later than the current instant fails. A date parsed as
		// today's midnight is before now and passes.
		isDataOk=true;
		if( data == null)
		{
			isDataOk=false;
		}
		else if(data.after(new Date()))
		{
			isDataOk=false;
		}
	}
	
	/**
	 * dato la stringa della prestazione selezionata si va a controllare tutta la lista
	 *  delle prestazioni e a trovare il suo codice relativo
	 * @param descrizione
	 * @param prestazioni
	 * @return codice
	 */
	private String getCodicePrestazione(String descrizione, List<CitrusPrestazioneDDR> prestazioni) {
		String codice=null;
		// Depth-first search over the service tree. The first case-insensitive description match
		// that has a code wins; with no match the result is null.
		for (CitrusPrestazioneDDR prestazione : prestazioni) {
			// An entry whose description matches but whose code is null is treated as a group, and
			// the search goes into its details.
			if(prestazione.getDescrizione().equalsIgnoreCase(descrizione)&&prestazione.getCodice()!=null){
				codice=prestazione.getCodice();
				break;
			}
			else{
				// Each level, leaves included, must return a non-null details list, since the loop
				// dereferences it.
				codice = getCodicePrestazione(descrizione, prestazione.getDettagliPrestazione()) ;
				if(codice!=null)
					break;
			}
		}
		return codice;
	}
	
	/**
	 * trasformo il textField della patologia in un inputdialog che si riempie automaticamente grazie a un adapter
	 * dati la lista delle patologie caricata in memoria
	 * @param rootView
	 */
	private void caricaPatologia(View rootView) {
		
		// Choosing a suggestion stores the whole CitrusPatologia, code included, and not just the
		// text.
		final AutoCompleteTextView diagnosi= (AutoCompleteTextView) rootView.findViewById(R.id.ddr_patologia_field);
		final PatologiaArrayAdapter patologiaAdapter = new PatologiaArrayAdapter(getActivity().getApplicationContext(),
				R.layout.dropdown_autocomplete_list, listaPatologie,getActivity().getResources().getConfiguration().locale);
		diagnosi.setAdapter(patologiaAdapter);
		diagnosi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
				patologia=patologiaAdapter.getItem(position);
				diagnosi.setText(patologia.getDescPatologia());
			}
		});
	}
	
	/**
	 * metodo che abilitata la visibilita' dei diversi component di inserimento delle foto
	 * relativi alla prestazione scelta
	 * 
	 * @param prestazioneDDR
	 */
	public void abilitaPrestazioni(CitrusPrestazioneDDR prestazioneDDR) {
		 rootView.findViewById(R.id.ddr_acquisisci_foto_PM).setVisibility(View.GONE);
		 rootView.findViewById(R.id.ddr_acquisisci_foto_CC).setVisibility(View.GONE);
		 rootView.findViewById(R.id.ddr_acquisisci_foto_TK).setVisibility(View.GONE);
		 rootView.findViewById(R.id.ddr_acquisisci_foto_FT).setVisibility(View.GONE);
		 rootView.findViewById(R.id.ddr_acquisisci_foto_AL).setVisibility(View.GONE);
		 rootView.findViewById(R.id.ddr_acquisisci_foto_CV).setVisibility(View.GONE);
		 rootView.findViewById(R.id.PM_border).setVisibility(View.GONE);
		 rootView.findViewById(R.id.CC_border).setVisibility(View.GONE);
		 rootView.findViewById(R.id.TK_border).setVisibility(View.GONE);
		 rootView.findViewById(R.id.FT_border).setVisibility(View.GONE);
		 rootView.findViewById(R.id.AL_border).setVisibility(View.GONE);
		 rootView.findViewById(R.id.CV_border).setVisibility(View.GONE);

		// Only the document types listed for the chosen service turn their button and border
		// visible. saveData later treats exactly those buttons as required documents.
		for (CitrusPrestazioneDDR.TipoDocumento docType:prestazioneDDR.getTipoDocumento()) {
			switch(docType){
			case PRESCRIZIONE_MEDICA:
				 rootView.findViewById(R.id.ddr_acquisisci_foto_PM).setVisibility(View.VISIBLE);
				 rootView.findViewById(R.id.PM_border).setVisibility(View.VISIBLE);
				break;
			case CARTELLA_CLINICA:
				 rootView.findViewById(R.id.ddr_acquisisci_foto_CC).setVisibility(View.VISIBLE);
				 rootView.findViewById(R.id.CC_border).setVisibility(View.VISIBLE);
				 // For METASALUTE the clinical-record and invoice sections use their own labels.
				 if("METASALUTE".equalsIgnoreCase(getResources().getString(R.string.APP_CATEGORY))){
					 ((TextView) rootView.findViewById(R.id.tv_cc_desc)).setText(getResources().getString(R.string.ddr_cc_rid_label_metasalute));
				 }
				break;
			case TICKET:
				 rootView.findViewById(R.id.ddr_acquisisci_foto_TK).setVisibility(View.VISIBLE);
				 rootView.findViewById(R.id.TK_border).setVisibility(View.VISIBLE);
				break;
			case FATTURA:
				 rootView.findViewById(R.id.ddr_acquisisci_foto_FT).setVisibility(View.VISIBLE);
				 rootView.findViewById(R.id.FT_border).setVisibility(View.VISIBLE);
				 if("METASALUTE".equalsIgnoreCase(getResources().getString(R.string.APP_CATEGORY))){
					 ((TextView) rootView.findViewById(R.id.tv_fattura_desc)).setText(getResources().getString(R.string.ddr_ft_label_metasalute));
				 }
				break;
			case CERTIFICATO_TITOLO_DI_STUDIO_FISIOTERAPISTA:
				 rootView.findViewById(R.id.ddr_acquisisci_foto_CV).setVisibility(View.VISIBLE);
				 rootView.findViewById(R.id.CV_border).setVisibility(View.VISIBLE);
				break;
			}
		}	
		// The AL button appears only for FSI4ALL, whatever service is chosen.
		if("FSI4ALL".equalsIgnoreCase(appCategory)){
			 rootView.findViewById(R.id.ddr_acquisisci_foto_AL).setVisibility(View.VISIBLE);
			 rootView.findViewById(R.id.AL_border).setVisibility(View.VISIBLE);
		}
		// The picker dialog is the one created in the service field click handler, so this must be
		// called only while that dialog exists.
		dialog.dismiss();
		TextView  prestazioneField =(TextView)rootView.findViewById(R.id.ddr_prestazione_field);
		// The description shown here is the text saveData later matches against the service tree
		// to find the code.
		prestazioneField.setText(prestazioneDDR.getDescrizione());
	}
	
	/**
	 * Riprende l'acquisizione della foto una volta concesso il permesso della fotocamera
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) 
	{
		// PERMISSION_CAMERA is not a constant expression, so it is compared before the switch.
		switch(requestCode == CitrusConstants.PERMISSION_CAMERA ? 1 : 0)
		{
		case 1:
			// grantResults is empty when the permission request is interrupted, so the length is
			// checked before reading index 0.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				// Repeats the capture that was blocked by the missing permission. If the
				// permission is refused, nothing further happens.
				fotoVisita(tipoVisitaBk);
			}
			break;
		default:
			break;
		}
	}
}
