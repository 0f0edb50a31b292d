/*
 * onCreate calls login, which either initialises at once or opens LoginActivity; BaseActivity's
 * result handling then initialises after an OK result. Initialisation adds the single page. The
 * send button asks the page to save, and its data come back through saveDataFromPage. That method
 * uploads one multipart form under a loader, then on success clears the cached photos and closes
 * once the user confirms.
 */
package it.melvaro.claim.mobile.activity.ddr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.GsonBuilder;

import java.io.File;

import it.melvaro.android.utils.AppCacheUtils;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusDDR;
import it.melvaro.claim.mobile.dialog.LoaderDialog;
import it.melvaro.claim.mobile.fragment.ddr.CitrusDDRFragment;
import it.melvaro.claim.mobile.fragment.ddr.DDRPrestazione;
import it.melvaro.claim.mobile.item.ImageItem;
import it.melvaro.claim.mobile.prenotazione.model.response.IscrittoServiceResponse;
import it.melvaro.claim.mobile.prenotazione.network.error.CommonHttpErrorHandler;
import it.melvaro.claim.mobile.prenotazione.util.observable.AbstractActivityObserver;
import it.melvaro.claim.mobile.prenotazione.util.observable.ObservableTransformations;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Reimbursement request (DDR): after login it shows the service page (DDRPrestazione); the send
 * button validates the page, which hands its data back through saveDataFromPage to be sent with
 * the selected photos.
 */
public class ActivityDDRPager extends BaseActivity implements DDRDataSaverHandle {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ddr_pager);
        // login(this) asks for initialisation and finishes the screen if the login is cancelled.
        login(this);
    }

    @Override
    protected void startInitialization(Context aContext) {
        // The page loads the services as soon as it is created, so it is added only once logged in.
        if (getPage() == null) {
            // The tag lookup keeps a page that the fragment manager restored after recreation from
            // being added a second time.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ddr_container, new DDRPrestazione(), CitrusConstants.DDR_TAG_1)
                    .commit();
        }
    }

    private Fragment getPage() {
        return getSupportFragmentManager().findFragmentByTag(CitrusConstants.DDR_TAG_1);
    }

    /** The send button (bound in the layout). */
    public void inviaDDR(View view) {
        if (getPage() != null)
            ((CitrusDDRFragment) getPage()).saveData();
    }

    @Override
    public void saveDataFromPage(CitrusDDR ddr, String functionName) {
        // The form has a "data" part holding the DDR as JSON, with dates as day/month/year
        // separated by slashes, followed by one part per photo.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("data", new GsonBuilder().setDateFormat("dd/MM/yyyy").create().toJson(ddr));
        int n = 0;
        // n counts from 1, so with two photos the parts are foto1 and foto2, with file names
        // type_1.jpg and type_2.jpg, each type taken from its photo.
        for (ImageItem foto : ddr.getListaDoc()) {
            n++;
            body.addFormDataPart("foto" + n, foto.getType() + "_" + n + ".jpg",
                    RequestBody.create(MediaType.parse("image/jpeg"), new File(foto.getUrl().getPath())));
        }
        final LoaderDialog loader = new LoaderDialog(this);
        // Not cancelable, so the user cannot dismiss the loader while the upload runs.
        loader.setCancelable(false);
        loader.show();
        // Registered with BaseActivity, which unsubscribes it when the screen is destroyed; the
        // request runs on the io scheduler and the observer is called on the main thread.
        addSubscription(CitrusApplication.getApplication().getClaimMobileRestService().sendDDR(body.build())
                .compose(ObservableTransformations.<IscrittoServiceResponse<Object>>resultToResponseWithHttpErrorHandling())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractActivityObserver<IscrittoServiceResponse<Object>>(new CommonHttpErrorHandler(this, null)) {
                    @Override
                    protected void onNextInternal(IscrittoServiceResponse<Object> response) {
                        loader.dismiss();
                        // The photos have reached the server: their cached files are no longer needed.
                        AppCacheUtils.removeCacheDirectory(ActivityDDRPager.this);
                        // Back and outside taps cannot dismiss this dialog, so the screen closes
                        // only through its OK button.
                        new MaterialDialog.Builder(ActivityDDRPager.this)
                                .title(R.string.dialog_info_title)
                                .content(R.string.ddr_inviata)
                                .positiveText(R.string.ok)
                                .cancelable(false)
                                .onPositive((dialog, which) -> finish())
                                .show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loader is dismissed before the inherited error handling runs.
                        loader.dismiss();
                        super.onError(e);
                    }
                }));
    }

    /** Camera and gallery are started on this activity: their results belong to the page. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first so BaseActivity handles the login result; that request code is never
        // passed on to the page.
        if (requestCode != CitrusConstants.LOGIN_ACTIVITY_REQUEST_CODE && getPage() != null)
            getPage().onActivityResult(requestCode, resultCode, data);
    }
}
