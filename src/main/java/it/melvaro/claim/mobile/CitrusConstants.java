/*
 * Holds the app's shared string and integer constants: keys for extras, bundles and preferences,
 * role and screen identifiers, server status codes, class names held as text, and request codes
 * that link startActivityForResult calls to their onActivityResult branches. None of it runs
 * logic. A sender and a receiver agree only when both read the same constant. Changing a value
 * means a preference or extra saved under the old text is no longer found.
 */
package it.melvaro.claim.mobile;

/**Classe di costanti per l'app Citrus*/
public class CitrusConstants {

    /**
     * Category name as a constant; ProfiloActivity reads the category from the APP_CATEGORY string
     * resource instead, so the two are kept separately.
     */
    public static final String APP_CATEGORY  = "CITRUS";

    /**
     * Three card states (enabled, hidden, read-only), compared as exact upper-case text.
     */
    public static final String PMED_CARD_ENABLED = "ENABLED";
    public static final String PMED_CARD_HIDDEN ="HIDDEN";
    public static final String PMED_CARD_READONLY ="READ_ONLY";

    /**
     * Preference keys, one per tutorial (main, login, OCR); giving two screens the same key would
     * make them share one stored value.
     */
    public static final String PREF_TUTORIAL_MAIN = "main_tutorial";
    public static final String PREF_TUTORIAL_LOGIN ="login_tutorial";
    public static final String PREF_TUTORIAL_OCR ="ocr_tutorial";

    /**
     * Holds the exact wording of a read-timeout message, so any comparison with it depends on the
     * literal case and spacing.
     */
    public static final String TIME_OUT  	= "Read timed out";

    /**
     * Status codes are strings, so compare them with equals; "0" does not match OK_ERROR_CODE
     * "00".
     */
    public static final String KO_ERROR_CODE  	= "99";
    public static final String OK_ERROR_CODE  	= "00";
    /**
     * Login error codes differ in width by category, two digits here and one digit on the next
     * line, so each must be matched against its own constant.
     */
    public static final String INDIVIDUALI_ERROR_LOGIN_CODE       = "11";
    public static final String ASSIDAI_ERROR_LOGIN_CODE       = "3";
    /**
     * The \n breaks split this message into a first line and two following paragraphs when it is
     * shown as plain text.
     */
    public static final String ASSIDAI_ERROR_LOGIN_LABEL ="Password Errata\nLa preghiamo di inserire la stessa password utilizzata nella sezione riservata del portale www.fondo-sanitario.example.\nNel caso in cui l'autenticazione non fosse possibile, La preghiamo di verificare le Sue credenziali di accesso nell'Area Riservata a Lei dedicata.";

    /**
     * Keys sharing the "citrus." prefix; sender and receiver must use the same constant, because a
     * misspelt key finds nothing.
     */
    public static final String FAMILIARE_KEY = "citrus.familiare.key";
    public static final String POLIZZA_KEY = "citrus.polizza.key";
    public static final String DANNO_KEY = "citrus.danno.key";
    public static final String PRATICHE_CHIUSE_KEY = "citrus.praticheChiuse.key";
    public static final String APPUNTAMENTO_KEY = "citrus.appuntamento.key";

    /**
     * Two-letter channel codes for mail and SMS.
     */
    public static final String PREF_MAIL            = "ML";
    public static final String PREF_SMS			    = "SM";
    public static final String PREF_TIPOMESSAGGIO	= "";

    public static final String PREF_CONNECT         = "connect";
    /**
     * Preferences file name, equal to the package name; entries such as PREF_USERNAME are found
     * only when read from the file with this name.
     */
    public static final String PREFS_NAME           = "it.melvaro.claim.mobile";
    public static final String PREF_USERNAME        = "username";
    public static final String PREF_PASSWORD        = "password";

    /**
     * Request codes for startActivityForResult. onActivityResult tells results apart by these
     * numbers, so each screen launched from one activity needs its own value; for example,
     * ProfiloActivity opens the privacy screen with 550.
     */
    public static final int LOGIN_ACTIVITY_REQUEST_CODE = 100;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 200;
    public static final int CAPTURE_IMAGE_OCR_ACTIVITY_REQUEST_CODE = 250;
    public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 300;
    public static final int MODIFY_RECAPITO_ACTIVITY_REQUEST_CODE = 400;
    public static final int MODIFY_IBAN_ACTIVITY_REQUEST_CODE = 500;
    public static final int MODIFY_PRIVACY_ACTIVITY_REQUEST_CODE = 550;
    public static final int MODIFY_PASSWORD_ACTIVITY_REQUEST_CODE = 560;
    public static final int RECUPERA_PASSWORD_ACTIVITY_REQUEST_CODE = 570;
    public static final int SCANNER_CF_ACTIVITY_REQUEST_CODE = 580;
    public static final int MODIFY_CONTATTI_ACTIVITY_REQUEST_CODE = 600;
    public static final int CAPTURE_MEDIA_ACTIVITY_REQUEST_CODE = 1000;

    /**
     * Each document kind has a camera code ending in 00 and a gallery code ending in 10. PM uses
     * 1100 for the camera and 1110 for the gallery; CV uses 1600 and 1610.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PM = 1100;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PM_GALLERY = 1110;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_CC = 1200;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_CC_GALLERY = 1210;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_TK = 1300;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_TK_GALLERY = 1310;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FT = 1400;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FT_GALLERY = 1410;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_AL = 1500;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_AL_GALLERY = 1510;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_CV = 1600;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_CV_GALLERY = 1610;

    /**
     * Extra keys for a chosen date and a chosen hour.
     */
    public static final String SELECTED_DATE 		= "DATA_SELEZIONATA";
    public static final String SELECTED_HOUR 		= "ORA_SELEZIONATA";

    public static final String CITRUS_RICERCA_STRUTTURA = "strut_search";

    public static final String CITRUS_RICERCA_MEDICO = "medico_search";

    public static final String CITRUS_PIC = "citrus_pic";

    public static final String CITRUS_MANAGER = "citrus_manager";

    public static final String CITRUS_VACINIAMO = "citrus_vaciniamo";

    public static final String CITRUS_DONNA = "citrus_donna";

    public static final String PIC_PACCHETTO_PREVENZIONE = "pic-pacchetto-prevenzione";

    /**
     * Codes kept as exact text, including the leading $; each pairs with the DESC_ constant that
     * has the same suffix.
     */
    public static final String COD_MANAGER = "$MIS100A_0";
    public static final String COD_VACINIAMO = "$VCN200A_0";
    public static final String COD_DONNA = "$PRD100A_0";

    public static final String DESC_MANAGER = "PACCHETTO PREVENZIONE MANAGER IN SALUTE";
    public static final String DESC_VACINIAMO = "SOMMINISTRAZIONE VACINO INFLUENZALE";
    public static final String DESC_DONNA  =  "PACCHETTO RBM DONNA: ECOCOLORDOPPLER ART E VEN ARTI INFERIORI";

    public static final String KEY_MAPPA_PRATICHE = "MAPPA_PRATICHE";
    public static final String KEY_MAPPA_NOTIFICHE = "MAPPA_NOTIFICHE";

    public static final String	DDR	=	"ddr";
    public static final String	WELFARE	=	"welfare";

    public static final String PIC = "pic";

    public static final String PIC_PHOTO = "PIC_PHOTO";

    /**
     * Class names held as strings. Renaming or moving the named class does not update them, so
     * they must be edited by hand.
     */
    public static final String DETAIL_STRUTTURE = "it.melvaro.claim.mobile.detailStruttureActivity";

    public static final String LISTA_MEDICI = "it.melvaro.claim.mobile.listaMediciActivity";

    public static final String LISTA_STRUTTURE = "it.melvaro.claim.mobile.listaStruttureActivity";

    public static final String MAP_PRATICHE = "it.melvaro.claim.mobile.activity.pratiche.ListaPratiche";

    public static final String DOCUMENTI_GENERICI = "documenti-generici";

    public static final String LISTA_POLIZZE_IND = "it.melvaro.claim.mobile.dialog";

    /**
     * Role identifiers in hyphenated lower case; ProfiloActivity also holds the same text as
     * PROFILO_MODIFICA_IBAN in a field of its own.
     */
    public static final String RICERCA_STRUTTURE = "ricerca-strutture";
    public static final String RICERCA_MEDICI = "ricerca-medici";
    public static final String PROFILO_MODIFICA_RECAPITI = "nominativo-modify-recapiti";
    public static final String PROFILO_MODIFICA_IBAN = "nominativo-modify-iban";
    public static final String PROFILO_MODIFICA_CONTATTI = "nominativo-modify-contatti";

    public static final String VISUALIZZAZIONE_PRATICHE = "visualizzazione-pratiche";
    public static final String VISUALIZZAZIONE_CONTATTI = "visualizzazione-contatti";
    public static final String VISUALIZZAZIONE_PROFILO = "visualizzazione-profilo";
    public static final String VISUALIZZAZIONE_DOCUMENTI_PRATICA = "visualizzazione-documenti-pratica";

    public static final String LISTA_DOC = "it.melvaro.claim.mobile.ListaDocumentiActivity";
    public static final String PREVIEW_DOC = "it.melvaro.claim.mobile.DocumentiPreviewActivity";

    public static final String NOTA_DANNO_KEY = "NOTA_DANNO_KEY";

    public static final String PRATICA_BUTTON_KEY = "PRATICA_BUTTON_KEY";

    /**
     * Filter kinds for PIC searches. This group and TIPO_RECAPITO_RECAPITO both use the text
     * "RECAPITO", so a switch on the raw string cannot tell which group a value came from.
     */
    public static final String TIPO_FILTRO_PIC_PROVINCIA = "PROVINCIA";
    public static final String TIPO_FILTRO_PIC_ATTUALE = "ATTUALE";
    public static final String TIPO_FILTRO_PIC_RECAPITO = "RECAPITO";
    public static final String TIPO_FILTRO_PIC_NAME = "NAME";

    public static final String TIPO_RECAPITO_RESIDENZA = "RESIDENZA";
    public static final String TIPO_RECAPITO_RECAPITO = "RECAPITO";

    public static final String TIPO_STRUTTURA_VISITE = "VISITE";
    public static final String TIPO_STRUTTURA_DIAGNOSTICA = "DIAGNOSTICA";
    public static final String TIPO_STRUTTURA_OTTICI = "OTTICI";
    public static final String TIPO_STRUTTURA_DENTISTI = "DENTISTI";

    /**
     * Claim list kinds, matched as upper-case text. RESPINTE_SOSPESE covers rejected and suspended
     * claims together, while the STATO_PRATICA_ constants below keep those as two separate states.
     */
    public static final String TIPO_PRATICA_INVIATE = "INVIATE";
    public static final String TIPO_PRATICA_LIQUIDATE = "LIQUIDATE";
    public static final String TIPO_PRATICA_PRECEDENTI = "PRECEDENTI";
    public static final String TIPO_PRATICA_RESPINTE_SOSPESE = "RESPINTE_SOSPESE";
    public static final String TIPO_PRATICA_APPUNTAMENTI = "APPUNTAMENTI";
    public static final String TIPO_PRATICA_AUTORIZZAZIONI = "AUTORIZZAZIONI";

    /**
     * Direct and indirect claim types.
     */
    public static final String TIPO_PRATICA_DIRETTA = "DIRETTA";
    public static final String TIPO_PRATICA_INDIRETTA = "INDIRETTA";

    /**
     * Two-digit text codes, "01" and "02", compared as strings.
     */
    public static final String COD_TESTO_ASA = "01";
    public static final String COD_TESTO_WELFARE = "02";

    public static final String MAP_FROM = "MAP_FROM";

    public static final String RISULTATO_CERCA_MEDICO = "risultato_cerca_medico";

    public static final String MOTIVAZIONE_SA = "SA";

    public static final String FRAGMENT_NOTIFICA = "it.melvaro.claim.mobile.fragment.NotificheFragment";

    public static final String KEY_PIC 		= "picOnline";
    public static final String KEY_IMG_PIC 		= "image_pic";
    public static final String KEY_TIPO_PIC	     = "KEY_TIPO_PIC";

    public static final String DDR_FSI = "it.melvaro.fsiforall.activity.ActivityDDRCustomFSI";

    /**
     * PIC_TAG is the prefix of the four numbered tags: PIC_TAG + 2 gives "PIC_TAG_2", which equals
     * PIC_TAG_2.
     */
    public static final String PIC_TAG_0="PIC_TAG_0";
    public static final String PIC_TAG_1="PIC_TAG_1";
    public static final String PIC_TAG_2="PIC_TAG_2";
    public static final String PIC_TAG_3="PIC_TAG_3";
    public static final String PIC_TAG="PIC_TAG_";

    public static final String RIMBORSO_KEY = "citrus.rimborso.key";
    public static final String DETTAGLIO_RIMBORSO = "it.melvaro.claim.mobile.fragment.DettagliRimborso";

    public static final String DANNO_STATO_PRATICA_KEY = "citrus.danno.stato.pratica.key";
    public static final String DANNO_TIPO_PRATICA_KEY = "citrus.danno.tipo.pratica.key";
    public static final String DETTAGLIO_PRATICHE_CHIUSE = "it.melvaro.claim.mobile.fragment.DettagliPraticheChiuse";

    public static final String STATO_PRATICA_CONCLUSA = "CONCLUSA";
    public static final String STATO_PRATICA_SOSPESA = "SOSPESA";
    public static final String STATO_PRATICA_RESPINTA = "RESPINTA";

    public static final String RECAPITO_KEY = "citrus.recapito.key";

    public static final String DETTAGLIO_APPUNTAMENTO = "it.melvaro.claim.mobile.fragment.DettagliAppuntamento";

    public static final String APPLICATION = "application";

    /**
     * These limits are boxed Doubles. Compare them with doubleValue() or compareTo, because ==
     * between two Double objects compares references, not amounts.
     */
    public static final Double DDR_MAX_IMPORTO = 2000d;
    public static final Double DDR_MIN_IMPORTO_BOLLO = 1.81d;

    /**
     * DDR tags numbered 0 to 2, following the same pattern as the PIC tags but with no prefix
     * constant.
     */
    public static  final  String DDR_TAG_0 = "DDR_TAG_0";
    public static  final  String DDR_TAG_1 = "DDR_TAG_1";
    public static  final  String DDR_TAG_2 = "DDR_TAG_2";

    /**
     * Permission request codes numbered 0 to 7 in order, used to tell permission results apart.
     */
    public static  int PERMISSION_CONTACT_EXISTS = 0;
    public static  int PERMISSION_CONTACT_REMOVE = 1;
    public static  int PERMISSION_CONTACT_SAVE = 2;
    public static  int PERMISSION_CONTACT_CREATE = 3;
    public static  int PERMISSION_LOCATION = 4;
    public static  int PERMISSION_PHONE = 5;
    public static  int PERMISSION_CAMERA = 6;
    public static  int PERMISSION_CAMERA_OCR = 7;

    public static final int RECENTI_RICERCA_STRUTTURA = 700;
    public static final int RECENTI_RICERCA_MEDICO = 800;
    public static final int NOTE = 1700;

    /**
     * AVVISO_FOTO_ codes step by 10 from 1810, in the same order of kinds as the photo codes
     * above: PM, CC, TK, FT, AL, CV.
     */
    public static final int AVVISO_FOTO = 1800;

    public static final int AVVISO_FOTO_PM = 1810;
    public static final int AVVISO_FOTO_CC = 1820;
    public static final int AVVISO_FOTO_TK = 1830;
    public static final int AVVISO_FOTO_FT = 1840;
    public static final int AVVISO_FOTO_AL = 1850;
    public static final int AVVISO_FOTO_CV = 1860;

    /**
     * Request codes for two date pickers, 900 and 950.
     */
    public static final int CALENDAR_DATA = 900;
    public static final int CALENDAR_DATA_2 = 950;

    public static final int PRESTAZIONE_MANUALE = 1600;

    public static final int RICERCA_MEDICO = 1500;

    /**
     * Keys for a previously selected position and the array it belongs to.
     */
    public static final String OLD_POSITION_SELECTED = "OLD_POSITION_SELECTED";
    public static final String OLD_ARRAY_SELECTED = "OLD_ARRAY_SELECTED";

    /**
     * Media kinds: 1 for image and 2 for video. Neither is 0, so a default-initialised int never
     * counts as either.
     */
    public static final int 	MEDIA_TYPE_IMAGE = 1;
    public static final int 	MEDIA_TYPE_VIDEO = 2;
}
