/*
 * Holds two groups of settings, one for Pic and one for DDR, as plain mutable beans. Callers reach
 * them through the final pic and ddr fields and change them only through the setters.
 */
package it.melvaro.claim.mobile.bean;

public class CitrusConfig {

    /**
     * Both groups are created with the CitrusConfig itself, and the final fields mean they are
     * never replaced. Pic and DDR are inner, non-static classes, so neither can be created without
     * an enclosing CitrusConfig.
     */
    public final Pic pic = new Pic();
    public final DDR ddr = new DDR();

    public class Pic {
        /**
         * An Integer rather than an int, so it is null until it is set, whereas every boolean flag
         * starts as false.
         */
        private Integer oreIntervallo;
        private boolean fgVaciniamo;
        private boolean fgAlwaysSalute;
        private boolean fgDonnaInSalute;
        private boolean fgManagerInSalute;
        private boolean fgOdontoiatrica;
        private boolean fgLenti;
        private boolean fgWelfareVisible;
        private boolean fgWelfareDefaultSelected;
        /**
         * A String, unlike the other fields with the same prefix, so it starts as null.
         */
        private String fgWelfareCodText;

        public Integer getOreIntervallo() {
            return oreIntervallo;
        }

        public void setOreIntervallo(Integer oreIntervallo) {
            this.oreIntervallo = oreIntervallo;
        }

        public boolean isFgWelfareVisible() {
            return fgWelfareVisible;
        }

        public void setFgWelfareVisible(boolean fgWelfareVisible) {
            this.fgWelfareVisible = fgWelfareVisible;
        }

        public boolean isFgWelfareDefaultSelected() {
            return fgWelfareDefaultSelected;
        }

        public void setFgWelfareDefaultSelected(boolean fgWelfareDefaultSelected) {
            this.fgWelfareDefaultSelected = fgWelfareDefaultSelected;
        }

        public String getFgWelfareCodText() {
            return fgWelfareCodText;
        }

        public void setFgWelfareCodText(String fgWelfareCodText) {
            this.fgWelfareCodText = fgWelfareCodText;
        }

        public boolean isFgVaciniamo() {
            return fgVaciniamo;
        }

        public void setFgVaciniamo(boolean fgVaciniamo) {
            this.fgVaciniamo = fgVaciniamo;
        }

        public boolean isFgAlwaysSalute() {
            return fgAlwaysSalute;
        }

        public void setFgAlwaysSalute(boolean fgAlwaysSalute) {
            this.fgAlwaysSalute = fgAlwaysSalute;
        }

        public boolean isFgDonnaInSalute() {
            return fgDonnaInSalute;
        }

        public void setFgDonnaInSalute(boolean fgDonnaInSalute) {
            this.fgDonnaInSalute = fgDonnaInSalute;
        }

        public boolean isFgManagerInSalute() {
            return fgManagerInSalute;
        }

        public void setFgManagerInSalute(boolean fgManagerInSalute) {
            this.fgManagerInSalute = fgManagerInSalute;
        }

        public boolean isFgOdontoiatrica() {
            return fgOdontoiatrica;
        }

        public void setFgOdontoiatrica(boolean fgOdontoiatrica) {
            this.fgOdontoiatrica = fgOdontoiatrica;
        }

        public boolean isFgLenti() {
            return fgLenti;
        }

        public void setFgLenti(boolean fgLenti) {
            this.fgLenti = fgLenti;
        }
    }

    /**
     * Has the same three welfare fields as Pic, but each group keeps its own values; setting one
     * in pic leaves ddr unchanged.
     */
    public class DDR {
        private boolean fgWelfareVisible;
        private boolean fgWelfareDefaultSelected;
        private String fgWelfareCodText;

        public boolean isFgWelfareVisible() {
            return fgWelfareVisible;
        }

        public void setFgWelfareVisible(boolean fgWelfareVisible) {
            this.fgWelfareVisible = fgWelfareVisible;
        }

        public boolean isFgWelfareDefaultSelected() {
            return fgWelfareDefaultSelected;
        }

        public void setFgWelfareDefaultSelected(boolean fgWelfareDefaultSelected) {
            this.fgWelfareDefaultSelected = fgWelfareDefaultSelected;
        }

        public String getFgWelfareCodText() {
            return fgWelfareCodText;
        }

        public void setFgWelfareCodText(String fgWelfareCodText) {
            this.fgWelfareCodText = fgWelfareCodText;
        }
    }
}
