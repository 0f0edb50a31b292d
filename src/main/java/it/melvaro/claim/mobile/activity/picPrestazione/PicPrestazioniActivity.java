/*
 * Lets the user pick which kind of healthcare-service request to start, then hands over to the
 * matching flow. It does this either by swapping a fragment into the main_activity_pic container
 * or by launching ActivityPicPager. onCreate builds the tile screen, hides tiles by app category
 * and resource flags, wires the clicks, and may open a flow at once from the pack type in the
 * launch intent. The choices that pass data share one CitrusPicOnlinePrestazione bean, which they
 * send on under the "citrus_pic" key. onResume checks the pic role, may redirect to the privacy
 * screen, shows optional tiles from the server config and resumes a pending photo step in the
 * current fragment.
 */
package it.melvaro.claim.mobile.activity.picPrestazione;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.ActivityPicPager;
import it.melvaro.claim.mobile.activity.pic.PicActivity;
import it.melvaro.claim.mobile.activity.profilo.ModificaPrivacyActivity;
import it.melvaro.claim.mobile.bean.CitrusFamiliare;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.dialog.DialogFunctionDisable;
import it.melvaro.claim.mobile.dialog.DialogListener;
import it.melvaro.claim.mobile.fragment.PicWeekendSalute.PicWSBeneficiario;
import it.melvaro.claim.mobile.fragment.picPrestazione.PicStep1Fragment;
import it.melvaro.claim.mobile.fragment.picPrestazione.SelezionaDateAppuntamento;
import it.melvaro.claim.mobile.fragment.strutture.RicercaStruttureInt;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm;
import it.melvaro.claim.mobile.utils.MessageUtils;

import java.util.List;

public class PicPrestazioniActivity extends PicActivity implements RicercaStruttureInt,
        DialogListener {

    /**
     * Passed to setFunctionFragDisplayed in onCreate to identify this screen's function.
     */
    private static final String FUNCTION_NAME = "PIC_SELECT_VIS_DIAGN";
    boolean paused = false;
    /**
     * Mirrors the second-coverage checkbox through its change listener. openPrestazioneCommon and
     * the dental dialog read it at the moment a flow starts, so the state of the box at that click
     * is what gets passed on.
     */
    private boolean secondaCopertura = false;
    /**
     * Read once from the FROM_FSI extra. It decides whether the second-coverage section stays
     * visible and whether the one-time notice is pending.
     */
    private boolean fromFsi = false;
    private boolean noticeHandled = false;
    /**
     * Extra keys read by ActivityPicPager when the dental flow is launched from
     * openOdontoiatriche.
     */
    protected static final String TIPO_PIC_KEY = "tipo_pic";
    protected static final String SECONDA_COPERTURA = "seconda_copertura";

    /**
     * Single request bean reused across every tile click. A later choice overwrites tipoPic, but
     * fields set by an earlier choice stay on the same object.
     */
    private CitrusPicOnlinePrestazione citrusPicOnlinePrestazione;
    private String appCategory;

    /**
     * Only assigned in onResume when the user info has a nominativo. Otherwise it keeps whatever
     * value an earlier resume stored.
     */
    private CitrusNominativo profilo;

    /**
     * Builds the launch intent carrying the pack type under Argument.PACK_TYPE. onCreate reads
     * that extra back only when the new_pic_solo_odontoiatriche_prevenzione resource flag is true.
     */
    public static Intent getCallingIntent(Context context, PacchettoVm.Type packType) {
        Intent intent = new Intent(context, PicPrestazioniActivity.class);
        intent.putExtra(Argument.PACK_TYPE, packType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extra defaults to false, which is the non-FSI path that hides the
        // second-coverage section.
        fromFsi = getIntent().getBooleanExtra("FROM_FSI", false);
        // A fresh bean per creation, so a recreated activity starts with no tipoPic or coverage
        // flag set.
        citrusPicOnlinePrestazione = new CitrusPicOnlinePrestazione();
        setContentView(R.layout.activity_select_pacchetto);
        LinearLayout seconda_copertura_fsi = findViewById(R.id.seconda_copertura_fsi);
        // Launching with FROM_FSI true shows the second-coverage section. noticeHandled is left false,
        // so onPostResume shows the notice.
        if (!fromFsi) {
            seconda_copertura_fsi.setVisibility(View.GONE);
            noticeHandled = true;
        }

        // The category string comes from resources. The equality checks below and in onResume
        // compare against it, so a build's category decides which tiles exist.
        appCategory = CitrusApplication.getApplication().getResources()
                .getString(R.string.APP_CATEGORY);

        // The no_ricoveri view is kept only for the ASSIDAI category and hidden for every other
        // one.
        if (!"ASSIDAI".equals(appCategory)) {
            findViewById(R.id.no_ricoveri).setVisibility(View.GONE);
        }

        // The dental tile stays only for FSI4ALL. Its click listener is still wired in initView,
        // but a GONE view cannot be tapped.
        if (!"FSI4ALL".equals(appCategory)) {
            findViewById(R.id.layout_dentista).setVisibility(View.GONE);
        }

        setFunctionFragDisplayed(FUNCTION_NAME);
        // Runs on every creation, so the app cache directory is emptied each time this screen is
        // built.
        AppCacheUtils.removeCacheDirectory(this);

        // Listeners are attached before the direct-open branch below. That branch calls the same
        // open methods the tiles use.
        initView();
        login(this, false, false);
        // Checked-change keeps secondaCopertura in step with the box. Nothing here reads the box
        // state at creation, so the field starts false whatever the layout's initial check state.
        CheckBox check = findViewById(R.id.seconda_copertura);
        check.setOnCheckedChangeListener((buttonView, isChecked) -> secondaCopertura = check.isChecked());
        boolean newPicOdontoPrev = getResources().getBoolean(R.bool.new_pic_solo_odontoiatriche_prevenzione);
        if (newPicOdontoPrev) {
            // A missing or unmatched extra leaves codice null or unmatched, none of the branches
            // runs, and the tile screen stays as the entry point. For example, a VISITA extra
            // calls openVisita, which replaces the container with PicStep1Fragment right away.
            PacchettoVm.Type codice = (PacchettoVm.Type) getIntent().getSerializableExtra(Argument.PACK_TYPE);
            if (PacchettoVm.Type.DIAGNOSTICA.equals(codice))
                openDiagnostica();
            else if (PacchettoVm.Type.VISITA.equals(codice))
                openVisita();
            else if (PacchettoVm.Type.RICOVERO.equals(codice))
                openRicovero();
            else if (PacchettoVm.Type.ALWAYS.equals(codice))
                openAlways();
        }

        // When the funzione_ricoveri flag is false the ricovero tile is hidden. The null check
        // lets layouts without that view pass.
        boolean showRicovero = getResources().getBoolean(R.bool.funzione_ricoveri);
        if (!showRicovero) {
            LinearLayout ricoveri = findViewById(R.id.layout_ricovero);
            if (ricoveri != null)
                ricoveri.setVisibility(View.GONE);

        }
    }

    /**
     * Hides the layout_pp tile for good and attaches a click handler to each selection tile. Each
     * handler only delegates to the matching open method.
     */
    private void initView() {
        LinearLayout pp = findViewById(R.id.layout_pp);
        pp.setVisibility(View.GONE);

        LinearLayout visita = findViewById(R.id.layout_visita);
        visita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVisita();
            }
        });

        LinearLayout diagnostica = findViewById(R.id.layout_diagnostica);
        diagnostica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDiagnostica();
            }
        });

        LinearLayout ricovero = findViewById(R.id.layout_ricovero);
        ricovero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRicovero();
            }
        });

        LinearLayout always = findViewById(R.id.layout_always);
        always.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlways();
            }
        });

        LinearLayout manager = findViewById(R.id.layout_manager);
        manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openManager();
            }
        });

        LinearLayout donna = findViewById(R.id.layout_donna);
        donna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDonna();
            }
        });

        LinearLayout dent = findViewById(R.id.layout_dentista);
        dent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openOdontoiatriche();
            }
        });

        LinearLayout vaciniamo = findViewById(R.id.layout_vacciniamo);
        // Starts hidden. onResume makes it visible only when the vaccination config flag is on and
        // the app category is outside the excluded list.
        vaciniamo.setVisibility(View.GONE);
        vaciniamo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openVaciniamo();
            }
        });

    }

    /**
     * Visit request: tags the shared bean with the VISITA type and opens the first step fragment.
     */
    public void openVisita() {
        citrusPicOnlinePrestazione.setTipoPic(CitrusPicOnline.VISITA);
        openPrestazioneCommon();
    }

    public void openDiagnostica() {
        citrusPicOnlinePrestazione.setTipoPic(CitrusPicOnline.DIAGNOSTICA);
        openPrestazioneCommon();
    }

    /**
     * Hospitalisation uses the literal type code "RI" instead of a CitrusPicOnline constant, and
     * otherwise follows the visit and diagnostics path.
     */
    public void openRicovero() {
        citrusPicOnlinePrestazione.setTipoPic("RI");
        openPrestazioneCommon();
    }

    /**
     * Common path for visit, diagnostics and hospitalisation. It stamps the current
     * secondaCopertura onto the bean, hands the bean to a new PicStep1Fragment, and removes all
     * child views of main_activity_pic before replacing its contents with that fragment under the
     * tag "select".
     */
    private void openPrestazioneCommon() {
        PicStep1Fragment smf = new PicStep1Fragment();
        Bundle args = new Bundle();
        // Set here, not in the checkbox listener, so the bean carries the box state as of this
        // click.
        citrusPicOnlinePrestazione.setSecondaCopertura(secondaCopertura);
        args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
        smf.setArguments(args);
        LinearLayout lv = findViewById(R.id.main_activity_pic);
        lv.removeAllViews();

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_activity_pic, smf, "select");
        ft.commit();
    }

    /**
     * Shows a non-cancelable warning whose OK opens PicWSBeneficiario with the shared bean.
     * tipoPic and secondaCopertura are not touched, so the bean carries whatever an earlier choice
     * left on it. Cancel just closes the dialog.
     */
    public void openAlways() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle(R.string.dialog_warning_title);
        alertDialogBuilder.setIcon(R.drawable.attenzione_ico);
        // set dialog message
        alertDialogBuilder
                .setMessage(R.string.text_pic_page1_pp)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                PicWSBeneficiario smf = new PicWSBeneficiario();
                                Bundle args = new Bundle();
                                args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
                                smf.setArguments(args);
                                LinearLayout lv = findViewById(R.id.main_activity_pic);
                                lv.removeAllViews();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.main_activity_pic, smf, "select");
                                ft.commit();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    /**
     * Same warning and fragment as openAlways, with the extra argument citrus_manager=true so the
     * fragment can tell this entry point apart.
     */
    public void openManager() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle(R.string.dialog_warning_title);
        alertDialogBuilder.setIcon(R.drawable.attenzione_ico);
        // set dialog message
        alertDialogBuilder
                .setMessage(R.string.text_pic_page1_pp)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                PicWSBeneficiario smf = new PicWSBeneficiario();
                                Bundle args = new Bundle();
                                // Boolean flag that distinguishes the manager entry from the
                                // always entry, which passes no flag.
                                args.putBoolean("citrus_manager", true);
                                args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
                                smf.setArguments(args);
                                LinearLayout lv = findViewById(R.id.main_activity_pic);
                                lv.removeAllViews();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.main_activity_pic, smf, "select");
                                ft.commit();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Same as openManager, but flags the fragment with citrus_donna=true. onResume shows this tile
     * only when a female person is on the profile.
     */
    public void openDonna() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle(R.string.dialog_warning_title);
        alertDialogBuilder.setIcon(R.drawable.attenzione_ico);
        // set dialog message
        alertDialogBuilder
                .setMessage(R.string.text_pic_page1_pp)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                PicWSBeneficiario smf = new PicWSBeneficiario();
                                Bundle args = new Bundle();

                                args.putBoolean("citrus_donna", true);
                                args.putSerializable("citrus_pic", citrusPicOnlinePrestazione);
                                smf.setArguments(args);
                                LinearLayout lv = findViewById(R.id.main_activity_pic);
                                lv.removeAllViews();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.main_activity_pic, smf, "select");
                                ft.commit();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Opens the beneficiary fragment straight away with no warning dialog. Unlike the other
     * entries, it passes only citrus_vaciniamo=true and no "citrus_pic" bean.
     */
    public void openVaciniamo() {

        PicWSBeneficiario smf = new PicWSBeneficiario();
        Bundle args = new Bundle();
        args.putBoolean("citrus_vaciniamo", true);
        smf.setArguments(args);
        LinearLayout lv = findViewById(R.id.main_activity_pic);
        lv.removeAllViews();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_activity_pic, smf, "select");
        ft.commit();

    }

    /**
     * Dental flow: after the warning is confirmed it starts ActivityPicPager instead of swapping a
     * fragment into this activity's container.
     */
    public void openOdontoiatriche() {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle(R.string.dialog_warning_title);
        alertDialogBuilder.setIcon(R.drawable.attenzione_ico);
        // set dialog message
        alertDialogBuilder
                .setMessage(R.string.text_pic_page1_pp)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The bean is updated to type "OD" here, yet the intent below
                                // carries only the type string and the coverage boolean, not the
                                // bean itself.
                                citrusPicOnlinePrestazione.setTipoPic("OD");
                                citrusPicOnlinePrestazione.setSecondaCopertura(secondaCopertura);

                                Intent stepper = new Intent(getBaseContext(), ActivityPicPager.class);
                                stepper.putExtra(TIPO_PIC_KEY, "OD");
                                stepper.putExtra(SECONDA_COPERTURA, secondaCopertura);
                                startActivity(stepper);

                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();


    }

    /**
     * Info dialogs for visits, diagnostics and weekends differ only in their message string. Each
     * is closed by its single OK button.
     */
    public void open_info_visita() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle(R.string.dialog_info_title);
        alertDialogBuilder.setIcon(R.drawable.info_icon);
        // set dialog message
        alertDialogBuilder
                .setMessage(R.string.main_pic_baloon_visita)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    public void open_info_diagnostica() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle(R.string.dialog_info_title);
        alertDialogBuilder.setIcon(R.drawable.info_icon);
        // set dialog message
        alertDialogBuilder
                .setMessage(R.string.main_pic_baloon_diagnostica)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    public void open_info_weekend() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle(R.string.dialog_info_title);
        alertDialogBuilder.setIcon(R.drawable.info_icon);
        // set dialog message
        alertDialogBuilder
                .setMessage(R.string.main_pic_baloon_weekend)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Repeats the login call made in onCreate with the same arguments.
     */
    public void doLogin() {
        login(this, false, false);
    }


    @Override
    public void setPicData(CitrusStrutturaSanitaria san) {


    }


    /**
     * Forwards only the three camera, OCR and gallery capture request codes to the fragment
     * currently in main_activity_pic. Other codes, such as the privacy screen result, get only the
     * superclass handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE || requestCode == CitrusConstants.CAPTURE_IMAGE_OCR_ACTIVITY_REQUEST_CODE || requestCode == CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PM_GALLERY) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment responder = fm.findFragmentById(R.id.main_activity_pic);
            responder.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Runs its role, privacy and tile checks before calling super.onResume(), then handles
     * leftover photo dialogs and pending photo steps afterwards.
     */
    @Override
    protected void onResume() {
        // Becomes true when the user is female, or, if not, when any family member is. For
        // example, a male user with one familiare of sex "femmina" matches through
        // equalsIgnoreCase, which allows the donna tile.
        boolean existDonna = false;
        CitrusUserInfo citrusUserInfo = CitrusUserInfo.getInstance();
        if (citrusUserInfo != null && citrusUserInfo.getNominativo() != null) {
            List<CitrusFamiliare> nominativi = citrusUserInfo.getNominativo().getListaFamiliari();
            if ("FEMMINA".equalsIgnoreCase(citrusUserInfo.getNominativo().getTipoSesso()))
                existDonna = true;
            else
                for (CitrusFamiliare familiare : nominativi) {
                    if ("FEMMINA".equalsIgnoreCase(familiare.getTipoSesso()))
                        existDonna = true;
                }
        }
        // A logged-in user without the "pic" role gets a non-cancelable DialogFunctionDisable. In
        // that case the privacy redirect in the else branch is skipped, but the tile updates below
        // still run.
        if (citrusUserInfo.isLogged()
                && !citrusUserInfo.isUserInRole("pic")) {
            DialogFunctionDisable erDialog = new DialogFunctionDisable();
            erDialog.setCancelable(false);
            Bundle args = new Bundle();
            args.putString("warning", getResources().getString(R.string.noRuoloUtente));
            erDialog.setArguments(args);
            erDialog.show(getSupportFragmentManager(), "errCon");

        } else {
            // Categories FASIE, FSI4ALL, UBI, ASSIDAI and PMED skip the privacy check. Any other
            // category sends a profile with both posticipaPrivacy and tipoPrivacy null to
            // ModificaPrivacyActivity in non-modify mode.
            if (!"FASIE".equalsIgnoreCase(appCategory) && !"FSI4ALL".equalsIgnoreCase(appCategory) && !"UBI".equalsIgnoreCase(appCategory) && !"ASSIDAI".equalsIgnoreCase(appCategory) && !"PMED".equalsIgnoreCase(appCategory)) {
                if (CitrusUserInfo.getInstance().getNominativo() != null)
                    profilo = CitrusUserInfo.getInstance().getNominativo();
                if (profilo != null && (profilo.getPosticipaPrivacy() == null && profilo.getTipoPrivacy() == null)) {
                    Intent intent = new Intent(this, ModificaPrivacyActivity.class);
                    intent.putExtra("modify", false);
                    intent.putExtra(CitrusNominativo.class.toString(), profilo);
                    startActivityForResult(intent, CitrusConstants.MODIFY_PRIVACY_ACTIVITY_REQUEST_CODE);
                }
            }
        }
        // Each flag defaults to false, so a null config leaves all four optional tiles as they
        // are.
        boolean fgDN = false;
        if (CitrusUserInfo.getInstance().getCitrusConfig() != null)
            fgDN = CitrusUserInfo.getInstance().getCitrusConfig().pic.isFgDonnaInSalute();

        boolean fgAS = false;
        if (CitrusUserInfo.getInstance().getCitrusConfig() != null)
            fgAS = CitrusUserInfo.getInstance().getCitrusConfig().pic.isFgAlwaysSalute();

        boolean fgMS = false;
        if (CitrusUserInfo.getInstance().getCitrusConfig() != null)
            fgMS = CitrusUserInfo.getInstance().getCitrusConfig().pic.isFgManagerInSalute();

        boolean fgVC = false;
        if (CitrusUserInfo.getInstance().getCitrusConfig() != null)
            fgVC = CitrusUserInfo.getInstance().getCitrusConfig().pic.isFgVaciniamo();
        LinearLayout vaciniamo = findViewById(R.id.layout_vacciniamo);
        // Vaccination needs both its config flag and a category outside PMED, UBI, FSI4ALL and
        // FASIE. The null checks let layouts without these views pass.
        if (!"PMED".equalsIgnoreCase(appCategory) && !"UBI".equalsIgnoreCase(appCategory) && !"FSI4ALL".equalsIgnoreCase(appCategory) && !"FASIE".equalsIgnoreCase(appCategory) && fgVC && vaciniamo != null)
            vaciniamo.setVisibility(View.VISIBLE);
        LinearLayout as = findViewById(R.id.layout_always);
        if (fgAS && as != null)
            as.setVisibility(View.VISIBLE);

        LinearLayout ms = findViewById(R.id.layout_manager);
        if (fgMS && ms != null)
            ms.setVisibility(View.VISIBLE);

        // The donna tile needs both the config flag and a female person on the profile. The code
        // here only turns tiles on and never turns them back off.
        LinearLayout ds = findViewById(R.id.layout_donna);
        if (fgDN && ds != null && existDonna)
            ds.setVisibility(View.VISIBLE);


        super.onResume();
        // A leftover "fotoVisita" dialog fragment is dismissed and also removed in a separate
        // transaction, so it does not remain when the screen returns.
        Fragment f = getSupportFragmentManager().findFragmentByTag("fotoVisita");
        if (f != null) {
            DialogFragment df = (DialogFragment) f;
            df.dismiss();
            getSupportFragmentManager().beginTransaction().remove(f).commit();
        }
        // fromPhoto is cleared before the call, so a pending photo step resumes only once per
        // resume. The current fragment is cast to the step type that matches the value,
        // SelezionaDateAppuntamento for "PicPrestazione" and PicStep1Fragment for "Pic".
        if (fromPhoto.equalsIgnoreCase("PicPrestazione")) {
            fromPhoto = "";
            FragmentManager fm = getSupportFragmentManager();
            Fragment responder = fm.findFragmentById(R.id.main_activity_pic);
            ((SelezionaDateAppuntamento) responder).proseguiWithPhoto();
        } else if (fromPhoto.equalsIgnoreCase("Pic")) {
            fromPhoto = "";
            FragmentManager fm = getSupportFragmentManager();
            ((PicStep1Fragment) fm.findFragmentById(R.id.main_activity_pic)).proseguiWithPhoto();
        }

    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
    }

    /**
     * Negative and neutral clicks close the dialog, while a positive click leaves it to the
     * dialog's own handling.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDialogNeutralClick(DialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPostResume() {

        super.onPostResume();
        // The notice shows after the first resume of an FSI launch only; setting noticeHandled stops
        // later resumes from repeating it.
        if (!noticeHandled) {
            MessageUtils.createAlertView(R.string.AVVISO_STRUTTURA_SANPAOLO, this);
            noticeHandled = true;
        }

    }

    /**
     * Holds the intent-extra key shared by getCallingIntent and onCreate, keeping writer and
     * reader on the same key.
     */
    private static class Argument {
        private static final String PACK_TYPE = "PC";
    }
}
