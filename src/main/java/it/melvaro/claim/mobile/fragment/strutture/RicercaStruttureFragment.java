/*
 * Runs the search form for health structures and sends its criteria to DataSourceStrutture. The
 * form has a name field, a comune field, a province spinner filled from the province.xml asset,
 * distance radios, clearable type radios and position-source radios. cerca_click gathers the
 * criteria into the fragment's fields and resolves a centre point. The point comes from the
 * device's last known location (getLocation), from a geocoded residence (cached profile, or loaded
 * first through ProfiloDelegate), or from the typed comune and province. startSearch then reads
 * those shared fields, so they must be set before it runs. SearchDelegate shows
 * ListaStruttureFragment on results, or a warning or error dialog otherwise.
 */
package it.melvaro.claim.mobile.fragment.strutture;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import it.melvaro.android.utils.CacheMap;
import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusRecapito;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceNominativo;
import it.melvaro.claim.mobile.datasource.DataSourceStrutture;
import it.melvaro.claim.mobile.dialog.DialogError;
import it.melvaro.claim.mobile.dialog.DialogWarning;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.fragment.RicercaFragment;
import it.melvaro.claim.mobile.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Registered as its own LocationListener by getLocation, but every callback below is empty, so a
 * position is only ever taken from the last known location read at call time.
 */
public class RicercaStruttureFragment extends RicercaFragment implements LocationListener{

	/**
	 * Profile whose RESIDENZA recapiti supply the residence address. It is taken from the
	 * PROFILO_CACHE entry or from DataSourceNominativo's response.
	 */
	private CitrusNominativo element;
	private View rootView;

	/**
	 * Each status flag records whether its radio was checked before the click. A second click on
	 * the same radio then clears it, which a RadioButton cannot do by itself.
	 */
	private boolean status_attualeCheck = false;
	private boolean status_recapitoCheck = false;
	private boolean status_dentistaCheck = false;
	private boolean status_otticoCheck = false;
	private boolean status_diagnosticaCheck = false;
	private boolean status_visitaCheck = false;
	/**
	 * Null, or one of DENTISTI, OTTICI, DIAGNOSTICA or VISITE, as set by cerca_click from the type
	 * radios.
	 */
	private String tipoStrutturaRB;
	RadioButton radio_posAttuale;

	/**
	 * Search criteria shared by cerca_click, caricaRecapiti and startSearch. cap and indirizzo are
	 * only written by caricaRecapiti, which leaves them null once a residence is geocoded.
	 */
	private String nome=null;
	private String provincia=null;
	private String cap=null;
	private String localita=null;
	private String indirizzo=null;
	private String prestazione=null;
	/**
	 * Search radius handed to callListaStrutture, where null means no radius. cerca_click does not
	 * reset it, so with no distance radio checked it keeps the previous search's value.
	 */
	private Integer distance;
	/**
	 * Centre of the radius search. Only getLocation resets these to null; the geocoding paths
	 * overwrite them only when they find a point.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * Set by cerca_click when a residence search has no usable cached profile. It makes
	 * startSearch load the profile instead of searching straight away.
	 */
	private boolean richiediProfilo = false;
	
	/**
	 * One loader shared by the whole flow: startSearch shows it, and the delegates or the
	 * residence warning dismiss it.
	 */
	private LoaderDialog pd;
	DataSourceStrutture dataSource;
	DataSourceNominativo dataSourceNominativo;
	private RadioGroup radioGroup;
	private CitrusPicOnlinePrestazione citrusPicOnlinePrestazione;

	CitrusStrutturaSanitaria struttura;

	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

	Location location; // location

	// Declaring a Location Manager
	LocationManager locationManager;

	// flag for GPS status
	boolean isGPSEnabled = false;

	// flag for network status
	boolean isNetworkEnabled = false;

	// flag for location availability
	boolean canGetLocation = false;

	/**
	 * Requires non-null arguments, because getBoolean is called on them directly; a missing key
	 * reads as false. Wires every button and radio to its handler and returns the inflated view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState){

		pd=new LoaderDialog(getActivity());
		richiediProfilo = false;
		//Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.activity_ricerca_strutture, container, false);
		
		Button medici = (Button)rootView.findViewById(R.id.button_medici);
		initView();
		// Logged-out users cannot search around a residence, since that needs the profile.
		// INVISIBLE hides the radio but keeps its space in the layout.
		if(!CitrusUserInfo.getInstance().isLogged()) {
			RadioButton radio_posRecapito = (RadioButton) rootView.findViewById(R.id.radio_posRecapito);
			radio_posRecapito.setVisibility(View.INVISIBLE);
			medici.setVisibility(View.GONE);
		}
		radio_posAttuale = (RadioButton) rootView.findViewById(R.id.radio_posAttuale);
		Button radio_posRecapito = (Button) rootView.findViewById(R.id.radio_posRecapito);
		Button cerca = (Button) rootView.findViewById(R.id.button_cerca);
		
		 Bundle arguments = getArguments();

		// When the search is opened to add a structure to a pic, the doctors shortcut is hidden.
		if(arguments.getBoolean("add_to_pic") || arguments.getBoolean("add_to_pic_prestazione")) {
			medici.setVisibility(View.GONE);
		}
		
		radioGroup = ((RadioGroup)rootView.findViewById(R.id.radioGroup2));
		radio_posAttuale.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				radio_posAttuale_click(v);
			}
		});
		
		radio_posRecapito.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				radio_posRecapito_click(v);
			}
		});

		
		cerca.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				cerca_click(v);
			}
		});
		
		// Replaces the activity's whole content view before adding RicercaMediciFragment to the
		// new container. No back-stack entry is made for this switch.
		medici.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle args = new Bundle();
			    getActivity().setContentView(R.layout.base_linear_container);
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				Fragment cs = new RicercaMediciFragment();
				cs.setArguments(args);
				ft.replace(R.id.base_linear_container, cs, "medici");
				ft.commit();
			}
		});
		
		final RadioButton radio_dentisti = (RadioButton) rootView.findViewById(R.id.dentista);
		final RadioButton radio_ottici = (RadioButton) rootView.findViewById(R.id.ottico);
		final RadioButton radio_diagnostica = (RadioButton) rootView.findViewById(R.id.diagnostica);
		final RadioButton radio_visite = (RadioButton) rootView.findViewById(R.id.visita);
		
		 // The four type radios work as one exclusive choice that can be cleared. Clicking the
		 // checked radio clears all four; clicking another sets only its own flag and unchecks the
		 // rest. Example: dentista is checked and ottico is tapped, so status_otticoCheck becomes
		 // true and dentista is unchecked.
		 radio_dentisti.setOnClickListener( new OnClickListener(){

		        public void onClick( View v ){
		            if( status_dentistaCheck){
		            	radio_dentisti.setChecked(false);
		            	radio_ottici.setChecked(false);
		            	radio_diagnostica.setChecked(false);
		            	radio_visite.setChecked(false);
		            	status_dentistaCheck = false;
		            	status_otticoCheck =false;
		            	status_diagnosticaCheck = false;
		            	status_visitaCheck = false;
		            }else{
		            	status_dentistaCheck = true;
		            	status_otticoCheck =false;
		            	status_diagnosticaCheck = false;
		            	status_visitaCheck = false;
		            	radio_ottici.setChecked(false);
		            	radio_diagnostica.setChecked(false);
		            	radio_visite.setChecked(false);
		            }
		        }
		    } );
		 
		 radio_ottici.setOnClickListener( new OnClickListener(){

		        public void onClick( View v ){
		            if( status_otticoCheck){
		            	radio_dentisti.setChecked(false);
		            	radio_ottici.setChecked(false);
		            	radio_diagnostica.setChecked(false);
		            	radio_visite.setChecked(false);
		            	status_dentistaCheck = false;
		            	status_otticoCheck =false;
		            	status_diagnosticaCheck = false;
		            	status_visitaCheck = false;
		            }else{
		            	status_dentistaCheck = false;
		            	status_otticoCheck =true;
		            	status_diagnosticaCheck = false;
		            	status_visitaCheck = false;
		            	radio_dentisti.setChecked(false);
		            	radio_diagnostica.setChecked(false);
		            	radio_visite.setChecked(false);
		            }
		        }
		    } );
		 radio_diagnostica.setOnClickListener( new OnClickListener(){

		        public void onClick( View v ){
		            if( status_diagnosticaCheck){
		            	radio_dentisti.setChecked(false);
		            	radio_ottici.setChecked(false);
		            	radio_diagnostica.setChecked(false);
		            	radio_visite.setChecked(false);
		            	status_dentistaCheck = false;
		            	status_otticoCheck =false;
		            	status_diagnosticaCheck = false;
		            	status_visitaCheck = false;
		            }else{
		            	status_dentistaCheck = false;
		            	status_otticoCheck =false;
		            	status_diagnosticaCheck = true;
		            	status_visitaCheck = false;
		            	radio_dentisti.setChecked(false);
		            	radio_ottici.setChecked(false);
		            	radio_visite.setChecked(false);
		            }
		        }
		    } );
		 
		 radio_visite.setOnClickListener( new OnClickListener(){

		        public void onClick( View v ){
		            if( status_visitaCheck ){
		            	radio_dentisti.setChecked(false);
		            	radio_ottici.setChecked(false);
		            	radio_diagnostica.setChecked(false);
		            	radio_visite.setChecked(false);
		            	status_dentistaCheck = false;
		            	status_otticoCheck =false;
		            	status_diagnosticaCheck = false;
		            	status_visitaCheck = false;
		            }else{
		            	status_dentistaCheck = false;
		            	status_otticoCheck =false;
		            	status_diagnosticaCheck = false;
		            	status_visitaCheck = true;
		            	radio_dentisti.setChecked(false);
		            	radio_ottici.setChecked(false);
		            	radio_diagnostica.setChecked(false);
		            }
		        }
		    } );
		
		// Keeps the soft keyboard hidden when the form opens, until a field is tapped.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
		
		return rootView;
	}
	
	/**
	 * Runs before the login and argument checks in onCreateView, because it only needs rootView.
	 */
	private void initView()
	{
		Button cerca = (Button)rootView.findViewById(R.id.button_cerca);

		cerca.setEnabled(true);

		caricaComboBoxProv();


	}

	/**
	 * Parses province.xml on every call. Each provincia element's child node at index 3 supplies
	 * the display name, the same index getCodProv matches against. A parse failure is only
	 * printed, and the spinner gets whatever names were collected up to that point, possibly none.
	 */
	private void caricaComboBoxProv() {

		Spinner spinner = (Spinner)rootView.findViewById(R.id.provincia_spinner);
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		List<String> elements = new ArrayList<String>();
		try
		{
			DocumentBuilder documentBuilder = dbFactory.newDocumentBuilder();
			Document doc = documentBuilder.parse(getActivity().getAssets().
					open("province.xml"));
			doc.getDocumentElement().normalize();
			NodeList provinciaNode = doc.getElementsByTagName("provincia");
			for (int i = 0; i < provinciaNode.getLength(); i++)
			{
				Node nodoProv = provinciaNode.item(i);
				if (nodoProv.getNodeType() == Node.ELEMENT_NODE)
				{
					Element elemento = (Element) nodoProv;
					String nomeProvincia = elemento.getChildNodes().item(3).getTextContent();

					// The entry named PROVINCIA, in any case, is the placeholder and is shown with
					// the localized provincia_text.
					if("PROVINCIA".equalsIgnoreCase(nomeProvincia)){
						elements.add(getResources().getString(R.string.provincia_text));
					}else {
						elements.add(nomeProvincia);
					}
				}
			}
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_dropdown_item, elements);
		spinner.setAdapter(adapter);

	}

	/**
	 * The current-position and residence radios share radioGroup and the same toggle rule:
	 * clicking the checked one calls clearCheck, leaving neither selected.
	 */
	public void radio_posAttuale_click(View v)
	{
		if (status_attualeCheck)
		{
			radioGroup.clearCheck();
			status_attualeCheck = false;
			status_recapitoCheck = false;
		} else
		{
			status_attualeCheck = true;
			status_recapitoCheck = false;
		}
	}
	public void radio_posRecapito_click(View v)
	{
		if (status_recapitoCheck)
		{
			radioGroup.clearCheck();
			status_recapitoCheck = false;
			status_attualeCheck = false;
		} else
		{
			status_recapitoCheck = true;
			status_attualeCheck = false;
		}

	}
	
	public void radio_1km_click(View v)
	{

	}
	
	public void radio_2km_click(View v)
	{

	}
	
	public void radio_3km_click(View v)
	{

	}
	
	public void radio_4km_click(View v)
	{

	}
	
	public void radio_5km_click(View v)
	{

	}

	/**
	 * v is unused, which is why onRequestPermissionsResult can pass null. Both the coarse and fine
	 * location permissions must be granted before a current-position search. If either is missing,
	 * a dialog asks for both, and a grant comes back through onRequestPermissionsResult.
	 */
	public void cerca_click(View v)
	{
		if (radio_posAttuale.isChecked()  && (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
			new AlertDialog.Builder(getActivity())
					.setTitle(getActivity().getResources().getString(R.string.permissionNeeded))
					.setMessage(getActivity().getResources().getString(R.string.permissionLocation))
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
									Manifest.permission.ACCESS_FINE_LOCATION}, CitrusConstants.PERMISSION_LOCATION);
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		}else {
			richiediProfilo = false;
			Bundle arguments = getArguments();

			// The prestazione filter comes only from the arguments. Without that key the field
			// keeps its previous value.
			if (arguments.getString("prestazione") != null) {
				prestazione = arguments.getString("prestazione");
			}
			// Name and comune are upper-cased with the device's configured locale.
			nome = ((EditText) rootView.findViewById(R.id.struttura_edit)).getText().toString().toUpperCase(getActivity().getResources().getConfiguration().locale);
			// Turns the chosen display name into a province code through getCodProv. The result is
			// null for the placeholder and "" when no entry matches.
			provincia = getCodProv(((Spinner) rootView.findViewById(R.id.provincia_spinner)).getSelectedItem().toString());
			localita = ((EditText) rootView.findViewById(R.id.comune_edit)).getText().toString().toUpperCase(getActivity().getResources().getConfiguration().locale);


			// Maps the distance radios to values: radio_1km gives 10, radio_2km 25, radio_3km 50,
			// radio_4km 100, and radio_5km gives null, meaning no radius.
			if (((RadioButton) rootView.findViewById(R.id.radio_1km)).isChecked()) {
				distance = 10;
			}
			if (((RadioButton) rootView.findViewById(R.id.radio_2km)).isChecked()) {
				distance = 25;
			}
			if (((RadioButton) rootView.findViewById(R.id.radio_3km)).isChecked()) {
				distance = 50;
			}
			if (((RadioButton) rootView.findViewById(R.id.radio_4km)).isChecked()) {
				distance = 100;
			}
			if (((RadioButton) rootView.findViewById(R.id.radio_5km)).isChecked()) {
				distance = null;
			}
			// Reset on every search, so an unchecked type group means no type filter.
			tipoStrutturaRB = null;
			if (((RadioButton) rootView.findViewById(R.id.dentista)).isChecked()) {
				tipoStrutturaRB = "DENTISTI";
			}
			if (((RadioButton) rootView.findViewById(R.id.ottico)).isChecked()) {
				tipoStrutturaRB = "OTTICI";
			}
			if (((RadioButton) rootView.findViewById(R.id.diagnostica)).isChecked()) {
				tipoStrutturaRB = "DIAGNOSTICA";
			}
			if (((RadioButton) rootView.findViewById(R.id.visita)).isChecked()) {
				tipoStrutturaRB = "VISITE";
			}


			// At least one criterion is required: a non-empty name, province code, cap or comune,
			// or a non-null distance. Example: with only a type chosen and distance null, the
			// criterion message is shown and nothing is searched.
			if ((nome != null && !nome.equals("")) || (provincia != null && !provincia.equals(""))
					|| (cap != null && !cap.equals("")) || (localita != null && !localita.equals(""))
					|| distance != null) {

				// A radius with no centre is rejected. This happens when no position radio is
				// checked, the province code is null and the comune is empty; it shows the same
				// criterion message.
				if (distance != null && !radio_posAttuale.isChecked()
						&& !((RadioButton) rootView.findViewById(R.id.radio_posRecapito)).isChecked()
						&& provincia == null && (localita == null || "".equalsIgnoreCase(localita))){
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle(getResources().getString(R.string.ricerca_strutture));
					alertDialog.setMessage(getResources().getString(R.string.mess_criterio_ricerca));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					alertDialog.show();
				}else{
					// A radius around the typed place: the comune and the spinner's display text
					// are geocoded, and the first match becomes the centre. If there is no match
					// or an IOException, latitude and longitude keep their earlier values.
					if (distance != null && !radio_posAttuale.isChecked()
							&& !((RadioButton) rootView.findViewById(R.id.radio_posRecapito)).isChecked()
							&& (provincia != null || localita != null)) {

						Geocoder gc = new Geocoder(getActivity());

						try {
							List<Address> list = gc.getFromLocationName((cap != null ? cap + " " : "") + localita + " " + ((Spinner) rootView.findViewById(R.id.provincia_spinner)).getSelectedItem().toString(), 1);
							if (list.size() > 0) {
								Address address = list.get(0);
								latitude = address.getLatitude();
								longitude = address.getLongitude();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// The residence comes from the cached profile when cacheActive accepts it.
					// Otherwise richiediProfilo hands the work to startSearch, which loads the
					// profile and runs ProfiloDelegate.caricaRecapiti.
					if (distance != null && ((RadioButton) rootView.findViewById(R.id.radio_posRecapito)).isChecked()) {
						CacheMap cache = CacheMap.getInstance(getActivity());
						if (cache.getElement("PROFILO_CACHE") != null && Utils.cacheActive((CitrusNominativo) cache.getElement("PROFILO_CACHE"))) {
							element = (CitrusNominativo) cache.getElement("PROFILO_CACHE");
							for (CitrusRecapito citrusRecapito : element.getListaRecapiti()) {
								// Each RESIDENZA recapito is geocoded in turn, so the last one
								// that resolves sets the centre. If none resolves, the search
								// stops with the no_indirizzo warning.
								if (citrusRecapito.getTipoRecapito().codice.equals("RESIDENZA")) {
									String cap_res = "";
									String provincia_res = citrusRecapito.getCodProvincia();
									String localita_res = citrusRecapito.getDenComune();
									String indirizzo_res = citrusRecapito.getDenIndirizzo();

									Geocoder gc = new Geocoder(getActivity());

									try {
										List<Address> list = gc.getFromLocationName(cap_res + "" + indirizzo_res + " " + localita_res + " " + provincia_res, 1);
										if (list.size() > 0) {
											Address address = list.get(0);
											latitude = address.getLatitude();
											longitude = address.getLongitude();
										} else {
											pd.dismiss();
											DialogWarning erDialog = new DialogWarning();
											Bundle args = new Bundle();
											args.putString("warning", getResources().getString(R.string.no_indirizzo));
											erDialog.setArguments(args);
											erDialog.show(getActivity().getSupportFragmentManager(), "errCon");
											return;
										}
									} catch (IOException e) {
										// Geocoder unavailable: fall back to the web geocoding service
										String indirizzoCompleto = cap_res + " " + indirizzo_res + " " + localita_res + " " + provincia_res;
										// Newlines become spaces, and then spaces become %20 for
										// the query string. getGeoPoint returns 0.0 for both
										// coordinates when the reply has no result.
										ArrayList<Double> srcGeoPoint = getGeoPoint(getLocationInfo(indirizzoCompleto.replace("\n", " ").replace(" ", "%20")));
										latitude = srcGeoPoint.get(0);
										longitude = srcGeoPoint.get(1);
									}
								}
							}
						} else {
							richiediProfilo = true;
						}
					}
					// A current-position search goes through getLocation, which calls startSearch
					// only once it has a fix. All other paths search directly.
					if (radio_posAttuale.isChecked()) {
						getLocation();
					} else {
						startSearch();
					}
				}

			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
				alertDialog.setTitle(getResources().getString(R.string.ricerca_strutture));
				alertDialog.setMessage(getResources().getString(R.string.mess_criterio_ricerca));
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				alertDialog.show();
			}
		}
	}

	/**
	 * Parses province.xml again and returns the text of child node 1 of the first provincia whose
	 * child node 3 equals deProv, ignoring case. An exact "PROVINCIA" gives null without parsing.
	 * No match, or a parse failure, gives "".
	 */
	private String getCodProv(String deProv) {

		String codProvincia ;
		if(deProv.equals("PROVINCIA"))
		{
			codProvincia=null;
		}else {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			try
			{
				DocumentBuilder documentBuilder = dbFactory.newDocumentBuilder();
				Document doc = documentBuilder.parse(getActivity().getAssets().
						open("province.xml"));
				doc.getDocumentElement().normalize();
				NodeList provinciaNode = doc.getElementsByTagName("provincia");
				for (int i = 0; i < provinciaNode.getLength(); i++) {
					Node nodoProv = provinciaNode.item(i);
					if (nodoProv.getNodeType() == Node.ELEMENT_NODE) {
						Element elemento = (Element) nodoProv;
						NodeList nodi = elemento.getChildNodes();
						codProvincia = nodi.item(1).getTextContent();
						String nomeProvincia = nodi.item(3).getTextContent();

						if (deProv.equalsIgnoreCase(nomeProvincia)) {
							return codProvincia;
						}
					}
				}
			}
			catch (ParserConfigurationException e)
			{
				e.printStackTrace();
			}
			catch (SAXException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			codProvincia = "";
		}
		return codProvincia;
	}

	/**
	 * Reads the criteria fields when the Runnable runs, not when it is posted. With
	 * richiediProfilo set, only the profile is loaded here, and ProfiloDelegate.endSuccess starts
	 * the structure search afterwards. The loader's event delegate is set before it is shown.
	 */
	protected void startSearch() 
	{
		final Bundle args = getArguments();
		
		getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run()
			{
				if(richiediProfilo) {
					ProfiloDelegate profiloDelegate = new ProfiloDelegate();
					dataSourceNominativo = new DataSourceNominativo(profiloDelegate);

					pd.setEventDelegate(profiloDelegate);
					pd.show();
					dataSourceNominativo.call();
				}else{
					SearchDelegate strDelegate = new SearchDelegate(args);
					dataSource = new DataSourceStrutture(strDelegate);

					pd.setEventDelegate(dataSource);
					pd.show();
						dataSource.callListaStrutture(nome, provincia, cap, localita, latitude, longitude, distance, tipoStrutturaRB, prestazione, null);
					}
				}
		});
	}

	/**
	 * Tries the network provider first and falls back to GPS only when the network gave no last
	 * known location. If either permission is missing at this point, no provider is read, the
	 * coordinates stay null, and geo_error is shown.
	 */
	public void getLocation() {
		// A previous search's position is not reused when no fix is available now.
		latitude = null;
		longitude = null;
		location = null;
		try {
			locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

			// getting GPS status
			isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// Neither provider enabled: the user is told geolocation is off, and no search and no
			// error dialog follow.
			if (!isGPSEnabled && !isNetworkEnabled) {

				AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
				alertDialog.setTitle(getResources().getString(R.string.ricerca_strutture));
				alertDialog.setMessage(getResources().getString(R.string.mess_geolocalizzazione_non_attiva));
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				alertDialog.show();
			} else {
				this.canGetLocation = true;
				// First get location from Network Provider
				if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					if (isNetworkEnabled) {
						// Registering for updates does not deliver a position here, because
						// onLocationChanged is empty. Only the getLastKnownLocation read just
						// after it counts.
						locationManager.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER,
								MIN_TIME_BW_UPDATES,
								MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
						if (locationManager != null) {
							location = locationManager
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
							if (location != null) {
								this.latitude = location.getLatitude();
								this.longitude = location.getLongitude();
							}
						}
					}


					// if GPS Enabled get lat/long using GPS Services
					if (isGPSEnabled && location == null) {
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER,
								MIN_TIME_BW_UPDATES,
								MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
						location = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
							// Only the GPS registration is removed once it yields a fix. A network
							// registration stays active until onDestroy.
							locationManager.removeUpdates(RicercaStruttureFragment.this);
						}
					}
				}
				if (latitude != null && longitude != null) {
					startSearch();
				} else {
					DialogError erDialog = new DialogError();
					Bundle args = new Bundle();
					args.putString("error", getResources().getString(R.string.geo_error));
					erDialog.setArguments(args);
					erDialog.show(getActivity().getSupportFragmentManager(), "errGeo");
				}
			}
		} catch (Exception e) {
			DialogError erDialog = new DialogError();
			Bundle args = new Bundle();
			args.putString("error", getResources().getString(R.string.geo_error));
			erDialog.setArguments(args);
			erDialog.show(getActivity().getSupportFragmentManager(), "errGeo");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The updates that getLocation requested end with the screen.
		if (locationManager != null)
			locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Expects address already made URL-safe by the caller. The reply body is read one byte at a
	 * time into stringBuilder. On any network or parse failure the result is an empty JSONObject,
	 * never null.
	 */
	public static JSONObject getLocationInfo(String address) {

		StringBuilder stringBuilder = new StringBuilder();
		try {

			HttpGet httpGet = new HttpGet("https://maps.google.com/maps/api/geocode/json?address=" +
					address + "&ka&sensor=false");
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			stringBuilder = new StringBuilder();


			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			int b;

			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}

		} catch (ClientProtocolException e) {
		} catch (IOException | RuntimeException e) {
			// RuntimeException: on the main thread of a host that does not permit network calls
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Returns a two-element list ordered latitude, then longitude. Example:
	 * {"results":[{"geometry":{"location":{"lat":41.9,"lng":12.5}}}]} gives [41.9, 12.5]. With no
	 * results, both entries are 0.0.
	 */
	public static ArrayList<Double> getGeoPoint(JSONObject jsonObject) {

		Double lon = Double.valueOf(0);
		Double lat = Double.valueOf(0);
		ArrayList<Double> ret = new ArrayList<Double>();

		try {

			lon = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");

			lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		ret.add(lat);
		ret.add(lon);
		return ret;
	}

	/**
	 * Re-runs the whole search once every requested permission is granted; any refusal ends it
	 * silently. An empty grantResults array also passes the loop.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == CitrusConstants.PERMISSION_LOCATION) {
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					return;
				}
			}
			cerca_click(null);
		}
	}

	/********************************** DELEGATE *************************************/
	
	class SearchDelegate implements WebServiceConnector.EventDelegate 
	{
		/**
		 * Copied from the fragment's arguments so they can be forwarded to ListaStruttureFragment.
		 */
		private boolean addToPic = false;
		private boolean addToPicPrestazione = false;
		
		public SearchDelegate() {}
		
		/**
		 * In pic-prestazione mode this stores the serialized citrus_pic in the fragment's field,
		 * so endSuccess can pass it on.
		 */
		public SearchDelegate(Bundle args)
		{
			this.addToPic = args.getBoolean("add_to_pic");
			this.addToPicPrestazione = args.getBoolean("add_to_pic_prestazione");
			if(addToPicPrestazione) {
				citrusPicOnlinePrestazione = (CitrusPicOnlinePrestazione)args.getSerializable("citrus_pic");
			}
		}
		
		
		@Override
		public void startRequest() {}

		/**
		 * Posts to the main looper so the fragment transaction and dialogs run on the UI thread.
		 * The response is read from whichever dataSource was created last, by startSearch or by
		 * ProfiloDelegate.
		 */
		@Override
		public void endSuccess()
		{
			Handler handler = new Handler(Looper.getMainLooper());
		     handler.post(new Runnable(){

				@Override
				public void run() {
					 ArrayList<CitrusStrutturaSanitaria> listaStrutture = (ArrayList<CitrusStrutturaSanitaria>) dataSource.getResponse();

						if(!listaStrutture.isEmpty())
						{
							Fragment smf;
							smf = new ListaStruttureFragment();
							Bundle args = new Bundle();
							args.putSerializable("it.melvaro.claim.mobile.listaStruttureActivity", listaStrutture);
							args.putBoolean("add_to_pic", addToPic);
							args.putBoolean("add_to_pic_prestazione", addToPicPrestazione);
							if(addToPicPrestazione) {
								args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
							}
							smf.setArguments(args);
							
							FragmentManager fm =getActivity().getSupportFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							// Pic-prestazione results go into main_activity_pic, everything else
							// into base_linear_container. The back-stack entry lets Back return to
							// this form.
							if(addToPicPrestazione) {
								ft.replace(R.id.main_activity_pic, smf, "lista_str");
							} else {
								ft.replace(R.id.base_linear_container, smf, "lista_str");
							}
							ft.addToBackStack(null);
							ft.commit();
							
							pd.dismiss();
						}else{
							pd.dismiss();
							DialogWarning erDialog = new DialogWarning();
							Bundle args = new Bundle();
							args.putString("warning", getResources().getString(R.string.no_structures));
							erDialog.setArguments(args);
							erDialog.show(getActivity().getSupportFragmentManager(), "errCon");
						}
				}
			});
		}

		@Override
		public void endWithError(final String msg)
		{
			Handler handler = new Handler(Looper.getMainLooper());
		     handler.post(new Runnable(){

				@Override
				public void run() 
				{ 
					pd.dismiss();	
					if(isAdded())
					{
						if(msg == null)
						{
							DialogError erDialog = new DialogError();
							Bundle args = new Bundle();
							args.putString("error", getResources().getString(R.string.no_signal));
							erDialog.setArguments(args);
							erDialog.show(getActivity().getSupportFragmentManager(), "errCon");

						}else
						{
							DialogError erDialog = new DialogError();
							Bundle args = new Bundle();
							args.putString("error", "Si è verificato un errore, ripetere l'operazione o contattare l'assistenza");
							erDialog.setArguments(args);
							erDialog.show(getActivity().getSupportFragmentManager(), "errCon");
						}
					}
				}
			});
		}

		/**
		 * Forwards cancellation to the structure data source created alongside this delegate.
		 */
		@Override
		public void cancel()
		{
			dataSource.cancel();		
		}
	}

	private class ProfiloDelegate implements WebServiceConnector.EventDelegate
	{
		@Override
		public void startRequest()
		{

		}

		/**
		 * pd stays open with this delegate as its event delegate, and the SearchDelegate created
		 * here dismisses it when the structure search ends.
		 */
		@Override
		public void endSuccess()
		{
			// The search runs with whatever caricaRecapiti left, with the fragment's arguments
			// and prestazione as the direct search has them.
			element = dataSourceNominativo.getResponse();

			caricaRecapiti();

			dataSource = new DataSourceStrutture(new SearchDelegate(getArguments()));

			dataSource.callListaStrutture(nome,provincia, cap, localita, latitude, longitude,distance, tipoStrutturaRB,prestazione, null);

		}

		@Override
		public void endWithError(String msg)
		{
			// Without the profile there is no residence to search from: the loader closes and
			// the error shows.
			pd.dismiss();
			if(isAdded())
			{
				DialogError erDialog = new DialogError();
				Bundle args = new Bundle();
				args.putString("error", getResources().getString(msg == null ? R.string.no_signal : R.string.errore_profilo));
				erDialog.setArguments(args);
				erDialog.show(getActivity().getSupportFragmentManager(), "errCon");
			}
		}

		@Override
		public void cancel()
		{

		}

		/**
		 * Copies the RESIDENZA address into the criteria and geocodes it. On a match, the textual
		 * fields are cleared so the search goes by coordinates and distance only. With no match,
		 * the textual address stays as the search criteria. After an IOException the web fallback
		 * is used and the fields are cleared even if it returned 0.0, 0.0.
		 */
		public void caricaRecapiti(){

			for(CitrusRecapito citrusRecapito : element.getListaRecapiti())	{

				if(citrusRecapito.getTipoRecapito().codice.equals("RESIDENZA")){

					cap = citrusRecapito.getCodCap();
					provincia =citrusRecapito.getCodProvincia();
					localita = citrusRecapito.getDenComune();
					indirizzo = citrusRecapito.getDenIndirizzo();

					Geocoder gc = new Geocoder(getActivity());

					try {
						List<Address> list  = gc.getFromLocationName(cap+" "+indirizzo+" "+localita+" "+provincia, 1 );

						if(list.size() > 0){
							Address address = list.get(0);
							latitude = address.getLatitude();
							longitude = address.getLongitude();
							cap = null;
							provincia = null;
							localita = null;
							indirizzo = null;
						}


					} catch (IOException e) {
						String indirizzoCompleto = cap+" "+indirizzo+" "+localita+" "+provincia;

						ArrayList<Double> srcGeoPoint = getGeoPoint(getLocationInfo(indirizzoCompleto.replace("\n"," ").replace(" ","%20")));
						latitude = srcGeoPoint.get(0);
						longitude = srcGeoPoint.get(1);
						cap = null;
						provincia = null;
						localita = null;
						indirizzo = null;

					}

				}
			}
		}
	}
}
