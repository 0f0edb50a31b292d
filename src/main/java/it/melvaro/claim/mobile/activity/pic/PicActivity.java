package it.melvaro.claim.mobile.activity.pic;

import java.util.ArrayList;
import java.util.List;

import it.melvaro.claim.mobile.activity.BaseActivity;
import it.melvaro.claim.mobile.bean.CitrusFamiliare;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;

/**
 * Base of the PIC booking screens. fromPhoto tells onResume of the subclass which step is waiting
 * to continue after a photo ("Pic" or "PicPrestazione"); empty when none.
 */
public class PicActivity extends BaseActivity {

    public String fromPhoto = "";
    protected String functionFragDisplayed;

    public void setFunctionFragDisplayed(String functionFragDisplayed) {
        this.functionFragDisplayed = functionFragDisplayed;
    }

    /**
     * The logged member followed by the family members; with soloDonne only the women.
     * A family member is copied into a CitrusNominativo so the booking bean has one type.
     */
    public static List<CitrusNominativo> getBeneficiari(boolean soloDonne) {
        List<CitrusNominativo> list = new ArrayList<>();
        CitrusNominativo titolare = CitrusUserInfo.getInstance().getNominativo();
        if (titolare == null)
            return list;
        if (!soloDonne || "FEMMINA".equalsIgnoreCase(titolare.getTipoSesso())) {
            list.add(beneficiario(titolare.getCodNominativo(), titolare.getDenNome(), titolare.getDenCognome(),
                    titolare.getCodFiscale(), titolare.getTipoSesso(), titolare.getDataNascita()));
        }
        if (titolare.getListaFamiliari() != null) {
            for (CitrusFamiliare f : titolare.getListaFamiliari()) {
                if (soloDonne && !"FEMMINA".equalsIgnoreCase(f.getTipoSesso()))
                    continue;
                list.add(beneficiario(f.getCodNominativo(), f.getDenNome(), f.getDenCognome(),
                        f.getCodFiscale(), f.getTipoSesso(), f.getDataNascita()));
            }
        }
        return list;
    }

    private static CitrusNominativo beneficiario(String codNominativo, String nome, String cognome,
                                                 String codFiscale, String sesso, String dataNascita) {
        CitrusNominativo n = new CitrusNominativo();
        n.setCodNominativo(codNominativo);
        n.setDenNome(nome);
        n.setDenCognome(cognome);
        n.setCodFiscale(codFiscale);
        n.setTipoSesso(sesso);
        n.setDataNascita(dataNascita);
        return n;
    }

    /** The names shown in a beneficiary spinner, in the order of the list. */
    public static List<String> getNomi(List<CitrusNominativo> beneficiari) {
        List<String> nomi = new ArrayList<>();
        for (CitrusNominativo n : beneficiari)
            nomi.add(n.getDenNome() + " " + n.getDenCognome());
        return nomi;
    }
}
