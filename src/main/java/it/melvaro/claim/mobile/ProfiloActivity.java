/*
 * Shows the user's profile after a login. onCreate starts the login, the overridden
 * startInitialization only raises onLogin, and onResumeFragments then runs the data source call.
 * The response is posted to the main thread and placed in a Profilo fragment; an empty response or
 * an error instead shows a warning that closes the screen. Each resume may also send users of
 * other categories to the privacy screen when no privacy choice is stored.
 */
package it.melvaro.claim.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.activity.profilo.ModificaPrivacyActivity;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.fragment.profilo.Profilo;
import it.melvaro.claim.mobile.utils.Utils;

public class ProfiloActivity extends BaseActivity implements WebServiceConnector.EventDelegate {

    private String appCategory;
    private CitrusNominativo element;
    /**
     * Set by startInitialization and cleared once the load starts, so the request runs once per
     * login rather than on every resume.
     */
    private boolean onLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_linear_container);
        appCategory = getResources().getString(R.string.APP_CATEGORY);
        login(ProfiloActivity.this);
    }

    @Override
    protected void startInitialization(Context aContext){
        // Only records that the load is due; the request itself waits for onResumeFragments.
        this.onLogin = true;
    }

    protected void startInitializationFirst(Context aContext){
        // Passes this activity, which implements EventDelegate, to the base setup before init and
        // call run.
        super.startInitialization(aContext, this);
        dataSource.init();
        dataSource.call();
        onLogin = false;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // initView checks this flag, so a response arriving after destruction builds no fragment.
        this.destroyed = true;
    }

    private void initView(){

        if (!this.destroyed) {

            Bundle args = new Bundle();
            // The fragment receives the loaded nominativo under the "element" key.
            args.putSerializable("element", element);

            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            String profiloFragmentClassString = getResources().getString(R.string.ProfiloFragment);
            // The fragment class comes from the ProfiloFragment string resource, so a build can
            // use a subclass of Profilo.
            Profilo profiloFragment = Utils.forName(Profilo.class, profiloFragmentClassString);
            profiloFragment.setArguments(args);
            // Replacing keeps one profile fragment when a recreated screen loads again; the
            // response can arrive after the state was saved, and the next load rebuilds it.
            ft.replace(R.id.base_linear_container, profiloFragment, "profilo_fragment");
            ft.commitAllowingStateLoss();

            // The loading state ends only after the fragment transaction is committed.
            stopInitialization(false);
        }
    }

    @Override
    public void startRequest() {
    }

    @Override
    public void endSuccess() {
        // Moves the work onto the main looper, because the fragment transaction and the dialog
        // must run on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            element = dataSource.getResponse();
            if (element != null)
                initView();
            else
                new MaterialDialog.Builder(ProfiloActivity.this)
                        .title(R.string.dialog_warning_title)
                        .content(R.string.generic_error)
                        .positiveText(R.string.ok)
                        .onPositive((dialog, which) -> finish())
                        .build()
                        .show();
        });
    }

    @Override
    public void endWithError(String msg) {
        // As with a null response, a warning shows and pressing OK closes the activity.
        stopInitialization(false);
        new MaterialDialog.Builder(ProfiloActivity.this)
                .title(R.string.dialog_warning_title)
                .content(msg != null ? msg : getString(R.string.no_signal))
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> finish())
                .build()
                .show();
    }

    @Override
    public void cancel() {
        dataSource.cancel();
    }

    String ibanEditRole = "nominativo-modify-iban";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Results with no Intent are dropped. Others go to the fragment whose tag the returning
        // screen placed in "fragment_tag".
        if(data != null){
            String tag = data.getStringExtra("fragment_tag");
            FragmentManager fm = this.getSupportFragmentManager();
            Fragment responder = fm.findFragmentByTag(tag);
            responder.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {

        CitrusApplication application = CitrusApplication.getApplication();
        appCategory = application.getResources().getString(R.string.APP_CATEGORY);

        // These five categories skip the privacy check; the comparison ignores case.
        if(!"FASIE".equalsIgnoreCase(appCategory) && !"FSI4ALL".equalsIgnoreCase(appCategory) && !"ASSIDAI".equalsIgnoreCase(appCategory) && !"UBI".equalsIgnoreCase(appCategory) && !"PMED".equalsIgnoreCase(appCategory)){

            // The shared user info replaces the loaded element whenever it holds a nominativo.
            if(CitrusUserInfo.getInstance().getNominativo() != null)
                element = CitrusUserInfo.getInstance().getNominativo();

            // Both privacy fields being null means no choice is recorded. The privacy screen then
            // opens in non-modify mode with request code 550.
            if(element != null && element.getPosticipaPrivacy() == null && element.getTipoPrivacy() == null) {
                Intent intent = new Intent(ProfiloActivity.this, ModificaPrivacyActivity.class);
                intent.putExtra("modify", false);
                // The extra key is Class.toString(), that is "class
                // it.melvaro.claim.mobile.bean.CitrusNominativo", so the receiver must use
                // the same expression.
                intent.putExtra(CitrusNominativo.class.toString(), element);
                startActivityForResult(intent, CitrusConstants.MODIFY_PRIVACY_ACTIVITY_REQUEST_CODE);
            }
        }
        super.onResume();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if(onLogin)
            this.startInitializationFirst(this);
    }

}
