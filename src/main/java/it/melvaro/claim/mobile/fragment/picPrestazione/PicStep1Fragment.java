/*
 * Collects the beneficiary and a free-text service, then gets the prescription photo in three
 * hops. chiediFoto validates the input and shows DialogCameraGallery aimed at this fragment.
 * onActivityResult turns that choice into a camera or gallery launch from the activity. The
 * relayed result is then stored on the bean, and PicActivity.fromPhoto is set. The bean from
 * "citrus_pic" is held in a field and changed across these calls. The title is diagnostics for
 * "AC", hospital for "RI", and visit for any other type.
 */
package it.melvaro.claim.mobile.fragment.picPrestazione;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.claim.mobile.CameraActivity;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.pic.PicActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusPicOnlinePrestazione;
import it.melvaro.claim.mobile.bean.CitrusPrestazione;
import it.melvaro.claim.mobile.bean.CitrusRicettaMedica;
import it.melvaro.claim.mobile.dialog.DialogCameraGallery;
import it.melvaro.claim.mobile.fragment.strutture.RicercaStruttureFragment;
import it.melvaro.claim.mobile.utils.MessageUtils;

/**
 * First step of a visit, diagnostics or hospital booking: the beneficiary, the service and the
 * photo of the prescription. The photo is taken on the activity (camera 200, gallery 1110), which
 * relays the result here; then the activity's onResume calls proseguiWithPhoto.
 */
public class PicStep1Fragment extends Fragment {

    /**
     * The three request codes must differ, because onActivityResult checks each one on its own.
     */
    private static final int AVVISO_FOTO = CitrusConstants.AVVISO_FOTO;
    private static final int FOTO_CAMERA = CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE;
    private static final int FOTO_GALLERY = CitrusConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PM_GALLERY;

    private CitrusPicOnlinePrestazione citrusPic;
    private List<CitrusNominativo> beneficiari;
    private Spinner beneficiario;
    private EditText prestazione;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pic_step1, container, false);
        citrusPic = (CitrusPicOnlinePrestazione) getArguments().getSerializable("citrus_pic");

        int titolo = R.string.pic_main_visita;
        if ("AC".equals(citrusPic.getTipoPic()))
            titolo = R.string.pic_main_diagnostica;
        else if ("RI".equals(citrusPic.getTipoPic()))
            titolo = R.string.pic_main_ricovero;
        ((TextView) rootView.findViewById(R.id.pic_step1_title)).setText(titolo);

        // false means no women-only filtering; PicWSBeneficiario passes its donna flag here
        // instead.
        beneficiari = PicActivity.getBeneficiari(false);
        beneficiario = rootView.findViewById(R.id.pic_beneficiario);
        beneficiario.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, PicActivity.getNomi(beneficiari)));
        prestazione = rootView.findViewById(R.id.pic_prestazione);

        rootView.findViewById(R.id.pic_foto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chiediFoto();
            }
        });
        return rootView;
    }

    private void chiediFoto() {
        String testo = prestazione.getText().toString().trim();
        // Whitespace-only text trims to empty and is rejected. An empty beneficiary list stops
        // here too, with the error shown on the service field.
        if (testo.isEmpty() || beneficiari.isEmpty()) {
            prestazione.setError(getString(R.string.pic_error_prestazione));
            return;
        }
        citrusPic.setNominativo(beneficiari.get(beneficiario.getSelectedItemPosition()));
        // A free-text service carries only a description; its code is null.
        citrusPic.setPrestazione(new CitrusPrestazione(null, testo));
        DialogFragment avviso = new DialogCameraGallery();
        // The dialog's choice arrives in this fragment's onActivityResult under AVVISO_FOTO,
        // always with RESULT_OK, so only data is checked for it.
        avviso.setTargetFragment(this, AVVISO_FOTO);
        avviso.show(getActivity().getSupportFragmentManager(), "fotoVisita");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AVVISO_FOTO && data != null) {
            String picPhoto = data.getStringExtra(CitrusConstants.PIC_PHOTO);
            if ("SI".equalsIgnoreCase(picPhoto)) {
                // The launch goes through the activity so its request code reaches the activity
                // unchanged; a support Fragment's startActivityForResult would encode the fragment
                // index into the code.
                getActivity().startActivityForResult(new Intent(getActivity(), CameraActivity.class), FOTO_CAMERA);
            } else if ("GALLERY".equalsIgnoreCase(picPhoto)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                getActivity().startActivityForResult(intent, FOTO_GALLERY);
            }
        }
        if (requestCode == FOTO_CAMERA && resultCode == Activity.RESULT_OK) {
            // The camera result is an ArrayList of Uris under "data", and only the first one is
            // used.
            ArrayList<Uri> foto = (ArrayList<Uri>) data.getSerializableExtra("data");
            setFoto(foto.get(0));
        }
        if (requestCode == FOTO_GALLERY && resultCode == Activity.RESULT_OK) {
            // The picked image is copied into the app cache, so the booking sends a file of ours.
            Uri copia = AppCacheUtils.saveImageToCache(getActivity());
            // try-with-resources closes both streams even when the copy fails partway.
            try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(new File(copia.getPath()))) {
                byte[] buf = new byte[8192];
                // The copy runs in 8 KB chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buf)) > 0; )
                    out.write(buf, 0, n);
                // The bean gets the Uri of the cache copy, not the gallery's content Uri.
                setFoto(copia);
            } catch (IOException e) {
                // On failure only the error is shown, so no photo is set and fromPhoto is
                // unchanged.
                MessageUtils.createErrorView(R.string.error_photo_gallery, getActivity());
            }
        }
    }

    private void setFoto(Uri uri) {
        // The Uri is kept in string form, because android.net.Uri is not Serializable and the bean
        // travels in a Bundle. Setting fromPhoto right after marks for PicActivity that a photo
        // has arrived.
        citrusPic.setRicettaMedica(new CitrusRicettaMedica(uri.toString()));
        ((PicActivity) getActivity()).fromPhoto = "Pic";
    }

    /**
     * Goes on to the facility search in main_activity_pic; its list hands the chosen facility to
     * SelezionaDateAppuntamento.
     */
    public void proseguiWithPhoto() {
        Fragment ricerca = new RicercaStruttureFragment();
        Bundle args = new Bundle();
        args.putBoolean("add_to_pic_prestazione", true);
        // This requires chiediFoto to have set the service first, since getPrestazione() is
        // dereferenced here.
        args.putString("prestazione", citrusPic.getPrestazione().getDescrizione());
        args.putSerializable("citrus_pic", citrusPic);
        ricerca.setArguments(args);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Because of the back stack, Back returns to this step.
        ft.replace(R.id.main_activity_pic, ricerca, "select");
        ft.addToBackStack(null);
        ft.commit();
    }
}
