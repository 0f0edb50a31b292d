/*
 * Collects the preferred appointment window, notes and contact channel for a booking whose
 * facility is already set on the CitrusPicOnlinePrestazione passed in, then posts it as a
 * multipart form. The two date fields are filled only through DialogCalendar, which returns its
 * pick to onActivityResult under the request code of the field it was opened for. The send button
 * parses both fields into the bean, copies the notes and the channel, and calls proseguiWithPhoto.
 * That method builds the body, runs the call on an IO thread and shows the outcome on the main
 * thread; a success closes the hosting activity.
 */
package it.melvaro.claim.mobile.fragment.picPrestazione;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusPicOnline;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.calendar.DialogCalendar;
import it.melvaro.claim.mobile.prenotazione.model.response.IscrittoServiceResponse;
import it.melvaro.claim.mobile.prenotazione.network.error.CommonHttpErrorHandler;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;
import it.melvaro.claim.mobile.utils.MessageUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Last step of every PIC flow: the preferred dates (from, to), notes and the contact channel for
 * the facility chosen before (argument citrus_pic). Sending posts the bean and the prescription
 * photo, when there is one, to user/v2/pic.
 */
public class SelezionaDateAppuntamento extends Fragment {

    /**
     * Passed to the calendar as request codes; onActivityResult compares the returned code with
     * these to decide which field receives the date.
     */
    private static final int DATA_DAL = CitrusConstants.CALENDAR_DATA;
    private static final int DATA_AL = CitrusConstants.CALENDAR_DATA_2;

    private CitrusPicOnlinePrestazione citrusPic;
    private TextView dataDal;
    private TextView dataAl;
    /**
     * Parses the text of the date fields when sending; it is the same pattern Gson uses to write
     * the bean's dates, so the server receives them as day/month/year text.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_pic_date, container, false);
        // The bean comes from the caller under "citrus_pic", with the facility already set
        // (ListaStruttureFragment sets it). It is then filled further here and serialised as it
        // stands.
        citrusPic = (CitrusPicOnlinePrestazione) getArguments().getSerializable("citrus_pic");
        ((TextView) rootView.findViewById(R.id.pic_struttura)).setText(citrusPic.getStruttura().getDenRagioneSociale());

        dataDal = rootView.findViewById(R.id.pic_data_dal);
        dataAl = rootView.findViewById(R.id.pic_data_al);
        dataDal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apriCalendario(DATA_DAL);
            }
        });
        dataAl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apriCalendario(DATA_AL);
            }
        });

        rootView.findViewById(R.id.pic_invia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dates are parsed before anything else is written, so an empty field, such
                // as one never picked, stops the send with pic_error_date. If only the second date
                // fails, the first has already been stored on the bean.
                try {
                    citrusPic.setDataInizioPreferenzaAppuntamento(sdf.parse(dataDal.getText().toString()));
                    citrusPic.setDataFinePreferenzaAppuntamento(sdf.parse(dataAl.getText().toString()));
                } catch (ParseException e) {
                    MessageUtils.createAlertView(R.string.pic_error_date, getActivity());
                    return;
                }
                citrusPic.setNotePreferenza(((EditText) rootView.findViewById(R.id.pic_note)).getText().toString());
                // The SMS radio decides; any other state, including neither button checked, gives
                // EMAIL.
                citrusPic.setTipoMessaggio(((RadioButton) rootView.findViewById(R.id.pic_sms)).isChecked()
                        ? CitrusPicOnline.SMS : CitrusPicOnline.EMAIL);
                proseguiWithPhoto();
            }
        });
        return rootView;
    }

    private void apriCalendario(int requestCode) {
        DialogFragment calendario = new DialogCalendar();
        Bundle args = new Bundle();
        args.putBoolean(DialogCalendar.NO_NEXT, false);
        args.putBoolean(DialogCalendar.NO_PREV, true);
        args.putBoolean(DialogCalendar.SHOW_TIME, false);
        calendario.setArguments(args);
        // The target fragment and request code route the chosen date back to onActivityResult of
        // this fragment.
        calendario.setTargetFragment(this, requestCode);
        calendario.show(getActivity().getSupportFragmentManager(), "calendarDataOra");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A calendar closed without a choice can deliver no Intent; the fields then keep their
        // previous text.
        if (data == null)
            return;
        if (requestCode == DATA_DAL)
            dataDal.setText(data.getStringExtra(CitrusConstants.SELECTED_DATE));
        if (requestCode == DATA_AL)
            dataAl.setText(data.getStringExtra(CitrusConstants.SELECTED_DATE));
    }

    /**
     * Sends the booking: part "pic" holds the bean as JSON, part "file" the prescription photo.
     */
    public void proseguiWithPhoto() {
        // The "pic" part is always present. The "file" part is added only when the bean carries a
        // prescription.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("pic", new GsonBuilder().setDateFormat("dd/MM/yyyy").create().toJson(citrusPic));
        if (citrusPic.getRicettaMedica() != null) {
            // The stored URI string is reduced to its path with Uri.getPath and opened as a File.
            // The part is sent as image/jpeg under the file's own name.
            File foto = new File(Uri.parse(citrusPic.getRicettaMedica().getUriFoto()).getPath());
            body.addFormDataPart("file", foto.getName(), RequestBody.create(MediaType.parse("image/jpeg"), foto));
        }
        final BaseActivity activity = (BaseActivity) getActivity();
        // The subscription is handed to the activity. HTTP and transport failures go to
        // CommonHttpErrorHandler, so onNextInternal sees only responses that pass the shared
        // transformation.
        activity.addSubscription(CitrusApplication.getApplication().getClaimMobileRestService()
                .sendPrenotazione(body.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ObservableTransformations.<IscrittoServiceResponse<Object>>resultToResponseWithHttpErrorHandling())
                .subscribe(new AbstractActivityObserver<IscrittoServiceResponse<Object>>(new CommonHttpErrorHandler(activity, null)) {
                    @Override
                    protected void onNextInternal(IscrittoServiceResponse<Object> response) {
                        // Esito "OK" gives the info title and pic_inviata, and its OK button
                        // finishes the activity. Any other value shows a warning with the server
                        // message, or generic_error when there is none, and OK only closes the
                        // dialog because its listener is null. setCancelable(false) keeps Back
                        // from dismissing either dialog.
                        boolean ok = "OK".equals(response.getEsito());
                        new AlertDialog.Builder(activity)
                                .setTitle(ok ? R.string.dialog_info_title : R.string.dialog_warning_title)
                                .setMessage(ok ? activity.getString(R.string.pic_inviata)
                                        : response.getMessaggio() != null ? response.getMessaggio() : activity.getString(R.string.generic_error))
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok, ok ? new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.finish();
                                    }
                                } : null)
                                .show();
                    }
                }));
    }
}
