/*
 * Groups three incentive amounts (calculated, brought forward, utilised) as BigDecimal values,
 * each null until its setter is called. The class does no arithmetic, rounding or range checks
 * between them.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.prepop;

import java.math.BigDecimal;

public class ETIBean {
    private BigDecimal calculated;
    /**
     * The field, its getter and its setter all use this spelling, so callers must too.
     */
    private BigDecimal broughtForwad;
    private BigDecimal utilised;

    public BigDecimal getCalculated() {
        return calculated;
    }

    public void setCalculated(BigDecimal calculated) {
        this.calculated = calculated;
    }

    public BigDecimal getBroughtForwad() {
        return broughtForwad;
    }

    public void setBroughtForwad(BigDecimal broughtForwad) {
        this.broughtForwad = broughtForwad;
    }

    public BigDecimal getUtilised() {
        return utilised;
    }

    public void setUtilised(BigDecimal utilised) {
        this.utilised = utilised;
    }
}
